/*
 * Shows a sliding-up panel with a pager of module thumbnails and, below it, a row of slide
 * thumbnails for the module on the current page. The presentation and its modules come from
 * newInstance or, after re-creation, from the stored id; onCreate then resolves the folder that
 * thumbnail names are joined to. onActivityCreated looks up the widgets in the host activity,
 * wires the pager and buttons, and calls initScrubThumbs, which builds ModuleItems and loads the
 * first module. Changing page rebuilds the slide row, and tapping a slide highlights it, reports
 * the module and slide to the host activity, and toggles the panel.
 */
package com.fennero.core.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennero.core.Interfaces.ICallback;
import com.fennero.core.R;
import com.fennero.core.helpers.ImageHelper;
import com.fennero.core.helpers.PathHelper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import core.client.entity.Document;
import core.client.entity.ModuleManager;
import core.client.entity.Presentation;
import core.client.entity.Slide;
import core.client.entity.SlideManager;

import java.util.ArrayList;
import java.util.List;

public class ScrubBarFragment extends Fragment  {
    private static final String TAG = "ScrubBarFragment";

    /**
     * All modules of the presentation; only those visible in the menu with a readable thumbnail
     * document become ModuleItems.
     */
    private List<core.client.entity.Module> Modules=null;
    private Presentation CurrentPresentation=null;

    /**
     * Kept parallel to ThumbHolder's children: Slides.get(i) is the slide shown by child i, which
     * both the tap handler and selectSlide rely on.
     */
    private List<Slide> Slides =new ArrayList<>();
    /**
     * One entry per pager page, so pager position p always refers to ModuleItems.get(p).
     */
    private List<ModuleItem> ModuleItems=new ArrayList<ModuleItem>();

    private ViewPager Pager = null;
    private LinearLayout ThumbHolder=null;
    /**
     * Survives module changes, so fillSlideThumbs can re-highlight this slide when its module is
     * shown again.
     */
    private Slide SelectedSlide=null;
    private String PresentationPath=null;

    /**
     * Set by initScrubThumbs to true when at least one module is visible in the menu, even if none
     * of their thumbnails could be read.
     */
    public boolean shouldDisplay=true;

    /**
     * The presentation and modules are held in fields; the arguments keep the presentation's id,
     * from which onCreate reads both again when the system re-creates the fragment. The slides
     * argument is not stored.
     */
    public static ScrubBarFragment newInstance(Presentation presentation, List<core.client.entity.Module> modules, List<Slide> slides) {
        ScrubBarFragment fragment = new ScrubBarFragment();
        Bundle args = new Bundle();
        args.putString("presentation-id", presentation.presentationId);
        fragment.setArguments(args);
        fragment.CurrentPresentation =presentation;
        fragment.Modules=modules;
        return fragment;
    }

    public ScrubBarFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CurrentPresentation is only set when the fragment came from newInstance; after the
        // system re-creates it the fields are empty, so the presentation and its modules are read
        // again from the stored id.
        if (getArguments() != null && CurrentPresentation == null) {
            CurrentPresentation = new Presentation();
            CurrentPresentation.presentationId = getArguments().getString("presentation-id");
            CurrentPresentation.read(null, null);
            Modules = ModuleManager.getAllModulesForPresentation(CurrentPresentation.presentationId, null);
        }
        // Thumbnail paths are resolved under this per-user, per-version folder.
        PresentationPath= PathHelper.getPresentationPathForUser(CurrentPresentation.presentationId,CurrentPresentation.version, UserSession.getInstance().getUserId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_scrub_bar, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity, not this fragment's view, so these ids must exist
        // in the activity's hierarchy by the time onActivityCreated runs.
        Pager= (ViewPager)getActivity().findViewById(R.id.scrub_modules);
        Pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ITLog.d(TAG, "onPageSelected " + position);

                TextView txtModuleName = (TextView) getActivity().findViewById(R.id.scrub_module_name);
                txtModuleName.setText(ModuleItems.get(position).module.name);
                fillSlideThumbs(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ThumbHolder=(LinearLayout)getActivity().findViewById(R.id.scrub_thumbs);

        final LinearLayout btnNextModule = (LinearLayout)getActivity().findViewById(R.id.btn_next_module);
        final LinearLayout btnPrevModule = (LinearLayout)getActivity().findViewById(R.id.btn_prev_module);

        // Either button may be absent from the layout; without it the pager can still be swiped.
        if (btnNextModule != null) {
            btnNextModule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickNextModule.invoke(null, v);
                }
            });
        }

        if (btnPrevModule != null) {
            btnPrevModule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPrevModule.invoke(null, v);
                }
            });
        }

        // Runs last because it needs Pager and ThumbHolder already looked up.
        initScrubThumbs();
    }
    /**
     * Matches by moduleId; a module with no ModuleItem, because it is hidden from the menu or its
     * thumbnail did not read, is ignored.
     */
    public void selectModule(core.client.entity.Module module){


        for (int i = 0; i < ModuleItems.size(); i++) {
            if (module.moduleId.equals(ModuleItems.get(i).module.moduleId)){
                loadModule(i);
                break;
            }
        }
    }

    /**
     * Highlights the slide only if it is in the row currently shown, without notifying the
     * listener; with Slides [a, b, c], selecting b gives index 1, child 1 gets the selected border
     * and children 0 and 2 the light one. If not found, nothing changes, including SelectedSlide.
     */
    public void selectSlide(Slide slide){

        // Stays -1 when the slide is null or not in the current row.
        int index=-1;

        if (slide!=null && Slides!=null) {
            for (int i = 0; i < Slides.size(); i++) {

                Slide itSlide=Slides.get(i);
                if (itSlide.slideId.equals(slide.slideId)) {
                    index=i;
                    break;
                }
            }
        }

        if (index!=-1) {
            for (int i = 0; i < ThumbHolder.getChildCount(); i++) {
                if (i==index) {
                    View v = ThumbHolder.getChildAt(i).findViewById(R.id.scrub_thumb_img);
                    v.setBackgroundResource(R.drawable.selected_border);
                    int m = Pager.getCurrentItem();
                    int s = i;

                    core.client.entity.Module module = ModuleItems.get(m).module;
                    Slide selectedSlide=Slides.get(s);
                    // Of the values read above, only this assignment has an effect.
                    SelectedSlide=selectedSlide;

                } else {
                    View v=ThumbHolder.getChildAt(i).findViewById(R.id.scrub_thumb_img);
                    v.setBackgroundResource(R.drawable.light_border);
                }

            }

        }



    }

    /**
     * Rebuilds the slide row for one module; does nothing before onActivityCreated has set
     * ThumbHolder.
     */
    public void fillSlideThumbs(int moduleItemIndex){

        if (ThumbHolder!=null){
            ThumbHolder.removeAllViews();
            // Views and Slides are cleared together so their indexes stay aligned.
            Slides.clear();

            final ModuleItem item=ModuleItems.get(moduleItemIndex);

            final List<Slide> moduleSlides= SlideManager.getAllSlidesForModule(item.module.moduleId,null);

            if (moduleSlides!=null)
                {
                    for (Slide s: moduleSlides){
                        Document thumbDoc=new Document();
                        thumbDoc.documentId=s.thumbnailDocumentId;

                        // A slide whose thumbnail document fails to read is left out of both the
                        // views and Slides, keeping index i the same in each.
                        if (thumbDoc.read(null,null)) {
                            String thumbPath = PathHelper.join(PresentationPath, thumbDoc.name);
                            // Inflated without a parent, so the layout_ attributes on the thumb
                            // layout's root are not applied.
                            View thumbView=getActivity().getLayoutInflater().inflate(R.layout.scrub_bar_thumb, null);
                            ImageView thumb=(ImageView)thumbView.findViewById(R.id.scrub_thumb_img);
                            ImageHelper.setImage(thumb, thumbPath, null);

                            // Restores the highlight when the previously chosen slide belongs to
                            // this module.
                            if (SelectedSlide!=null && s.slideId.equals(SelectedSlide.slideId)){
                                thumb.setBackgroundResource(R.drawable.selected_border);
                            }
                            TextView text=(TextView)thumbView.findViewById(R.id.scrub_thumb_text);
                            text.setText(s.name);

                            thumbView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OnClickSlideThumb.invoke(null, v);
                                }
                            });

                            ThumbHolder.addView(thumbView);
                            Slides.add(s);
                        }

                }

                }
        }


    }

    /**
     * Flips only between EXPANDED and COLLAPSED; any other panel state is left unchanged, as is a
     * missing panel.
     */
    public void toggleVisibility(){
        SlidingUpPanelLayout scrubPanel=(SlidingUpPanelLayout) getActivity().findViewById(R.id.sliding_layout);

        if (scrubPanel!=null){
            SlidingUpPanelLayout.PanelState state= scrubPanel.getPanelState();
            if (state.equals(SlidingUpPanelLayout.PanelState.EXPANDED)){
                scrubPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }else if (state.equals(SlidingUpPanelLayout.PanelState.COLLAPSED)){
                scrubPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        }
    }


    /**
     * Moves one page right but stops at the last; with three modules and the pager on page 2,
     * nothing happens.
     */
    private ICallback onClickNextModule  = new ICallback() {
        @Override
        public void invoke(Exception ex, Object... params) {
            if (Pager != null) {
                int curItem = Pager.getCurrentItem();
                if (curItem < ModuleItems.size() - 1) {
                    Pager.setCurrentItem(curItem + 1);
                }
            }
        }
    };


    /**
     * Moves one page left, stopping at page 0.
     */
    private ICallback onClickPrevModule  = new ICallback() {
        @Override
        public void invoke(Exception ex, Object... params) {
            if (Pager != null) {
                int curItem = Pager.getCurrentItem();
                if (curItem > 0) {
                    Pager.setCurrentItem(curItem - 1);
                }
            }
        }
    };


    /**
     * Sets the name, page and slide row directly rather than waiting on the page listener. The
     * index must be within ModuleItems, and onActivityCreated must have run so Pager is set.
     */
    public void loadModule(int moduleIndex){
        TextView txtModuleName = (TextView)getActivity().findViewById(R.id.scrub_module_name);
        txtModuleName.setText(ModuleItems.get(moduleIndex).module.name);
        Pager.setCurrentItem(moduleIndex);
        fillSlideThumbs(moduleIndex);
    }




    /**
     * params[0] is the tapped thumbnail view; it is found among ThumbHolder's children by identity
     * (View does not override equals). The tapped child is highlighted and all others get the
     * light border; the slide at the same index and the current page's module go to the listener,
     * are remembered, and the panel is toggled.
     */
    private ICallback OnClickSlideThumb=new ICallback() {
        @Override
        public void invoke(Exception ex, Object... params) {

            if (params.length > 0){
                for (int i = 0; i < ThumbHolder.getChildCount(); i++) {
                    if (((View) params[0]).equals(ThumbHolder.getChildAt(i))) {

                        View v = ThumbHolder.getChildAt(i).findViewById(R.id.scrub_thumb_img);
                        v.setBackgroundResource(R.drawable.selected_border);

                        int m = Pager.getCurrentItem();
                        int s = i;

                        core.client.entity.Module module= ModuleItems.get(m).module;

                        Slide selectedSlide=Slides.get(s);

                        // m is the pager page and s the slide's index in the row.
                        ITLog.d(TAG,"m: "+m+" s: "+selectedSlide);

                        mListener.onSelectSlide(module, selectedSlide);

                        SelectedSlide=selectedSlide;

                        // Toggling after a pick collapses the panel when it was expanded.
                        toggleVisibility();


                    } else {
                        View v=ThumbHolder.getChildAt(i).findViewById(R.id.scrub_thumb_img);
                        v.setBackgroundResource(R.drawable.light_border);
                    }

                }

            }
        }
    };



    /**
     * Builds ModuleItems from the modules visible in the menu, joining each thumbnail name to
     * PresentationPath. When any module is visible the adapter is set, and the first module is
     * loaded only if at least one item was built.
     */
    public void initScrubThumbs() {

        boolean showScrubBar=false;
        for (core.client.entity.Module m : Modules) {
            if (m.isVisibleInMenu)
            {
                showScrubBar=true;
                Document thumb = new Document();
                thumb.documentId=m.thumbnailDocumentId;

                if (thumb.read(null,null)) {
                    String thumbPath = thumb.name;
                    ModuleItem newItem=new ModuleItem();
                    newItem.module=m;
                    newItem.moduleThumb= PathHelper.join(PresentationPath, thumbPath);
                    ModuleItems.add(newItem);
                }


            }

        }

        shouldDisplay=showScrubBar;
        if (shouldDisplay) {

            // The adapter reads ModuleItems live through getCount, so the page count follows the
            // list.
            ModuleThumbAdapter adapter = new ModuleThumbAdapter(getActivity());
            Pager.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            if (ModuleItems.size() > 0) {
                loadModule(0);
            }
        }


    }








    /**
     * One page per ModuleItem; instantiateItem returns the page view itself as its key, so
     * isViewFromObject is an identity check.
     */
    public class ModuleThumbAdapter extends PagerAdapter {
        private Context Ctx=null;
        private LayoutInflater Inflater=null;

        public ModuleThumbAdapter(Context context){
            Ctx=context;
            Inflater=LayoutInflater.from(Ctx);

        }

        @Override
        public int getCount() {
            return ModuleItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View v = Inflater.inflate(R.layout.scrub_bar_module_thumb, container, false);
            ImageView img = (ImageView)v.findViewById(R.id.scrub_thumb_img);

            if (img != null) {
                ImageHelper.setImage(img, ModuleItems.get(position).moduleThumb, ModuleItems.get(position).module.thumbnailDocumentId);
            }

            // The view must be added to the container here; the pager does not add it, and
            // destroyItem removes the same object.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }

    /**
     * Pairs a module with the full path of its thumbnail image.
     */
    public static class ModuleItem{
        public core.client.entity.Module module;
        public String moduleThumb;
    }




    private OnFragmentInteractionListener mListener;

    /**
     * The host activity must implement this to receive slide picks; onAttach enforces it.
     */
    public interface OnFragmentInteractionListener {
        void onSelectSlide(core.client.entity.Module module, Slide s);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails at attach with a message naming
            // the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment holds no reference to the old activity.
        mListener = null;
    }

    public boolean isVisible=false;

}
