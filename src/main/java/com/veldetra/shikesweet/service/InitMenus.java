/*
 * Builds the ordered menu entries for a personal-centre screen: a list of rows and a grid of
 * icons, each with a name, icon, icon colour, launch intent and red-dot flag. Which entries appear
 * depends on login state read from SPService, the user type, and whether two locale string
 * resources match; the rest is fixed. Every call returns a new list, so callers must call again
 * after login state or badge inputs change.
 */
package com.veldetra.shikesweet.service;

import android.content.Context;
import android.content.Intent;

import com.dratelor.activity.MediaBaseActivity;
import com.veldetra.qrcode.QRCaptureActivity;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.AboutActivity;
import com.veldetra.shikesweet.activity.SMSProgrammeActivity;
import com.veldetra.shikesweet.activity.SettingsBaseActivity;
import com.veldetra.shikesweet.activity.wallet.MyWalletActivity;
import com.veldetra.shikesweet.activity_comment.MineCommentListActivity;
import com.veldetra.shikesweet.activity_common_address.CommonAddressManagerActivity;
import com.veldetra.shikesweet.activity_managed.AlarmDisposeBaseActivity;
import com.veldetra.shikesweet.activity_managed.MyOrgBaseActivity;
import com.veldetra.shikesweet.activity_sk9120.AttentionDeviceListActivity;
import com.veldetra.shikesweet.activity_sk9120.ChildAccountActivity;
import com.veldetra.shikesweet.activity_sk9120.ConfigBaseActivity;
import com.veldetra.shikesweet.model.MenuMode;
import com.veldetra.shikesweet.model.UserInfo;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class InitMenus {

    // 个人中心Activity部分列表菜单实体集合
    public static synchronized List<MenuMode> getListMenus(Context context, UserInfo userInfo, boolean isUpdate) {
        // Both builders are static synchronized, so they serialize on the InitMenus class lock,
        // and each builds into its own local list.
        List<MenuMode> listMenus = new ArrayList<>();
        listMenus.clear();
        // Only the first row draws a top divider: when the attention-device row is added it takes
        // the divider and this flag turns false, so the SMS row gets none.
        boolean isShowTopDivider = true;
        // 关注设备：登录成功后，并且用户类型为1才有
        if (SPService.isLoginSuccess(context) && userInfo != null && userInfo.getUserType() == 1) {
            // 关注设备
            MenuMode mm2 = new MenuMode();
            mm2.setName(GlobalUtil.getString(context, R.string.tab3_list_menus_attention_device));
            mm2.setIcon(R.drawable.ic_access_time_white_24dp);
            mm2.setIconColor(R.color.bg_color_disalarm);
            mm2.setIntent(new Intent(context, AttentionDeviceListActivity.class));
            mm2.setTopDivider(true);
            mm2.setShowRedDot(false);
            listMenus.add(mm2);

            isShowTopDivider = false;
        }
        // 短信编程
        MenuMode mm1 = new MenuMode();
        mm1.setName(GlobalUtil.getString(context, R.string.tab3_list_menus_sms_programme));
        mm1.setIcon(R.drawable.ic_developer_mode_white_24dp);
        mm1.setIconColor(R.color.bg_color_disalarm);
        mm1.setIntent(new Intent(context, SMSProgrammeActivity.class));
        // For example, a logged-in user of type 1 gets six rows starting with attention devices. A
        // logged-out user or any other type gets five rows starting with SMS programming, which
        // then carries the top divider.
        mm1.setTopDivider(isShowTopDivider);
        mm1.setDivider(false);
        mm1.setShowRedDot(false);
        listMenus.add(mm1);

        // 设备配网
        MenuMode mm2 = new MenuMode();
        mm2.setName(GlobalUtil.getString(context, R.string.tab3_list_menus_config_wifi));
        mm2.setIcon(R.drawable.ic_cast_connected_white_24dp);
        mm2.setIconColor(R.color.bg_color_disalarm);
        mm2.setIntent(new Intent(context, ConfigBaseActivity.class));
        mm2.setTopDivider(false);
        mm2.setDivider(false);
        mm2.setShowRedDot(false);
        listMenus.add(mm2);

        // 系统设置
        MenuMode m6 = new MenuMode();
        m6.setName(GlobalUtil.getString(context, R.string.tab3_list_menus_settings));
        m6.setIcon(R.drawable.ic_settings_grey600_24dp);
        m6.setIconColor(R.color.bg_color_half_armed);
        m6.setIntent(new Intent(context, SettingsBaseActivity.class));
        m6.setTopDivider(false);
        // The settings badge comes from the permissionHintKey entry in config_params and defaults
        // to true when absent, so the dot shows until that value is stored as false. The cast
        // assumes a Boolean is stored there.
        m6.setShowRedDot((Boolean) SPUtil.getParam(context, "config_params", "permissionHintKey", true));
        m6.setDivider(false);
        listMenus.add(m6);

        // 关于
        MenuMode m7 = new MenuMode();
        m7.setName(GlobalUtil.getString(context, R.string.tab3_list_menus_about));
        m7.setIcon(R.drawable.ic_info_outline_white_24dp);
        m7.setIconColor(R.color.bg_color_half_armed);
        m7.setIntent(new Intent(context, AboutActivity.class));
        m7.setDivider(false);
        m7.setTopDivider(false);
        // The about row's dot follows the caller's isUpdate flag directly.
        m7.setShowRedDot(isUpdate);
        listMenus.add(m7);

        // 退出
        MenuMode mm3 = new MenuMode();
        mm3.setName(GlobalUtil.getString(context, R.string.tab3_list_menus_exit));
        mm3.setIcon(R.drawable.ic_exit_to_app_white_24dp);
        mm3.setIconColor(R.color.red);
        // The exit row has no intent, so a consumer that launches each entry's intent must handle
        // this last row separately.
        mm3.setIntent(null);
        // This is the only row here that sets its bottom divider to true; the attention-device row
        // never sets one and keeps MenuMode's default.
        mm3.setDivider(true);
        mm3.setTopDivider(false);
        mm3.setShowRedDot(false);
        listMenus.add(mm3);
        // Rows come back in a fixed order: attention devices if present, SMS programming, network
        // configuration, settings, about, exit.
        return listMenus;
    }

    // 个人中心Activity部分图标菜单实体集合
    public static synchronized List<MenuMode> getGridMenus(Context context, UserInfo userInfo, boolean isShowDot, String position) {
        // Grid order is account items, then managed items, then the gallery. That gives at most
        // eight entries and at least one, since the gallery is always appended.
        List<MenuMode> gridMenus = new ArrayList<>();
        gridMenus.clear();

        // 我的帐号模块：登录成功后才有
        if (SPService.isLoginSuccess(context)) {
            // 1、子账号授权
            MenuMode mm = new MenuMode();
            mm.setName(GlobalUtil.getString(context, R.string.tab3_grid_menus_account_authorization));
            mm.setIcon(R.drawable.ic_menu_authorization);
            mm.setIconColor(R.color.menus_grid_color_yellow);
            mm.setIntent(new Intent(context, ChildAccountActivity.class));
            mm.setShowRedDot(false);
            gridMenus.add(mm);

            // 2、扫码分享设备
            MenuMode sweep = new MenuMode();
            sweep.setName(GlobalUtil.getString(context, R.string.tab3_grid_menus_scan_code));
            sweep.setIcon(R.drawable.ic_menu_scan);
            sweep.setIconColor(R.color.menus_grid_color_orange_500);
            Intent it = new Intent(context, QRCaptureActivity.class);
            // Tags the scan with DEVICE_SHARE under ENTER_SCAN_KEY, and both strings must match
            // what the capture activity reads.
            it.putExtra("ENTER_SCAN_KEY", "DEVICE_SHARE");
            sweep.setIntent(it);
            sweep.setShowRedDot(false);
            gridMenus.add(sweep);

            // 3、我的钱包
            MenuMode wallet = new MenuMode();
            wallet.setName(GlobalUtil.getString(context, R.string.tab3_grid_menus_my_wallet));
            wallet.setIcon(R.drawable.ic_menu_wallet);
            wallet.setIconColor(R.color.ic_wallet_color);
            wallet.setIntent(new Intent(context, MyWalletActivity.class));
            // The wallet entry never sets the red-dot flag, so it keeps MenuMode's default.
            gridMenus.add(wallet);

        }

        // 我的托管模块：登录成功后 && 语言是中文才有
        if (SPService.isLoginSuccess(context)) {
            // The managed block appears only when these two resources resolve to equal text in the
            // current locale, so after a language change the same user can see a different grid.
            String language = GlobalUtil.getString(context, R.string.language_ch);
            String appName = GlobalUtil.getString(context, R.string.app_name);
            if (language.equals(appName)) {
                // 1、我的所属
                MenuMode mm = new MenuMode();
                mm.setName(GlobalUtil.getString(context, R.string.tab3_grid_menus_my_trusteeship));
                mm.setIcon(R.drawable.ic_menu_managed);
                mm.setIconColor(R.color.menus_grid_color_green);
                mm.setIntent(new Intent(context, MyOrgBaseActivity.class));
                mm.setShowRedDot(false);
                gridMenus.add(mm);

                // 2、报警处警 （处警进度）
                MenuMode mm2 = new MenuMode();
                mm2.setName(GlobalUtil.getString(context, R.string.tab3_grid_menus_alarm_processing_progress));
                mm2.setIcon(R.drawable.ic_menu_dispose_progress);
                mm2.setIconColor(R.color.menus_grid_color_blue);
                Intent it = new Intent(context, AlarmDisposeBaseActivity.class);
                if (position != null) {
                    // position must be a decimal integer string: "2" puts 2 under POSITION_KEY and
                    // null puts 0, while text such as "abc" throws NumberFormatException out of
                    // this method.
                    it.putExtra("POSITION_KEY", Integer.parseInt(position));
                } else {
                    it.putExtra("POSITION_KEY", 0);
                }
                mm2.setIntent(it);
                // Only this managed entry uses the caller's isShowDot badge.
                mm2.setShowRedDot(isShowDot);
                gridMenus.add(mm2);

                // 3、常用地址
                MenuMode mm3 = new MenuMode();
                mm3.setName(GlobalUtil.getString(context, R.string.tab3_grid_menus_commonly_used_address));
                mm3.setIcon(R.drawable.ic_menu_address);
                mm3.setIconColor(R.color.menus_grid_color_yellow);
                mm3.setIntent(new Intent(context, CommonAddressManagerActivity.class));
                mm3.setShowRedDot(false);
                gridMenus.add(mm3);

                // 4、我的评论
                MenuMode mm4 = new MenuMode();
                mm4.setName(GlobalUtil.getString(context, R.string.tab3_grid_menus_my_comments));
                mm4.setIcon(R.drawable.ic_speaker_notes_white_24dp);
                mm4.setIconColor(R.color.menus_grid_color_green);
                mm4.setIntent(new Intent(context, MineCommentListActivity.class));
                mm4.setShowRedDot(false);
                gridMenus.add(mm4);
            }
        }

        // 图库：所有用户都能访问
        MenuMode m10 = new MenuMode();
        // The gallery is added for every caller, logged in or not, so the grid is never empty.
        m10.setName(GlobalUtil.getString(context, R.string.tab3_grid_menus_gallery));
        m10.setIcon(R.drawable.tab3_grid_media);
        m10.setIconColor(R.color.menus_grid_color_green);
        m10.setIntent(new Intent(context, MediaBaseActivity.class));
        m10.setShowRedDot(false);
        gridMenus.add(m10);

        return gridMenus;
    }

}
