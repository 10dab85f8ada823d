package com.veldetra.shikesweet.view.materialshowcaseview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows guide items one after another over an activity; each stays until its button is pressed.
 * How far the user got is kept in SharedPreferences under the sequence id, so a sequence that was
 * gone through once does not show again, and one left half way resumes at the next item.
 */
public class MaterialShowcaseSequence {
    private static final String PREFS = "material_showcaseview_prefs";
    private static final String KEY = "status_";
    /** Stored once every item has been dismissed. */
    private static final int FINISHED = -1;

    private final Activity activity;
    private final String id;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShowcaseConfig config = new ShowcaseConfig();
    private OnSequenceItemDismissedListener onItemDismissedListener;
    private int position;

    public interface OnSequenceItemDismissedListener {
        void onDismiss(MaterialShowcaseView itemView, int position);
    }

    public MaterialShowcaseSequence(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    public void setOnItemDismissedListener(OnSequenceItemDismissedListener listener) {
        onItemDismissedListener = listener;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
        return this;
    }

    public void start() {
        position = prefs().getInt(KEY + id, 0);
        if (position == FINISHED || position >= items.size()) {
            return;
        }
        showNext();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    private void showNext() {
        final MaterialShowcaseView item = items.get(position);
        item.setOnDismissListener(new Runnable() {
            @Override
            public void run() {
                int dismissed = position++;
                boolean last = position >= items.size();
                prefs().edit().putInt(KEY + id, last ? FINISHED : position).apply();
                if (onItemDismissedListener != null) {
                    onItemDismissedListener.onDismiss(item, dismissed);
                }
                if (!last) {
                    showNext();
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    item.show(activity);
                }
            }
        }, config.getDelay());
    }
}
