package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Application;
import core.client.entity.NomenclatureCulture;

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
 * EntityBase calls for {@link core.client.entity.ApplicationNomenclatureCulture}
 */
public class BaseApplicationNomenclatureCulture extends BaseEntity  {

    /**
    * Statically declared tag name for errors
    */
    private static final String TAG = BaseApplicationNomenclatureCulture.class.getSimpleName();

    /**
     * Table name for SQLite database
     */
    public static final String TABLE_NAME = "ApplicationNomenclatureCulture";
    /**
     * Column name for Application Nomenclature Culture ID
     */
    public static final String COLUMN_APPLICATIONNOMENCLATURECULTUREID = "application_nomenclature_culture_id";
    /**
     * Column name for Application ID
     */
    public static final String COLUMN_APPLICATIONID = "application_id";
    /**
     * Column name for Nomenclature Culture Id
     */
    public static final String COLUMN_NOMENCLATURECULTUREID = "nomenclature_culture_id";
    /**
     * Column name for Is Default Indicator
     */
    public static final String COLUMN_ISDEFAULT = "default_ind";
    /**
     * Column name for Is Active Indicator
     */
    public static final String COLUMN_ISACTIVE = "active_ind";
    /**
     * Column name for Created Date Time
     */
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    /**
     * Column name for Created Id
     */
    public static final String COLUMN_CREATEDID = "created_id";
    /**
     * Column name for Modified Date Time
     */
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    /**
     * Column name for Modified Id
     */
    public static final String COLUMN_MODIFIEDID = "modified_id";
    /**
     * Column name for Row Hash
     */
    public static final String COLUMN_ROWHASH = "row_hash";
    /**
     * Column name for Row Hash Provider Id
     */
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    /**
     * Column name for Is System Defined Indicator
     */
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";


    /**
     * Application Nomenclature Culture ID
     */
    public String applicationNomenclatureCultureId;

    /**
     * Application ID
     */
    public String applicationId;

    /**
     * The associated Application for the entity.applicationId
     */
    public Application application;

    /**
     * Nomenclature Culture Id
     */
    public String nomenclatureCultureId;

    /**
     * The associated NomenclatureCulture for the entity.nomenclatureCultureId
     */
    public NomenclatureCulture nomenclatureCulture;

    /**
     * Is Default Indicator
     */
    public boolean isDefault;

    /**
     * Is Active Indicator
     */
    public boolean isActive;

    /**
     * Created Date Time
     */
    public Date createdDtTm;

    /**
     * Created ID
     */
    public String createdId;

    /**
     * Modified Date Time
     */
    public Date modifiedDtTm;

    /**
     * Modified ID
     */
    public String modifiedId;

    /**
     * Row Hash
     */
    public String rowHash;

    /**
     * Row Hash Provider Id
     */
    public String rowHashProviderId;

    /**
     * Is System Defined Indicator
     */
    public boolean isSystemDefined;


    /**
     * User Context to create/update etc
     */
    public IUser userContext;

    /**
     * Constructor to initialize class with default data
     */
    public BaseApplicationNomenclatureCulture(){
        this.createdDtTm = new Date();
        this.createdId = "00000000-0000-0000-0000-000000000000";
        this.applicationNomenclatureCultureId = null;
        // Both foreign keys are preset because save binds them without a null check, unlike the
        // other nullable columns.
        this.applicationId = "00000000-0000-0000-0000-000000000000";
        this.nomenclatureCultureId = "00000000-0000-0000-0000-000000000000";
        this.createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Constructor to initialize class with key (do not read from database)
     *
     * @param key Item Primary Key
     */
    public BaseApplicationNomenclatureCulture(String key) {
        // Only the key is set. applicationId and nomenclatureCultureId stay null, so save fails
        // until they are assigned. save fills in the creation fields.
        this.applicationNomenclatureCultureId = key;
    }

    /**
     * Constructor to create class object and map all the fields
     *
     * @param srcObj source entity to copy the fields from
     */
    public BaseApplicationNomenclatureCulture(BaseEntity srcObj){
        // this() runs first so the defaults are in place. initialize then overwrites them only
        // when srcObj is a BaseApplicationNomenclatureCulture; for any other type the defaults
        // remain.
        this();
        initialize(srcObj);
    }

    /**
     * Get or populate application from database and load into associated
     * object
     *
     * @param transactionDatabase database to read from, or null for the default database
     * @return the associated application
     */
    public Application getAssociatedApplication(SQLiteDatabase transactionDatabase){

        //read only when not loaded yet or the key changed
        if (this.application == null || !TextUtils.equals(this.application.applicationId, this.applicationId)){
            //read the details for the provided key
            application = new Application();
            // The key is set on the new object before read. The result of read is not checked, so
            // the new object is returned whether or not a row was found.
            application.applicationId = this.applicationId;
            application.read(null, transactionDatabase);
        }

        return application;
    }
    /**
     * Get or populate nomenclatureCulture from database and load into associated
     * object
     *
     * @param transactionDatabase database to read from, or null for the default database
     * @return the associated nomenclature culture
     */
    public NomenclatureCulture getAssociatedNomenclatureCulture(SQLiteDatabase transactionDatabase){

        //read only when not loaded yet or the key changed
        if (this.nomenclatureCulture == null || !TextUtils.equals(this.nomenclatureCulture.nomenclatureCultureId, this.nomenclatureCultureId)){
            //read the details for the provided key
            nomenclatureCulture = new NomenclatureCulture();
            // The key is set on the new object before read. The result of read is not checked, so
            // the new object is returned whether or not a row was found.
            nomenclatureCulture.nomenclatureCultureId = this.nomenclatureCultureId;
            nomenclatureCulture.read(null, transactionDatabase);
        }

        return nomenclatureCulture;
    }

    //region Base Methods
    @Override
    public void initialize(BaseEntity srcObj){

        if (srcObj instanceof BaseApplicationNomenclatureCulture) {
            BaseApplicationNomenclatureCulture datasource = (BaseApplicationNomenclatureCulture)srcObj;

            // Only column fields are copied; the cached application, nomenclatureCulture and
            // userContext are left as they were.
            this.applicationNomenclatureCultureId = datasource.applicationNomenclatureCultureId;
            this.applicationId = datasource.applicationId;
            this.nomenclatureCultureId = datasource.nomenclatureCultureId;
            this.isDefault = datasource.isDefault;
            this.isActive = datasource.isActive;
            this.createdDtTm = datasource.createdDtTm;
            this.createdId = datasource.createdId;
            this.modifiedDtTm = datasource.modifiedDtTm;
            this.modifiedId = datasource.modifiedId;
            this.rowHash = datasource.rowHash;
            this.rowHashProviderId = datasource.rowHashProviderId;
            this.isSystemDefined = datasource.isSystemDefined;

        }

    }//end

    /**
     * Resets the column fields only; the cached associated objects and userContext are kept.
     */
    public void clear() {
        this.applicationNomenclatureCultureId = null;
        this.applicationId = null;
        this.nomenclatureCultureId = null;
        this.isDefault = false;
        this.isActive = false;
        this.createdDtTm = null;
        this.createdId = null;
        this.modifiedDtTm = null;
        this.modifiedId = null;
        this.rowHash = null;
        this.rowHashProviderId = null;
        this.isSystemDefined = false;
    }//end

    @Override
    public boolean create(SQLiteDatabase transactionDatabase) {

        // create and update both go through save, so each one inserts or replaces the row by key.
        return save(transactionDatabase);

    }//end

    @Override
    public boolean read(String id, SQLiteDatabase transactionDatabase) {
        boolean bReadSuccess = false;
        Cursor csrData = null;

        try {

            //get the id to read
            if (id == null) id = this.applicationNomenclatureCultureId;

            //get database use the one provided or get the default database
            SQLiteDatabase db = transactionDatabase;
            if (db == null) db = DBManager.getDefaultDatabase();

            //build the read query
            String query = "SELECT * FROM '" + TABLE_NAME + "' WHERE " + COLUMN_APPLICATIONNOMENCLATURECULTUREID + " = ? ;";
            // When both id and the field are null, nothing is bound. SQLite treats the unbound
            // parameter as NULL, "= NULL" is never true, and the read finds no row.
            List<String> qBinds = new ArrayList<>();
            if (id != null) {
                qBinds.add(id);
            }else if (this.applicationNomenclatureCultureId != null) {
                qBinds.add(this.applicationNomenclatureCultureId);
            }

            //execute the query
            csrData = db.rawQuery(query, qBinds.toArray(new String[qBinds.size()]));

            //try to move to the first record
            if (csrData.moveToFirst()){
                //initialize data from db
                this.applicationNomenclatureCultureId = csrData.getString(csrData.getColumnIndex(COLUMN_APPLICATIONNOMENCLATURECULTUREID));
                this.applicationId = csrData.getString(csrData.getColumnIndex(COLUMN_APPLICATIONID));
                this.nomenclatureCultureId = csrData.getString(csrData.getColumnIndex(COLUMN_NOMENCLATURECULTUREID));
                // Any non-zero stored value counts as true, which matches the 1 or 0 written by
                // save.
                this.isDefault = csrData.getInt(csrData.getColumnIndex(COLUMN_ISDEFAULT)) != 0;
                this.isActive = csrData.getInt(csrData.getColumnIndex(COLUMN_ISACTIVE)) != 0;
                this.createdDtTm = DateHelper.parseISO8601(csrData.getString(csrData.getColumnIndex(COLUMN_CREATEDDTTM)));
                this.createdId = csrData.getString(csrData.getColumnIndex(COLUMN_CREATEDID));
                this.modifiedDtTm = DateHelper.parseISO8601(csrData.getString(csrData.getColumnIndex(COLUMN_MODIFIEDDTTM)));
                this.modifiedId = csrData.getString(csrData.getColumnIndex(COLUMN_MODIFIEDID));
                this.rowHash = csrData.getString(csrData.getColumnIndex(COLUMN_ROWHASH));
                this.rowHashProviderId = csrData.getString(csrData.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                this.isSystemDefined = csrData.getInt(csrData.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0;
                // Only set when a row was found. With no row, the fields keep their previous
                // values and false is returned, and an exception also leaves false.
                bReadSuccess = true;
            }

        }catch (Exception e){
            Log.e(TAG, "read failed", e);
        }finally {
            if (csrData!=null) csrData.close();
        }

        return bReadSuccess;
    }//end

    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {

        return save(transactionDatabase);

    }//end

    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {

        boolean bDeleted = false;

        try{
            //get database use the one provided or get the default database
            SQLiteDatabase db = transactionDatabase;
            if (db == null) db = DBManager.getDefaultDatabase();

            // generate the delete statement.
            String deleteStmt = String.format("DELETE FROM '%s' WHERE %s", TABLE_NAME, PrimaryKeyWhereClause(applicationNomenclatureCultureId));
            SQLiteStatement compiledStmt = db.compileStatement(deleteStmt);
            try {
                //delete
                compiledStmt.execute();
            } finally {
                compiledStmt.close();
            }
            // Set once the statement runs, whether or not any row matched the key.
            bDeleted = true;

        }catch (Exception e){
            Log.e(TAG, "delete failed", e);
        }

        return  bDeleted;
    }//end
    //endregion

    //region Helper methods

    /**
     * Save the data to database
     * if already exists then update else create
     *
     * @param transactionDatabase Transaction Database
     * @return <> true if the update was successful
     */
    public boolean save(SQLiteDatabase transactionDatabase) {

        boolean bCreateSuccess = false;

        //make sure created date and created id is setup
        if (this.createdDtTm == null) this.createdDtTm = new Date();
        // Columns 6 and 7 are bound without a null check. Creation values left null by the key
        // constructor or clear() are filled in here.
        if (this.createdId == null) this.createdId = "00000000-0000-0000-0000-000000000000";

        //get database use the one provided or get the default database
        SQLiteDatabase db = transactionDatabase;
        if (db == null) db = DBManager.getDefaultDatabase();

        //construct update parameters
        SQLiteStatement stmt = db.compileStatement("INSERT OR REPLACE INTO '" + TABLE_NAME + "' (" +
        		COLUMN_APPLICATIONNOMENCLATURECULTUREID + ", " +
				COLUMN_APPLICATIONID + ", " +
				COLUMN_NOMENCLATURECULTUREID + ", " +
				COLUMN_ISDEFAULT + ", " +
				COLUMN_ISACTIVE + ", " +
				COLUMN_CREATEDDTTM + ", " +
				COLUMN_CREATEDID + ", " +
				COLUMN_MODIFIEDDTTM + ", " +
				COLUMN_MODIFIEDID + ", " +
				COLUMN_ROWHASH + ", " +
				COLUMN_ROWHASHPROVIDERID + ", " +
				COLUMN_ISSYSTEMDEFINED + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        // Bind indexes 1 to 12 follow the column list above one for one, so a new column needs an
        // entry in both places. The statement is compiled outside this try, so a compile failure
        // reaches the caller instead of returning false.
        try
        {

            //bind the parameters
            stmt.bindString(1, this.applicationNomenclatureCultureId);
            // applicationId and nomenclatureCultureId are bound without a null check, so both must
            // be set. A null makes bindString throw, the catch logs it, and save returns
            // false. The default constructor presets them; the key constructor and clear() leave
            // them null.
            stmt.bindString(2, this.applicationId);
            stmt.bindString(3, this.nomenclatureCultureId);
            stmt.bindString(4,  Integer.toString( this.isDefault ? 1 : 0 ));
            stmt.bindString(5,  Integer.toString( this.isActive ? 1 : 0 ));
            stmt.bindString(6, DateHelper.formatISO8601(this.createdDtTm, false));
            stmt.bindString(7, this.createdId);
            // Nullable columns are bound as SQL NULL explicitly, because bindString rejects a null
            // value.
            if(this.modifiedDtTm != null)
                stmt.bindString(8, DateHelper.formatISO8601(this.modifiedDtTm, false));
            else
                stmt.bindNull(8);
            if(this.modifiedId != null)
                stmt.bindString(9, this.modifiedId);
            else
                stmt.bindNull(9);
            if(this.rowHash != null)
                stmt.bindString(10, this.rowHash);
            else
                stmt.bindNull(10);
            if(this.rowHashProviderId != null)
                stmt.bindString(11, this.rowHashProviderId);
            else
                stmt.bindNull(11);
            stmt.bindString(12,  Integer.toString( this.isSystemDefined ? 1 : 0 ));

            //execute update
            bCreateSuccess = (stmt.executeInsert() != -1);

        }catch (Exception e)
        {
            Log.e(TAG, "save failed", e);
        }finally {
            stmt.close();
        }

        // INSERT OR REPLACE removes any row that clashes on a unique key and then inserts this
        // one, so true covers both a new row and a replaced one. A result of -1 or a caught
        // exception gives false.
        return bCreateSuccess;
    }

    //end


    /**
     * Constructs the primary key where clause for UPDATE and DELETE by primary key.
     * @param theKey Primary Key (not used; the entity's own key is used).
     * @return A partial query statement: "primary_key_column='value' ".
     */
    private String PrimaryKeyWhereClause(String theKey)
    {
        String stmt = "";
        // The key always comes from this entity's own field, never from theKey. Single quotes are
        // doubled so the key stays one SQL string literal: a'b becomes
        // application_nomenclature_culture_id='a''b' . A null key gives 'null', which only matches
        // a row whose key is that four-letter text.
        stmt += String.format(COLUMN_APPLICATIONNOMENCLATURECULTUREID + "='%s' ", applicationNomenclatureCultureId != null ? applicationNomenclatureCultureId.replace("'", "''") : "null");
        return stmt;
    }//end


    //endregion

}//end class
