/*
 * Maps one row of the SampleLimit table to public fields and moves it to and from an SQLCipher
 * database. read fills the fields from the row whose sample_limit_id matches. save writes every
 * field with a single INSERT OR REPLACE, and create and update both call it. delete removes the
 * row by the current sampleLimitId. Dates are stored as ISO 8601 text through DateHelper and
 * booleans as 1 or 0, and each database method uses DBManager's default database when given null;
 * the getAssociated methods lazily load and cache the linked Participant, Product and Sample by
 * their IDs.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Participant;
import core.client.entity.Product;
import core.client.entity.Sample;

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
 * Entity for the SampleLimit table.
 */
public class BaseSampleLimit extends BaseEntity {
    /**
     * Table and column names that read, save and delete build their SQL from; the manager classes
     * spell the same column names as literals, so a rename must be made in both places.
     */
    public static final String TABLE_NAME = "SampleLimit";
    public static final String COLUMN_SAMPLELIMITID = "sample_limit_id";
    public static final String COLUMN_SAMPLELIMITTYPECD = "sample_limit_type_cd";
    public static final String COLUMN_PRODUCTID = "product_id";
    public static final String COLUMN_SAMPLEID = "sample_id";
    public static final String COLUMN_PARTICIPANTID = "participant_id";
    public static final String COLUMN_LIMITQTY = "limit_qty";
    public static final String COLUMN_DISBURSEDLIMITQTY = "disbursed_limit_qty";
    public static final String COLUMN_STARTDTTM = "start_dt_tm";
    public static final String COLUMN_ENDDTTM = "end_dt_tm";
    public static final String COLUMN_OWNERID = "owner_id";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

    private final static String TAG = BaseSampleLimit.class.getSimpleName();
    public String sampleLimitId;
    public String sampleLimitTypeCd;
    public String productId;
    public String sampleId;
    public String participantId;
    /**
     * Whole-number quantities; save binds each one as decimal text, so a limit of 25 is written as
     * "25".
     */
    public long limitQty;
    public long disbursedLimitQty;
    public Date startDtTm;
    public Date endDtTm;
    public String ownerId;
    /**
     * Stored in active_ind: save writes 1 or 0, and read treats any nonzero value as true.
     */
    public boolean isActive;
    public Date createdDtTm;
    public String createdId;
    public Date modifiedDtTm;
    public String modifiedId;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;
    /**
     * Cached related rows filled by the getAssociated methods; initialize and clear leave them as
     * they are, so they can belong to an earlier ID until the next getAssociated call compares
     * IDs.
     */
    public Product product;
    public Participant participant;
    public Sample sample;
    public IUser userContext;

    /**
     * Defaults for a new row: createdDtTm is the moment of construction and createdId a fixed
     * default ID, while the key stays null until the caller sets it.
     */
    public BaseSampleLimit() {
        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";
        sampleLimitId = null;
    }

    /**
     * Sets only the key and leaves createdDtTm and createdId null; save fills them in if they are
     * still null when the row is written.
     */
    public BaseSampleLimit(String primaryKey) {
        this.sampleLimitId = primaryKey;
    }

    /**
     * this() runs first, so the creation defaults remain whenever ws is not a BaseSampleLimit and
     * initialize copies nothing.
     */
    public BaseSampleLimit(BaseEntity ws) {
        this();
        initialize(ws);
    }

    /**
     * Reloads only when nothing is cached or the cached participant's ID differs from
     * participantId; TextUtils.equals treats two nulls as equal. Example: after participantId
     * changes from "A" to "B", the cached "A" object is replaced by a new one read for "B".
     */
    public Participant getAssociatedParticipant(SQLiteDatabase db) {
        if (this.participant == null || !TextUtils.equals(this.participant.participantId, this.participantId)) {
            this.participant = new Participant();
            this.participant.participantId = this.participantId;

            // The key is set on the new object and null is passed as the key argument; read's
            // boolean result is not checked, so the new object is cached and returned whatever
            // read reports.
            this.participant.read(null, db);
        }

        return this.participant;
    }

    /**
     * Same lazy caching as getAssociatedParticipant, keyed on productId and the cached product's
     * ID.
     */
    public Product getAssociatedProduct(SQLiteDatabase db) {
        if (this.product == null || !TextUtils.equals(this.product.productId, this.productId)) {
            this.product = new Product();
            this.product.productId = this.productId;

            this.product.read(null, db);
        }

        return this.product;
    }

    /**
     * Same lazy caching again, keyed on sampleId and the cached sample's ID.
     */
    public Sample getAssociatedSample(SQLiteDatabase db) {
        if (this.sample == null || !TextUtils.equals(this.sample.sampleId, this.sampleId)) {
            this.sample = new Sample();
            this.sample.sampleId = this.sampleId;

            this.sample.read(null, db);
        }

        return this.sample;
    }

    /**
     * Copies every column field from ws only when ws is a BaseSampleLimit; any other entity leaves
     * this object unchanged. The cached Product, Participant, Sample and userContext are not
     * copied.
     */
    @Override
    public void initialize(BaseEntity ws) {
        if (ws instanceof BaseSampleLimit) {
            BaseSampleLimit wsObj = (BaseSampleLimit) ws;

            this.sampleLimitId = wsObj.sampleLimitId;
            this.sampleLimitTypeCd = wsObj.sampleLimitTypeCd;
            this.productId = wsObj.productId;
            this.sampleId = wsObj.sampleId;
            this.participantId = wsObj.participantId;
            this.limitQty = wsObj.limitQty;
            this.disbursedLimitQty = wsObj.disbursedLimitQty;
            this.startDtTm = wsObj.startDtTm;
            this.endDtTm = wsObj.endDtTm;
            this.ownerId = wsObj.ownerId;
            this.isActive = wsObj.isActive;
            this.createdDtTm = wsObj.createdDtTm;
            this.createdId = wsObj.createdId;
            this.modifiedDtTm = wsObj.modifiedDtTm;
            this.modifiedId = wsObj.modifiedId;
            this.rowHash = wsObj.rowHash;
            this.rowHashProviderId = wsObj.rowHashProviderId;
            this.isSystemDefined = wsObj.isSystemDefined;
        }
    }

    /**
     * Resets column fields to null, 0 or false, including createdDtTm and createdId, which save
     * refills with defaults; the cached related objects and userContext are kept.
     */
    public void clear() {
        this.sampleLimitId = null;
        this.sampleLimitTypeCd = null;
        this.productId = null;
        this.sampleId = null;
        this.participantId = null;
        this.limitQty = 0;
        this.disbursedLimitQty = 0;
        this.startDtTm = null;
        this.endDtTm = null;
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
     * create and update both delegate to save, so either one inserts the row or replaces an
     * existing row that conflicts with it.
     */
    @Override
    public boolean create(SQLiteDatabase transactionDb) {
        return this.save(transactionDb);
    }

    /**
     * Returns true only when a matching row was found and all fields were read without an
     * exception; when no row matches, the fields keep their old values and false is returned.
     */
    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDb) {
        boolean rVal = false;
        SQLiteDatabase db = transactionDb;
        Cursor rs = null;

        try {
            // A null primaryKey means this object's own sampleLimitId. A null transactionDb means
            // the default database, which lets the call run outside a caller's transaction.
            primaryKey = (primaryKey == null) ? this.sampleLimitId : primaryKey;
            db = (transactionDb == null) ? DBManager.getDefaultDatabase() : db;

            // The key is passed as a bind argument for the single placeholder instead of being
            // spliced into the SQL text.
            String selectQuery = "SELECT * FROM '" + BaseSampleLimit.TABLE_NAME + "' WHERE " + BaseSampleLimit.COLUMN_SAMPLELIMITID + " = ? ;";

            List<String> qBinds = new ArrayList<String>();

            if (primaryKey != null)
                qBinds.add(primaryKey);
            else if (this.sampleLimitId != null)
                qBinds.add(this.sampleLimitId);

            rs = db.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

            // Only the first matching row is used. Any exception is logged and yields false,
            // possibly after some fields were already overwritten.
            if (rs.moveToFirst()) {
                this.sampleLimitId = rs.getString(rs.getColumnIndex(COLUMN_SAMPLELIMITID));
                this.sampleLimitTypeCd = rs.getString(rs.getColumnIndex(COLUMN_SAMPLELIMITTYPECD));
                this.productId = rs.getString(rs.getColumnIndex(COLUMN_PRODUCTID));
                this.sampleId = rs.getString(rs.getColumnIndex(COLUMN_SAMPLEID));
                this.participantId = rs.getString(rs.getColumnIndex(COLUMN_PARTICIPANTID));
                // Quantities come back as longs; the four date columns are parsed from ISO 8601
                // text with DateHelper, the same format save writes.
                this.limitQty = rs.getLong(rs.getColumnIndex(COLUMN_LIMITQTY));
                this.disbursedLimitQty = rs.getLong(rs.getColumnIndex(COLUMN_DISBURSEDLIMITQTY));
                //noinspection WrongConstant
                this.startDtTm = DateHelper.parseISO8601(rs.getString(rs.getColumnIndex(COLUMN_STARTDTTM)));
                //noinspection WrongConstant
                this.endDtTm = DateHelper.parseISO8601(rs.getString(rs.getColumnIndex(COLUMN_ENDDTTM)));
                this.ownerId = rs.getString(rs.getColumnIndex(COLUMN_OWNERID));
                // Any nonzero stored integer counts as true, so a stored 2 also reads as active.
                this.isActive = (rs.getInt(rs.getColumnIndex(COLUMN_ISACTIVE)) != 0);
                //noinspection WrongConstant
                this.createdDtTm = DateHelper.parseISO8601(rs.getString(rs.getColumnIndex(COLUMN_CREATEDDTTM)));
                this.createdId = rs.getString(rs.getColumnIndex(COLUMN_CREATEDID));
                //noinspection WrongConstant
                this.modifiedDtTm = DateHelper.parseISO8601(rs.getString(rs.getColumnIndex(COLUMN_MODIFIEDDTTM)));
                this.modifiedId = rs.getString(rs.getColumnIndex(COLUMN_MODIFIEDID));
                this.rowHash = rs.getString(rs.getColumnIndex(COLUMN_ROWHASH));
                this.rowHashProviderId = rs.getString(rs.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                this.isSystemDefined = (rs.getInt(rs.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0);

                rVal = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "read failed", e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (rs != null)
                rs.close();
        }

        return rVal;
    }

    @Override
    public boolean update(SQLiteDatabase transactionDb) {
        return this.save(transactionDb);
    }

    /**
     * Deletes by this object's current sampleLimitId. true means the statement ran without an
     * exception, not that a row was removed: a key with no matching row still returns true.
     */
    @Override
    public boolean delete(SQLiteDatabase transactionDb) {
        boolean rVal = false;
        SQLiteDatabase db = transactionDb;

        try {
            db = (transactionDb == null) ? DBManager.getDefaultDatabase() : db;

            // The key is inlined as a quoted literal; a key ab'c becomes the clause
            // sample_limit_id='ab''c'.
            String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", TABLE_NAME, this.PrimaryKeyWhereClause(this.sampleLimitId));

            SQLiteStatement stmt;
            stmt = db.compileStatement(sqlStmt);

            // The inner finally releases the compiled statement even when execute throws; the
            // outer catch then logs the error and rVal stays false.
            try {
                stmt.execute();
            } finally {
                stmt.close();
            }

            rVal = true;
        } catch (Exception e) {
            Log.e(TAG, "delete failed", e);
        }

        return rVal;
    }

    /**
     * Writes all eighteen columns in one INSERT OR REPLACE and returns true when executeInsert
     * reports a row ID other than -1. Any exception while binding or executing is logged and gives
     * false.
     */
    public boolean save(SQLiteDatabase transactionDb) {
        boolean rVal = false;

        // Creation stamps get defaults only when null, so a row read from the database keeps its
        // original creation time and creator when saved again.
        createdDtTm = this.createdDtTm != null ? this.createdDtTm : new Date();

        this.createdId = this.createdId != null ? this.createdId : "00000000-0000-0000-0000-000000000000";

        SQLiteDatabase db = transactionDb;
        db = (transactionDb == null) ? DBManager.getDefaultDatabase() : db;

        // Compiled before the try block, so an error here propagates to the caller instead of
        // being logged.
        SQLiteStatement stmt = db.compileStatement("INSERT OR REPLACE INTO '" + TABLE_NAME + "' (" +
                BaseSampleLimit.COLUMN_SAMPLELIMITID + ", " +
                BaseSampleLimit.COLUMN_SAMPLELIMITTYPECD + ", " +
                BaseSampleLimit.COLUMN_PRODUCTID + ", " +
                BaseSampleLimit.COLUMN_SAMPLEID + ", " +
                BaseSampleLimit.COLUMN_PARTICIPANTID + ", " +
                BaseSampleLimit.COLUMN_LIMITQTY + ", " +
                BaseSampleLimit.COLUMN_DISBURSEDLIMITQTY + ", " +
                BaseSampleLimit.COLUMN_STARTDTTM + ", " +
                BaseSampleLimit.COLUMN_ENDDTTM + ", " +
                BaseSampleLimit.COLUMN_OWNERID + ", " +
                BaseSampleLimit.COLUMN_ISACTIVE + ", " +
                BaseSampleLimit.COLUMN_CREATEDDTTM + ", " +
                BaseSampleLimit.COLUMN_CREATEDID + ", " +
                BaseSampleLimit.COLUMN_MODIFIEDDTTM + ", " +
                BaseSampleLimit.COLUMN_MODIFIEDID + ", " +
                BaseSampleLimit.COLUMN_ROWHASH + ", " +
                BaseSampleLimit.COLUMN_ROWHASHPROVIDERID + ", " +
                BaseSampleLimit.COLUMN_ISSYSTEMDEFINED + " ) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        try {
            // Optional columns are bound as SQL NULL when their field is null; dates are formatted
            // with DateHelper.formatISO8601 and booleans bound as 1 or 0.
            stmt.bindString(1, this.sampleLimitId);
            if (this.sampleLimitTypeCd != null) stmt.bindString(2, this.sampleLimitTypeCd);
            else stmt.bindNull(2);
            if (this.productId != null) stmt.bindString(3, this.productId);
            else stmt.bindNull(3);
            if (this.sampleId != null) stmt.bindString(4, this.sampleId);
            else stmt.bindNull(4);
            if (this.participantId != null) stmt.bindString(5, this.participantId);
            else stmt.bindNull(5);
            stmt.bindString(6, Long.toString(this.limitQty));
            stmt.bindString(7, Long.toString(this.disbursedLimitQty));
            if (this.startDtTm != null)
                stmt.bindString(8, DateHelper.formatISO8601(this.startDtTm, false));
            else stmt.bindNull(8);
            if (this.endDtTm != null)
                stmt.bindString(9, DateHelper.formatISO8601(this.endDtTm, false));
            else stmt.bindNull(9);
            if (this.ownerId != null) stmt.bindString(10, this.ownerId);
            else stmt.bindNull(10);
            stmt.bindString(11, Integer.toString((this.isActive ? 1 : 0)));
            // createdDtTm and createdId are bound without null checks because the defaults set at
            // the top of save make sure both have values.
            stmt.bindString(12, DateHelper.formatISO8601(this.createdDtTm, false));
            stmt.bindString(13, this.createdId);
            if (this.modifiedDtTm != null)
                stmt.bindString(14, DateHelper.formatISO8601(this.modifiedDtTm, false));
            else stmt.bindNull(14);
            if (this.modifiedId != null) stmt.bindString(15, this.modifiedId);
            else stmt.bindNull(15);
            if (this.rowHash != null) stmt.bindString(16, this.rowHash);
            else stmt.bindNull(16);
            if (this.rowHashProviderId != null) stmt.bindString(17, this.rowHashProviderId);
            else stmt.bindNull(17);
            stmt.bindString(18, Integer.toString((this.isSystemDefined ? 1 : 0)));

            long id = stmt.executeInsert();

            if (id != -1) {
                rVal = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "save failed", e);
        } finally {
            // The statement is closed whether the insert succeeded or threw.
            stmt.close();
        }

        return rVal;
    }


    /**
     * Builds the WHERE text that delete appends, in the form sample_limit_id='key' followed by a
     * space, taking the key from this.sampleLimitId.
     */
    private String PrimaryKeyWhereClause(String primaryKey) {
        String clause = "";

        // Single quotes are doubled so the key cannot break out of the SQL literal
        clause += String.format("%s='%s' ", BaseSampleLimit.COLUMN_SAMPLELIMITID, this.sampleLimitId != null ? this.sampleLimitId.replace("'", "''") : "null");

        return clause;
    }
}
