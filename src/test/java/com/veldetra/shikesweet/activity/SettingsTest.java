/*
 * Robolectric tests of the settings screen and the permission guide. The first test walks the four
 * pager tabs in index order. It checks that each tab's toggle lands in the "setting_params"
 * preferences, and that the managed tab loads and saves an auto-transfer time kept in the
 * account's server-side ext map. The second test follows the first-run popup into the
 * floating-window guide. There, with only the system settings app able to resolve the details
 * intent, the open-permission button starts the app-details page for this package. The page helper
 * switches the pager and pumps the looper before looking the tab's fragment up by class.
 */
package com.veldetra.shikesweet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.veldetra.shikesweet.AppTestBase;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.fragment.SettingsBaseFragment;
import com.veldetra.shikesweet.fragment.SettingsManagedFragment;
import com.veldetra.shikesweet.fragment.SettingsSystemFragment;
import com.veldetra.shikesweet.fragment.SettingsVideoFragment;
import com.veldetra.shikesweet.view.quantityview.QuantityView;
import com.veldetra.utils.SPUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.TimeoutApi;

/** Settings (four tabs in Chinese) and the floating-window / permission guide. */
@Config(qualifiers = "zh-rCN")
public class SettingsTest extends AppTestBase {

    @Test
    public void settingsKeepEachTabsChoicesAndTheAutoTransferTimeOnTheServer() {
        MainActivity main = loginAs("user01", "123456");
        // The value is seeded under the state's monitor before the settings screen is opened, so
        // the managed tab's first load already reads 25.
        synchronized (server.state()) {
            server.state().account("user01").ext.put(TimeoutApi.KEY, 25);
        }
        tapMineMenu(main, R.string.tab3_list_menus_settings);
        SettingsBaseActivity settings = host.waitFor(SettingsBaseActivity.class);
        // The adapter count pins the tab layout at four pages, which the page indexes 0 to 3 below
        // rely on.
        assertEquals(4, ((ViewPager) view(settings, R.id.mViewPager)).getAdapter().getCount());

        page(settings, 0, SettingsBaseFragment.class).getView().findViewById(R.id.rl_send_report).performClick();
        // getParam's default is true, so a false result can only come from the click having stored
        // false.
        assertFalse((Boolean) SPUtil.getParam(app, "setting_params", "isReportSentSMS", true));
        page(settings, 1, SettingsVideoFragment.class).getView().findViewById(R.id.rl_autoPlayVideo).performClick();
        assertTrue((Boolean) SPUtil.getParam(app, "setting_params", "autoPlayVideo", false));

        View managed = page(settings, 2, SettingsManagedFragment.class).getView();
        QuantityView seconds = managed.findViewById(R.id.mQuantityView);
        // The quantity starts elsewhere and becomes 25 only once the server's value has been
        // loaded, hence the wait instead of an assert.
        host.until("time from the server", () -> seconds.getQuantity() == 25);
        assertTrue(((CheckBox) managed.findViewById(R.id.cb_active)).isChecked());
        ((ViewGroup) seconds).getChildAt(1).performClick(); // the value: a list of 20..60 s
        // Picking list index 25 from a list that starts at 20 in one-second steps gives 20 + 25 =
        // 45, as the next assertion expects.
        pickItem(ShadowDialog.getLatestDialog(), 25);
        assertEquals(45, seconds.getQuantity());
        managed.findViewById(R.id.btn_commit).performClick();
        // The toast is the signal that the commit round trip finished, so the server's ext map can
        // be read safely afterwards.
        host.until("saved", () -> app.getString(R.string.setup_success).equals(toast()));
        assertEquals(45, server.state().account("user01").ext.get(TimeoutApi.KEY));

        page(settings, 3, SettingsSystemFragment.class).getView().findViewById(R.id.rl_alarm_sound).performClick();
        assertFalse((Boolean) SPUtil.getParam(app, "setting_params", "isOpenAlarmSound", true));
    }

    @Test
    public void permissionGuideFromTheFirstRunHintOpensTheAppsPermissionPage() {
        loginAs("user01", "123456");
        // The hint popup is shown some time after login, so the wait checks that it exists and
        // that it is showing.
        host.until("first-run hint", () -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow hint = shadowOf(app).getLatestPopupWindow();
        hint.getContentView().findViewById(R.id.btn_set_permission).performClick();
        SettingsFloatWindowActivity guide = host.waitFor(SettingsFloatWindowActivity.class);
        assertTrue(text(guide, R.id.tv_miui_hint).contains(app.getString(R.string.app_name)));
        // Opening the guide clears both hint flags; true defaults make a false result prove the
        // writes happened.
        assertFalse((Boolean) SPUtil.getParam(app, "config_params", "permissionHintKey", true));
        assertFalse((Boolean) SPUtil.getParam(app, "config_params", "firstInstallPermissionHintKey", true));

        // not a Flyme phone: no security app, so the system's app details page opens
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.getPackageName()));
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "com.android.settings.InstalledAppDetails";
        // Without a resolver for this exact intent, the enabled checkActivities would make
        // startActivity throw instead of recording the intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, settingsApp);
        shadowOf(app).checkActivities(true);
        guide.findViewById(R.id.btn_open_permission).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals(details.getData(), opened.getData());
    }

    /**
     * Makes the tab current and pumps so the pager can attach its fragment. Returns the first
     * fragment of the given class, or fails with the class in the message when none is attached.
     */
    private <F extends Fragment> F page(SettingsBaseActivity settings, int index, Class<F> cls) {
        ((ViewPager) view(settings, R.id.mViewPager)).setCurrentItem(index);
        host.pump();
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError(cls);
    }
}
