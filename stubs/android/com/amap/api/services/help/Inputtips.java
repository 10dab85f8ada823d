// Stand-in for AMap's input tips (see the class comment).
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's input tips over PlaceTable: places whose name or address contains the text, those
 * in the query's city first. Answers on the main looper.
 */
public class Inputtips {
    private static final int CODE_OK = 1000;

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        String text = query.keyword == null ? "" : query.keyword.trim();
        if (!text.isEmpty()) {
            List<Tip> elsewhere = new ArrayList<>();
            for (PlaceTable.Place p : PlaceTable.PLACES) {
                if (p.name.contains(text) || p.address.contains(text)) {
                    (PlaceTable.inArea(p, query.city) ? tips : elsewhere).add(new Tip(p));
                }
            }
            tips.addAll(elsewhere);
        }
        final InputtipsListener l = listener;
        if (l != null) {
            PlaceTable.post(new Runnable() {
                @Override
                public void run() {
                    l.onGetInputtips(tips, CODE_OK);
                }
            });
        }
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
