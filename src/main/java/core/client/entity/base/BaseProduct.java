/*
 * Holds one row of the Product table as public fields and moves it to and from the database. read
 * loads a row by product id, save writes every column with INSERT OR REPLACE, and delete removes
 * the row matching the current productId. Create and update both route to save, so either one
 * inserts or overwrites depending only on whether the key already exists. Each operation uses the
 * passed database when one is given, so several calls can share one transaction, and otherwise
 * uses the default database from DBManager. Related rows are reached through cached Document and
 * Manufacturer lookups and through list queries that hand SQL, with the product id embedded as an
 * escaped literal, to the matching entity managers.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Document;
import core.client.entity.Manufacturer;
import core.client.entity.Prescription;
import core.client.entity.PrescriptionManager;
import core.client.entity.Presentation;
import core.client.entity.PresentationManager;
import core.client.entity.ProductPresentation;
import core.client.entity.ProductPresentationManager;
import core.client.entity.Sample;
import core.client.entity.SampleLimit;
import core.client.entity.SampleLimitManager;
import core.client.entity.SampleManager;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseProduct extends BaseEntity {
        /**
         * Table and column names shared by read, save and delete; the column constants are also
         * the keys read from each cursor row, so a rename here must match the schema.
         */
        public static final String TABLE_NAME = "Product";
        public static final String COLUMN_PRODUCTID = "product_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_VERSION = "version";
        public static final String COLUMN_LOGODOCUMENTID = "logo_document_id";
        public static final String COLUMN_THERAPEUTICAREACD = "therapeutic_area_cd";
        public static final String COLUMN_THERAPEUTICCLASSCD = "therapeutic_class_cd";
        public static final String COLUMN_EXTERNALID = "external_id";
        public static final String COLUMN_MANUFACTURERID = "manufacturer_id";
        public static final String COLUMN_CONSUMERSITEURL = "consumer_site_url";
        public static final String COLUMN_RXNORM = "rx_norm";
        public static final String COLUMN_ISREADYFOREDITING = "ready_for_editing_ind";
        public static final String COLUMN_OWNERID = "owner_id";
        public static final String COLUMN_ISACTIVE = "active_ind";
        public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
        public static final String COLUMN_CREATEDID = "created_id";
        public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
        public static final String COLUMN_MODIFIEDID = "modified_id";
        public static final String COLUMN_ROWHASH = "row_hash";
        public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
        public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
        
        private static final String TAG = BaseProduct.class.getSimpleName();


        /**
         * productId through isSystemDefined each map to one column; logoDocument and manufacturer
         * are caches filled by the getAssociated methods, and none of the last three fields is
         * written by save or set by read.
         */
        public String productId;
        public String name;
        public String description;
        public long version;
        public String logoDocumentId;
        public String therapeuticAreaCd;
        public String therapeuticClassCd;
        public String externalId;
        public String manufacturerId;
        public String consumerSiteUrl;
        public long rxNorm;
        public boolean isReadyForEditing;
        public String ownerId;
        public boolean isActive;
        public Date createdDtTm;
        public String createdId;
        public Date modifiedDtTm;
        public String modifiedId;
        public String rowHash;
        public String rowHashProviderId;
        public boolean isSystemDefined;
        public Document logoDocument;
        public Manufacturer manufacturer;
        public IUser userContext;

        /**
         * New products get a creation time of now and a fixed creator id, so save can store them
         * without setting those fields first; productId stays null until assigned.
         */
        public BaseProduct() {
            createdDtTm = new Date();
            createdId = "00000000-0000-0000-0000-000000000000";
            productId = null;
            createdId = "00000000-0000-0000-0000-000000000000";
        }

        /**
         * Unlike the no-argument constructor, this one leaves createdDtTm and createdId null; save
         * fills both in before writing.
         */
        public BaseProduct(String primaryKey) {
            this.productId = primaryKey;
        }

        public BaseProduct(BaseEntity data) {
            // Calling this() first sets the creation defaults, which initialize then overwrites
            // when data is a BaseProduct; for any other entity type the defaults remain.
            this();

            initialize(data);
        }

        // <summary>
        // This function allows you to retrieve the Document referred to via the LogoDocumentId
        // </summary>
        public Document getAssociatedLogoDocument(SQLiteDatabase database) {
            // The cached Document is reused only while its documentId still equals logoDocumentId,
            // and TextUtils.equals treats two nulls as equal. For example, after logoDocumentId
            // changes from A to B, the next call builds and reads a fresh Document. The boolean
            // from read is not checked, so the new object is cached and returned either way.
            if (logoDocument == null || !TextUtils.equals(logoDocument.documentId, logoDocumentId)) {
                logoDocument = new Document();
                logoDocument.documentId = logoDocumentId;
                logoDocument.read(null, database);
            }
            return logoDocument;
        }

        // <summary>
        // This function allows you to retrieve the Manufacturer referred to via the ManufacturerId
        // </summary>
        public Manufacturer getAssociatedManufacturer(SQLiteDatabase database) {
            // Same caching rule as the logo document, keyed on manufacturerId; the object is
            // cached and returned whatever read reports.
            if (manufacturer == null || !TextUtils.equals(manufacturer.manufacturerId, manufacturerId)) {
                manufacturer = new Manufacturer();
                manufacturer.manufacturerId = manufacturerId;
                manufacturer.read(null, database);
            }
            return manufacturer;
        }

        // <summary>
        // This function allows you to retrieve a list of ProductPresentations that are associated to this entity via ProductPresentation.ProductId
        // </summary>
        public List<ProductPresentation> productPresentationsByProductId(SQLiteDatabase database) {
            ProductPresentationManager mgr = new ProductPresentationManager();
            Class<ProductPresentation> c = ProductPresentation.class;
            // The product id is embedded as a quoted literal rather than bound, so
            // escapeSqlLiteral doubles its quotes: an id of ab'c becomes product_id = 'ab''c'. A
            // null productId formats as the text null, giving product_id = 'null'.
            String query = String.format("SELECT * FROM ProductPresentation WHERE %s", String.format("product_id = '%s'", escapeSqlLiteral(this.productId)));
            // Passing database through lets the manager read in the caller's transaction; whatever
            // the manager returns goes back unchanged.
            List<ProductPresentation> ret = mgr.readAll(c, query, database);
            return ret;
        }

        // <summary>
        // This function allows you to retrieve a list of Prescriptions that are associated to this entity via Prescription.ProductId
        // </summary>
        public List<Prescription> prescriptionsByProductId(SQLiteDatabase database) {
            PrescriptionManager mgr = new PrescriptionManager();
            Class<Prescription> c = Prescription.class;
            // Prescription rows for this product, queried the same way with the escaped id.
            String query = String.format("SELECT * FROM Prescription WHERE %s", String.format("product_id = '%s'", escapeSqlLiteral(this.productId)));
            List<Prescription> ret = mgr.readAll(c, query, database);
            return ret;
        }

        // <summary>
        // This function allows you to retrieve a list of Presentations that are associated to this entity via Presentation.ProductId
        // </summary>
        public List<Presentation> presentationsByProductId(SQLiteDatabase database) {
            PresentationManager mgr = new PresentationManager();
            Class<Presentation> c = Presentation.class;
            // Presentation rows filtered by product id; as with the other lookups, any quote in
            // the id is doubled before embedding.
            String query = String.format("SELECT * FROM Presentation WHERE %s", String.format("product_id = '%s'", escapeSqlLiteral(this.productId)));
            List<Presentation> ret = mgr.readAll(c, query, database);
            return ret;
        }

        // <summary>
        // This function allows you to retrieve a list of SampleLimits that are associated to this entity via SampleLimit.ProductId
        // </summary>
        public List<SampleLimit> sampleLimitsByProductId(SQLiteDatabase database) {
            SampleLimitManager mgr = new SampleLimitManager();
            Class<SampleLimit> c = SampleLimit.class;
            // SampleLimit rows for this product; the id is escaped and embedded as above.
            String query = String.format("SELECT * FROM SampleLimit WHERE %s", String.format("product_id = '%s'", escapeSqlLiteral(this.productId)));
            List<SampleLimit> ret = mgr.readAll(c, query, database);
            return ret;
        }

        // <summary>
        // This function allows you to retrieve a list of Samples that are associated to this entity via Sample.ProductId
        // </summary>
        public List<Sample> samplesByProductId(SQLiteDatabase database) {
            SampleManager mgr = new SampleManager();
            Class<Sample> c = Sample.class;
            // Same embedding of the escaped id as the other list lookups; the result is returned
            // as the manager gives it.
            String query = String.format("SELECT * FROM Sample WHERE %s", String.format("product_id = '%s'", escapeSqlLiteral(this.productId)));
            List<Sample> ret = mgr.readAll(c, query, database);
            return ret;
        }

        @Override
        public void initialize(BaseEntity entityData) {

            // Only column fields are copied, and only from another BaseProduct; cached
            // logoDocument, manufacturer and userContext stay as they were, and any other entity
            // type leaves this object unchanged.
            if (entityData instanceof BaseProduct) {
                BaseProduct data = (BaseProduct)entityData;
                this.productId = data.productId;
                this.name = data.name;
                this.description = data.description;
                this.version = data.version;
                this.logoDocumentId = data.logoDocumentId;
                this.therapeuticAreaCd = data.therapeuticAreaCd;
                this.therapeuticClassCd = data.therapeuticClassCd;
                this.externalId = data.externalId;
                this.manufacturerId = data.manufacturerId;
                this.consumerSiteUrl = data.consumerSiteUrl;
                this.rxNorm = data.rxNorm;
                this.isReadyForEditing = data.isReadyForEditing;
                this.ownerId = data.ownerId;
                this.isActive = data.isActive;
                // Date references are assigned, not copied, so both products share the same Date
                // objects afterwards.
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
         * Resets every column field to null, zero or false and leaves the cached related objects
         * and userContext in place. Because createdDtTm and createdId become null, a later save
         * will set them again to now and the default creator id.
         */
        public void clear() {

                productId = null;
                name = null;
                description = null;
                version = 0L;
                logoDocumentId = null;
                therapeuticAreaCd = null;
                therapeuticClassCd = null;
                externalId = null;
                manufacturerId = null;
                consumerSiteUrl = null;
                rxNorm = 0;
                isReadyForEditing = false;
                ownerId = null;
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
            // Delegates to save, whose INSERT OR REPLACE also overwrites an existing row with the
            // same key.
            return save(transactionDatabase);
        }

        @Override
        public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
            SQLiteDatabase database = transactionDatabase;
            boolean ret = false;
            Cursor cursor = null;
            try {
                // A null key falls back to this.productId, so read(null, db) reloads the current
                // product.
                if (primaryKey == null) {
                    primaryKey = this.productId;
                }
                if (database == null) {
                    database = DBManager.getDefaultDatabase();
                }

                // The key is bound through ? rather than embedded, so it needs no escaping here,
                // unlike in the list lookups and delete.
                String selectQuery = String.format("SELECT * FROM '%s' WHERE %s = ? ;", TABLE_NAME, COLUMN_PRODUCTID);
                List<String> qBinds = new ArrayList<String>();
                if (primaryKey != null) {
                    qBinds.add(primaryKey);
                }
                else if (this.productId != null) {
                    qBinds.add(this.productId);
                }

                cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
                // Only the first matching row is used; when none matches, ret stays false and the
                // fields keep their previous values.
                if (cursor.moveToFirst()) {
                    productId = cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCTID));
                    name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                    description = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
                    version = cursor.getLong(cursor.getColumnIndex(COLUMN_VERSION));
                    logoDocumentId = cursor.getString(cursor.getColumnIndex(COLUMN_LOGODOCUMENTID));
                    therapeuticAreaCd = cursor.getString(cursor.getColumnIndex(COLUMN_THERAPEUTICAREACD));
                    therapeuticClassCd = cursor.getString(cursor.getColumnIndex(COLUMN_THERAPEUTICCLASSCD));
                    externalId = cursor.getString(cursor.getColumnIndex(COLUMN_EXTERNALID));
                    manufacturerId = cursor.getString(cursor.getColumnIndex(COLUMN_MANUFACTURERID));
                    consumerSiteUrl = cursor.getString(cursor.getColumnIndex(COLUMN_CONSUMERSITEURL));
                    rxNorm = cursor.getLong(cursor.getColumnIndex(COLUMN_RXNORM));
                    // Indicator columns are stored as integers and turned back into booleans by
                    // testing for non-zero.
                    isReadyForEditing = (cursor.getInt(cursor.getColumnIndex(COLUMN_ISREADYFOREDITING)) != 0);
                    ownerId = cursor.getString(cursor.getColumnIndex(COLUMN_OWNERID));
                    isActive = (cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0);
                    // Stored as ISO 8601 text, the format that save writes through
                    // DateHelper.formatISO8601.
                    createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
                    createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
                    modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
                    modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
                    rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
                    rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                    isSystemDefined = (cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0);
                    ret = true;

                }
            }
            catch (Exception e) {
                // Any exception is logged and reported as false; fields assigned before it keep
                // their new values.
                Log.e(TAG, "read failed", e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            return ret;
        }

        @Override
        public boolean update(SQLiteDatabase transactionDatabase) {
            // Also routed through save, so updating a product whose row is missing inserts it
            // instead.
            return save(transactionDatabase);
        }

        @Override
        public boolean delete(SQLiteDatabase transactionDatabase) {
            SQLiteDatabase database = transactionDatabase;
            boolean ret = false;
            try {
                if (database == null) {
                    database = DBManager.getDefaultDatabase();
                }
                // The WHERE clause embeds the escaped productId as a literal instead of binding
                // it.
                String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", TABLE_NAME, PrimaryKeyWhereClause(this.productId));
                SQLiteStatement stmt = database.compileStatement(sqlStmt);
                try {
                    stmt.execute();
                    // Set once execute returns without throwing, so deleting a product with no
                    // matching row still reports true.
                    ret = true;
                } finally {
                    stmt.close();
                }
            }
            catch (Exception e) {
                Log.e(TAG, "delete failed", e);
            }
            return ret;
        }

        /**
         * Writes every column in one INSERT OR REPLACE, so the row is replaced whole rather than
         * merged: a null field overwrites any stored value with NULL.
         */
        public boolean save(SQLiteDatabase transactionDatabase) {
            boolean ret = false;

            // Filled only when missing, so a creation time and creator read from the database are
            // kept across saves.
            if (createdDtTm == null) {
                this.createdDtTm = new Date();
            }

            if (createdId == null) {
                this.createdId = "00000000-0000-0000-0000-000000000000";
            }


            SQLiteDatabase database = transactionDatabase;
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }

            // Column list and placeholders both number 21, and the bind indexes below follow the
            // same order as the format arguments; adding a column means updating the list, a
            // placeholder and the bind indexes together.
            String replaceString = "INSERT OR REPLACE INTO '%s' (%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            // compileStatement runs outside the try, so an exception there reaches the caller
            // instead of being logged and returned as false.
            SQLiteStatement stmt = database.compileStatement(String.format(replaceString,
                    TABLE_NAME,
                    COLUMN_PRODUCTID,
                    COLUMN_NAME,
                    COLUMN_DESCRIPTION,
                    COLUMN_VERSION,
                    COLUMN_LOGODOCUMENTID,
                    COLUMN_THERAPEUTICAREACD,
                    COLUMN_THERAPEUTICCLASSCD,
                    COLUMN_EXTERNALID,
                    COLUMN_MANUFACTURERID,
                    COLUMN_CONSUMERSITEURL,
                    COLUMN_RXNORM,
                    COLUMN_ISREADYFOREDITING,
                    COLUMN_OWNERID,
                    COLUMN_ISACTIVE,
                    COLUMN_CREATEDDTTM,
                    COLUMN_CREATEDID,
                    COLUMN_MODIFIEDDTTM,
                    COLUMN_MODIFIEDID,
                    COLUMN_ROWHASH,
                    COLUMN_ROWHASHPROVIDERID,
                    COLUMN_ISSYSTEMDEFINED
            ));
            try {
                stmt.bindString(1, this.productId);
                // Nullable text columns bind NULL when the field is null, so the row stores SQL
                // NULL rather than a string.
                if (this.name != null)
                    stmt.bindString(2, this.name);
                else
                    stmt.bindNull(2);
                if (this.description != null)
                    stmt.bindString(3, this.description);
                else
                    stmt.bindNull(3);
                // Numbers and flags are bound as text: version 7 is bound as the string 7, and a
                // true flag as 1, false as 0.
                stmt.bindString(4, Long.toString(this.version));
                if (this.logoDocumentId != null)
                    stmt.bindString(5, this.logoDocumentId);
                else
                    stmt.bindNull(5);
                if (this.therapeuticAreaCd != null)
                    stmt.bindString(6, this.therapeuticAreaCd);
                else
                    stmt.bindNull(6);
                if (this.therapeuticClassCd != null)
                    stmt.bindString(7, this.therapeuticClassCd);
                else
                    stmt.bindNull(7);
                if (this.externalId != null)
                    stmt.bindString(8, this.externalId);
                else
                    stmt.bindNull(8);
                if (this.manufacturerId != null)
                    stmt.bindString(9, this.manufacturerId);
                else
                    stmt.bindNull(9);
                if (this.consumerSiteUrl != null)
                    stmt.bindString(10, this.consumerSiteUrl);
                else
                    stmt.bindNull(10);
                stmt.bindString(11, Long.toString(this.rxNorm));
                stmt.bindString(12, Integer.toString((this.isReadyForEditing? 1: 0)));
                if (this.ownerId != null)
                    stmt.bindString(13, this.ownerId);
                else
                    stmt.bindNull(13);
                stmt.bindString(14, Integer.toString((this.isActive? 1: 0)));
                // createdDtTm and createdId need no null check because the defaults above were
                // applied first.
                stmt.bindString(15, DateHelper.formatISO8601(this.createdDtTm, false));
                stmt.bindString(16, this.createdId);
                if (this.modifiedDtTm != null)
                    stmt.bindString(17, DateHelper.formatISO8601(this.modifiedDtTm, false));
                else
                    stmt.bindNull(17);
                if (this.modifiedId != null)
                    stmt.bindString(18, this.modifiedId);
                else
                    stmt.bindNull(18);
                if (this.rowHash != null)
                    stmt.bindString(19, this.rowHash);
                else
                    stmt.bindNull(19);
                if (this.rowHashProviderId != null)
                    stmt.bindString(20, this.rowHashProviderId);
                else
                    stmt.bindNull(20);
                stmt.bindString(21, Integer.toString((this.isSystemDefined? 1: 0)));

                // executeInsert returns -1 on failure, so any other row id counts as success.
                if (stmt.executeInsert() != -1)
                    ret = true;

            }
            catch (Exception e) {
                Log.e(TAG, "save failed", e);
            } finally {
                // The compiled statement is closed whether binding and insert succeed or throw.
                stmt.close();
            }

            return ret;
        }

    private String PrimaryKeyWhereClause(String primaryKey)
    {
        String clause = "";
        // Builds, for example, product_id='ab''c' for the id ab'c; a null productId gives
        // product_id='null', the text null rather than SQL NULL.
        clause += String.format("%s='%s' ", COLUMN_PRODUCTID, this.productId != null? escapeSqlLiteral(this.productId): "null");
        return clause;
    }

    // Doubles single quotes so the value can be embedded in a quoted SQL literal; null passes through
    private static String escapeSqlLiteral(String value)
    {
        return value != null ? value.replace("'", "''") : null;
    }
}
