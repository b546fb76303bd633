/*
 * Maps one row of the ProductPresentation table, which pairs a product id with a presentation id,
 * onto public fields, and reads, writes and deletes that row. read fills the fields from a SELECT
 * by primary key, and save writes every field back with INSERT OR REPLACE; create and update both
 * just call save. delete removes the row by building its key into a SQL literal. The getAssociated
 * methods load and cache the linked Presentation and Product, and they reload when the stored id
 * changes. Each database method uses the database it is passed, or the default one when given
 * null.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Presentation;
import core.client.entity.Product;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseProductPresentation extends BaseEntity {

    static public final String TABLE_NAME = "ProductPresentation";
    static public final String COLUMN_PRODUCTPRESENTATIONID = "product_presentation_id";
    static public final String COLUMN_PRODUCTID = "product_id";
    static public final String COLUMN_PRESENTATIONID = "presentation_id";
    static public final String COLUMN_ISACTIVE = "active_ind";
    static public final String COLUMN_CREATEDDTTM = "created_dt_tm";
    static public final String COLUMN_CREATEDID = "created_id";
    static public final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    static public final String COLUMN_MODIFIEDID = "modified_id";
    static public final String COLUMN_ROWHASH = "row_hash";
    static public final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    static public final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

    private static final String TAG = BaseProductPresentation.class.getSimpleName();

    public String productPresentationId;
    public String productId;
    public String presentationId;
    public boolean isActive ;
    public Date createdDtTm ;
    public String createdId;
    public Date modifiedDtTm ;
    public String modifiedId ;
    public String rowHash ;
    public String rowHashProviderId ;
    public boolean isSystemDefined ;
    public IUser userContext ;


    /**
     * A new object starts with a creation time of now, the same fixed creator id that save falls
     * back to, and no primary key yet.
     */
    public BaseProductPresentation()
    {
      createdDtTm = new java.util.Date();
      createdId = "00000000-0000-0000-0000-000000000000";
      productPresentationId = null;
      createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Sets only the key. createdDtTm and createdId stay null until save fills them, and read(null,
     * db) would load the row with this key.
     */
    public BaseProductPresentation(String primaryKey)
    {
        productPresentationId = primaryKey;
    }

    /**
     * Applies the defaults first, then overwrites them from data when it is a
     * BaseProductPresentation. Any other BaseEntity leaves the defaults in place.
     */
    public BaseProductPresentation(BaseEntity data)
    {
        this();
        initialize(data);
    }

    // FK associations

    public Presentation presentation ;

    /**
     * Uses the presentation field as a cache that reloads only when nothing is cached or the
     * cached id differs from presentationId, compared null-safely by TextUtils.equals. For
     * example, after presentationId changes from A to B, the next call builds a new Presentation
     * with id B and reads it. The result of read is not checked, so the object is returned even
     * when no row was found.
     */
    public Presentation getAssociatedPresentation(SQLiteDatabase database)
    {
        if((this.presentation == null) || (!TextUtils.equals(this.presentation.presentationId, this.presentationId)))
        {
            this.presentation = new Presentation();
            this.presentation.presentationId = this.presentationId ;

            this.presentation.read(null, database);
        }

        return this.presentation ;
    }

    public Product product ;

    /**
     * Follows the same caching rule as getAssociatedPresentation, applied to the product field and
     * productId.
     */
    public Product getAssociatedProduct(SQLiteDatabase database)
    {
        if((this.product == null) || (!TextUtils.equals(this.product.productId, this.productId)))
        {
            this.product = new Product();
            this.product.productId = this.productId ;

            this.product.read(null, database);
        }

        return this.product ;
    }


    /**
     * Copies only the persisted columns. The cached presentation and product objects and
     * userContext are left as they were.
     */
    public void initialize(BaseEntity entityData)
    {
      if(entityData instanceof BaseProductPresentation)
      {
        BaseProductPresentation data = (BaseProductPresentation) entityData;
        productPresentationId = data.productPresentationId;
        productId = data.productId;
        presentationId = data.presentationId;
        isActive = data.isActive;
        createdDtTm = data.createdDtTm;
        createdId = data.createdId;
        modifiedDtTm = data.modifiedDtTm;
        modifiedId = data.modifiedId;
        rowHash = data.rowHash;
        rowHashProviderId = data.rowHashProviderId;
        isSystemDefined = data.isSystemDefined;
      }
    }

    /**
     * Resets every persisted field to null or false, including the creation fields. If these are
     * still null at the next save, it refills them with the current time and the fixed creator id.
     */
    public void clear()
    {
        productPresentationId = null;
        productId = null;
        presentationId = null;
        isActive = false;
        createdDtTm = null;
        createdId = null;
        modifiedDtTm = null;
        modifiedId = null;
        rowHash = null;
        rowHashProviderId = null;
        isSystemDefined = false;
    }

    /**
     * Calls save, whose INSERT OR REPLACE replaces any row that conflicts on a unique constraint
     * rather than failing.
     */
    public boolean create(SQLiteDatabase transactionDatabase)
    {
        return save(transactionDatabase);
    }

    /**
     * A null primaryKey means this object's own productPresentationId is used. When a row matches,
     * every persisted field is overwritten. The method returns false when there is no match or
     * when any exception is caught and logged.
     */
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase)
    {
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;

        try
        {
            // A null argument falls back to this object's own key, so read(null, db) reloads the
            // current row.
            if( primaryKey == null ){ primaryKey = productPresentationId ;  }

            if (database == null) {  database = DBManager.getDefaultDatabase();    }

            String selectQuery = "SELECT * FROM 'ProductPresentation' WHERE product_presentation_id = ? ;";
            List<String> qBinds = new ArrayList<String>();
            if( primaryKey != null ) { qBinds.add(primaryKey);  } else if (productPresentationId != null) {  qBinds.add(productPresentationId);  }

            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

            // Only the first matching row is used. With no match, the fields stay unchanged and
            // false is returned.
            if(cursor.moveToFirst()) {

              productPresentationId = cursor.getString(cursor.getColumnIndex("product_presentation_id"));
              productId = cursor.getString(cursor.getColumnIndex("product_id"));
              presentationId = cursor.getString(cursor.getColumnIndex("presentation_id"));
              isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;
              createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
              createdId = cursor.getString(cursor.getColumnIndex("created_id"));
              modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
              modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
              rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
              rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
              isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0;

              ret = true;
            }
        }
        catch( Exception e )
        {
            Log.e(TAG, "read failed", e);
            // The finally block still runs, so the cursor is also closed on this early return.
            return ret;
        }
        finally
        {
            if( cursor != null ){    cursor.close();     }
        }

        return ret;
    }

     public boolean update(SQLiteDatabase transactionDatabase)
    {
        return save(transactionDatabase) ;
    }

    /**
     * Returns true once the statement runs, even when no row had this key. The in-memory fields
     * are not cleared.
     */
    public boolean delete(SQLiteDatabase transactionDatabase)
    {
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;

        try
        {
            if (database == null) { database = DBManager.getDefaultDatabase(); }

            // The key is written into the SQL text instead of being bound, so an id of a'b becomes
            // the condition product_presentation_id='a''b'.
            String sqlStmt = String.format("DELETE FROM 'ProductPresentation' WHERE %s",PrimaryKeyWhereClause(productPresentationId) );
            SQLiteStatement stmt = database.compileStatement(sqlStmt);
            try { stmt.execute(); } finally { stmt.close(); }

            ret = true;
        }
        catch( Exception e )
        {
            // failure is reported through the return value
            Log.e(TAG, "delete failed", e);
        }

        return ret;
    }


    public boolean save(SQLiteDatabase transactionDatabase)
    {
        boolean ret = false;

        // The creation fields are filled in here because positions 5 and 6 are bound without a
        // null check.
        if( this.createdDtTm == null ) { this.createdDtTm = new Date(); }
        if( this.createdId == null ) { this.createdId = "00000000-0000-0000-0000-000000000000" ; }

        SQLiteDatabase database = transactionDatabase;

        if (database == null) { database = DBManager.getDefaultDatabase(); }

        // The statement is compiled before the try block. An exception here therefore reaches the
        // caller instead of turning into false, and the finally that closes the statement is not
        // reached.
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO 'ProductPresentation' (product_presentation_id, product_id, presentation_id, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        try
        {
          stmt.bindString( 1, productPresentationId );
          if( this.productId != null ) { stmt.bindString( 2, productId ); } else { stmt.bindNull(2); }
          if( this.presentationId != null ) { stmt.bindString( 3, presentationId ); } else { stmt.bindNull(3); }
          // Booleans are bound as the text 1 or 0, and read turns them back with getInt != 0, so
          // true round-trips as 1.
          stmt.bindString(4, Integer.toString( isActive ? 1 : 0 )) ;
          stmt.bindString(5, DateHelper.formatISO8601(this.createdDtTm, false)) ;
          stmt.bindString( 6, createdId );
          // Nullable columns bind SQL NULL when their field is null, so a save after clear writes
          // NULLs there.
          if( this.modifiedDtTm != null ) { stmt.bindString(7, DateHelper.formatISO8601(this.modifiedDtTm, false)) ; } else { stmt.bindNull(7) ; }
          if ( this.modifiedId != null ) { stmt.bindString( 8, modifiedId ); } else { stmt.bindNull(8);}
          if( this.rowHash != null ) { stmt.bindString( 9, rowHash ); } else { stmt.bindNull(9); }
          if( this.rowHashProviderId != null ) { stmt.bindString( 10, rowHashProviderId ); } else { stmt.bindNull(10); }
          stmt.bindString( 11, Integer.toString( isSystemDefined ? 1 : 0 )) ;

          // executeInsert returns the new row id, or -1 when the insert fails, and -1 leaves the
          // result false.
          if( stmt.executeInsert() != -1 ) { ret = true; }
        }
        catch( Exception e )
        {
          Log.e(TAG, "save failed", e);
          return ret;
        }
        finally
        {
          stmt.close();
        }

        return ret;
    }


    private String PrimaryKeyWhereClause(String primaryKey)
    {
        String whereClause = "";

        // single quotes are doubled so the key stays inside the SQL string literal
        String keyValue = productPresentationId != null ? productPresentationId.replace("'", "''") : "null";
        whereClause +=  String.format("product_presentation_id='%s' ", keyValue);

        return whereClause;
    }
}
