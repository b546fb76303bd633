/*
 * Shows the contents of one library folder as a sectioned list and handles the actions on its
 * rows. onCreate reads the folder named by the "folderId" argument and builds the click and
 * progress callbacks. onStart then builds a fresh PresentationListAdapter and fills it through
 * generateGridItems, which turns each section's items into presentation rows (two per row on
 * tablets) and gathers sub folders into a bar shown as the first section. Row buttons lead to
 * download or open, a details modal, or a sub-folder activity, and the slower steps run as
 * BackgroundExecutor tasks. One ProgressDialog is shared by all of them and is only changed inside
 * runnables posted to the main-looper handler, so calls from any thread take effect in the order
 * they were posted.
 */
package com.fennero.core.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.fennero.core.Interfaces.FutureCallback;
import com.fennero.core.Interfaces.ICallback;
import com.fennero.core.Interfaces.IEventListener;
import com.fennero.core.Interfaces.ProgressCallback;
import com.fennero.core.R;
import com.fennero.core.activities.BaseCoreActivity;
import com.fennero.core.activities.PresentationLIbrarySubFolderActivity;
import com.fennero.core.eventbus.EventBus;
import com.fennero.core.eventbus.EventEmitter;
import com.fennero.core.helpers.DeviceHelper;
import com.fennero.core.helpers.LocalizeHelper;
import com.fennero.core.helpers.MathHelper;
import com.fennero.core.helpers.PathHelper;
import com.fennero.core.helpers.PresentationHelper;
import com.fennero.core.helpers.PresentationUpdateHelper;
import com.fennero.core.serviceclient.LibraryManager;
import com.fennero.core.ui.PresentationDetailsModal;
import com.fennero.core.ui.PresentationListAdapter;
import com.fennero.core.ui.PresentationListItemAdapter;
import com.fennero.core.ui.PresentationView;
import com.fennero.core.ui.SubFolderBar;
import com.fennero.core.ui.SubFolderButton;
import com.fennero.core.user.UserSession;
import org.androidannotations.api.BackgroundExecutor;
import com.fennero.core.utils.CallbackData;
import com.fennero.core.utils.ITLog;

import core.client.entity.Document;
import core.client.entity.Folder;
import core.client.entity.Presentation;
import core.client.entity.PresentationManager;
import core.client.entity.Section;
import core.client.entity.SectionItem;
import core.client.entity.Slide;

import java.util.ArrayList;
import java.util.List;

public class PresentationLibraryClientFragment extends Fragment {

    private static final String TAG = PresentationLibraryClientFragment.class.getSimpleName();
    /**
     * Set from the host activity in onAttach and cleared in onDestroy.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Read from the "folderId" argument in onCreate; it is also the key used to fetch this
     * folder's sections from LibraryManager.
     */
    private String mFolderId;
    /**
     * Accepts (String, Double percentage) pairs and is handed to mPresUpdateHelper in onCreate.
     */
    private ICallback mOnProgressCallback;
    /**
     * Turns byte counts into a percentage for the dialog; also handed to mPresUpdateHelper.
     */
    private ProgressCallback mProgressCallback;
    /**
     * Assigned in onCreate and set as the left-button listener of every presentation half built in
     * generateGridItems.
     */
    public ICallback mOnClickDownloadListener;
    /**
     * Assigned in onCreate and set as the right-button listener of every presentation half built
     * in generateGridItems.
     */
    public ICallback mOnClickDetailsListener;

    private ListView mListView;
    private Activity mActivity;
    private PresentationListAdapter mListAdapter;

    /**
     * Loaded from the database in onCreate; its name becomes mTitle and is passed as the parent
     * name when opening a sub folder.
     */
    private Folder mFolder;

    private String mTitle;

    private PresentationUpdateHelper mPresUpdateHelper;

    /**
     * Main-looper handler that runs every dialog change; onDestroy drops its pending runnables.
     */
    private Handler mUIHandler;
    /**
     * At most one dialog exists at a time: showProgress replaces it and hideProgress clears it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Cleared and refilled in item order by each generateGridItems call; onClickSubFolder sends
     * all of their ids to the next activity.
     */
    private List<Folder> SubFolders;   //Sub folders of current folder

    /**
     * A titled group of rows; each one becomes its own PresentationListItemAdapter section in
     * mListAdapter.
     */
    public static class SectionView {
        public String name = null;
        public ArrayList<PresentationView> presentationViews = new ArrayList<PresentationView>();
        public SectionView() {}
    }

    /**
     * The folder must not be null, because its id is read at once.
     */
    public static PresentationLibraryClientFragment newInstance(Folder folder, Activity activity) {
        PresentationLibraryClientFragment fragment = new PresentationLibraryClientFragment();
        Bundle args = new Bundle();
        // Only the folder id goes into the arguments. The activity and the main-looper handler are
        // plain fields set here and again on attach and create, so recreated instances have them.
        args.putString("folderId", folder.folderId);
        fragment.setArguments(args);
        fragment.setActivity(activity);
        fragment.mUIHandler = new android.os.Handler(Looper.getMainLooper());
        return fragment;
    }

    public PresentationLibraryClientFragment() {

    }

    /**
     * Restores the folder and builds every callback; onStart and the click handlers rely on the
     * fields set here.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment rebuilt by the system skips newInstance, so the handler is created here when
        // it is missing.
        if (mUIHandler == null) {
            mUIHandler = new Handler(Looper.getMainLooper());
        }
        if(getArguments() != null) {
            mFolderId = getArguments().getString("folderId");
        }

        if(mFolderId != null) {
            mFolder = new Folder();
            mFolder.folderId = mFolderId;
            // The title is set only when the database read succeeds; otherwise mTitle stays null
            // while mFolder still holds the id.
            if(mFolder.read(null, UserSession.getInstance().getDatabase())) {
                mTitle = mFolder.name;
            }
        }

        SubFolders = new ArrayList<Folder>();

        mProgressDialog = null;

        // Forwards the details modal's positive-button parameters to _onClickDetailsModal.
        mOnClickDetailsModal = new ICallback() {
            @Override
            public void invoke(Exception ex, Object... params) {
                _onClickDetailsModal(params);
            }
        };

        mProgressCallback = new ProgressCallback() {
            @Override
            public void onProgress(long current, long total) {
                // Example: 256 of 1024 bytes gives 25.0. A total of zero gives NaN or infinity,
                // which updateProgress shows as 0 or 95.
                double value = ((double)current / (double)total) * 100.0;
                updateProgress(value);
            }
        };

        mOnProgressCallback = new ICallback() {
            @Override
            public void invoke(Exception ex, Object... params) {
                // Only a String followed by a Double is used; any other shape of parameters is
                // ignored.
                if (params != null && params.length > 1) {
                    if(params[0] instanceof String) {
                        if(params[1] instanceof Double) {
                            updateProgress((Double) params[1]);
                        }
                    }
                }
            }
        };

        mOnClickDownloadListener = new ICallback() {
            @Override
            public void invoke(Exception ex, Object... params) {
                // Fires only for a (View, ViewData) pair, which is the shape the row buttons pass.
                if (params != null && params.length > 1) {
                    if(params[0] instanceof View) {
                        if(params[1] instanceof PresentationView.ViewData) {
                            onClickDownload((View) params[0], (PresentationView.ViewData)params[1]);
                        }
                    }
                }
            }
        };

        mOnClickDetailsListener = new ICallback() {
            @Override
            public void invoke(Exception ex, Object... params) {
                // Same argument check as the download listener; only the target method differs.
                if (params != null && params.length > 1) {
                    if(params[0] instanceof View) {
                        if(params[1] instanceof PresentationView.ViewData) {
                            onClickDetails((View) params[0], (PresentationView.ViewData)params[1]);
                        }
                    }
                }
            }
        };


        // Both progress callbacks are given to the helper before any sync starts in
        // _onClickDownload.
        mPresUpdateHelper = new PresentationUpdateHelper();
        mPresUpdateHelper.mOnProgressCallback = mOnProgressCallback;
        mPresUpdateHelper.mProgressCallback = mProgressCallback;

        EventBus.getInstance().on("jumpToPresentationDetails", new IEventListener<CallbackData>() {
            @Override
            public void call(EventEmitter emitter, CallbackData data) {

            }
        });

    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the activity goes away, so no window is left attached to
        // it.
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        super.onDestroy();
        mListener = null;
        mListView = null;
        mListAdapter = null;
        mActivity = null;
        mTitle = null;
        mFolderId = null;
        mFolder = null;
        mPresUpdateHelper = null;
        // Drops posted progress and modal runnables, so none of them runs after the fields above
        // have been cleared.
        mUIHandler.removeCallbacksAndMessages(null);
        mOnProgressCallback = null;
        mOnClickDownloadListener = null;
        mOnClickDetailsListener = null;
    }

    public void onStart() {
        super.onStart();
        // getView is not null here because onCreateView has already inflated the layout that holds
        // this list.
        mListView = (ListView) getView().findViewById(R.id.library_clients_listview);
        // A new adapter on each start keeps sections from being added twice when the fragment
        // restarts, because generateGridItems only appends to the adapter.
        mListAdapter = new PresentationListAdapter(mActivity);
        generateGridItems();
        mListView.setAdapter(mListAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_presentation_library_client, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OnFragmentInteractionListener, or attaching fails with a
        // ClassCastException.
        mActivity = activity;
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public static interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Object data);
    }

    /**
     * Builds rows section by section from LibraryManager and appends them to mListAdapter, so
     * mListAdapter must be set first, as onStart does.
     */
    public ArrayList<Object> generateGridItems() {
        // One bar collects the sub-folder buttons from every section, not just one.
        SubFolderBar subFolderBar = new SubFolderBar();
        SubFolders.clear();
        ArrayList<Object> items = new ArrayList<Object>();
        ArrayList<SectionView> sectionsView = new ArrayList<SectionView>();
        List<Section> sections = LibraryManager.getSectionsForFolder(mFolderId);

        for(Section section : sections){
            ArrayList<PresentationView> presentationViews = new ArrayList<PresentationView>();

            List<SectionItem> sectionItems = LibraryManager.getSectionItemsForSection(section.sectionId);
            PresentationView pv = null;

            int pvStep = 0;         //On tablets, an even value starts a new two-item view.

            // The index is kept so the last item can be detected for tablet pairing.
            int i = 0;
            for (i = 0; i < sectionItems.size(); i++) {
                SectionItem si = sectionItems.get(i);

                // Tablet example with presentations A, B, C: A opens a new view at step 0, B fills
                // its second half at step 1, and C opens another view at step 2 whose second half
                // is then removed because C is last. On a phone, each presentation gets its own
                // view.
                if (DeviceHelper.isTablet() && (pvStep % 2 == 0)) {
                    pv = new PresentationView();
                }
                else if(!DeviceHelper.isTablet()) {
                    pv = new PresentationView();
                }

                // Items with this type code are read as presentations by their entity id, and only
                // a successful read produces a row.
                if ("B65374B3-DB58-E111-B6FE-005056B77599".equalsIgnoreCase(si.entityTypeCd)) {
                    Presentation presentation = new Presentation();
                    presentation.presentationId = si.entityId;
                    if (presentation.read(null , null)) {
                        // Presentations with this media type code are logged and skipped; continue
                        // also jumps past the step increment, so they take no slot.
                        if(presentation.mediaTypeCd.equalsIgnoreCase("72750466-58B9-45EB-A987-691CC4F2B2E7")==true){
                            ITLog.d(TAG, "Skipping WIRE media type: " + presentation.name);
                            continue;
                        }

                        if(DeviceHelper.isTablet()) {
                            if(pvStep % 2 == 0){
                                // A first half adds its view to the section list at once; a second
                                // half only fills the view already added.
                                pv.firstView.onClickLeftListener = mOnClickDownloadListener;
                                pv.firstView.onClickRightListener = mOnClickDetailsListener;
                                pv.firstView.leftBtnText = getPresentationStateText(presentation);
                                pv.firstView.presentation = presentation;
                                pv.firstView.title = presentation.name;
                                pv.firstView.subtitle = presentation.shortDescription;
                                presentationViews.add(pv);
                                pv.init();
                            } else {
                                pv.secondView.onClickLeftListener = mOnClickDownloadListener;
                                pv.secondView.onClickRightListener = mOnClickDetailsListener;
                                pv.secondView.leftBtnText = getPresentationStateText(presentation);
                                pv.secondView.presentation = presentation;
                                pv.secondView.title = presentation.name;
                                pv.secondView.subtitle = presentation.shortDescription;

                                pv.init();
                            }
                            //For the last item, if it starts a new view, there is no second view.
                            if(i == sectionItems.size()-1 && pvStep % 2 == 0){
                               pv.secondView = null;
                            }
                        } else {
                            pv.firstView.onClickLeftListener = mOnClickDownloadListener;
                            pv.firstView.onClickRightListener = mOnClickDetailsListener;
                            pv.firstView.leftBtnText = getPresentationStateText(presentation);
                            pv.firstView.presentation = presentation;
                            pv.firstView.title = presentation.name;
                            pv.firstView.subtitle = presentation.shortDescription;

                            pv.init();
                            presentationViews.add(pv);


                        }
                    } else {
                        // A failed read gives its slot back, so the next presentation takes the
                        // same position.
                        pvStep--;
                    }
                } else if ("CF019DA3-9B72-E111-ACD7-005056B77599".equalsIgnoreCase(si.entityTypeCd)) {
                    Folder subfolder = new Folder();
                    subfolder.folderId = si.entityId;
                    // The sub folder is listed only when its database read succeeds, but the step
                    // below is given back either way.
                    if (subfolder.read(null, UserSession.getInstance().getDatabase())) {
                        SubFolders.add(subfolder);
                        SubFolderButton btn = new SubFolderButton();
                        btn.title = subfolder.name;
                        btn.subFolderId = subfolder.folderId;
                        Document d = new Document();
                        d.documentId = subfolder.thumbnailDocumentId;
                        // The thumbnail fields are set only when the thumbnail document reads. The
                        // path is the user path joined with "thumbnails" and the document id plus
                        // ".png".
                        if (d.read(null, null))
                        {
                            String userPath = PathHelper.getUserPath(UserSession.getInstance().getUserId());
                            userPath = PathHelper.join(userPath, "thumbnails", subfolder.thumbnailDocumentId + ".png");
                            btn.thumbPath = userPath;
                            btn.thumbDocId = subfolder.thumbnailDocumentId;
                        }
                        // The button passes its sub-folder id as the first parameter; any other
                        // shape is ignored.
                        btn.onClickCallback = new ICallback() {
                            @Override
                            public void invoke(Exception ex, Object... params) {
                                if (params != null && params.length > 0) {
                                    if (params[0] instanceof String) {
                                        onClickSubFolder((String) params[0]);
                                    }
                                }
                            }
                        };

                        subFolderBar.buttons.add(btn);
                    }
                    pvStep--;
                } else {
                    // Items with any other type code are logged and take no slot.
                    ITLog.w(TAG, "Unknow media type: " + si.entityTypeCd);
                    pvStep--;
                }

                // Sub folder items and presentations whose read fails decrement pvStep above, so
                // they use no slot in the tablet pairing.
                pvStep++;
            }

            // A section with no presentation rows is left out, even if it held sub folders; those
            // are shown in the bar instead.
            if (presentationViews.size() > 0) {
                SectionView sv = new SectionView();
                sv.name = section.name;
                sv.presentationViews = presentationViews;

                sectionsView.add(sv);
            }


        }

        //Special Section: sub folders go first when any exist.

        if(SubFolders.size() > 0){
            // The bar rides in a single view of type 2 inside its own section, placed at index 0.
            PresentationView subFolderView = new PresentationView();
            subFolderView.subFolderBar = subFolderBar;
            subFolderView.type = 2;
            SectionView sv = new SectionView();
            // The section title comes from the localized sub-folder label.
            sv.name = LocalizeHelper.getString(R.array.l_label_sub_folders);
            sv.presentationViews.add(subFolderView);
            sectionsView.add(0, sv);
        }


        // Sections are added to mListAdapter in the order built, each with its own item adapter.
        for(int i=0; i<sectionsView.size(); i++){
            PresentationListItemAdapter a = new PresentationListItemAdapter(mActivity, sectionsView.get(i).presentationViews);
            mListAdapter.addSection(sectionsView.get(i).name, a);
        }

        return items;
    }

    /**
     * Chooses the left-button label from the presentation's current state.
     */
    public String getPresentationStateText(Presentation p)
    {
        String btnShortDescription = "";
        // The unknown and download states share the download label, so a presentation in an
        // unknown state offers a download.
        switch (p.getPresentationState())
        {
            case Presentation.IT_PRESENTATION_STATE_UNKNOWN:
            case Presentation.IT_PRESENTATION_STATE_DOWNLOAD:
                btnShortDescription = LocalizeHelper.getString(R.array.l_presentation_actions_vc_download);
                break;
            case Presentation.IT_PRESENTATION_STATE_OPEN:
                btnShortDescription = LocalizeHelper.getString(R.array.l_presentation_actions_vc_open_btn);
                break;
            case Presentation.IT_PRESENTATION_STATE_UPDATE:
                btnShortDescription = LocalizeHelper.getString(R.array.l_presentation_actions_vc_update);
                break;
            default:
                // Any other state shows this literal text instead of a localized label.
                btnShortDescription = "UNKNOWN STATE";
                break;
        }
        return btnShortDescription;
    }


    /**
     * Reached through mOnClickDownloadListener when a row's left button is pressed.
     */
    public void onClickDownload(final View view, final PresentationView.ViewData data)
    {
        // States 0, 1 and 2 start a download and 3 opens the presentation. Every other state only
        // shows a failure alert.
        switch (data.presentation.getPresentationState())
        {
            case Presentation.IT_PRESENTATION_STATE_UNKNOWN:
            case Presentation.IT_PRESENTATION_STATE_DOWNLOAD:
            case Presentation.IT_PRESENTATION_STATE_UPDATE:
                downloadPresentation(view, data);
                break;
            case Presentation.IT_PRESENTATION_STATE_OPEN:
                openPresentation(data.presentation);
                break;
            default:
                showAlert("Sorry", "Presentation operation failed.", false, android.R.drawable.ic_dialog_alert);
                break;
        }
    }

    protected void downloadPresentation(final View view,final PresentationView.ViewData data)
    {
        // This is posted before showProgress, so it only touches a dialog already showing; the new
        // dialog starts at zero in any case.
        updateProgress(0.0);
        showProgress(LocalizeHelper.getString(R.array.l_presentation_actions_vc_download), ProgressDialog.STYLE_HORIZONTAL, false);
        // The download and its callbacks run off the UI thread, and every dialog change goes
        // through the posted helpers.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("onClickDownload", 0, ""){

            @Override
            public void execute() {

                PresentationHelper.downloadPresentation(data.presentation, new ProgressCallback() {
                    @Override
                    public void onProgress(long current, long total) {
                        updateProgress(MathHelper.getPercentage(current, total));
                    }
                }, new FutureCallback<Boolean>() {
                    @Override
                    public void onCompleted(Exception e, Boolean result) {
                        hideProgress();
                        // A null result counts as a failure, the same as false.
                        if (e != null || !Boolean.TRUE.equals(result)) {
                            showPresentationFailedAlert();
                        }
                        // Whatever the outcome, the left button's label is refreshed on the main
                        // thread from the presentation's state.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                final Button btnLeft;
                                // A tablet row holds two halves: side 1 selects the left half's
                                // button, and any other value selects the right half's button.
                                if (DeviceHelper.isTablet()) {
                                    if (data.side == 1) {
                                        btnLeft = (Button) view.findViewById(R.id.presentation_view_left_btn_left);
                                    } else {
                                        btnLeft = (Button) view.findViewById(R.id.presentation_view_right_btn_left);
                                    }
                                } else {
                                    btnLeft = (Button) view.findViewById(R.id.presentation_list_view_btn_left);
                                }
                                // The row view may no longer hold this button, so a missing button
                                // is skipped.
                                if (btnLeft != null) {
                                    btnLeft.setText(getPresentationStateText(data.presentation));
                                }
                            }
                        };

                        mainHandler.post(myRunnable);
                    }
                });



            }
        });
    }


    /**
     * Method called when a button is pressed on a presentation view.
     * @param p presentation to update
     */
    public void _onClickDownload(Presentation p, FutureCallback<Boolean> callback)
    {
        // A null presentation returns without calling the callback.
        if (p == null)
        {
            return;
        }

        int state = p.getPresentationState();

        if ((state == Presentation.IT_PRESENTATION_STATE_DOWNLOAD)
                || (state == Presentation.IT_PRESENTATION_STATE_UNKNOWN)
                || (state == Presentation.IT_PRESENTATION_STATE_UPDATE))
        {
            // This only sets progress on a dialog that is already shown; this method opens none.
            updateProgress(0.0);

            // The helper takes the current session's token and user id before each sync.
            mPresUpdateHelper.mCurrentAuthToken = UserSession.getInstance().getAuthenticationToken();
            mPresUpdateHelper.mCurrentUserId = UserSession.getInstance().getUserId();
            final Presentation presentation = p;
            mPresUpdateHelper.syncPresentationAsync(p.presentationId, 0, false, true, new FutureCallback<Boolean>() {
                @Override
                public void onCompleted(Exception e, Boolean result) {
                    if (e != null || result != true) {
                        showPresentationFailedAlert();
                    }


                    // The presentation is read again after the sync, before the dialog is hidden
                    // and the callback runs.
                    presentation.read(null, null);
                    hideProgress();

                    if (callback != null)
                    {
                        callback.onCompleted(e, result);
                    }

                }
            });
        }
        else if (state == Presentation.IT_PRESENTATION_STATE_OPEN)
        {
            openPresentation(p);
        }
    }

    /**
     * Assigned in onCreate and set by createDetailsDialog as the positive-button callback of each
     * details modal.
     */
    public ICallback mOnClickDetailsModal;
    /**
     * Invoked by the details modal's positive button with the presentation as the first parameter,
     * and run as a background task. States 0 to 2 download, 3 opens; other argument shapes do
     * nothing.
     */
    private void _onClickDetailsModal(final Object[] params)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("click_details",0,""){
            @Override
            public void execute() {
                if (params == null || params.length <= 0)
                {
                    return;
                }

                Object p0 = params[0];

                if (!(p0 instanceof Presentation))
                {
                    return;
                }

                Presentation p = (Presentation)p0;

                int state = p.getPresentationState();
                switch (state)
                {
                    case Presentation.IT_PRESENTATION_STATE_UNKNOWN:
                    case Presentation.IT_PRESENTATION_STATE_DOWNLOAD:
                    case Presentation.IT_PRESENTATION_STATE_UPDATE:
                        _onClickDownload(p, null);
                        break;
                    case Presentation.IT_PRESENTATION_STATE_OPEN:
                        openPresentation(p);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void openPresentation(Presentation p)
    {
        // The helper opens the presentation using the session database; a false return shows the
        // unsupported-media alert.
        if (PresentationHelper.openPresentation(mActivity, p, null, UserSession.getInstance().getDatabase()) == false)
        {
            showOpenAlert();
        }
    }

    /**
     * Reached through mOnClickDetailsListener. It runs the details work as a background task, so
     * the reads, the details fetch and the slide query stay off the calling thread.
     */
    public void onClickDetails(final View view, final PresentationView.ViewData data){
        BackgroundExecutor.execute(new BackgroundExecutor.Task("onClickDetails", 0, "")
        {
            @Override
            public void execute() {

                   _onClickDetails(view, data);

            }
        });

    }


    /**
     * Runs its fetch and reads on the calling thread, which is the task started by onClickDetails;
     * only the modal is posted to the UI.
     */
    public void _onClickDetails(View view, PresentationView.ViewData data){

        final Presentation tmpPres = data.presentation;

        int state = tmpPres.getPresentationState();
        // Only a presentation in an unknown state fetches its details first, under a spinner. Both
        // dialog changes are posted, so the spinner is shown and then removed in that order.
        if (state == Presentation.IT_PRESENTATION_STATE_UNKNOWN)
        {
            showProgress(LocalizeHelper.getString(R.array.l_details_modal_detailslabel_text), ProgressDialog.STYLE_SPINNER, true);
            PresentationHelper.getPresentationDetails(tmpPres);
            hideProgress();
        }

        //always refresh presentation before showing dialog
        data.presentation.read(null, null);

        // The featured slides of the refreshed presentation are passed into the modal.
        List<Slide> tmps = PresentationManager.getFeaturedSlidesForPresenetaion(data.presentation.presentationId);

        createDetailsDialog(data.presentation, tmps);
    }

    //called when a sub folder button is clicked in a sub folder bar
    public void onClickSubFolder(final String subFolderId) {
        // Every sub folder from the last generateGridItems is sent along with the clicked one. The
        // current activity then finishes, so the sub-folder activity replaces it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("onClickSubFolder", 0, "")
        {

            @Override
            public void execute() {
                ArrayList<String> folders = new ArrayList<String>();
                for(int i = 0; i < SubFolders.size(); i++){
                    folders.add(SubFolders.get(i).folderId);
                }
                Intent intent = new Intent(mActivity, PresentationLIbrarySubFolderActivity.class);
                intent.putStringArrayListExtra("sub_folders", folders);
                intent.putExtra("parent_folder_name", mFolder.name);
                intent.putExtra("clicked_sub_folder_id", subFolderId);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        });
    }

    public void createDetailsDialog(final Presentation presentation, final List<Slide> slides)
    {
        // Posted so the modal is built on the main thread. After onDestroy, mActivity is null and
        // nothing is built.
        mUIHandler.post(new Runnable(){
            @Override
            public void run() {
                if (mActivity == null)
                {
                    return;
                }
                PresentationDetailsModal pdm = new PresentationDetailsModal();

                pdm.init(mActivity, presentation, slides, presentation.name);
                // The modal's positive button leads to _onClickDetailsModal.
                pdm.OnClickPositiveCallback = mOnClickDetailsModal;
                pdm.create();
                // Also dismisses any spinner that is still showing.
                hideProgress();
            }
        });
    }

    public void showProgress(final String title, final int style, final boolean indeterminate)
    {
        mUIHandler.post(new Runnable(){
            @Override
            public void run() {
                // An older dialog is always dismissed first, even when no new one can be shown.
                if (mProgressDialog != null)
                {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (mActivity == null)
                {
                    return;
                }

                mProgressDialog = new ProgressDialog(mActivity);
                mProgressDialog.setCancelable(false);
                // A maximum of 100 matches the percentages that updateProgress receives. The null
                // number format hides the current/max text.
                mProgressDialog.setMax(100);
                mProgressDialog.setProgressNumberFormat(null);
                // Callers pass horizontal for downloads and spinner for the details fetch.
                mProgressDialog.setProgressStyle(style);

                if (title != null)
                {
                    mProgressDialog.setMessage(title);
                }
                mProgressDialog.show();
            }
        });
    }

    public void hideProgress()
    {
        mUIHandler.post(new Runnable(){
            @Override
            public void run() {
                if (mProgressDialog != null)
                {
                    // The dialog is hidden and dismissed, then dropped, so the next showProgress
                    // starts fresh.
                    mProgressDialog.hide();
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    public void updateProgress(final double value)
    {
        mUIHandler.post(new Runnable(){
            @Override
            public void run() {
                double v = value;
                // Example: 99.7 is held at 95, and 42.9 is truncated to 42, so the bar never
                // reaches 100 through this method.
                if (v > 95)
                {
                    v = 95;
                }

                // With no dialog showing, the value is dropped.
                if (mProgressDialog != null)
                {
                    mProgressDialog.setProgress((int) (v));
                }
            }
        });
    }

    protected void showAlert(String title, String message, boolean isCancelable, int iconResId)
    {
        // Uses getActivity rather than mActivity, so the fragment must be attached to a
        // BaseCoreActivity when this runs.
        BaseCoreActivity ca = (BaseCoreActivity) getActivity();
        ca.showAlert(title, message, isCancelable, iconResId);
    }

    protected void showOpenAlert() {
        showAlert("Sorry", "This media type is not yet supported.", true, android.R.drawable.ic_dialog_alert);
    }

    protected void showPresentationFailedAlert()
    {
        showAlert("Sorry", "Downloading presentation failed.", true, android.R.drawable.ic_dialog_alert);
    }

    /**
     * Lets newInstance supply the activity before onAttach runs; onAttach sets it again.
     */
    public void setActivity(Activity activity){
        mActivity = activity;
    }


}
