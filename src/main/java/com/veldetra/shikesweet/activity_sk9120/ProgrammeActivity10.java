/*
 * Lists a device's zones in an expandable list and lets the user change each zone's settings or
 * its name through two full-screen popups, then saves the changes to the server. The device comes
 * from GlobalUtil.getSelectedDeviceVo, and the zone list is loaded by getWirelessZoneList on
 * resume, on pull-to-refresh and after some pushes. A row's set or edit button stores that row's
 * index in pst and fills the matching popup; later clicks in the popup send a request built from
 * the popup's switches, text and choices. isShowHints, set while the one-time guide overlay runs,
 * blocks list reloads so the guide target is not rebuilt under it.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter_sk9120.WiredDetectorSetAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.dev.ReqSetZoneCodeInfo;
import com.veldetra.shikesweet.http.protocol.dev.RespCodeZoneList;
import com.veldetra.shikesweet.http.protocol.dev.ZoneCode;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.http.protocol.other.SetZoneNamePameraVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.UpgradeService;
import com.veldetra.shikesweet.service.push.protocol.DevSetResultMsg;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.expandable_listview.ActionSlideExpandableListView;
import com.veldetra.shikesweet.view.expandable_listview.OnItemCloseCompleteImpl;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.materialedittext.MaterialEditText;
import com.veldetra.shikesweet.view.materialshowcaseview.MaterialShowcaseSequence;
import com.veldetra.shikesweet.view.materialshowcaseview.MaterialShowcaseView;
import com.veldetra.shikesweet.view.materialshowcaseview.ShowcaseConfig;
import com.veldetra.utils.DisplayUtils;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.SPUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's "more" listener for the guide, as a push observer and as the swipe-refresh
 * listener; the observer is added in initViews and removed in onDestroy.
 */
public class ProgrammeActivity10 extends BaseActivity implements WiredDetectorSetAdapter.OnMoreClickListener
		, PushObserver.IPushObserver
		, SwipeRefreshLayout.OnRefreshListener {
	@ViewInject(R.id.mToolbar)
	private Toolbar mToolbar;
	@ViewInject(R.id.mSwipeRefreshLayout)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	@ViewInject(R.id.mListView)
	private ActionSlideExpandableListView mListView;
	@ViewInject(R.id.no_content_layout)
	private LinearLayout no_content_layout;
	@ViewInject(R.id.iv_not_content)
	private ImageView iv_not_content;
	@ViewInject(R.id.iv_not_login)
	private ImageView iv_not_login;
	@ViewInject(R.id.tv_no_content)
	private TextView tv_no_content;
	@ViewInject(R.id.mScrollView)
	private ScrollView mScrollView;
	@ViewInject(R.id.v_placeholder)
	private View v_placeholder;

	@ViewInject(R.id.tv_alarmType)
	private TextView tv_alarmType;
	@ViewInject(R.id.et_content1)
	private MaterialEditText et_content1;
	@ViewInject(R.id.ll_clear_layout)
	private LinearLayout ll_clear_layout;
	@ViewInject(R.id.ll_netCode)
	private LinearLayout ll_netCode;
	@ViewInject(R.id.mSwitchCompat1)
	private SwitchCompat mSwitchCompat1;
	@ViewInject(R.id.mSwitchCompat2)
	private SwitchCompat mSwitchCompat2;
	@ViewInject(R.id.mSwitchCompat3)
	private SwitchCompat mSwitchCompat3;
	@ViewInject(R.id.mSwitchCompat4)
	private SwitchCompat mSwitchCompat4;
	@ViewInject(R.id.mSwitchCompat5)
	private SwitchCompat mSwitchCompat5;
	@ViewInject(R.id.ll_zone_type)
	private LinearLayout ll_zone_type;
	@ViewInject(R.id.mSwitchCompat6)
	private SwitchCompat mSwitchCompat6;
	@ViewInject(R.id.mSwitchCompat7)
	private SwitchCompat mSwitchCompat7;

	/**
	 * True from the start of the guide sequence until it is dismissed; while true, onResume,
	 * onRefresh and result pushes skip reloading the list.
	 */
	private boolean isShowHints;//是否正在显示提示
	private WiredDetectorSetAdapter adapter;
	/**
	 * Filled by initDatas with seven labels; a zone's net code is used directly as an index here,
	 * so codes outside 0..6 are shown and sent as 0, and index 6 is drawn in red.
	 */
	private String[] alarmTypes = new String[7];
	private PopupWindow remarkWindow, setupWindow;

	private View setupView;
	private View remarkView;
	private DeviceVo deviceVo;


	/**
	 * Backing list shared with the adapter, so each change is followed by notifyDataSetChanged; it
	 * is rebuilt from fresh copies on each successful load.
	 */
	private List<ZoneCode> zoneCodeVos = new ArrayList<>();
	/**
	 * Preset install-location names offered by showDesDialog; a pick is sent as the zone name.
	 */
	private List<String> desVos = new ArrayList<>();
	/**
	 * Lets onFinish choose between the "no detectors" and "load failed" empty messages when the
	 * list ends up empty.
	 */
	private boolean isRequestSuccess;//是否成功请求获取到数据

	private String zoneName = "";//防区名称
	private int alarmType, zoneIndex;
	/**
	 * List position of the zone whose popup is open, set by initPopupData or initDesPopupData and
	 * read by setZoneName to pick the zone to rename.
	 */
	private int pst;

	@Override
	protected void init() {
		GlobalUtil.setStatusBarTranslucent(context);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_programme10;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Registered before the null-device check, so this activity stays registered when it
		// finishes early; onDestroy removes it.
		PushObserver.getInstance().addObserver(this);

		mToolbar.setTitle(GlobalUtil.setProgrammeTitle(context));
		mToolbar.setTitleTextColor(Color.WHITE);
		mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Every request below reads the serial number from this device, so without one the screen
		// closes before the list, popups and switches are set up.
		deviceVo = GlobalUtil.getSelectedDeviceVo(context);
		if (deviceVo == null) {
			ToastUtil.show(context, R.string.data_init_fail);
			finish();
			return;
		}

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
		adapter = new WiredDetectorSetAdapter(zoneCodeVos, deviceVo.getDeviceType());
		adapter.setOnMoreClickListener(this);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// A position past the end of the list can occur when the list was cleared under an open
		// row; redrawing the adapter resyncs the rows instead of reading a missing zone.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (zoneCodeVos.size() - 1 < position) {
					adapter.notifyDataSetChanged();
				} else {
					mListView.collapse();
				}
			}
		});
		mListView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
			@Override
			public void onClick(final View itemView, final View buttonView, final int position) {
				if (zoneCodeVos.size() - 1 < position) {
					adapter.notifyDataSetChanged();
				} else {
					// The button's action runs only after the row has finished collapsing over
					// 100, so the popup opens over a closed list.
					mListView.collapse(100, new OnItemCloseCompleteImpl() {
						@Override
						public void itemCloseComplete() {
							switch (buttonView.getId()) {
								case R.id.ll_set: {
									// Tapping set again while the settings popup is open closes
									// it; otherwise the popup is filled for this row before it is
									// shown under the toolbar.
									if (setupWindow.isShowing()) {
										setupWindow.dismiss();
									} else {
										initPopupData(zoneName, position);
										setupWindow.showAsDropDown(mToolbar, 0, 0);
									}
								}
								break;
								case R.id.ll_edit: {
									initDesPopupData(position);
									remarkWindow.showAsDropDown(mToolbar, 0, 0);
								}
								break;
								case R.id.ll_delete:
									break;
							}
						}
					});
				}
			}
		}, R.id.ll_edit, R.id.ll_delete, R.id.ll_set);

		v_placeholder.setVisibility(View.GONE);
		// Inflated without a parent because each view becomes the content of a PopupWindow in
		// initPopWindow; inject binds the annotated fields and OnClick ids found in each layout to
		// this activity.
		setupView = View.inflate(context, R.layout.popup_zone_settings_wired, null);
		ViewUtils.inject(this, setupView);
		remarkView = View.inflate(context, R.layout.popup_zone_remark_wired, null);
		ViewUtils.inject(this, remarkView);

		ll_zone_type.setVisibility(View.GONE);
		// Switches 3, 4 and 5 act as a radio group that cannot be emptied: checking 3 unchecks 4
		// and 5, whose listeners then see 3 still checked and do nothing. Unchecking 3 while 4 and
		// 5 are off checks 3 again and shows a toast, so one mode always stays selected.
		mSwitchCompat3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mSwitchCompat4.setChecked(!isChecked);
					mSwitchCompat5.setChecked(!isChecked);
				} else {
					if (!mSwitchCompat4.isChecked() && !mSwitchCompat5.isChecked()) {
						mSwitchCompat3.setChecked(!isChecked);
						ToastUtil.show(context, R.string.toast_be_selected_a_zone_type);
					}
				}
			}
		});
		mSwitchCompat4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mSwitchCompat3.setChecked(!isChecked);
					mSwitchCompat5.setChecked(!isChecked);
				} else {
					if (!mSwitchCompat3.isChecked() && !mSwitchCompat5.isChecked()) {
						mSwitchCompat4.setChecked(!isChecked);
						ToastUtil.show(context, R.string.toast_be_selected_a_zone_type);
					}
				}
			}
		});
		mSwitchCompat5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mSwitchCompat3.setChecked(!isChecked);
					mSwitchCompat4.setChecked(!isChecked);
				} else {
					if (!mSwitchCompat3.isChecked() && !mSwitchCompat4.isChecked()) {
						mSwitchCompat5.setChecked(!isChecked);
						ToastUtil.show(context, R.string.toast_be_selected_a_zone_type);
					}
				}
			}
		});

		et_content1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = s.toString();

				// The clear button is shown only while the field has focus and holds text, in step
				// with the focus listener below.
				if (et_content1.hasFocus()) {
					if (s.toString().length() > 0) {
						ll_clear_layout.setVisibility(View.VISIBLE);
					} else {
						ll_clear_layout.setVisibility(View.GONE);
					}
				}
				// Caps the name at 25 characters: pasting 30 characters keeps the first 25 and
				// puts the cursor at the end. The setText call fires this listener again with 25
				// characters, which passes the check and stops the loop.
				if (content.length() > 25) {
					ToastUtil.show(context, R.string.toast_detector_install_location_cannot_exceed_25_characters);
					et_content1.setText(content.substring(0, 25));
					et_content1.setSelection(et_content1.getText().toString().length());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_content1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (((MaterialEditText) v).getText().toString().length() > 0) {
						ll_clear_layout.setVisibility(View.VISIBLE);
					} else {
						ll_clear_layout.setVisibility(View.GONE);
					}
				} else {
					ll_clear_layout.setVisibility(View.GONE);
				}
			}
		});

		initDatas();
		initPopWindow();
	}

	/**
	 * Order matters: each alarmTypes index must match the zone net code the server uses, and
	 * desVos indexes match the rows of showDesDialog.
	 */
	private void initDatas() {
		alarmTypes[0] = GlobalUtil.getString(context, R.string.alarm_type_stealing_alarm);
		alarmTypes[1] = GlobalUtil.getString(context, R.string.alarm_type_medical);
		alarmTypes[2] = GlobalUtil.getString(context, R.string.alarm_type_fuel_gas);
		alarmTypes[3] = GlobalUtil.getString(context, R.string.alarm_type_perimeter);
		alarmTypes[4] = GlobalUtil.getString(context, R.string.alarm_type_fire_alarm);
		alarmTypes[5] = GlobalUtil.getString(context, R.string.alarm_type_rob_alarm);
		alarmTypes[6] = GlobalUtil.getString(context, R.string.alarm_type_silent);

		desVos.clear();
		desVos.add(GlobalUtil.getString(context, R.string.install_location_sitting_room_infrared));
		desVos.add(GlobalUtil.getString(context, R.string.install_location_bedroom_infrared));
		desVos.add(GlobalUtil.getString(context, R.string.install_location_guest_room_infrared));
		desVos.add(GlobalUtil.getString(context, R.string.install_location_channel_infrared));
		desVos.add(GlobalUtil.getString(context, R.string.install_location_entrance_doors_magnetic_door));
		desVos.add(GlobalUtil.getString(context, R.string.install_location_balcony_magnetic_door));
		desVos.add(GlobalUtil.getString(context, R.string.install_location_bedroom_magnetic_door));
		desVos.add(GlobalUtil.getString(context, R.string.install_location_guest_room_magnetic_door));
		desVos.add(GlobalUtil.getString(context, R.string.install_location_doorbell));
		desVos.add(GlobalUtil.getString(context, R.string.install_location_emergency_button));
	}

	private void initPopWindow() {
		// One empty background drawable is shared by both popups; both are focusable and fill the
		// screen, shown below the toolbar with the same animation.
		BitmapDrawable bd = new BitmapDrawable();
		//防区设置
		setupWindow = new PopupWindow(setupView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		setupWindow.setFocusable(true);
		setupWindow.setBackgroundDrawable(bd);
		setupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		//设备备注
		remarkWindow = new PopupWindow(remarkView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		remarkWindow.setFocusable(true);
		remarkWindow.setBackgroundDrawable(bd);
		remarkWindow.setAnimationStyle(R.style.popwindow_anim_style);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads with the progress indicator from the HTTP listener instead of the swipe spinner;
		// the load is skipped while the guide is showing. Logged out, the screen shows only the
		// not-logged-in hint.
		if (SPService.isLoginSuccess(context)) {
			showToastLayout("", false);
			if (!isShowHints) {
				getWirelessZoneList(true);
			}
		} else {
			showToastLayout(GlobalUtil.getString(context, R.string.empty_not_login_hint_text), false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		PushObserver.getInstance().removeObserver(this);
		DialogManager.getInstance().closeAll();
		// Drops any pending delayed guide runnable so it cannot run against this destroyed
		// activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Logged in, isVisible switches the empty-content panel on with the hint or off, and
	 * pull-to-refresh stays enabled. Logged out, the login image is always shown, a null hint
	 * hides the text and refresh is disabled.
	 */
	private void showToastLayout(String hint, boolean isVisible) {
		if (SPService.isLoginSuccess(context)) {
			if (isVisible) {
				tv_no_content.setText(hint);
				iv_not_login.setVisibility(View.GONE);
				iv_not_content.setVisibility(View.VISIBLE);
				no_content_layout.setVisibility(View.VISIBLE);
			} else {
				tv_no_content.setText("");
				no_content_layout.setVisibility(View.GONE);
			}
			mSwipeRefreshLayout.setEnabled(true);
		} else {
			if (hint != null) {
				tv_no_content.setVisibility(View.VISIBLE);
				tv_no_content.setText(hint);
			} else {
				tv_no_content.setVisibility(View.GONE);
				tv_no_content.setText("");
			}
			iv_not_content.setVisibility(View.GONE);
			iv_not_login.setVisibility(View.VISIBLE);
			no_content_layout.setVisibility(View.VISIBLE);
			mSwipeRefreshLayout.setEnabled(false);
		}
	}

	/**
	 * 获取防区列表
	 */
	private synchronized void getWirelessZoneList(boolean isShowProgress) {
		// Collapses any open row first, because the rows are about to be replaced.
		mListView.collapse(100);
		isRequestSuccess = false;//重置成功获取消息的标识
		// With isShowProgress true the listener shows its own progress; with false, as from
		// pull-to-refresh or a push, the swipe spinner is used instead.
		if (!isShowProgress) {
			GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
		}

		//请求数据
		HttpUtils.getInstance(context.getApplicationContext()).getCodeZoneInfo(deviceVo != null ? deviceVo.getSn() : "", 2,
				new LiteHttpListener<RespCodeZoneList>(context, RespCodeZoneList.class, isShowProgress) {
					@Override
					public void onResult(RespCodeZoneList respCodeZoneList, String resultInfo) {
						/**
						 * 请求成功
						 */
						if (respCodeZoneList.getErrCode() == 3000) {
							zoneCodeVos.clear();
							adapter.notifyDataSetChanged();
							if (respCodeZoneList.getZones() != null) {
								if (!respCodeZoneList.getZones().isEmpty()) {
									for (ZoneCode zoneCodeVo : respCodeZoneList.getZones()) {
										// Each zone is copied field by field into a new ZoneCode,
										// clamping the net code to 0..6: a code of 9 or -1 is
										// stored as 0.
										ZoneCode codeVo = new ZoneCode();
										codeVo.setAlarmSoundOut(zoneCodeVo.isAlarmSoundOut());
										codeVo.setCodeData(zoneCodeVo.getCodeData());
										codeVo.setDelayAlarmValidate(zoneCodeVo.isDelayAlarmValidate());
										codeVo.setDoorbellZone(zoneCodeVo.isDoorbellZone());
										codeVo.setIntelligentZone(zoneCodeVo.isIntelligentZone());
										codeVo.setNeglected(zoneCodeVo.isNeglected());
										codeVo.setZoneIndex(zoneCodeVo.getZoneIndex());
										codeVo.setZoneNetCode(zoneCodeVo.getZoneNetCode() <= alarmTypes.length - 1 && zoneCodeVo.getZoneNetCode() >= 0 ? zoneCodeVo.getZoneNetCode() : 0);
										// A zone with no name gets a default label: the doorbell
										// label for doorbell zones, else the wired detector label.
										if (zoneCodeVo.getZoneName() != null) {
											codeVo.setZoneName(zoneCodeVo.getZoneName());
										} else {
											if (zoneCodeVo.isDoorbellZone()) {
												codeVo.setZoneName(GlobalUtil.getString(context, R.string.zone_type_doorbell));
											} else {
												codeVo.setZoneName(GlobalUtil.getString(context,R.string.wired_code_wired_detector_text));
											}
										}

										codeVo.setFault(zoneCodeVo.isFault());
										codeVo.setAllArm(zoneCodeVo.isAllArm());
										codeVo.setHalfArm(zoneCodeVo.isHalfArm());
										codeVo.setTwentyFourHourArm(zoneCodeVo.isTwentyFourHourArm());
										zoneCodeVos.add(codeVo);
									}
								}
								adapter.notifyDataSetChanged();
							}
							isRequestSuccess = true;//标识成功请求获取到了数据
						}
					}

					@Override
					public void onFail(int code, String msg) {
						isRequestSuccess = false;//标识没有请求获取到数据
						zoneCodeVos.clear();
						adapter.notifyDataSetChanged();
						switch (code) {
							default:
								ToastUtil.show(context, msg);
								break;
						}
					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the spinner always stops here
						// and the empty panel matches the final list.
						super.onFinish();
						GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);

						if (!zoneCodeVos.isEmpty()) {
							showToastLayout("", false);
						} else {
							if (isRequestSuccess) {
								showToastLayout(GlobalUtil.getString(context, R.string.empty_none_wired_detector_hint_text), true);
							} else {
								showToastLayout(GlobalUtil.getString(context, R.string.empty_get_data_failed_hint_text), true);
							}
						}
					}
				});
	}

	/**
	 * 保存防区信息到服务器
	 */
	private void setZoneCodeInfo() {
		// Builds the request from the settings popup: switch 1 is the doorbell flag, 2 neglected,
		// 6 alarm sound, 7 delayed alarm; zoneIndex and alarmType come from initPopupData or the
		// alarm type dialog.
		ReqSetZoneCodeInfo codeInfo = new ReqSetZoneCodeInfo();
		codeInfo.setSn(deviceVo != null ? deviceVo.getSn() : "");
		codeInfo.setDoorbellZone(mSwitchCompat1.isChecked());
		codeInfo.setNeglected(mSwitchCompat2.isChecked());
		codeInfo.setIntelligentZone(true);
		codeInfo.setAlarmSoundOut(mSwitchCompat6.isChecked());
		codeInfo.setDelayAlarmValidate(mSwitchCompat7.isChecked());
		codeInfo.setZoneIndex(zoneIndex);
		codeInfo.setNetCode(alarmType);
		codeInfo.setWireless(false);

		// Maps the checked mode switch to a code: switch 3 gives 0, switch 4 gives 1, switch 5
		// gives 2, and none checked leaves 0.
		int zoneType = 0;//安防模式(布防、半布防、24小时设防)
		if (mSwitchCompat3.isChecked()) {
			zoneType = 0;
		} else if (mSwitchCompat4.isChecked()) {
			zoneType = 1;
		} else if (mSwitchCompat5.isChecked()) {
			zoneType = 2;
		}
		codeInfo.setZoneType(zoneType);

		HttpUtils.getInstance(context.getApplicationContext()).setZoneCodeInfo(codeInfo,
				new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
					@Override
					public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
						/**
						 * 请求成功
						 */
						if (respBaseInfo.getErrCode() == 3000) {
							ToastUtil.show(context, R.string.send_success);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();

						if (!zoneCodeVos.isEmpty()) {
							showToastLayout("", false);
						} else {
							showToastLayout(GlobalUtil.getString(context, R.string.empty_none_wired_detector_hint_text), true);
						}
					}
				});
	}

	//报警类型
	private void showAlarmTypeDialog() {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title(R.string.dialog_title_alarm_type);
		builder.positiveText(R.string.cancel);
		builder.items(alarmTypes);
		builder.itemsCallback(new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
				// The chosen row index becomes alarmType, sent as the net code on the next commit;
				// choosing the last of the seven types, index 6, turns the label red.
				alarmType = which;
				tv_alarmType.setText(alarmTypes[alarmType]);
				if (alarmType == (alarmTypes.length - 1)) {
					tv_alarmType.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
				} else {
					tv_alarmType.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
				}
			}
		});

		MaterialDialog dialog = builder.show();
		DialogManager.getInstance().add(dialog);
	}

	/**
	 * id 1 takes the name from the edit field; id 2 takes desVos[position]. The zone renamed is
	 * always zoneCodeVos[pst], not position, and a pst past the end only closes the popup.
	 */
	private void setZoneName(int id, int position) {
		if (zoneCodeVos.size() - 1 < pst) {
			dismissPopupWindow(2);
			return;
		}
		ZoneCode data = zoneCodeVos.get(pst);

		// Local name for this request; it hides the zoneName field.
		String zoneName = "";
		if (id == 1) {
			zoneName = et_content1.getText().toString().trim();

		} else if (id == 2) {
			if (desVos.size() - 1 < position) {
				ToastUtil.show(context, R.string.toast_data_read_exception);
				dismissPopupWindow(2);
				return;
			}
			zoneName = desVos.get(position);
		}

		SetZoneNamePameraVo setZoneNamePameraVo = new SetZoneNamePameraVo();
		setZoneNamePameraVo.setSn(deviceVo != null ? deviceVo.getSn() : "");
		setZoneNamePameraVo.setZoneIndex(data.getZoneIndex());
		setZoneNamePameraVo.setName(zoneName);
		// Sent on a separate name request; on success the list is reloaded with the progress
		// indicator so the new name appears.
		setZoneNamePameraVo.setType(1);
		HttpUtils.getInstance(context.getApplicationContext()).setZoneName(setZoneNamePameraVo,
				new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
					@Override
					public void onResult(RespBaseInfo t, String resultInfo) {
						/**
						 * 请求成功
						 */
						if (t.getErrCode() == 3000) {
							ToastUtil.show(context, R.string.setup_success);
							getWirelessZoneList(true);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();

						if (!zoneCodeVos.isEmpty()) {
							showToastLayout("", false);
						} else {
							showToastLayout(GlobalUtil.getString(context, R.string.empty_none_wired_detector_hint_text), true);
						}
					}
				});

		// The remark popup closes as soon as the request is sent, before any reply.
		dismissPopupWindow(2);
	}

	@OnClick({R.id.btn_finish_des, R.id.btn_pull_account, R.id.btn_clear, R.id.btn_save, R.id.btn_finish_set
			, R.id.btn_commit, R.id.ll_netCode})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_commit: {
				// Settings are sent and the popup closed at once; the result arrives later as a
				// toast.
				setZoneCodeInfo();
				dismissPopupWindow(1);
			}
			break;
			case R.id.btn_clear:
				et_content1.setText("");
				break;
			case R.id.btn_pull_account:
				showDesDialog();
				break;
			case R.id.btn_finish_des:
				dismissPopupWindow(2);
				break;
			case R.id.btn_save: {
				String str1 = et_content1.getText().toString().trim();
				// A name that is empty after trimming is refused with an error on the field and no
				// request is sent.
				if (str1.length() < 1) {
					et_content1.setError(GlobalUtil.getString(context, R.string.wired_code_error_please_enter_wired_detector_install_location));
					return;
				}
				setZoneName(1, 0);
			}
			break;
			case R.id.btn_finish_set:
				dismissPopupWindow(1);
				break;
			case R.id.ll_netCode:
				showAlarmTypeDialog();
				break;
		}
	}

	/**
	 * 隐藏视图面板
	 *
	 * @param id 1防区设置面板;2设备备注面板
	 */
	private void dismissPopupWindow(int id) {
		if (id == 1) {
			if (setupWindow.isShowing()) {
				setupWindow.dismiss();
			}
		} else if (id == 2) {
			if (remarkWindow.isShowing()) {
				remarkWindow.dismiss();
			}
		}
	}

	/**
	 * 防区设置初始化
	 */
	private void initPopupData(String zoneName, int position) {
		// Posted so the popup's scroll view returns to the top after layout, instead of keeping
		// the place it had for the previous zone.
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});

		ZoneCode code = zoneCodeVos.get(position);
		pst = position;
		this.zoneName = zoneName;
		zoneIndex = code.getZoneIndex();
		// The same 0..6 clamp as in loading, so alarmTypes[alarmType] cannot go out of range.
		alarmType = code.getZoneNetCode() <= alarmTypes.length - 1 && code.getZoneNetCode() >= 0 ? code.getZoneNetCode() : 0;
		tv_alarmType.setText(alarmTypes[alarmType]);
		if (alarmType == (alarmTypes.length - 1)) {
			tv_alarmType.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
		} else {
			tv_alarmType.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
		}
		mSwitchCompat1.setChecked(code.isDoorbellZone());
		mSwitchCompat2.setChecked(code.isNeglected());
		mSwitchCompat6.setChecked(code.isAlarmSoundOut());
		mSwitchCompat7.setChecked(code.isDelayAlarmValidate());

		// The zone type switches are shown and filled only for the "SK236G Plus" device type. When
		// none of the three arm flags is set, the first switch is chosen. For other types the
		// switches keep their earlier state, and setZoneCodeInfo still sends a zoneType from them.
		if ("SK236G Plus".equals(deviceVo.getDeviceType())) {
			if (code.isAllArm()) {
				mSwitchCompat3.setChecked(true);
			} else if (code.isHalfArm()) {
				mSwitchCompat4.setChecked(true);
			} else if (code.isTwentyFourHourArm()) {
				mSwitchCompat5.setChecked(true);
			} else {
				mSwitchCompat3.setChecked(true);
			}

			ll_zone_type.setVisibility(View.VISIBLE);
		} else {
			ll_zone_type.setVisibility(View.GONE);
		}
	}

	/**
	 * 备注初始化
	 */
	private void initDesPopupData(int position) {
		pst = position;
		ZoneCode data = zoneCodeVos.get(position);
		et_content1.setText(data.getZoneName());
		et_content1.setHint(data.getZoneName());
		et_content1.setFloatingLabelText(data.getZoneName());
		if (et_content1.getText().toString().trim().length() > 0) {
			et_content1.setSelection(et_content1.getText().toString().trim().length());
		}
	}

	private void showDesDialog() {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title(R.string.dialog_title_alternative_install_location);
		// The rows are desVos in order, so the row index given to setZoneName(2, which) picks the
		// same entry.
		builder.items(desVos.toArray(new String[desVos.size()]));
		builder.positiveText(R.string.cancel);
		builder.itemsCallback(new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
				setZoneName(2, which);
			}
		});

		MaterialDialog dialog = builder.show();
		DialogManager.getInstance().add(dialog);
	}

	//显示提示框
	@Override
	public void onShowTips(ImageView view) {
		// The guide runs only while the stored "isShowWiredZoneListHints" flag is still true,
		// which it is by default, and not while a guide is already showing. The delayed runnable
		// carries what 0 and the view, which onHandlerRunnable handles in its case 0.
		if ((Boolean) SPUtil.getParam(context, "guide_params", "isShowWiredZoneListHints", true) && !isShowHints) {
			mHandler.postDelayed(new MyRunnable(mHandler, 0, view), 100);
		}
	}

	@Override
	public void onRefresh() {
		// While the guide is showing, a pull only stops the spinner, so the list under the guide
		// is not rebuilt.
		if (!isShowHints) {
			getWirelessZoneList(false);
		} else {
			GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
		}
	}

	@Override
	public void updatePush(final int pushType, final Object data) {
		HandleItem item = new HandleItem();
		// The push is handled through a HandleItem passed to HandleUtil, and all the work happens
		// in Update; Get is left empty.
		item.handleCallBack = new HandleItem.HandleCallBack() {
			@Override
			public void Update() {

				if (pushType == 103) {//临时关注过期 退出操作
					AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) data);
				} else if (pushType == 102) {//临时关注过期 提示框
					AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
				} else if (pushType == 105) {//临时关注过期 退出操作
					AttentionDeviceExpireService_Auth.exitOperate(context, (TempAtteExpiredMsg) data);
				} else if (pushType == 104) {//临时关注过期 提示框
					AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
				} else if (pushType == 4) {//设备设置结果推送
					// A device-result push for this device's serial with result 23, 25 or 26
					// closes every dialog and both popups and reloads the list unless the guide is
					// showing. finishUI is still called for every type 4 push, whatever its
					// serial.
					if (deviceVo.getSn().equals(((DevSetResultMsg) data).getSn())) {
						int tp = ((DevSetResultMsg) data).getResult();
						if (tp == 23 || tp == 25 || tp == 26) {//关闭当前界面所有弹框及提示
							DialogManager.getInstance().closeAll();
							dismissPopupWindow(1);
							dismissPopupWindow(2);
							if (!isShowHints) {
								getWirelessZoneList(false);
							}
						}
					}
					UpgradeService.getInstance().finishUI(context, context.getClass().getName(), deviceVo, data);
				}

			}

			@Override
			public void Get() {

			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}

	@Override
	public void onNotify(final int what, final int arg1, final int arg2, final Object obj) {

	}

	@Override
	public void onHandlerRunnable(final int what, final Object obj) {
		super.onHandlerRunnable(what, obj);

		switch (what) {
			case 0: {
				ImageView imageView = (ImageView) obj;
				ShowcaseConfig config = new ShowcaseConfig();
				config.setDelay(300);

				// The dismiss listener sets the stored flag to false, so the guide shows once; it
				// also clears isShowHints, which lets reloads run again.
				MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(context, "isShowWiredZoneListHints");
				//监听事件
				sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
					@Override
					public void onDismiss(MaterialShowcaseView itemView, int position) {
						SPUtil.setParam(context, "guide_params", "isShowWiredZoneListHints", false);
						adapter.notifyDataSetChanged();
						isShowHints = false;
					}
				});
				sequence.setConfig(config);

				sequence.addSequenceItem(
						new MaterialShowcaseView.Builder(context)
								.setShapePadding(DisplayUtils.dp2px(context, 10))
								.setTarget(imageView)
								.setDismissText(context, R.string.wired_code_guide_button_more)
								.setContentText(context, R.string.wired_code_guide_content_more)
								.setContentTextColor(GlobalUtil.getColor(context, R.color.white))
								.build()
				);

				sequence.start();
				// Set after start so onResume, onRefresh and pushes hold off reloading until the
				// guide is dismissed.
				isShowHints = true;
			}
			break;
		}
	}
}
