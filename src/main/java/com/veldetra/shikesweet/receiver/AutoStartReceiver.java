/*
 * Re-logs in after the device boots, using the saved account that is flagged as both latest and
 * auto-login, and only when no activity is open, the guide flag is off and a host address and port
 * are stored. Control runs from onReceive to getLatelyData, which reads saved accounts on a worker
 * thread, then to login, which builds the request and makes the HTTP call. On success,
 * saveAccountInfo runs on a second thread to store the token, user info, video server IP and a
 * refreshed account record, then calls registPushClient to start the push service. On HTTP failure
 * the stored login flag, token and user info are cleared.
 */
package com.veldetra.shikesweet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.db.service.DBService;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.other.LoginPameraVo;
import com.veldetra.shikesweet.http.protocol.other.LoginResultVo;
import com.veldetra.shikesweet.model.UserInfo;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.DDClientService;
import com.veldetra.shikesweet.service.push.PushVer;
import com.veldetra.utils.EncryptionUtil;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.QrAppUtil;
import com.veldetra.utils.QrMd5;
import com.veldetra.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 开机自动登录
 */
public class AutoStartReceiver extends BroadcastReceiver {
	/**
	 * Set on each onReceive call and read later by the worker threads and HTTP callbacks, which
	 * mostly use its application context.
	 */
	private Context context = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		
		// Any other action delivered to this receiver is ignored.
		if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			getLatelyData();
		}
		
	}
	
	/**
	 * 获取最近一次登录成功的数据
	 */
	private void getLatelyData() {
		//获取SP中的主机地址并判断
		String ip = (String)SPUtil.getParam(context, "host_config", "hostAddress", "");
		// Both values default to the empty string, so a missing setting fails the trim().isEmpty()
		// checks below and auto-login is skipped.
		String port = (String)SPUtil.getParam(context, "host_config", "hostPort", "");
		//如果没有在打开的Activity、新引导功能未打开且主机地址和端口有效的情况下可以自动登录
		if (MyApplication.getActivityListSize() == 0 && !SPService.getGuideTag(context.getApplicationContext()) && !ip.trim().isEmpty() && !port.trim().isEmpty()) {
			//启动登录线程
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					//从数据库取出登录数据并判断数据是否为空
					List<SaveAccountDB> saveAccountDBs = new ArrayList<SaveAccountDB>();
					saveAccountDBs.clear();
					// The database read runs on this worker thread, not on the thread that
					// delivered the broadcast.
					saveAccountDBs.addAll(DBService.getInstance(context.getApplicationContext()).getLoginParamsList());
					if(saveAccountDBs == null || saveAccountDBs.isEmpty()) {
						return;
					}
					//提取最后一次登录数据
					for (SaveAccountDB db : saveAccountDBs) {
						// Only the first record flagged as both latest and auto-login is used. The
						// break below ends the loop after that record even when its credentials
						// are blank or the network is down, so later records are never tried.
						if (!db.isLately() || !db.isAutoLogin()) {
							continue;
						}
						//判断账号和密码是否有效
						if(!(db.getAccount() == null || db.getAccount().trim().isEmpty() || 
								db.getPassword() == null || db.getPassword().trim().isEmpty()) && 
								QrAppUtil.isNetworkAvailable(context)) {
							//登录
							login(db);
						}
						break;
					}
				}
			}).start();
		}
	}
	
	/**
	 * 登陆
	 */
	private void login(final SaveAccountDB db) {
		LoginPameraVo loginPameraVo = new LoginPameraVo();
		// The current time in milliseconds is appended to the stored app key, so each request
		// carries a different value.
		loginPameraVo.setAppKey(SPService.getAppKey(context.getApplicationContext()) + System.currentTimeMillis());
		loginPameraVo.setAccount(db.getAccount());
		// The server receives the MD5 digest of the stored password, not the stored value itself.
		loginPameraVo.setPassword(QrMd5.MD5(db.getPassword()));
		loginPameraVo.setVerifyCode(null);
		PushVer pushVer = new PushVer();
		pushVer.setAppType(2);
		pushVer.setAlarmVer(1);
		pushVer.setArmStateVer(1);
		pushVer.setDevStateVer(1);
		loginPameraVo.setPushVer(pushVer);
		HttpUtils.getInstance(context.getApplicationContext()).userLogin(context.getApplicationContext(), loginPameraVo, new LiteHttpListener<LoginResultVo>(context, LoginResultVo.class, false) {
			
			@Override
			public void onResult(LoginResultVo loginResultVo, String resultInfo) {
				// Only error code 3000 leads to saving; any other code that reaches onResult
				// leaves stored state unchanged.
				if(loginResultVo.getErrCode() == 3000) {
					//登录成功后更新账号信息和Tocken
					saveAccountInfo(loginResultVo, db);
				}
			}
		
			@Override
			public void onFail(int code, String msg) {
				//登录失败，给全局的登录状态标记赋值
				SPService.setLoginSuccess(context.getApplicationContext(), false);
				Constant.isRestartService = false;
				SPService.setAccessToken(context.getApplicationContext(), null);
				SPService.setUserInfo(context.getApplicationContext(), null);
			}
		});
	}
	
	/**
	 * 保存账号信息
	 */
	private void saveAccountInfo(final LoginResultVo loginResultVo, final SaveAccountDB db) {
		//更新之前登录信息保存子线程
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//更新后台通信访问凭证
				Constant.accessToken = loginResultVo.getAccessToken();
				SPService.setAccessToken(context.getApplicationContext(), loginResultVo.getAccessToken());
				//设置当前登录成功的标记（全局变量）为true
				// Set after the token, so a run-status report that sees the log-in sends the new token.
				SPService.setLoginSuccess(context.getApplicationContext(), true);
				//更新视频流服务器IP到SP
				SPUtil.setParam(context,
						"constant_params",
						"videoServerIp", 
						loginResultVo.getVideoServerIp() != null ? 
								loginResultVo.getVideoServerIp() : Constant.HTTP_IP_ADDRESS);
				//更新登录信息到SP
				UserInfo userInfo = new UserInfo();
				// The head URL is the download prefix joined to the trimmed path, or an empty
				// string when the server sends no path.
				userInfo.setHeadUrl(
						loginResultVo.getHeadSculPath() != null ?
							Constant.HEADER_DOWNLOAD_ADDRESS + loginResultVo.getHeadSculPath().trim() : "");
				userInfo.setAccount(db.getAccount());
				userInfo.setPassword(db.getPassword());
				userInfo.setName(GlobalUtil.getValidString(loginResultVo.getRealname(), false));
				userInfo.setUserType(loginResultVo.getUserType());
				// User info is stored before push registration, and the token passed to
				// registPushClient is read back from preferences, so it is the one written above.
				SPService.setUserInfo(context.getApplicationContext(), userInfo);
				//注册推送客户端
				registPushClient(SPService.getAccessToken(context.getApplicationContext()));
				//更新数据库数据
				SaveAccountDB saveAccountDB = new SaveAccountDB();
				// A new record is saved, marked latest and auto-login, and only the remember flag
				// is kept from the old record. Account and password are passed through
				// EncryptionUtil.decrypt before saving.
				saveAccountDB.setHeadUrl(GlobalUtil.getValidString(userInfo.getHeadUrl()));
				saveAccountDB.setAccount(EncryptionUtil.decrypt(userInfo.getAccount()));
				saveAccountDB.setPassword(EncryptionUtil.decrypt(userInfo.getPassword()));
				saveAccountDB.setRemember(db.isRemember());
				saveAccountDB.setAutoLogin(true);
				saveAccountDB.setLately(true);
				DBService.getInstance(context.getApplicationContext()).saveLoginParams(saveAccountDB);
			}
		}).start();
	}
	
	/**
	 * 注册推送客户端（重连）
	 */
	private void registPushClient(String accessToken) {
		// The service is started twice: once with a plain intent, then with cmdKey "startClient"
		// and the token under accessTokenKey.
		Intent intent = new Intent(context, DDClientService.class);
		context.startService(intent);
		
		Intent it = new Intent(context, DDClientService.class);
		it.putExtra("cmdKey", "startClient");
		it.putExtra("accessTokenKey", accessToken);
		context.startService(it);
		
		//开启推送服务后把服务运行标记赋值为true
		Constant.isRestartService = true;
		// Both static flags are set as soon as the start requests are sent, without waiting for
		// the service to confirm it is running.
		Constant.serviceIsRunning = true;
	}
}
