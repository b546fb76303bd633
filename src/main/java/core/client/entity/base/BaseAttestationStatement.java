/*
 * Maps one row of the AttestationStatement table to public fields and back, using SQLCipher on the
 * given transaction database or, when none is passed, the default one from DBManager. read fills
 * the fields from the row matching attestationStatementId, delete removes that row, and create and
 * update both go through save, which writes every column with a single INSERT OR REPLACE. Failures
 * during querying, binding and execution are logged and reported as a false return rather than
 * thrown. Booleans are stored as 1 or 0 and dates as ISO-8601 text, so read and save must stay in
 * step with each other and with the column constants.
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

public class BaseAttestationStatement extends BaseEntity {
    /**
     * Log tag for the read, delete and save failure messages.
     */
    private static final String TAG = BaseAttestationStatement.class.getSimpleName();
    /// <summary>
    /// The table name for the AttestationStatement local store
    /// </summary>
    public static final String TABLE_NAME = "AttestationStatement";
    /// <summary>
    /// Column definition
    /// </summary>
    public static final String COLUMN_ATTESTATIONSTATEMENTID = "attestation_statement_id";
    /**
     * These constants also fix the column order of the INSERT in save, whose placeholders 1
     * through 17 are bound in this same order.
     */
    public static final String COLUMN_ENTITYTYPECD = "entity_type_cd";
    public static final String COLUMN_ENTITYID = "entity_id";
    public static final String COLUMN_ATTESTATIONSTATEMENTTYPECD = "attestation_statement_type_cd";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_STATEMENT = "statement";
    public static final String COLUMN_ISACKNOWLEDGEMENTREQUIRED = "acknowledgement_required_ind";
    public static final String COLUMN_ISSIGNATUREREQUIRED = "signature_required_ind";
    public static final String COLUMN_OWNERID = "owner_id";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

    /**
     * Fields mirror the columns one to one; save writes null string fields as SQL NULL, except
     * attestationStatementId and createdId, which are bound as strings.
     */
    public String attestationStatementId;
    public String entityTypeCd;
    public String entityId;
    public String attestationStatementTypeCd;
    public String title;
    public String statement;
    /**
     * Flags are stored as 1 or 0 and read back as true for any nonzero value.
     */
    public boolean isAcknowledgementRequired;
    public boolean isSignatureRequired;
    public String ownerId;
    public boolean isActive;
    /**
     * Creation time and creator id get defaults from the no-argument constructor, and again from
     * save when they are still null.
     */
    public Date createdDtTm;
    public String createdId;

    public Date modifiedDtTm;
    public String modifiedId;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;
    /**
     * Not read, written, copied or cleared by any method in this class.
     */
    public IUser userContext;

    /**
     * The manager's reflective construction goes through this constructor, and the row values then
     * overwrite these defaults; the key starts null.
     */
    public BaseAttestationStatement(){
        super();
        this.createdDtTm = new Date();
        this.createdId = ("00000000-0000-0000-0000-000000000000");
        this.attestationStatementId = null;
        this.createdId = ("00000000-0000-0000-0000-000000000000");
    }

    /**
     * Does not chain to the no-argument constructor, so createdDtTm and createdId start null; save
     * fills them in if they are still null when the row is written.
     */
    public BaseAttestationStatement(String id){
        this.attestationStatementId = id;
    }

    /**
     * Applies the creation defaults first, so if copy is not a BaseAttestationStatement,
     * initialize changes nothing and those defaults remain.
     */
    public BaseAttestationStatement(BaseEntity copy){
        this();
        this.initialize(copy);
    }

    /**
     * Assigns field by field, so createdDtTm and modifiedDtTm end up as the same Date objects as
     * in data, and changing one in place changes the other.
     */
    @Override
    public void initialize(BaseEntity data) {
        if(data instanceof BaseAttestationStatement){
            BaseAttestationStatement obj = (BaseAttestationStatement) data;
            this.attestationStatementId = obj.attestationStatementId;
            this.entityTypeCd = obj.entityTypeCd;
            this.entityId = obj.entityId;
            this.attestationStatementTypeCd = obj.attestationStatementTypeCd;
            this.title = obj.title;
            this.statement = obj.statement;
            this.isAcknowledgementRequired = obj.isAcknowledgementRequired;
            this.isSignatureRequired = obj.isSignatureRequired;
            this.ownerId = obj.ownerId;
            this.isActive = obj.isActive;
            this.createdDtTm = obj.createdDtTm;
            this.createdId = obj.createdId;
            this.modifiedDtTm = obj.modifiedDtTm;
            this.modifiedId = obj.modifiedId;
            this.rowHash = obj.rowHash;
            this.rowHashProviderId = obj.rowHashProviderId;
            this.isSystemDefined = obj.isSystemDefined;

        }
    }

    /**
     * Resets persisted fields to null or false, including the creation fields that save would
     * default again on the next write.
     */
    public void clear() {
        this.attestationStatementId = null;
        this.entityTypeCd = null;
        this.entityId = null;
        this.attestationStatementTypeCd = null;
        this.title = null;
        this.statement = null;
        this.isAcknowledgementRequired = false;
        this.isSignatureRequired = false;
        this.ownerId = null;
        this.isActive = false;
        this.createdDtTm = null;
        this.createdId = null;
        this.modifiedDtTm = null;
        this.modifiedId = null;
        this.rowHash = null;
        this.rowHashProviderId = null;
        this.isSystemDefined = false;
    }

    /**
     * Same path as update: save's INSERT OR REPLACE either adds the row or replaces one that
     * conflicts with it on a unique or primary key.
     */
    @Override
    public boolean create(SQLiteDatabase transactionDatabase) {
        return save(transactionDatabase);
    }

    /**
     * Looks up one row by key and, when found, overwrites every persisted field from it; when no
     * row matches, the fields keep their values and false is returned.
     */
    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        Cursor c = null;
        SQLiteDatabase db = transactionDatabase;
        try {
            // A null argument means the object's own key is used.
            if (primaryKey == null)
                primaryKey = this.attestationStatementId;
            if (db == null)
                db = DBManager.getDefaultDatabase();
            // The table name is formatted into the SQL, but the key value is passed as a bind
            // argument.
            String selectQuery = String.format("SELECT * FROM '%s' WHERE %s = ? ;", BaseAttestationStatement.TABLE_NAME, BaseAttestationStatement.COLUMN_ATTESTATIONSTATEMENTID);
            List<String> qBinds = new ArrayList<String>();
            if (primaryKey != null)
                qBinds.add(primaryKey);
            else if (this.attestationStatementId != null)
                qBinds.add(this.attestationStatementId);
            c = db.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
            // Only the first row is used; ret becomes true only after all columns are copied, so
            // an exception midway returns false with some fields already overwritten.
            if (c.moveToFirst()) {
                this.attestationStatementId = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_ATTESTATIONSTATEMENTID));
                this.entityTypeCd = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_ENTITYTYPECD));
                this.entityId = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_ENTITYID));
                this.attestationStatementTypeCd = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_ATTESTATIONSTATEMENTTYPECD));
                this.title = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_TITLE));
                this.statement = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_STATEMENT));
                this.isAcknowledgementRequired = c.getInt(c.getColumnIndex(BaseAttestationStatement.COLUMN_ISACKNOWLEDGEMENTREQUIRED)) != 0;
                this.isSignatureRequired = c.getInt(c.getColumnIndex(BaseAttestationStatement.COLUMN_ISSIGNATUREREQUIRED)) != 0;
                this.ownerId = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_OWNERID));
                this.isActive = c.getInt(c.getColumnIndex(BaseAttestationStatement.COLUMN_ISACTIVE)) != 0;
                // Dates are parsed back from the ISO-8601 text that save writes.
                this.createdDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_CREATEDDTTM)));
                this.createdId = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_CREATEDID));
                this.modifiedDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_MODIFIEDDTTM)));
                this.modifiedId = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_MODIFIEDID));
                this.rowHash = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_ROWHASH));
                this.rowHashProviderId = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_ROWHASHPROVIDERID));
                this.isSystemDefined = c.getInt(c.getColumnIndex(BaseAttestationStatement.COLUMN_ISSYSTEMDEFINED)) != 0;

                ret = true;

            }

        } catch (Exception ex) {
            Log.e(TAG, "read failed", ex);
        } finally {
            // The cursor is closed whether the read found a row, found nothing or threw.
            if (c != null) {
                c.close();
            }
        }

        return ret;
    }

    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {
        return save(transactionDatabase);
    }

    /**
     * Returns true once the DELETE runs, even if no row matched; false only when an exception was
     * logged.
     */
    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        SQLiteDatabase db = transactionDatabase;
        SQLiteStatement stmt = null;
        try {
            if (db == null)
                db = DBManager.getDefaultDatabase();
            // The where clause is the key column with one placeholder, bound at position 1 just
            // below.
            String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", BaseAttestationStatement.TABLE_NAME, PrimaryKeyWhereClause(this.attestationStatementId));
            stmt = db.compileStatement(sqlStmt);
            // With a null key the text null is bound, which matches only a row whose key is that
            // literal text.
            stmt.bindString(1, (this.attestationStatementId != null ? this.attestationStatementId : "null"));
            stmt.execute();
            ret = true;
        } catch (Exception ex) {
            Log.e(TAG, "delete failed", ex);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return ret;
    }

    /**
     * Writes all 17 columns in one statement and returns true only when executeInsert reports a
     * row.
     */
    public boolean save(SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        // Creation fields are filled in if still null, for example for objects made with the id
        // constructor or after clear.
        if (this.createdDtTm == null)
            this.createdDtTm = new Date();
        if (this.createdId == null)
            this.createdId = ("00000000-0000-0000-0000-000000000000");
        SQLiteDatabase db = transactionDatabase;

        // Getting the database and compiling the statement happen before the try, so an exception
        // from these steps reaches the caller instead of being logged.
        if (db == null)
            db = DBManager.getDefaultDatabase();
        String sqlStmt = String.format("INSERT OR REPLACE INTO '%s' (%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", BaseAttestationStatement.TABLE_NAME, BaseAttestationStatement.COLUMN_ATTESTATIONSTATEMENTID, BaseAttestationStatement.COLUMN_ENTITYTYPECD, BaseAttestationStatement.COLUMN_ENTITYID, BaseAttestationStatement.COLUMN_ATTESTATIONSTATEMENTTYPECD, BaseAttestationStatement.COLUMN_TITLE, BaseAttestationStatement.COLUMN_STATEMENT, BaseAttestationStatement.COLUMN_ISACKNOWLEDGEMENTREQUIRED, BaseAttestationStatement.COLUMN_ISSIGNATUREREQUIRED, BaseAttestationStatement.COLUMN_OWNERID, BaseAttestationStatement.COLUMN_ISACTIVE, BaseAttestationStatement.COLUMN_CREATEDDTTM, BaseAttestationStatement.COLUMN_CREATEDID, BaseAttestationStatement.COLUMN_MODIFIEDDTTM, BaseAttestationStatement.COLUMN_MODIFIEDID, BaseAttestationStatement.COLUMN_ROWHASH, BaseAttestationStatement.COLUMN_ROWHASHPROVIDERID, BaseAttestationStatement.COLUMN_ISSYSTEMDEFINED );
        SQLiteStatement stmt = db.compileStatement(sqlStmt);
        try {
            stmt.bindString(1, this.attestationStatementId);
            // Optional text columns are bound as SQL NULL when the field is null.
            if (this.entityTypeCd != null)
                stmt.bindString(2, this.entityTypeCd);
            else
                stmt.bindNull(2);

            if (this.entityId != null)
                stmt.bindString(3, this.entityId);
            else
                stmt.bindNull(3);

            if (this.attestationStatementTypeCd != null)
                stmt.bindString(4, this.attestationStatementTypeCd);
            else
                stmt.bindNull(4);

            if (this.title != null)
                stmt.bindString(5, this.title);
            else
                stmt.bindNull(5);

            if (this.statement != null)
                stmt.bindString(6, this.statement);
            else
                stmt.bindNull(6);

            // Flags are bound as the text 1 or 0; for example isAcknowledgementRequired true binds
            // 1, which read turns back into true through getInt.
            stmt.bindString(7, Integer.toString(this.isAcknowledgementRequired ? 1 : 0));
            stmt.bindString(8, Integer.toString(this.isSignatureRequired ? 1 : 0));

            if (this.ownerId != null)
                stmt.bindString(9, this.ownerId);
            else
                stmt.bindNull(9);

            stmt.bindString(10, Integer.toString(this.isActive ? 1 : 0));
            // createdDtTm cannot be null here because of the defaulting at the top of save.
            stmt.bindString(11, DateHelper.formatISO8601(this.createdDtTm, false));
            stmt.bindString(12, this.createdId);

            if (this.modifiedDtTm != null)
                stmt.bindString(13, DateHelper.formatISO8601(this.modifiedDtTm, false));
            else
                stmt.bindNull(13);

            if (this.modifiedId != null)
                stmt.bindString(14, this.modifiedId);
            else
                stmt.bindNull(14);

            if (this.rowHash != null)
                stmt.bindString(15, this.rowHash);
            else
                stmt.bindNull(15);

            if (this.rowHashProviderId != null)
                stmt.bindString(16, this.rowHashProviderId);
            else
                stmt.bindNull(16);

            stmt.bindString(17, Integer.toString(this.isSystemDefined ? 1 : 0));
            // executeInsert returns -1 when no row was written, which leaves ret false.
            long rowId = stmt.executeInsert();
            if (rowId != -1) {
                ret = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "save failed", ex);
        } finally {
            // stmt is non-null here because it was compiled before the try began.
            stmt.close();
        }
        return ret;
    }

    // The key value is bound as the statement's first parameter by the caller
    private String PrimaryKeyWhereClause(String primaryKey) {
        // Produces the key column compared to one placeholder, for example
        // attestation_statement_id = ? with a trailing space.
        String ret = "";
        ret += String.format("%s = ? ", BaseAttestationStatement.COLUMN_ATTESTATIONSTATEMENTID);
        return ret;
    }
}
