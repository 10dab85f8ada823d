/*
 * Lets the user set a gesture lock pattern by drawing it twice. The first successful draw is
 * handed to the view as the key to compare against, and a second successful draw saves it through
 * LockPatternUtils and closes the screen. The "ENTER_GESTURE_SET_KEY" extra only chooses the hint
 * text, and a missing extras bundle shows a toast and finishes. isSetting records which draw is
 * expected, the adapter shows the last drawn key in the grid, and failures shake the hint and turn
 * it red.
 */
package com.veldetra.shikesweet.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter.wallet.LockAdapter;
import com.veldetra.shikesweet.model.GestureConfig;
import com.veldetra.shikesweet.view.gesture_lock_view.GestureLockView;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.LockPatternUtils;
import com.veldetra.utils.ToastUtil;
import com.veldetra.utils.VibratorUtil;


public class SetGesturesLockActivity extends BaseActivity {
    @ViewInject(R.id.mGridView)
    private GridView mGridView;
    @ViewInject(R.id.mGestureLockView)
    private GestureLockView mGestureLockView;
    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;

    /**
     * Default mode. initViews overwrites it from the intent extra, and restoreData brings it back
     * after recreation.
     */
    private String flag = "GESTURE_SET_NARMAL";
    private LockAdapter adapter;
    /**
     * False until the first successful draw. After that, the next success counts as the confirming
     * draw.
     */
    private boolean isSetting;

    private TranslateAnimation animation;

    @Override
    protected void init() {
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_set_gestures_lock;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        // A String is stored through putSerializable and read back with getString in restoreData,
        // which works because the stored object is a String.
        outState.putSerializable("flag", flag);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        flag = savedInstanceState.getString("flag");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // If the extra is absent this becomes null, neither branch below matches, and the hint
            // keeps whatever text the layout gives it.
            flag = intent.getExtras().getString("ENTER_GESTURE_SET_KEY");

            if ("GESTURE_SET_NARMAL".equals(flag)) {
                tv_hint.setText("请绘制手势密码");
            } else if ("GESTURE_SET_UPDATE".equals(flag)) {
                tv_hint.setText("请绘制新手势密码");
            }
            tv_hint.setTextColor(GlobalUtil.getColor(context, R.color.gesture_hint_text));

            adapter = new LockAdapter();
            mGridView.setAdapter(adapter);

            // Horizontal shake from -20 to +20 pixels. Each pass takes 50 ms, and a repeat count
            // of 2 in REVERSE mode gives three passes, about 150 ms in all.
            animation = new TranslateAnimation(-20, 20, 0, 0);
            animation.setDuration(50);
            animation.setRepeatCount(2);
            animation.setRepeatMode(Animation.REVERSE);

            mGestureLockView.setShowTrack(true);
            // The minimum of 4 points matches the failure branch below, where keys shorter than 4
            // characters get the "at least 4" hint.
            mGestureLockView.setLimitNum(4);

            mGestureLockView.setOnGestureSlidingListener(new GestureLockView.OnGestureSlidingListener() {
                @Override
                public void gestureSliding(Integer num) {
                    if (num != null) {
                        VibratorUtil.vibratorRun = true;
                        VibratorUtil.VibratorStart(context, -1, 30);
                    }
                }
            });

            mGestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
                @Override
                public void OnGestureFinish(boolean success, String key) {
                    if (success) {
                        tv_hint.setTextColor(GlobalUtil.getColor(context, R.color.gesture_hint_text));
                        adapter.setKey(key);
                        if (!isSetting) {
                            tv_hint.setText("再次绘制");
                            // Giving the first key to the view makes the next draw be judged
                            // against it instead of being accepted on its own.
                            mGestureLockView.setKey(key);
                            isSetting = true;
                        } else {
                            tv_hint.setText("设置成功");
                            // The pattern is persisted only here, after the confirming draw. It is
                            // saved as a GestureConfig with the flag set to true.
                            LockPatternUtils.setKey(context, new GestureConfig(key, true));
                            finish();
                        }
                    } else {
                        // Key length separates the two failures. A failed 3-point draw such as
                        // "123" gets the too-few message, while a failed draw of 4 or more is
                        // reported as not matching the first draw.
                        if (key.length() >= 4) {
                            tv_hint.setText("绘制的密码与上次不一致");
                        } else {
                            tv_hint.setText("绘制的个数不能少于4个");
                        }
                        tv_hint.startAnimation(animation);
                        tv_hint.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
                    }
                }
            });
        } else {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen for any reason finishes it. A half-set pattern is dropped, and
        // nothing is stored until the confirming draw.
        finish();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

}
