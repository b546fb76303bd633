/*
 * Shows an HTML presentation as three Cordova web-view panes holding the previous, current and
 * next slide, and moves through it on horizontal flings, the back key or a slide chosen in
 * onSelectSlide. onCreate reads the presentation and its modules, and initFragments opens the
 * first slide of the first module whose sequence is 1. Each move rotates the pane references,
 * reloads the pane that became free, and runs the slides' before-load, before-unload and
 * after-unload actions, any of which may jump to a dependent slide or finish the activity. Each
 * move also starts a new Measure through UserSession. Two-finger vertical flings set the current
 * measure's sentimentCd. In startup-presentation mode every read uses a separately opened database
 * and a fixed user id.
 */
package com.fennero.core.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fennero.core.Interfaces.ICallback;
import com.fennero.core.R;
import com.fennero.core.fragments.ScrubBarFragment;
import com.fennero.core.helpers.PathHelper;
import com.fennero.core.helpers.PresentationHelper;
import com.fennero.core.helpers.SlideNavigationHelper;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import core.client.entity.EntityAction;
import core.client.entity.Measure;
import core.client.entity.ModuleManager;
import core.client.entity.Presentation;
import core.client.entity.SettingManager;
import core.client.entity.Slide;
import core.client.entity.SlideManager;

import intouch.client.common.DBManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.cordova.CordovaFragment;
import org.apache.cordova.CordovaWebView;

/**
 * Two listener interfaces are implemented: onWebViewStarted and onWebViewLoaded are left empty,
 * and onSelectSlide carries the navigation work.
 */
public class HtmlPresentationActivity extends BaseCoreActivity implements CordovaFragment.OnFragmentInteractionListener, ScrubBarFragment.OnFragmentInteractionListener {

    public static final String TAG = "HtmlPresentationActivity";

    // gesture detection
    private GestureDetectorCompat mGestureDetector;
    /**
     * Set by dispatchTouchEvent when a second finger goes down while no start is held. onFling
     * treats a fling as multi-finger only when this and multiFlingEnd are both set, and it always
     * clears both afterwards.
     */
    private MotionEvent multiFlingStart;
    /**
     * Set when a finger lifts while two are counted, which is before the last finger's ACTION_UP
     * reaches the gesture detector.
     */
    private MotionEvent multiFlingEnd;
    /**
     * Database used instead of the default one while the startup
     * presentation is shown; null otherwise
     */
    private SQLiteDatabase mOverrideDatabase;

    /**
     * Taken from the "presentation-id" extra, and only for ACTION_VIEW intents; otherwise it and
     * mPresentation stay null.
     */
    private String mPresentationId;
    private Presentation mPresentation;
    private Measure mCurrentMeasure;
    private List<EntityAction> mCurrentEntityActions;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static Activity mActivity;

    private List<String> ThumbPaths;
    /**
     * Holds the slides of one module at a time; handleChangeModules clears and refills this same
     * list rather than replacing it.
     */
    private List<Slide> Slides;
    private List<core.client.entity.Module> Modules;
    private Slide mCurrentSlide;
    private core.client.entity.Module mCurrentModule;
    /**
     * mPreviousSlide, mCurrentSlide and mNextSlide track what leftWebView, centerWebView and
     * rightWebView show, and any of them may be null at the ends of the presentation.
     */
    private Slide mPreviousSlide;
    private Slide mNextSlide;

    /**
     * Dependent slides and modules are jumped to only while their ids are absent here, so each
     * dependent is forced at most once per visit of the activity.
     */
    private List<String> mVisitedSlideIds;
    private List<String> mVisitedModuleIds;

    private DrawerLayout DrawerRef;
    private SlidingUpPanelLayout SlideUpPanel;
    private ScrubBarFragment ScrubBar;
    /**
     * Static and read in onCreate, so it must be set before the activity starts; onDestroy resets
     * it to false.
     */
    public static boolean IsStartupPresentation = false;
    private boolean mIsScrubBarOpen;
    private boolean mIsDrawerOpen;

    /**
     * Cleared when a swipe starts and set again when its 500 ms animation ends, so flings during
     * the animation do nothing.
     */
    private boolean allowSwipe;

    /**
     * The three container views swap roles on each swipe, while the layout ids webview_one to
     * webview_three stay with the containers, so paneWebView still finds each pane's fragment.
     */
    private View leftWebView;
    private View centerWebView;
    private View rightWebView;

    private ICallback mOnMultiFlingUpCallback;
    private ICallback mOnMultiFlingDownCallback;
    /**
     * Static count of fingers on the screen, raised and lowered in dispatchTouchEvent.
     */
    private static int pointerCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mCurrentMeasure = null;
        mCurrentEntityActions = null;
        mVisitedSlideIds = new ArrayList<String>();
        mVisitedModuleIds = new ArrayList<String>();
        allowSwipe =  true;
        mOverrideDatabase = null;

        // All later entity reads pass mOverrideDatabase, so the startup presentation is read
        // entirely from this database.
        if(IsStartupPresentation)
            mOverrideDatabase = DBManager.openDatabase("00000000-0000-0000-0000-000000000001");

        setContentView(R.layout.activity_html_presentation);

        // Get the presentation that was requested
        Intent mIntent = getIntent();
        if (Intent.ACTION_VIEW.equals(mIntent.getAction())) {
            mPresentationId = mIntent.getStringExtra("presentation-id");
            if (mPresentationId != null) {
                mPresentation = new Presentation();
                mPresentation.presentationId = mPresentationId;
                mPresentation.read(null, mOverrideDatabase);
            }
        }

        ScrubBar = null;
        SlideUpPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // Only the collapsed and expanded states are tracked; isFlingValid reads mIsScrubBarOpen
        // so that flings don't change slides while the scrub bar is up.
        SlideUpPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {
            }

            @Override
            public void onPanelCollapsed(View view) {
                mIsScrubBarOpen = false;
            }

            @Override
            public void onPanelExpanded(View view) {
                mIsScrubBarOpen = true;
            }

            @Override
            public void onPanelAnchored(View view) {

            }

            @Override
            public void onPanelHidden(View view) {

            }
        });


        //set up the custom navigation drawer
        DrawerRef = (DrawerLayout) findViewById(R.id.drawer_layout);

        // With the menu disabled, the drawer is locked closed and cannot be opened by a swipe.
        if(!SettingManager.isMenuEnabled())
            DrawerRef.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        DrawerRef.setDrawerListener(new ActionBarDrawerToggle(
                this,                  /* host Activity */
                DrawerRef,         /* DrawerLayout object */
                R.drawable.ic_navigation_drawer,  /* nav drawer image to replace 'Up' caret */
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
        ) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                mIsDrawerOpen = false;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Opening the drawer collapses an expanded scrub panel, so the two are never both
                // open.
                super.onDrawerOpened(drawerView);
                mIsDrawerOpen = true;
                SlidingUpPanelLayout tmp =  (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
                if(tmp != null) {
                    if(tmp.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED))
                        tmp.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        });

        // Modules must be loaded before initFragments, which creates and fills Slides.
        // loadScrubBar runs last because it hands both lists to the scrub bar.
        ThumbPaths = new ArrayList<String>();
        Modules = ModuleManager.getAllModulesForPresentation(mPresentationId, mOverrideDatabase);
        initFragments();
        loadScrubBar();

        // Sentiment codes are written onto the current Measure only when one exists; the up and
        // down flings set different codes.
        mOnMultiFlingUpCallback = new ICallback() {

            @Override
            public void invoke(Exception exception, Object... args) {
                ITLog.d(TAG, "USER MULTI SWIPED UP");
                if(mCurrentMeasure != null)
                    mCurrentMeasure.sentimentCd = "D8974F2E-0672-E111-ACD7-005056B77599";

            }
        };

        mOnMultiFlingDownCallback = new ICallback() {

            @Override
            public void invoke(Exception exception, Object... args) {
                ITLog.d(TAG, "USER MULTI SWIPED DOWN");
                if(mCurrentMeasure != null)
                    mCurrentMeasure.sentimentCd = "D9974F2E-0672-E111-ACD7-005056B77599";
            }
        };

        // The callbacks reach onFling through the detector's own fields, so they fire only for
        // flings flagged as multi-finger.
        mGestureDetector = new GestureDetectorCompat(this, new HtmlGestureDetector(mOnMultiFlingUpCallback, mOnMultiFlingDownCallback));
        multiFlingStart = null;
        multiFlingEnd = null;


    }

    /**
     * The panes are left alone when initFragments did not assign the three view fields. Only the
     * center container is shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (centerWebView != null) {
            leftWebView.setVisibility(View.INVISIBLE);
            centerWebView.setVisibility(View.VISIBLE);
            rightWebView.setVisibility(View.INVISIBLE);
        }

        // Re-selects the current module so the scrub bar matches the slide being shown.
        if (ScrubBar != null)
            ScrubBar.selectModule(mCurrentModule);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Closes the open measure, which stamps its end time and duration and saves it.
        if (mCurrentMeasure != null) {
            endMeasure(mCurrentMeasure);

            mCurrentMeasure = null;
        }

        IsStartupPresentation = false;
        // The appointment ends only when the activity is really finishing, not when it is
        // destroyed for a configuration change.
        if (isFinishing())
            UserSession.getInstance().endAppointment(null);

        mPresentationId = null;
        mPresentation = null;
        DrawerRef = null;

        ScrubBar = null;
        mActivity = null;

        mGestureDetector = null;
        Slides.clear();
        Slides = null;
        ThumbPaths.clear();
        ThumbPaths = null;
        Modules.clear();
        Modules = null;

        mOnMultiFlingUpCallback =  null;
        mOnMultiFlingDownCallback = null;
        if(mCurrentEntityActions != null) {
            mCurrentEntityActions.clear();
            mCurrentEntityActions = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_html_presentation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings)
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back steps to the previous slide. On the first slide it finishes, except in a startup
        // presentation, where back then does nothing.
        if(mPreviousSlide != null)
            handleSwipePrev();
        else if(!IsStartupPresentation)
            finish();
    }

    @Override
    public void onWebViewStarted(CordovaWebView view) {

    }

    @Override
    public void onWebViewLoaded(CordovaWebView view) {

    }

    /**
     * The chosen slide can be replaced twice. If it lies in another module whose jump-to dependent
     * is a module not yet visited, that module's first slide is used. Otherwise
     * handleOnBeforeLoadEvents may substitute the slide's own unvisited dependent. The panes are
     * then reloaded around the final slide, and the old slide's after-unload actions run.
     */
    @Override
    public void onSelectSlide(core.client.entity.Module selectedModule, Slide selectedSlide) {

        ITLog.d("HtmlPresentationActivity", "onSelectSlide");

        Slide finalSlide = selectedSlide;

        // mCurrentModule must be set; initFragments does this only when the first module has
        // slides.
        if(!mCurrentModule.moduleId.equals(finalSlide.moduleId)) {

            Object nextModule = SlideNavigationHelper
                    .getJumpToDependentForModule(finalSlide.moduleId, "69DE7570-55EB-4556-8DA6-DF3CA634AABC");
            Slide tmpSlide = null;

            // A Slide result is ignored; only a Module result switches modules.
            if(nextModule != null && nextModule instanceof Slide) {
            }
            else if(nextModule != null && nextModule instanceof core.client.entity.Module) {

                // handleChangeModules refills Slides with the dependent module's slides, so the
                // first of them becomes the candidate.
                handleChangeModules((core.client.entity.Module) nextModule);

                if(Slides != null && !Slides.isEmpty())
                    tmpSlide = Slides.get(0);
            }

            if(tmpSlide != null && !mVisitedModuleIds.contains(tmpSlide.moduleId))
                finalSlide = tmpSlide;
        }


        if(mCurrentSlide != null)
            handleOnBeforeUnloadEvents(mCurrentSlide);

        // This is a reference comparison: slide dependents are checked only when the module jump
        // above left the selected slide unchanged.
        if(finalSlide == selectedSlide) {
            Slide dependant = handleOnBeforeLoadEvents(finalSlide, centerWebView);

            if(dependant != null)
                finalSlide = dependant;
        }

        if (ScrubBar != null)
            ScrubBar.selectSlide(finalSlide);

        // The old slide is kept so its after-unload actions can run once the panes show the new
        // slide.
        Slide tmpCurrentSlide = mCurrentSlide;

        // update your mPrevious, Current, Next references
        mPreviousSlide = SlideNavigationHelper.getPreviousSlide(finalSlide);
        mCurrentSlide = finalSlide;
        mNextSlide = SlideNavigationHelper.getNextSlide(finalSlide);

        // Panes are not rotated here; the center container is simply shown and every pane is
        // reloaded.
        leftWebView.setVisibility(View.INVISIBLE);
        centerWebView.setVisibility(View.VISIBLE);
        rightWebView.setVisibility(View.INVISIBLE);

        if (!mVisitedModuleIds.contains(mCurrentSlide.moduleId))
            mVisitedModuleIds.add(mCurrentSlide.moduleId);

        if (!mVisitedSlideIds.contains(mCurrentSlide.slideId))
            mVisitedSlideIds.add(mCurrentSlide.slideId);

        // The panes show the new previous, current and next slides, in the slide's module.
        updateCurrentModule();
        loadWebview(mPreviousSlide, paneWebView(leftWebView));
        loadWebview(mCurrentSlide, paneWebView(centerWebView));
        loadWebview(mNextSlide, paneWebView(rightWebView));

        // Runs after the reload, so a finish() triggered here closes the activity with the new
        // slide already loaded.
        if(tmpCurrentSlide != null)
            handleOnAfterUnloadEvents(tmpCurrentSlide);

        // Called after updateCurrentModule, so the measure records the module of the new slide.
        createNewMeasure(mCurrentModule, mCurrentSlide);

    }

    /**
     * Classifies flings by distance and speed. Horizontal flings also trigger navigation as a side
     * effect, while vertical ones only report their direction.
     */
    private class HtmlGestureDetector extends GestureDetector.SimpleOnGestureListener {

        public static final int FLING_UP = 0;
        public static final int FLING_DOWN = 1;
        public static final int FLING_LEFT = 2;
        public static final int FLING_RIGHT = 3;
        public static final int FLING_INVALID = -1;

        public ICallback mOnMultiFlingUpCallback;
        public ICallback mOnMultiFlingDownCallback;

        public HtmlGestureDetector(ICallback onMultiFlingUpCallback, ICallback onMultiFlingDownCallback) {
            mOnMultiFlingUpCallback = onMultiFlingUpCallback;
            mOnMultiFlingDownCallback = onMultiFlingDownCallback;
        }

        /**
         * Horizontal tests come first, so a diagonal fling that passes both tests counts as
         * horizontal. Example: x going from 500 to 350 (150 > 100) at velocityX -1200 (|v| > 800)
         * is right-to-left, which returns FLING_LEFT and calls handleSwipeNext. With the drawer or
         * scrub bar open, it returns -1 and nothing moves.
         */
        public int isFlingValid(MotionEvent ev1, MotionEvent ev2, float velocityX, float velocityY) {
            int flingDirection = -1;

            // The thresholds are more than 100 px of travel and more than 800 px/s of speed along
            // the same axis.
            if(ev1.getX() - ev2.getX() > 100.0F &&
                    Math.abs(velocityX) > 800.0F) {
                ITLog.d(TAG, "Right to Left");
                if(!mIsDrawerOpen && !mIsScrubBarOpen) {
                    flingDirection = FLING_LEFT;
                    //swipe next
                    handleSwipeNext();
                }

            } else if(ev2.getX() - ev1.getX() > 100.0F &&
                    Math.abs(velocityX) > 800.0F) {
                ITLog.d(TAG, "Left to Right");
                // flings starting at the left edge are left to the navigation drawer
                if(ev1.getX() <= 40.0F) {}
                else if(!mIsScrubBarOpen && !mIsDrawerOpen) {
                    flingDirection = FLING_RIGHT;
                    // swipe previous
                    handleSwipePrev();
                }
            } else if(ev1.getY() - ev2.getY() > 100.0F &&
                    Math.abs(velocityY) > 800.0F) {
                ITLog.d(TAG, "Bottom to Top");
                flingDirection = FLING_UP;
            } else if(ev2.getY() - ev1.getY() > 100.0F &&
                    Math.abs(velocityY) > 800.0F) {
                ITLog.d(TAG, "Top to Bottom");
                flingDirection = FLING_DOWN;
            }

            return flingDirection;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;

            ITLog.d(TAG, "onFling: ");
            if(e1 != null && e2 != null) {
                try {
                    // Both markers being set means a second finger went down and one finger lifted
                    // during this gesture.
                    if(multiFlingStart != null && multiFlingEnd != null) {
                        // check for multitouch flings
                        int flingDir = isFlingValid(e1, e2, velocityX, velocityY);
                        if(flingDir == FLING_UP) {
                            if(mOnMultiFlingUpCallback != null)
                                mOnMultiFlingUpCallback.invoke(null, 1);
                            result = true;
                        } else if(flingDir == FLING_DOWN) {
                            if(mOnMultiFlingDownCallback != null)
                                mOnMultiFlingDownCallback.invoke(null, 1);
                            result = true;
                        }
                    }
                    else {
                        // check for single "left, right" flings
                        ITLog.d(TAG, "Touches: " + e1.getPointerCount() + ", " + e2.getPointerCount());
                        int flingDir = isFlingValid(e1, e2, velocityX, velocityY);
                        result = flingDir != -1;
                    }
                }
                finally {
                    // The markers are cleared even if a callback throws, so the next fling starts
                    // unflagged.
                    multiFlingEnd = null;
                    multiFlingStart = null;
                }
            }

            return result;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

    }

    /**
     * Counting is split around the detector call. The start marker is recorded before the detector
     * sees the second finger go down, and the count drops only after the detector sees a finger
     * lift. Trace: DOWN makes the count 1, POINTER_DOWN makes it 2 and stores the start,
     * POINTER_UP stores the end and makes it 1, and UP reaches onFling with both markers set and
     * then makes the count 0.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();

        switch(action) {
            case (MotionEvent.ACTION_DOWN) :
                // when user touches screen (can be more than 1 finger)
                pointerCount++;
                break;

            case (MotionEvent.ACTION_POINTER_DOWN) :
                // when other fingers touch screen
                pointerCount++;
                if(pointerCount == 2 && multiFlingStart == null) {
                    multiFlingStart = ev;
                }
                break;
        }

        // The event is also passed on to the views, so the web views still receive every touch.
        this.mGestureDetector.onTouchEvent(ev);

        switch(action) {
            case (MotionEvent.ACTION_UP) :
                // last finger is lifted from the screen
                pointerCount--;
                break;

            case (MotionEvent.ACTION_POINTER_UP) :
                // lifting a non-critical finger
                if(pointerCount == 2 && multiFlingStart != null)
                    multiFlingEnd = ev;
                pointerCount--;
                break;

            case (MotionEvent.ACTION_CANCEL) :
                // gesture aborted, no finger remains on the screen
                pointerCount = 0;
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * A null slide still adds a fragment, with a null path, so every container gets a
     * CordovaFragment. The file path joins the user's presentation folder for this version with
     * the slide's file name.
     */
    protected void addFragment(Slide slide, int viewId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        String fullPath = null;
        if(slide != null) {
            String userId = UserSession.getInstance().getUserId();

            // The startup presentation is stored under a fixed user folder instead of the
            // signed-in user's folder.
            if(IsStartupPresentation)
                userId = "00000000-0000-0000-0000-000000000001";

            String fileName = PresentationHelper.getFileNameForSlide(slide, mOverrideDatabase);
            fullPath = PathHelper.join(
                    PathHelper.getPresentationPathForUser(mPresentation.presentationId, mPresentation.version, userId),
                    fileName);
        }
        CordovaFragment fragment = CordovaFragment.newInstance(fullPath);
        ft.add(viewId, fragment);
        ft.commit();
    }

    /**
     * Slides must already exist (initFragments creates it). A null or empty result leaves Slides
     * empty instead of keeping the old module's slides.
     */
    protected void handleChangeModules(core.client.entity.Module nextModule) {

        List<Slide> nextSlides = SlideManager.getAllSlidesForModule(nextModule.moduleId, mOverrideDatabase);
        Slides.clear();

        if(nextSlides != null && nextSlides.size() > 0)
            this.Slides.addAll(nextSlides);
    }

    /**
     * Only the first module with sequence 1 is used. If there is none, or it has no slides,
     * nothing is assigned, the pane views stay null and onStart skips them.
     */
    protected void initFragments() {

        if (Modules != null) {

            Slides = new ArrayList<Slide>();
            core.client.entity.Module m0 = null;
            for(core.client.entity.Module m : Modules) {
                if(m.sequence == 1L) {
                    m0 = m;
                    handleChangeModules(m0);
                    break;
                }
            }

            if(m0 != null && Slides.size() > 0) {
                // The first measure is created before any pane exists, for the module's first
                // slide.
                createNewMeasure(m0, Slides.get(0));
                mVisitedModuleIds.add(m0.moduleId);
                mCurrentModule = m0;

                mCurrentSlide = Slides.get(0);
                mNextSlide = SlideNavigationHelper.getNextSlide(mCurrentSlide);
                // mPreviousSlide is still null here, so the left pane starts with an empty
                // fragment.
                addFragment(mPreviousSlide, R.id.webview_one);
                addFragment(mCurrentSlide, R.id.webview_two);
                addFragment(mNextSlide, R.id.webview_three);

                leftWebView = findViewById(R.id.webview_one);
                centerWebView = findViewById(R.id.webview_two);
                rightWebView = findViewById(R.id.webview_three);

                // Any dependents returned here are ignored, unlike during navigation.
                handleOnBeforeLoadEvents(mPreviousSlide, leftWebView);
                handleOnBeforeLoadEvents(mCurrentSlide, centerWebView);
                handleOnBeforeLoadEvents(mNextSlide, rightWebView);

                mVisitedSlideIds.add(mCurrentSlide.slideId);
            }

        }

    }

    private void endMeasure(Measure m) {
        if(m != null) {
            m.endDtTm = new Date();
            // Duration is in whole seconds, truncated: 90,999 ms gives 90. startDtTm must already
            // be set on the measure.
            m.duration = (int)((m.endDtTm.getTime() - m.startDtTm.getTime()) / 1000);
            m.update(null);
        }
    }

    private void createNewMeasure(core.client.entity.Module m, Slide s) {
        // This only replaces the reference; the measure it replaces is not closed here.
        mCurrentMeasure = UserSession.getInstance().createMeasure(m, s, null);
    }

    protected void loadScrubBar() {
        // With the scrub bar disabled, ScrubBar stays null, so every ScrubBar call in this class
        // is skipped.
        if(!SettingManager.isScrubBarEnabled()) {
            SlideUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            View scrubContainer = findViewById(R.id.scrub_bar_container);
            if(scrubContainer != null)
                scrubContainer.setVisibility(View.GONE);
        }
        else {
            ScrubBar = ScrubBarFragment.newInstance(mPresentation, Modules, Slides);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.scrub_bar_container, ScrubBar);
            ft.commit();
        }
    }

    /**
     * The web view of the Cordova fragment in a pane's container, or null before it is created.
     */
    private CordovaWebView paneWebView(View container) {
        // The fragment is looked up by its container's id, since addFragment added it to that id.
        Fragment pane = container == null ? null : getSupportFragmentManager().findFragmentById(container.getId());
        return pane instanceof CordovaFragment ? ((CordovaFragment) pane).getWebView() : null;
    }

    /**
     * Does nothing when the slide, the pane's web view or the slide's file name is null.
     */
    private void loadWebview(Slide slide, CordovaWebView webview) {
        if(slide != null && webview != null) {
            String fileName = PresentationHelper.getFileNameForSlide(slide, mOverrideDatabase);
            if(fileName != null) {
                String userId = UserSession.getInstance().getUserId();

                if(IsStartupPresentation)
                    userId = "00000000-0000-0000-0000-000000000001";

                String fullPath = PathHelper.join(
                        PathHelper.getPresentationPathForUser(mPresentation.presentationId, mPresentation.version, userId),
                        fileName);

                webview.loadUrl("file://" + fullPath);
                // Clearing history keeps the pane's back stack from holding the slide it showed
                // before.
                webview.clearHistory();
            }
        }

    }

    /**
     * Loads into the pane either the slide itself or a dependent shown in its place, and returns
     * that dependent, or null when the slide itself was loaded. A module-level dependent is tried
     * first, only for slides outside the current module. The slide's own dependent is tried next.
     * Switching modules refills Slides as a side effect.
     */
    private Slide handleOnBeforeLoadEvents(Slide slide, View webViewContainer) {
        Slide dependant = null;
        if(slide == null)
            return dependant;

        CordovaWebView webView = paneWebView(webViewContainer);

        // mCurrentModule must be non-null here.
        if(!slide.moduleId.equals(mCurrentModule.moduleId)) {
            Object nextModule = SlideNavigationHelper
                    .getJumpToDependentForModule(slide.moduleId, "69DE7570-55EB-4556-8DA6-DF3CA634AABC");

            if(nextModule != null && nextModule instanceof Slide) {
                // error...module id shoudl not match the slide id
            }
            else if(nextModule != null && nextModule instanceof core.client.entity.Module) {
                handleChangeModules((core.client.entity.Module) nextModule);
                if(Slides != null && !Slides.isEmpty())
                    dependant = Slides.get(0);
            }

            // Only a module not yet visited takes over the pane.
            if(dependant != null && !mVisitedModuleIds.contains(dependant.moduleId)) {
                loadWebview(dependant, webView);
                return dependant;
            }
        }

        if(dependant == null) {
            dependant =
                    SlideNavigationHelper.shouldJumpToDependent(slide, "69DE7570-55EB-4556-8DA6-DF3CA634AABC");
            // A slide dependent is shown only if it has not been visited yet.
            if(dependant != null && !mVisitedSlideIds.contains(dependant.slideId)) {
                loadWebview(dependant, webView);
                return dependant;
            }
        }

        loadWebview(slide, webView);
        return null;
    }

    /**
     * Returns true, after calling finish(), when the slide has at least one action for the given
     * event with the given action code; callers then skip navigation. Module entities never stop
     * the presentation.
     */
    private boolean handleStopPresentation(Object entity, String eventTypeCode) {

        if(entity instanceof Slide) {
            List<EntityAction> entityActions =
                    SlideNavigationHelper.getEntityActionsForSlide((Slide) entity, eventTypeCode, "E174010D-DFD9-E211-AFDE-005056B77599");

            if(entityActions != null && entityActions.size() > 0) {
                finish();
                return true;
            }
        }
        else if(entity instanceof core.client.entity.Module){

        }
        return false;
    }

    /**
     * The module is read from the database the modules came from and replaces mCurrentModule only
     * when the read succeeds.
     */
    private void updateCurrentModule() {
        // A reload happens only when the slide crossed into another module. A failed read keeps
        // the previous module.
        if(!mCurrentModule.moduleId.equals(mCurrentSlide.moduleId)) {
            core.client.entity.Module m = new core.client.entity.Module();
            m.moduleId = mCurrentSlide.moduleId;
            if(m.read(null, mOverrideDatabase)) {
                mCurrentModule = m;
                if (ScrubBar != null)
                    ScrubBar.selectModule(mCurrentModule);
            }
        }
    }

    /**
     * Finishes on the first action with the matching code. finish() does not return early to the
     * caller, so the caller's navigation steps still run.
     */
    private void handleOnBeforeUnloadEvents(Slide slide) {
        Iterator<EntityAction> iterator;
        List<EntityAction> onBeforeUnloadActions =
                SlideNavigationHelper.getOnBeforeUnloadActionsForSlide(slide.slideId);

        if(onBeforeUnloadActions != null) {

            iterator = onBeforeUnloadActions.iterator();
            while(iterator.hasNext()) {
                EntityAction action = iterator.next();
                if("E174010D-DFD9-E211-AFDE-005056B77599".equals(action.actionCd)) {
                    finish();
                    return;
                }
            }
        }
    }

    /**
     * Uses the same matching and finish() behaviour as handleOnBeforeUnloadEvents, for the slide
     * just left.
     */
    private void handleOnAfterUnloadEvents(Slide slide) {
        Iterator<EntityAction> iterator;
        List<EntityAction> onAfterUnloadActions =
                SlideNavigationHelper.getOnAfterUnloadActionsForSlide(slide.slideId);

        if(onAfterUnloadActions != null) {

            iterator = onAfterUnloadActions.iterator();
            while(iterator.hasNext()) {
                EntityAction action = iterator.next();
                if("E174010D-DFD9-E211-AFDE-005056B77599".equals(action.actionCd)) {
                    finish();
                    return;
                }
            }
        }

    }

    /**
     * The next slide becomes current. Example: panes A|B|C holding slides 1,2,3 become B|C|A, and
     * pane A is reloaded with slide 4 or its dependent. Swipes stay blocked until the pan
     * animation ends.
     */
    private void handleSwipeNext() {
        if(allowSwipe) {

            // A stop action on the current slide for this event ends the presentation instead of
            // moving.
            if(!handleStopPresentation(mCurrentSlide, "6F599B82-32A1-E111-9F83-005056B77599")) {

                if(mNextSlide != null) {
                    allowSwipe = false;

                    handleOnBeforeUnloadEvents(mCurrentSlide);

                    // update the views
                    View tmp = leftWebView;
                    leftWebView  = centerWebView;
                    centerWebView = rightWebView;
                    rightWebView = tmp;

                    // update your mPrevious, Current, Next references
                    mPreviousSlide = mCurrentSlide;
                    mCurrentSlide = mNextSlide;
                    mNextSlide = SlideNavigationHelper.getNextSlide(mCurrentSlide);

                    // Runs before the scrub bar update and the measure, so both see the new
                    // slide's module.
                    updateCurrentModule();

                    if (ScrubBar != null)
                        ScrubBar.selectSlide(mCurrentSlide);

                    if (!mVisitedModuleIds.contains(mCurrentSlide.moduleId))
                        mVisitedModuleIds.add(mCurrentSlide.moduleId);

                    if (!mVisitedSlideIds.contains(mCurrentSlide.slideId))
                        mVisitedSlideIds.add(mCurrentSlide.slideId);

                    // May load a dependent into the right pane in place of the natural next slide.
                    Slide dependant = handleOnBeforeLoadEvents(mNextSlide, rightWebView);

                    if(dependant != null)
                        mNextSlide = dependant;

                    createNewMeasure(mCurrentModule, mCurrentSlide);

                    // Brings the incoming pane to the front so it draws above the others during
                    // the pan.
                    centerWebView.bringToFront();
                    Animation rtlPan = AnimationUtils.loadAnimation(this, R.anim.right_to_left_pan);
                    rtlPan.setDuration(500l);
                    rtlPan.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            centerWebView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Re-enables swipes, then runs the after-unload actions of the slide
                            // just left, which is now mPreviousSlide.
                            leftWebView.setVisibility(View.INVISIBLE);
                            rightWebView.setVisibility(View.INVISIBLE);
                            allowSwipe = true;
                            handleOnAfterUnloadEvents(mPreviousSlide);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    centerWebView.startAnimation(rtlPan);
                    // The old center, now leftWebView, slides off to the left alongside the pan.
                    Animation slideOff = AnimationUtils.loadAnimation(this, R.anim.slide_off_left);
                    slideOff.setDuration(500l);
                    leftWebView.startAnimation(slideOff);
                }

            }
        }
    }

    /**
     * Mirrors handleSwipeNext in the other direction: panes rotate right, the new left pane is
     * reloaded with the new previous slide or its dependent, and after-unload actions run for the
     * slide left, now mNextSlide.
     */
    private void handleSwipePrev() {
        if(allowSwipe) {

            if(!handleStopPresentation(mCurrentSlide, "304CECA2-32A1-E111-9F83-005056B77599")) {

                if(mPreviousSlide != null) {

                    allowSwipe = false;

                    handleOnBeforeUnloadEvents(mCurrentSlide);

                    // update the views
                    View tmp = rightWebView;
                    rightWebView  = centerWebView;
                    centerWebView = leftWebView;
                    leftWebView = tmp;

                    // update your mPrevious, Current, Next references
                    mNextSlide = mCurrentSlide;
                    mCurrentSlide = mPreviousSlide;
                    mPreviousSlide = SlideNavigationHelper.getPreviousSlide(mCurrentSlide);

                    updateCurrentModule();

                    if (ScrubBar != null)
                        ScrubBar.selectSlide(mCurrentSlide);

                    // May load a dependent into the left pane in place of the natural previous
                    // slide.
                    Slide dependant = handleOnBeforeLoadEvents(mPreviousSlide, leftWebView);

                    if(dependant != null)
                        mPreviousSlide = dependant;

                    createNewMeasure(mCurrentModule, mCurrentSlide);

                    centerWebView.bringToFront();
                    Animation rtlPan = AnimationUtils.loadAnimation(this, R.anim.left_to_right_pan);
                    rtlPan.setDuration(500l);
                    rtlPan.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            centerWebView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            leftWebView.setVisibility(View.INVISIBLE);
                            rightWebView.setVisibility(View.INVISIBLE);
                            allowSwipe = true;
                            // mNextSlide is the slide just left, unless it changed during the
                            // animation.
                            handleOnAfterUnloadEvents(mNextSlide);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    centerWebView.startAnimation(rtlPan);

                    // The old center, now rightWebView, slides off to the right.
                    Animation slideOff = AnimationUtils.loadAnimation(this, R.anim.slide_off_right);
                    slideOff.setDuration(500l);
                    rightWebView.startAnimation(slideOff);
                }

            }

        }
    }

}
