/*
 * Maps one row of the FulfillmentRequestParticipant table to public fields and moves it to and
 * from a SQLCipher database. create and update both go through save, which writes every column
 * with INSERT OR REPLACE. read fills the fields from the row found by id, and delete removes the
 * row whose id matches the current field. Each database method takes an optional open database,
 * such as one inside a transaction, and falls back to DBManager's default database when given
 * null. The getAssociated methods load and cache the linked request, license, participant and
 * shipping address, reloading whenever the stored foreign id no longer matches the cached object.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Address;
import core.client.entity.FulfillmentRequest;
import core.client.entity.License;
import core.client.entity.Participant;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseFulfillmentRequestParticipant extends BaseEntity {
    private static final String TAG = BaseFulfillmentRequestParticipant.class.getSimpleName();


    /**
     * Column name constants for the table; the SQL in read, save and delete spells the same names
     * out as literals, so a renamed column has to be changed in both places.
     */
    public static final String TABLE_NAME = "FulfillmentRequestParticipant";
    public static final String COLUMN_FULFILLMENTREQUESTPARTICIPANTID = "fulfillment_request_participant_id";
    public static final String COLUMN_FULFILLMENTREQUESTID = "fulfillment_request_id";
    public static final String COLUMN_PARTICIPANTID = "participant_id";
    public static final String COLUMN_PARTICIPANTEMAILADDRESS = "participant_email_address";
    public static final String COLUMN_SHIPPINGADDRESSID = "shipping_address_id";
    public static final String COLUMN_SIGNATURE = "signature";
    public static final String COLUMN_LICENSEID = "license_id";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";


    public Date createdDtTm;
    public String createdId;
    public String fulfillmentRequestParticipantId;
    public String fulfillmentRequestId;
    public String participantId;
    public String participantEmailAddress;
    public String shippingAddressId;
    public String signature;
    public String licenseId;
    public String modifiedId;
    public boolean isActive;
    public Date modifiedDtTm;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;
    /**
     * Cached related entities filled by the getAssociated methods; initialize does not copy them
     * and clear does not reset them.
     */
    public FulfillmentRequest fulfillmentRequest;
    public License license;
    public Participant participant;
    public Address shippingAddress;

    public IUser userContext;
  
    /**
     * Starts a new row with the current time as creation time and the all-zero GUID string for
     * creator, request and participant ids; the row id stays null and save binds it without a null
     * check.
     */
    public BaseFulfillmentRequestParticipant(){
        super();
        this.createdDtTm = new Date();
        this.createdId = "00000000-0000-0000-0000-000000000000";
        this.fulfillmentRequestParticipantId = null;
        this.fulfillmentRequestId = "00000000-0000-0000-0000-000000000000";
        this.participantId = "00000000-0000-0000-0000-000000000000";
        this.createdId = "00000000-0000-0000-0000-000000000000";
    }
    /**
     * Sets only the row id and does not chain to the no-argument constructor, so createdDtTm and
     * the other ids start null; save later fills createdDtTm and createdId when they are missing.
     */
    public BaseFulfillmentRequestParticipant(final String primaryKey) {
        this.fulfillmentRequestParticipantId = primaryKey;
    }
    /**
     * Runs the defaults first, then initialize overwrites them only when data is a
     * BaseFulfillmentRequestParticipant; any other BaseEntity leaves the defaults in place.
     */
    public BaseFulfillmentRequestParticipant(BaseEntity data){
        this();
        initialize(data);
    }
    /**
     * Reloads only when nothing is cached or the cached request's id differs from
     * fulfillmentRequestId, and TextUtils.equals treats two nulls as equal. The boolean from read
     * is not checked, so the new object is cached and returned even when no row was found.
     */
    public FulfillmentRequest getAssociatedFulfillmentRequest(SQLiteDatabase database) {
        if (this.fulfillmentRequest == null || !TextUtils.equals(this.fulfillmentRequest.fulfillmentRequestId, this.fulfillmentRequestId)) {
            this.fulfillmentRequest = new FulfillmentRequest();
            this.fulfillmentRequest.fulfillmentRequestId = this.fulfillmentRequestId;
            this.fulfillmentRequest.read(null, database);
        }
        return this.fulfillmentRequest;
    }

    /**
     * Same caching rule as getAssociatedFulfillmentRequest, keyed on licenseId.
     */
    public License getAssociatedLicense(SQLiteDatabase database) {
        if (this.license == null || !TextUtils.equals(this.license.licenseId, this.licenseId)) {
            this.license = new License();
            this.license.licenseId = this.licenseId;
            this.license.read(null, database);
        }
        return this.license;
    }

    /**
     * Same caching rule, keyed on participantId.
     */
    public Participant getAssociatedParticipant(SQLiteDatabase database) {
        if (this.participant == null || !TextUtils.equals(this.participant.participantId, this.participantId)) {
            this.participant = new Participant();
            this.participant.participantId = this.participantId;
            this.participant.read(null, database);
        }
        return this.participant;
    }

    /**
     * Same caching rule, keyed on shippingAddressId against the cached address's addressId.
     */
    public Address getAssociatedShippingAddress(SQLiteDatabase database) {
        if (this.shippingAddress == null || !TextUtils.equals(this.shippingAddress.addressId, this.shippingAddressId)) {
            this.shippingAddress = new Address();
            this.shippingAddress.addressId = this.shippingAddressId;
            this.shippingAddress.read(null, database);
        }
        return this.shippingAddress;
    }

    /**
     * Copies each column field from another participant; related entities and userContext are not
     * copied, so the objects cached here stay until a getter sees a changed id.
     */
    @Override
    public void initialize(BaseEntity entityData){
        if(entityData instanceof BaseFulfillmentRequestParticipant) {
            BaseFulfillmentRequestParticipant data = (BaseFulfillmentRequestParticipant) entityData;
            this.fulfillmentRequestParticipantId = data.fulfillmentRequestParticipantId;
            this.fulfillmentRequestId = data.fulfillmentRequestId;
            this.participantId = data.participantId;
            this.participantEmailAddress = data.participantEmailAddress;
            this.shippingAddressId = data.shippingAddressId;
            this.signature = data.signature;
            this.licenseId = data.licenseId;
            this.modifiedId = data.modifiedId;
            this.isActive = data.isActive;
            this.createdDtTm = data.createdDtTm;
            this.createdId = data.createdId;
            this.modifiedDtTm = data.modifiedDtTm;
            this.rowHash = data.rowHash;
            this.rowHashProviderId = data.rowHashProviderId;
            this.isSystemDefined = data.isSystemDefined;
        }            
    }

    /**
     * Resets each column field to null or false, which also drops the defaults the constructor
     * set; the cached related entities are kept.
     */
    public void clear(){
        this.fulfillmentRequestParticipantId = null;
        this.fulfillmentRequestId = null;
        this.participantId = null;
        this.participantEmailAddress = null;
        this.shippingAddressId = null;
        this.signature = null;
        this.licenseId = null;
        this.modifiedId = null;
        this.isActive = false;
        this.createdDtTm = null;
        this.createdId = null;
        this.modifiedDtTm = null;
        this.rowHash = null;
        this.rowHashProviderId = null;
        this.isSystemDefined = false;
    }

    /**
     * create and update are the same upsert through save, so neither checks whether the row
     * already exists.
     */
    @Override
    public boolean create(SQLiteDatabase transactionDatabase) {
        return save(transactionDatabase);
    }

    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;
        try {
            // A null key falls back to the object's own id, so read(null, db) reloads the current
            // row.
            if (primaryKey == null)
                primaryKey = this.fulfillmentRequestParticipantId;
            if (database == null)
                database = DBManager.getDefaultDatabase();

            String selectQuery = "SELECT * FROM 'FulfillmentRequestParticipant' WHERE fulfillment_request_participant_id = ? ;";
            List<String> qBinds = new ArrayList<>();
            if (primaryKey != null)
                qBinds.add(primaryKey);
            else if (this.fulfillmentRequestParticipantId != null)
                qBinds.add(this.fulfillmentRequestParticipantId);

            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
            // Only the first matching row is used; when none matches, the fields are left
            // unchanged and false is returned.
            if (cursor.moveToFirst())
            {
                this.fulfillmentRequestParticipantId = cursor.getString(cursor.getColumnIndex("fulfillment_request_participant_id"));
                this.fulfillmentRequestId = cursor.getString(cursor.getColumnIndex("fulfillment_request_id"));
                this.participantId = cursor.getString(cursor.getColumnIndex("participant_id"));
                this.participantEmailAddress = cursor.getString(cursor.getColumnIndex("participant_email_address"));
                this.shippingAddressId = cursor.getString(cursor.getColumnIndex("shipping_address_id"));
                this.signature = cursor.getString(cursor.getColumnIndex("signature"));
                this.licenseId = cursor.getString(cursor.getColumnIndex("license_id"));
                this.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
                // Flags are stored as integers; any nonzero value reads as true, matching the 1 or
                // 0 that save writes.
                this.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;
                // The timestamp columns hold the ISO 8601 text that save writes; a NULL column
                // reads as null.
                this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
                this.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
                this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
                this.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
                this.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
                this.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0;
                ret = true;

            }
        } catch (Exception e) {
            // Any exception is logged and reported as false; the finally block still closes the
            // cursor.
            Log.e(TAG, "read failed", e);
            return ret;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ret;
    }

    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {
        return save(transactionDatabase);
    }

    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        SQLiteStatement stmt = null;
        try {
            if (database == null)
                database = DBManager.getDefaultDatabase();

            // The id is written into the SQL as a quoted literal by PrimaryKeyWhereClause instead
            // of being bound as a parameter.
            String sqlStmt = String.format("DELETE FROM 'FulfillmentRequestParticipant' WHERE %s",
                    PrimaryKeyWhereClause(this.fulfillmentRequestParticipantId));

            stmt = database.compileStatement(sqlStmt);
            stmt.execute();
            // True means the statement ran, not that a row existed; deleting an id with no row
            // still returns true.
            ret = true;
        } catch (Exception e) {
            Log.e(TAG, "delete failed", e);
        } finally {
            if (stmt != null)
                stmt.close();
        }
        return ret;
    }

    public boolean save(SQLiteDatabase transactionDatabase)
    {
        boolean ret = false;
        // Creation fields are filled here so objects built through the key-only constructor or
        // after clear can still be saved.
        if (this.createdDtTm == null)
            this.createdDtTm = new Date();
        if (this.createdId == null)
            this.createdId = "00000000-0000-0000-0000-000000000000";

        SQLiteDatabase database = transactionDatabase;
        if (database == null)
            database = DBManager.getDefaultDatabase();
        // The statement is compiled before the try, so a compile failure reaches the caller as an
        // exception instead of a false result.
        SQLiteStatement stmt = database
                .compileStatement("INSERT OR REPLACE INTO 'FulfillmentRequestParticipant' (fulfillment_request_participant_id, fulfillment_request_id, participant_id, participant_email_address, shipping_address_id, signature, license_id, modified_id, active_ind, created_dt_tm, created_id, modified_dt_tm, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try
        {
            // Columns 1, 2, 3 and 11 are bound without a null check, unlike the optional columns
            // that fall back to bindNull.
            stmt.bindString(1, this.fulfillmentRequestParticipantId);
            stmt.bindString(2, this.fulfillmentRequestId);
            stmt.bindString(3, this.participantId);
            if(this.participantEmailAddress != null)
                stmt.bindString(4, this.participantEmailAddress);
            else
                stmt.bindNull(4);
            if(this.shippingAddressId != null)
                stmt.bindString(5, this.shippingAddressId);
            else
                stmt.bindNull(5);
            if(this.signature != null)
                stmt.bindString(6, this.signature);
            else
                stmt.bindNull(6);
            if(this.licenseId != null)
                stmt.bindString(7, this.licenseId);
            else
                stmt.bindNull(7);
            if(this.modifiedId != null)
                stmt.bindString(8, this.modifiedId);
            else
                stmt.bindNull(8);
            // Flags are written as the text 1 or 0; read converts them back with getInt.
            stmt.bindString(9, Integer.toString(this.isActive ? 1 : 0));
            stmt.bindString(10, DateHelper.formatISO8601(this.createdDtTm, false));
            stmt.bindString(11, this.createdId);
            if(this.modifiedDtTm != null)
                stmt.bindString(12, DateHelper.formatISO8601(this.modifiedDtTm, false));
            else
                stmt.bindNull(12);
            if(this.rowHash != null)
                stmt.bindString(13, this.rowHash);
            else
                stmt.bindNull(13);
            if(this.rowHashProviderId != null)
                stmt.bindString(14, this.rowHashProviderId);
            else
                stmt.bindNull(14);
            stmt.bindString(15, Integer.toString(this.isSystemDefined ? 1 : 0));

            // executeInsert returns the new row id, or -1 when the insert fails; with INSERT OR
            // REPLACE a conflicting existing row is replaced rather than causing a failure.
            long dateEnteredId = stmt.executeInsert();
            if (dateEnteredId != -1)
            {
                ret = true;
            }
        } catch (Exception e)
        {
            Log.e(TAG, "save failed", e);
            return ret;
        } finally
        {
            stmt.close();
        }
        return ret;
    }

    /**
     * Builds the WHERE text for delete from the current id field; for example an id ab'c gives
     * fulfillment_request_participant_id='ab''c', and a null id gives the quoted text 'null'.
     */
    private String PrimaryKeyWhereClause(String primaryKey) {
        String whereClause = "";

        // single quotes are doubled so the id cannot break out of the SQL literal
        whereClause += String.format("fulfillment_request_participant_id='%s' ", (this.fulfillmentRequestParticipantId != null ? this.fulfillmentRequestParticipantId.replace("'", "''") :"null"));

        return whereClause;
    }
}
