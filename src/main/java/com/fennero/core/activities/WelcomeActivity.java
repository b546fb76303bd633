/*
 * Shows a web-based welcome screen inside a Cordova fragment and hands control to LoginActivity
 * when asked. onCreate finds the plug-in presentation tied to a fixed application-view type,
 * builds the path to its main file and passes it to loadCordova, which adds the fragment. Once the
 * fragment reports that its web view has started, createEventListeners subscribes to the global
 * "loadLogin" event, and that handler launches LoginActivity. onDestroy removes the subscription.
 * The static mActivity holds the live instance so that kill() can finish it from anywhere.
 */
package com.fennero.core.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fennero.core.Interfaces.IEventListener;
import com.fennero.core.R;
import com.fennero.core.cordova.ContentCallbackData;
import com.fennero.core.eventbus.EventBus;
import com.fennero.core.eventbus.EventEmitter;
import com.fennero.core.helpers.PathHelper;
import com.fennero.core.helpers.PresentationHelper;

import core.client.entity.ApplicationView;
import core.client.entity.ApplicationViewManager;
import core.client.entity.Presentation;

import intouch.client.common.DBManager;

import java.util.Date;

import org.apache.cordova.CordovaFragment;
import org.apache.cordova.CordovaWebView;

public class WelcomeActivity extends BaseCoreActivity implements CordovaFragment.OnFragmentInteractionListener {

    public static final String TAG = "WelcomeActivity";

    // eventbus
    private IEventListener mOnLoadLogin;

    /**
     * Set in onCreate and cleared by onDestroy or kill(). loadLoginActivity and kill() both act
     * through this reference rather than through this.
     */
    public static Activity mActivity = null;
    private CordovaFragment mCordovaFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_welcome);

        String fullWelcomePath = null;

        // If no view of this type exists, the view has no plug-in presentation, or the
        // presentation record can't be read, fullWelcomePath stays null. In that case no fragment
        // is added and only the plain layout shows.
        ApplicationView welcomeAppView = ApplicationViewManager.loadApplicationViewByType("B41F03F3-40E2-4D23-B819-F63A9C7366DD");
        if (welcomeAppView != null && welcomeAppView.pluginPresentationId != null) {
            Presentation welcomePresentation = new Presentation();
            welcomePresentation.presentationId = welcomeAppView.pluginPresentationId;
            // Plug-in presentations are installed for the system user, as LoginActivity reads them.
            if (welcomePresentation.read(null, DBManager.openDatabase("00000000-0000-0000-0000-000000000001"))) {
                // The path is built from the presentation id, its stored version and the same user
                // database id that the read above used, so the files come from the same user scope
                // as the record.
                String welcomePresUrl = PathHelper.getPresentationPathForUser(welcomePresentation.presentationId.toString(), welcomePresentation.version, "00000000-0000-0000-0000-000000000001");
                String welcomeFileName = PresentationHelper.getMainFileForPresentationForType("B41F03F3-40E2-4D23-B819-F63A9C7366DD");
                fullWelcomePath = PathHelper.join(welcomePresUrl, welcomeFileName);
            }
        }

        if (fullWelcomePath != null) {
            // The current time in milliseconds is appended as a query string, for example
            // path?12345, so every launch requests a distinct URL.
            loadCordova(PathHelper.join(fullWelcomePath) + "?" + (new Date().getTime()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().removeListener("loadLogin", mOnLoadLogin);
        mOnLoadLogin = null;
        mCordovaFragment = null;
        // The static reference is cleared only if it still points to this instance. A newer
        // WelcomeActivity created before this one is destroyed therefore stays reachable by
        // kill().
        if (mActivity == this) {
            mActivity = null;
        }
    }

    public void loadCordova(String strPresentationPath) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mCordovaFragment = CordovaFragment.newInstance(strPresentationPath);
        ft.add(R.id.main_layout, mCordovaFragment);
        ft.commit();
    }

    @Override
    public void onWebViewStarted(CordovaWebView webView) {
        // The loadLogin listener is registered only after the web view starts, and onDestroy
        // removes it again from the EventBus.
        createEventListeners();
    }

    @Override
    public void onWebViewLoaded(CordovaWebView webView) {
        // Here we can do things that need to be cordova ready.
    }

    protected void createEventListeners() {
        // Event Listeners
        mOnLoadLogin = new IEventListener<ContentCallbackData>() {
            @Override
            public void call(EventEmitter emitter, ContentCallbackData data) {
                loadLoginActivity();
            }
        };

        EventBus.getInstance().on("loadLogin", mOnLoadLogin);
    }

    // Helpers
    public void loadLoginActivity() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        // The intent carries this class's name under the key parentActivity.
        intent.putExtra("parentActivity", WelcomeActivity.class.getName());
        mActivity.startActivity(intent);
    }

    /**
     * Finishes whichever instance is currently held, does nothing when none is, and always drops
     * the reference.
     */
    public static void kill() {
        if (mActivity != null) {
            mActivity.finish();
        }
        mActivity = null;
    }
}
