/*
 * Opens the live screen of S-838001, switches to the fourth tab and taps the second grid item to
 * reach the event records, then compares that list with the server's history for host 0001E241.
 * The row count must equal the number of that host's records, and the first row must carry the
 * content of the newest one.
 */
package com.dratelor.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dratelor.CameraTestBase;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.other.HistoryRecordVo;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.State;

@Config(qualifiers = "zh-rCN")
public class EventRecordTest extends CameraTestBase {

    @Test
    public void eventRecordsOfThePairedHost() {
        JVVideoMainActivity live = openCamera("S-838001");
        click(live, R.id.ll_tab4);
        ((GridView) live.findViewById(R.id.mGridView)).performItemClick(null, 1, 1);
        EventRecordActivity events = host.waitFor(EventRecordActivity.class);
        ListView list = events.findViewById(R.id.mListView);
        // Only a strictly later time replaces last, so among records with equal times the first
        // one found is kept.
        State.Record last = null;
        int records = 0;
        for (State.Record r : server.state().history) {
            if (!"0001E241".equals(r.sn)) continue;
            records++;
            if (last == null || r.time > last.time) last = r;
        }
        // The count is copied into an effectively final local so the lambda below can read it.
        int expected = records;
        // The list adapter wraps the real one for header views, so the count is read from the
        // wrapped adapter and headers are left out.
        host.until("the host's records", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == expected);
        HistoryRecordVo newest = (HistoryRecordVo) list.getItemAtPosition(0);
        assertEquals("0001E241", newest.getSn());
        assertEquals(last.content, newest.getContent());
    }
}
