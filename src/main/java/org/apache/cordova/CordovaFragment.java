package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennero.core.utils.ITLog;

import org.json.JSONException;

/**
 * Support-library fragment hosting a Cordova web view that shows one local page.
 * <p>
 * The page is given to {@link #newInstance(String)} as a file-system path, optionally followed by
 * a "?query", and is loaded as a file:// URL. A path that already has a scheme is loaded as it is;
 * a null path loads nothing. Plugins and preferences come from res/xml/config.xml and the web view
 * is built the way CordovaActivity builds it.
 * <p>
 * A hosting activity that implements {@link OnFragmentInteractionListener} is told once when the
 * page starts loading (right after the URL is issued) and once when it has loaded: on Cordova's
 * "onPageFinished" or "onReceivedError" message (Cordova sends the latter when its page-load
 * timeout passes). Lifecycle calls, activity results and permission results are forwarded to
 * Cordova.
 */
public class CordovaFragment extends Fragment {
    private static final String TAG = "CordovaFragment";
    private static final String ARG_PATH = "path";

    private CordovaWebView mWebView = null;
    private FragmentCordovaInterface mCordovaInterface = null;
    private OnFragmentInteractionListener mListener = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStarted = false;
    private boolean mLoaded = false;

    /**
     * Implemented by the hosting activity. Both calls come on the UI thread, once each.
     */
    public interface OnFragmentInteractionListener {
        void onWebViewStarted(CordovaWebView webView);
        void onWebViewLoaded(CordovaWebView webView);
    }

    public static CordovaFragment newInstance(String path) {
        CordovaFragment fragment = new CordovaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    public CordovaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        CordovaPreferences preferences = parser.getPreferences();

        mCordovaInterface = new FragmentCordovaInterface(getActivity());
        mWebView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(getActivity(), preferences));
        mWebView.getView().setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.init(mCordovaInterface, parser.getPluginEntries(), preferences);
        mCordovaInterface.onCordovaInit(mWebView.getPluginManager());

        String url = toUrl(getArguments() != null ? getArguments().getString(ARG_PATH) : null);
        if (url != null) {
            ITLog.d(TAG, "Loading " + url);
            mWebView.loadUrl(url);
            notifyStarted();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = mWebView.getView();
        // A view kept from an earlier onCreateView has to leave its old parent first
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    public CordovaWebView getWebView() {
        return mWebView;
    }

    /**
     * Runs the script in the page. May be called from any thread; without a web view it is dropped.
     */
    public void evalJS(final String js) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.getEngine().evaluateJavascript(js, null);
                } else {
                    ITLog.w(TAG, "No web view to run script: " + js);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mWebView.handleStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.handleResume(true);
    }

    @Override
    public void onPause() {
        mWebView.handlePause(true);
        super.onPause();
    }

    @Override
    public void onStop() {
        mWebView.handleStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mWebView.handleDestroy();
        mWebView = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCordovaInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            mCordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            ITLog.e(TAG, "Failed to pass permission result to plugin", e);
        }
    }

    /** Absolute or relative file path to a file:// URL; anything with a scheme stays as it is. */
    private static String toUrl(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (path.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return path;
        }
        return "file://" + (path.startsWith("/") ? "" : "/") + path;
    }

    private void notifyStarted() {
        if (!mStarted) {
            mStarted = true;
            if (mListener != null) {
                mListener.onWebViewStarted(mWebView);
            }
        }
    }

    private void notifyLoaded() {
        if (!mLoaded && mWebView != null) {
            mLoaded = true;
            if (mListener != null) {
                mListener.onWebViewLoaded(mWebView);
            }
        }
    }

    /**
     * Cordova interface that sends activity and permission requests through this fragment, so
     * their results come back to it, and that turns Cordova's page messages into listener calls.
     */
    private class FragmentCordovaInterface extends CordovaInterfaceImpl {
        FragmentCordovaInterface(Activity activity) {
            super(activity);
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            setActivityResultCallback(command);
            try {
                CordovaFragment.this.startActivityForResult(intent, requestCode);
            } catch (RuntimeException e) {
                activityResultCallback = null;
                throw e;
            }
        }

        @Override
        public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
            int mappedRequestCode = permissionResultCallbacks.registerCallback(plugin, requestCode);
            CordovaFragment.this.requestPermissions(permissions, mappedRequestCode);
        }

        @Override
        public Object onMessage(String id, Object data) {
            if ("onPageStarted".equals(id)) {
                notifyStarted();
            } else if ("onPageFinished".equals(id) || "onReceivedError".equals(id)) {
                // about:blank is what handleDestroy loads, not the page
                if (!String.valueOf(data).startsWith("about:")) {
                    notifyLoaded();
                }
            } else if ("exit".equals(id)) {
                // Sent after about:blank loads on destroy; the host activity must stay open
                return null;
            }
            return super.onMessage(id, data);
        }
    }
}
