/*
 * Each test drives the entity classes against real SQLite files through DBManager, UserSession and
 * the managers, then checks the outcome by reading rows back or by counting them with raw SQL. The
 * test body always runs after freshDatabases, which calls AppHost.deleteDatabases and then builds
 * the "app" schema. Several methods are given a null database, and the tests expect those writes
 * to land where the managers and the later reads look.
 */
package core.client.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennero.core.AppHost;
import com.fennero.core.helpers.DateHelper;
import com.fennero.core.helpers.GsonHelper;
import com.fennero.core.serviceclient.ApplicationConfigurationResult;
import com.fennero.core.user.UserSession;

import intouch.client.common.DBManager;
import intouch.client.common.sqlite.SQLiteHelper;

import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The data layer as the app joins it: schema, entity save and read, transactions, settings and
 * the application configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Runs before each test. The assertions that expect exactly one row, or no row, depend on not
     * seeing what an earlier test wrote.
     */
    @Before
    public void freshDatabases() throws Exception {
        AppHost.deleteDatabases();
        SQLiteHelper.initializeSqliteSchema("app");
    }

    /**
     * Returns the first column of the first row, or -1 when the query gives no rows. The cursor is
     * closed in finally even if getInt throws.
     */
    private static int count(SQLiteDatabase db, String sql, String... args) {
        Cursor c = db.rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    @Test
    public void everyDatabaseOpenedForAUserGetsTheSchema() {
        // Counts how many of the five named tables exist, so a result of 5 means every one is
        // present.
        String tables = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name IN ('Setting','Section','Presentation','MessageRecipient','LocalSettings')";
        assertEquals(5, count(DBManager.getDefaultDatabase(), tables));

        // After a user id is set, the database that UserSession hands out must also carry all five
        // tables.
        UserSession.getInstance().initializeUserId("00000000-0000-0000-0000-000000000001");
        assertEquals(5, count(UserSession.getInstance().getDatabase(), tables));
    }

    @Test
    public void savedEntityReadsBackWithItsDates() {
        SQLiteDatabase db = DBManager.getDefaultDatabase();
        Section s = new Section();
        s.sectionId = "5ec71010-0000-0000-0000-000000000001";
        s.folderId = "f0000000-0000-0000-0000-000000000001";
        s.name = "Cardiology";
        s.sequence = 2;
        s.isActive = true;
        // A fixed millisecond instant, so the assertion compares exact Date values after the round
        // trip. The null modifiedDtTm checks that a missing date reads back as null.
        s.createdDtTm = new Date(1556704800000L);
        s.modifiedDtTm = null;
        assertTrue(s.create(db));

        Section read = new Section();
        read.sectionId = s.sectionId;
        // The id argument is null, so the lookup relies on the sectionId set just above.
        assertTrue(read.read(null, db));
        assertEquals("Cardiology", read.name);
        assertEquals(s.createdDtTm, read.createdDtTm);
        assertNull(read.modifiedDtTm);

        // read then save keeps the dates
        assertTrue(read.update(db));
        // Exactly one row after update shows that update changed the row in place rather than
        // adding a second one.
        List<Section> all = new SectionManager().readAll(Section.class,
                "SELECT * FROM Section WHERE section_id = '" + s.sectionId + "'", db);
        assertEquals(1, all.size());
        assertEquals(s.createdDtTm, all.get(0).createdDtTm);
        assertEquals(2, all.get(0).sequence);
    }

    @Test
    public void transactionRollsBackOnFalseAndCommitsOnTrue() {
        SQLiteDatabase db = DBManager.getDefaultDatabase();
        final Folder f = new Folder();
        f.folderId = "f0000000-0000-0000-0000-0000000000aa";
        f.name = "Rolled back";
        // create runs first as the left operand of &&, and the lambda then returns false. So
        // inTransaction returns false, the insert is rolled back and the read below finds nothing.
        assertFalse(DBManager.inTransaction(db, tx -> f.create(tx) && false));
        assertFalse(new Folder().read(f.folderId, db));

        // When the lambda returns true, the same insert is committed.
        assertTrue(DBManager.inTransaction(db, tx -> f.create(tx)));
        assertTrue(new Folder().read(f.folderId, db));
    }

    @Test
    public void settingIsReadByItsCodeFromTheActiveRow() {
        Setting old = new Setting();
        old.settingId = "5e000000-0000-0000-0000-000000000001";
        old.settingCd = "7D7C5BA4-91A2-4C3B-BFF3-D8B803849B5A";
        old.value = "15";
        old.isActive = false;
        assertTrue(old.create(null));
        Setting current = new Setting();
        current.settingId = "5e000000-0000-0000-0000-000000000002";
        current.settingCd = old.settingCd;
        current.value = "600";
        current.isActive = true;
        assertTrue(current.create(null));

        // The lookup code is lower-case while the stored one is upper-case, so the match must
        // ignore case. It must also skip the inactive row that holds 15.
        assertEquals("600", SettingManager.getSettingByCode("7d7c5ba4-91a2-4c3b-bff3-d8b803849b5a").value);
        // The test expects the session timeout to come from the active row of this same setting,
        // giving 600.
        assertEquals(600.0, SettingManager.getSessionTimeoutInterval(), 0);
        assertNull(SettingManager.getSettingByCode("00000000-0000-0000-0000-00000000dead"));
    }

    @Test
    public void configurationJsonIsMappedAndWritten() {
        String json = "{\"ApplicationId\":\"a0000000-0000-0000-0000-000000000001\",\"Name\":\"Core\","
                + "\"CurrentApplicationVersionNumber\":7,\"IsActive\":true,\"CreatedDtTm\":\"2019-05-01T10:00:00Z\","
                + "\"Settings\":[{\"SettingId\":\"5e000000-0000-0000-0000-0000000000c1\",\"SettingCd\":\"CCF94EE0-F4B8-E211-A334-005056B77599\","
                + "\"Value\":\"1\",\"IsActive\":true}],"
                + "\"NomenclatureCultures\":[{\"NomenclatureCultureId\":\"c0000000-0000-0000-0000-000000000001\",\"IsDefault\":true,\"IsActive\":true}]}";
        // The JSON date string must come out equal to DateHelper's parse, and the "Value" key must
        // land in the lower-case value field.
        ApplicationConfigurationResult config = GsonHelper.getGsonInstance().fromJson(json, ApplicationConfigurationResult.class);
        assertEquals(DateHelper.parseISO8601("2019-05-01T10:00:00Z"), config.CreatedDtTm);
        assertEquals("1", config.Settings.get(0).value);

        // create writes the application, its settings and its cultures. The reads below look each
        // of them up by id.
        config.create();
        Application app = new Application();
        assertTrue(app.read("a0000000-0000-0000-0000-000000000001", null));
        assertEquals(7, app.version);
        assertEquals(config.CreatedDtTm, app.createdDtTm);
        assertNotNull(SettingManager.getSettingByCode("CCF94EE0-F4B8-E211-A334-005056B77599"));
        assertTrue(new NomenclatureCulture().read("c0000000-0000-0000-0000-000000000001", null));
    }
}
