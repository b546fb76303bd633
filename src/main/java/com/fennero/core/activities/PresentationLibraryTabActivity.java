package com.fennero.core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.fennero.core.R;
import com.fennero.core.fragments.PresentationLibraryClientFragment;
import com.fennero.core.helpers.DeviceHelper;
import com.fennero.core.helpers.LocalizeHelper;
import com.fennero.core.serviceclient.LibraryManager;
import com.fennero.core.ui.PresentationListAdapter;
import com.fennero.core.ui.PresentationListItemAdapter;
import com.fennero.core.ui.PresentationTabBar;
import com.fennero.core.ui.PresentationView;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;

import core.client.entity.Folder;
import core.client.entity.Presentation;
import core.client.entity.PresentationManager;
import core.client.entity.Section;
import core.client.entity.SectionItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the library tab screens other than browse. Each shows the tab bar with its own tab
 * selected and one list of presentation rows, rebuilt on every start.
 * <p>
 * The list lives in a PresentationLibraryClientFragment without a folder: the fragment supplies
 * the list layout and the row actions (download / update / open on the left button, the details
 * modal on the right), and this activity replaces the fragment's empty list with its own
 * sections.
 */
public abstract class PresentationLibraryTabActivity extends BaseCoreActivity
        implements PresentationLibraryClientFragment.OnFragmentInteractionListener
{
    private static final String TAG = PresentationLibraryTabActivity.class.getSimpleName();
    private static final String FRAGMENT_TAG = "library_tab_list";
    private static final String ENTITY_TYPE_FOLDER = "CF019DA3-9B72-E111-ACD7-005056B77599";
    /** Media type the library pages leave out ("WIRE"). */
    private static final String MEDIA_TYPE_WIRE = "72750466-58B9-45EB-A987-691CC4F2B2E7";

    protected PresentationTabBar mTabBar;
    protected PresentationLibraryClientFragment mFragment;

    /**
     * One presentation row: the presentation its buttons act on and the texts shown.
     */
    protected static class LibraryRow
    {
        public final Presentation presentation;
        public final String title;
        public final String subtitle;

        public LibraryRow(Presentation presentation, String title, String subtitle)
        {
            this.presentation = presentation;
            this.title = title;
            this.subtitle = subtitle;
        }

        /** A row showing the presentation's name and short description. */
        public LibraryRow(Presentation presentation)
        {
            this(presentation, presentation.name, presentation.shortDescription);
        }
    }

    /** @return this screen's PresentationTabBar.TAB_* name */
    protected abstract String getTabName();

    /** @return the localizable title array (R.array.l_*) of this tab */
    protected abstract int getTabTitleRes();

    /** @return the tab's icon drawable */
    protected abstract int getTabIconRes();

    /**
     * Adds this screen's sections to a new, empty adapter. Runs on the UI thread.
     */
    protected abstract void fillList(PresentationListAdapter adapter);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_tab_activity);

        if (getActionBar() != null)
        {
            getActionBar().setTitle(LocalizeHelper.getString(getTabTitleRes()));
            getActionBar().setIcon(getTabIconRes());
            if (!DeviceHelper.isTablet())
            {
                getActionBar().setDisplayShowTitleEnabled(false);
            }
        }

        if (!DeviceHelper.isTablet())
        {
            // Phones get the tabs as action bar list navigation instead.
            findViewById(R.id.tab_bar).setVisibility(View.GONE);
        }
        createTabBar();

        // Always a fresh fragment: one restored by the system lacks the activity and handler that
        // only newInstance sets, so it is replaced.
        mFragment = PresentationLibraryClientFragment.newInstance(new Folder(), this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lib_tab_content, mFragment, FRAGMENT_TAG)
                .commit();
    }

    @Override
    protected void onStart()
    {
        // The fragment creates its view and fills it with its own (empty) list here.
        super.onStart();
        refreshList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        mTabBar.onPrepareOptionsMenu(menu, this);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Back leaves for the browse tab, as the sub-folder screen does, since the tab that started
     * this one has finished.
     */
    @Override
    public void onBackPressed()
    {
        startActivity(new Intent(this, PresentationLibraryBrowseActivity.class));
        finish();
    }

    @Override
    public void onFragmentInteraction(Object data)
    {
    }

    /**
     * Builds the tab bar with this screen's tab selected.
     */
    protected void createTabBar()
    {
        mTabBar = new PresentationTabBar(this, 0, null);
        mTabBar.create();

        // The index of a tab depends on which tabs the settings enable, so it is looked up after
        // the first build and the bar is rebuilt with it (-1, no tab lit, when this tab is off).
        int index = -1;
        for (int i = 0; i < mTabBar.enabledTabs.size(); i++)
        {
            if (getTabName().equals(mTabBar.enabledTabs.get(i).Name))
            {
                index = i;
                break;
            }
        }
        if (index != mTabBar.SelectedTabIndex)
        {
            mTabBar.SelectedTabIndex = index;
            if (mTabBar.TabBarLayout != null)
            {
                mTabBar.TabBarLayout.removeAllViews();
            }
            mTabBar.create();
        }
    }

    /**
     * Rebuilds the list from the current data.
     */
    public void refreshList()
    {
        View fragmentView = mFragment.getView();
        ListView listView = fragmentView == null ? null
                : (ListView) fragmentView.findViewById(R.id.library_clients_listview);
        if (listView == null)
        {
            ITLog.w(TAG, "refreshList: list view not created yet");
            return;
        }
        PresentationListAdapter adapter = new PresentationListAdapter(this);
        fillList(adapter);
        listView.setAdapter(adapter);
    }

    /**
     * Adds a section of presentation rows: two per line on tablets, one on phones. Each row's
     * left button is labelled by the presentation's state.
     */
    protected void addSection(PresentationListAdapter adapter, String title, List<LibraryRow> rows)
    {
        boolean twoPerLine = DeviceHelper.isTablet();
        ArrayList<PresentationView> views = new ArrayList<PresentationView>();
        PresentationView pv = null;

        for (int i = 0; i < rows.size(); i++)
        {
            if (twoPerLine && i % 2 == 1)
            {
                fillViewData(pv.secondView, rows.get(i));
                continue;
            }
            pv = new PresentationView();
            if (!twoPerLine || i == rows.size() - 1)
            {
                // no right half: phones show one per line, and an odd last item stands alone
                pv.secondView = null;
            }
            fillViewData(pv.firstView, rows.get(i));
            views.add(pv);
        }

        for (PresentationView view : views)
        {
            view.init();
            fixThumbDocumentId(view.firstView);
            fixThumbDocumentId(view.secondView);
        }
        adapter.addSection(title, new PresentationListItemAdapter(this, views));
    }

    private void fillViewData(PresentationView.ViewData data, LibraryRow row)
    {
        data.presentation = row.presentation;
        data.title = row.title;
        data.subtitle = row.subtitle;
        data.leftBtnText = mFragment.getPresentationStateText(row.presentation);
        data.onClickLeftListener = mFragment.mOnClickDownloadListener;
        data.onClickRightListener = mFragment.mOnClickDetailsListener;
    }

    /**
     * PresentationView leaves the id null when the thumbnail Document row is missing, which the
     * tablet row cannot take.
     */
    private static void fixThumbDocumentId(PresentationView.ViewData data)
    {
        if (data != null && data.presentation != null && data.thumbDocumentId == null)
        {
            String id = data.presentation.thumbnailDocumentId;
            data.thumbDocumentId = id != null ? id : "";
        }
    }

    /**
     * Gathers the library's presentations, in folder, section and item order and without
     * duplicates: every folder in sequence and the sub-folders they hold, filtered through
     * LibraryManager.manageSectionItems. Presentations come from the session database; inactive
     * or expired ones and the "WIRE" media type are left out.
     */
    protected List<Presentation> loadLibraryPresentations()
    {
        List<Presentation> local = new ArrayList<Presentation>();
        List<Presentation> rows = new PresentationManager().readAll(Presentation.class,
                "SELECT * FROM Presentation WHERE active_ind=1", UserSession.getInstance().getDatabase());
        Date now = new Date();
        if (rows != null)
        {
            for (Presentation p : rows)
            {
                if (p != null && p.presentationId != null
                        && (p.expirationDtTm == null || p.expirationDtTm.after(now)))
                {
                    local.add(p);
                }
            }
        }

        Map<String, Presentation> found = new LinkedHashMap<String, Presentation>();
        Set<String> visitedFolders = new HashSet<String>();
        List<Folder> folders = LibraryManager.getFoldersInSequence();
        if (folders != null)
        {
            for (Folder folder : folders)
            {
                collectFolder(folder.folderId, local, visitedFolders, found);
            }
        }
        return new ArrayList<Presentation>(found.values());
    }

    private void collectFolder(String folderId, List<Presentation> local, Set<String> visited,
                               Map<String, Presentation> found)
    {
        if (folderId == null || !visited.add(folderId.toUpperCase()))
        {
            return;
        }
        List<Section> sections = LibraryManager.getSectionsForFolder(folderId);
        if (sections == null)
        {
            return;
        }
        for (Section section : sections)
        {
            List<SectionItem> items = LibraryManager.getSectionItemsForSection(section.sectionId);
            if (items == null)
            {
                continue;
            }
            for (Object item : LibraryManager.manageSectionItems(items, local, null))
            {
                if (item instanceof Presentation)
                {
                    Presentation p = (Presentation) item;
                    if (!MEDIA_TYPE_WIRE.equalsIgnoreCase(p.mediaTypeCd)
                            && !found.containsKey(p.presentationId))
                    {
                        found.put(p.presentationId, p);
                    }
                }
            }
            for (SectionItem item : items)
            {
                if (ENTITY_TYPE_FOLDER.equalsIgnoreCase(item.entityTypeCd))
                {
                    collectFolder(item.entityId, local, visited, found);
                }
            }
        }
    }
}
