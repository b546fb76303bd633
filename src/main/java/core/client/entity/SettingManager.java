package core.client.entity;

import android.content.ContentValues;

import com.fennero.core.singletons.CApplication;
import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseSettingManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * SettingManager
 */
public class SettingManager extends BaseSettingManager {

    /** Flag that indicates if database encryption is enabled */
    public static boolean EncryptionEnabled = false;

    /** Memory cache */
    private static HashMap<String, Object> mCache = new HashMap<String, Object>();

    /**
     * Get object from the cache
     *
     * @param key          Key name
     * @return             The requested object or null
     */
    private static Object cache(String key)
    {
        // An absent key and a key stored with a null value both come back as null, so callers
        // treat a cached null as a miss and query again.
        return mCache.containsKey(key) ? mCache.get(key) : null;
    }

    /**
     * Put object on the cache
     *
     * @param key         Key name
     * @param value       The value to be cached
     */
    private static void cache(String key, Object value)
    {
        mCache.put(key, value);
    }

    /**
     * Escape single quotes for use inside an SQL string literal
     *
     * @param value The raw value
     * @return      The escaped value, or null
     */
    private static String escapeSql(String value)
    {
        // Doubling single quotes keeps the value inside the '...' literal, so O'Brien becomes
        // O''Brien. Null passes through, and String.format then writes it as the text null.
        return value != null ? value.replace("'", "''") : null;
    }

    /**
     * Get getNewInstance entity instance
     * @return    Entity instance
     */
    public static SettingManager getNewInstance() {
        return new SettingManager();
    }

    /**
     * getSettingByCode returns setting item (active) based on setting code
     *
     * @param settingCode setting code
     * @return setting object
     */
    public static Setting getSettingByCode(String settingCode) {

        SettingManager manager = getNewInstance();

        // get the setting by setting item cd
        String query = String.format("SELECT * FROM Setting WHERE setting_cd ='%s' COLLATE NOCASE AND active_ind=1 ", escapeSql(settingCode));
        // The code match ignores case and skips inactive rows. If several active rows share a
        // code, the first row returned is used, and no ORDER BY fixes which one that is.
        List<Setting> settingList = manager.readAll(Setting.class, query, null);

        // Null means no active row. Each accessor below maps null to its own default.
        return settingList.size() > 0 ? settingList.get(0) : null;
    }

    /**
     *  Get settings by id
     *
     * @param settingId   Setting id
     * @return            The active setting or null
     */
    public Setting getSettingByID(String settingId)
    {
        Setting setting = new Setting(settingId);
        // isActive is checked only after read succeeds, so both a missing row and an inactive row
        // give null.
        return setting.read(null, null) && setting.isActive ? setting : null;
    }

    /**
     * Deactivate the setting type and exclude selected setting id
     *
     * @param settingTypeCd       Setting type id
     * @param settingNotEqualToId Setting id
     * @param txDatabase      Transaction object
     * @return Boolean flag indicating success/failure
     */
    public boolean deactivateSettingType(String settingTypeCd, String settingNotEqualToId, SQLiteDatabase txDatabase)
    {
        String strSQL = String.format("UPDATE %s SET %s=0 WHERE %s='%s' AND %s <> '%s'",
                "Setting",
                "active_ind", "setting_cd", settingTypeCd,
                "setting_id", settingNotEqualToId);

        ContentValues values = new ContentValues();
        values.put("active_ind", 0);
        // Bound arguments make escaping unnecessary here. Every row with this code except the kept
        // id gets active_ind 0, so at most that one row stays active.
        String where = String.format("%s=? AND %s <> ?", "setting_cd", "setting_id");
        String[] whereValues = new String[] { settingTypeCd, settingNotEqualToId };

        SQLiteDatabase dbToUse = txDatabase;
        // With no transaction given, the update runs on the session database outside any caller
        // transaction.
        if (dbToUse == null) {
            dbToUse = UserSession.getInstance().getDatabase();
        }

        dbToUse.update("Setting", values, where, whereValues);
        // The row count from update is not checked, so zero matched rows still returns true.
        return true;
    }

    /**
     * deleteAll settings
     *
     * @param txDatabase Transaction object
     * @return Boolean flag indicating success/failure
     */
    public static boolean deleteAll(SQLiteDatabase txDatabase) {

        // get the IntouchDB object here
        SQLiteDatabase dbToUse = txDatabase;
        if (dbToUse == null) {
            dbToUse = UserSession.getInstance().getDatabase();
        }

        // build the delete string and execute the delete on the database
        String strSQL = String.format("DELETE FROM %s", "Setting");
        final String query = strSQL;
        // This removes every Setting row and empties mCache, so later reads query again.
        dbToUse.execSQL(query);
        mCache.clear();

        return true;
    }

    /**
     * Enable encryption
     *
     * @param val The boolean value indicating if encryption is enabled or not
     */
    public static void setEncryptionEnabled(boolean val) {
        EncryptionEnabled = val;
    }

    /**
     * Gets the bool value of whether or not the use of encryption is required.
     *
     * @return Boolean flag indicating whether encryption is enabled
     */
    public static boolean isEncryptionEnabled() {

        boolean encrypted = EncryptionEnabled;

        // Override encryption when running in debug mode
        if (CApplication.getInstance().isDebug()) {
            encrypted = false;
        }

        return encrypted;
    }

    /**
     * Get the "Exchange Service" URL
     *
     * @return The URL string
     */
    public static String getExchangeServiceUrl() {

        String result = null;

        String key = "C8F0167A-D847-4DC1-8DBB-F6CB2DF5ED90";
        // Each accessor reads one row keyed by a fixed setting code.
        Setting setting = getSettingByCode(key);
        if (setting != null) {
            result = setting.value;
        }

        return result;
    }


    /**
     * Get the "Environment Service" URL
     *
     * @return The URL string
     */
    public static String getEnvironmentServiceUrl() {

        String strURL = null;

        String key = "22E38E7E-A1C3-4783-8333-308D9A9F2516";

        Setting setting = getSettingByCode(key);
        if (setting != null) {
            strURL = setting.value;
        }

        // Append trailing forward slash (/) if it wasn't already there.
        if (strURL != null && !strURL.endsWith("/")) {
            // For example, "svc" becomes "svc/", and null stays null.
            strURL = strURL + "/";
        }

        return strURL;
    }


    /**
     * Method to generate a full download URL for a given downloadId and securityToken
     *
     * @param downloadID
     * @param securityToken
     * @return  Download URL string
     */
    public static String getDownloadUrlForDownloadId(String downloadID, String securityToken) {

        String strURL = null;

        // Get Environment Service URL
        String strDocServiceURL = getEnvironmentServiceUrl();
        if (strDocServiceURL != null) {
            // The base already ends in "/", so base "svc/" gives
            // "svc/DocumentService/Download/<id>/<token>". A null id or token is written as the
            // text null.
            strURL = String.format("%s%s/%s/%s/%s", strDocServiceURL, "DocumentService", "Download", downloadID, securityToken);
        }

        return strURL;
    }


    /**
     * Get the appointment aggregation interval.
     *
     * @return The interval, or 0 if not configured
     */
    public static double getAppointmentAggregationInterval() {

        String key = "3E056112-9FA8-4960-AE9D-9EEA5FF24F4B";

        Setting setting = getSettingByCode(key);
        // A missing row or null value gives 0, and non-numeric text throws NumberFormatException.
        return getDoubleFromSetting(setting);
    }


    /**
     * Get the session timeout interval from the database or return 15.
     *
     * @return The session timeout interval
     */
    public static double getSessionTimeoutInterval() {
        String key = "7D7C5BA4-91A2-4C3B-BFF3-D8B803849B5A";

        return getDoubleFromSetting(getSettingByCode(key), 15);
    }


    /**
     * Get the interval at which to refresh presentations from the cached presentation list
     * on the presentation library screen, or return 300.
     *
     * @return The refresh interval
     */
    public static double getPresentationLibraryRefreshInterval() {
        String key = "BAFBE38F-3897-4499-B22A-E0013B73AA31";

        return getDoubleFromSetting(getSettingByCode(key), 300);
    }


    /**
     * Determine if a presentation is downloadable based upon the configured presentation library refresh interval
     * and passed modified timestamp for the presentation document record
     *
     * @param nModDateForPresentationDoc    The modified date timestamp for the presentation document record
     * @return Boolean flag indicating if the presentation is downloadable or not
     */
    public static boolean isPresentationLibraryDownloadableFromDate(long nModDateForPresentationDoc) {

        // Default value
        boolean bDownloadable = true;

        // Check to see if modified date timestamp is configured as anything other than default value
        if (nModDateForPresentationDoc != -1) {
            // This runs only for a real timestamp; -1 skips the check and stays downloadable. A
            // timestamp in the future gives a negative difference, which counts as not
            // downloadable.
            Date currentDate = new Date();
            long msDiff = currentDate.getTime() - nModDateForPresentationDoc;
            // The difference is in milliseconds and the interval in seconds, so the interval is
            // converted before the comparison. With the default 300, a document modified 200 s ago
            // is not downloadable and one modified 400 s ago is.
            if (msDiff < getPresentationLibraryRefreshInterval() * 1000) {
                bDownloadable = false;
            }
        }

        return bDownloadable;
    }

    /**
     * Flag indicating whether the social view is visible.  Always visible in debug mode.
     *
     * @return Boolean Flag
     */
    public static boolean isSocialViewVisible() {

        boolean bSocialViewVisible = false;

        if (CApplication.getInstance().isDebug()) {
            bSocialViewVisible = true;
        } else {
            String key = "823CB895-38FF-494D-806F-2CBD48BAE8B9";
            // Debug builds always show it. Otherwise a missing row or null value gives false, and
            // only the exact value "1" gives true.
            bSocialViewVisible = (getBooleanFromSetting(getSettingByCode(key), false) == true)?true:false;
        }
        return bSocialViewVisible;
    }


    /**
     * Configuration flag for whether or not new design and functionality for advanced search enabled for the Library screen
     *
     * @return Boolean Flag
     */
    public static boolean isLibraryAdvancedSearchEnabled() {

        boolean bAdvancedSearchEnabled = false;

        if (CApplication.getInstance().isDebug()) {
            bAdvancedSearchEnabled = true;
        } else {
            String key = "C57CC6AF-F69A-4A21-B00A-E69DC61153A2";
            // In debug builds this is always true; otherwise it defaults to false.
            bAdvancedSearchEnabled = getBooleanFromSetting(getSettingByCode(key), false);
        }

        return bAdvancedSearchEnabled;
    }

    /**
     * Configuration flag for whether or not we hide the myo device functionality.
     *
     * @return Boolean Flag
     */
    public static boolean isMyoDeviceEnabled() {

        boolean bMyoEnabled = false;

        String key = "0A058FB3-CCB6-41C5-BB37-91D41F964ECA";
        bMyoEnabled = getBooleanFromSetting(getSettingByCode(key), false);

        return bMyoEnabled;
    }


    /**
     * Configuration flag for controlling behavior of localization display
     * when label not found for the active locale.
     *
     * @return Boolean Flag
     */
    public static boolean isLocalizationUseDefaultWhenNotFoundEnabled() {

        boolean bEnabled = true;

        String key = "C60D9A3A-17D1-470B-A2EB-371B533EE68A";
        // Unlike most flags here, a missing row or null value gives true.
        bEnabled = getBooleanFromSetting(getSettingByCode(key), true);

        return bEnabled;
    }

    /**
     * Check is connected
     *
     * @return    The boolean indicator
     */
    public static boolean isConnected()
    {
        Object cached = cache("is-connected");
        // The cached flag is always a non-null Boolean, so after the first call the database is
        // not queried again in this process. That includes a cached false from a missing row.
        boolean val = cached != null ? (Boolean)cached : false;
        if (cached == null)
        {
            String key = "CCF94EE0-F4B8-E211-A334-005056B77599";
            Setting setting = getSettingByCode(key);
            // A missing row gives false, but a row with a null value gives true; see the
            // one-argument getBooleanFromSetting.
            val = getBooleanFromSetting(setting);
            cache("is-connected", val);
        }
        return val;
    }

    /**
     * Flag that indicates if the login page is required.
     *
     * @return Boolean flag indicating that the login page is required
     */
    public static boolean isLoginRequired() {

        String key = "CDF94EE0-F4B8-E211-A334-005056B77599";

        Setting setting = getSettingByCode(key);
        return getBooleanFromSetting(setting);
    }

    /**
     * Gets the id for the presentation to load on process start.
     *
     * @return The presentation id
     */
    public static String getStartupPresentationId() {

        String key = "D0F94EE0-F4B8-E211-A334-005056B77599";

        Object cached = cache("startup-presentation-id");
        // A null result, from a missing row or a null value, is cached as null. cache() reports
        // that as a miss, so those cases query the database on every call.
        String val = cached != null ? (String)cached : null;
        if (cached == null)
        {
            Setting setting = getSettingByCode(key);
            val = getStringFromSetting(setting);
            cache("startup-presentation-id", val);
        }
        return val;
    }


    /**
     * Return true if beacon support is enabled.
     *
     * @return Always false
     */
    public static boolean isBeaconSupportEnabled()
    {
        // These are fixed values, and no setting is read.
        return false;
    }

    /**
     * Get Beacon configuration JSON
     *
     * @return    Always null
     */
    public static String getBeaconConfigJson(){
        return null;
    }
    /**
     * Beacon scan wait interval; always -1
     */
    public static int getBeaconScanWaitInterval() {
        return -1;
    }
    /**
     * Beacon scan interval; always -1
     */
    public static int getBeaconScanInterval() {
        return -1;
    }

    /**
     * Is menu enabled - flag indicating if the app menu is enabled
     *
     * @return Boolean Flag
     */
    public static boolean isMenuEnabled()
    {
        String key = "CEF94EE0-F4B8-E211-A334-005056B77599";
        Setting setting = getSettingByCode(key);
        return (setting != null) ? getBooleanFromSetting(setting) : false;
    }

    /**
     * Is scrub bar enabled - feature flag to hide/show presentation scrub bar
     *
     * @return Boolean Flag
     */
    public static boolean isScrubBarEnabled()
    {
        String key = "CFF94EE0-F4B8-E211-A334-005056B77599";
        Setting setting = getSettingByCode(key);
        return (setting != null) ? getBooleanFromSetting(setting) : false;
    }

    /**
     * Is slide duration enabled
     *
     * @return Boolean flag indicated whether slide durations are enabled
     */
    public static boolean isSlideDurationEnabled() {
        String key = "43FAEC07-5363-4D7C-95EA-36EC6BA82BD0";

        Setting setting = getSettingByCode(key);
        return (null == setting)?false:getBooleanFromSetting(setting);
    }



    /**
     * Is the all tag filter enabled?
     *
     * @return Boolean Flag
     */
    public static boolean isAllFilterTagEnabled() {
        String key = "658AB782-3EA5-40FC-ACF0-2D9B58C11AFF";
        Setting setting = getSettingByCode(key);
        return (setting != null) ? getBooleanFromSetting(setting) : false;
    }

    /**
     * Is share request confirmation window scrollable?
     *
     * @return Boolean flag indicating whether sharing confirmation popup is scrollable.
     */
    public static boolean isShareRequestConfirmationScrollable() {
        String key = "9EB8B834-7736-402B-8689-C1770CBAE53B";

        Setting setting = getSettingByCode(key);
        return getBooleanFromSetting(setting);
    }


    /**
     * Is share request confirmation popup enabled?
     *
     * @return Boolean Flag
     */
    public static boolean isShareRequestConfirmationEnabled() {
        String key = "137F45B4-9E03-47CB-AB30-B7D09D327E14";

        Setting setting = getSettingByCode(key);
        return getBooleanFromSetting(setting);
    }


    /**
     * Is background sync enabled?
     *
     * @return Boolean flag indicating whether background sync is enabled
     */
    public static boolean isBackgroundSyncEnabled() {
        String key = "9A4C1DD5-FE6E-46CA-A65E-F08272A29D97";
        Setting setting = getSettingByCode(key);
        return getBooleanFromSetting(setting);
    }


    /**
     * Get background sync user inactivity interval
     *
     * @return Background user inactivity interval
     */
    public static double getBackgroundSyncUserInactivityInterval() {
        double nInterval = 180;     // Default value

        String key = "A0737C8E-19EA-45ED-92D9-F6014CD81F66";
        Setting setting = getSettingByCode(key);
        if (verifySetting(setting)) {
            double nSettingInterval = getDoubleFromSetting(setting);
            // A value is used only when it is strictly between 180 and the sync interval. With the
            // default 1200, a value of 600 is used, while 180 or 1200 fall back to 180. The sync
            // interval is read from the database again on each call.
            if ((nSettingInterval > nInterval) && (nSettingInterval < getBackgroundSyncInterval())) {
                nInterval = getDoubleFromSetting(setting);
            }
        }

        return nInterval;
    }


    /**
     * Get background sync interval
     *
     * @return Background sync interval
     */
    public static double getBackgroundSyncInterval() {
        double nInterval = 1200;     // Default value

        String key = "EA065E6D-3082-49D6-B208-45BC073A4709";
        Setting setting = getSettingByCode(key);
        if (verifySetting(setting)) {
            // Any parsable value is taken as it is, with no range check, and non-numeric text
            // throws.
            nInterval = getDoubleFromSetting(setting);
        }
        return nInterval;
    }


    /**
     * Determine if it is time to run a sync operation based upon configured sync interval and the actual time when last sync occurred
     *
     * @param lastSyncTimestamp Last Sync timestamp
     * @return Boolean Flag indicating whether we will perform the sync or not
     */
    public static boolean isBackgroundSyncPastLastTimestamp(Date lastSyncTimestamp) {

        // Default value
        boolean bDownloadable = true;

        // Compare against the last sync timestamp if one is available
        if (lastSyncTimestamp != null) {
            // A null timestamp skips this check and counts as due.
            Date currentDate = new Date();
            long msDiff = currentDate.getTime() - lastSyncTimestamp.getTime();
            // The interval in seconds is converted to milliseconds for the comparison. With the
            // default 1200, a sync done more than 1200 s ago counts as due.
            if (msDiff < getBackgroundSyncInterval() * 1000) {
                bDownloadable = false;
            }
        }

        return bDownloadable;
    }


    /**
     * Is auto-login enabled flag?
     *
     * @return Boolean flag indicating whether auto-login is enabled
     */
    public static boolean isAutoLoginEnabled() {
        String key = "21849B9A-516B-4927-BBC0-302D3A513E49";
        return getBooleanFromSetting(getSettingByCode(key), false);
    }


    /**
     * Get Auto-Login user name
     *
     * @return AutoLogin user name value
     */
    public static String getAutoLoginUsername() {
        String key = "0BBA37B8-11B9-4F88-BEF4-086D31AB30DE";
        Setting setting = getSettingByCode(key);
        return (setting != null) ? getStringFromSetting(setting) : null;
    }


    /**
     * Get Auto-Login password
     *
     * @return AutoLogin password value
     */
    public static String getAutoLoginPassword() {
        String key = "3CC09FCA-61DF-4E34-B649-F85FE13E8E77";
        Setting setting = getSettingByCode(key);
        return (setting != null) ? getStringFromSetting(setting) : null;
    }


    /**
     * Get Auto-Login AuthProviderId
     *
     * @return AutoLogin AuthProviderId value
     */
    public static String getAutoLoginAuthProviderId() {
        String key = "AB543D78-A6D0-4A25-8D39-68D67ECE1B06";
        Setting setting = getSettingByCode(key);
        return (setting != null) ? getStringFromSetting(setting) : null;
    }


    /**
     * Is presentation library no content watermark visible flag?
     *
     * @return Boolean flag indicating whether watermark will be displayed in presentation library when no books present
     */
    public static boolean isPresentationLibraryNoContentWatermarkVisible() {
        String key = "1D1C801C-985D-4321-AB2D-FB0CD0BF5CEC";
        Setting setting = getSettingByCode(key);
        return getBooleanFromSetting(setting);
    }


    /**
     * Is presentation downloading enabled over cellular data connection?
     *
     * @return Boolean flag indicating whether downloading over data connection is supported
     */
    public static boolean isPresentationDownloadEnabledForCellular() {
        String key = "D55F5FF0-69D8-42C2-830B-A289BE454574";
        Setting setting = getSettingByCode(key);
        return getBooleanFromSetting(setting);
    }


    /**
     * Get maximum file size allowed for downloading using cellular connections (if support available)
     *
     * @param maxBookSize Multiplier applied to the configured value
     * @return The configured value multiplied by maxBookSize, or 0 if not configured
     */
    public static int getMaxPresentationDownloadSizeForCellular(int maxBookSize) {
        int metaInputSize = 0;

        String key = "B11BA6DA-7444-472E-B5D3-53EE7441E32B";
        Setting setting = getSettingByCode(key);
        if (verifySetting(setting)) {
            // This uses Integer.parseInt, so decimal text such as "2.5" throws.
            metaInputSize = getIntFromSetting(setting);
        }

        // The int product can overflow. For example, 3000 * 1000000 is over 2147483647 and wraps
        // to a negative number.
        return (metaInputSize * maxBookSize);
    }


    /**
     * Is forgot password link included in login UI
     *
     * @return Boolean flag indicating whether forgot password UI will be visible
     */
    public static boolean isForgotPasswordLinkVisible() {
        String key = "6E088CA9-616E-495F-93FB-8FFD7E0EDC5B";

        return getBooleanFromSetting(getSettingByCode(key), false);
    }


    /**
     * Verify setting
     *
     * @param setting The setting instance
     * @return        The boolean value
     */
    private static boolean verifySetting(Setting setting)
    {
        // This separates a configured setting from an absent one; a row whose value is null counts
        // as absent.
        return setting != null && setting.value != null;
    }


    /**
     * Determine if the favorites feature is enabled
     *
     * @return Boolean flag indicating whether the favorites feature is enabled.
     */
    public static boolean isFavoritesFeatureEnabled() {
        String key = "9BB7C5FB-B23B-4E42-B0E1-92BB4B56B370";

        Setting setting = getSettingByCode(key);
        return getBooleanFromSetting(setting);
    }


    /**
     * Is bookmark name editable
     *
     * @return Boolean flag indicating whether name is editable
     */
    public static boolean isBookmarkNameEditable() {
        String key = "4439CF3A-030F-E211-BC8B-005056B77599";

        Setting setting = getSettingByCode(key);
        return getBooleanFromSetting(setting);
    }


    /**
     * Is bookmark presentation name visible
     *
     * @return Boolean flag indicating whether visible
     */
    public static boolean isBookmarkPresentationNameVisible() {
        String key = "4539CF3A-030F-E211-BC8B-005056B77599";

        Setting setting = getSettingByCode(key);
        return getBooleanFromSetting(setting);
    }


    /**
     * Is bookmark slide icon visible
     *
     * @return Boolean flag indicating whether visible
     */
    public static boolean isBookmarkSlideIconVisible() {
        String key = "4639CF3A-030F-E211-BC8B-005056B77599";

        Setting setting = getSettingByCode(key);
        return getBooleanFromSetting(setting);
    }


    /**
     * Is bookmark icon visible
     *
     * @return Boolean flag indicating whether visible
     */
    public static boolean isBookmarkIconVisible() {
        String key = "4739CF3A-030F-E211-BC8B-005056B77599";

        Setting setting = getSettingByCode(key);
        return getBooleanFromSetting(setting);
    }


    /**
     * Is bookmark enabled
     *
     * @return Boolean flag indicating whether bookmark feature is enabled
     */
    public static boolean isBookmarkFeatureEnabled() {
        String key = "4839CF3A-030F-E211-BC8B-005056B77599";
        Setting setting = getSettingByCode(key);
        return getBooleanFromSetting(setting);
    }


    /**
     * Convert the setting string value to an Double
     *
     * @param setting
     * @return
     */
    private static double getDoubleFromSetting(Setting setting) {
        return getDoubleFromSetting(setting, 0);
    }


    /**
     * Convert the setting string value to a Double or return the default value passed in.
     *
     * @param setting
     * @return
     */
    private static double getDoubleFromSetting(Setting setting, double defaultVal) {
        // Non-numeric text throws NumberFormatException instead of falling back to defaultVal.
        return (setting != null && setting.value != null)
                ? Double.parseDouble(setting.value) : defaultVal;
    }

    /**
     * Convert the setting string value to an boolean
     *
     * @param setting
     * @return
     */
    private static boolean getBooleanFromSetting(Setting setting) {

        boolean bFlag = false;

        if (setting != null) {
            // With a row present, the default passed is true, so a row whose value is null reads
            // as true.
            bFlag = getBooleanFromSetting(setting, true);
        }

        return bFlag;
    }


    /**
     * Convert the setting string value to an boolean using default value if setting is unavailable
     *
     * @param setting
     * @param valDefault
     * @return
     */
    private static boolean getBooleanFromSetting(Setting setting, boolean valDefault) {

        boolean bFlag = valDefault;

        if (verifySetting(setting)) {
            // Only the exact text "1" is true; "true", "TRUE" or " 1" all give false.
            bFlag = setting.value.equals("1");
        }

        return bFlag;
    }


    /**
     * Convert the setting string value to an string
     *
     * @param setting
     * @return
     */
    private static String getStringFromSetting(Setting setting) {
        // A null value is returned as it is, with no default.
        return (setting != null) ? setting.value : null;
    }


    /**
     * Convert the setting string value to an int
     *
     * @param setting
     * @return
     */
    private static int getIntFromSetting(Setting setting) {
        // Text that is not an integer throws NumberFormatException.
        return (setting != null && setting.value != null) ? Integer.parseInt(setting.value) : 0;
    }
}
