/*
 * Maps one row of the User table to a mutable entity and back. read fills the fields from the row
 * whose user_id matches, and save writes every field with an INSERT OR REPLACE. create and update
 * both go through save, and delete removes the row by user_id. The getAssociated methods load
 * related entities on first use and cache them in public fields, reloading when the stored id
 * changes. The ByUserId methods hand a user_id query to each related table's manager, and database
 * failures are logged and reported as false or through the managers' results.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.ApplicationUser;
import core.client.entity.ApplicationUserManager;
import core.client.entity.AuthenticationLog;
import core.client.entity.AuthenticationLogManager;
import core.client.entity.AuthenticationProvider;
import core.client.entity.Bookmark;
import core.client.entity.BookmarkManager;
import core.client.entity.Culture;
import core.client.entity.Nomenclature;
import core.client.entity.Participant;
import core.client.entity.UserApplicationView;
import core.client.entity.UserApplicationViewManager;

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
 * Class definition for "User" object. 
 */
public class BaseUser extends BaseEntity
{
	/**
	 * Table and column names used to build the SQL in read, save and delete.
	 */
	public static final String TABLE_NAME = "User";
	public static final String COLUMN_USERID = "user_id";
	public static final String COLUMN_PARTICIPANTID = "participant_id";
	public static final String COLUMN_AUTHENTICATIONPROVIDERID = "authentication_provider_id";
	public static final String COLUMN_USERNAME = "username";
	public static final String COLUMN_PASSWORD = "password";
	public static final String COLUMN_ISPASSWORDCHANGEREQUIRED = "password_change_required_ind";
	public static final String COLUMN_ISATTESTED = "attested_ind";
	public static final String COLUMN_LASTLOGINDTTM = "last_login_dt_tm";
	public static final String COLUMN_FAILEDLOGINCOUNT = "failed_login_count";
	public static final String COLUMN_TIMEZONE = "time_zone";
	public static final String COLUMN_CULTUREID = "culture_id";
	public static final String COLUMN_NOMENCLATUREID = "nomenclature_id";
	public static final String COLUMN_USERSTATUSCD = "user_status_cd";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
	public static final String COLUMN_LASTPASSWORDCHANGEDTTM = "last_password_change_dt_tm";
	public static final String COLUMN_ISACTIVE = "active_ind";
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public static final String COLUMN_CREATEDID = "created_id";
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID = "modified_id";
	public static final String COLUMN_LANGUAGECD = "language_cd";
	public static final String COLUMN_ROWHASH = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	private static final String TAG = BaseUser.class.getSimpleName();






	// User Context
	public IUser userContext;

	// User DTO Data
	
	public String participantId;
	public String authenticationProviderId;
	public String username;
	public String password;
	public boolean isPasswordChangeRequired;
	public boolean isAttested;
	public Date lastLoginDtTm;
	public long failedLoginCount;
	public String timeZone;
	public String cultureId;
	public String nomenclatureId;
	public String userStatusCd;
	public boolean isSystemDefined;
	public Date lastPasswordChangeDtTm;
	public boolean isActive;
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String languageCd;
	public String userId;
	public String rowHash;
	public String rowHashProviderId;
	




	/**
	 * Cached related entities, filled on demand by the getAssociated methods and kept until the
	 * matching id field changes.
	 */
	public Participant participant;
	public AuthenticationProvider authenticationProvider;
	public Culture culture;
	public Nomenclature nomenclature;


	/**
	 * Gives createdDtTm the current time and gives createdId and userStatusCd a fixed id string.
	 * save binds userStatusCd without a null check, so it needs that value. userId stays null
	 * until it is set.
	 */
	public BaseUser() {
		super();
		 
		createdDtTm = new Date();
		createdId = "00000000-0000-0000-0000-000000000000";
		userId = null;
		userStatusCd = "00000000-0000-0000-0000-000000000000";
		 
		createdId = "00000000-0000-0000-0000-000000000000";
		
	}
	
	/**
	 * Sets only userId. Unlike the no-argument constructor, it leaves userStatusCd and createdDtTm
	 * null. save later fills in createdDtTm and createdId, but not userStatusCd.
	 */
	public BaseUser(String id) {
		super();
		userId = id;
 
	}

	/**
	 * Runs the default constructor first, so if data is not a BaseUser, initialize copies nothing
	 * and the defaults remain.
	 */
	public BaseUser(BaseEntity data) {
		this();
		this.initialize(data);
	}
	
	/**
	 * Reloads only when nothing is cached or the cached id no longer matches
	 * authenticationProviderId. For example, after authenticationProviderId changes from "A" to
	 * "B", the next call builds a new AuthenticationProvider with id "B" and reads it from db.
	 */
	public AuthenticationProvider getAssociatedAuthenticationProvider(SQLiteDatabase db) {
		if (this.authenticationProvider == null || !TextUtils.equals(this.authenticationProvider.authenticationProviderId, this.authenticationProviderId)) {
			this.authenticationProvider = new AuthenticationProvider();
			this.authenticationProvider.authenticationProviderId = this.authenticationProviderId;
			this.authenticationProvider.read(null, db);
		}
		return this.authenticationProvider;
	}

	/**
	 * Uses the same caching rule as the provider. A null cache or a cultureId mismatch triggers a
	 * fresh read, and two null ids count as equal under TextUtils.equals.
	 */
	public Culture getAssociatedCulture(SQLiteDatabase db) {
		if (this.culture == null || !TextUtils.equals(this.culture.cultureId, this.cultureId)) {
			this.culture = new Culture();
			this.culture.cultureId = this.cultureId;
			this.culture.read(null, db);
		}
		return this.culture;
	}

	public Nomenclature getAssociatedNomenclature(SQLiteDatabase db) {
		if (this.nomenclature == null || !TextUtils.equals(this.nomenclature.nomenclatureId, this.nomenclatureId)) {
			this.nomenclature = new Nomenclature();
			this.nomenclature.nomenclatureId = this.nomenclatureId;
			this.nomenclature.read(null, db);
		}
		return this.nomenclature;
	}

	/**
	 * After clear sets participantId to null, a cached Participant with id "A" no longer matches.
	 * The next call therefore reads a new Participant with a null id.
	 */
	public Participant getAssociatedParticipant(SQLiteDatabase db) {
		if (this.participant == null || !TextUtils.equals(this.participant.participantId, this.participantId)) {
			this.participant = new Participant();
			this.participant.participantId = this.participantId;
			this.participant.read(null, db);
		}
		return this.participant;
	}
	
	/**
	 * Builds a literal user_id filter instead of binding a parameter, and leaves row mapping to
	 * ApplicationUserManager. The list is returned exactly as that manager's readAll gives it. For
	 * userId O'Hara the query ends with user_id = 'O''Hara'.
	 */
	public List<ApplicationUser> applicationUsersByUserId(SQLiteDatabase db) {
			
		ApplicationUserManager mgr = new ApplicationUserManager();
		Class<ApplicationUser> c = ApplicationUser.class;
		// quotes are doubled so the id cannot break out of the SQL literal
		String query = String.format("SELECT * FROM ApplicationUser WHERE %s", String.format("user_id = '%s'", this.userId != null ? this.userId.replace("'", "''") : null));
		List<ApplicationUser> ret = mgr.readAll(c, query, db);

		return ret;
	}
	
	/**
	 * Same query pattern as applicationUsersByUserId, mapped by UserApplicationViewManager.
	 */
	public List<UserApplicationView> userApplicationViewsByUserId(SQLiteDatabase db) {
			
		UserApplicationViewManager mgr = new UserApplicationViewManager();
		Class<UserApplicationView> c = UserApplicationView.class;
		String query = String.format("SELECT * FROM UserApplicationView WHERE %s", String.format("user_id = '%s'", this.userId != null ? this.userId.replace("'", "''") : null));
		List<UserApplicationView> ret = mgr.readAll(c, query, db);

		return ret;
	}
	
	public List<Bookmark> bookmarksByUserId(SQLiteDatabase db) {
			
		BookmarkManager mgr = new BookmarkManager();
		Class<Bookmark> c = Bookmark.class;
		String query = String.format("SELECT * FROM Bookmark WHERE %s", String.format("user_id = '%s'", this.userId != null ? this.userId.replace("'", "''") : null));
		List<Bookmark> ret = mgr.readAll(c, query, db);

		return ret;
	}
	
	/**
	 * Same pattern again, for the AuthenticationLog table.
	 */
	public List<AuthenticationLog> authenticationLogsByUserId(SQLiteDatabase db) {
			
		AuthenticationLogManager mgr = new AuthenticationLogManager();
		Class<AuthenticationLog> c = AuthenticationLog.class;
		String query = String.format("SELECT * FROM AuthenticationLog WHERE %s", String.format("user_id = '%s'", this.userId != null ? this.userId.replace("'", "''") : null));
		List<AuthenticationLog> ret = mgr.readAll(c, query, db);

		return ret;
	}
	


	/**
	 * Copies every persisted field from another BaseUser, including userId. It does not copy
	 * userContext or the cached related entities, and the getAssociated methods reload those once
	 * the ids differ. Any other BaseEntity type is ignored without error.
	 */
	@Override
	public void initialize(BaseEntity objData)
	{
		if (objData instanceof BaseUser) {
			BaseUser data = (BaseUser)objData;
			
			this.userId = data.userId;
			this.participantId = data.participantId;
			this.authenticationProviderId = data.authenticationProviderId;
			this.username = data.username;
			this.password = data.password;
			this.isPasswordChangeRequired = data.isPasswordChangeRequired;
			this.isAttested = data.isAttested;
			this.lastLoginDtTm = data.lastLoginDtTm;
			this.failedLoginCount = data.failedLoginCount;
			this.timeZone = data.timeZone;
			this.cultureId = data.cultureId;
			this.nomenclatureId = data.nomenclatureId;
			this.userStatusCd = data.userStatusCd;
			this.isSystemDefined = data.isSystemDefined;
			this.lastPasswordChangeDtTm = data.lastPasswordChangeDtTm;
			this.isActive = data.isActive;
			this.createdDtTm = data.createdDtTm;
			this.createdId = data.createdId;
			this.modifiedDtTm = data.modifiedDtTm;
			this.modifiedId = data.modifiedId;
			this.languageCd = data.languageCd;
			this.rowHash = data.rowHash;
			this.rowHashProviderId = data.rowHashProviderId;
		}
	}

	/**
	 * Resets the persisted fields to null, false or zero, and leaves userContext and the cached
	 * related entities in place. Because createdDtTm and createdId become null, a later save fills
	 * them in again with the current time and the default id.
	 */
	public void clear()
	{
		this.userId = null;
		this.participantId = null;
		this.authenticationProviderId = null;
		this.username = null;
		this.password = null;
		this.isPasswordChangeRequired = false;
		this.isAttested = false;
		this.lastLoginDtTm = null;
		this.failedLoginCount = 0;
		this.timeZone = null;
		this.cultureId = null;
		this.nomenclatureId = null;
		this.userStatusCd = null;
		this.isSystemDefined = false;
		this.lastPasswordChangeDtTm = null;
		this.isActive = false;
		this.createdDtTm = null;
		this.createdId = null;
		this.modifiedDtTm = null;
		this.modifiedId = null;
		this.languageCd = null;
		this.rowHash = null;
		this.rowHashProviderId = null;
		 
	}


	
	/**
	 * create and update both call save, so both run the same INSERT OR REPLACE statement.
	 */
	@Override
	public boolean create(SQLiteDatabase db) {
		return save(db);
	}

	/**
	 * A non-null userId argument takes priority, and null falls back to this.userId. Only the
	 * first matching row is copied. true means a row was found and copied; false means no row or
	 * an exception, and after an exception some fields may already be overwritten.
	 */
	@Override
	public boolean read(String userId, SQLiteDatabase db) {
		boolean ret = false;
		Cursor cursor = null;
		
		final String SELECTQUERY =  "SELECT * FROM '" + BaseUser.TABLE_NAME + "' WHERE " + BaseUser.COLUMN_USERID + " = ? ;";
		
		try {
			if (userId == null) {
				userId = this.userId;
			}
			
			if (db == null) {
				db = DBManager.getDefaultDatabase();
			}
			
			List<String> qBinds = new ArrayList<String>();
			
			if (userId != null) {
				qBinds.add(userId);
			} else if (this.userId != null) {
				qBinds.add(this.userId);
			} else {
				// We do not have a userId to SELECT on...
			}
			
			cursor = db.rawQuery(SELECTQUERY, qBinds.toArray(new String[qBinds.size()]));
			if (cursor.moveToFirst())
			{
				
				this.userId = cursor.getString(cursor.getColumnIndex(BaseUser.COLUMN_USERID));
				this.participantId = cursor.getString(cursor.getColumnIndex(BaseUser.COLUMN_PARTICIPANTID));
				this.authenticationProviderId = cursor.getString(cursor.getColumnIndex(BaseUser.COLUMN_AUTHENTICATIONPROVIDERID));
				this.username = cursor.getString(cursor.getColumnIndex(BaseUser.COLUMN_USERNAME));
				this.password = cursor.getString(cursor.getColumnIndex(BaseUser.COLUMN_PASSWORD));
				// Flag columns are stored as integers and read as true when nonzero. Date columns
				// are text parsed with DateHelper.parseISO8601.
				this.isPasswordChangeRequired = cursor.getInt(cursor.getColumnIndex(BaseUser.COLUMN_ISPASSWORDCHANGEREQUIRED)) != 0;
				this.isAttested = cursor.getInt(cursor.getColumnIndex(BaseUser.COLUMN_ISATTESTED)) != 0;
				this.lastLoginDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseUser.COLUMN_LASTLOGINDTTM)));
				this.failedLoginCount = cursor.getLong(cursor.getColumnIndex(BaseUser.COLUMN_FAILEDLOGINCOUNT));
				this.timeZone = cursor.getString(cursor.getColumnIndex(BaseUser.COLUMN_TIMEZONE));
				this.cultureId = cursor.getString(cursor.getColumnIndex(BaseUser.COLUMN_CULTUREID));
				this.nomenclatureId = cursor.getString(cursor.getColumnIndex(BaseUser.COLUMN_NOMENCLATUREID));
				this.userStatusCd = cursor.getString(cursor.getColumnIndex(BaseUser.COLUMN_USERSTATUSCD));
				this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(BaseUser.COLUMN_ISSYSTEMDEFINED)) != 0;
				this.lastPasswordChangeDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseUser.COLUMN_LASTPASSWORDCHANGEDTTM)));
				this.isActive = cursor.getInt(cursor.getColumnIndex(BaseUser.COLUMN_ISACTIVE)) != 0;
				this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseUser.COLUMN_CREATEDDTTM)));
				this.createdId = cursor.getString(cursor.getColumnIndex(BaseUser.COLUMN_CREATEDID));
				this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseUser.COLUMN_MODIFIEDDTTM)));
				this.modifiedId = cursor.getString(cursor.getColumnIndex(BaseUser.COLUMN_MODIFIEDID));
				this.languageCd = cursor.getString(cursor.getColumnIndex(BaseUser.COLUMN_LANGUAGECD));
				this.rowHash = cursor.getString(cursor.getColumnIndex(BaseUser.COLUMN_ROWHASH));
				this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseUser.COLUMN_ROWHASHPROVIDERID));

				ret = true;
			} 
			
		}
		catch (Exception ex) {
			// read failures are reported as false
			Log.e(TAG, "read failed", ex);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		
		
		return ret;
	}

	@Override
	public boolean update(SQLiteDatabase db) {
		return save(db);
	}

	/**
	 * Deletes by this.userId with its single quotes doubled. true means the statement ran without
	 * throwing, even if no row matched.
	 */
	@Override
	public boolean delete(SQLiteDatabase db) {
		boolean ret = false;
		
		SQLiteStatement stmt = null;
		
		
		try {
			if (db == null) {
				db = DBManager.getDefaultDatabase();
			}
			
			String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", BaseUser.TABLE_NAME, PrimaryKeyWhereClause(this.userId));
			
			stmt = db.compileStatement(sqlStmt);
			stmt.execute();
			
			ret = true;
						
		}
		catch (Exception ex){
			// delete failures are reported as false
			Log.e(TAG, "delete failed", ex);
		}
		finally {
			if (stmt != null) {
				stmt.close();
			}
		}
		
		return ret;

	}

	/**
	 * Fills createdDtTm with the current time and createdId with the default id when they are
	 * null, so a user built by the id-only constructor gets both. compileStatement runs outside
	 * the try, so a failure to prepare the statement reaches the caller. Errors while binding or
	 * executing return false instead.
	 */
	public boolean save(SQLiteDatabase db) {
		boolean ret = false;
		SQLiteStatement stmt = null;
				
		if (this.createdDtTm == null)
		{
			this.createdDtTm = new Date();
		}
				
		if (this.createdId == null)
		{
			this.createdId = "00000000-0000-0000-0000-000000000000";
		}
		
		if (db == null) {
			db = DBManager.getDefaultDatabase();
		}
				
				
		// On a conflict with a uniqueness constraint, SQLite's INSERT OR REPLACE removes the
		// existing row before inserting this one, which lets save also act as an update.
		String insertQueryFormat = "INSERT OR REPLACE INTO '%s' (%s ) VALUES (%s)";
				
				
		// The column order here must match the numeric positions in the bind calls below: position
		// 1 is user_id and position 23 is row_hash_provider_id.
		String qInsertFields = String.format("%s, %s, %s, %s, %s, " +
							"%s, %s, %s, %s, %s, " +
							"%s, %s, %s, %s, %s, " +
							"%s, %s, %s, %s, %s, " +
							"%s, %s, %s", 
						BaseUser.COLUMN_USERID , 
						BaseUser.COLUMN_PARTICIPANTID , 
						BaseUser.COLUMN_AUTHENTICATIONPROVIDERID , 
						BaseUser.COLUMN_USERNAME , 
						BaseUser.COLUMN_PASSWORD , 
						BaseUser.COLUMN_ISPASSWORDCHANGEREQUIRED , 
						BaseUser.COLUMN_ISATTESTED , 
						BaseUser.COLUMN_LASTLOGINDTTM , 
						BaseUser.COLUMN_FAILEDLOGINCOUNT , 
						BaseUser.COLUMN_TIMEZONE , 
						BaseUser.COLUMN_CULTUREID , 
						BaseUser.COLUMN_NOMENCLATUREID , 
						BaseUser.COLUMN_USERSTATUSCD , 
						BaseUser.COLUMN_ISSYSTEMDEFINED , 
						BaseUser.COLUMN_LASTPASSWORDCHANGEDTTM , 
						BaseUser.COLUMN_ISACTIVE , 
						BaseUser.COLUMN_CREATEDDTTM , 
						BaseUser.COLUMN_CREATEDID , 
						BaseUser.COLUMN_MODIFIEDDTTM , 
						BaseUser.COLUMN_MODIFIEDID , 
						BaseUser.COLUMN_LANGUAGECD , 
						BaseUser.COLUMN_ROWHASH , 
						BaseUser.COLUMN_ROWHASHPROVIDERID);
				
				
		// Twenty-three placeholders, one per column listed above. Adding a column means adding a
		// placeholder and a bind call.
		String qInsertVals = String.format("?, ?, ?, ?, ?, " + 
									"?, ?, ?, ?, ?, " +
									"?, ?, ?, ?, ?, " +
									"?, ?, ?, ?, ?, " +
									"?, ?, ?");
 
				
		String sqlStmt = String.format(insertQueryFormat, BaseUser.TABLE_NAME, qInsertFields, qInsertVals);

		stmt = db.compileStatement(sqlStmt);
		
		try {

			// userId, username, userStatusCd and createdId are bound without a null check. The
			// nullable columns use bindNull instead.
			stmt.bindString(1, this.userId);
			
			if (this.participantId != null) {
				stmt.bindString(2, this.participantId);
			} else {
				stmt.bindNull(2);
			}

			if (this.authenticationProviderId != null) {
				stmt.bindString(3, this.authenticationProviderId);
			} else {
				stmt.bindNull(3);
			}

			stmt.bindString(4, this.username);
			
			if (this.password != null) {
				stmt.bindString(5, this.password);
			} else {
				stmt.bindNull(5);
			}
			// Booleans are stored as "1" or "0", which read turns back into booleans with getInt
			// != 0. failedLoginCount is written as its decimal string.
			stmt.bindString(6, Integer.toString((this.isPasswordChangeRequired ? 1 : 0)));

			stmt.bindString(7, Integer.toString((this.isAttested ? 1 : 0)));
			
			if (this.lastLoginDtTm != null) {
				// Dates are written as text through DateHelper.formatISO8601, and a null date
				// binds SQL NULL.
				stmt.bindString(8, DateHelper.formatISO8601(this.lastLoginDtTm, false));
			} else {
				stmt.bindNull(8);
			}
			
			stmt.bindString(9, Long.toString(this.failedLoginCount));
			
			if (this.timeZone != null) {
				stmt.bindString(10, this.timeZone);
			} else {
				stmt.bindNull(10);
			}

			if (this.cultureId != null) {
				stmt.bindString(11, this.cultureId);
			} else {
				stmt.bindNull(11);
			}

			if (this.nomenclatureId != null) {
				stmt.bindString(12, this.nomenclatureId);
			} else {
				stmt.bindNull(12);
			}
			stmt.bindString(13, this.userStatusCd);
			
			
			stmt.bindString(14, Integer.toString((this.isSystemDefined ? 1 : 0)));
			
			if (this.lastPasswordChangeDtTm != null) {
				stmt.bindString(15, DateHelper.formatISO8601(this.lastPasswordChangeDtTm, false));
			} else {
				stmt.bindNull(15);
			}
			
			stmt.bindString(16, Integer.toString((this.isActive ? 1 : 0)));

			stmt.bindString(17, DateHelper.formatISO8601(this.createdDtTm, false));
			stmt.bindString(18, this.createdId);
			
			if (this.modifiedDtTm != null) {
				stmt.bindString(19, DateHelper.formatISO8601(this.modifiedDtTm, false));
			} else {
				stmt.bindNull(19);
			}
			
			if (this.modifiedId != null) {
				stmt.bindString(20, this.modifiedId);
			} else {
				stmt.bindNull(20);
			}
			
			if (this.languageCd != null) {
				stmt.bindString(21, this.languageCd);
			} else {
				stmt.bindNull(21);
			}
			
			if (this.rowHash != null) {
				stmt.bindString(22, this.rowHash);
			} else {
				stmt.bindNull(22);
			}
			
			if (this.rowHashProviderId != null) {
				stmt.bindString(23, this.rowHashProviderId);
			} else {
				stmt.bindNull(23);
			}
			
					
			// executeInsert returns the new row id, or -1 on failure, and only -1 counts as
			// failure.
			long id = stmt.executeInsert();
					
			if (id != -1)
			{
				ret = true;
			} 
					
		}
		catch (Exception ex) {
			// save failures are reported as false
			Log.e(TAG, "save failed", ex);
		}
		finally {
			stmt.close();
		}

		return ret;
	}

	/**
	 * Builds user_id='...' from this.userId with single quotes doubled and a trailing space. For
	 * example, O'Hara gives user_id='O''Hara' .
	 */
	private String PrimaryKeyWhereClause(String key) {
		String ret = "";
		
		ret += String.format("%s='%s' ", BaseUser.COLUMN_USERID, this.userId != null ? this.userId.replace("'", "''") : "null");
	
		return ret;
	}

}
