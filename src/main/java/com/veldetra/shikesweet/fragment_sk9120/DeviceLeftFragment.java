/*
 * Shows a paged history list for the selected device, with pull-to-refresh and load-more on scroll
 * or footer tap. Both paths go through getHistory, which builds a page request, merges returned
 * rows into the list shared with the adapter and resets the footer, spinner and empty-state views
 * when the request finishes. Observer callbacks arrive through updateView and are posted to a
 * weakly held Handler. Message 7 sets isOpen and starts a refresh, and message 8 clears it.
 * Because isOpen starts false, onResume, swipes and load-more send no request until message 7 has
 * been handled.
 */
package com.veldetra.shikesweet.fragment_sk9120;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.adapter.HistoryRecordAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.Pageable;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.http.protocol.other.HistoryPage;
import com.veldetra.shikesweet.http.protocol.other.HistoryPameraVo;
import com.veldetra.shikesweet.http.protocol.other.HistoryRecordVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.view.materialprogressbar.MaterialProgressBar;
import com.veldetra.util.load_more.mugen.Mugen;
import com.veldetra.util.load_more.mugen.MugenCallbacks;
import com.veldetra.util.load_more.mugen.attachers.BaseAttacher;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DeviceLeftFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, ViewObserver.IViewObserver,
		PushObserver.IPushObserver {
	private View view;
	private Activity context;
	@ViewInject(R.id.mListView)
	private ListView mListView;
	@ViewInject(R.id.ll_footer)
	private LinearLayout ll_footer;
	/**
	 * Footer inflated from its own layout and added to the list, so its injected views (ll_footer,
	 * tv_loadstate, progress bar) scroll with the rows.
	 */
	private View mFooterView;
	@ViewInject(R.id.tv_loadstate)
	private TextView tv_loadstate;
	@ViewInject(R.id.mMaterialProgressBar)
	private MaterialProgressBar mMaterialProgressBar;
	@ViewInject(R.id.v_placeholder)
	private View v_placeholder;
	/** Mugen */
	private BaseAttacher<AbsListView, AbsListView.OnScrollListener> mBaseAttacher;

	private HistoryRecordAdapter adapter;
	/**
	 * Owned by this fragment and handed to the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<HistoryRecordVo> operatingRecordVos = new ArrayList<HistoryRecordVo>();
	private int pageIndex = 1;
	/** 描述：SwipeRefreshLayout */
	@ViewInject(R.id.mSwipeRefreshLayout)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	@ViewInject(R.id.no_content_layout)
	private LinearLayout no_content_layout;
	@ViewInject(R.id.iv_not_login)
	private ImageView iv_not_login;
	@ViewInject(R.id.iv_not_content)
	private ImageView iv_not_content;
	@ViewInject(R.id.tv_no_content)
	private TextView tv_no_content;
	/**
	 * Row count reported by the last successful response; onFinish compares it with the list size
	 * to decide whether more pages remain.
	 */
	private int total;
	/**
	 * 描述：When using a Handler with an inner class in an Activity, make that
	 * inner class static to avoid a leak.
	 */
	private final MyHandler mHandler = new MyHandler(this);

	/**
	 * Holds the fragment only weakly, so queued messages neither keep it alive nor reach it once
	 * it has been collected.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<DeviceLeftFragment> mActivity;

		public MyHandler(DeviceLeftFragment activity) {
			mActivity = new WeakReference<DeviceLeftFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			DeviceLeftFragment activity = mActivity.get();
			if (activity != null) {
				activity.todo(msg);
			}
		}
	}

	/**
	 * Runs on the thread whose looper the Handler bound to when the fragment was constructed. Tags
	 * other than 7 and 8 are ignored.
	 */
	public void todo(Message msg) {
		switch (msg.what) {
			case 7 :
				isOpen = true;
				getHistory(true);
			break;
			case 8 :
				isOpen = false;
			break;
			default :
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_device_left, null);
		mFooterView = inflater.inflate(R.layout.view_load_tab1, null);
		// Injection runs on both inflated trees, because the footer fields live in mFooterView and
		// not in view.
		ViewUtils.inject(this, view);
		ViewUtils.inject(this, mFooterView);
		initViews();
		// hasLoadedAllItems always returns false, so the end of the list is detected by text. Once
		// onFinish sets the footer label to no_more_data, onLoadMore stops calling loadMoreData.
		mBaseAttacher = Mugen.with(mListView, new MugenCallbacks() {

			@Override
			public void onLoadMore() {
				if (!GlobalUtil.getString(context, R.string.no_more_data)
						.equals(tv_loadstate.getText().toString())) {
					loadMoreData();
				}
			}

			@Override
			public boolean isLoading() {
				return isLoading;
			}

			@Override
			public boolean hasLoadedAllItems() {
				return false;
			}
		}).start();
		mBaseAttacher.setLoadMoreEnabled(true);
		// An offset of 1 asks for the next page as the last rows come into view.
		mBaseAttacher.setLoadMoreOffset(1);
		return view;
	}

	private void initViews() {
		// A missing selected device ends the host activity, because every request needs the device
		// serial.
		deviceVo = GlobalUtil.getSelectedDeviceVo(context);
		if (deviceVo == null) {
			ToastUtil.show(context, R.string.data_init_fail);
			context.finish();
			return;
		}
		ll_footer.setVisibility(View.GONE);
		tv_loadstate.setText(GlobalUtil.getString(context, R.string.load_more));
		mMaterialProgressBar.setVisibility(View.GONE);
		mListView.addFooterView(mFooterView);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
		adapter = new HistoryRecordAdapter(operatingRecordVos);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		showToastLayout("", false);
		v_placeholder.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only sends a request if message 7 has already set isOpen.
		onRefresh();
	}

	/**
	 * Registration is left to the caller, which must pair it with removeObserver so the singletons
	 * stop holding this fragment.
	 */
	public void addObserver() {
		ViewObserver.getInstance().addObserver(this);
		PushObserver.getInstance().addObserver(this);
	}

	public void removeObserver() {
		ViewObserver.getInstance().removeObserver(this);
		PushObserver.getInstance().removeObserver(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Sets the support Fragment's private mChildFragmentManager field to null through
		// reflection. If the field is absent or cannot be written, detach fails with a
		// RuntimeException.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void removeCallbacksAndMessages() {
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onRefresh() {
		if (isOpen) {
			getHistory(true);
		}
	}

	@Override
	public void updateView(int tag, Object object) {
		// The object argument is dropped and only the tag is queued, so the handling thread is the
		// Handler's and not the caller's.
		mHandler.sendMessage(mHandler.obtainMessage(tag));
	}

	/** 根据登录状态显示空数据或未登录提示 */
	private void showToastLayout(String string, boolean b) {
		if (SPService.isLoginSuccess(context)) {
			if (b) {
				tv_no_content.setText(string);
				iv_not_login.setVisibility(View.GONE);
				iv_not_content.setVisibility(View.VISIBLE);
				no_content_layout.setVisibility(View.VISIBLE);
			} else {
				tv_no_content.setText("");
				no_content_layout.setVisibility(View.GONE);
			}
			mSwipeRefreshLayout.setEnabled(true);
		} else {
			if (string != null) {
				tv_no_content.setVisibility(View.VISIBLE);
				tv_no_content.setText(string);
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

	/** 是否正在加载下一页 */
	private boolean isLoading;
	private boolean isOpen;
	private DeviceVo deviceVo;
	/**
	 * Lets onFinish tell an empty result apart from a failed request when choosing the empty-state
	 * hint.
	 */
	private boolean isRequestSuccess;

	/**
	 * Refresh resets pageIndex to 1. Load more increments it before the request, and a failure
	 * rolls it back, so pages go 1, 2, 3…
	 */
	private void getHistory(final boolean isRefresh) {
		// The flag is cleared before each request so a success from an earlier call cannot mark
		// this one as successful.
		isRequestSuccess = false;
		if (isRefresh) {
			GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
			pageIndex = 1;
			// On refresh the footer is hidden and disabled until onFinish, so a tap cannot start a
			// load-more that would race the page-1 request.
			ll_footer.setVisibility(View.GONE);
			ll_footer.setEnabled(false);
		} else {
			isLoading = true;
			pageIndex++;
			// Swipe refresh is disabled during load-more so the two requests cannot both change
			// pageIndex and the shared list.
			mSwipeRefreshLayout.setEnabled(false);
			ll_footer.setEnabled(false);
			tv_loadstate.setText(GlobalUtil.getString(context,
					R.string.loading));
			mMaterialProgressBar.setVisibility(View.VISIBLE);
		}
		HistoryPameraVo historyPameraVo = new HistoryPameraVo();
		historyPameraVo.setPage(pageIndex);
		historyPameraVo.setSize(Pageable.SIZE);
		historyPameraVo.setSn(deviceVo != null ? deviceVo.getSn() : "FF");
		historyPameraVo.setType("\u5168\u90e8");
		historyPameraVo.setStartTime(null);
		historyPameraVo.setEndTime(null);
		HttpUtils.getInstance(context.getApplicationContext()).getHistory(
				context, historyPameraVo,
				new LiteHttpListener<HistoryPage>(context, HistoryPage.class,
						false) {
					@Override
					public void onResult(HistoryPage opHistory, String url) {
						// Rows are merged only for this response code. Any other code leaves the
						// list and isRequestSuccess unchanged, so onFinish treats it as a failure.
						if (opHistory.getErrCode() == 3000) {
							total = (int) opHistory.getTotal();
							if (isRefresh) {
								// The list is cleared only when the replacement page arrives, so
								// old rows stay visible while the refresh is in flight.
								operatingRecordVos.clear();
								adapter.notifyDataSetChanged();
							}
							if (opHistory.getRows() != null) {
								operatingRecordVos.addAll(opHistory.getRows());
								adapter.notifyDataSetChanged();
							}
							isRequestSuccess = true;
						}
					}

					@Override
					public void onFail(int httpCode, String message) {
						isRequestSuccess = false;
						// A failed refresh empties the list, while a failed load-more keeps the
						// rows already shown.
						if (isRefresh) {
							operatingRecordVos.clear();
							adapter.notifyDataSetChanged();
						} else {
							pageIndex--;
						}
						ToastUtil.show(context, message);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Undoes the mode-specific UI changes made at the start of getHistory,
						// then applies the end-of-data, scroll and empty-state checks to both
						// modes.
						if (isRefresh) {
							GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
							ll_footer.setVisibility(View.VISIBLE);
							ll_footer.setEnabled(true);
						} else {
							isLoading = false;
							ll_footer.setVisibility(View.VISIBLE);
							ll_footer.setEnabled(true);
							tv_loadstate
									.setText(GlobalUtil.getString(context,
											R.string.load_more));
							mMaterialProgressBar.setVisibility(View.GONE);
							mSwipeRefreshLayout.setEnabled(true);
						}
						// For example, with total 40 and 40 rows held the difference is 0, so the
						// footer is disabled and labelled no_more_data. With 20 of 40 it stays
						// enabled with the load_more label. Only exact equality counts as the end.
						if (total - operatingRecordVos.size() == 0) {// 没有更多数据。
							ll_footer.setEnabled(false);
							tv_loadstate.setText(GlobalUtil.getString(context,
									R.string.no_more_data));
						} else {
							ll_footer.setEnabled(true);
							tv_loadstate.setText(GlobalUtil.getString(context,
									R.string.load_more));
							mMaterialProgressBar.setVisibility(View.GONE);
						}
						if (isRefresh) {
							// Posted so the jump to the top happens after the list has laid out
							// the new adapter contents.
							mListView.post(new Runnable() {
								@Override
								public void run() {
									mListView.setSelection(0);
								}
							});
						}
						if (!operatingRecordVos.isEmpty()) {
							showToastLayout("", false);
						} else {
							// With no rows the footer is hidden, and the hint shows either that
							// the device has no records or that loading failed.
							ll_footer.setVisibility(View.GONE);
							if (isRequestSuccess) {
								showToastLayout(GlobalUtil.getString(context,
										R.string.empty_none_event_records_hint_text),
										true);
							} else {
								showToastLayout(GlobalUtil.getString(context,
										R.string.empty_get_data_failed_hint_text),
										true);
							}
						}
					}
				});
	}

	@OnClick({ R.id.ll_footer })
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_footer :
				loadMoreData();
			break;
		}
	}

	private void loadMoreData() {
		// Load-more is ignored until message 7 has set isOpen, the same gate used by refresh.
		if (isOpen) {
			getHistory(false);
		}
	}

	@Override
	public void updatePush(final int pushType, final Object data) {
		HandleItem item = new HandleItem();
		// The refresh is wrapped in a HandleItem and passed to HandleUtil, so it runs wherever
		// that utility runs Update. Push types 2 and 3 are the only ones acted on.
		item.handleCallBack = new HandleItem.HandleCallBack() {
			@Override
			public void Update() {
				if (pushType == 2 || pushType == 3) {
					if (isOpen)
						getHistory(true);
				}
			}

			@Override
			public void Get() {
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}
}
