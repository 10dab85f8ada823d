/*
 * Builds a horizontal bar of equal-width tabs from CustomTabEntity items and switches fragments in
 * one container as tabs are chosen. setTabData adds or reuses the fragments, then calls buildTabs,
 * which recreates the tab views and the parallel icons, titles and badges lists. Index i in those
 * lists, in tabEntities and in fragments refers to the same tab. currentTab is shared by the click
 * handlers, setCurrentTab and updateTabStyles, which recolours titles and re-tints icons whenever
 * the selection or a colour changes. The badge methods ignore positions that have no tab.
 */
package com.veldetra.shikesweet.view.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetra.shikesweet.view.tablayout.listener.CustomTabEntity;
import com.veldetra.shikesweet.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal tabs, each an icon over a title with an unread badge. setTabData binds the tabs
 * to fragments, which are added to a container and shown one at a time as tabs are selected.
 */
public class CommonTabLayout extends LinearLayout {
    private final List<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * Filled by buildTabs in tab order, one entry per entity, so these lists stay the same length
     * as tabEntities.
     */
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    /**
     * Index of the selected tab. It survives a new setTabData call unless it is past the new tab
     * count, in which case it falls back to 0.
     */
    private int currentTab;
    private int textSelectColor = Color.BLACK;
    private int textUnselectColor = Color.GRAY;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 8dp at density 1.33 is 10.64, plus 0.5 gives 11.14, which
        // truncates to 11.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        // Before setTabData there are no tabs, so this only stores the colour for later.
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the tabs and adds the fragments to the container with containerViewId, showing the
     * current tab's one. Fragments of an earlier instance restored into that container are removed.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities, FragmentActivity activity,
                           int containerViewId, ArrayList<Fragment> fragments) {
        this.fragmentManager = activity.getSupportFragmentManager();
        this.fragments = fragments;
        if (currentTab >= tabEntities.size()) {
            currentTab = 0;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // After the activity is recreated, the fragment manager restores the earlier fragments
        // into the container. Any that are not in the new list are removed so they do not stay
        // under the new ones. getFragments may hold null entries, hence the null check.
        for (Fragment old : fragmentManager.getFragments()) {
            if (old != null && old.getId() == containerViewId && !fragments.contains(old)) {
                ft.remove(old);
            }
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            // Fragments that are already added, such as ones passed again in a second call, are
            // only shown or hidden, never added twice.
            if (!f.isAdded()) {
                ft.add(containerViewId, f);
            }
            if (i == currentTab) {
                ft.show(f);
            } else {
                ft.hide(f);
            }
        }
        // This commit is allowed after the activity has saved its state, where commit() would
        // throw. The change may then be lost if that saved state is restored.
        ft.commitAllowingStateLoss();
        // Tabs are built after the transaction is queued, and buildTabs applies the currentTab
        // styling.
        buildTabs(tabEntities);
    }

    private void buildTabs(List<CustomTabEntity> entities) {
        tabEntities.clear();
        tabEntities.addAll(entities);
        // Every tab view and parallel list is rebuilt, so earlier badge visibility and margins are
        // lost.
        removeAllViews();
        icons.clear();
        titles.clear();
        badges.clear();
        Context c = getContext();
        for (int i = 0; i < tabEntities.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(c);
            LinearLayout column = new LinearLayout(c);
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(c);
            column.addView(icon, new LayoutParams(dp(24), dp(24)));
            TextView title = new TextView(c);
            title.setText(tabEntities.get(i).getTabTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            column.addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tab.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            TextView badge = new TextView(c);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFF44336);
            badge.setBackgroundDrawable(dot);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setGravity(Gravity.CENTER);
            badge.setVisibility(GONE);
            // The badge starts as a hidden 8dp oval at the top centre of the tab. setMargins then
            // moves it next to the icon.
            FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            tab.addView(badge, blp);
            setMargins(badge, 0, 0);

            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares against currentTab at tap time, not at build time, to tell a new
                    // selection from a repeated tap.
                    if (position != currentTab) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            icons.add(icon);
            titles.add(title);
            badges.add(badge);
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabEntities.size(); i++) {
            CustomTabEntity entity = tabEntities.get(i);
            boolean selected = i == currentTab;
            titles.get(i).setTextColor(selected ? textSelectColor : textUnselectColor);
            // The drawable is loaded anew on each restyle. An icon id of 0 leaves the ImageView
            // empty.
            Drawable d = entity.getTabIcon() != 0 ? ContextCompat.getDrawable(getContext(), entity.getTabIcon()) : null;
            if (d != null) {
                // mutate keeps the tint from reaching other drawables loaded from the same
                // resource, and wrap lets tinting work on older platform versions.
                d = DrawableCompat.wrap(d.mutate());
                DrawableCompat.setTint(d, selected ? entity.getIconSelectedColor() : entity.getIconUnselectedColor());
            }
            icons.get(i).setImageDrawable(d);
        }
    }

    public int getTabCount() {
        return tabEntities.size();
    }

    /** Selects a tab and shows its fragment; the listener is told only of taps. */
    public void setCurrentTab(int index) {
        currentTab = index;
        // Before setTabData there are no fragments, so only the styles change. An index with no
        // fragment hides all of them.
        if (fragmentManager != null && fragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                if (i == index) {
                    ft.show(fragments.get(i));
                } else {
                    ft.hide(fragments.get(i));
                }
            }
            ft.commitAllowingStateLoss();
        }
        updateTabStyles();
    }

    /** Shows the tab's badge as a plain dot. */
    public void showDot(int position) {
        if (position < 0 || position >= badges.size()) {
            return;
        }
        TextView badge = badges.get(position);
        // An empty text leaves only the coloured oval.
        badge.setText("");
        badge.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        if (position < 0 || position >= badges.size()) {
            return;
        }
        badges.get(position).setVisibility(GONE);
    }

    /** Moves the badge from its place by the icon's top right corner, in dp. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        if (position < 0 || position >= badges.size()) {
            return;
        }
        setMargins(badges.get(position), leftPadding, bottomPadding);
    }

    private void setMargins(TextView badge, float leftPadding, float bottomPadding) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) badge.getLayoutParams();
        // With centred gravity, the left margin shifts the badge right of the tab's centre. 16dp
        // puts its left edge at the right edge of the 24dp icon (12dp from centre), then
        // leftPadding is added.
        lp.leftMargin = dp(16 + leftPadding);
        // bottomPadding adds to the 8dp top margin, and the sum is floored at 0: -3 gives 5dp, and
        // -10 gives 0.
        lp.topMargin = dp(Math.max(0, 8 + bottomPadding));
        badge.setLayoutParams(lp);
    }

    /** The tab's badge, or null for a position without a tab. */
    public TextView getMsgView(int position) {
        if (position < 0 || position >= badges.size()) {
            return null;
        }
        return badges.get(position);
    }
}
