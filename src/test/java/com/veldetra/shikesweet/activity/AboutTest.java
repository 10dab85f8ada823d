package com.veldetra.shikesweet.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.AppTestBase;
import com.veldetra.shikesweet.R;

import org.junit.Before;
import org.junit.Test;

/** About (app info, update check, help) and feedback, reached from the "Mine" tab. */
public class AboutTest extends AppTestBase {

    @Before
    public void noCachedAppInfo() {
        Constant.appInfo = null;
        Constant.aboutInfoModes.clear();
    }

    @Test
    public void aboutShowsTheServersAppInfoTheLatestVersionAndHelp() {
        View row = tapMineMenu(loginAs("user01", "123456"), R.string.tab3_list_menus_about);
        assertEquals("no update at start", View.GONE, row.findViewById(R.id.tv_new).getVisibility());
        AboutActivity about = host.waitFor(AboutActivity.class);
        host.until("app info", () -> about.findViewById(R.id.tv_companyName).getVisibility() == View.VISIBLE);
        assertEquals("示例安防服务公司", text(about, R.id.tv_companyName));
        ViewGroup rows = view(about, R.id.ll_about_info_layout);
        assertEquals(6, rows.getChildCount());
        assertEquals(app.getString(R.string.about_tel), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        assertEquals("010-5550100", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        click(about, R.id.btn_soft_update);
        host.until("update check", () -> app.getString(R.string.is_the_latest_version).equals(toast()));
        assertEquals(View.GONE, about.findViewById(R.id.tv_new).getVisibility());
        click(about, R.id.btn_help);
        host.waitFor(HelpActivity.class);
    }

    @Test
    public void feedbackChecksContentAndPhoneThenTheServerKeepsIt() {
        tapMineMenu(loginAs("user01", "123456"), R.string.tab3_list_menus_about);
        click(host.waitFor(AboutActivity.class), R.id.btn_feedback);
        FeedbackActivity fb = host.waitFor(FeedbackActivity.class);
        EditText content = view(fb, R.id.et_content);
        EditText phone = view(fb, R.id.et_phone);
        content.setText("太短了");
        click(fb, R.id.fab1);
        assertEquals(app.getString(R.string.feedback_error_feedback_content_at_least_10_character), toast());
        content.setText("设备列表刷新很快，希望增加夜间模式。");
        phone.setText("12345");
        click(fb, R.id.fab1);
        assertEquals(app.getString(R.string.feedback_error_please_enter_correct_phone_number_format), toast());

        phone.setText("13800138000");
        click(fb, R.id.fab1);
        host.until("sent", () -> app.getString(R.string.feedback_toast_submit_success).equals(toast()));
        JsonObject kept = server.state().advices.get(0);
        assertEquals("user01", kept.get("account").getAsString());
        assertEquals("设备列表刷新很快，希望增加夜间模式。", kept.get("advice").getAsString());
        assertEquals("13800138000", kept.get("tel").getAsString());
        assertEquals("", content.getText().toString());
    }
}
