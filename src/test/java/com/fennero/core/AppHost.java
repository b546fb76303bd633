package com.fennero.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennero.core.activities.MainActivity;
import com.fennero.core.singletons.SharedPrefs;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaFragment;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.calendar.CalendarProvider;
import stub.server.EnvironmentService;

/**
 * Plays the host's part for the tests and the start command: fresh databases, the calendar
 * provider, the web engine's page-loaded callbacks (Robolectric's WebView reports none), the next
 * screen started and the finished ones destroyed.
 */
public class AppHost {

    private static final String SERVICE_URL_SETTING = "22E38E7E-A1C3-4783-8333-308D9A9F2516";
    private static final String PROVIDER_ID = "C17F71F2-E08C-4917-A589-DE191FF08385";
    private static boolean sDataDeleted = false;
    /** The controller of the screen nextScreen created last, to pause and resume it. */
    public static ActivityController<? extends Activity> sLastScreen;
    /** The screens started here and not yet destroyed. */
    private static final List<ActivityController<? extends Activity>> sScreens = new ArrayList<>();

    /**
     * Deletes the databases the app opens under the working directory, once per JVM, before any
     * is opened.
     */
    public static void deleteDatabases() throws Exception {
        if (!sDataDeleted && new File("data").exists()) {
            try (var paths = Files.walk(Path.of("data"))) {
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        sDataDeleted = true;
    }

    /**
     * Starts the environment service stand-in where the bundled configuration's service URL
     * setting points (this machine).
     */
    public static EnvironmentService startService() throws Exception {
        JSONArray settings = new JSONObject(Files.readString(Path.of("src/main/assets/application/ApplicationConfiguration.json")))
                .getJSONObject("Content").getJSONArray("Settings");
        for (int i = 0; i < settings.length(); i++) {
            if (SERVICE_URL_SETTING.equalsIgnoreCase(settings.getJSONObject(i).getString("SettingCd"))) {
                EnvironmentService service = new EnvironmentService(new URL(settings.getJSONObject(i).getString("Value")).getPort());
                service.start();
                return service;
            }
        }
        throw new IllegalStateException("no service URL in the bundled configuration");
    }

    /**
     * Starts the app: registers the calendar provider stand-in and creates MainActivity.
     */
    public static MainActivity startApp() {
        Robolectric.buildContentProvider(CalendarProvider.class).create(CalendarContract.AUTHORITY);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        sScreens.add(main);
        return main.get();
    }

    /**
     * Starts the app as on a later run (the stored run count past the first).
     *
     * @return the screen the startup ends on
     */
    public static Activity startLaterRun() throws Exception {
        deleteDatabases();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .edit().putInt(SharedPrefs.KEY_RUN_COUNT, 1).commit();
        finishPageLoad(startApp());
        return nextScreen(60);
    }

    /**
     * Runs the main looper until the condition holds.
     *
     * @return whether it held within the time
     */
    public static boolean waitFor(BooleanSupplier condition, long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * The first visible text view below the view that shows the text, or null.
     */
    public static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks the text as a person would: the view that shows it, or the nearest clickable one
     * around it.
     */
    public static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the list's row that shows the text.
     */
    public static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
    }

    /**
     * Runs the main looper until an alert other than the one shown before is up.
     *
     * @return its message, or null if none came within the time
     */
    public static String nextAlert(long seconds) throws InterruptedException {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && latest != before) {
                return shadowOf(latest).getMessage().toString();
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * The login page's sign-in button: LoginPlugin loginWithUsername with the bundled provider.
     */
    public static Reply login(FragmentActivity loginScreen, String username, String password) throws Exception {
        return call(loginScreen, "LoginPlugin", "loginWithUsername", new JSONArray().put(new JSONObject()
                .put("username", username).put("password", password).put("providerId", PROVIDER_ID)
                .put("rememberMe", false).put("showAlert", true)).toString());
    }

    /**
     * Calls a plug-in of the activity's web view as its page does.
     */
    public static Reply call(FragmentActivity activity, String service, String action, String args) throws Exception {
        CordovaWebView view = cordovaFragment(activity).getWebView();
        Reply reply = new Reply(view);
        view.getPluginManager().getPlugin(service).execute(action, new JSONArray(args), reply);
        return reply;
    }

    /**
     * The page's side of a plug-in call: keeps the first result.
     */
    public static class Reply extends CallbackContext {
        private final CountDownLatch mDone = new CountDownLatch(1);
        private volatile PluginResult mResult;

        Reply(CordovaWebView view) {
            super("page", view);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            if (mResult == null) {
                mResult = result;
                mDone.countDown();
            }
        }

        /**
         * @return the result's message (JSON text for objects), or null if none came in time
         */
        public String await(long seconds) throws InterruptedException {
            long end = System.currentTimeMillis() + seconds * 1000;
            while (!mDone.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            return mResult == null ? null : mResult.getMessage();
        }

        public boolean isError() {
            return mResult != null && mResult.getStatus() != PluginResult.Status.OK.ordinal();
        }
    }

    /**
     * Runs the environment service stand-in around each test of a class that holds it as a rule.
     */
    public static class Service extends ExternalResource {
        public EnvironmentService service;

        @Override
        protected void before() throws Throwable {
            service = startService();
        }

        @Override
        protected void after() {
            service.stop();
        }
    }

    public static CordovaFragment cordovaFragment(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CordovaFragment) {
                return (CordovaFragment) f;
            }
        }
        return null;
    }

    /**
     * Tells the activity's Cordova web view that its page has started and finished loading, as the
     * web engine does on a device.
     */
    public static void finishPageLoad(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = (WebView) cordovaFragment(activity).getWebView().getView();
        String url = shadowOf(view).getLastLoadedUrl();
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
    }

    /**
     * Runs the main looper until an activity is started, then destroys the screens that are
     * finishing and creates that activity.
     *
     * @return the activity, or null if none is started within the time
     */
    public static Activity nextScreen(long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                for (var it = sScreens.iterator(); it.hasNext(); ) {
                    ActivityController<? extends Activity> finished = it.next();
                    if (finished.get().isFinishing()) {
                        // pause, stop and destroy, as far as it has not got there yet
                        finished.close();
                        it.remove();
                    }
                }
                try {
                    Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    sLastScreen = Robolectric.buildActivity(screen, intent).setup();
                    sScreens.add(sLastScreen);
                    return sLastScreen.get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            Thread.sleep(20);
        }
        return null;
    }
}
