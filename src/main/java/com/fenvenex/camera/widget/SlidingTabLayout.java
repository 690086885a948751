/*
 * A horizontal LinearLayout whose children are TextView tabs built from a ViewPager's adapter.
 * setViewPager rebuilds the tabs and hooks one page listener. Page changes and tab taps both end
 * in selectTab, which marks one child selected, and dispatchDraw paints the dividers and indicator
 * from that selected state after the children draw.
 */
package com.fenvenex.camera.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per ViewPager page and titled by the adapter's getPageTitle. A tap shows that
 * page, and the selected tab follows the pager. Dividers between tabs and a bar under the selected
 * tab are drawn in the colours set (cycled by tab position).
 */
public class SlidingTabLayout extends LinearLayout {
    private final Paint mPaint = new Paint();
    private final float mDensity;
    /**
     * The colour arrays must hold at least one value, because dispatchDraw takes the tab index
     * modulo their length.
     */
    private int[] mDividerColors = {0x33FFFFFF};
    private int[] mIndicatorColors = {0xFF33B5E5};
    private ViewPager mViewPager;
    /**
     * Kept in a field so the same instance can be removed when another pager is set.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mDensity = getResources().getDisplayMetrics().density;
    }

    /** Builds one tab per page of the pager's current adapter. */
    public void setViewPager(ViewPager viewPager) {
        // Clears earlier tabs and unhooks the earlier pager, so calling this again duplicates
        // neither tabs nor listeners.
        removeAllViews();
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        // The adapter must already be set. Tabs follow its count at this moment and are not
        // rebuilt when it changes.
        PagerAdapter adapter = viewPager.getAdapter();
        // Selected tab in white, the others in translucent white.
        ColorStateList textColors = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}}, new int[]{Color.WHITE, 0xB3FFFFFF});
        int pad = (int) (12 * mDensity);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(textColors);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            // Copied to a final local so each click listener keeps its own index. The tap changes
            // the page, and the page listener then updates the selection.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(mPageListener);
        // onPageSelected does not fire for the page already showing, so the current tab is
        // selected here.
        selectTab(viewPager.getCurrentItem());
    }

    public void setDividerColors(int... colors) {
        mDividerColors = colors;
        invalidate();
    }

    public void setSelectedIndicatorColors(int... colors) {
        mIndicatorColors = colors;
        invalidate();
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the lines sit on top of the tabs.
        super.dispatchDraw(canvas);
        int height = getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            if (i > 0) {
                // 1dp divider on the left edge of every tab but the first, middle half of the height.
                mPaint.setColor(mDividerColors[i % mDividerColors.length]);
                // With height 48 px and density 2, the divider runs from y 12 to 36 and is 2 px
                // wide. With two colours, tab 3 uses index 1.
                canvas.drawRect(tab.getLeft(), height / 4f, tab.getLeft() + mDensity, height * 3 / 4f, mPaint);
            }
            if (tab.isSelected()) {
                // 3dp bar along the bottom of the selected tab.
                mPaint.setColor(mIndicatorColors[i % mIndicatorColors.length]);
                // At density 2 the bar covers the bottom 6 px across the tab's full width.
                canvas.drawRect(tab.getLeft(), height - 3 * mDensity, tab.getRight(), height, mPaint);
            }
        }
    }
}
