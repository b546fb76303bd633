/*
 * Runs the startup screen: onCreate sets up image loading, the database and the splash lookup on a
 * StartupProcessTask, and that task's listener callbacks drive the rest. onGetSplashInfo adds a
 * CordovaFragment showing the splash file, and when its web view loads, a one-time "splash-loaded"
 * event executes the task and, if Play Services is usable, starts the instance ID registration
 * service. While the task runs, onStepChange maps its state codes to localized messages, which
 * setSplashText pushes into the splash page through JavaScript. When the task finishes, or when
 * the activity resumes after it has finished, handleStartupFinished restarts this activity or
 * opens the welcome or login activity, and then this one finishes.
 */
package com.fennero.core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.fennero.core.CoreApplication;
import com.fennero.core.Interfaces.IEventListener;
import com.fennero.core.R;
import com.fennero.core.eventbus.EventBus;
import com.fennero.core.eventbus.EventEmitter;
import com.fennero.core.helpers.GCMHelper;
import com.fennero.core.helpers.LocalizeHelper;
import com.fennero.core.helpers.PathHelper;
import com.fennero.core.services.InstanceIDRegistrationService;
import com.fennero.core.singletons.CApplication;
import com.fennero.core.tasks.StartupProcessTask;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.CallbackData;
import com.fennero.core.utils.ITLog;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import core.client.entity.ApplicationView;
import core.client.entity.ApplicationViewManager;

import java.io.File;

import org.apache.cordova.CordovaFragment;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

/**
 * "Cordova Capable" activity initiated at application startup
 * which loads splash and runs startup process in background.
 * After startup process finishes the main activity either starts
 * "welcome" or "login" activity
 *
 */
public class MainActivity extends BaseCoreActivity implements CordovaFragment.OnFragmentInteractionListener, StartupProcessTask.StartupProcessListener
{
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Hosts the splash web view; null until loadCordova runs and again after onDestroy, so
     * setSplashText checks it before every use.
     */
    private CordovaFragment mCordovaFragment = null;
    /**
     * Created in onCreate and read by the splash-loaded listener and onResume; onDestroy sets it
     * to null, after which the listener returns without executing anything.
     */
    private StartupProcessTask mStartupTask = null;
    /**
     * Static, so the lifecycle callbacks are registered once per process rather than once per
     * instance, for example when reloadSplash starts a fresh MainActivity.
     */
    private static boolean sLifecycleCallbacksRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Check the registration for app lifecycle callbacks tracking
        if ( !sLifecycleCallbacksRegistered )
        {
            // Registration happens after super.onCreate, so this activity's own creation would not
            // reach CApplication; onActivityCreated is therefore called by hand for this first
            // activity.
            CoreApplication.getApplication().registerActivityLifecycleCallbacks(CApplication.getInstance());
            CApplication.getInstance().onActivityCreated(this, savedInstanceState);
            sLifecycleCallbacksRegistered = true;
        }
        ignoreTimeoutCheck = true;

        // Memory cache is 2 * 1024 * 1024 = 2,097,152 bytes, and the disk cache under the temp
        // path has no size limit; ImageLoader must be initialized before any screen uses it.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                                .memoryCacheSize(2 * 1024 * 1024)
                                .diskCache(new UnlimitedDiskCache(new File(PathHelper.getTempPath())))
                                .build();
        ImageLoader.getInstance().init(config);

        // setupDatabase and getSplashData are called on the task before it is executed; the splash
        // file name comes back through onGetSplashInfo.
        mStartupTask = new StartupProcessTask(this);
        mStartupTask.setupDatabase();
        mStartupTask.getSplashData();

        //Execute Startup task when splash loads, once: a reloaded splash registers its own.
        EventBus.getInstance().once("splash-loaded", new IEventListener<CallbackData>() {
            @Override
            public void call(EventEmitter emitter, CallbackData data) {
                // The task is null after onDestroy, so a late event for a destroyed activity does
                // nothing.
                if ( mStartupTask == null ) {
                    return;
                }
                mStartupTask.execute("");

                // checkPlayServices may also finish this activity on an unsupported device, after
                // the task has already been started.
                if ( checkPlayServices() ) {
                    // Start IntentService to register this application with GCM.
                    Intent intent = new Intent(MainActivity.this, InstanceIDRegistrationService.class);
                    startService(intent);
                }
            }
        });

        // The fragment added later by loadCordova goes into this layout's main_layout container.
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Check device for Play Services APK.
        GCMHelper.checkPlayServices(this);

        // If the task finished while the app was not in the foreground, handleStartupFinished only
        // logged; repeating it on resume makes sure navigation still happens.
        if ( mStartupTask.getIsFinished() )
        {
            handleStartupFinished();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mCordovaFragment = null;
        mStartupTask = null;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        ITLog.d(TAG, "ON NEW INTENT");
    }


    /**
     * Adds Cordova fragment to activity
     * @param strPresentationPath Path to the splash presentation to be loaded within the CordovaFragment
     */
    public void loadCordova( String strPresentationPath )
    {
        // The fragment is added, not replaced, and is kept in mCordovaFragment so setSplashText
        // can reach its web view.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mCordovaFragment = CordovaFragment.newInstance(strPresentationPath);
        ft.add(R.id.main_layout, mCordovaFragment);
        ft.commit();
    }

    @Override
    public void onWebViewStarted( CordovaWebView webView )
    {
    }

    @Override
    public void onWebViewLoaded(CordovaWebView webView) {
        // Fires the one-time listener registered in onCreate, which executes the startup task; no
        // data is passed.
        EventBus.getInstance().emit("splash-loaded", null);
    }

    // Start of Startup Process
    /**
     * Task gets this method call once the process to get splash message has finished
     * @param splashFileName Name of splash file to be set to the WebView
     */
    @Override
    public void onGetSplashInfo( final String splashFileName )
    {
        // The task may call this off the UI thread, so the fragment transaction or the toast is
        // posted to it. With a null name only a toast is shown, so no fragment from this activity
        // ever triggers the splash-loaded listener.
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                if ( splashFileName != null )
                {
                    loadCordova(splashFileName);
                }
                else
                {
                    Toast.makeText(CApplication.getInstance().getContext(), "Failed to load splash", Toast.LENGTH_LONG).show();
                }
            }
        };

        runOnUiThread(r);
    }
    /**
     * Handler updates the splash message for the current step of the startup process
     * @param state Represents current state of the startup process. Used to determine the message to be shown
     */
    @Override
    public void onStepChange( int state )
    {
        ITLog.v(TAG, String.format("State change: %d", state));

        // Each listed state shows one localized message, with an English default text; for
        // example, state 108 shows the presentation-update message. States 107 and 110 use the
        // same plugin-update key, and any other state leaves the text unchanged.
        switch ( state )
        {
            case 105:
            {
                String strMessage = LocalizeHelper.getString("splash_startup_message_retrieving_application_settings", "Checking configuration update from server...");
                setSplashText(strMessage);
            }
            break;

            case 108:
            {
                String strMessage = LocalizeHelper.getString("splash_startup_message_check_presentation_updates", "Checking startup presentation update from server...");
                setSplashText(strMessage);
            }
            break;

            case 107:
            {
                String strMessage = LocalizeHelper.getString("splash_startup_message_check_plugin_updates", "Checking plugins update from server...");
                setSplashText(strMessage);
            }
            break;

            case 106:
            {
                String strMessage = LocalizeHelper.getString("splash_startup_message_application_startup", "Configuring application...");
                setSplashText(strMessage);
            }
            break;

            case 109:
            {
                String strMessage = LocalizeHelper.getString("splash_startup_message_applying_default_message", "Applying default language...");
                setSplashText(strMessage);
            }
            break;

            case 110:
            {
                String strMessage = LocalizeHelper.getString("splash_startup_message_check_plugin_updates", "Checking plugins update from server...");
                setSplashText(strMessage);
            }
            break;

            case 103:
            {
                String strMessage = LocalizeHelper.getString("splash_startup_message_launching_application", "Launching application...");
                setSplashText(strMessage);
            }
            break;

            default:
            break;
        }
    }

    /**
     * Task gets this method call once the process has been finished
     */
    @Override
    public void onFinish()
    {
        handleStartupFinished();
    }
    // End of Startup Process

    private void handleStartupFinished()
    {
        // Navigation is skipped while the app is in the background; onResume calls this method
        // again later.
        if (CApplication.getInstance().inForeground())
        {
            runOnUiThread(new Runnable() {
                // Order decides the outcome: a pending splash reload wins, then the welcome screen
                // on run count 1 when the welcome view is configured, and otherwise login.
                @Override
                public void run() {
                    // Always reload the splash if necessary
                    if (UserSession.getInstance().reloadSplash)
                    {
                        // The flag is cleared before reloading, so the new MainActivity goes to
                        // welcome or login instead of reloading again, unless something sets the
                        // flag anew.
                        UserSession.getInstance().reloadSplash = false;
                        reloadSplash();
                    } else if (CApplication.getInstance().getRunCount() == 1 && shouldShowWelcomePlugin() == true) {
                        // Display welcome screen if first run otherwise show login page
                        loadWelcomeActivity();
                    } else {
                        loadLoginActivity();
                    }
                }
            });
        }
        else
        {
            ITLog.d(TAG, "App was not in foreground");
        }
    }

    /**
     * Passes a message from the MainActivity to the Splash WebView
     *
     * @param message Message to send from android to javascript
     * @see CordovaFragment#evalJS(String)
     */
    public void setSplashText(final String message) {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                ITLog.d(TAG, "setSplashText: " + message);
                // The fragment or its web view may not exist yet, for example when a step arrives
                // before loadCordova has run; the message is then dropped with a warning, not
                // queued.
                if (mCordovaFragment != null && mCordovaFragment.getWebView() != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Quote the message as a JS string literal so quotes in it can't break the script
                            String jsCmd = "messageFromServerJson( JSON.stringify( {'message': " + JSONObject.quote(message) + "} )  );";
                            // For the message Hi, the page runs messageFromServerJson(
                            // JSON.stringify( {'message': "Hi"} ) ), so the page function receives
                            // a JSON string, not an object.
                            mCordovaFragment.evalJS(jsCmd);
                        }
                    });
                } else {
                    ITLog.w(TAG, "Unable to update message");
                }
            }
        };

        runOnUiThread(r);
    }

    protected void reloadSplash()
    {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Starts a new MainActivity and finishes this one, with animation turned off by
                // both the flag and overridePendingTransition(0, 0), so the splash seems to reload
                // in place; the new instance skips lifecycle registration through the static flag.
                Intent i = new Intent( MainActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
                overridePendingTransition(0, 0);
                finish();
            }
        };

        runOnUiThread(r);
    }

    protected void loadWelcomeActivity()
    {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // finish after startActivity leaves the welcome screen in place of this activity,
                // so Back does not return to the splash.
                Intent intent = new Intent( MainActivity.this, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
        };
        runOnUiThread(r);
    }

    protected void loadLoginActivity() {

        // LoginActivity gets this activity through a static field before it is started; this
        // activity then finishes right away.
        LoginActivity.mCallingActivity = MainActivity.this;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                overridePendingTransition(0, 0);
                startActivity(intent);
                finish();
            }
        };
        runOnUiThread(r);
    }

    private boolean shouldShowWelcomePlugin()
    {
        boolean bResult = false;
        // Looks up the application view for one fixed type identifier; a missing view, a view
        // without plugin support or one without a presentation id all give false.
        ApplicationView view = ApplicationViewManager.loadApplicationViewByType("B41F03F3-40E2-4D23-B819-F63A9C7366DD");
        if ( view != null )
        {
            if ( view.isPluginSupported && view.pluginPresentationId != null )
            {
                bResult = true;
            }
            else
            {
                bResult = false;
            }
        }

        return bResult;
    }

    /**
     * Check the device to make sure it has the Google Play Services APK.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false, so the registration service is not started;
        // a user-recoverable error only logs, while any other error also finishes this activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                ITLog.d(TAG, "Push notifications are not supported.");
            } else {
                ITLog.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
}
