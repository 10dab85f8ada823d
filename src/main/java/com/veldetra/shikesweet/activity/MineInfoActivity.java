/*
 * Shows the logged-in user's profile (name, account, user type and a round avatar) with a
 * two-entry menu for changing the password and switching account. Each time the screen resumes, it
 * checks the login state, reloads the user from SPService and rebuilds the menu views. Changing
 * the avatar goes through a source dialog, then the camera (request 1000) or a gallery pick
 * (request 1001), then CropActivity. A bitmap later delivered through ViewObserver tag 6 is saved,
 * uploaded and, on success, stored on a worker thread, which posts handler message 1. Logout
 * clears the session on a worker thread and restarts DDClientService, then message 0 notifies
 * observers and opens LoginActivity. Push types 102 to 105 are routed through HandleUtil to the
 * admin or auth expiry services.
 */
package com.veldetra.shikesweet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.db.service.DBService;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.other.RespHeaderAddress;
import com.veldetra.shikesweet.model.MenuMode;
import com.veldetra.shikesweet.model.UserInfo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.DDClientService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.materialdialoglibrary2.simplelist.MaterialSimpleListAdapter;
import com.veldetra.shikesweet.view.materialdialoglibrary2.simplelist.MaterialSimpleListItem;
import com.veldetra.utils.FileUtil;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.QrAppUtil;
import com.veldetra.utils.ToastUtil;
import com.veldetra.utils.UriUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 个人信息界面
 */
public class MineInfoActivity extends BaseActivity implements ViewObserver.IViewObserver,PushObserver.IPushObserver {
	@ViewInject(R.id.mToolbar) 
	private Toolbar mToolbar;
	@ViewInject(R.id.tv_userName)
	private TextView tv_userName;
	@ViewInject(R.id.tv_account)
	private TextView tv_account;	
	@ViewInject(R.id.iv_header)
	private ImageView iv_header;
	@ViewInject(R.id.tv_type)
	private TextView tv_type;
	@ViewInject(R.id.menu_root_layout)
	private LinearLayout menu_root_layout;
	
	/**
	 * Index 0 is the camera label and index 1 the album label, matching the `which` values tested
	 * in showSelectorDialog; initViews fills both.
	 */
	private String[] head_types = new String[2];
	/**
	 * Set in doTakePhoto and read back in onActivityResult for request 1000, so it must still hold
	 * the name given to the camera when the result arrives.
	 */
	private String mFileName;
	/** 待保存并上传的头像图片 */
	private Bitmap bitmap;
	/**
	 * Null until fillValue runs; uploadHeader, logout and handler message 1 read it directly, so
	 * they rely on a successful fillValue first.
	 */
	private UserInfo userInfo = null;
	private List<MenuMode> menus = new ArrayList<>();
	
	@Override
	protected void init() {
		GlobalUtil.setStatusBarTranslucent(context);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_mine_info;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Registration here is paired with removeObserver in onDestroy, so callbacks reach only a
		// live instance.
		ViewObserver.getInstance().addObserver(this);
		PushObserver.getInstance().addObserver(this);
		mToolbar.setTitle(GlobalUtil.getString(context, R.string.user_page_title));
		mToolbar.setBackgroundColor(GlobalUtil.getColor(context,R.color.theme_color));
		mToolbar.setTitleTextColor(GlobalUtil.getColor(context, R.color.white));
		this.setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		
		head_types[0] = GlobalUtil.getString(context, R.string.user_head_select_type_camera);
		head_types[1] = GlobalUtil.getString(context, R.string.user_head_select_type_album);
	}
	
	/**
	 * Reads the stored user; if none is stored it shows a toast and closes. User type 0 is an
	 * average user, 1 is an admin, and any other value shows as unknown.
	 */
	private void fillValue(){
		userInfo = SPService.getUserInfo(context);
		if (userInfo == null) {
			ToastUtil.show(context, R.string.data_init_fail);
			finish();
		}else {
			tv_userName.setText(GlobalUtil.getValidString(userInfo.getName(),false));
			tv_account.setText(GlobalUtil.getValidString(userInfo.getAccount()));
			
			if (userInfo.getUserType() == 0) {
				tv_type.setText(GlobalUtil.getString(context, R.string.user_type_average_user));
			}else if(userInfo.getUserType() == 1){
				tv_type.setText(GlobalUtil.getString(context, R.string.user_type_admin));
			}else {
				tv_type.setText(GlobalUtil.getString(context, R.string.user_user_type_unknown));
			}
			
			// One-shot flag: when set, the avatar is not reloaded from its URL on this pass and
			// the flag is cleared, so the next resume loads it again.
			if (Constant.EADER_CROP_SUCCESS) {
				Constant.EADER_CROP_SUCCESS = false;
			}else {
				if (userInfo.getHeadUrl() != null && !userInfo.getHeadUrl().isEmpty()) {
					// Glide loads the URL as a center-cropped bitmap with the default image as
					// placeholder and error, and setResource wraps the result in a circular
					// RoundedBitmapDrawable.
					Glide.with(context.getApplicationContext()).load(userInfo.getHeadUrl()).asBitmap().centerCrop()
					.error(R.drawable.header_default).placeholder(R.drawable.header_default).into(new BitmapImageViewTarget(iv_header) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							iv_header.setImageDrawable(circularBitmapDrawable);
						}
					});
				}else {
					iv_header.setImageResource(R.drawable.header_default);
				}
			}
			
			initMenusData();
		}
	}
	
	/**
	 * Clears and rebuilds the list on every call, so repeated resumes replace the two entries
	 * instead of adding more.
	 */
	private void initMenusData(){
		
		if (menus == null) {
			menus = new ArrayList<>();
		}
		menus.clear();
		
		MenuMode changePasswordMenu = new MenuMode();
		changePasswordMenu.setName(GlobalUtil.getString(context, R.string.user_change_password));
		changePasswordMenu.setIcon(R.drawable.ic_visibility_off_grey600_24dp);
		changePasswordMenu.setIconColor(R.color.bg_color_half_armed);
		// A non-null intent makes the entry show an arrow and open that activity when clicked.
		changePasswordMenu.setIntent(new Intent(context, ChangePasswordActivity.class));
		changePasswordMenu.setDivider(false);
		changePasswordMenu.setTopDivider(true);
		changePasswordMenu.setShowRedDot(false);
		menus.add(changePasswordMenu);
		
		MenuMode switchAccountMenu = new MenuMode();
		switchAccountMenu.setName(GlobalUtil.getString(context, R.string.user_switch_account));
		switchAccountMenu.setIcon(R.drawable.ic_group_grey600_24dp);
		switchAccountMenu.setIconColor(R.color.bg_color_disalarm);
		// A null intent hides the arrow; the click handler finds this entry by its label and opens
		// the logout dialog.
		switchAccountMenu.setIntent(null);
		switchAccountMenu.setDivider(true);
		switchAccountMenu.setTopDivider(false);
		switchAccountMenu.setShowRedDot(false);
		menus.add(switchAccountMenu);
		
		createMenuViews();
	}
	
	private void createMenuViews(){
		// Removing the old rows first keeps the layout in step with the list when fillValue runs
		// again on resume.
		menu_root_layout.removeAllViews();
		for (int i = 0; i < menus.size(); i++) {
			final MenuMode menuData = menus.get(i);
			View menuView = View.inflate(context, R.layout.item_menu_view, null);
			RelativeLayout btn_enter = (RelativeLayout) menuView.findViewById(R.id.btn_enter);
			TextView name = (TextView) menuView.findViewById(R.id.name);
			TextView tv_new = (TextView) menuView.findViewById(R.id.tv_new);
			ImageView icon = (ImageView) menuView.findViewById(R.id.icon);
			View top_line = (View) menuView.findViewById(R.id.top_line);
			View center_divider = (View) menuView.findViewById(R.id.center_divider);
			ImageView arrows = (ImageView) menuView.findViewById(R.id.arrows);
			LinearLayout bottom_divider = (LinearLayout) menuView.findViewById(R.id.bottom_divider);
			
			if (menuData.getIntent() != null) {
				arrows.setVisibility(View.VISIBLE);
			}else {
				arrows.setVisibility(View.GONE);
			}
			
			name.setText(menuData.getName());
			icon.setImageResource(menuData.getIcon());
			
			// An icon color of -1 means none was set, so the icon is tinted md_grey_500 instead.
			if (menuData.getIconColor() != -1) {
				icon.setColorFilter(GlobalUtil.getColor(context, menuData.getIconColor()));
			}else {
				icon.setColorFilter(GlobalUtil.getColor(context, R.color.md_grey_500));
			}
			
			if (menuData.isTopDivider()) {
				top_line.setVisibility(View.VISIBLE);
			}else {
				top_line.setVisibility(View.GONE);
			}
			
			// When true, the full bottom divider replaces the center divider; the switch-account
			// entry, last in the list, uses this.
			if (menuData.isDivider()) {
				center_divider.setVisibility(View.GONE);
				bottom_divider.setVisibility(View.VISIBLE);
			}else {
				bottom_divider.setVisibility(View.GONE);
				center_divider.setVisibility(View.VISIBLE);
			}
			
			if (menuData.isShowRedDot()) {
				tv_new.setVisibility(View.VISIBLE);
			}else {
				tv_new.setVisibility(View.GONE);
			}
			
			btn_enter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dispatch compares the shown name with the switch-account string, so that
					// entry is matched by its label, not by its position.
					if (GlobalUtil.getString(context, R.string.user_switch_account).equals(menuData.getName())) {
						showLogoutDialog();
					}else if (menuData.getIntent() != null) {
						context.startActivity(menuData.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				}
			});
			
			menu_root_layout.addView(menuView);
		}
	}
	
	/**
	 * Refilling on every resume refreshes the page after returning from password change or
	 * cropping; a logged-out state closes the screen, which also happens after logout once
	 * LoginActivity returns here.
	 */
	@Override
	protected void onResume() {
		super.onResume();		
		if (SPService.isLoginSuccess(context)) {
			fillValue();
		}else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();	
	}
	
	@Override
	protected void onDestroy() {
		// Teardown unregisters observers, closes dialogs tracked by DialogManager, recycles any
		// pending avatar bitmap and deletes the camera temp folder. It also drops queued handler
		// messages, so a late message 0 or 1 from a worker thread is not handled after
		// destruction.
		ViewObserver.getInstance().removeObserver(this);
		PushObserver.getInstance().removeObserver(this);
		DialogManager.getInstance().closeAll();
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = null;
		}
		FileUtil.deleteFolderFile(Constant.HEADER_TEMP_SAVE_PATH, true);
		mHandler.removeCallbacksAndMessages(null);
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * 弹出头像来源选择对话框
	 */
	private void showSelectorDialog(){
		  
		  MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(context);
	        adapter.add(new MaterialSimpleListItem.Builder(MineInfoActivity.this)
	                .content(head_types[0])
	                .icon(R.drawable.ic_camera_alt_black_48dp)
	                .iconColor(R.color.bg_color_disalarm)
	                .build());
	        adapter.add(new MaterialSimpleListItem.Builder(MineInfoActivity.this)
	                .content(head_types[1])
	                .icon(R.drawable.ic_collections_grey600_36dp)
	                .iconColor(R.color.bg_color_half_armed)
	                .build());	        
	        MaterialDialog dialog = new MaterialDialog.Builder(this)
	        .title(R.string.user_dialog_title_head_selector)
	        .positiveText(R.string.cancel)
	        .adapter(adapter, new MaterialDialog.ListCallback() {
	            @Override
	            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
	             		// Position 0 starts the camera; position 1 opens the system picker for
	             		// external images with request code 1001.
	             		if (which == 0) {
	             			doTakePhoto();
						}else if (which == 1) {	
							startActivityForResult(new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),1001);
						}  
	             		// The dialog is dismissed and also removed from DialogManager, which added
	             		// it right after show, so it is no longer tracked.
	             		dialog.dismiss();
	             		DialogManager.getInstance().remove(dialog);
	            }
	        }).show();
	        DialogManager.getInstance().add(dialog);
	}
	
	/** 调用系统相机获取照片*/
	private void doTakePhoto(){
		 // Runs only when external storage is mounted; otherwise a toast reports the missing card.
		 if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	        	try {
	        		// The name is the current time formatted as yyyyMMdd_hhmmss plus ".jpg"; hh is
	        		// the 12-hour clock.
	        		mFileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
	        		File dir = new File(Constant.HEADER_TEMP_SAVE_PATH); 
	        		if (!dir.exists()) {
						dir.mkdirs();
					}
	        		
	            	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	            	File f = new File(dir,mFileName);
	            	Uri u = Uri.fromFile(f);	         	
	            	intent.putExtra("orientation", 0);
	            	// EXTRA_OUTPUT asks the camera to write the full image to this file URI in the
	            	// temp folder rather than return it in the result intent.
	            	intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
	            	context.startActivityForResult(intent, 1000);	            
	        	}catch (Exception e) {
					ToastUtil.show(context, R.string.not_found_storage_directory);
				}
	        }else{
	        	ToastUtil.show(context, R.string.not_found_sd);
	        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled capture or pick, are ignored.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1000:	
				// Rebuilds the path by plain concatenation, so it matches the file doTakePhoto
				// created with new File(dir, mFileName) only when HEADER_TEMP_SAVE_PATH ends with
				// a separator.
				File f = new File(Constant.HEADER_TEMP_SAVE_PATH + mFileName);	
				try {
					// insertImage copies the photo into the media store and returns a content URI
					// string, which is turned back into a file path for CropActivity under
					// CROP_PATH_KEY; any exception on the way shows the read-failed toast.
					Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null));
					Intent intent = new Intent(context, CropActivity.class);
             		intent.putExtra("CROP_PATH_KEY",UriUtil.uriToPath(context, uri));
    				context.startActivity(intent);
				}catch (Exception e) {
					ToastUtil.show(context, R.string.user_images_read_failed);
				}				
				
				break;
			case 1001:
				// For a gallery pick, the returned content URI is converted to a path; a null
				// result intent shows the read-failed toast.
				if (data != null) {
					Uri uri = data.getData();
					String u = UriUtil.uriToPath(context, uri);
					Intent intent = new Intent(context, CropActivity.class);
					intent.putExtra("CROP_PATH_KEY", GlobalUtil.getValidString(u, false));
					startActivity(intent);
				}else {
					ToastUtil.show(context, R.string.user_images_read_failed);
				}
				break;
			default:
				break;
			}
		}
      System.gc();
	}
	
	/**上传头像到服务器*/
	private void uploadHeader(){
		File file = new File(Constant.HEADER_SAVE_PATH + userInfo.getAccount() + ".jpg");
		try {
			HttpUtils.getInstance(context.getApplicationContext()).uploadHeader(file, new LiteHttpListener<RespHeaderAddress>(context,RespHeaderAddress.class) {
				@Override
				public void onResult(final RespHeaderAddress headerAddress, String resultInfo) {
					// Success needs error code 3000 and a non-empty path; any other response
					// changes nothing here.
					if (headerAddress.getErrCode() == 3000 && headerAddress.getPath() != null && !headerAddress.getPath().isEmpty()) {
						// On a worker thread, the new URL (HEADER_DOWNLOAD_ADDRESS plus the
						// trimmed path) is stored, the user is re-read, and login params are saved
						// to the database. Handler message 1 then refreshes the avatar on the
						// handler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								userInfo.setHeadUrl(Constant.HEADER_DOWNLOAD_ADDRESS + headerAddress.getPath().trim());
								SPService.setUserInfo(context,userInfo);
								userInfo = SPService.getUserInfo(context);
								DBService.getInstance(context.getApplicationContext()).saveLoginParams(new SaveAccountDB(GlobalUtil.getValidString(userInfo.getHeadUrl()),
									userInfo.getAccount(),userInfo.getPassword(),true,true,true));
								mHandler.sendMessage(mHandler.obtainMessage(1));
							}
						}).start();
					}
				}
			});
		}catch (FileNotFoundException e) {
			e.printStackTrace();
			// Reached when the saved avatar file cannot be opened for upload.
			ToastUtil.show(context, R.string.user_head_portrait_uploaded_failed);
		}
	}
	
	@OnClick({R.id.iv_header,R.id.rl_updateHeader})
	public void onClick(View v){
		switch (v.getId()) {
		// The avatar viewer gets the current URL, or an empty string when no user is loaded.
		case R.id.iv_header:
			Intent intent = new Intent(context, ImagesBrowserActivity.class);
			intent.putExtra("IMAGES_URL", userInfo != null ? GlobalUtil.getValidString(userInfo.getHeadUrl()) : "");
			startActivity(intent);
			break;
		case R.id.rl_updateHeader:
			showSelectorDialog();
			break;

		default:
			break;
		}
	}
	
	/**显示退出提示对话框*/
	private void showLogoutDialog(){
		MaterialDialog dialog = new MaterialDialog.Builder(context)
		.title(R.string.user_dialog_title_switch_account)
		.content(R.string.user_dialog_content_switch_account)
		.positiveText(R.string.positive)
	    .negativeText(R.string.cancel)
	    .onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				logout();
			}
		}).show();
		DialogManager.getInstance().add(dialog);
	}
	
	/**退出当前账号*/
	private void logout(){
		// A non-cancelable progress dialog covers the logout until handler message 0 dismisses it.
		mProgressDialog.showProgressDialog(context,GlobalUtil.getString(context, R.string.account_log_out),false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Red-dot state is cleared and login is marked false before the account record is
				// saved. The record matches the one written after an upload except that its fifth
				// argument is false.
				Constant.isShowRedDot = false;
				Constant.redDotMaps.clear();
				SPService.setLoginSuccess(context,false);
				DBService.getInstance(context.getApplicationContext()).saveLoginParams(new SaveAccountDB(GlobalUtil.getValidString(userInfo.getHeadUrl()),
				userInfo.getAccount(),userInfo.getPassword(),true,false,true));
				// Notifications 1 and 3 are cancelled only when DDClientService has created its
				// notification manager.
				if (DDClientService.notificationManager != null) {
					DDClientService.notificationManager.cancel(1);
					DDClientService.notificationManager.cancel(3);
				}
				// Stored user and access token are cleared so a later onResume sees no session.
				SPService.setUserInfo(context, null);
				((MyApplication)context.getApplicationContext()).resetBackgroundStatus();
				SPService.setAccessToken(context, null);
				// The push service is stopped and then started again, and serviceIsRunning is set
				// true only after the new start call.
				Constant.isRestartService = false;
				Constant.serviceIsRunning = false;
				QrAppUtil.stopRunningService(context, DDClientService.class.getName());
				Intent intent = new Intent(context,DDClientService.class);
				context.startService(intent);
				Constant.serviceIsRunning = true;
				// Message 0 hands the observer notifications and the start of LoginActivity to
				// onHandleMessage.
				mHandler.sendMessage(mHandler.obtainMessage(0));
			}
		}).start();
	}
	
	@Override
	public void updateView(int tag, Object params) {
		if (tag == 6) {
			bitmap = (Bitmap) params;
			if (bitmap != null) {
				// Posting to iv_header defers saving and uploading to the view's message queue;
				// without a loaded user nothing is saved and the upload-failed toast is shown.
				iv_header.post(new Runnable() {
					@Override
					public void run() {
						if (userInfo != null) {
							FileUtil.saveBitmapToSD(bitmap, Constant.HEADER_SAVE_PATH, userInfo.getAccount());
							uploadHeader();
						}else {
							ToastUtil.show(context, R.string.user_head_portrait_uploaded_failed);
						}
					}
				});
			}else {
				iv_header.setImageResource(R.drawable.header_default);
				ToastUtil.show(context, R.string.user_head_portrait_read_failed);
			}
		}
	}
	
	@Override
	public void updatePush(final int pushType,final  Object data) {
		// The reaction runs as a HandleItem through HandleUtil. Types 102 and 103 go to the admin
		// service and 104 and 105 to the auth service. 102 and 104 show a reminder dialog and need
		// data to be a TempAtteExpiredMsg, while 103 and 105 show a toast. Any other type does
		// nothing.
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {
			@Override
			public void Update() {
				if (pushType == 103) {
					AttentionDeviceExpireService_Admin.showToast(context, data);
				}else if (pushType == 102) {
					AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
				}else if (pushType == 105) {
					AttentionDeviceExpireService_Auth.showToast(context, data);
				}else if (pushType == 104) {
					AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
				}
			}
			@Override
			public void Get() {
				
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}
	
	@Override
	public void onHandleMessage(int what, int arg1, int arg2, Object obj) {
		super.onHandleMessage(what, arg1, arg2, obj);
		switch (what) {
		// After logout: observers get tags 10 and 2, the progress dialog closes, and LoginActivity
		// opens in normal mode; this activity stays until its next resume finds the logged-out
		// state.
		case 0:
			ViewObserver.getInstance().notifyObserver(10, null);
			ViewObserver.getInstance().notifyObserver(2, null);
			mProgressDialog.dismiss();
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("ENTER_LOGIN_KEY", "LOGIN_NARMAL");
			startActivity(intent);
			break;
		// After a successful upload, the avatar is reloaded from the new URL with the same
		// circular Glide setup as fillValue, a success toast is shown, and observers get tag 9.
		case 1:
			if (userInfo.getHeadUrl() != null && !userInfo.getHeadUrl().isEmpty()) {
				Glide.with(context.getApplicationContext()).load(userInfo.getHeadUrl()).asBitmap().centerCrop()
				.error(R.drawable.header_default).placeholder(R.drawable.header_default).into(new BitmapImageViewTarget(iv_header) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						iv_header.setImageDrawable(circularBitmapDrawable);
					}
				});
			}
			ToastUtil.show(context, R.string.user_head_portrait_uploaded_successfully);
			ViewObserver.getInstance().notifyObserver(9, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	
	}	
}
