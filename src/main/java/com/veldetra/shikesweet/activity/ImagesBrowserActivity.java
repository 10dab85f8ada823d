/*
 * Shows one image from the URL passed under "IMAGES_URL" in a TouchImageView and lets the user
 * save it to Constant.IMAGES_SAVE_PATH. initViews loads the image with Glide behind a progress bar
 * and shows the save button only when the load succeeds; on failure or without a URL, a default
 * picture is shown. The activity registers with PushObserver in initViews and unregisters in
 * onDestroy. While it is registered, device-expiry pushes arriving through updatePush show toasts
 * or reminder dialogs over this screen.
 */
package com.veldetra.shikesweet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.TouchImageView;
import com.github.clans.fab.FloatingActionButton;
import com.veldetra.utils.FileUtil;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.QrImageUtil;
import com.veldetra.utils.ToastUtil;

/**
 * 图片浏览
 */

public class ImagesBrowserActivity extends BaseActivity implements PushObserver.IPushObserver{

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.fab1)
    private FloatingActionButton fab1;
    @ViewInject(R.id.mTouchImageView)
    private TouchImageView mTouchImageView;
    @ViewInject(R.id.mProgressBar)
    private ProgressBar mProgressBar;

    /**
     * The image URL, saved and restored so a recreated activity reloads the same image.
     */
    private String value = "";

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_images_browser;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        outState.putString("value",value);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        value = savedInstanceState.getString("value");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Paired with removeObserver in onDestroy; updatePush is only reached while this
        // registration stands.
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle(GlobalUtil.getString(context,R.string.browser_img_page_title));
        mToolbar.setTitleTextColor(Color.WHITE);
        // View.setElevation exists from API 21, so older versions skip it.
        if(Build.VERSION.SDK_INT > 20){
            mToolbar.setElevation(0f);
        }
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.transparent_black_9));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        if(intent != null && intent.getExtras() != null) {
            // Extras without this entry leave value null, which the check below treats like an
            // empty URL.
            value = intent.getExtras().getString("IMAGES_URL");
        }
        // The save button stays hidden until a bitmap has actually loaded, so it cannot save the
        // placeholder.
        fab1.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        if(value != null && !value.trim().isEmpty()){
            Glide.with(context)
                    .load(value)
                    .asBitmap()
                    .placeholder(R.drawable.ic_placeholder_tran)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning true tells Glide the failure is handled here, so the
                            // fallback picture set here is what stays shown.
                            mProgressBar.setVisibility(View.GONE);
                            mTouchImageView.setImageResource(R.drawable.header_default_square);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide also deliver the bitmap into the target;
                            // the save button appears and animates only on this path.
                            mProgressBar.setVisibility(View.GONE);
                            mTouchImageView.setImageBitmap(resource);
                            fab1.setVisibility(View.VISIBLE);
                            GlobalUtil.setFABAnimation(fab1);
                            return false;
                        }
                    })
                    .into(mTouchImageView);
        }else {
            mTouchImageView.setImageResource(R.drawable.header_default_square);
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    protected void onDestroy() {
        // Unregisters before closing dialogs so no new push dialog opens while tearing down.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @OnClick(value = {R.id.fab1})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab1:
                // A null result shows the "please wait" toast; otherwise the file is named by the
                // current millisecond time, e.g. "1712345678901".
                Bitmap bitmap = QrImageUtil.drawableToBitmap(mTouchImageView.getDrawable());
                if(bitmap != null){
                    if(FileUtil.saveBitmapToSD(bitmap, Constant.IMAGES_SAVE_PATH,System.currentTimeMillis() + "")){
                        ToastUtil.show(context,R.string.save_success);
                    }else {
                        ToastUtil.show(context,R.string.save_failed);
                    }
                }else {
                    ToastUtil.show(context,R.string.save_failed_please_wait);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // The work is wrapped in a HandleItem whose Update callback does the showing and is run by
        // HandleUtil; Get is empty.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Get() {

            }

            @Override
            public void Update() {
                // 103 and 102 go to the admin expiry service, 105 and 104 to the auth one; any
                // other push type does nothing.
                if(pushType == 103){
                    AttentionDeviceExpireService_Admin.showToast(context,data);
                } else if (pushType == 102) {
                    // For types 102 and 104 the data must be a TempAtteExpiredMsg, or this cast
                    // throws.
                    TempAtteExpiredMsg msg = (TempAtteExpiredMsg) data;
                    AttentionDeviceExpireService_Admin.showRemindDialog(context,msg,false);
                } else if(pushType == 105){
                    AttentionDeviceExpireService_Auth.showToast(context,data);
                } else if(pushType == 104){
                    TempAtteExpiredMsg msg = (TempAtteExpiredMsg) data;
                    AttentionDeviceExpireService_Auth.showRemindDialog(context,msg);
                }
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}
