/*
 * Holds the app-wide string and number constants shared across the client: GUID defaults, sync and
 * session timings, JSON field names, service route names, preference keys, crypto values and SQL
 * table and column names. There is no logic here. DBManager reads VALUE_CRYPTO_SUGGESTED_KEY both
 * to build database keys and as its transaction lock, so that one value matters at run time beyond
 * its text.
 */
package intouch.client.common;

public class Defines {
	/*****************************************
	 * Constants
	 *****************************************/
	public static final String EMPTY_GUID = "00000000-0000-0000-0000-000000000000";
	/**
	 * Holds exactly the same text as EMPTY_GUID, so a comparison against either constant gives the
	 * same result.
	 */
	public static final String EMPTY_UUID = "00000000-0000-0000-0000-000000000000";
	public static final String DEFAULT_SECURITY_TOKEN = "YOUR_DEFAULT_SECURITY_TOKEN";
	public static final String AUTH_TYPE_STANDARD = "1a0b7a14-b9a9-e111-9fc7-005056b77599";
	/**
	 * Defined by reference to EMPTY_GUID, so it changes whenever that constant changes.
	 */
	public static final String DEFAULT_VALUE_GUID = EMPTY_GUID;
	public static final String METHOD_LOAD_LOGIN = "loadLogin";
	
	/**
	 * These four timings are doubles in seconds, while VALUE_BACK_DELAY_TIME below is an int in
	 * milliseconds. A caller mixing them must convert units; for example, 2000 ms is 2 seconds.
	 */
	public static final double VALUE_PRES_LIBRARY_REFRESH_TIME = 300; // 5 minutes in seconds
	public static final double VALUE_DEFAULT_BG_SYNC_TIME = 1200; // 20 minutes in seconds
	public static final double VALUE_SESSION_LOGOUT_TIME = 15; // in seconds
	public static final double VALUE_DEFAULT_BG_SYNC_USER_INACTIVITY_TIME = 180; // in seconds
	public static final int VALUE_BACK_DELAY_TIME = 2000; // in milliseconds
	
	/**
	 * Java string matching is case-sensitive, so the exact capitalisation of these field names,
	 * such as SlideFilename, is significant.
	 */
	public static final String JSON_KEY_RESOURCES = "Resources";
	public static final String JSON_KEY_RESOURCE_FILENAME = "ResourceFilename";
	public static final String JSON_KEY_SLIDES = "Slides";
	public static final String JSON_KEY_SLIDE_FILENAME = "SlideFilename";
	public static final String JSON_KEY_CONTENT = "Content";
	public static final String JSON_KEY_VERSION = "Version";
	public static final String JSON_KEY_PRESENTATION_ID = "PresentationId";
	public static final String JSON_KEY_SLIDE_DOCUMENT_ID = "SlideDocumentId";
	public static final String JSON_KEY_SEQUENCE = "Sequence";
	
	public static final int INVALID_SYNC_DATE = -1;
	public static final String KEY_RETURN_KEY = "returnedKey";

	/*****************************************
	 * URL Routes and Parameters
	 *****************************************/
	public static final String URL_ROUTE_LOOKUP_USERNAME = "LookupUserByUsernameProvider";
	/**
	 * Route and operation names use mixed capitalisation (getApplicationConfiguration starts
	 * lowercase while the others do not), so copy them exactly when adding or comparing routes.
	 */
	public static final String URL_ROUTE_LOGIN = "LoginWithProvider";
	public static final String URL_ROUTE_PRESENTATION_SERVICE = "PresentationService";
	public static final String URL_ROUTE_GET_PRESENTATION_FEATURES = "GetPresentationFeatures";
	public static final String URL_ROUTE_GET_LIBRARY = "GetLibrary";
	public static final String URL_ROUTE_GET_NESTED_PRESENTATION_DETAILS = "GetNestedPresentationDetails";
	public static final String URL_ROUTE_SYNCHRONIZE = "Synchronize";
	public static final String URL_ROUTE_APPLICATION_SERVICE = "ApplicationService";
	public static final String URL_ROUTE_GET_APPLICATION_CONFIG = "getApplicationConfiguration";
	public static final String URL_ROUTE_USER_SERVICE = "UserService";
	public static final String URL_ROUTE_DOWNLOAD_SERVICE = "DocumentService";
	public static final String URL_ROUTE_DOWNLOAD_SERVICE_OPERATION = "Download";
	
	/*****************************************
	 * Bundle Key Names
	 *****************************************/
	public static final String KEY_PREFERENCES_NAME = "intouchApp";
	/**
	 * Both keys are plain strings, and values saved under an old key name cannot be read back
	 * under a renamed one.
	 */
	public static final String KEY_LIBRARY_SYNC_DATE = "librarySyncDate";
	
	/*****************************************
	 * Constant Values
	 *****************************************/
	public static final String VALUE_OS_NAME = "android";
	public static final String VALUE_CRYPTO_IV = "00000000000000000";
	/**
	 * DBManager builds each database key as the id, a hyphen and this text, so for id app the key
	 * is app- followed by this value. DBManager also synchronizes transactions on this same String
	 * object, so changing it changes every encrypted database key.
	 */
	public static final String VALUE_CRYPTO_SUGGESTED_KEY = "YOUR_CRYPTO_KEY";
	
	
	/*****************************************
	 * SQL Tables and columns
	 *****************************************/
	public static final String SQL_TABLE_PRESENTATION = "presentation";
	/**
	 * Table names mix a lowercase form (presentation) with capitalised ones, so keep the text
	 * exactly as it is when building queries from these constants.
	 */
	public static final String SQL_TABLE_SECTION = "Section";
	public static final String SQL_TABLE_MODULE = "Module";
	public static final String SQL_TABLE_SLIDE = "Slide";
	public static final String SQL_TABLE_ENTITY_TAG = "EntityTag";
	public static final String SQL_TABLE_SECTION_ITEM = "SectionItem";
	public static final String SQL_TABLE_CODE_VALUE = "CodeValue";
	public static final String SQL_TABLE_NOMENCLATURE_VALUE = "NomenclatureValue";
	
	public static final String SQL_COLUMN_PRESENTATION_ID = "presentation_id";
	public static final String SQL_COLUMN_SECTION_ID = "section_id";
	public static final String SQL_COLUMN_MODULE_ID = "module_id";
	public static final String SQL_COLUMN_ENTITY_ID = "entity_id";
	public static final String SQL_COLUMN_ENTITY_TAG_ID = "entity_tag_id";
	public static final String SQL_COLUMN_CULTURE_ID = "culture_id";
	public static final String SQL_COLUMN_FOLDER_ID = "folder_id";
	public static final String SQL_COLUMN_SEQUENCE = "sequence";
	public static final String SQL_COLUMN_ENTITY_TYPE_CD = "entity_type_cd";
	public static final String SQL_COLUMN_NOMENCLATURE_ID = "nomenclature_id";
	public static final String SQL_COLUMN_CODE_VALUE_ID = "code_value_id";
	public static final String SQL_COLUMN_EXPIRATION_DT_TM = "expiration_dt_tm";
	/**
	 * The three flag columns use an _ind suffix while their constants say IS_, so search by the
	 * column text when tracing them in SQL.
	 */
	public static final String SQL_COLUMN_IS_ACTIVE = "active_ind";
	public static final String SQL_COLUMN_IS_FEATURED = "featured_ind";
	public static final String SQL_COLUMN_IS_HIDDEN = "hidden_ind";
	
	public static final String SQL_COLUMN_NAME = "name";
	
	
	
}
