/*
 * Holds one ProviderSpecialty row as public fields and reads, writes and deletes it by its
 * provider_specialty_id. create and update both go through save, which writes every column with
 * INSERT OR REPLACE; read fills the fields from the matching row; delete removes the row with the
 * current key. Each database method uses the supplied transaction database when given, or else
 * DBManager's default database, and logs errors and reports them as false rather than throwing
 * them. getAssociatedSpecialty caches the linked Specialty and reloads it when specialtyId
 * changes.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Specialty;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public  class BaseProviderSpecialty extends BaseEntity {
    private static final String TAG = BaseProviderSpecialty.class.getSimpleName();
    public static final String TABLE_NAME = "ProviderSpecialty";
	/**
	 * Column names of the table; read and save spell the same names out as literals rather than
	 * using these constants.
	 */
	public  static final String COLUMN_PROVIDERSPECIALTYID = "provider_specialty_id";
	public  static final String COLUMN_PROVIDERID = "provider_id";
	public  static final String COLUMN_SPECIALTYID = "specialty_id";
	public  static final String COLUMN_ISPRIMARY = "primary_ind";
	public  static final String COLUMN_ISACTIVE = "active_ind";
	public  static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public  static final String COLUMN_CREATEDID = "created_id";
	public  static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public  static final String COLUMN_MODIFIEDID = "modified_id";
	public  static final String COLUMN_ROWHASH = "row_hash";
	public  static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public  static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

    public String providerSpecialtyId;
	public String providerId;
	public String specialtyId;
	public boolean isPrimary;
	public boolean isActive;
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;

    /**
     * Filled lazily by getAssociatedSpecialty; neither initialize nor clear touches it.
     */
    public Specialty specialty;
    public IUser userContext;

    /**
     * A new object gets the current time as its creation time and a fixed createdId string, so
     * save writes these values unless they are changed first.
     */
    public BaseProviderSpecialty() {
        super();
        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";
        providerSpecialtyId = null;
        createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * This constructor does not call this(), so createdDtTm and createdId stay null until save
     * fills in the same defaults.
     */
    public BaseProviderSpecialty(String providerSpecialtyId) {
        this.providerSpecialtyId = providerSpecialtyId;
    }

	/**
	 * this() runs first to set the defaults; initialize then overwrites them only when from is a
	 * BaseProviderSpecialty, otherwise the defaults remain.
	 */
	public BaseProviderSpecialty(BaseEntity from) {
		this();
        initialize(from);
	}

    public Specialty getAssociatedSpecialty(SQLiteDatabase transactionDatabase) {
        // Reload when nothing is cached or the cached Specialty belongs to another id: after
        // specialtyId changes from "A" to "B", the next call reads "B" instead of returning "A".
        // TextUtils.equals treats two nulls as equal. The result of read is not checked, so a
        // Specialty holding only its id is returned when no row matches.
        if (specialty == null || !TextUtils.equals(specialty.specialtyId, specialtyId)) {
            specialty = new Specialty();
            specialty.specialtyId = specialtyId;
            specialty.read(null, transactionDatabase);
        }

        return specialty;
    }


    @Override
    public void initialize(BaseEntity from) {
        // Fields are copied by reference, so both objects share the same Date instances afterwards
        // and changing one Date in place changes the other. Any other BaseEntity type leaves this
        // object untouched.
        if (from instanceof BaseProviderSpecialty) {
            BaseProviderSpecialty fromBase = (BaseProviderSpecialty) from;

            this.providerSpecialtyId = fromBase.providerSpecialtyId;
            this.providerId = fromBase.providerId;
            this.specialtyId = fromBase.specialtyId;
            this.isPrimary = fromBase.isPrimary;
            this.isActive = fromBase.isActive;
            this.createdDtTm = fromBase.createdDtTm;
            this.createdId = fromBase.createdId;
            this.modifiedDtTm = fromBase.modifiedDtTm;
            this.modifiedId = fromBase.modifiedId;
            this.rowHash = fromBase.rowHash;
            this.rowHashProviderId = fromBase.rowHashProviderId;
            this.isSystemDefined = fromBase.isSystemDefined;
        }
    }

	/**
	 * Resets only the column fields, leaving createdDtTm and createdId null so that a later save
	 * refills them with defaults; the cached specialty is kept.
	 */
	public void clear() 
	{
        providerSpecialtyId = null;
		providerId = null;
		specialtyId = null;
		isPrimary = false;
		isActive = false;
		createdDtTm = null;
		createdId = null;
		modifiedDtTm = null;
		modifiedId = null;
		rowHash = null;
		rowHashProviderId = null;
		isSystemDefined = false;
    }

    @Override
    public boolean create(SQLiteDatabase transactionDatabase) {
        return save(transactionDatabase);
    }

    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
        boolean retval = false;
        Cursor cursor = null;
        try {
            // A null argument means reload this object by its own key.
            if (primaryKey == null)
                primaryKey = providerSpecialtyId;

            SQLiteDatabase db = transactionDatabase;
            if (db == null)
                db = DBManager.getDefaultDatabase();

            String queryStr = "SELECT * FROM '"+TABLE_NAME+"' WHERE ";
            queryStr += "provider_specialty_id = ? ;";
            List<String> qBinds = new ArrayList<>();

            if (primaryKey != null)
                qBinds.add(primaryKey);
            else if (providerSpecialtyId != null)
                qBinds.add(providerSpecialtyId);

            cursor = db.rawQuery(queryStr, qBinds.toArray(new String[qBinds.size()]));
            // Only the first matching row is used; when none matches, the fields keep their
            // previous values and false is returned.
            if (cursor.moveToFirst()) {
                providerSpecialtyId = cursor.getString(cursor.getColumnIndex("provider_specialty_id"));
                providerId = cursor.getString(cursor.getColumnIndex("provider_id"));
                specialtyId = cursor.getString(cursor.getColumnIndex("specialty_id"));
                // 0 reads as false and any other integer as true, which matches the "1" and "0"
                // that save writes.
                isPrimary = cursor.getInt(cursor.getColumnIndex("primary_ind")) == 0 ? false : true;
                isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) == 0 ? false : true;
                // Dates are stored as ISO 8601 text by save()
                String createdStr = cursor.getString(cursor.getColumnIndex("created_dt_tm"));
                createdDtTm = (createdStr != null) ? DateHelper.parseISO8601(createdStr) : null;
                createdId = cursor.getString(cursor.getColumnIndex("created_id"));
                String modifiedStr = cursor.getString(cursor.getColumnIndex("modified_dt_tm"));
                modifiedDtTm = (modifiedStr != null) ? DateHelper.parseISO8601(modifiedStr) : null;
                modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
                rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
                rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
                isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) == 0 ? false : true;

                retval = true;
            }
        }
        catch (Exception ex) {
            // Fields assigned before the failing step keep their new values, so a failed read can
            // leave the object partly changed.
            Log.e(TAG, "read failed", ex);
            retval = false;
        }
        finally {
            if (cursor!=null)
                cursor.close();
        }

        return retval;
    }

    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {
        return save(transactionDatabase);
    }

    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {
        boolean retval = false;

        try {
            SQLiteDatabase db = transactionDatabase;
            if (db == null)
                db = DBManager.getDefaultDatabase();

            // The WHERE clause holds one placeholder, which the next lines fill with the key at
            // index 1.
            String deleteStr = String.format("DELETE FROM '%s' WHERE %s", TABLE_NAME, PrimaryKeyWhereClause(providerSpecialtyId) );
            SQLiteStatement statement = db.compileStatement(deleteStr);
            try {
                statement.bindString(1, (providerSpecialtyId != null) ? providerSpecialtyId : "null");
                // execute does not report how many rows were removed, so true below means the
                // statement ran, not that a row existed.
                statement.execute();
            } finally {
                statement.close();
            }

            retval = true;
        }
        catch (Exception ex) {
            Log.e(TAG, "delete failed", ex);
        }

        return retval;
    }

    public boolean save(SQLiteDatabase transactionDatabase) {
        boolean retval = false;
        // Defaults are filled only when missing, so saving an existing row again keeps its
        // original creation time and creator.
        createdDtTm = (createdDtTm == null) ? new Date() : createdDtTm;
        createdId   = (createdId   == null) ? "00000000-0000-0000-0000-000000000000" : createdId;

        SQLiteDatabase db = transactionDatabase;
        if (db == null)
            db = DBManager.getDefaultDatabase();

        // INSERT OR REPLACE replaces a row that clashes on a unique key, which is why create and
        // update can both call save. The column order here fixes the bind order below: twelve
        // placeholders filled from index 1 to 12.
        String sql = "INSERT OR REPLACE INTO '"+TABLE_NAME+"' (provider_specialty_id, provider_id, specialty_id, primary_ind, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // compileStatement runs before the try, so an error there propagates out of save instead
        // of being logged and returned as false.
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            int varIndex = 1;

            statement.bindString(varIndex++, providerSpecialtyId);

            // Unset nullable fields are bound as SQL NULL explicitly, so a replaced row does not
            // keep its old values.
            if (providerId != null)
                statement.bindString(varIndex++, providerId);
            else
                statement.bindNull(varIndex++);

            if (specialtyId != null)
                statement.bindString(varIndex++, specialtyId);
            else
                statement.bindNull(varIndex++);

            // Booleans are bound as the text "1" or "0"; read turns them back into booleans with
            // getInt.
            statement.bindString(varIndex++, Integer.toString((isPrimary) ? 1 : 0));
            statement.bindString(varIndex++, Integer.toString((isActive) ? 1 : 0));
            statement.bindString(varIndex++, DateHelper.formatISO8601(createdDtTm, false));
            statement.bindString(varIndex++, createdId);

            if (modifiedDtTm != null)
                statement.bindString(varIndex++, DateHelper.formatISO8601(modifiedDtTm, false));
            else
                statement.bindNull(varIndex++);

            if (modifiedId != null)
                statement.bindString(varIndex++, modifiedId);
            else
                statement.bindNull(varIndex++);

            if (rowHash != null)
                statement.bindString(varIndex++, rowHash);
            else
                statement.bindNull(varIndex++);

            if (rowHashProviderId != null)
                statement.bindString(varIndex++, rowHashProviderId);
            else
                statement.bindNull(varIndex++);

            statement.bindString(varIndex++, Integer.toString((isSystemDefined) ? 1 : 0));

            // executeInsert returns -1 when no row was written, and only that case maps to false
            // here; errors thrown while binding or executing are caught and logged below.
            long insertedId = statement.executeInsert();
            if (insertedId != -1)
                retval = true;
        }
        catch (Exception ex) {
            Log.e(TAG, "save failed", ex);
        }
        finally {
            // The statement is closed on every path, including after an exception.
            statement.close();
        }

        return retval;
    }

    private String PrimaryKeyWhereClause(String primaryKey) {
        String retString = "";
        // The key value is bound as the statement's first argument
        retString += "provider_specialty_id=? ";

        return retString;
    }

}
