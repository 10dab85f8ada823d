/*
 * Binds UDPWifiData items to ListView rows, each showing the SSID, a signal icon picked from the
 * item's level, and a divider. The adapter keeps the caller's list by reference, so the caller
 * changes that list and then calls notifyDataSetChanged or notifyDataSetChangedAnimate to redraw.
 * The animated variant first installs a fade-and-slide layout animation on the ListView given to
 * the constructor, so the rows rebuilt by the refresh play it. getView inflates a row once, caches
 * its child views in a ViewHolder stored in the view tag, and reuses them when the ListView
 * recycles the row.
 */
package com.veldetra.shikesweet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.model.UDPWifiData;
import com.veldetra.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

public class WifiUDPAdapter extends BaseAdapter {

    /**
     * The empty default is replaced by the constructor argument, so getCount and getView read the
     * caller's list directly.
     */
    private List<UDPWifiData> wifiDatas = new ArrayList<>();
    private ListView mListView;


    /**
     * listView may be null; notifyDataSetChangedAnimate then skips the animation and only
     * refreshes.
     */
    public WifiUDPAdapter(List<UDPWifiData> wifiDatas,ListView listView) {
        this.wifiDatas = wifiDatas;
        mListView = listView;
    }

    /**
     * The layout animation is set before notifying so that the layout pass triggered by the
     * refresh runs it on the rows.
     */
    public void notifyDataSetChangedAnimate() {
        if (mListView != null) {
            mListView.setLayoutAnimation(getListAnim());
        }
        this.notifyDataSetChanged();
    }

    /**
     * ListView动画集合
     */
    private LayoutAnimationController getListAnim() {
        /** Part1: Alpha动画 */
        AnimationSet as = new AnimationSet(true);
        // Each row fades from transparent to opaque while sliding up from one of its own heights
        // below into place, both over 250 ms; AnimationSet(true) makes the two parts share one
        // interpolator.
        Animation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(250);
        as.addAnimation(alpha);
        /** Part2: Translate动画--Y方向 */
        Animation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        translate.setDuration(250);
        as.addAnimation(translate);
        /** Part3: 动画组合 */
        LayoutAnimationController lac = new LayoutAnimationController(as, 0.5f);
        // A delay of 0.5 starts each row half an animation duration (125 ms) after the one before
        // it, so rows cascade in from the top.
        return lac;
    }

    @Override
    public int getCount() {
        return wifiDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return wifiDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        // Child views are looked up only when a row is first inflated; a recycled row gets the
        // same holder back from its tag.
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_wifi_udp_list, null);
            mViewHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            mViewHolder.tv_ssid = (TextView) view.findViewById(R.id.tv_ssid);
            mViewHolder.line1 = view.findViewById(R.id.line1);
            mViewHolder.line2 = view.findViewById(R.id.line2);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        // If the position is past the end of the shared list, nothing is bound, a refresh is
        // requested, and the view is returned showing whatever it last held.
        if (wifiDatas.size() - 1 < i) {
            notifyDataSetChanged();
        } else {

            final UDPWifiData data = wifiDatas.get(i);

            // With 3 items, rows 0 and 1 show line1 and row 2 shows line2, so only the last row
            // gets the other divider.
            if (i < wifiDatas.size() - 1) {
                mViewHolder.line1.setVisibility(View.VISIBLE);
                mViewHolder.line2.setVisibility(View.GONE);
            } else {
                mViewHolder.line1.setVisibility(View.GONE);
                mViewHolder.line2.setVisibility(View.VISIBLE);
            }

            mViewHolder.tv_ssid.setText(GlobalUtil.getValidString(data.getSsid(), false));
            int level = data.getLevel();
            // Example: a level of -65 fails the first test, passes -50 > -65 >= -70, and shows
            // signal4. -100 shows signal2, while -101 or any positive level falls through to
            // signal1.
            if (level <= 0 && level >= -50) {
                mViewHolder.iv_icon.setImageResource(R.drawable.icon_net_signal5);
            } else if (level < -50 && level >= -70) {
                mViewHolder.iv_icon.setImageResource(R.drawable.icon_net_signal4);
            } else if (level < -70 && level >= -80) {
                mViewHolder.iv_icon.setImageResource(R.drawable.icon_net_signal3);
            } else if (level < -80 && level >= -100) {
                mViewHolder.iv_icon.setImageResource(R.drawable.icon_net_signal2);
            } else {
                mViewHolder.iv_icon.setImageResource(R.drawable.icon_net_signal1);
            }
            // The icon is tinted with the theme color after each bind, whichever icon was chosen.
            mViewHolder.iv_icon.setColorFilter(GlobalUtil.getColor(viewGroup.getContext(), R.color.theme_color));//颜色改变

        }
        return view;
    }

    static class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_ssid;
        private View line1;
        private View line2;
    }


}
