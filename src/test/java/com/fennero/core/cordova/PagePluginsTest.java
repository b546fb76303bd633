/*
 * Calls CorePlugin from the login page with the service rule active and checks each reply against
 * the app's stored data. The exec Save and Read calls round-trip a Note and four entities whose
 * dates are saved as ISO text. An unknown exec method must take the error callback. The test also
 * checks a localized string, a setting looked up by its code, and a library sync that leaves a
 * folder row in the user's database.
 */
package com.fennero.core.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennero.core.AppHost;
import com.fennero.core.activities.LoginActivity;
import com.fennero.core.user.UserSession;

import core.client.entity.Folder;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * CorePlugin as a page calls it: exec's Save and Read through the event bus, an unknown exec
 * method, a localized string, a setting by its code and the library sync.
 */
@RunWith(RobolectricTestRunner.class)
public class PagePluginsTest {

    @Rule
    public final AppHost.Service mService = new AppHost.Service();

    /**
     * Replies are JSON string literals that wrap JSON text, so the outer value is unwrapped to a
     * String before it is parsed as the object.
     */
    private static JSONObject json(String reply) throws Exception {
        return new JSONObject((String) new JSONTokener(reply).nextValue());
    }

    @Test
    public void corePluginAnswersFromTheAppsData() throws Exception {
        LoginActivity page = (LoginActivity) AppHost.startLaterRun();

        assertEquals("1", AppHost.call(page, "CorePlugin", "exec", "[{\"method\":\"Save\",\"className\":\"Note\",\"userContext\":\"user\","
                + "\"entityData\":{\"NoteId\":\"9d1f0c6a-0000-4000-8000-000000000001\",\"EntityTypeCd\":\"t\",\"EntityId\":\"e\",\"Value\":\"call back\"}}]").await(30));
        // Read locates the row by its primary-key column name and the id that Save wrote.
        JSONObject note = json(AppHost.call(page, "CorePlugin", "exec", "[{\"method\":\"Read\",\"className\":\"Note\",\"userContext\":\"user\","
                + "\"primaryKey\":\"note_id\",\"entityId\":\"9d1f0c6a-0000-4000-8000-000000000001\"}]").await(30));
        assertEquals("call back", note.getString("Value"));
        // rows whose dates are saved as ISO text read back with the same dates
        for (String entity : new String[]{"ShareRequest", "ShareRequestItem", "MessageTemplate", "FulfillmentRequestParticipant"}) {
            assertEquals("1", AppHost.call(page, "CorePlugin", "exec", "[{\"method\":\"Save\",\"className\":\"" + entity + "\",\"userContext\":\"user\","
                    + "\"entityData\":{\"" + entity + "Id\":\"9d1f0c6a-0000-4000-8000-000000000002\",\"Name\":\"n\",\"TemplateKey\":\"k\",\"CreatedDtTm\":\"2024-05-06T07:08:09Z\"}}]").await(30));
            JSONObject row = json(AppHost.call(page, "CorePlugin", "exec", "[{\"method\":\"Read\",\"className\":\"" + entity + "\",\"userContext\":\"user\","
                    + "\"primaryKey\":\"" + entity.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase() + "_id\",\"entityId\":\"9d1f0c6a-0000-4000-8000-000000000002\"}]").await(30));
            // The date, saved as 2024-05-06T07:08:09Z, reads back with explicit milliseconds;
            // ModifiedDtTm, which was never given, reads as null.
            assertEquals(entity, "2024-05-06T07:08:09.000Z", row.getString("CreatedDtTm"));
            assertTrue(entity, row.isNull("ModifiedDtTm"));
        }

        AppHost.Reply unknown = AppHost.call(page, "CorePlugin", "exec", "[{\"method\":\"noSuchMethod\"}]");
        unknown.await(30);
        assertTrue(unknown.isError());

        // The reply is a JSON-quoted string, and the bundled text is returned in place of the
        // default.
        assertEquals("\"This account is locked.\"", AppHost.call(page, "CorePlugin", "getLocalizedString",
                "[{\"key\":\"login_vc_account_locked\",\"defaultValue\":\"Locked\"}]").await(30));
        // The setting reply is a JSON object whose Value field is the text 900.
        assertEquals("900", new JSONObject(AppHost.call(page, "CorePlugin", "getApplicationSettingByType",
                "[{\"settingCd\":\"7D7C5BA4-91A2-4C3B-BFF3-D8B803849B5A\"}]").await(30)).getString("Value"));

        assertEquals("\"Success\"", AppHost.call(page, "CorePlugin", "synchronizePresentationLibrary",
                "[{\"applicationId\":\"97D65C25-6000-4D3E-A703-07845DDE5B76\"}]").await(30));
        // After the sync has replied Success, the folder row exists in the logged-in user's
        // database.
        assertTrue(new Folder().read("D445B92A-8731-4E43-B01C-CFBD9AE3240B", UserSession.getInstance().getDatabase()));
    }
}
