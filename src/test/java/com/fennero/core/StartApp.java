package com.fennero.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennero.core.activities.LoginActivity;
import com.fennero.core.activities.MainActivity;
import com.fennero.core.activities.WelcomeActivity;
import com.fennero.core.singletons.SharedPrefs;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.cordova.CordovaFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.EnvironmentService;

/**
 * The start command (not a test): launches the app in its host and prints each screen reached.
 * mvn -B test -Dtest=StartApp [-Dstart.run=2] [-Dstart.offline=true] [-Dstart.user=u1 -Dstart.password=secret]
 * [-Dstart.qualifiers=xlarge-land]
 * start.run=2 starts the app as on a later run (the stored run count past the first);
 * start.offline=true leaves the environment service stand-in stopped; start.user logs in with
 * start.password on the login screen and prints the screen or the alert that follows;
 * start.qualifiers gives the screen's Robolectric qualifiers (xlarge-land: a tablet-size screen).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("start.qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers"));
        }
        AppHost.deleteDatabases();
        EnvironmentService service = Boolean.getBoolean("start.offline") ? null : AppHost.startService();
        Context app = RuntimeEnvironment.getApplication();
        int run = Integer.getInteger("start.run", 1);
        app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .edit().putInt(SharedPrefs.KEY_RUN_COUNT, run - 1).commit();

        MainActivity main = AppHost.startApp();
        print(main);
        AppHost.finishPageLoad(main);
        Activity screen = AppHost.nextScreen(60);
        print(screen);
        if (screen instanceof WelcomeActivity) {
            // the welcome page's button
            AppHost.call((FragmentActivity) screen, "CorePlugin", "exec", "[{\"method\":\"loadLogin\"}]");
            screen = AppHost.nextScreen(30);
            print(screen);
        }
        String user = System.getProperty("start.user");
        if (user != null && screen instanceof LoginActivity) {
            // the login page's sign-in button
            AppHost.login((LoginActivity) screen, user, System.getProperty("start.password", ""));
            Activity next = AppHost.nextScreen(30);
            if (next != null) {
                print(next);
            } else {
                AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
                System.out.println("== alert: " + (alert == null ? "none" : shadowOf(alert).getMessage()));
            }
        }
        if (service != null) {
            service.stop();
        }
    }

    /**
     * Prints the activity's name, the text of its visible text views and of its web page.
     */
    static void print(Activity activity) throws Exception {
        System.out.println("== " + (activity == null ? "no screen" : activity.getClass().getSimpleName()));
        if (activity == null) {
            return;
        }
        printTexts(activity.getWindow().getDecorView());
        CordovaFragment page = activity instanceof FragmentActivity ? AppHost.cordovaFragment((FragmentActivity) activity) : null;
        if (page != null) {
            String url = shadowOf((WebView) page.getWebView().getView()).getLastLoadedUrl();
            String html = Files.readString(Path.of(url.replace("file://", "").replaceAll("\\?.*", "")));
            System.out.println("   page " + url);
            System.out.println("   " + html.replaceAll("(?s)<(script|style).*?</\\1>", " ").replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim());
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
