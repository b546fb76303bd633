/*
 * Holds the parts of a SELECT statement and renders them as SQL text. It is filled either from a
 * JSON object, whose recognised keys set the table, paging, page number, where and order fields,
 * or from a string kept as a raw query. getQueryString returns the raw query when set; otherwise
 * it builds the statement from the fields, names the table with getAlias, and adds an active_ind
 * filter unless includeInactiveResults is set.
 */
package intouch.client.common.sqlite;

import android.util.Log;

import com.fennero.core.helpers.JSONHelper;
import com.fennero.core.utils.ITLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentQuery {

	// Class Members
	private static final String TAG = ContentQuery.class.getSimpleName();
	public String tableName = null;
	public boolean paging = false;
	public int pageNumber = -1;
	public int pageSize = -1;
	public int resultSizeLimit = 1000; // Default value for return set size
	public String columns = "*";
	public String where = null;
	public String joins = null;
	public String orderBy = null;
	public boolean returnDebugInfo = false;
	public String padChar = null;
	public boolean includeInactiveResults = false;
	public boolean autoJoinBaseClass = false;
	public String rawQuery = null;

	// Class Constructor
	public ContentQuery() {

	}

	// Class Constructors with overloads
	public ContentQuery(Object query) {
		this();

		// A null query, or an object that is neither a JSONObject nor a String, leaves every field
		// at its default.
		if (query != null) {
			// Determine data type and call out...
			if (query instanceof JSONObject) {
				this.initWithJsonObject((JSONObject) query);
			} else if (query instanceof String) {
				this.initWithString((String) query);
			}
		}
	}

	public ContentQuery(JSONObject jsonObject) {
		this();

		this.initWithJsonObject(jsonObject);
	}

	public ContentQuery(String jsonObject) {
		this();

		this.initWithString(jsonObject);
	}

	// IMPL this.initWithJsonObject:
	public void initWithJsonObject(JSONObject jsonObject) {
		try {

			// Parameter keys read from the JSON object
			final String PARAM_TABLENAME = "TABLENAME";
			final String PARAM_PAGING = "PAGING";
			final String PARAM_PAGENUMBER = "PAGENUMBER";
			final String PARAM_WHERE = "WHERE";
			final String PARAM_ORDERBY = "ORDERBY";

			// Lookups use the copy returned by JSONHelper and match it against the upper-case key
			// constants above.
			JSONObject tmpObject = JSONHelper.fullUpperCase(jsonObject);

			if (tmpObject.has(PARAM_TABLENAME)) {
				this.tableName = tmpObject.getString(PARAM_TABLENAME);
			}
			if (tmpObject.has(PARAM_PAGING)) {
				this.paging = tmpObject.getBoolean(PARAM_PAGING);
			}
			if (tmpObject.has(PARAM_PAGENUMBER)) {
				this.pageNumber = tmpObject.getInt(PARAM_PAGENUMBER);
			}
			if (tmpObject.has(PARAM_WHERE)) {
				this.where = tmpObject.getString(PARAM_WHERE);
			}
			if (tmpObject.has(PARAM_ORDERBY)) {
				this.orderBy = tmpObject.getString(PARAM_ORDERBY);
			}
		} catch (JSONException e) {
			// Parsing stops at the first bad value, so fields read before it keep their new values
			// and later ones keep their defaults.
			Log.e(TAG, "Failed to parse content json", e);
        }
	}

	// IMPL this.initWithString:
	public void initWithString(String jsonObject) {
		// Once this is set, getQueryString returns the text unchanged and ignores every other
		// field.
		rawQuery = jsonObject;
	}

	// Access Methods

	// IMPL this.getQueryString:
	/**
	 * Return a built query statement string as a native type.
	 * 
	 * @return String
	 */
	public String getQueryString() {
		String returnValue = null;
		// With neither a table nor raw SQL, the result is null.
		if (tableName == null && rawQuery == null) {
			Log.w(TAG, "no table given");
		} else {
			if (rawQuery != null) {
				returnValue = rawQuery;
			} else {
				returnValue = "";

				//Build base query statement
				String params = this.columns;
				// For tableName "PatientRecord", this gives "SELECT * FROM PatientRecord AS pr ".
				returnValue = returnValue + String.format("SELECT %s FROM %s AS %s ", params, this.tableName, this.getAlias());
				if (this.where != null && this.where.length() > 0) {
					// The caller's condition is put in parentheses so that an OR inside it cannot
					// escape the active_ind test appended next, e.g. "WHERE (a=1 OR b=2)  AND
					// pr.active_ind = 1 ".
					returnValue = returnValue + String.format("WHERE (%s) ", this.where);
					if (!this.includeInactiveResults) { 
						returnValue = returnValue + String.format(" AND %s.active_ind = 1 ", this.getAlias());
					}
				} else if (!this.includeInactiveResults) {
					returnValue = returnValue + String.format("WHERE %s.active_ind = 1 ", this.getAlias());
				}

				if (this.orderBy != null && this.orderBy.length() > 0) {
					returnValue = returnValue + String.format("ORDER BY %s ", this.orderBy);
				}

				ITLog.d(TAG, "dat quary: " + returnValue);
			}
		}
		return returnValue;
	}

	/**
	 * Return the table alias that would be used in the query string.
	 * 
	 * @return String
	 */
	public String getAlias() {
		String returnValue = "";
		char[] charArray;

		if (tableName != null) {
			charArray = tableName.toCharArray();
			char c;
			for (int i = 0; i < charArray.length; i++) {
				c = charArray[i];
				// Keeps every character that is unchanged by upper-casing
				if (Character.toUpperCase(c) == c) {
					returnValue = returnValue + c;
				}
			}
		}

		// An all-lower-case name such as "users" keeps no characters, so the full name is used as
		// the alias.
		if (returnValue.length() == 0 && tableName != null) {
			returnValue = tableName;
		}

		// A null tableName gives an empty alias.
		return returnValue.toLowerCase();
	}


}
