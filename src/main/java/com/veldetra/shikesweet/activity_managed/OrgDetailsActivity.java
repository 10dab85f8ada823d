/*
 * Shows one organization passed in under the intent extra "managedOrgDataKey" and fetches its full
 * details from the server on every resume and on each pull-to-refresh. initViews checks that extra
 * and sets up the toolbar, scroll callbacks and refresh listener. getOrgDetails sends the request,
 * stores the response in detailsVo only when errCode is 3000, and then calls fillValue to render
 * the header, contact fields, one comment preview and two score bars. The click handlers, the call
 * dialog and the scroll effect all read the detailsVo from the last successful fetch.
 * Service-expiry push messages arrive while the activity is registered with PushObserver, from
 * initViews until onDestroy.
 */
package com.veldetra.shikesweet.activity_managed;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meizu.flyme.reflect.StatusBarProxy;
import com.nineoldandroids.view.ViewHelper;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.activity.ImagesBrowserActivity;
import com.veldetra.shikesweet.activity_comment.OrgCommentListActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.managed.OrgVo;
import com.veldetra.shikesweet.http.protocol.managed.RespOrgDetailsVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import de.hdodenhof.circleimageview.CircleImageView;
import com.veldetra.shikesweet.view.MarqueeTextView;
import com.veldetra.shikesweet.view.SmileBar;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.observablescrollview.ObservableScrollView;
import com.veldetra.shikesweet.view.observablescrollview.ObservableScrollViewCallbacks;
import com.veldetra.shikesweet.view.observablescrollview.ScrollState;
import com.veldetra.shikesweet.view.observablescrollview.ScrollUtils;
import com.veldetra.util.picasso.transformations.BlurTransformation;
import com.veldetra.util.picasso.transformations.CropCircleTransformation;
import com.veldetra.utils.DisplayUtils;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;
import com.squareup.picasso.Picasso;

/**
 *
 * @Description:机构详情界面
 */
public class OrgDetailsActivity extends BaseActivity implements PushObserver.IPushObserver,
		ObservableScrollViewCallbacks,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Each annotated field is filled by xUtils ViewInject from the view with the matching id in
	 * activity_org_details.
	 */
	@ViewInject(R.id.mObservableScrollView)
	private ObservableScrollView mObservableScrollView;
	@ViewInject(R.id.mToolbar)
	private Toolbar mToolbar;
	@ViewInject(R.id.anchor)
	private View anchor;
	@ViewInject(R.id.rl_top)
	private RelativeLayout rl_top;
	@ViewInject(R.id.mCircleImageView)
	private CircleImageView mCircleImageView;
	@ViewInject(R.id.iv_bg)
	private ImageView iv_bg;
	@ViewInject(R.id.mSwipeRefreshLayout)
	private SwipeRefreshLayout mSwipeRefreshLayout;

	@ViewInject(R.id.tv_name)
	private MarqueeTextView tv_name;
	@ViewInject(R.id.tv_code)
	private TextView tv_code;
	@ViewInject(R.id.tv_tel)
	private TextView tv_tel;
	@ViewInject(R.id.tv_addr)
	private TextView tv_addr;
	@ViewInject(R.id.tv_description)
	private TextView tv_description;
	@ViewInject(R.id.tv_total)
	private TextView tv_total;
	@ViewInject(R.id.tv_more)
	private TextView tv_more;
	@ViewInject(R.id.ll_comment_content)
	private LinearLayout ll_comment_content;

	@ViewInject(R.id.iv_user_header)
	private ImageView iv_user_header;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;

	@ViewInject(R.id.btn_dev_status)
	private TextView btn_dev_status;
	@ViewInject(R.id.btn_apply)
	private TextView btn_apply;

	@ViewInject(R.id.mSmileBar1)
	private SmileBar mSmileBar1;
	@ViewInject(R.id.mSmileBar2)
	private SmileBar mSmileBar2;

	@ViewInject(R.id.tv_no_comment)
	private TextView tv_no_comment;

	// 头部高度
	private int mHeaderHeight;
	// 状态栏高度
	private int mStatusBarHeight;
	// 标题栏高度
	private int mActionBarSize;

	// 传递过来的数据
	private OrgVo data;

	// 具体数据移封装的对象
	private RespOrgDetailsVo detailsVo;

	@Override
	protected void init() {
		// Makes the status bar translucent so the header can reach under it; that is why
		// onScrollChanged subtracts the status bar height from the fade distance.
		GlobalUtil.setStatusBarTranslucent(context);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_org_details;
	}

	@Override
	protected void saveInstanceState(Bundle outState) {
		// Keeps the OrgVo under "data" so restoreData can read it back when the activity is
		// recreated.
		super.saveInstanceState(outState);
		// 保存数据
		outState.putSerializable("data", data);
	}

    @Override
	protected void restoreData(Bundle savedInstanceState) {
		super.restoreData(savedInstanceState);

		// Reads back the OrgVo that saveInstanceState stored under the same "data" key.
		data = (OrgVo) savedInstanceState.getSerializable("data");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Registration happens before the extras check, so it runs even when the activity finishes
		// right away; onDestroy removes it again.
		PushObserver.getInstance().addObserver(this);
		
		mToolbar.setTitle("机构详情");
		mToolbar.setTitleTextColor(Color.WHITE);
		mToolbar.setBackgroundColor(Color.TRANSPARENT);
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrgDetailsActivity.this.finish();
			}
		});

		Intent intent = getIntent();
		// A missing intent or extras bundle ends the screen with a toast, and the header sizes and
		// listeners below are never set.
		if (null == intent || null == intent.getExtras()) {
			ToastUtil.show(context, R.string.data_init_fail);
			this.finish();
		} else {
			// 初始化传递过来的数据
			this.data = (OrgVo) intent.getExtras().getSerializable(
					"managedOrgDataKey");
			if (null == this.data) {
				ToastUtil.show(context, R.string.data_init_fail);
				this.finish();
			} else {
				// The header is 300dp, turned into pixels; this is the scroll distance over which
				// onScrollChanged fades the anchor.
				mHeaderHeight = DisplayUtils.dp2px(
						context.getApplicationContext(), 300.0F);
				mActionBarSize = GlobalUtil.getActionBarSize(context);
				// The anchor starts at alpha 0, which matches scrollY 0 before the first scroll
				// callback.
				anchor.setBackgroundColor(ScrollUtils.getColorWithAlpha(0,
						GlobalUtil.getColor(context, R.color.theme_color)));
				mObservableScrollView.setScrollViewCallbacks(this);

				mSwipeRefreshLayout
						.setColorSchemeResources(R.color.theme_color);
				mSwipeRefreshLayout.setOnRefreshListener(this);
			}
		}
	}

	/**
	 * 获取机构详情
	 */
	private void getOrgDetails(boolean isShowProgress) {
		// Hidden before every request; only fillValue makes it visible again, and only when
		// isHaveManagedDevice is 1.
		btn_dev_status.setVisibility(View.GONE);
		HttpUtils.getInstance(
				context.getApplicationContext()).getOrgDetails(
				data.getId(),
				new LiteHttpListener<RespOrgDetailsVo>(context,
						RespOrgDetailsVo.class, isShowProgress) {
					@Override
					public void onResult(RespOrgDetailsVo orgDetailsVo,
							String resultInfo) {
						// Only errCode 3000 counts as success; any other code leaves detailsVo and
						// the views as they were from the last success.
						if (orgDetailsVo.getErrCode() == 3000) {
							detailsVo = orgDetailsVo;
							fillValue();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
					}
				});
	}

	private void fillValue() {
		// A null detailsVo takes the else branch, which hides the comment preview and both action
		// buttons and shows the no-comment text.
		if (null != detailsVo) {
			// 只有管理过设备的机构，才有查看设备状态功能
			if (detailsVo.getIsHaveManagedDevice() == 1)
				btn_dev_status.setVisibility(View.VISIBLE);
			else
				btn_dev_status.setVisibility(View.GONE);

			btn_apply.setVisibility(View.VISIBLE);

			tv_name.setText(detailsVo.getFullName() != null ? detailsVo
					.getFullName() : "");
			// An orgNo of "A12" shows as "No：A12"; a null one shows the dashed placeholder.
			tv_code.setText(detailsVo.getOrgNo() != null ? "No："
                    + detailsVo.getOrgNo() : "No：------");
			tv_tel.setText(detailsVo.getTel() != null ? detailsVo.getTel() : "");
			tv_addr.setText(detailsVo.getAddress() != null ? detailsVo
					.getAddress() : "");
			tv_description
					.setText(detailsVo.getDesciption() != null ? detailsVo
							.getDesciption() : "");

			// The same logo URL is loaded twice: sharp into the round avatar, and blurred into the
			// header background.
			if (detailsVo.getLogo() != null && !detailsVo.getLogo().isEmpty()) {
				Picasso.with(context)
						.load(Constant.HEADER_DOWNLOAD_ADDRESS
								+ detailsVo.getLogo().trim())
						.error(R.drawable.bg_org_default)
						.placeholder(R.drawable.bg_org_default)
						.into(mCircleImageView);
				Picasso.with(context)
						.load(Constant.HEADER_DOWNLOAD_ADDRESS
								+ detailsVo.getLogo().trim())
						.transform(new BlurTransformation(context, 40, 2))
						.error(R.drawable.bg_org_default)
						.placeholder(R.drawable.bg_org_default).into(iv_bg);
			} else {
				// Without a logo, the avatar and a blurred background both use the default
				// organization drawable.
				mCircleImageView.setImageResource(R.drawable.bg_org_default);
				Picasso.with(context)
						.load(R.drawable.bg_org_default)
						.transform(new BlurTransformation(context, 40, 2))
						.error(R.drawable.bg_org_default)
						.placeholder(R.drawable.bg_org_default).into(iv_bg);
			}

            // A total of 7 shows "用户评价(7)". A total below 1 hides the preview and the "more" link.
            tv_total.setText("用户评价(" + detailsVo.getTotal() + ")");
			// 用户评价
			if (detailsVo.getTotal() < 1) {
				// 无更多信息
				tv_more.setVisibility(View.GONE);
				// 内容
				ll_comment_content.setVisibility(View.GONE);
				// 暂无评价
				tv_no_comment.setVisibility(View.VISIBLE);
			} else {
				// The detail response holds the fields of one comment, which are shown here as a
				// preview; anonymous comments hide the account name.
				if (detailsVo.isAnonymous())
					tv_user_name.setText("***匿名用户***");
				else
					tv_user_name
							.setText(null != detailsVo.getAppAccountName() ? detailsVo
									.getAppAccountName() : "---");

				tv_time.setText(null != detailsVo.getCreatedDate()
						&& !detailsVo.getCreatedDate().trim().isEmpty() ? detailsVo
						.getCreatedDate() : "---");

				if (null != detailsVo.getContent()
						&& !detailsVo.getContent().trim().isEmpty()) {
					tv_content.setText(detailsVo.getContent());
					tv_content.setTextColor(GlobalUtil.getColor(context, R.color.gray_black4));
				} else {
					// 此用户无数据
					tv_content.setText("***该用户未填写评价内容***");
                    tv_content.setTextColor(GlobalUtil.getColor(context, R.color.gray_black8));
				}

				// Scores are clamped into 1..5: 0 or a negative score shows 1, 7 shows 5, and 3
				// shows as is.
				if (detailsVo.getAlarmCenterScore() > 0
						&& detailsVo.getAlarmCenterScore() <= 5)
					mSmileBar1.setRating(detailsVo.getAlarmCenterScore());
				else if (detailsVo.getAlarmCenterScore() <= 0)
					mSmileBar1.setRating(1);
				else if (detailsVo.getAlarmCenterScore() > 5)
					mSmileBar1.setRating(5);

				if (detailsVo.getProcessSpeedScore() > 0
						&& detailsVo.getProcessSpeedScore() <= 5)
					mSmileBar2.setRating(detailsVo.getProcessSpeedScore());
				else if (detailsVo.getProcessSpeedScore() <= 0)
					mSmileBar2.setRating(1);
				else if (detailsVo.getProcessSpeedScore() > 5)
					mSmileBar2.setRating(5);

				// An anonymous comment always shows the sub-account icon and never the poster's
				// own avatar.
				if (detailsVo.isAnonymous()) {
					Picasso.with(context).load(R.drawable.icon_sub_account)
							.transform(new CropCircleTransformation())
							.error(R.drawable.icon_sub_account)
							.placeholder(R.drawable.icon_sub_account)
							.into(iv_user_header);
				} else {
					if (detailsVo.getAppAccountHead() != null
							&& !detailsVo.getAppAccountHead().trim().isEmpty()) {
						Picasso.with(context)
								.load(Constant.HEADER_DOWNLOAD_ADDRESS
										+ detailsVo.getAppAccountHead().trim())
								.transform(new CropCircleTransformation())
								.error(R.drawable.header_default)
								.placeholder(R.drawable.header_default)
								.into(iv_user_header);
					} else {
						Picasso.with(context).load(R.drawable.header_default)
								.transform(new CropCircleTransformation())
								.error(R.drawable.header_default)
								.placeholder(R.drawable.header_default)
								.into(iv_user_header);
					}
				}

				tv_more.setVisibility(View.VISIBLE);
				tv_no_comment.setVisibility(View.GONE);
				ll_comment_content.setVisibility(View.VISIBLE);
			}
		}else{
            tv_more.setVisibility(View.GONE);
            ll_comment_content.setVisibility(View.GONE);
            tv_no_comment.setVisibility(View.VISIBLE);
            btn_dev_status.setVisibility(View.GONE);
            btn_apply.setVisibility(View.GONE);
        }

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the screen is refreshed after coming back
		// from the apply or device-status screens; a progress indicator is shown for this load.
		getOrgDetails(true);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters from pushes and closes any dialogs tracked by DialogManager, such as the
		// call dialog, before the activity goes away.
		PushObserver.getInstance().removeObserver(this);		
		DialogManager.getInstance().closeAll();
		System.gc();
		super.onDestroy();
	}

	@OnClick({ R.id.ll_comment_details, R.id.btn_dev_status, R.id.btn_apply,
			R.id.mCircleImageView, R.id.iv_call })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.mCircleImageView:
			Intent intent = new Intent(context, ImagesBrowserActivity.class);
			// The image browser gets an empty URL when no details have loaded or the logo is null.
			intent.putExtra("IMAGES_URL",
					detailsVo != null ? (detailsVo.getLogo() != null ? Constant.HEADER_DOWNLOAD_ADDRESS
							+ detailsVo.getLogo().trim() : "") : "");
			startActivity(intent);
			break;
		case R.id.iv_call:
			showCallDialog();
			break;
		// 查看更多机构评价
		case R.id.ll_comment_details:
			// The full comment list opens only when at least one comment exists; it is keyed by
			// the id from the intent data, not by detailsVo.
			if (detailsVo != null && detailsVo.getTotal() >= 1) {
				intent = new Intent(context, OrgCommentListActivity.class);
				intent.putExtra("orgId", data.getId());
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			break;
		// 查看机构下的设备状态
		case R.id.btn_dev_status:
			intent = new Intent(context, ManagedDeviceBaseActivity.class);
			// Passes the whole detailsVo from the last successful fetch; this button is only
			// visible after such a fetch reported managed devices.
			intent.putExtra("OrgDetailsVo",
					detailsVo);
			startActivity(intent);
			break;
		// 申请加入此机构列表
		case R.id.btn_apply:
			intent = new Intent(context, ApplyManagedActivity.class);
			intent.putExtra("OrgDetailsVo",
					detailsVo);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 打电话
	 */
	private void showCallDialog() {
		// The number comes from the fetched details, so before the first successful load this
		// always shows the unknown-number toast.
		final String tel = detailsVo != null ? detailsVo.getTel() : null;
		if (null == tel || tel.trim().isEmpty()) {
			ToastUtil.show(context, "未知号码，拨号失败");
		} else {
			MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
			builder.title("联系机构");
			builder.content(tel);
			builder.positiveText("拨打");
			builder.negativeText("取消");
			builder.onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
					// ACTION_CALL dials straight away instead of opening the dialer, which on
					// Android needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + tel));
					context.startActivity(intent);
				}
			});
			MaterialDialog dialog = builder.show();
			// Tracked so that onDestroy can close the dialog if it is still open.
			DialogManager.getInstance().add(dialog);
		}
	}

	// -----------------滚动视图效果------------------------------------------
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Applies the header fade again for the restored scroll position, because no scroll event
		// fires after restoration.
		onScrollChanged(mObservableScrollView.getCurrentScrollY(), false, false);
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {
		// A height of 0 means it has not been read yet, so SPService is asked only until a
		// non-zero value is cached.
		if (mStatusBarHeight == 0) {
			mStatusBarHeight = SPService.getStatusBarHeigth(context);
		}
		// 透明度
		int baseColor = GlobalUtil.getColor(context, R.color.theme_color);
		// Example: a 600px header, a 112px action bar and a 50px status bar give a 438px range;
		// scrollY 219 gives alpha 0.5, and 438 or more is capped at 1.
		float alpha = Math.min(
				1,
				(float) scrollY
						/ (mHeaderHeight - mActionBarSize - mStatusBarHeight));
		// 锚点布局渐变
		anchor.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha,
				baseColor));
		// 头部上移
		ViewHelper.setTranslationY(rl_top, scrollY / 2);
		// toolbar渐变
		if (alpha >= 1)
			mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(1,
					baseColor));
		else
			mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(0,
					baseColor));

		// At alpha 0.5 or more the theme-colored bar gets light icons; over the lighter header it
		// gets dark icons.
		if (alpha >= 0.5f)
			StatusBarProxy.setStatusBarDarkIcon(getWindow(), false);
		else
			StatusBarProxy.setStatusBarDarkIcon(getWindow(), true);
	}

	/**
	 * Touch-down and release events need no handling here; only the scroll position drives the
	 * header.
	 */
	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}

	/** 刷新回执监听 */
	@Override
	public void onRefresh() {
		// No progress dialog here, because the swipe layout's own spinner already shows the load.
		getOrgDetails(false);
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void updatePush(final int pushType, final Object data) {
		// The work is wrapped in a HandleItem and run through HandleUtil instead of being called
		// directly from the push callback.
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {

			@Override
			public void Update() {
				// Types 103 and 102 go to the admin service, and 105 and 104 to the auth service;
				// the odd types show toasts, the even types cast data to TempAtteExpiredMsg for a
				// dialog, and any other type is ignored.
				if (pushType == 103) {// 服务到期提醒--普通关注
					AttentionDeviceExpireService_Admin.showToast(context, data);
				} else if (pushType == 102) {// 服务到期提醒--特殊关注
					AttentionDeviceExpireService_Admin.showRemindDialog(
							context, (TempAtteExpiredMsg) data, false);
				} else if (pushType == 105) {// 服务到期提醒--普通分享
					AttentionDeviceExpireService_Auth.showToast(context, data);
				} else if (pushType == 104) {// 服务到期提醒--特殊分享
					AttentionDeviceExpireService_Auth.showRemindDialog(context,
							(TempAtteExpiredMsg) data);
				}
			}

			@Override
			public void Get() {

			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}
}
