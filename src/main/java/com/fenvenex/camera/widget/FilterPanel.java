/*
 * Builds a filter chooser: back, save and down-arrow buttons and a seek bar above a four-page
 * pager, where each page is a horizontal strip of filter previews. The constructor reads stored
 * purchase flags and inflates the layout. initData must then be called before the panel is used,
 * since it builds the per-page filter lists from those flags and creates the pager adapter and the
 * main-thread Handler. Button taps, seek-bar moves and row clicks all go to one
 * FilterPanelListener. setThumbnailPic sends new preview bytes to the adapter of every page.
 */
package com.fenvenex.camera.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.fenvenex.camera.GPUImageFilterTools;
import com.fenvenex.camera.R;
import com.fenvenex.camera.adapter.GalleryFilterAdapter;
import com.fenvenex.camera.effect.FilterEffect;
import com.fenvenex.camera.utils.BuyFiltersUitl;
import com.fenvenex.camera.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class FilterPanel extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Log tag, used when a page is destroyed.
     */
    private static String TAG = "kada";
    private RelativeLayout mTopPanel;
    private SeekBar mFilterSeekBar;
    private BaseViewPager mFilterViewPager;
    private Button mBackBtn;
    private Button mSaveBtn;
    private ImageView mDownArrowIv;
    private SlidingTabLayout mSlidingTabLayout;
    private FilterPagerAdapter mFilterPagerAdapter;
    private Context mContext;
    private FilterPanelListener mFilterPanelListener;
    private Handler mHandler;
    /**
     * Starts as the default picture decoded in the constructor and is replaced by setThumbnailPic.
     * The strips read the PNG bytes held by the pager adapter, not this field.
     */
    private Bitmap mThumbnailPic;
    /**
     * Filter lists keyed by pager position 0 to 3. Filled by initFilterEffec and read each time a
     * page is instantiated.
     */
    private SparseArray<ArrayList<FilterEffect>> filters;

    private SharedPreferences mPref;
    /**
     * Stored flag values. A missing key reads as an empty string, which means not set.
     */
    private String mPurchaseFlag;
    private String appturboFlag;

    public FilterPanel(Context context) {
        this(context, null);
    }

    public FilterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        // Mode 0 is Context.MODE_PRIVATE. The flags are read only here, so a value stored later
        // applies only to a panel built after it.
        mPref = context.getSharedPreferences(Constants.PREF_NAME, 0);
        mPurchaseFlag = mPref.getString(Constants.PURCHASE_FLAG, "");
        appturboFlag = mPref.getString(Constants.APPTURBO, "");

        mThumbnailPic = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_filter_default_pic);

        // Inflated with no parent, then added as a child of this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_filter_panel, null);
        initView(view);
        addView(view);
        setListener();
    }

    private void initView(View view) {
        mTopPanel = (RelativeLayout) view.findViewById(R.id.rv_top_panel);
        mFilterSeekBar = (SeekBar) view.findViewById(R.id.seekBar_filter);
        mFilterViewPager = (BaseViewPager) view.findViewById(R.id.viewpager_filter);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mDownArrowIv = (ImageView) view.findViewById(R.id.iv_down);
        mBackBtn = (Button) view.findViewById(R.id.btn_back);
        mSaveBtn = (Button) view.findViewById(R.id.btn_save);
    }

    private void setListener() {
        mBackBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mDownArrowIv.setOnClickListener(this);
        mFilterSeekBar.setOnSeekBarChangeListener(this);
    }

    public void initData(Uri bitmapUri) {

        // Must run before the adapter is created, because instantiateItem reads filters by
        // position.
        initFilterEffec();


        // Tied to the main looper, so notifyDataChanged can be called from any thread and still
        // update views on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        mFilterPagerAdapter = new FilterPagerAdapter(bitmapUri);
        mFilterViewPager.setAdapter(mFilterPagerAdapter);
        // With swiping off, pages change only through setCurrentItem, and horizontal drags go to
        // the page's strip.
        mFilterViewPager.setCanScroll(false);
        mSlidingTabLayout.setViewPager(mFilterViewPager);
        // 102 out of 255 is 40 percent opacity.
        mSlidingTabLayout.getBackground().setAlpha(102);
        mSlidingTabLayout.setDividerColors(getResources().getColor(R.color.sliding_tabs_divide_color));
        // Makes the selected-tab indicator invisible.
        mSlidingTabLayout.setSelectedIndicatorColors(Color.TRANSPARENT);
    }

    /**
     * One page per filter group. Each page is a horizontal RecyclerView with its own
     * GalleryFilterAdapter, stored by position so a thumbnail change can reach pages that are
     * already built.
     */
    class FilterPagerAdapter extends PagerAdapter {
        private LayoutInflater mInflater = LayoutInflater.from(mContext);
        private SparseArray<GalleryFilterAdapter> mGalleryFilterAdapters = new SparseArray<GalleryFilterAdapter>();
        private Uri bitmapUri;
        /**
         * PNG bytes of the current thumbnail, set directly by FilterPanel.setThumbnailPic. Null
         * means the pages load bitmapUri.
         */
        private byte[] thumbnailPic;

        public FilterPagerAdapter(Uri bitmapUri) {
            this.bitmapUri = bitmapUri;
        }

        @Override
        public int getCount() {
            // Fixed at four, matching keys 0 to 3 in filters and the four titles below.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return o == view;
        }

        /**
         * 作用：来设置每一个item的标题
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Any position outside 0 to 3 matches no case and gets an empty title.
            String title = "";

            switch (position) {
                case 0:
                    title = "Aegean";
                    break;
                case 1:
                    title = "Birman";
                    break;
                case 2:
                    title = "Chartreux";
                    break;
                case 3:
                    title = "Korat";
                    break;
            }
            return title;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mInflater.inflate(R.layout.layout_gallery_filterpage,
                    container, false);

            // The pager expects instantiateItem to add the view to the container itself.
            container.addView(view);
            RecyclerView filterRecycler = (RecyclerView) view.findViewById(R.id.recyclerview_filter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            filterRecycler.setLayoutManager(linearLayoutManager);

            // Every call builds a new adapter, which replaces any adapter stored earlier for the
            // same position.
            GalleryFilterAdapter filterAdapter = new GalleryFilterAdapter(mContext, filters.get(position), bitmapUri);

            // A page built after a thumbnail change gets the current bytes here, not through
            // notifyDataChanged.
            filterAdapter.setThumbnailPic(thumbnailPic);
            mGalleryFilterAdapters.put(position, filterAdapter);
            filterRecycler.setAdapter(filterAdapter);
            filterAdapter.setOnItemClickLitener(new GalleryFilterAdapter.OnItemClickLitener() {

                @Override
                public void onItemClick(View view, int position, FilterEffect filterEffect) {
                    if (mFilterPanelListener != null) {
                        mFilterPanelListener.onFilterEffectItemClick(view, position, filterEffect);
                    }
                }
            });
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed. The adapter stored for this position stays in
            // mGalleryFilterAdapters.
            container.removeView((View) object);
            Log.i(TAG, "destroyItem() [position: " + position + "]");
        }


        /**
         * Gives the current thumbnail bytes to each stored adapter and rebinds its rows, so every
         * row's Glide request loads again from the new source.
         */
        public void notifyDataChanged() {
            for (int i = 0; i < mGalleryFilterAdapters.size(); i++) {
                GalleryFilterAdapter adapter = mGalleryFilterAdapters.get(i);
                adapter.setThumbnailPic(thumbnailPic);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Pages 0, 1 and 2 get fixed lists of 7, 7 and 5 effects, all marked purchased. What page 3
     * gets depends on the stored flags.
     */
    private void initFilterEffec() {

        filters = new SparseArray<>();

        ArrayList<FilterEffect> filter = new ArrayList<FilterEffect>();
        filter.add(new FilterEffect("Contrast", GPUImageFilterTools.FilterType.CONTRAST));
        filter.add(new FilterEffect("Invert", GPUImageFilterTools.FilterType.INVERT));
        filter.add(new FilterEffect("Pixelation", GPUImageFilterTools.FilterType.PIXELATION));
        filter.add(new FilterEffect("Hue", GPUImageFilterTools.FilterType.HUE));
        filter.add(new FilterEffect("Gamma", GPUImageFilterTools.FilterType.GAMMA));
        filter.add(new FilterEffect("Highlight Shadow", GPUImageFilterTools.FilterType.HIGHLIGHT_SHADOW));
        filter.add(new FilterEffect("Monochrome", GPUImageFilterTools.FilterType.MONOCHROME));
        filters.put(0, filter);

        ArrayList<FilterEffect> filter1 = new ArrayList<FilterEffect>();
        filter1.add(new FilterEffect("Brightness", GPUImageFilterTools.FilterType.BRIGHTNESS));
        filter1.add(new FilterEffect("Sepia", GPUImageFilterTools.FilterType.SEPIA));
        filter1.add(new FilterEffect("Grayscale", GPUImageFilterTools.FilterType.GRAYSCALE));
        filter1.add(new FilterEffect("Sharpness", GPUImageFilterTools.FilterType.SHARPEN));
        filter1.add(new FilterEffect("Sobel Edge Detection", GPUImageFilterTools.FilterType.SOBEL_EDGE_DETECTION));
        filter1.add(new FilterEffect("ToneCurve", GPUImageFilterTools.FilterType.TONE_CURVE));
        filter1.add(new FilterEffect("Lookup (Amatorka)", GPUImageFilterTools.FilterType.LOOKUP_AMATORKA));
        filters.put(1, filter1);

        ArrayList<FilterEffect> filter2 = new ArrayList<FilterEffect>();
        filter2.add(new FilterEffect("3x3 Convolution", GPUImageFilterTools.FilterType.THREE_X_THREE_CONVOLUTION));
        filter2.add(new FilterEffect("Emboss", GPUImageFilterTools.FilterType.EMBOSS));
        filter2.add(new FilterEffect("Posterize", GPUImageFilterTools.FilterType.POSTERIZE));
        filter2.add(new FilterEffect("Grouped filters", GPUImageFilterTools.FilterType.FILTER_GROUP));
        filter2.add(new FilterEffect("Saturation", GPUImageFilterTools.FilterType.SATURATION));
        filters.put(2, filter2);

        ArrayList<FilterEffect> filter3 = new ArrayList<FilterEffect>();
        // If both flags are empty, page 3 holds a single Exposure entry marked unpurchased, so it
        // shows the badge. If either flag is set, page 3 uses the shared list from BuyFiltersUitl.
        if (TextUtils.isEmpty(mPurchaseFlag)&&TextUtils.isEmpty(appturboFlag)) {
            filter3.add(new FilterEffect("Exposure", GPUImageFilterTools.FilterType.EXPOSURE, false));
        } else {
            filter3 = BuyFiltersUitl.getBuyFilter();
        }
        filters.put(3, filter3);
    }

    @Override
    public void onClick(View v) {
        // Clicks from other ids are ignored. Each case forwards the click only when a listener is
        // set.
        switch (v.getId()) {
            case R.id.btn_back:
                if (mFilterPanelListener != null) {
                    mFilterPanelListener.onBackClick(v);
                }
                break;
            case R.id.btn_save:
                if (mFilterPanelListener != null) {
                    mFilterPanelListener.onSaveClick(v);
                }
                break;
            case R.id.iv_down:
                if (mFilterPanelListener != null) {
                    mFilterPanelListener.onDownClick(v);
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Forwards every progress change, including ones made in code; fromUser tells the two
        // apart.
        if (mFilterPanelListener != null) {
            mFilterPanelListener.onSeekBarChanged(seekBar, progress, fromUser);
        }

    }

    /**
     * Touch start and touch stop are not forwarded.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setFilterPanelListener(FilterPanelListener filterPanelListener) {
        this.mFilterPanelListener = filterPanelListener;
    }

    /**
     * Receives every user action from the panel. With no listener set, those actions are dropped.
     */
    public interface FilterPanelListener {
        void onFilterEffectItemClick(View view, int position, FilterEffect filterEffect);

        void onSaveClick(View view);

        void onBackClick(View view);

        void onDownClick(View view);

        void onSeekBarChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

    /**
     * Changes only the back and save buttons; mTopPanel keeps its own visibility.
     */
    public void showTopFilterPanel(boolean isShow) {
        if (isShow) {
            mBackBtn.setVisibility(View.VISIBLE);
            mSaveBtn.setVisibility(View.VISIBLE);
        } else {
            mBackBtn.setVisibility(View.GONE);
            mSaveBtn.setVisibility(View.GONE);
        }
    }

    public void showDownArrow(boolean isShow) {
        if (isShow) {
            mDownArrowIv.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the layout takes back the arrow's space.
            mDownArrowIv.setVisibility(View.GONE);
        }
    }

    public void showSeekBar(boolean isShow) {
        if (isShow) {
            mFilterSeekBar.setVisibility(View.VISIBLE);
        } else {
            mFilterSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Needs initData first, because mHandler and mFilterPagerAdapter are null until it runs.
     */
    public void notifyDataChanged() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFilterPagerAdapter.notifyDataChanged();
            }
        });
    }

    /**
     * Requires initData first, because it triggers notifyDataChanged. The strips then show this
     * thumbnail in place of the image given to initData.
     */
    public void setThumbnailPic(Bitmap thumbnailPic) {
        mThumbnailPic = thumbnailPic;
        // Encoded once here; every strip adapter loads the same bytes.
        byte[] png = null;
        // A null bitmap leaves png null, which sends every strip back to bitmapUri.
        if (thumbnailPic != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the encoder ignores the quality value of 100.
            thumbnailPic.compress(Bitmap.CompressFormat.PNG, 100, out);
            png = out.toByteArray();
        }
        mFilterPagerAdapter.thumbnailPic = png;
        notifyDataChanged();
    }


}
