/*
 * Maps one row of the MessageTemplate table onto public fields and moves it between those fields
 * and an SQLCipher database. read fills the fields from the row keyed by messageTemplateId; create
 * and update both go through save, which writes every column with INSERT OR REPLACE; delete
 * removes by the same key. Each database method takes an optional open database so callers can
 * share one transaction, and falls back to DBManager.getDefaultDatabase when given null. Booleans
 * are stored as 1/0 and dates as ISO 8601 text through DateHelper. Related
 * ShareableContentFulfillmentMethod and Message rows are fetched on demand, and the template
 * Document is loaded lazily and cached.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Document;
import core.client.entity.Message;
import core.client.entity.MessageManager;
import core.client.entity.ShareableContentFulfillmentMethod;
import core.client.entity.ShareableContentFulfillmentMethodManager;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseMessageTemplate extends BaseEntity {

    /**
     * The COLUMN_ constants are shared by read, save and the manager's buildObject, so renaming a
     * column here changes all three; the SQL in read, the two lookup methods and
     * PrimaryKeyWhereClause spells message_template_id out literally instead.
     */
    public static final String TABLE_NAME = "MessageTemplate";
    public static final String COLUMN_MESSAGETEMPLATEID = "message_template_id";
    public static final String COLUMN_SUBJECTTEMPLATE = "subject_template";
    public static final String COLUMN_TEMPLATEDOCUMENTID = "template_document_id";
    public static final String COLUMN_COMMANDTEMPLATE = "command_template";
    public static final String COLUMN_MESSAGETEMPLATETYPECD = "message_template_type_cd";
    public static final String COLUMN_ENTITYTYPECD = "entity_type_cd";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ISMULTIITEMTEMPLATE = "multi_item_template_ind";
    public static final String COLUMN_SENDERSUBJECTTEMPLATE = "sender_subject_template";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
    public static final String COLUMN_OWNERID = "owner_id";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_TEMPLATEKEY = "template_key";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";

    private static final String TAG = BaseMessageTemplate.class.getSimpleName();


    public String messageTemplateId;
    public String subjectTemplate;
    public String templateDocumentId;
    public String commandTemplate;
    public String messageTemplateTypeCd;
    public String entityTypeCd;
    public String name;
    public boolean isMultiItemTemplate;
    public String senderSubjectTemplate;
    public boolean isSystemDefined;
    public String ownerId;
    public boolean isActive;
    public Date createdDtTm;
    public String createdId;
    public Date modifiedDtTm;
    public String modifiedId;
    public String templateKey;
    public String rowHash;
    public String rowHashProviderId;

    public IUser userContext;

    /**
     * Cache filled by getAssociatedTemplateDocument; save does not write it, initialize does not
     * copy it and clear does not reset it.
     */
    public Document templateDocument;


    /**
     * Presets createdDtTm to the current time and sets createdId and messageTemplateTypeCd to a
     * fixed id string, so save, which binds both with no null branch, has values for them;
     * messageTemplateId is left null.
     */
    public BaseMessageTemplate() {
        super();

        this.createdDtTm = new java.util.Date();
        this.createdId = "00000000-0000-0000-0000-000000000000";
        this.messageTemplateId = null;
        this.messageTemplateTypeCd = "00000000-0000-0000-0000-000000000000";
        this.createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Does not chain to the no-argument constructor, so createdDtTm, createdId and
     * messageTemplateTypeCd stay null; save later fills createdDtTm and createdId but not
     * messageTemplateTypeCd.
     */
    public BaseMessageTemplate(String id) {
        this.messageTemplateId = id;
    }

    /**
     * The defaults are applied first and initialize overwrites them only when the argument is a
     * BaseMessageTemplate; any other entity leaves the defaults in place.
     */
    public BaseMessageTemplate(BaseEntity BaseEntity) {
        this();//run constructor
        this.initialize(BaseEntity);
    }

    /**
     * Reloads only when nothing is cached or the cached documentId differs from
     * templateDocumentId; TextUtils.equals treats two nulls as equal, so a null templateDocumentId
     * with a cached null documentId reuses the cache. For example, after templateDocumentId
     * changes from A to B, the next call builds a fresh Document with id B and reads it with the
     * caller's database. The document is returned in whatever state read leaves it.
     */
    public Document getAssociatedTemplateDocument(SQLiteDatabase transactionDatabase)
    {
       if ((templateDocument == null) || (!TextUtils.equals(templateDocument.documentId, this.templateDocumentId))) {
            {
                templateDocument = new Document();
                templateDocument.documentId = this.templateDocumentId;

                templateDocument.read(null, transactionDatabase);
            }
        }

        return templateDocument;
    }

    /**
     * The WHERE clause is built as text with quotes doubled by escapeSql, so an id such as ab'c
     * becomes message_template_id = 'ab''c'. If messageTemplateId is null, String.format prints
     * null and the clause compares against the literal text 'null'. The result and its failure
     * behaviour come from ShareableContentFulfillmentMethodManager.readAll.
     */
    public List<ShareableContentFulfillmentMethod> shareableContentFulfillmentMethodsByMessageTemplateId(SQLiteDatabase transactionDatabase) {
        ShareableContentFulfillmentMethodManager mgr = new ShareableContentFulfillmentMethodManager();
        Class<ShareableContentFulfillmentMethod> c = ShareableContentFulfillmentMethod.class;
        String query = String.format("SELECT * FROM ShareableContentFulfillmentMethod WHERE %s", String.format("message_template_id = '%s'", escapeSql(this.messageTemplateId)));

        List<ShareableContentFulfillmentMethod> ret = mgr.readAll(c, query, transactionDatabase);

        return ret;
    }

    /**
     * Same lookup against the Message table, delegating to MessageManager.readAll with the same
     * quoting of messageTemplateId.
     */
    public List<Message> messagesByMessageTemplateId(SQLiteDatabase transactionDatabase) {
        MessageManager mgr = new MessageManager();
        Class<Message> c = Message.class;
        String query = String.format("SELECT * FROM Message WHERE %s", String.format("message_template_id = '%s'", escapeSql(this.messageTemplateId)));

        List<Message> ret = mgr.readAll(c, query, transactionDatabase);

        return ret;
    }

    /**
     * Copies every persisted field from another BaseMessageTemplate; the Date fields end up
     * sharing the same objects, and userContext and templateDocument are not copied. An entity of
     * any other type is ignored without error.
     */
    @Override
    public void initialize(BaseEntity entityData) {
        if (entityData instanceof BaseMessageTemplate) {
            BaseMessageTemplate data = (BaseMessageTemplate) entityData;
            this.messageTemplateId = data.messageTemplateId;
            this.subjectTemplate = data.subjectTemplate;
            this.templateDocumentId = data.templateDocumentId;
            this.commandTemplate = data.commandTemplate;
            this.messageTemplateTypeCd = data.messageTemplateTypeCd;
            this.entityTypeCd = data.entityTypeCd;
            this.name = data.name;
            this.isMultiItemTemplate = data.isMultiItemTemplate;
            this.senderSubjectTemplate = data.senderSubjectTemplate;
            this.isSystemDefined = data.isSystemDefined;
            this.ownerId = data.ownerId;
            this.isActive = data.isActive;
            this.createdDtTm = data.createdDtTm;
            this.createdId = data.createdId;
            this.modifiedDtTm = data.modifiedDtTm;
            this.modifiedId = data.modifiedId;
            this.templateKey = data.templateKey;
            this.rowHash = data.rowHash;
            this.rowHashProviderId = data.rowHashProviderId;
        }
    }

    /**
     * Resets the persisted fields to null or false, including the createdDtTm and createdId
     * defaults, which save restores; userContext and templateDocument keep their values.
     */
    public void clear() {
        this.messageTemplateId = null;
        this.subjectTemplate = null;
        this.templateDocumentId = null;
        this.commandTemplate = null;
        this.messageTemplateTypeCd = null;
        this.entityTypeCd = null;
        this.name = null;
        this.isMultiItemTemplate = false;
        this.senderSubjectTemplate = null;
        this.isSystemDefined = false;
        this.ownerId = null;
        this.isActive = false;
        this.createdDtTm = null;
        this.createdId = null;
        this.modifiedDtTm = null;
        this.modifiedId = null;
        this.templateKey = null;
        this.rowHash = null;
        this.rowHashProviderId = null;
    }

    /**
     * create and update both call save, so because of INSERT OR REPLACE neither checks whether a
     * row already exists.
     */
    @Override
    public boolean create(SQLiteDatabase transactionDatabase) {
        return save(transactionDatabase);
    }

    /**
     * Returns true only when a row is found; when nothing matches, the fields keep their previous
     * values.
     */
    @Override
    public boolean read(String optionalPrimaryKeyOverride, SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        Cursor cursor = null;

        SQLiteDatabase database = transactionDatabase;

        try {
            // An explicit key takes precedence over messageTemplateId.
            String value = optionalPrimaryKeyOverride;
            if (value == null) {
                value = this.messageTemplateId;
            }

            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }

            // SQLite accepts the single-quoted table name as an identifier here; the key is passed
            // as a bound parameter and is not spliced into the text.
            String selectQuery = "SELECT * FROM '" + BaseMessageTemplate.TABLE_NAME + "' WHERE message_template_id = ? ;";

            //Build the Query Binds
            List<String> qBinds = new ArrayList<>();
            if (value != null) {
                qBinds.add(value);
            } else {
                if (this.messageTemplateId != null) {
                    qBinds.add(this.messageTemplateId);
                }
            }

            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

            // Only the first row is used. getColumnIndex returns -1 for a missing column, and the
            // resulting cursor exception jumps to the catch after some fields have already been
            // overwritten, so a false return does not mean the object is unchanged.
            if (cursor.moveToFirst()) {
                this.messageTemplateId = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_MESSAGETEMPLATEID));
                this.subjectTemplate = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_SUBJECTTEMPLATE));
                this.templateDocumentId = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_TEMPLATEDOCUMENTID));
                this.commandTemplate = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_COMMANDTEMPLATE));
                this.messageTemplateTypeCd = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_MESSAGETEMPLATETYPECD));
                this.entityTypeCd = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_ENTITYTYPECD));
                this.name = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_NAME));
                this.isMultiItemTemplate = (0 != cursor.getInt(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_ISMULTIITEMTEMPLATE)));
                this.senderSubjectTemplate = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_SENDERSUBJECTTEMPLATE));
                this.isSystemDefined = (0 != cursor.getInt(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_ISSYSTEMDEFINED)));
                this.ownerId = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_OWNERID));
                this.isActive = (0 != cursor.getInt(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_ISACTIVE)));
                // Dates are parsed from the text that save writes with DateHelper.formatISO8601,
                // and flags above are true for any nonzero value.
                this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_CREATEDDTTM)));
                this.createdId = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_CREATEDID));
                this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_MODIFIEDDTTM)));
                this.modifiedId = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_MODIFIEDID));
                this.templateKey = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_TEMPLATEKEY));
                this.rowHash = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_ROWHASH));
                this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_ROWHASHPROVIDERID));

                ret = true;
            }

        } catch (Exception ex) {
            Log.e(TAG, "read failed", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return ret;
    }

    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {
        return save(transactionDatabase);
    }

    /**
     * Returns true once the DELETE runs, even if no row matched; it returns false only when
     * getting the database, compiling or executing throws.
     */
    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {
        boolean ret = false;

        SQLiteDatabase database = transactionDatabase;

        try {
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }

            // The key is spliced into the SQL text through PrimaryKeyWhereClause rather than
            // bound, so it depends on escapeSql's quote doubling; a null id becomes the comparison
            // message_template_id='null'.
            String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", BaseMessageTemplate.TABLE_NAME, PrimaryKeyWhereClause(this.messageTemplateId));
            SQLiteStatement stmt = database.compileStatement(sqlStmt);

            try {
                stmt.execute();
            } finally {
                // The inner finally releases the statement even when execute throws, before the
                // outer catch logs the exception.
                stmt.close();
            }
            ret = true;
        } catch (Exception ex) {
            Log.e(TAG, "delete failed", ex);
        }


        return ret;
    }

    /**
     * Writes all nineteen columns in one statement, so a field left null overwrites any stored
     * value in its nullable column.
     */
    public boolean save(SQLiteDatabase transactionDatabase) {
        boolean ret = false;

        // Fills the two creation defaults when they are null, for example after clear or the
        // id-only constructor, because both are bound below with bindString.
        if (createdDtTm == null) {
            createdDtTm = new java.util.Date();
        }//if this new let's settup some defaults.
        if (createdId == null) {
            createdId = "00000000-0000-0000-0000-000000000000";
        }


        SQLiteDatabase database = transactionDatabase;

        if (database == null) {
            database = DBManager.getDefaultDatabase();
        }

        // compileStatement sits outside the try, so a failure to compile, for instance a missing
        // table, propagates to the caller instead of producing false.
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO '" + BaseMessageTemplate.TABLE_NAME + "' (" + COLUMN_MESSAGETEMPLATEID + ", " + COLUMN_SUBJECTTEMPLATE + ", " + COLUMN_TEMPLATEDOCUMENTID + ", " + COLUMN_COMMANDTEMPLATE + ", " + COLUMN_MESSAGETEMPLATETYPECD + ", " + COLUMN_ENTITYTYPECD + ", " + COLUMN_NAME + ", " + COLUMN_ISMULTIITEMTEMPLATE + ", " + COLUMN_SENDERSUBJECTTEMPLATE + ", " + COLUMN_ISSYSTEMDEFINED + ", " + COLUMN_OWNERID + ", " + COLUMN_ISACTIVE + ", " + COLUMN_CREATEDDTTM + ", " + COLUMN_CREATEDID + ", " + COLUMN_MODIFIEDDTTM + ", " + COLUMN_MODIFIEDID + ", " + COLUMN_TEMPLATEKEY + ", " + COLUMN_ROWHASH + ", " + COLUMN_ROWHASHPROVIDERID + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {
            // Positions 1, 5, 7, 13, 14 and 17 are bound without a null branch, while every other
            // nullable field binds SQL NULL; any exception while binding or executing is logged
            // and save returns false.
            stmt.bindString(1, this.messageTemplateId);
            if (this.subjectTemplate != null) {
                stmt.bindString(2, this.subjectTemplate);
            } else {
                stmt.bindNull(2);
            }
            if (this.templateDocumentId != null) {
                stmt.bindString(3, this.templateDocumentId);
            } else {
                stmt.bindNull(3);
            }
            if (this.commandTemplate != null) {
                stmt.bindString(4, this.commandTemplate);
            } else {
                stmt.bindNull(4);
            }
            stmt.bindString(5, this.messageTemplateTypeCd);
            if (this.entityTypeCd != null) {
                stmt.bindString(6, this.entityTypeCd);
            } else {
                stmt.bindNull(6);
            }
            stmt.bindString(7, this.name);
            // Booleans are written as the strings 1 or 0, which read turns back into booleans with
            // getInt.
            stmt.bindString(8, Integer.toString(this.isMultiItemTemplate == true ? 1 : 0));
            if (this.senderSubjectTemplate != null) {
                stmt.bindString(9, this.senderSubjectTemplate);
            } else {
                stmt.bindNull(9);
            }
            stmt.bindString(10, Integer.toString(this.isSystemDefined == true ? 1 : 0));
            if (this.ownerId != null) {
                stmt.bindString(11, this.ownerId);
            } else {
                stmt.bindNull(11);
            }
            stmt.bindString(12, Integer.toString(this.isActive == true ? 1 : 0));
            stmt.bindString(13, DateHelper.formatISO8601(this.createdDtTm, false));
            stmt.bindString(14, this.createdId);
            if (this.modifiedDtTm != null) {
                stmt.bindString(15, DateHelper.formatISO8601(this.modifiedDtTm, false));
            } else {
                stmt.bindNull(15);
            }
            if (this.modifiedId != null) {
                stmt.bindString(16, this.modifiedId);
            } else {
                stmt.bindNull(16);
            }
            stmt.bindString(17, this.templateKey);
            if (this.rowHash != null) {
                stmt.bindString(18, this.rowHash);
            } else {
                stmt.bindNull(18);
            }
            if (this.rowHashProviderId != null) {
                stmt.bindString(19, this.rowHashProviderId);
            } else {
                stmt.bindNull(19);
            }


            // executeInsert returns the new row id, or -1 when the insert fails.
            long execInsertResult = stmt.executeInsert();

            if (execInsertResult != -1) {
                ret = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "save failed", ex);
        } finally {
            stmt.close();
        }

        return ret;
    }

    /**
     * Builds the clause from messageTemplateId with a trailing space; for the id a'b it yields
     * message_template_id='a''b' .
     */
    private String PrimaryKeyWhereClause(String PKOverride) {
        String ret = "";
        ret += String.format("message_template_id='%s' ", (this.messageTemplateId != null ? escapeSql(this.messageTemplateId) : "null"));
        return ret;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

}
