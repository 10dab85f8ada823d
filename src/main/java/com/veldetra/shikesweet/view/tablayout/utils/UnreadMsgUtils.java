package com.veldetra.shikesweet.view.tablayout.utils;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Helpers for the unread badges of CommonTabLayout.
 */
public class UnreadMsgUtils {

    /** Makes the badge a dot of the given size in pixels. */
    public static void setSize(TextView msgView, int size) {
        if (msgView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        msgView.setLayoutParams(lp);
    }
}
