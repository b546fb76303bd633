/*
 * Maps one row of the EntityProperty table, a text value stored with class, type and entity code
 * columns plus audit columns, to a mutable object in a SQLCipher database. It mirrors
 * BaseEntityMessage field for field except for the value column, for thirteen columns in all. read
 * fills the fields from the row matching a key, and save upserts all of them; create and update
 * both call save. A null database handle means DBManager's default database. Most failures are
 * logged and returned as false.
 */
package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseEntityProperty extends BaseEntity {
    public static final String TABLE_NAME = "EntityProperty";
    private static final String TAG = BaseEntityProperty.class.getSimpleName();

    public static final String COLUMN_ENTITYPROPERTYID = "entity_property_id";
    public static final String COLUMN_PROPERTYCLASSCD = "property_class_cd";
    public static final String COLUMN_ENTITYTYPECD = "entity_type_cd";
    public static final String COLUMN_ENTITYID = "entity_id";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";

    /**
     * Primary key value; read, delete and save locate the row by it.
     */
    public String entityPropertyId;
    public String propertyClassCd;
    public String entityTypeCd;
    public String entityId;
    /**
     * Free-form text written and read as a string; null is stored as SQL NULL.
     */
    public String value;
    public boolean isActive;
    public Date createdDtTm;
    public String createdId;
    public Date modifiedDtTm;
    public String modifiedId;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;
    /**
     * Not a table column: initialize, clear, read and save never touch it.
     */
    public IUser userContext;

    /**
     * Stamps creation time as now and createdId as the default id string; unlike the message
     * class, the code columns and value stay null.
     */
    public BaseEntityProperty() {
        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";
        entityPropertyId = null;
        createdId = "00000000-0000-0000-0000-000000000000";
    }
    /**
     * Leaves createdDtTm and createdId null, unlike the no-argument constructor; save supplies
     * defaults for both before writing.
     */
    public BaseEntityProperty(String pk) {
        entityPropertyId = pk;
    }

    /**
     * Takes the no-argument defaults first, so a non-property argument still yields a savable
     * object with creation time set.
     */
    public BaseEntityProperty(BaseEntity data) {
        this();
        initialize(data);
    }

    @Override
    public void initialize(BaseEntity entityData) {
        // Any other BaseEntity, or null, leaves this object unchanged; Date fields are shared by
        // reference with the source afterward.
        if (entityData instanceof BaseEntityProperty) {
            BaseEntityProperty data = (BaseEntityProperty) entityData;
            this.entityPropertyId = data.entityPropertyId;this.propertyClassCd = data.propertyClassCd;
            this.entityTypeCd = data.entityTypeCd;
            this.entityId = data.entityId;
            this.value = data.value;
            this.isActive = data.isActive;
            this.createdDtTm = data.createdDtTm;
            this.createdId = data.createdId;
            this.modifiedDtTm = data.modifiedDtTm;
            this.modifiedId = data.modifiedId;
            this.rowHash = data.rowHash;
            this.rowHashProviderId = data.rowHashProviderId;
            this.isSystemDefined = data.isSystemDefined;
        }
    }

    /**
     * Resets every column field, audit fields included; a later save replaces the null creation
     * time with now and createdId with the default id.
     */
    public void clear(){
        entityPropertyId = null;
        this.propertyClassCd = null;
        this.entityTypeCd = null;
        this.entityId = null;
        this.value = null;
        this.isActive = false;
        this.createdDtTm = null;
        this.createdId = null;
        this.modifiedDtTm = null;
        this.modifiedId = null;
        this.rowHash = null;
        this.rowHashProviderId = null;
        this.isSystemDefined = false;
    }

    @Override
    public boolean create(SQLiteDatabase db) {
        return save(db);
    }

    @Override
    public boolean read(String pk, SQLiteDatabase db) {
        boolean ret = false;
        SQLiteDatabase dbToUse = db;
        Cursor cursor = null;
        try {
            // Determine which PrimaryKey to use (Passed or Inferred)
            if (pk == null) pk = this.entityPropertyId;

            if (dbToUse == null) {
                dbToUse = DBManager.getDefaultDatabase();
            }

            // The key is bound as a parameter rather than concatenated into the SQL.
            String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE entity_property_id = ? ;";
            List<String> qBinds = new ArrayList<String>();
            if (pk != null)
                qBinds.add(pk);
            else if (entityPropertyId != null)
                qBinds.add(entityPropertyId);

            cursor = dbToUse.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

            if (cursor.moveToFirst()) {

                this.entityPropertyId = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYPROPERTYID));
                this.propertyClassCd = cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTYCLASSCD));
                this.entityTypeCd = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYTYPECD));
                this.entityId = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYID));
                this.value = cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
                // A stored "1" reads back as 1 through getInt, so the flag is true; 0 gives false.
                this.isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0;

                // Dates round-trip as ISO 8601 text: save formats them and DateHelper parses them
                // here.
                this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));

                this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));

                this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));

                this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
                this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
                this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));

                this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0;

                ret = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "read failed", e);
        } finally {
            // Closing in finally releases the cursor even when a getColumnIndex or parse call
            // throws.
            if (cursor != null) cursor.close();

        }

        return ret;
    }

    @Override
    public boolean update(SQLiteDatabase db) {
        return save(db);
    }

    @Override
    public boolean delete(SQLiteDatabase db) {
        boolean ret = false;
        SQLiteDatabase dbToUse = db;
        SQLiteStatement stmt = null;
        try {
            if (dbToUse == null) {
                dbToUse = DBManager.getDefaultDatabase();
            }
            // The condition is literal SQL text from PrimaryKeyWhereClause, not a bound parameter.
            String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", TABLE_NAME, PrimaryKeyWhereClause(this.entityPropertyId));
            stmt = dbToUse.compileStatement(sqlStmt);
            stmt.execute();
            ret = true;
        } catch (Exception e) {
            Log.e(TAG, "delete failed", e);
        } finally {
            if (stmt != null) stmt.close();
        }

        return ret;
    }

    /**
     * Upserts all thirteen columns and returns true when executeInsert gives a row id other than
     * -1; an exception during binding or insert is logged and gives false.
     */
    public boolean save(SQLiteDatabase db) {
        boolean ret = false;
        // Defaults written here stay on the object, so it matches the stored row afterward.
        if(this.createdDtTm == null){
            this.createdDtTm = new Date();
        }

        if(this.createdId == null){
            this.createdId = "00000000-0000-0000-0000-000000000000";
        }

        SQLiteDatabase dbToUse = db;
        if (dbToUse == null) {
            dbToUse = DBManager.getDefaultDatabase();
        }

        // Getting the database and compiling happen before the try, so their exceptions propagate
        // to the caller. INSERT OR REPLACE replaces any row clashing on a unique key, which is how
        // one call covers both create and update.
        SQLiteStatement stmt = dbToUse.compileStatement("INSERT OR REPLACE INTO '" + BaseEntityProperty.TABLE_NAME + "' ("
                + BaseEntityProperty.COLUMN_ENTITYPROPERTYID + ", "
                + BaseEntityProperty.COLUMN_PROPERTYCLASSCD + ", "
                + BaseEntityProperty.COLUMN_ENTITYTYPECD + ", "
                + BaseEntityProperty.COLUMN_ENTITYID + ", "
                + BaseEntityProperty.COLUMN_VALUE + ", "
                + BaseEntityProperty.COLUMN_ISACTIVE + ", "
                + BaseEntityProperty.COLUMN_CREATEDDTTM + ", "
                + BaseEntityProperty.COLUMN_CREATEDID + ", "
                + BaseEntityProperty.COLUMN_MODIFIEDDTTM + ", "
                + BaseEntityProperty.COLUMN_MODIFIEDID + ", "
                + BaseEntityProperty.COLUMN_ROWHASH + ", "
                + BaseEntityProperty.COLUMN_ROWHASHPROVIDERID + ", "
                + BaseEntityProperty.COLUMN_ISSYSTEMDEFINED
                + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {
            // Binding is positional: index 1 is the key, and each later index must follow the
            // column list order above.
            stmt.bindString(1, entityPropertyId);
            if(this.propertyClassCd != null) {
                stmt.bindString(2, this.propertyClassCd);
            } else{
                stmt.bindNull(2);
            }
            if(this.entityTypeCd != null) {
                stmt.bindString(3, this.entityTypeCd);
            } else{
                stmt.bindNull(3);
            }
            if(this.entityId != null) {
                stmt.bindString(4, this.entityId);
            } else{
                stmt.bindNull(4);
            }
            if(this.value != null) {
                stmt.bindString(5, this.value);
            } else{
                stmt.bindNull(5);
            }
            // The flag goes in as the text "1" or "0", e.g. isActive true binds "1".
            stmt.bindString(6, Integer.toString(isActive ? 1 : 0));
            stmt.bindString(7, DateHelper.formatISO8601(this.createdDtTm, false));
            stmt.bindString(8, this.createdId);
            if(this.modifiedDtTm != null) {
                stmt.bindString(9, DateHelper.formatISO8601(this.modifiedDtTm, false));
            } else{
                stmt.bindNull(9);
            }
            if(this.modifiedId != null) {
                stmt.bindString(10, this.modifiedId);
            } else{
                stmt.bindNull(10);
            }
            if(this.rowHash != null) {
            stmt.bindString(11, this.rowHash);
            } else{
            stmt.bindNull(11);
        }
            if(this.rowHashProviderId != null) {
                stmt.bindString(12, this.rowHashProviderId);
            } else{
                stmt.bindNull(12);
            }
            stmt.bindString(13, Integer.toString(this.isSystemDefined ? 1: 0));
            // executeInsert returns the new row id, or -1 when no row was written.
            long lastrow = stmt.executeInsert();
            if(lastrow != -1){
                ret = true;
            }
        } catch( Exception e) {
            Log.e(TAG, "save failed", e);
            ret = false;
        }
        finally {
            // Closing in finally frees the statement on success and on a logged failure alike.
            stmt.close();
        }
        return ret;
    }

    /**
     * @return Returns a primary key where clause
     */
    private String PrimaryKeyWhereClause(String pk) {

        String theWhere = "";

        // Produces entity_property_id='key' with single quotes doubled, so a key of x'y becomes
        // entity_property_id='x''y'; a null key becomes the quoted text 'null', which matches only
        // a stored string of that text.
        theWhere += String.format("%s='%s' ", COLUMN_ENTITYPROPERTYID, (this.entityPropertyId != null) ? this.entityPropertyId.replace("'", "''") : "null");
        return theWhere;
    }
}
