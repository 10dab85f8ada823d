/*
 * Finds organisations near the phone's Hangzhou fix, waiting until both pages have loaded and the
 * end-of-data text shows. It then searches by organisation number through the popup that the
 * search action opens.
 */
package com.veldetra.shikesweet.activity_managed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.veldetra.shikesweet.R;

import org.junit.Test;

public class FindOrgTest extends ManagedTestBase {

    @Test
    public void findsOrganisationsNearMeInPagesAndByNumber() {
        MyOrgBaseActivity my = openFromGrid(R.string.tab3_grid_menus_my_trusteeship, MyOrgBaseActivity.class);
        menu(my, "添加托管");
        FindOrgActivity find = host.waitFor(FindOrgActivity.class);
        // located in Hangzhou: its 23 organisations come in two pages, the second when the end shows
        ListView list = rows(view(find, R.id.mListView), 23);
        waitText(find, R.id.tv_loadstate, app.getString(R.string.no_more_data));

        menu(find, "搜索托管机构");
        // The search form is the newest popup window, and its views are clicked directly.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.ll_type).performClick();
        host.pump();
        // The search type is switched before the number is entered.
        pick(dialog(), "机构编号");
        ((EditText) popup.findViewById(R.id.et_content)).setText("bj002");
        popup.findViewById(R.id.tv_search).performClick();
        // The search replaces the nearby list with the single matching organisation.
        rows(list, 1);
        assertEquals("北京海淀报警服务中心", rowText(list, 0, R.id.tv_title));
    }
}
