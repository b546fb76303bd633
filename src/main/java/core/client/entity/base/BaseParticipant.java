/*
 * Maps one row of the Participant table in an SQLCipher database to public fields and back. read
 * loads the fields from a row found by id. save writes all 28 columns with INSERT OR REPLACE, and
 * create and update both just call save. delete removes the row matching participantId. Each
 * database method falls back to DBManager's default database when handed null. Two lazy getters
 * cache the parent participant and the primary address, reloading them when the foreign-key field
 * changes. The remaining finder methods put participantId, with its quotes doubled, into a SELECT
 * string and hand that text to the matching manager's readAll.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Address;
import core.client.entity.AddressManager;
import core.client.entity.Appointment;
import core.client.entity.AppointmentManager;
import core.client.entity.AppointmentParticipant;
import core.client.entity.AppointmentParticipantManager;
import core.client.entity.Client;
import core.client.entity.ClientManager;
import core.client.entity.Contact;
import core.client.entity.ContactManager;
import core.client.entity.EmailAddress;
import core.client.entity.EmailAddressManager;
import core.client.entity.FulfillmentRequest;
import core.client.entity.FulfillmentRequestManager;
import core.client.entity.FulfillmentRequestParticipant;
import core.client.entity.FulfillmentRequestParticipantManager;
import core.client.entity.License;
import core.client.entity.LicenseManager;
import core.client.entity.Message;
import core.client.entity.MessageManager;
import core.client.entity.Participant;
import core.client.entity.ParticipantManager;
import core.client.entity.ProgramParticipant;
import core.client.entity.ProgramParticipantManager;
import core.client.entity.Representative;
import core.client.entity.RepresentativeManager;
import core.client.entity.SampleLimit;
import core.client.entity.SampleLimitManager;
import core.client.entity.User;
import core.client.entity.UserManager;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Persisted fields are public and match the table's columns one to one. Booleans are stored as 0/1
 * and dates as ISO 8601 text, while the two object fields are in-memory caches only.
 */
public class BaseParticipant extends BaseEntity {
    
    /**
     * Tag used by Log.e when read, delete or save catches an exception.
     */
    private static final String TAG = BaseParticipant.class.getSimpleName();
    
    /**
     * The SQL strings in this class spell table and column names literally rather than using these
     * constants, so renaming a constant changes no query.
     */
    public static final String TABLE_NAME = "Participant";
    public static final String COLUMN_PARTICIPANTID = "participant_id";
    public static final String COLUMN_PARENTPARTICIPANTID = "parent_participant_id";
    public static final String COLUMN_PARTICIPANTCLASSCD = "participant_class_cd";
    public static final String COLUMN_ISORGANIZATION = "organization_ind";
    public static final String COLUMN_ORGANIZATIONNAME = "organization_name";
    public static final String COLUMN_FIRSTNAME = "first_name";
    public static final String COLUMN_MIDDLENAME = "middle_name";
    public static final String COLUMN_LASTNAME = "last_name";
    public static final String COLUMN_FORMATTEDNAME = "formatted_name";
    public static final String COLUMN_PREFERREDCONTACTTYPECD = "preferred_contact_type_cd";
    public static final String COLUMN_BUSINESSPHONENUMBER = "business_phone_number";
    public static final String COLUMN_MOBILEPHONENUMBER = "mobile_phone_number";
    public static final String COLUMN_HOMEPHONENUMBER = "home_phone_number";
    public static final String COLUMN_BUSINESSEMAILADDRESS = "business_email_address";
    public static final String COLUMN_PRIMARYADDRESSID = "primary_address_id";
    public static final String COLUMN_OWNERID = "owner_id";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_FAXPHONENUMBER = "fax_phone_number";
    public static final String COLUMN_ISUNITEDSTATESCITIZEN = "united_states_citizen_ind";
    public static final String COLUMN_ISOVERAGEEIGHTEEN = "over_age_eighteen_ind";
    public static final String COLUMN_DATEOFBIRTH = "date_of_birth";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

    /**
     * Primary key of the row. read, delete, save and every finder method key off this value.
     */
    public String participantId;
    /**
     * Foreign key that getAssociatedParentParticipant compares against its cached object to decide
     * whether to reload.
     */
    public String parentParticipantId;
    public String participantClassCd;
    public boolean isOrganization;
    public String organizationName;
    public String firstName;
    public String middleName;
    public String lastName;
    public String formattedName;
    public String preferredContactTypeCd;
    public String businessPhoneNumber;
    public String mobilePhoneNumber;
    public String homePhoneNumber;
    public String businessEmailAddress;
    /**
     * Foreign key that getAssociatedPrimaryAddress compares against its cached object to decide
     * whether to reload.
     */
    public String primaryAddressId;
    public String ownerId;
    public boolean isActive;
    public Date createdDtTm;
    public String createdId;
    public Date modifiedDtTm;
    public String modifiedId;
    public String faxPhoneNumber;
    public boolean isUnitedStatesCitizen;
    public boolean isOverAgeEighteen;
    public Date dateOfBirth;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;

    /**
     * Cache filled by getAssociatedParentParticipant. initialize does not copy it and clear does
     * not reset it.
     */
    public BaseParticipant parentParticipant;

    /**
     * Cache filled by getAssociatedPrimaryAddress, with the same copy and reset behaviour as
     * parentParticipant.
     */
    public Address primaryAddress;

    public IUser userContext;

    /**
     * Fills createdDtTm with the current time, and createdId and participantClassCd with a fixed
     * id. This gives save non-null values for columns 3, 18 and 19, which it binds without a null
     * check. participantId stays null until the caller sets it.
     */
    public BaseParticipant() {
        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";
        participantId = null;
        participantClassCd = "00000000-0000-0000-0000-000000000000";
        createdId = "00000000-0000-0000-0000-000000000000";
    }
    
    /**
     * Does not chain to the no-arg constructor, so every field except participantId keeps its Java
     * default. save later fills createdDtTm and createdId when they are null, but it does not fill
     * participantClassCd.
     */
    public BaseParticipant(String primaryKey) {
        this.participantId = primaryKey;
    }

    /**
     * Applies the no-arg defaults first and then copies the fields from data. If data is not a
     * BaseParticipant, initialize copies nothing and only the defaults remain.
     */
    public BaseParticipant(BaseEntity data) {
        this();
        initialize(data);
    }

    /**
     * Reloads only when there is no cached object or its id differs from parentParticipantId. For
     * example, after parentParticipantId changes from A to B, the cached A fails the equality test
     * and a Participant is read for B. TextUtils.equals treats two nulls as equal. read's result
     * is ignored, so when no row exists the returned object carries just the id.
     */
    public BaseParticipant getAssociatedParentParticipant(SQLiteDatabase database) {
        if (this.parentParticipant == null || !TextUtils.equals(this.parentParticipant.participantId, this.parentParticipantId)) {
            this.parentParticipant = new Participant();
            this.parentParticipant.participantId = this.parentParticipantId;
            this.parentParticipant.read(null, database);
        }
        return this.parentParticipant;
    }

    /**
     * Works the same way as getAssociatedParentParticipant, but keyed on primaryAddressId against
     * the cached Address's addressId. A missing row still returns an Address with only its id set.
     */
    public Address getAssociatedPrimaryAddress(SQLiteDatabase database) {
        if (this.primaryAddress == null || !TextUtils.equals(this.primaryAddress.addressId, this.primaryAddressId)) {
            this.primaryAddress = new Address();
            this.primaryAddress.addressId = this.primaryAddressId;
            this.primaryAddress.read(null, database);
        }
        return this.primaryAddress;
    }

    /**
     * All the finder methods below follow this shape: quote-double participantId, splice it into a
     * literal WHERE, and let the manager's readAll build objects of class c. For example, an id of
     * ab'c becomes participant_id = 'ab''c'.
     */
    public List<Address> addresssByParticipantId(SQLiteDatabase database) {
        AddressManager mgr = new AddressManager();
        Class c = Address.class;
        String query = String.format("SELECT * FROM Address WHERE %s", 
                String.format("participant_id = '%s'", escapeSqlLiteral(this.participantId)));
        List<Address> ret = mgr.readAll(c, query, database);
        return ret;
    }

    /**
     * Client rows are matched on client_id, not participant_id, against this participant's own id.
     */
    public List<Client> clientsByClientId(SQLiteDatabase database) {
        ClientManager mgr = new ClientManager();
        Class c = Client.class;
        String query = String.format("SELECT * FROM Client WHERE %s", 
                String.format("client_id = '%s'", escapeSqlLiteral(this.participantId)));
        List<Client> ret = mgr.readAll(c, query, database);
        return ret;
    }

    /**
     * Representative rows are matched on representative_id against this participant's id.
     */
    public List<Representative> representativesByRepresentativeId(SQLiteDatabase database) {
        RepresentativeManager mgr = new RepresentativeManager();
        Class c = Representative.class;
        String query = String.format("SELECT * FROM Representative WHERE %s", 
                String.format("representative_id = '%s'", escapeSqlLiteral(this.participantId)));
        List<Representative> ret = mgr.readAll(c, query, database);
        return ret;
    }

    public List<AppointmentParticipant> appointmentParticipantsByParticipantId(SQLiteDatabase database) {
        AppointmentParticipantManager mgr = new AppointmentParticipantManager();
        Class c = AppointmentParticipant.class;
        String query = String.format("SELECT * FROM AppointmentParticipant WHERE %s", 
                String.format("participant_id = '%s'", escapeSqlLiteral(this.participantId)));
        List<AppointmentParticipant> ret = mgr.readAll(c, query, database);
        return ret;
    }

    public List<License> licensesByParticipantId(SQLiteDatabase database) {
        LicenseManager mgr = new LicenseManager();
        Class c = License.class;
        String query = String.format("SELECT * FROM License WHERE %s", 
                String.format("participant_id = '%s'", escapeSqlLiteral(this.participantId)));
        List<License> ret = mgr.readAll(c, query, database);
        return ret;
    }

    /**
     * Finds fulfillment requests whose requested_by_participant_id column holds this id.
     */
    public List<FulfillmentRequest> fulfillmentRequestsByRequestedByParticipantId(SQLiteDatabase database) {
        FulfillmentRequestManager mgr = new FulfillmentRequestManager();
        Class c = FulfillmentRequest.class;
        String query = String.format("SELECT * FROM FulfillmentRequest WHERE %s", 
                String.format("requested_by_participant_id = '%s'", escapeSqlLiteral(this.participantId)));
        List<FulfillmentRequest> ret = mgr.readAll(c, query, database);
        return ret;
    }

    /**
     * Finds appointments whose organizer_participant_id column holds this id.
     */
    public List<Appointment> appointmentsByOrganizerParticipantId(SQLiteDatabase database) {
        AppointmentManager mgr = new AppointmentManager();
        Class c = Appointment.class;
        String query = String.format("SELECT * FROM Appointment WHERE %s", 
                String.format("organizer_participant_id = '%s'", escapeSqlLiteral(this.participantId)));
        List<Appointment> ret = mgr.readAll(c, query, database);
        return ret;
    }

    /**
     * The reverse of getAssociatedParentParticipant: it returns the Participant rows whose
     * parent_participant_id is this row's id.
     */
    public List<Participant> participantsByParentParticipantId(SQLiteDatabase database) {
        ParticipantManager mgr = new ParticipantManager();
        Class c = Participant.class;
        String query = String.format("SELECT * FROM Participant WHERE %s", 
                String.format("parent_participant_id = '%s'", escapeSqlLiteral(this.participantId)));
        List<Participant> ret = mgr.readAll(c, query, database);
        return ret;
    }

    /**
     * Finds messages whose sender_participant_id column holds this id.
     */
    public List<Message> messagesBySenderParticipantId(SQLiteDatabase database) {
        MessageManager mgr = new MessageManager();
        Class c = Message.class;
        String query = String.format("SELECT * FROM Message WHERE %s", 
                String.format("sender_participant_id = '%s'", escapeSqlLiteral(this.participantId)));
        List<Message> ret = mgr.readAll(c, query, database);
        return ret;
    }

    public List<EmailAddress> emailAddresssByParticipantId(SQLiteDatabase database) {
        EmailAddressManager mgr = new EmailAddressManager();
        Class c = EmailAddress.class;
        String query = String.format("SELECT * FROM EmailAddress WHERE %s", 
                String.format("participant_id = '%s'", escapeSqlLiteral(this.participantId)));
        List<EmailAddress> ret = mgr.readAll(c, query, database);
        return ret;
    }

    /**
     * Contact rows are matched on contact_id against this participant's id.
     */
    public List<Contact> contactsByContactId(SQLiteDatabase database) {
        ContactManager mgr = new ContactManager();
        Class c = Contact.class;
        String query = String.format("SELECT * FROM Contact WHERE %s", 
                String.format("contact_id = '%s'", escapeSqlLiteral(this.participantId)));
        List<Contact> ret = mgr.readAll(c, query, database);
        return ret;
    }

    public List<User> usersByParticipantId(SQLiteDatabase database) {
        UserManager mgr = new UserManager();
        Class c = User.class;
        String query = String.format("SELECT * FROM User WHERE %s", 
                String.format("participant_id = '%s'", escapeSqlLiteral(this.participantId)));
        List<User> ret = mgr.readAll(c, query, database);
        return ret;
    }

    public List<SampleLimit> sampleLimitsByParticipantId(SQLiteDatabase database) {
        SampleLimitManager mgr = new SampleLimitManager();
        Class c = SampleLimit.class;
        String query = String.format("SELECT * FROM SampleLimit WHERE %s", 
                String.format("participant_id = '%s'", escapeSqlLiteral(this.participantId)));
        List<SampleLimit> ret = mgr.readAll(c, query, database);
        return ret;
    }

    public List<FulfillmentRequestParticipant> fulfillmentRequestParticipantsByParticipantId(SQLiteDatabase database) {
        FulfillmentRequestParticipantManager mgr = new FulfillmentRequestParticipantManager();
        Class c = FulfillmentRequestParticipant.class;
        String query = String.format("SELECT * FROM FulfillmentRequestParticipant WHERE %s", 
                String.format("participant_id = '%s'", escapeSqlLiteral(this.participantId)));
        List<FulfillmentRequestParticipant> ret = mgr.readAll(c, query, database);
        return ret;
    }

    public List<ProgramParticipant> programParticipantsByParticipantId(SQLiteDatabase database) {
        ProgramParticipantManager mgr = new ProgramParticipantManager();
        Class c = ProgramParticipant.class;
        String query = String.format("SELECT * FROM ProgramParticipant WHERE %s", 
                String.format("participant_id = '%s'", escapeSqlLiteral(this.participantId)));
        List<ProgramParticipant> ret = mgr.readAll(c, query, database);
        return ret;
    }

    /**
     * Copies the 28 persisted fields from another BaseParticipant, leaving parentParticipant,
     * primaryAddress and userContext untouched. Any other BaseEntity subtype is silently ignored.
     */
    @Override
    public void initialize(BaseEntity entityData) {
        if (entityData instanceof BaseParticipant) {
            BaseParticipant data = (BaseParticipant)entityData;
            this.participantId = data.participantId;
            this.parentParticipantId = data.parentParticipantId;
            this.participantClassCd = data.participantClassCd;
            this.isOrganization = data.isOrganization;
            this.organizationName = data.organizationName;
            this.firstName = data.firstName;
            this.middleName = data.middleName;
            this.lastName = data.lastName;
            this.formattedName = data.formattedName;
            this.preferredContactTypeCd = data.preferredContactTypeCd;
            this.businessPhoneNumber = data.businessPhoneNumber;
            this.mobilePhoneNumber = data.mobilePhoneNumber;
            this.homePhoneNumber = data.homePhoneNumber;
            this.businessEmailAddress = data.businessEmailAddress;
            this.primaryAddressId = data.primaryAddressId;
            this.ownerId = data.ownerId;
            this.isActive = data.isActive;
            this.createdDtTm = data.createdDtTm;
            this.createdId = data.createdId;
            this.modifiedDtTm = data.modifiedDtTm;
            this.modifiedId = data.modifiedId;
            this.faxPhoneNumber = data.faxPhoneNumber;
            this.isUnitedStatesCitizen = data.isUnitedStatesCitizen;
            this.isOverAgeEighteen = data.isOverAgeEighteen;
            this.dateOfBirth = data.dateOfBirth;
            this.rowHash = data.rowHash;
            this.rowHashProviderId = data.rowHashProviderId;
            this.isSystemDefined = data.isSystemDefined;
        }
    }

    /**
     * Resets the persisted fields to null or false, including the created audit fields. save
     * refills those two, but not participantId or participantClassCd. The caches are left as they
     * are.
     */
    public void clear() {
        this.participantId = null;
        this.parentParticipantId = null;
        this.participantClassCd = null;
        this.isOrganization = false;
        this.organizationName = null;
        this.firstName = null;
        this.middleName = null;
        this.lastName = null;
        this.formattedName = null;
        this.preferredContactTypeCd = null;
        this.businessPhoneNumber = null;
        this.mobilePhoneNumber = null;
        this.homePhoneNumber = null;
        this.businessEmailAddress = null;
        this.primaryAddressId = null;
        this.ownerId = null;
        this.isActive = false;
        this.createdDtTm = null;
        this.createdId = null;
        this.modifiedDtTm = null;
        this.modifiedId = null;
        this.faxPhoneNumber = null;
        this.isUnitedStatesCitizen = false;
        this.isOverAgeEighteen = false;
        this.dateOfBirth = null;
        this.rowHash = null;
        this.rowHashProviderId = null;
        this.isSystemDefined = false;
    }

    /**
     * Goes through save, so creating a row that conflicts on a key replaces the existing row
     * instead of failing.
     */
    @Override
    public boolean create(SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        ret = this.save(transactionDatabase);
        return ret;
    }
    
    /**
     * A null primaryKey falls back to participantId. Returns true only when a row is found; with
     * no row the fields keep their values. Any exception is logged and gives false, but fields
     * assigned before it keep their new values.
     */
    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;
        try {
            if (primaryKey == null) {
                primaryKey = this.participantId;
            }
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }
            // The key is bound as a parameter here, unlike the finder methods and delete, which
            // put it into the SQL text.
            String selectQuery = "SELECT * FROM 'Participant' WHERE participant_id = ? ;";
            List<String> qBinds = new ArrayList<String>();
            // primaryKey was already set to participantId above when null, so this branch handles
            // both sources. No bind value is added only when both are null.
            if (primaryKey != null) {
                qBinds.add(primaryKey);
            }
            else if (this.participantId != null) {
                qBinds.add(this.participantId);
            }
            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

            // Only the first returned row is read. Any further rows are ignored.
            if (cursor.moveToFirst()) {
                this.participantId = cursor.getString(cursor.getColumnIndex("participant_id"));
                this.parentParticipantId = cursor.getString(cursor.getColumnIndex("parent_participant_id"));
                this.participantClassCd = cursor.getString(cursor.getColumnIndex("participant_class_cd"));
                // Any nonzero stored value reads as true. This matches save, which writes 1 or 0.
                this.isOrganization = 0 != cursor.getInt(cursor.getColumnIndex("organization_ind"));
                this.organizationName = cursor.getString(cursor.getColumnIndex("organization_name"));
                this.firstName = cursor.getString(cursor.getColumnIndex("first_name"));
                this.middleName = cursor.getString(cursor.getColumnIndex("middle_name"));
                this.lastName = cursor.getString(cursor.getColumnIndex("last_name"));
                this.formattedName = cursor.getString(cursor.getColumnIndex("formatted_name"));
                this.preferredContactTypeCd = cursor.getString(cursor.getColumnIndex("preferred_contact_type_cd"));
                this.businessPhoneNumber = cursor.getString(cursor.getColumnIndex("business_phone_number"));
                this.mobilePhoneNumber = cursor.getString(cursor.getColumnIndex("mobile_phone_number"));
                this.homePhoneNumber = cursor.getString(cursor.getColumnIndex("home_phone_number"));
                this.businessEmailAddress = cursor.getString(cursor.getColumnIndex("business_email_address"));
                this.primaryAddressId = cursor.getString(cursor.getColumnIndex("primary_address_id"));
                this.ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));
                this.isActive = 0 != cursor.getInt(cursor.getColumnIndex("active_ind"));
                // Dates are parsed by DateHelper.parseISO8601, the counterpart of the
                // formatISO8601 calls in save.
                this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
                this.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
                this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
                this.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
                this.faxPhoneNumber = cursor.getString(cursor.getColumnIndex("fax_phone_number"));
                this.isUnitedStatesCitizen = 0 != cursor.getInt(cursor.getColumnIndex("united_states_citizen_ind"));
                this.isOverAgeEighteen = 0 != cursor.getInt(cursor.getColumnIndex("over_age_eighteen_ind"));
                this.dateOfBirth = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("date_of_birth")));
                this.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
                this.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
                this.isSystemDefined = 0 != cursor.getInt(cursor.getColumnIndex("system_defined_ind"));
                ret = true;
            }

        }
        catch (Exception e) {
            Log.e(TAG, "read failed", e);
        }
        finally {
            // The cursor is closed whether the row was found, missing, or an exception was caught.
            if (cursor != null) {
                 cursor.close();
            }
        }
        return ret;
    }

    /**
     * Same as create: save decides between insert and replace.
     */
    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        ret = this.save(transactionDatabase);
        return ret;
    }

    /**
     * True means the DELETE ran, not that a row was removed; zero matching rows still gives true.
     * Exceptions are logged and give false.
     */
    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        try {
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }
            // The WHERE text comes from PrimaryKeyWhereClause, built from this.participantId
            // rather than bound as a parameter.
            String sqlStmt = String.format("DELETE FROM 'Participant' WHERE %s", PrimaryKeyWhereClause(this.participantId));
            SQLiteStatement stmt = database.compileStatement(sqlStmt);
            // The inner finally closes the compiled statement even when execute throws. The outer
            // catch then logs the error and returns false.
            try {
                stmt.execute();
            }
            finally {
                stmt.close();
            }
            ret = true;
        }
        catch (Exception e) {
            Log.e(TAG, "delete failed", e);
        }
        return ret;
    }
  
    /**
     * Writes every persisted field in one INSERT OR REPLACE, so a conflicting row is overwritten
     * as a whole and each null field becomes NULL in the table. createdDtTm and createdId are
     * defaulted first, so columns 18 and 19 always have a value. It returns true when
     * executeInsert gives a row id other than -1, and false when an exception is caught and
     * logged.
     */
    public boolean save(SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        if (this.createdDtTm == null) {
            this.createdDtTm = new Date();
        }
        if (this.createdId == null) {
            this.createdId = "00000000-0000-0000-0000-000000000000";
        }

        // A null argument means the write is not part of the caller's transaction and goes to the
        // default database.
        SQLiteDatabase database = transactionDatabase;
        if (database == null) {
            database = DBManager.getDefaultDatabase();
        }

        // compileStatement runs before the try, so an exception while compiling reaches the caller
        // instead of being logged. The placeholder positions follow the column list: 1 is
        // participant_id and 28 is system_defined_ind.
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO 'Participant' (participant_id, parent_participant_id, participant_class_cd, organization_ind, organization_name, first_name, middle_name, last_name, formatted_name, preferred_contact_type_cd, business_phone_number, mobile_phone_number, home_phone_number, business_email_address, primary_address_id, owner_id, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, fax_phone_number, united_states_citizen_ind, over_age_eighteen_ind, date_of_birth, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        try {
            // Positions 1, 3, 18 and 19 are bound with bindString without a null check. Every
            // other nullable field goes through bindNull when null.
            stmt.bindString(1, this.participantId);
            if (this.parentParticipantId != null) {
                stmt.bindString(2, this.parentParticipantId);
            }
            else {
                stmt.bindNull(2);
            }
            stmt.bindString(3, this.participantClassCd);
            // Booleans are bound as the text 1 or 0. read turns them back into booleans by
            // comparing getInt with 0.
            stmt.bindString(4, Integer.toString(this.isOrganization ? 1 : 0));
            if (this.organizationName != null) {
                stmt.bindString(5, this.organizationName);
            }
            else {
                stmt.bindNull(5);
            }
            if (this.firstName != null) {
                stmt.bindString(6, this.firstName);
            }
            else {
                stmt.bindNull(6);
            }
            if (this.middleName != null) {
                stmt.bindString(7, this.middleName);
            }
            else {
                stmt.bindNull(7);
            }
            if (this.lastName != null) {
                stmt.bindString(8, this.lastName);
            }
            else {
                stmt.bindNull(8);
            }
            if (this.formattedName != null) {
                stmt.bindString(9, this.formattedName);
            }
            else {
                stmt.bindNull(9);
            }
            if (this.preferredContactTypeCd != null) {
                stmt.bindString(10, this.preferredContactTypeCd);
            }
            else {
                stmt.bindNull(10);
            }
            if (this.businessPhoneNumber != null) {
                stmt.bindString(11, this.businessPhoneNumber);
            }
            else {
                stmt.bindNull(11);
            }
            if (this.mobilePhoneNumber != null) {
                stmt.bindString(12, this.mobilePhoneNumber);
            }
            else {
                stmt.bindNull(12);
            }
            if (this.homePhoneNumber != null) {
                stmt.bindString(13, this.homePhoneNumber);
            }
            else {
                stmt.bindNull(13);
            }
            if (this.businessEmailAddress != null) {
                stmt.bindString(14, this.businessEmailAddress);
            }
            else {
                stmt.bindNull(14);
            }
            if (this.primaryAddressId != null) {
                stmt.bindString(15, this.primaryAddressId);
            }
            else {
                stmt.bindNull(15);
            }
            if (this.ownerId != null) {
                stmt.bindString(16, this.ownerId);
            }
            else {
                stmt.bindNull(16);
            }
            stmt.bindString(17, Integer.toString(this.isActive ? 1 : 0));
            // createdDtTm was defaulted above, so this call always receives a date.
            stmt.bindString(18, DateHelper.formatISO8601(this.createdDtTm, false));
            stmt.bindString(19, this.createdId);
            if (this.modifiedDtTm != null) {
                stmt.bindString(20, DateHelper.formatISO8601(this.modifiedDtTm, false));
            }
            else {
                stmt.bindNull(20);
            }
            if (this.modifiedId != null) {
                stmt.bindString(21, this.modifiedId);
            }
            else {
                stmt.bindNull(21);
            }
            if (this.faxPhoneNumber != null) {
                stmt.bindString(22, this.faxPhoneNumber);
            }
            else {
                stmt.bindNull(22);
            }
            stmt.bindString(23, Integer.toString(this.isUnitedStatesCitizen ? 1 : 0));
            stmt.bindString(24, Integer.toString(this.isOverAgeEighteen ? 1 : 0));
            if (this.dateOfBirth != null) {
                stmt.bindString(25, DateHelper.formatISO8601(this.dateOfBirth, false));
            }
            else {
                stmt.bindNull(25);
            }
            if (this.rowHash != null) {
                stmt.bindString(26, this.rowHash);
            }
            else {
                stmt.bindNull(26);
            }
            if (this.rowHashProviderId != null) {
                stmt.bindString(27, this.rowHashProviderId);
            }
            else {
                stmt.bindNull(27);
            }
            stmt.bindString(28, Integer.toString(this.isSystemDefined ? 1 : 0));

            // executeInsert returns the new row id, or -1 when nothing was inserted. Only -1
            // counts as failure.
            long result = stmt.executeInsert();
            if (result != -1) {
                ret = true;
            }
        }
        catch (Exception e) {
            Log.e(TAG, "save failed", e);
        }
        finally {
            // Closing here also covers the path where a bind or the insert threw.
            stmt.close();
        }
        return ret;
    }

    /**
     * Builds the text participant_id='…' with a trailing space from this.participantId, doubling
     * quotes. For example, ab'c gives participant_id='ab''c' .
     */
    private String PrimaryKeyWhereClause(String primaryKey) {
        String sb = "";
        sb += String.format("participant_id='%s' ",
            this.participantId != null ? escapeSqlLiteral(this.participantId) : "null");
        return sb;
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal; null stays null.
    private static String escapeSqlLiteral(String value) {
        return value != null ? value.replace("'", "''") : null;
    }
}
