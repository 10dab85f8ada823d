/*
 * Opens the organisations screen from the grid menu and checks both of its pages. The first page
 * lists one managed organisation and the second lists one under review; tapping that row opens its
 * details screen, which shows the matching name.
 */
package com.veldetra.shikesweet.activity_managed;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.fragment_managed.OrgLeftFragment;
import com.veldetra.shikesweet.fragment_managed.OrgRightFragment;

import org.junit.Test;

public class MyOrgTest extends ManagedTestBase {

    @Test
    public void showsMyOrganisationsManagedAndUnderReview() {
        MyOrgBaseActivity my = openFromGrid(R.string.tab3_grid_menus_my_trusteeship, MyOrgBaseActivity.class);
        ListView managed = rows(list(my, OrgLeftFragment.class), 1);
        assertEquals("杭州西湖安防监控中心", rowText(managed, 0, R.id.tv_title));
        ((ViewPager) view(my, R.id.mViewPager)).setCurrentItem(1);
        // The pager has just moved to page 1, so the list read here belongs to the right-hand
        // fragment.
        ListView review = rows(list(my, OrgRightFragment.class), 1);
        assertEquals("No：BJ001", rowText(review, 0, R.id.tv_orgCode));
        tap(review, 0);
        waitText(host.waitFor(OrgDetailsActivity.class), R.id.tv_name, "北京东城安防监控中心");
    }
}
