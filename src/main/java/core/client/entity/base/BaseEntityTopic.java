/*
 * Maps one row of the EntityTopic table onto public fields and loads, saves and deletes that row
 * through a sqlcipher database. Every database method uses the transaction database it is given,
 * or DBManager's default database when that is null, so calls sharing one handle share its
 * transaction. create and update both go through save, an INSERT OR REPLACE of all twelve columns.
 * read copies the first row with a matching entity_topic_id into this object. Most failures are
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

public class BaseEntityTopic extends BaseEntity {
	/**
	 * The table name goes into every statement inside single quotes. The column constants must
	 * match the schema, because read finds columns by these exact names.
	 */
	public static final String TABLE_NAME = "EntityTopic";

	public static final String COLUMN_ENTITYTOPICID = "entity_topic_id";
	public static final String COLUMN_TOPICCD = "topic_cd";
	public static final String COLUMN_ENTITYID = "entity_id";
	public static final String COLUMN_ENTITYTYPECD = "entity_type_cd";
	public static final String COLUMN_ISACTIVE = "active_ind";
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public static final String COLUMN_CREATEDID = "created_id";
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID = "modified_id";
	public static final String COLUMN_ROWHASH = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

	private static final String TAG = BaseEntityTopic.class.getSimpleName();

	/**
	 * No method here reads or sets it, and initialize and clear leave it unchanged.
	 */
	public IUser userContext;

	public String entityTopicId;
	public String topicCd;
	public String entityId;
	public String entityTypeCd;
	public boolean isActive;
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String rowHash;
	public String rowHashProviderId;
	/**
	 * Like isActive, it is stored as 1 or 0 and read back as true for any nonzero value.
	 */
	public boolean isSystemDefined;

	/**
	 * Builds a new, unsaved topic. topicCd, entityId and entityTypeCd get the placeholder as their
	 * initial value. entityTopicId stays null until a caller sets it.
	 */
	public BaseEntityTopic() {
		super();
		createdDtTm = new Date();
		createdId = "00000000-0000-0000-0000-000000000000";
		entityTopicId = null;
		topicCd = "00000000-0000-0000-0000-000000000000";
		entityId = "00000000-0000-0000-0000-000000000000";
		entityTypeCd = "00000000-0000-0000-0000-000000000000";
		createdId = "00000000-0000-0000-0000-000000000000";
	}

	/**
	 * Sets only the key, without the placeholders the no-arg constructor applies. topicCd,
	 * entityId and entityTypeCd therefore stay null and save binds SQL NULL for them, while save
	 * fills in createdDtTm and createdId.
	 */
	public BaseEntityTopic(String primaryKey) {
		super();
		entityTopicId = primaryKey;
	}

	/**
	 * Calling this() first means a non-topic argument, which initialize ignores, leaves the
	 * placeholder values and the current time in place.
	 */
	public BaseEntityTopic(BaseEntity data) {
		this();
		initialize(data);
	}

	/**
	 * Copies each persisted field from another BaseEntityTopic or subclass and does nothing for
	 * other types. The Date fields are shared, not cloned.
	 */
	@Override
	public void initialize(BaseEntity entityData) {
		if (entityData instanceof BaseEntityTopic) {
			BaseEntityTopic data = (BaseEntityTopic) entityData;
			this.entityTopicId = data.entityTopicId;
			this.topicCd = data.topicCd;
			this.entityId = data.entityId;
			this.entityTypeCd = data.entityTypeCd;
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
	 * Sets every persisted field to null or false, including the placeholders. A following save
	 * restores only createdDtTm and createdId.
	 */
	public void clear() {
		this.entityTopicId = null;
		this.topicCd = null;
		this.entityId = null;
		this.entityTypeCd = null;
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
	 * Same as update, because INSERT OR REPLACE both adds new rows and replaces a row that
	 * conflicts on a unique key.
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
			// With a null argument, the key this object already holds is used.
			if (primaryKey == null) {
				primaryKey = this.entityTopicId;
			}

			if (database == null) {
				database = DBManager.getDefaultDatabase();
			}

			String selectQuery = "SELECT * FROM '" + BaseEntityTopic.TABLE_NAME + "' WHERE " + BaseEntityTopic.COLUMN_ENTITYTOPICID + " = ?";
			selectQuery += " ;";

			List<String> qBinds = new ArrayList<String>();
			if (primaryKey != null) {
				qBinds.add(primaryKey);
			} else if (this.entityTopicId != null) {
				qBinds.add(this.entityTopicId);
			}

			cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

			// read first row
			if (cursor.moveToFirst()) {
				// Only the first row is read. With no match, the fields keep their values and
				// false is returned.
				this.entityTopicId = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYTOPICID));
				this.topicCd = cursor.getString(cursor.getColumnIndex(COLUMN_TOPICCD));
				this.entityId = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYID));
				this.entityTypeCd = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYTYPECD));
				this.isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) == 0 ? false : true;
				// Dates are parsed from the ISO 8601 text that save writes with the same helper.
				this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
				this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
				this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
				this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
				this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
				this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
				this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) == 0 ? false : true;

				ret = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "read failed", e);
		} finally {

			// Closing here also covers the exception path. A failure partway through leaves the
			// fields set so far changed while false is returned.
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
	 * Uses this object's entityTopicId, not a passed key. Returns true once execute runs without
	 * error, even if no row matched.
	 */
	@Override
	public boolean delete(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		SQLiteDatabase database = transactionDatabase;
		SQLiteStatement stmt = null;
		try {
			if (database == null) {
				database = DBManager.getDefaultDatabase();
			}
			String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", BaseEntityTopic.TABLE_NAME, PrimaryKeyWhereClause(this.entityTopicId));
			stmt = database.compileStatement(sqlStmt);
			stmt.bindString(1, this.entityTopicId != null ? this.entityTopicId : "null");

			// execute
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
	 * First fills a missing createdDtTm with the current time and a missing createdId with the
	 * placeholder, then binds the twelve columns in the listed order.
	 */
	public boolean save(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		if (this.createdDtTm == null) {
			this.createdDtTm = new Date();
		}
		if (this.createdId == null) {
			this.createdId = "00000000-0000-0000-0000-000000000000";
		}

		SQLiteDatabase database = transactionDatabase;

		if (database == null) {
			database = DBManager.getDefaultDatabase();
		}
		// Compiled outside the try, so a compile error reaches the caller as an exception instead
		// of a false return.
		SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO '" + BaseEntityTopic.TABLE_NAME + "' (" + BaseEntityTopic.COLUMN_ENTITYTOPICID + ", " + BaseEntityTopic.COLUMN_TOPICCD + ", " + BaseEntityTopic.COLUMN_ENTITYID + ", "
				+ BaseEntityTopic.COLUMN_ENTITYTYPECD + ", " + BaseEntityTopic.COLUMN_ISACTIVE + ", " + BaseEntityTopic.COLUMN_CREATEDDTTM + ", " + BaseEntityTopic.COLUMN_CREATEDID + ", " + BaseEntityTopic.COLUMN_MODIFIEDDTTM + ", " + BaseEntityTopic.COLUMN_MODIFIEDID
				+ ", " + BaseEntityTopic.COLUMN_ROWHASH + ", " + BaseEntityTopic.COLUMN_ROWHASHPROVIDERID + ", " + BaseEntityTopic.COLUMN_ISSYSTEMDEFINED + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		try {
			stmt.bindString(1, this.entityTopicId);
			if (this.topicCd != null) {
				stmt.bindString(2, this.topicCd);
			} else {
				stmt.bindNull(2);
			}
			if (this.entityId != null) {
				stmt.bindString(3, this.entityId);
			} else {
				stmt.bindNull(3);
			}
			if (this.entityTypeCd != null) {
				stmt.bindString(4, this.entityTypeCd);
			} else {
				stmt.bindNull(4);
			}
			// Booleans go in as the text "1" or "0". Example: isActive true binds "1", which read
			// turns back into true through getInt.
			stmt.bindString(5, Integer.toString(this.isActive ? 1 : 0));
			stmt.bindString(6, DateHelper.formatISO8601(this.createdDtTm, false));
			stmt.bindString(7, this.createdId);
			if (this.modifiedDtTm != null) {
				stmt.bindString(8, DateHelper.formatISO8601(this.modifiedDtTm, false));
			} else {
				stmt.bindNull(8);
			}
			if (this.modifiedId != null) {
				stmt.bindString(9, this.modifiedId);
			} else {
				stmt.bindNull(9);
			}
			if (this.rowHash != null) {
				stmt.bindString(10, this.rowHash);
			} else {
				stmt.bindNull(10);
			}
			if (this.rowHashProviderId != null) {
				stmt.bindString(11, this.rowHashProviderId);
			} else {
				stmt.bindNull(11);
			}
			stmt.bindString(12, Integer.toString(this.isSystemDefined ? 1 : 0));
			// execute
			if (stmt.executeInsert() != -1) {
				// Reached when executeInsert did not return -1, its failure value. The row id it
				// returns is otherwise ignored.
				ret = true;
			}

		} catch (Exception ex) {
			Log.e(TAG, "save failed", ex);
		} finally {
			stmt.close();
		}

		return ret;
	}

	private String PrimaryKeyWhereClause(String primaryKey) {
		// entity_topic_id=? (the key is bound by the caller)
		String sb = "";
		sb += "entity_topic_id=? ";
		return sb;
	}

}
