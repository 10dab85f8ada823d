/*
 * Opens an organisation's details from the first row of the managed list and checks the header,
 * the comment count and the newest comment. It then checks two actions: the call icon goes through
 * a confirm dialog before an ACTION_CALL intent with the organisation's number is started, and
 * tapping the round image opens the image browser on the logo's URL.
 */
package com.veldetra.shikesweet.activity_managed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.ImagesBrowserActivity;
import com.veldetra.shikesweet.fragment_managed.OrgLeftFragment;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;

import org.junit.Test;

public class OrgDetailsTest extends ManagedTestBase {

    @Test
    public void showsDetailsWithLatestCommentCallsAndOpensTheLogo() {
        MyOrgBaseActivity my = openFromGrid(R.string.tab3_grid_menus_my_trusteeship, MyOrgBaseActivity.class);
        tap(rows(list(my, OrgLeftFragment.class), 1), 0);
        OrgDetailsActivity details = host.waitFor(OrgDetailsActivity.class);
        waitText(details, R.id.tv_name, "杭州西湖安防监控中心");
        assertEquals("No：ZJHZ001", text(details, R.id.tv_code));
        assertEquals("the background fills the header", view(details, R.id.rl_top).getWidth(), view(details, R.id.iv_bg).getWidth());
        assertEquals("用户评价(2)", text(details, R.id.tv_total));
        assertEquals("***匿名用户***", text(details, R.id.tv_user_name)); // the newest one was anonymous
        assertEquals("到场稍慢", text(details, R.id.tv_content));
        assertEquals(View.VISIBLE, view(details, R.id.btn_dev_status).getVisibility());

        details.findViewById(R.id.iv_call).performClick();
        // The positive button of the dialog that the call icon opened is pressed before the next
        // started activity is read, so that intent is the one the call produced.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-5550101", call.getDataString());

        click(details, R.id.mCircleImageView);
        ImagesBrowserActivity logo = host.waitFor(ImagesBrowserActivity.class);
        // Only the path at the end of the image URL is asserted; the part before it is not
        // checked.
        assertTrue(logo.getIntent().getStringExtra("IMAGES_URL").endsWith("/files/managed/org1.png"));
    }
}
