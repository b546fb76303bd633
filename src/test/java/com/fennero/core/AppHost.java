package com.fennero.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import org.apache.cordova.CordovaFragment;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.EnvironmentService;

/**
 * Plays the host's part for the tests and the start command: fresh databases, the web engine's
 * page-loaded callbacks (Robolectric's WebView reports none), and the next screen started.
 */
public class AppHost {

    private static final String SERVICE_URL_SETTING = "22E38E7E-A1C3-4783-8333-308D9A9F2516";
    private static boolean sDataDeleted = false;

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
     * Runs the main looper until an activity is started, then creates that activity.
     *
     * @return the activity, or null if none is started within the time
     */
    public static Activity nextScreen(long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                try {
                    Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    return Robolectric.buildActivity(screen, intent).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            Thread.sleep(20);
        }
        return null;
    }
}
