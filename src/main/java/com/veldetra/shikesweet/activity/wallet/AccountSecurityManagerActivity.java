/*
 * Account security settings screen: it sets up a themed toolbar whose back arrow finishes the
 * activity, tints the two row icons, and opens a separate screen from each of its two rows. The
 * reset row opens PayManagerActivity, and the gesture row opens GesturesManagerActivity with a
 * mode extra; both use SINGLE_TOP.
 */
package com.veldetra.shikesweet.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.LockPatternUtils;

public class AccountSecurityManagerActivity extends BaseActivity {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mSwitchCompat_gesture)
    private SwitchCompat mSwitchCompat_gesture;
    @ViewInject(R.id.iv_reset)
    private ImageView iv_reset;
    @ViewInject(R.id.iv_gesture)
    private ImageView iv_gesture;

    @Override
    protected void init() {
        // Requests a translucent status bar for this screen through GlobalUtil.
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_account_security_manager;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        mToolbar.setTitle("账户安全设置");
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        mToolbar.setTitleTextColor(GlobalUtil.getColor(context, R.color.white));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both row icons share the unselected color tint.
        iv_reset.setColorFilter(GlobalUtil.getColor(context, R.color.unselected_color));
        iv_gesture.setColorFilter(GlobalUtil.getColor(context, R.color.unselected_color));
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the same LockPatternUtils call on each resume as the recharge screen does.
        LockPatternUtils.toPasswordInputUI(context);
    }

    @OnClick({R.id.rl_reset, R.id.rl_gesture})
    private void onCick(View v) {
        switch (v.getId()) {
            case R.id.rl_reset:
                Intent it = new Intent(context, PayManagerActivity.class);
                // SINGLE_TOP reuses the target if it is already on top of the task.
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(it);
                break;
            case R.id.rl_gesture:
                Intent intent = new Intent(context, GesturesManagerActivity.class);
                // Passes GESTURE_MANAGER_NARMAL under ENTER_GESTURE_MANAGER_KEY. Both are plain
                // literals with no shared constant, so any change here must be mirrored wherever
                // the extra is read.
                intent.putExtra("ENTER_GESTURE_MANAGER_KEY", "GESTURE_MANAGER_NARMAL");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
    }
}
