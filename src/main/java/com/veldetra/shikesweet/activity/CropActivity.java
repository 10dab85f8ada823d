/*
 * Lets the user crop an image file into a square avatar. The path comes from the intent extra
 * CROP_PATH_KEY, and the file is decoded at a reduced size aimed at about 800×800, then shown in a
 * CropImageView set to 1:1. Toolbar menu items 0 and 1 rotate the decoded image left or right.
 * Item 2 takes the cropped bitmap, sets Constant.EADER_CROP_SUCCESS, sends the bitmap to
 * ViewObserver as type 6 and closes. onDestroy recycles both bitmaps. Push expiry messages are
 * handled the same way as on other pages, through HandleUtil.
 */
package com.veldetra.shikesweet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.CropImageView;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.QrImageUtil;
import com.veldetra.utils.ToastUtil;

/**
 * 功能描述:
 * 头像裁剪
 */
public class CropActivity extends BaseActivity implements PushObserver.IPushObserver
{
	@ViewInject(R.id.mToolbar)
	private Toolbar mToolbar;
	@ViewInject(R.id.mCropImageView)
	private CropImageView mCropImageView;
	/**
	 * Saved in saveInstanceState and restored in restoreData under the key "imgPath".
	 */
	private String imgPath = "";
	private Bitmap bitmap = null;
	private Bitmap resultBitmap = null;
	/**
	 * Total rotation applied to the original bitmap. Every menu rotation starts again from bitmap,
	 * not from the image currently shown.
	 */
	private int degrees;// 旋转角度

	@Override
	protected void init()
	{
		// 设置Activity全透明状态栏
		GlobalUtil.setStatusBarTranslucent(context);
	}

	@Override
	protected int getLayout()
	{
		return R.layout.activity_crop;
	}

	@Override
	protected void saveInstanceState(Bundle outState)
	{
		super.saveInstanceState(outState);
		// 保存界面状态
		outState.putString("imgPath", imgPath);
	}

	@Override
	protected void restoreData(Bundle savedInstanceState)
	{
		super.restoreData(savedInstanceState);
		// 恢复界面状态
		imgPath = savedInstanceState.getString("imgPath");
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		PushObserver.getInstance().addObserver(this);
		// 设置标题和Back键
		mToolbar.setTitle(GlobalUtil.getString(context, R.string.crop_img_page_title));
		mToolbar.setTitleTextColor(Color.WHITE);
		mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		mToolbar.setOnMenuItemClickListener(new MyOnMenuItemClickListener());
		mToolbar.setNavigationOnClickListener(new View.OnClickListener()// 设置监听器，利用实现的toolbar监听NavigationIcon
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null)
		{
			// 初始化头像源数据
			imgPath = intent.getExtras().getString("CROP_PATH_KEY");
			// crop正方形
			mCropImageView.setCropMode(CropImageView.CropMode.RATIO_1_1);
			if (imgPath != null && !imgPath.isEmpty())
			{
				// If the decode fails (the file is missing or unreadable) the result is null,
				// which leads to the failure toast and closing the page.
				bitmap = decodeSampledBitmapFromFile(imgPath, 800, 800);
				if (bitmap != null)
					mCropImageView.setImageBitmap(bitmap);
				else
				{
					ToastUtil.show(context, R.string.crop_img_read_failure);
					finish();
				}
			}
			else
			{
				ToastUtil.show(context, R.string.crop_img_read_failure);
				finish();
			}
		}
		else
		{
			ToastUtil.show(context, R.string.data_init_fail);
			finish();
		}

	}

	/**
	 * 按目标尺寸采样解码图片
	 */
	private Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight)
	{
		// Decodes in two passes: first only the size is read (no pixels are loaded), then the file
		// is decoded with the sample size worked out from that size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 只读取图片尺寸
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * 按较短边计算采样率
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Images that fit within the requested size are decoded at full size (sample 1).
		if (height > reqHeight || width > reqWidth)
		{
			// Divides the shorter side by its target. Example: 4000×3000 with 800×800 gives
			// 3000/800 = 3.75, rounded to 4, so the decoded image is 1000×750. A 1000×900 image
			// gives 900/800 = 1.125, rounded to 1, which means no reduction.
			if (width > height)
			{
				inSampleSize = Math.round((float) height / reqHeight);
			}
			else
			{
				inSampleSize = Math.round((float) width / reqWidth);
			}
		}
		return inSampleSize;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		PushObserver.getInstance().removeObserver(this);
		if (resultBitmap != null)
		{
			if (!resultBitmap.isRecycled())
				resultBitmap.recycle();
			resultBitmap = null;
		}
		if (bitmap != null)
		{
			if (!bitmap.isRecycled())
				bitmap.recycle();
			bitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Group 0 is removed before the items are added again, so repeated calls do not create
		// duplicate entries. Item ids 0–2 match the cases in MyOnMenuItemClickListener.
		menu.removeGroup(0);
		MenuItem mu = menu.add(0, 0, 0, GlobalUtil.getString(context, R.string.crop_img_button_left_rotate_90));
		mu.setIcon(R.drawable.ic_rotate_left_white_24dp);
		mu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		mu = menu.add(0, 1, 0, GlobalUtil.getString(context, R.string.crop_img_button_right_rotate_90));
		mu.setIcon(R.drawable.ic_rotate_right_white_24dp);
		mu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		mu = menu.add(0, 2, 0, GlobalUtil.getString(context, R.string.crop_img_button_cropping));
		mu.setIcon(R.drawable.ic_content_cut_white_24dp);
		mu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onPrepareOptionsMenu(menu);
	}

	private class MyOnMenuItemClickListener implements Toolbar.OnMenuItemClickListener
	{
		@Override
		public boolean onMenuItemClick(MenuItem item)
		{
			switch (item.getItemId())
			{
				case 0:
					// Keeps degrees between -360 and 360. Example: four left turns give -90, -180,
					// -270 and -360; a fifth left turn resets to 0 and then becomes -90.
					if (degrees == -360)
					{
						degrees = 0;
					}
					degrees = degrees - 90;
					mCropImageView.setImageBitmap(QrImageUtil.rotateBitmap(bitmap, degrees));
					break;
				case 1:
					if (degrees == 360)
					{
						degrees = 0;
					}
					degrees = degrees + 90;
					mCropImageView.setImageBitmap(QrImageUtil.rotateBitmap(bitmap, degrees));
					break;
				case 2:
					// The cropped bitmap is kept in a field so that onDestroy recycles it. A null
					// result only shows a toast, and the page closes in either case.
					resultBitmap = mCropImageView.getCroppedBitmap();
					if (resultBitmap != null)
					{
						Constant.EADER_CROP_SUCCESS = true;
						ViewObserver.getInstance().notifyObserver(6, resultBitmap);
					}
					else
					{
						ToastUtil.show(context, R.string.crop_img_crop_failure);
					}
					finish();
					break;

				default:
					break;
			}
			System.gc();
			return true;
		}
	}

	@Override
	public void updatePush(final int pushType, final Object data)
	{
		// Same dispatch as the other pages: types 103 and 102 go to the admin expiry helper, types
		// 105 and 104 go to the auth helper, and the dialog types cast data to TempAtteExpiredMsg.
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack()
		{

			@Override
			public void Update()
			{
				// 临时授权
				if (pushType == 103)
				{
					AttentionDeviceExpireService_Admin.showToast(context, data);
				}
				else if (pushType == 102)
				{
					AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
				}
				else if (pushType == 105)
				{
					AttentionDeviceExpireService_Auth.showToast(context, data);
				}
				else if (pushType == 104)
				{
					AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
				}
			}

			@Override
			public void Get()
			{

			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj)
	{

	}

}
