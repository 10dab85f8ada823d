/*
 * Shows and edits the network settings of the selected device: two server addresses, two ports,
 * and a connection method that is an index into items_1. Each onResume picks which rows are
 * enabled and whether the save button shows, based on the device type. It then loads the settings
 * with getNetCfg. Taps on rows open input or selector dialogs, and these write only to the
 * on-screen text and the type field. setNetCfg sends that text to the server and closes the screen
 * on code 3000. The netCfgModel snapshot taken after a load lets goBack, used by both the toolbar
 * arrow and the back key, tell whether anything changed and offer to save. Pushes are handled as
 * in the other programme screens, and type-4 results 20 and 21 also trigger a reload.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.gsm.ReqSetNetCfg;
import com.veldetra.shikesweet.http.protocol.gsm.RespGetNetCfg;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.programme.model.NetCfgModel;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.UpgradeService;
import com.veldetra.shikesweet.service.push.protocol.DevSetResultMsg;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.github.clans.fab.FloatingActionButton;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.KeyBoardUtil;
import com.veldetra.utils.QrStrUtil;
import com.veldetra.utils.ToastUtil;

/**
 * 联网方式
 */
public class ProgrammeActivity8 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PushObserver.IPushObserver {

	@ViewInject(R.id.mToolbar)
	private Toolbar mToolbar;
	@ViewInject(R.id.ll_1)
	private LinearLayout ll_1;
	@ViewInject(R.id.ll_2)
	private LinearLayout ll_2;
	@ViewInject(R.id.ll_3)
	private LinearLayout ll_3;
	@ViewInject(R.id.ll_4)
	private LinearLayout ll_4;
	@ViewInject(R.id.ll_5)
	private LinearLayout ll_5;
	@ViewInject(R.id.ll_ip2)
	private LinearLayout ll_ip2;
	@ViewInject(R.id.tv_ip1)
	private TextView tv_ip1;
	@ViewInject(R.id.tv_port1)
	private TextView tv_port1;
	@ViewInject(R.id.tv_ip2)
	private TextView tv_ip2;
	@ViewInject(R.id.tv_port2)
	private TextView tv_port2;
	@ViewInject(R.id.tv_5)
	private TextView tv_5;
	@ViewInject(R.id.mSwipeRefreshLayout)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	@ViewInject(R.id.fab1)
	private FloatingActionButton fab1;

	/**
	 * The list position is the connection-method code that is sent and received: 0 is "GPRS+GSM",
	 * 1 is "GPRS".
	 */
	private static final String[] items_1 = { "GPRS+GSM", "GPRS" };

	/**
	 * Read in onResume without a null check. onResume relies on initViews having found a device.
	 */
	private DeviceVo deviceVo;

	/**
	 * The baseline that goBack compares against. It stays null until the first getNetCfg finishes.
	 */
	private NetCfgModel netCfgModel;
	/**
	 * The index of the current connection method. It is set by a successful load or by the
	 * selector dialog, and setNetCfg sends it.
	 */
	private int type;

	@Override
	protected void init() {
		GlobalUtil.setStatusBarTranslucent(context);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_programme8;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Paired with removeObserver in onDestroy.
		PushObserver.getInstance().addObserver(this);

		//标题栏
		mToolbar.setTitle(GlobalUtil.setProgrammeTitle(context));
		mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
		mToolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		//顶部toolbar回退按钮监听
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		// When no device is selected, the refresh listener below is never attached.
		deviceVo = GlobalUtil.getSelectedDeviceVo(context);
		if (deviceVo==null) {
			ToastUtil.show(context, R.string.data_init_fail);
			finish();
		} else {
			// A pull-to-refresh calls onRefresh, which reloads without the progress dialog.
			mSwipeRefreshLayout.setOnRefreshListener(this);
			mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the defaults on every resume, because the branches below only hide the second
		// server or show the button.
		ll_ip2.setVisibility(View.VISIBLE);
		fab1.setVisibility(View.GONE);
		// C, G and W types disable the four address and port rows and keep the save button hidden,
		// and G also hides the second server. Every other type gets the animated save button. The
		// method row stays enabled in every case.
		if ("SK9120C".equals(deviceVo.getDeviceType())) {
			ll_1.setEnabled(false);
			ll_2.setEnabled(false);
			ll_3.setEnabled(false);
			ll_4.setEnabled(false);
		}else if ("SK9120G".equals(deviceVo.getDeviceType())) {
			ll_ip2.setVisibility(View.GONE);
			ll_1.setEnabled(false);
			ll_2.setEnabled(false);
			ll_3.setEnabled(false);
			ll_4.setEnabled(false);
		}else if ("SK9120W".equals(deviceVo.getDeviceType())) {
			ll_1.setEnabled(false);
			ll_2.setEnabled(false);
			ll_3.setEnabled(false);
			ll_4.setEnabled(false);
		}else {
			fab1.setVisibility(View.VISIBLE);
			GlobalUtil.setFABAnimation(fab1);
		}

		// Reloads on every resume, so a return from another screen replaces any unsaved edits.
		getNetCfg(true);
	}

	@Override
	protected void onDestroy() {
		PushObserver.getInstance().removeObserver(this);
		DialogManager.getInstance().closeAll();
		super.onDestroy();
	}

	/**
	 * 获得网络配置信息
	 */
	private void getNetCfg(boolean isShowProgress) {
		//设置fab按钮不可被点击
		fab1.setEnabled(false);
		//发送请求
		HttpUtils.getInstance(context.getApplicationContext()).getNetCfg(deviceVo != null ? deviceVo.getSn():"",
			new LiteHttpListener<RespGetNetCfg>(context, RespGetNetCfg.class, isShowProgress) {
			// A flag for this request only. It lets onFinish tell a successful load from a failed
			// one.
			private boolean loaded;

			@Override
			public void onResult(RespGetNetCfg t, String resultInfo) {
				//发送成功，返回码为 3000
				if (t.getErrCode() == 3000) {
					loaded = true;
					//得到网络连接方式，超出范围时取第一项
					type = (t.getWay() > items_1.length - 1) ? 0 : t.getWay();
					//设置界面数据
					tv_ip1.setText(QrStrUtil.parseEmpty(t.getIp1()));// 服务器1
					tv_ip2.setText(QrStrUtil.parseEmpty(t.getIp2()));// 服务器2
					// Ports arrive as numbers and are shown as decimal text. goBack and setNetCfg
					// later read that text back.
					tv_port1.setText("" + t.getPort1());// 端口1
					tv_port2.setText("" + t.getPort2());// 端口2
					// Example: a way of 2 is greater than 1, so type becomes 0 and "GPRS+GSM" is
					// shown.
					tv_5.setText(items_1[type]);
				}
			}

			@Override
			public void onFinish() {
				// Runs after onResult, so the snapshot below sees the text that has just been set.
				super.onFinish();
				// The snapshot is taken in onFinish after a successful load, or when there is none
				// yet. It copies the text now on screen, not the server reply. goBack compares
				// against it, so a failed reload keeps the earlier baseline.
				if (loaded || netCfgModel == null) {
					netCfgModel = new NetCfgModel();
					netCfgModel.setIp1(tv_ip1.getText().toString());
					netCfgModel.setIp2(tv_ip2.getText().toString());
					netCfgModel.setPort1(tv_port1.getText().toString());
					netCfgModel.setPort2(tv_port2.getText().toString());
					netCfgModel.setWay(tv_5.getText().toString());
				}
				// Stops the swipe spinner and turns the save button back on, whatever the outcome.
				GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
				fab1.setEnabled(true);
			}
		});
	}

	/**
	 * 设置网络配置信息
	 */
	private void setNetCfg() { 
		// Values are trimmed before sending. goBack compares untrimmed text.
		final String ip1 = tv_ip1.getText().toString().trim();
		String ip2 = tv_ip2.getText().toString().trim();
		String port1 = tv_port1.getText().toString().trim();
		String port2 = tv_port2.getText().toString().trim();
		//设置请求对象
		ReqSetNetCfg setNetCfg = new ReqSetNetCfg();
		setNetCfg.setSn(deviceVo != null ? deviceVo.getSn():"");
		setNetCfg.setIp1(ip1);
		setNetCfg.setIp2(ip2);
		// An empty port is sent as 0, for example when the first load failed and the field was
		// never filled.
		setNetCfg.setPort1(port1.length() == 0 ? 0 : Integer.parseInt(port1));
		setNetCfg.setPort2(port2.length() == 0 ? 0 : Integer.parseInt(port2));
		setNetCfg.setWay(type);

		// The screen stays open unless the reply code is 3000. A failed save from the
		// unsaved-changes dialog leaves the user on this screen.
		HttpUtils.getInstance(context.getApplicationContext()).setNetCfg(setNetCfg, 
			new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
			@Override
			public void onResult(RespBaseInfo t, String resultInfo) {
				//发送成功返回值是 3000
				if (t.getErrCode() == 3000) {
					ToastUtil.show(ProgrammeActivity8.this.context, R.string.send_success);
					finish();
				}
			}
		});
	}

	/**
	 * 显示修改服务器地址或端口的输入对话框
	 */
	private void showInputDialog(final int id) {
		// Stays empty if id is not 1 to 4, but onClick only passes 1 to 4.
		String content = "";
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		//设置标题，对话框内容，对话框类型以及对话框中字数范围长度
		if (id == 1) {
			// Ids 1 and 3 edit the server addresses as free text. Ids 2 and 4 edit the ports as
			// numbers.
			builder.title(R.string.network_dialog_title_ip1);
			builder.content(R.string.network_dialog_content_ip1);
			builder.inputType(InputType.TYPE_CLASS_TEXT);
			content = tv_ip1.getText().toString().trim();
			//输入字符长度0-20之间，超出时用错误颜色提示
			builder.inputRange(0, 20, GlobalUtil.getColor(context, R.color.error_color));
		} else if (id == 2) {
			builder.title(R.string.network_dialog_title_port1);
			builder.content(R.string.network_dialog_content_port1);
			builder.inputType(InputType.TYPE_CLASS_NUMBER);
			content = tv_port1.getText().toString().trim();
			//输入字符长度1-5之间，超出时用错误颜色提示
			builder.inputRange(1, 5, GlobalUtil.getColor(context, R.color.error_color));
		} else if (id == 3) {
			builder.title(R.string.network_dialog_title_ip2);
			builder.content(R.string.network_dialog_content_ip2);
			builder.inputType(InputType.TYPE_CLASS_TEXT);
			content = tv_ip2.getText().toString().trim();
			//输入字符长度0-20之间，超出时用错误颜色提示
			builder.inputRange(0, 20, GlobalUtil.getColor(context, R.color.error_color));
		} else if (id == 4) {
			builder.title(R.string.network_dialog_title_port2);
			builder.content(R.string.network_dialog_content_port2);
			builder.inputType(InputType.TYPE_CLASS_NUMBER);
			content = tv_port2.getText().toString().trim();
			//输入字符长度1-5之间，超出时用错误颜色提示
			builder.inputRange(1, 5, GlobalUtil.getColor(context, R.color.error_color));
		}
		// The input is pre-filled with the current text. The false argument means an empty entry
		// is not accepted.
		builder.positiveText(R.string.positive);
		//对话框的输入框
		builder.input("", content, false, new MaterialDialog.InputCallback() {

			@Override
			public void onInput(MaterialDialog dialog, CharSequence input) {
				// Only the on-screen text changes here. Nothing is sent until setNetCfg runs.
				if(id == 1){
					//设置文本框的内容
					tv_ip1.setText(input.toString().trim());
				}else if (id == 2) {
					// The length limit of 1 to 5 still allows values above 65535. For example,
					// 70000 fails the check below, shows a toast and leaves the old port in place.
					int num = Integer.parseInt(input.toString().trim());
					//端口范围0-65535
					if (num >= 0 && num <= 65535) {
						tv_port1.setText(input.toString().trim());
					} else {
						ToastUtil.show(context, R.string.please_enter_the_correct_port);
					}
				} else if (id == 3) {
					tv_ip2.setText(input.toString().trim());
				} else if (id == 4) {
					int num = Integer.parseInt(input.toString().trim());
					if (num >= 0 && num <= 65535) {
						tv_port2.setText(input.toString().trim());
					} else {
						ToastUtil.show(context, R.string.please_enter_the_correct_port);
					}
				}
				//隐藏键盘
				KeyBoardUtil.hideKeybord(dialog.getInputEditText());
			}
		});
		// Registered with DialogManager so that onDestroy closes it if it is still open.
		MaterialDialog dialog = builder.show();
		DialogManager.getInstance().add(dialog);
	}

	/**
	 * 显示可选择的网络连接方式的对话框
	 */
	private void showSelectorDialog() {
		//构建对话框
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		// The button labelled cancel only closes the list.
		builder.title(R.string.network_dialog_title_connection_method);
		builder.items(items_1);
		builder.positiveText(R.string.cancel);
		builder.itemsCallback(new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View view, int which,
					CharSequence text) {
				// The chosen position is the way code, so it is stored directly as type.
				type = which;
				tv_5.setText(items_1[type]);
			}
		});
		MaterialDialog dialog = builder.show();
		DialogManager.getInstance().add(dialog);
	}

	@Override
	public void onRefresh() {
		// The progress dialog is skipped because the swipe spinner already shows that loading is
		// in progress.
		getNetCfg(false);
	}

	@OnClick({ R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5,
		R.id.fab1 })
	public void onClick(View v) {
		// ll_1 to ll_4 map to dialog ids 1 to 4. The floating button saves straight away, with no
		// change check.
		switch (v.getId()) {
		case R.id.ll_1:
			showInputDialog(1);
			break;
		case R.id.ll_2:
			showInputDialog(2);
			break;
		case R.id.ll_3:
			showInputDialog(3);
			break;
		case R.id.ll_4:
			showInputDialog(4);
			break;
		case R.id.ll_5:
			showSelectorDialog();
			break;
		case R.id.fab1:
			setNetCfg();
			break;
		}
	}

	/**
	 * 判断配置信息是否改变，决定直接退出还是提示保存
	 */
	private void goBack() {
		// With no baseline yet, there is nothing to compare, so the screen closes without asking.
		if(netCfgModel==null){
			finish();
		}else{
			// The text is left untrimmed so it matches the snapshot, which was also copied as raw
			// screen text.
			String ip1 = tv_ip1.getText().toString();
			String ip2 = tv_ip2.getText().toString();
			String port1 = tv_port1.getText().toString();
			String port2 = tv_port2.getText().toString();
			String way = tv_5.getText().toString();
			//先判断配置信息是否改变，
			if(!ip1.equals(netCfgModel.getIp1())||!ip2.equals(netCfgModel.getIp2())||!port1.equals(netCfgModel.getPort1())
					||!port2.equals(netCfgModel.getPort2())||!way.equals(netCfgModel.getWay())){
				//已改变，弹出是否保存对话框
				showIsSaveDialog();
			}else{
				//没有改变，结束这个activity
				finish();
			}
		}
	}

	/**
	 * 询问是否保存配置
	 */
	private void showIsSaveDialog(){

		// Save sends the current settings, and the screen closes only if the server accepts them.
		// Abandon closes without sending.
		MaterialDialog dialog = new MaterialDialog.Builder(context)
		.title(R.string.remind)
		.content(R.string.change_save)
		.positiveText(R.string.save)
		.negativeText(R.string.abandon)
		.onPositive(new MaterialDialog.SingleButtonCallback() {

			@Override
			public void onClick(@NonNull MaterialDialog dialog,
					@NonNull DialogAction which) {
				//点击保存，发送配置信息请求
				setNetCfg();
			}
		})

		.onNegative(new MaterialDialog.SingleButtonCallback() {

			@Override
			public void onClick(@NonNull MaterialDialog dialog,
					@NonNull DialogAction which) {
				//点击放弃保存
				finish();
			}
		})
		.show();
		// Registered so that onDestroy closes it along with the other dialogs.
		DialogManager.getInstance().add(dialog);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		//判断手机键盘上 回退键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed and routed through the same change check as the toolbar
			// arrow.
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 接收到推送消息后更新界面
	 */
	@Override
	public void updatePush(final int pushType, final Object data) {

		// Handled through HandleUtil in the same way as the other programme screens.
		HandleItem handleItem = new HandleItem();
		handleItem.handleCallBack = new HandleItem.HandleCallBack() {
			@Override
			public void Update() {
				if (pushType == 4) {
					//设备设置结果为20或21时重新加载配置
					int tp = ((DevSetResultMsg) data).getResult();
					if (tp == 20 || tp == 21) {
						getNetCfg(true);
					}
					UpgradeService.getInstance().finishUI(context,context.getClass().getName(), deviceVo, data);
				} else if (pushType == 103) {
					// Types 102 to 105 carry a TempAtteExpiredMsg. Other types do nothing.
					AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) data);
				} else if (pushType == 102) {
					AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
				} else if (pushType == 105) {
					AttentionDeviceExpireService_Auth.exitOperate(context, (TempAtteExpiredMsg) data);
				} else if (pushType == 104) {
					AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
				}

			}

			// Left empty, so this item only does work through Update.
			@Override
			public void Get() {

			}
		};
		HandleUtil.getInstance(context).executeHandleItem(handleItem);
	}

	/**
	 * Required by IPushObserver. Notifications are ignored here.
	 */
	@Override
	public void onNotify(int type, int arg1, int arg2, Object obj) {

	}

}
