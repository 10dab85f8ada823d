/*
 * Shows one text tab per page of a ViewPager inside a horizontal scroller, tracking the pager
 * through a page-change listener. setViewPager builds the tabs and registers pageListener. Page
 * changes, whether from swipes or from tab taps that call setCurrentItem, reach selectTab, which
 * recolours the tabs, scrolls the selected one toward the centre and asks for a redraw. onDraw
 * then reads currentTab to paint a 2dp bar along the bottom under that tab.
 */
package com.veldetra.shikesweet.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs titled from a ViewPager adapter's page titles. Tapping a tab shows its page, and the
 * selected tab follows the pager, underlined.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentTab;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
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
        // Stretches tabsContainer to the scroller's width so the weighted tabs share it.
        // setWillNotDraw(false) is needed for onDraw to run, which a ViewGroup otherwise skips.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(Color.WHITE);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Builds one tab per page of the pager's adapter and follows the pager's page. */
    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            return;
        }
        // The old pager's listener is removed so that pager no longer moves these tabs.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = vp;
        viewPager.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        PagerAdapter adapter = vp.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(dp(12), 0, dp(12), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field, not the argument, so a tap always steers the most recently
                    // set pager.
                    if (viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        // On a first call before layout, all widths are 0, so the scroll target comes out as 0.
        selectTab(vp.getCurrentItem());
    }

    private void selectTab(int position) {
        currentTab = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? Color.WHITE : 0xB3FFFFFF);
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Aims to centre the tab: left 300 and width 100 in a 400-wide view gives 300 - 150 =
            // 150. Targets left of the start are floored at 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tab bounds are in the container's coordinates, and the container starts at the
        // scroller's content origin, so the bar moves with its tab as the row scrolls.
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab != null) {
            int h = getHeight();
            canvas.drawRect(tab.getLeft(), h - dp(2), tab.getRight(), h, indicatorPaint);
        }
    }
}
