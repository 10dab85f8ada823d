package com.dratelor.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.JniUtil;
import com.dratelor.activity.PictureBrowseActivity;
import com.dratelor.adapter.MediaListAdapter;
import com.dratelor.bean.MediaListModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.fragment.LazyFragment;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.view.NewProgressDialog;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.DisplayUtils;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.ToastUtil;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 本地相册Frag
 */
public class PictureFragment extends LazyFragment {
	private Activity context;

	private View view;

	@ViewInject(R.id.mGridView)
	private GridView mGridView; // 媒体列表展示

	@ViewInject(R.id.tv_hint)
	private TextView tv_hint;

	@ViewInject(R.id.ll_op_bar)
	private LinearLayout ll_op_bar;

	@ViewInject(R.id.tv_count)
	private TextView tv_count;

	@ViewInject(R.id.tv_all)
	private TextView tv_all;

	@ViewInject(R.id.iv_delete)
	private ImageView iv_delete;

	private ArrayList<MediaListModel> mediaListModels = new ArrayList<>();
	/**
	 * Scratch list filled by the worker thread in getPictureList. It is cleared before each scan
	 * and copied into mediaListModels once message 0 arrives.
	 */
	private ArrayList<MediaListModel> tmps = new ArrayList<>();
	private MediaListAdapter adapter;
	/**
	 * Pixel width of each grid cell. It stays zero until the first global layout measures the
	 * grid.
	 */
	private int columnWidth;
	/**
	 * Set once the column width is known. lazyLoad returns early until then.
	 */
	private boolean isPrepared;

	/**
	 * Makes lazyLoad scan the folder only once, however often the page becomes visible again.
	 */
	private boolean isFirst = true;

	/**
	 * Handler created on the fragment's thread. Worker threads send it messages so that list and
	 * view updates run on that thread.
	 */
	private final MyHandler mHandler = new MyHandler(this);

	/**
	 * Message 0 means a scan finished and tmps is ready. Message 1 means a delete finished, so the
	 * folder is rescanned and the operation bar is hidden. Any other code is ignored.
	 */
	public  void todo(Message msg){
		switch (msg.what) {
		case 0:
			mProgressBar.dismiss();
			mediaListModels.clear();
			adapter.notifyDataSetChanged();
			mediaListModels.addAll(tmps);
			adapter.notifyDataSetChanged();

			// On a fresh load, nothing is selected, so the counter reads zero of the list size. An
			// empty list shows the no-picture hint instead.
			if (mediaListModels.size() > 0) {
				tv_count.setText(GlobalUtil.getString(context,
						R.string.has_selected) + " 0/" + mediaListModels.size());
				tv_hint.setVisibility(View.GONE);
			} else {
				tv_hint.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			mProgressBar.dismiss();
			getPictureList();
			tranLayout(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Holds the fragment only through a weak reference, so a pending message does not keep it
	 * alive. Once the fragment has been collected, its messages are dropped.
	 */
	private static class MyHandler extends Handler {
        private final WeakReference<PictureFragment> mActivity;

        public MyHandler(PictureFragment activity) {
            mActivity = new WeakReference<PictureFragment>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            PictureFragment activity = mActivity.get();

            if (activity != null) {
            	activity.todo(msg);
            }
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// The view fields are null until ViewUtils.inject binds the annotated fields to this
		// inflated layout. initViews depends on that binding.
		view = inflater.inflate(R.layout.fragment_media_grid, null);
		ViewUtils.inject(this, view);

		initViews();

		return view;
	}

	// 初始化
	private void initViews() {
		tv_hint.setText(GlobalUtil.getString(context,
				R.string.my_gallery_page_hint_no_picture));
		tv_hint.setVisibility(View.GONE);

		ll_op_bar.setVisibility(View.GONE);
		tv_count.setText(GlobalUtil.getString(context, R.string.not_to_choose));

		iv_delete.setColorFilter(GlobalUtil.getColor(context,
				R.color.colorAccent_pink));

		// The adapter is given mediaListModels itself, so each change to that list is followed by
		// notifyDataSetChanged.
		adapter = new MediaListAdapter(mediaListModels);
		mGridView.setAdapter(adapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MediaListModel data = mediaListModels.get(position);
				if (data != null) {
					// In check mode, a tap toggles the item and recounts the selection. Otherwise,
					// it opens PictureBrowseActivity with the whole list and the tapped index.
					if (data.isCheckMode()) {
						data.setCheck(!data.isCheck());
						adapter.notifyDataSetChanged();
						tv_count.setText(GlobalUtil.getString(context,
								R.string.has_selected)
								+ " "
								+ getSelectedCount()
								+ "/"
								+ mediaListModels.size());
					} else {
						Intent intent = new Intent(context,
								PictureBrowseActivity.class);
						intent.putParcelableArrayListExtra("mediaListModels",
								mediaListModels);
						intent.putExtra("position", position);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(intent);
					} // end of if-else
				}

			}
		});

		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				MediaListModel data = mediaListModels.get(position);

				// Only the first long press switches every item to check mode and checks the
				// pressed one. Later long presses are consumed without effect, because returning
				// true stops a click from also firing.
				if (!data.isCheckMode()) {
					for (int i = 0; i < mediaListModels.size(); i++) {
						MediaListModel mediaListModel = mediaListModels.get(i);
						mediaListModel.setCheckMode(true);
						if (i == position) {
							mediaListModel.setCheck(true);
						}
					}
					adapter.notifyDataSetChanged();
					tv_count.setText(GlobalUtil.getString(context,
							R.string.has_selected)
							+ " "
							+ getSelectedCount()
							+ "/"
							+ mediaListModels.size());
					tranLayout(false);
				}
				return true;
			}
		});

		// If the column width is already known, it is reused. Otherwise, the grid is measured
		// after its first layout, and the listener removes itself so it runs only once.
		if (columnWidth == 0) {
			mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								mGridView
										.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this); // JELLY_BEAN及以上版本
							} else {
								mGridView.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this); // 低于JELLY_BEAN的版本
							}

							int width = mGridView.getWidth();
							int desireSize = getResources()
									.getDimensionPixelOffset(R.dimen.image_size); // 期望的图片尺寸
							// Worked example: with a width of 1080, an image size of 240 and
							// spacing of 8, numCount is 4 and columnWidth is (1080 - 3*8) / 4 =
							// 264.
							int numCount = width / desireSize;
							int columnSpace = getResources()
									.getDimensionPixelOffset(R.dimen.space_size); // 间距
							columnWidth = (width - (numCount - 1) * columnSpace)
									/ numCount;

							adapter.setItemSize(columnWidth);

							// 开始加载
							isPrepared = true;
							// Measuring the width is the last precondition for loading, so
							// lazyLoad is retried here.
							lazyLoad();
						}
					});
		} else {
			adapter.setItemSize(columnWidth);
		}
	}

	/**
	 * Counts checked items and, as a side effect, sets the select-all label. When every item is
	 * checked, the label offers deselection. With an empty list, 0 >= 0 also selects that label.
	 */
	private int getSelectedCount() {
		int count = 0;
		for (MediaListModel mediaListModel : mediaListModels) {
			if (mediaListModel.isCheck()) {
				++count;
			}
		}

		if (count >= mediaListModels.size()) {
			tv_all.setText(GlobalUtil.getString(context, R.string.all_dont_choose));
		} else {
			tv_all.setText(GlobalUtil.getString(context, R.string.all_select));
		}
		return count;
	}

	// 转换布局
	private void tranLayout(boolean isReset) {
		Animation animation;
		// Hiding the bar removes the grid's bottom margin. Showing it sets a 55 dp margin so the
		// bar does not cover the last row.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGridView.getLayoutParams();
		if (isReset) {
			ll_op_bar.setVisibility(View.GONE);
			animation = AnimationUtils.loadAnimation(context,
					R.anim.tran_layout_animate_out);
			params.bottomMargin = DisplayUtils.dp2px(context, 0);
		} else {
			ll_op_bar.setVisibility(View.VISIBLE);
			animation = AnimationUtils.loadAnimation(context,
					R.anim.tran_layout_animate_in);
			params.bottomMargin = DisplayUtils.dp2px(context, 55);
		}
		ll_op_bar.setAnimation(animation);
		mGridView.setLayoutParams(params);
	}

	/**
	 * 获取图片列表
	 */
	private void getPictureList() {
		mProgressBar.showProgressDialog(context,
				GlobalUtil.getString(context, R.string.loading_text), true);
		tmps.clear();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The folder is created first, so a missing folder yields an empty list and the
				// hint, not an error.
				JniUtil.createDirectory(Constant.VIDEO_SCREENSHOTS_SAVE_PATH);

				File[] files = null;
				FileFilter filefilter = new FileFilter() {

					@Override
					public boolean accept(File file) {
						// The match is case-sensitive and checks only the name's suffix, so ".JPG"
						// files are skipped.
						return file.getName().endsWith(".jpg");
					}

				};

				File folderFile = new File(Constant.VIDEO_SCREENSHOTS_SAVE_PATH);

				if (folderFile != null && folderFile.exists()) {
					files = folderFile.listFiles(filefilter);
				}
				if (files != null) {
					int length = files.length;
					for (int i = 0; i < length; i++) {
						File file = files[i];
						MediaListModel listModel = new MediaListModel();
						listModel.setFileName(file.getName());
						listModel.setAbsolutePath(file.getAbsolutePath());
						tmps.add(listModel);
					}
				}
				// Sent even when no files were found, so the progress dialog is always dismissed.
				mHandler.sendMessage(mHandler.obtainMessage(0));
			}
		}).start();
	}

	@OnClick({ R.id.tv_all, R.id.iv_delete })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_all:
			// Select-all acts as a toggle. If any item is unchecked, all are checked. If every
			// item is already checked, all are cleared.
			boolean isAllSelected = true;
			for (MediaListModel mediaListModel : mediaListModels) {
				if (!mediaListModel.isCheck()) {
					isAllSelected = false;
					break;
				}
			}
			if (!isAllSelected) {
				for (MediaListModel model : mediaListModels) {
					model.setCheck(true);
				}
				adapter.notifyDataSetChanged();
				tv_all.setText(GlobalUtil.getString(context, R.string.all_dont_choose));
			} else {
				for (MediaListModel model : mediaListModels) {
					model.setCheck(false);
				}
				adapter.notifyDataSetChanged();
				tv_all.setText(GlobalUtil.getString(context, R.string.all_select));
			}
			tv_count.setText(GlobalUtil.getString(context,
					R.string.has_selected)
					+ " " + getSelectedCount() + "/" + mediaListModels.size());

			break;
		case R.id.iv_delete:
			// Deleting with nothing selected only shows a toast and opens no dialog.
			int count = getSelectedCount();
			if (count > 0) {
				showDeleteHintDialog(count);
			} else {
				ToastUtil.show(context, R.string.please_choose_picture);
			}
			break;
		}
	}

	/**
	 * 删除时提示是否删除Dialog
	 */
	private void showDeleteHintDialog(int count) {
		// The count is formatted into the confirmation text. The dialog is registered with
		// DialogManager after it is shown.
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title(R.string.delete_picture);
		builder.content(String.format(
				GlobalUtil.getString(context,
						R.string.my_gallery_page_dialog_content_delete_picture),
				count));
		builder.positiveText(R.string.delete);
		builder.negativeText(R.string.cancel);

		builder.onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				mProgressBar.showProgressDialog(context,
						GlobalUtil.getString(context, R.string.deleting), false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						ArrayList<File> files = new ArrayList<>();
						// Collects the paths of checked items first, then deletes each file that
						// still exists. The result of each delete is not checked.
						for (MediaListModel mediaListModel : mediaListModels) {
							String path = mediaListModel.getAbsolutePath();
							if (mediaListModel.isCheck() && path != null) {
								files.add(new File(path));
							}
						}
						for (File file : files) {
							if (file != null && file.exists()) {
								file.delete();
							}
						}
						files.clear();
						// Message 1 reloads the list from disk, so the grid reflects what was
						// actually removed.
						mHandler.sendMessage(mHandler.obtainMessage(1));
					}
				}).start();

			}
		});

		MaterialDialog dialog = builder.show();
		DialogManager.getInstance().add(dialog);
	}

	/** 是否是多选模式 */
	public boolean isCheckMode() {
		// Returns true if any item is in check mode.
		boolean isCheckMode = false;
		for (MediaListModel mediaListModel : mediaListModels) {
			if (mediaListModel.isCheckMode()) {
				isCheckMode = true;
				break;
			}
		}
		return isCheckMode;
	}

	/** 设置为普遍模式 */
	public void setNormalMode() {
		// Clears both the check flag and check mode on every item, then hides the operation bar.
		for (MediaListModel mediaListModel : mediaListModels) {
			mediaListModel.setCheck(false);
			mediaListModel.setCheckMode(false);
		}
		adapter.notifyDataSetChanged();
		tranLayout(true);
	}

	@Override
	protected void lazyLoad() {
		// Loads only when the column width is known, the page is visible and no load has happened
		// yet.
		if (!isPrepared || !isVisible || !isFirst) {
			return;
		}
		// Cleared before the scan starts, so later visibility changes do not start a second scan.
		isFirst = false;
		getPictureList();
	}

	/**
	 * Declared after mHandler but initialized with the instance fields, so it is set before any
	 * method uses it.
	 */
	private NewProgressDialog mProgressBar = new NewProgressDialog();
}
