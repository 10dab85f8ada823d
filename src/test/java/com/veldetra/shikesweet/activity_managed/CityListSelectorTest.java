/*
 * Walks the city picker opened from finding organisations: the letter index, the pinyin search and
 * the hot-city grid. The search and the hot-city grid each return a city to the organisation
 * finder, which reloads its list for that city. The finder stays the same activity instance, so
 * its list view is kept and reread after each pick.
 */
package com.veldetra.shikesweet.activity_managed;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.view.MyLetterListView;

import org.junit.Test;

public class CityListSelectorTest extends ManagedTestBase {

    @Test
    public void picksACityByLetterSearchOrHotList() {
        MyOrgBaseActivity my = openFromGrid(R.string.tab3_grid_menus_my_trusteeship, MyOrgBaseActivity.class);
        menu(my, "添加托管");
        FindOrgActivity find = host.waitFor(FindOrgActivity.class);
        menu(find, "地区托管机构");
        CityListSelectorActivity cities = host.waitFor(CityListSelectorActivity.class);
        waitText(cities, R.id.tv_locating, "杭州市");
        // the letter index jumps to the cities under S
        MyLetterListView letters = view(cities, R.id.mCityLetterListView);
        // The index is taken as 26 equal rows from A to Z; 18.5/26 of its height is the middle of
        // the 19th row, S.
        float y = letters.getHeight() * 18.5f / 26;
        letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        // The pump lets the overlay update before its text is read.
        host.pump();
        assertEquals("S", text(cities, R.id.tv_floatOverlay));
        // the search by pinyin gives 北京, whose organisations are listed
        click(cities, R.id.rl_search);
        SearchCityActivity search = host.waitFor(SearchCityActivity.class);
        type(search, R.id.et_search, "bj");
        ListView found = rows(view(search, R.id.mListView), 1);
        tap(found, 0);
        host.waitFor(FindOrgActivity.class);
        // The finder's list is the same view as before, now holding that city's two organisations.
        ListView list = rows(view(find, R.id.mListView), 2);
        assertEquals("北京东城安防监控中心", rowText(list, 0, R.id.tv_title));
        // a hot city
        menu(find, "地区托管机构");
        cities = host.waitFor(CityListSelectorActivity.class);
        ListView all = view(cities, R.id.mListView);
        // The hot-city grid sits in the list's row at adapter position 3, so that row is built
        // through the adapter to reach the grid and tap its second item.
        GridView hot = (GridView) all.getAdapter().getView(3, null, all).findViewById(R.id.mHotCityGridView);
        tap(hot, 1);
        host.waitFor(FindOrgActivity.class);
        // The pick replaces the list with the chosen city's single organisation.
        rows(list, 1);
        assertEquals("上海浦东安防监控中心", rowText(list, 0, R.id.tv_title));
    }
}
