/*
 * Tests of alarm-handling comments. One test opens a handled alarm from the progress grid, writes
 * a medium, non-anonymous comment, and checks the server-side record and that the comment bar goes
 * away. The other reads the user's own comments, opens an organisation from one of them, and
 * checks its comment list, counts and anonymous masking.
 */
package com.veldetra.shikesweet.activity_comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity_managed.AlarmDisposeBaseActivity;
import com.veldetra.shikesweet.activity_managed.AlarmDisposeDetailsActivity;
import com.veldetra.shikesweet.activity_managed.ManagedTestBase;
import com.veldetra.shikesweet.activity_managed.OrgDetailsActivity;
import com.veldetra.shikesweet.fragment_managed.AlarmDisposeFragment3;

import org.junit.Test;

import standin.Managed;

public class CommentTest extends ManagedTestBase {

    @Test
    public void commentsOnAHandledAlarm() {
        AlarmDisposeBaseActivity base = openFromGrid(R.string.tab3_grid_menus_alarm_processing_progress, AlarmDisposeBaseActivity.class);
        // The first row of the third tab, the handled-alarm list, is the one still open to
        // comment.
        tap(rows(list(base, AlarmDisposeFragment3.class), 3), 0);
        AlarmDisposeDetailsActivity details = host.waitFor(AlarmDisposeDetailsActivity.class);
        host.until("comment bar", () -> view(details, R.id.ll_bottom).getVisibility() == View.VISIBLE);
        click(details, R.id.btn_submit);
        CommentEditorActivity editor = host.waitFor(CommentEditorActivity.class);
        // The counter starts at zero of a 250-character limit.
        assertEquals("0/250", text(editor, R.id.tv_count));
        // The medium choice is stored as mark 1, as asserted below.
        click(editor, R.id.ll_medium_comment);
        type(editor, R.id.et_content, "巡查认真，到场稍慢");
        ((CheckBox) view(editor, R.id.mAppCompatCheckBox)).setChecked(false);
        click(editor, R.id.btn_submit);
        waitToast("评价成功");
        Managed.Comment c = managed().comments.get(managed().comments.size() - 1);
        assertEquals("巡查认真，到场稍慢", c.content);
        assertEquals(1, c.mark);
        assertFalse(c.anonymous);
        // The comment is linked to the task by its id; the task's alarm text confirms the right
        // alarm was used.
        assertEquals("阳台防区2报警", managed().tasks.get(c.taskId).alarmInfo);
        host.waitFor(AlarmDisposeDetailsActivity.class);
        // After commenting, the bar is hidden, so an alarm cannot be commented twice.
        host.until("no second comment", () -> view(details, R.id.ll_bottom).getVisibility() == View.GONE);
    }

    @Test
    public void readsMyCommentsAndAnOrganisations() {
        MineCommentListActivity mine = openFromGrid(R.string.tab3_grid_menus_my_comments, MineCommentListActivity.class);
        ListView list = rows(view(mine, R.id.mListView), 2);
        assertEquals("到场稍慢", rowText(list, 0, R.id.tv_content));
        assertEquals("西湖安防", rowText(list, 0, R.id.tv_org_name));
        tap(list, 0);
        OrgDetailsActivity org = host.waitFor(OrgDetailsActivity.class);
        waitText(org, R.id.tv_total, "用户评价(2)");
        click(org, R.id.ll_comment_details);
        OrgCommentListActivity all = host.waitFor(OrgCommentListActivity.class);
        ListView comments = rows(view(all, R.id.mListView), 2);
        // Anonymous comments show a masked name instead of the author's.
        assertEquals("***匿名用户***", rowText(comments, 0, R.id.tv_user_name));
        assertEquals("张三", rowText(comments, 1, R.id.tv_user_name));
        assertEquals("好评(1)", text(all, R.id.tv_good_comment));
        assertEquals("中评(1)", text(all, R.id.tv_medium_comment));
    }
}
