/*
 * Holds one row of the Measure table as public fields and reads, writes and deletes that row
 * itself through SQLCipher. read maps the first row matching measure_id onto the fields, looking
 * columns up through the column-name constants; save writes all 28 columns with INSERT OR REPLACE,
 * and create and update both delegate to save. Each database method takes an optional transaction
 * database and falls back to DBManager's default database when given null. The related appointment
 * and slide are cached in fields and re-read only when their ids change, while measure activities
 * are queried afresh through MeasureActivityManager on every call. Failures are logged and
 * reported as a false result rather than thrown.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Appointment;
import core.client.entity.MeasureActivity;
import core.client.entity.MeasureActivityManager;
import core.client.entity.Slide;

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
 * Overrides BaseEntity's create, read, update, delete and initialize, so callers can handle a
 * measure through that base type.
 */
public class BaseMeasure extends BaseEntity
{
    private static final String TAG = BaseMeasure.class.getSimpleName();

	/**
	 * The SQL in read, save and delete spells the table name out as text instead of using this
	 * constant, so renaming the table means changing both.
	 */
	public static final String TABLE_NAME = "Measure";
	/**
	 * read looks columns up through these constants, while save lists the same names as literal
	 * text in its INSERT, so a column rename must change both places.
	 */
	public static final String COLUMN_MEASUREID = "measure_id";
	public static final String COLUMN_APPOINTMENTID = "appointment_id";
	public static final String COLUMN_SLIDEID = "slide_id";
	public static final String COLUMN_SENTIMENTCD = "sentiment_cd";
	public static final String COLUMN_ISBOOKMARKED = "bookmarked_ind";
	public static final String COLUMN_ISOFFLINE = "offline_ind";
	public static final String COLUMN_DURATION = "duration";
	public static final String COLUMN_STARTDTTM = "start_dt_tm";
	public static final String COLUMN_ENDDTTM = "end_dt_tm";
	public static final String COLUMN_APPOINTMENTPRESENTATIONID = "appointment_presentation_id";
	public static final String COLUMN_APPOINTMENTMODULEID = "appointment_module_id";
	public static final String COLUMN_APPOINTMENTSLIDEID = "appointment_slide_id";
	public static final String COLUMN_INTERACTIONSTARTDTTM = "interaction_start_dt_tm";
	public static final String COLUMN_MODULEID = "module_id";
	public static final String COLUMN_MODULENAME = "module_name";
	public static final String COLUMN_MODULESEQUENCE = "module_sequence";
	public static final String COLUMN_MODULETHUMBNAILNAME = "module_thumbnail_name";
	public static final String COLUMN_SLIDENAME = "slide_name";
	public static final String COLUMN_SLIDESEQUENCE = "slide_sequence";
	public static final String COLUMN_SLIDETHUMBNAILNAME = "slide_thumbnail_name";
	public static final String COLUMN_ISACTIVE = "active_ind";
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public static final String COLUMN_CREATEDID = "created_id";
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID = "modified_id";
	public static final String COLUMN_ROWHASH = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

	public String measureId;
	public String appointmentId;
	public String slideId;
	public String sentimentCd;
	/**
	 * The boolean fields are stored as integer flags: save writes 1 or 0 and read treats any
	 * nonzero value as true.
	 */
	public boolean isBookmarked;
	public boolean isOffline;
	public long duration;
	/**
	 * The Date fields are stored as ISO-8601 text and converted through DateHelper in both
	 * directions.
	 */
	public Date startDtTm;
	public Date endDtTm;
	public String appointmentPresentationId;
	public String appointmentModuleId;
	public String appointmentSlideId;
	public Date interactionStartDtTm;
	public String moduleId;
	public String moduleName;
	public long moduleSequence;
	public String moduleThumbnailName;
	public String slideName;
	public long slideSequence;
	public String slideThumbnailName;
	public boolean isActive;
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;


	public IUser userContext;
		
	/**
	 * Cache filled by getAssociatedAppointment and replaced on the next call once appointmentId no
	 * longer matches it.
	 */
	public Appointment appointment;
		
	public Slide slide;
		

	/**
	 * A new measure gets the current time as createdDtTm, fixed id strings for createdId,
	 * appointmentId and slideId, and no measureId.
	 */
	public BaseMeasure()
	{
		createdDtTm = new Date();
	    createdId = "00000000-0000-0000-0000-000000000000";
	    measureId = null;
	    appointmentId = "00000000-0000-0000-0000-000000000000";
	    slideId = "00000000-0000-0000-0000-000000000000";
	    createdId = "00000000-0000-0000-0000-000000000000";
	}

	/**
	 * Sets only the key and does not run this(), so createdDtTm, createdId, appointmentId and
	 * slideId stay null; read(null, db) can then load the row for this key, and save fills in the
	 * two created values when they are still null.
	 */
	public BaseMeasure(String primaryKey)
	{
		measureId = primaryKey;
	}

	/**
	 * Runs the defaults first and then copies from data; if data is not a BaseMeasure, initialize
	 * copies nothing and the defaults remain, so read can use this constructor as a snapshot.
	 */
	public BaseMeasure(BaseEntity data)
	{
		this();

		initialize(data);
	}
		
	

	public Appointment getAssociatedAppointment(SQLiteDatabase transactionDatabase)
	{
		// The cached appointment is reused only while its appointmentId equals this one.
		// Assigning a different id forces a re-read.
		if ((appointment == null) || (!TextUtils.equals(appointment.appointmentId, appointmentId)))
		{
			// A fresh object is built rather than reloading the old one, so callers still holding
			// the previous appointment keep its values.
			appointment = new Appointment();
			appointment.appointmentId = appointmentId;
			// The boolean result of read is ignored and the object is cached either way, so later
			// calls with the same id do not query again.
			appointment.read(null, transactionDatabase);
		}

		return appointment;
	}
		

	
	public Slide getAssociatedSlide(SQLiteDatabase transactionDatabase)
	{
		// Same caching rule as the appointment, keyed on slideId.
		if ((slide == null) || (!TextUtils.equals(slide.slideId, slideId)))
		{
			slide = new Slide();
			slide.slideId = slideId;
			// As with the appointment, the result of read is ignored and the slide is cached
			// whether or not its row was found.
			slide.read(null, transactionDatabase);
		}

		return slide;
	}
			
	public List<MeasureActivity> measureActivitysByMeasureId(SQLiteDatabase transactionDatabase)
	{
		MeasureActivityManager measureActivityManager = new MeasureActivityManager();
		Class<MeasureActivity> measureActivityType = MeasureActivity.class;
		String query = "SELECT * FROM MeasureActivity WHERE %s";
		// quotes are doubled so the id cannot break out of the SQL literal
		String whereClause = String.format("measure_id = '%s'", measureId != null ? measureId.replace("'", "''") : null);
		// Example: a measureId of ab'c gives SELECT * FROM MeasureActivity WHERE measure_id =
		// 'ab''c'; a null measureId is formatted by String.format as the text null, giving
		// measure_id = 'null'.
		query = String.format(query, whereClause);
		// No result is cached, so each call runs the query again and returns whatever readAll
		// produced.
		List<MeasureActivity> ret = measureActivityManager.readAll(measureActivityType, query, transactionDatabase);
			
		return ret;
	}
	

	@Override
	public void initialize(BaseEntity entityData)
	{
		// Copies only from a BaseMeasure or a subclass; any other entity leaves this object
		// unchanged. Date fields are copied as references to the same objects, and the cached
		// appointment, slide and userContext are not copied.
		if (entityData instanceof BaseMeasure)
		{
			
			BaseMeasure data = (BaseMeasure)entityData;
			measureId = data.measureId;
			appointmentId = data.appointmentId;
			slideId = data.slideId;
			sentimentCd = data.sentimentCd;
			isBookmarked = data.isBookmarked;
			isOffline = data.isOffline;
			duration = data.duration;
			startDtTm = data.startDtTm;
			endDtTm = data.endDtTm;
			appointmentPresentationId = data.appointmentPresentationId;
			appointmentModuleId = data.appointmentModuleId;
			appointmentSlideId = data.appointmentSlideId;
			interactionStartDtTm = data.interactionStartDtTm;
			moduleId = data.moduleId;
			moduleName = data.moduleName;
			moduleSequence = data.moduleSequence;
			moduleThumbnailName = data.moduleThumbnailName;
			slideName = data.slideName;
			slideSequence = data.slideSequence;
			slideThumbnailName = data.slideThumbnailName;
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
	 * Resets each column field to null, false or 0; unlike the constructor it leaves no default
	 * dates or ids, and it keeps the cached appointment, slide and userContext.
	 */
	public void clear()
	{
		measureId = null;
		appointmentId = null;
		slideId = null;
		sentimentCd = null;
		isBookmarked = false;
		isOffline = false;
		duration = 0;
		startDtTm = null;
		endDtTm = null;
		appointmentPresentationId = null;
		appointmentModuleId = null;
		appointmentSlideId = null;
		interactionStartDtTm = null;
		moduleId = null;
		moduleName = null;
		moduleSequence = 0;
		moduleThumbnailName = null;
		slideName = null;
		slideSequence = 0;
		slideThumbnailName = null;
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
    public boolean create(SQLiteDatabase transactionDatabase)
    {
        // Under INSERT OR REPLACE, a row that conflicts on a unique key is replaced, so create and
        // update behave the same way.
        return save(transactionDatabase);
    }
		
    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase)
    {
        boolean ret = false;
        Cursor cursor = null;
        // Here the key is bound as a parameter, while delete and measureActivitysByMeasureId
        // instead build the key into the SQL text.
        String selectQuery = "SELECT * FROM 'Measure' WHERE measure_id = ? ;";
        // The snapshot is taken before any field changes, so a failure part-way through mapping
        // can put the earlier values back.
        BaseMeasure previous = new BaseMeasure(this);
					

        try
        {
            // A null key means reload this object's own row, using its current measureId.
            if (primaryKey == null)
            {
                primaryKey = measureId;
            }

            SQLiteDatabase database = transactionDatabase;

            if (database == null)
            {
                database = DBManager.getDefaultDatabase();
            }
									

            List<String> qBinds = new ArrayList<String>();

            if (primaryKey != null)
            {
                qBinds.add(primaryKey);
            }
            else if (measureId != null)
            {
                qBinds.add(measureId);
            }
												

            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

            // Only the first matching row is used; when no row matches, the fields are left
            // untouched and the method returns false.
            if (cursor.moveToFirst())
            {
												
												
                measureId = cursor.getString(cursor.getColumnIndex(COLUMN_MEASUREID));
												
				appointmentId = cursor.getString(cursor.getColumnIndex(COLUMN_APPOINTMENTID));
												
				slideId = cursor.getString(cursor.getColumnIndex(COLUMN_SLIDEID));
												
				sentimentCd = cursor.getString(cursor.getColumnIndex(COLUMN_SENTIMENTCD));
					
												
				// Any nonzero stored flag maps to true, so 1 or 2 both give true.
				isBookmarked = cursor.getInt(cursor.getColumnIndex(COLUMN_ISBOOKMARKED)) == 0 ? false : true;
								
												
				isOffline = cursor.getInt(cursor.getColumnIndex(COLUMN_ISOFFLINE)) == 0 ? false : true;
								
												
				duration = cursor.getLong(cursor.getColumnIndex(COLUMN_DURATION));
												
				startDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_STARTDTTM)));
				
												
				endDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_ENDDTTM)));
				
												
				appointmentPresentationId = cursor.getString(cursor.getColumnIndex(COLUMN_APPOINTMENTPRESENTATIONID));
												
				appointmentModuleId = cursor.getString(cursor.getColumnIndex(COLUMN_APPOINTMENTMODULEID));
												
				appointmentSlideId = cursor.getString(cursor.getColumnIndex(COLUMN_APPOINTMENTSLIDEID));
												
				interactionStartDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_INTERACTIONSTARTDTTM)));
				
												
				moduleId = cursor.getString(cursor.getColumnIndex(COLUMN_MODULEID));
												
				moduleName = cursor.getString(cursor.getColumnIndex(COLUMN_MODULENAME));
												
				moduleSequence = cursor.getLong(cursor.getColumnIndex(COLUMN_MODULESEQUENCE));
												
				moduleThumbnailName = cursor.getString(cursor.getColumnIndex(COLUMN_MODULETHUMBNAILNAME));
												
				slideName = cursor.getString(cursor.getColumnIndex(COLUMN_SLIDENAME));
												
				slideSequence = cursor.getLong(cursor.getColumnIndex(COLUMN_SLIDESEQUENCE));
												
				slideThumbnailName = cursor.getString(cursor.getColumnIndex(COLUMN_SLIDETHUMBNAILNAME));
													
				isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) == 0 ? false : true;
								
												
				createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
				
												
				createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
												
				modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
				
												
				modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
												
				rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
												
				rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
													
				isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) == 0 ? false : true;
								
												
                // true means a row was found and every column was mapped without throwing.
                ret = true;
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "read failed", ex);
            // Restores every field from the snapshot, so a failure does not leave some fields
            // loaded from the database and others left over from before.
            initialize(previous);
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }

        return ret;
    }
		
    @Override
    public boolean update(SQLiteDatabase transactionDatabase)
    {
        return save(transactionDatabase);
    }
		
    @Override
    public boolean delete(SQLiteDatabase transactionDatabase)
    {
        boolean ret = false;
        SQLiteStatement stmt = null;

        try
        {

            SQLiteDatabase database = transactionDatabase;

            if (database == null)
            {
                database = DBManager.getDefaultDatabase();
            }
							

            // Example: a measureId of 42 gives DELETE FROM 'Measure' WHERE measure_id='42'
            // followed by a space.
            String sqlStmt = String.format("DELETE FROM 'Measure' WHERE %s", this.PrimaryKeyWhereClause(this.measureId));

            stmt = database.compileStatement(sqlStmt);
            stmt.execute();
            // execute reports no row count, so true means only that the statement ran without
            // throwing, even when no row matched.
            ret = true;
        }
        catch (Exception ex)
        {
            Log.e(TAG, "delete failed", ex);
        }
        finally
        {
            if (stmt != null)
                stmt.close();
        }

        return ret;
    }
		

    public boolean save(SQLiteDatabase transactionDatabase)
    {
        boolean ret = false;

        // These defaults are needed because createdDtTm and createdId are bound below without a
        // null check; objects made by the String constructor or after clear() reach this point
        // with both fields null.
        if (createdDtTm == null)
        {
            createdDtTm = new Date();
        }
        if (createdId == null)
        {
            createdId = "00000000-0000-0000-0000-000000000000";
        }

        SQLiteDatabase database = transactionDatabase;

        if (database == null)
        {
            database = DBManager.getDefaultDatabase();
        }
        // compileStatement sits outside the try, so an error compiling the statement, such as a
        // missing table, reaches the caller instead of returning false.
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO 'Measure' " +
                "(measure_id, appointment_id, slide_id, sentiment_cd, bookmarked_ind, offline_ind, duration, start_dt_tm, end_dt_tm, appointment_presentation_id, appointment_module_id, appointment_slide_id, interaction_start_dt_tm, module_id, module_name, module_sequence, module_thumbnail_name, slide_name, slide_sequence, slide_thumbnail_name, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // Bind positions are 1-based and follow the column list above; adding a column means
        // adding its name, a ? and a bind at the same position.
        try
        {
                                




            // measureId, appointmentId and slideId are bound without a null check, so they must be
            // set; a null makes bindString throw, which the catch logs and save then returns
            // false.
            stmt.bindString(1, measureId);

												
            stmt.bindString(2, appointmentId);

												
            stmt.bindString(3, slideId);

												
            // Optional text columns bind SQL NULL when unset instead of an empty string.
            if (sentimentCd != null)
            {
                stmt.bindString(4, sentimentCd);
            }
            else
            {
                stmt.bindNull(4);
            }

												

												
            // Booleans are written as the text 1 or 0, so an isBookmarked of true binds "1", and
            // read's getInt turns it back into a number.
            stmt.bindString(5, Integer.toString(isBookmarked ? 1 : 0));

												

												
            stmt.bindString(6, Integer.toString(isOffline ? 1 : 0));

												

												
            // Numbers are bound as decimal text, so a duration of 1500 binds "1500".
            stmt.bindString(7, Long.toString(duration));

												

												
			if (startDtTm != null)
			{
				// The text written here is the same ISO-8601 form that read parses back with
				// DateHelper.parseISO8601.
				stmt.bindString(8, DateHelper.formatISO8601(startDtTm, false));
			}
			else
			{
				stmt.bindNull(8);
			}
												

												
			if (endDtTm != null)
			{
				stmt.bindString(9, DateHelper.formatISO8601(endDtTm, false));
			}
			else
			{
				stmt.bindNull(9);
			}
												

												
            if (appointmentPresentationId != null)
            {
                stmt.bindString(10, appointmentPresentationId);
            }
            else
            {
                stmt.bindNull(10);
            }

												

												
            if (appointmentModuleId != null)
            {
                stmt.bindString(11, appointmentModuleId);
            }
            else
            {
                stmt.bindNull(11);
            }

												

												
            if (appointmentSlideId != null)
            {
                stmt.bindString(12, appointmentSlideId);
            }
            else
            {
                stmt.bindNull(12);
            }

												

												
			if (interactionStartDtTm != null)
			{
				stmt.bindString(13, DateHelper.formatISO8601(interactionStartDtTm, false));
			}
			else
			{
				stmt.bindNull(13);
			}
												

												
            if (moduleId != null)
            {
                stmt.bindString(14, moduleId);
            }
            else
            {
                stmt.bindNull(14);
            }

												

												
            if (moduleName != null)
            {
                stmt.bindString(15, moduleName);
            }
            else
            {
                stmt.bindNull(15);
            }

												

												
            stmt.bindString(16, Long.toString(moduleSequence));

												

												
            if (moduleThumbnailName != null)
            {
                stmt.bindString(17, moduleThumbnailName);
            }
            else
            {
                stmt.bindNull(17);
            }

												

												
            if (slideName != null)
            {
                stmt.bindString(18, slideName);
            }
            else
            {
                stmt.bindNull(18);
            }

												

												
            stmt.bindString(19, Long.toString(slideSequence));

												

												
            if (slideThumbnailName != null)
            {
                stmt.bindString(20, slideThumbnailName);
            }
            else
            {
                stmt.bindNull(20);
            }

												

												
            stmt.bindString(21, Integer.toString(isActive ? 1 : 0));

												

												
			// No null branch is needed because the defaults at the top of save ensure createdDtTm
			// is set.
			stmt.bindString(22, DateHelper.formatISO8601(createdDtTm, false));
												

												
            stmt.bindString(23, createdId);

												

												
			if (modifiedDtTm != null)
			{
				stmt.bindString(24, DateHelper.formatISO8601(modifiedDtTm, false));
			}
			else
			{
				stmt.bindNull(24);
			}
												

												
            if (modifiedId != null)
            {
                stmt.bindString(25, modifiedId);
            }
            else
            {
                stmt.bindNull(25);
            }

												

												
            if (rowHash != null)
            {
                stmt.bindString(26, rowHash);
            }
            else
            {
                stmt.bindNull(26);
            }

												

												
            if (rowHashProviderId != null)
            {
                stmt.bindString(27, rowHashProviderId);
            }
            else
            {
                stmt.bindNull(27);
            }

												

												
            stmt.bindString(28, Integer.toString(isSystemDefined ? 1 : 0));

												
								
								

												
                        
						

            // executeInsert returns the new rowid, or -1 if the insert failed, so only -1 counts
            // as failure.
            if (stmt.executeInsert() != -1)
            {
				ret = true;
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "save failed", ex);
        }
        finally
        {
            // stmt cannot be null here, because compileStatement either returned a statement or
            // threw before the try was entered.
            stmt.close();
        }

        return ret;
    }

    /**
     * Builds the equality that delete appends after WHERE, using the measureId field; for example,
     * 7 gives measure_id='7' followed by a space, and a null id gives measure_id='null'.
     */
    private String PrimaryKeyWhereClause(String primaryKey)
    {
        String ret = "";

        // quotes are doubled so the id cannot break out of the SQL literal
        ret += String.format("measure_id='%s' ", measureId != null ? measureId.replace("'", "''") : "null");

        return ret;
    }
		
		

}
