/*
 * Shows the downloaded .mp4 videos in a grid and lets the user play them or select and delete
 * them. onCreateView injects the views, and initViews wires the adapter and listeners. After the
 * first layout pass fixes the column width, it sets isPrepared and calls lazyLoad, which starts
 * the one-time scan. Scanning and deleting run on worker threads and report back through
 * MyHandler: message 0 publishes the scanned list, and message 1 rescans after a delete and hides
 * the bottom bar. Items share a check-mode flag: a long press turns it on for all items, and
 * setNormalMode turns it off.
 */
package com.dratelor.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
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
import com.dratelor.activity.MP4PlayActivity;
import com.dratelor.adapter.MediaListAdapter;
import com.dratelor.bean.MediaListModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.fragment.LazyFragment;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.view.NewProgressDialog;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.DisplayUtils;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.ToastUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

// 我的下载
public class DownloadFragment extends LazyFragment {
    /**
     * Captured in onCreateView and then used for strings, dialogs, launching the player and
     * SharedPreferences, including from the worker threads.
     */
    private Activity context;
    private View view;
    private MediaListAdapter adapter;
    /**
     * Grid cell width in pixels. It stays 0 until the first layout pass computes it; after that, a
     * later onCreateView reuses it without waiting for layout.
     */
    private int columnWidth;
    /**
     * Becomes true only once the column width is known, so lazyLoad cannot start a scan before
     * cells have a size.
     */
    private boolean isPrepared;

    private ArrayList<MediaListModel> mediaListModels = new ArrayList<>();
    /**
     * Staging list filled by the scan thread; its contents reach the adapter list only when
     * message 0 is handled.
     */
    private ArrayList<MediaListModel> tmps = new ArrayList<>();

    /**
     * Cleared on the first successful lazyLoad, so visibility changes trigger the directory scan
     * at most once.
     */
    private boolean isFirst = true;// 首次进入还是第一个页面，显示该页面才检索内存

    /**
     * Holds the fragment through a weak reference, so a result arriving after the fragment is
     * collected is dropped instead of touching it.
     */
    private final MyHandler mHandler = new MyHandler(this);

    private NewProgressDialog mProgressBar = new NewProgressDialog();

    @ViewInject(R.id.mGridView)
    private GridView mGridView;
    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;
    @ViewInject(R.id.ll_op_bar)
    private LinearLayout ll_op_bar;
    @ViewInject(R.id.tv_all)
    private TextView tv_all;
    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;
    @ViewInject(R.id.tv_count)
    private TextView tv_count;

    /**
     * Called by MyHandler with worker results. For what 0, the progress dialog closes, tmps
     * replaces the grid contents, and either the counter reads 0 of N or the empty hint is shown.
     * For what 1 (delete finished), a fresh scan starts and the bottom bar is hidden.
     */
    public void todo(Message msg) {
        switch (msg.what) {
            case 0: {
                mProgressBar.dismiss();
                mediaListModels.clear();
                adapter.notifyDataSetChanged();
                mediaListModels.addAll(tmps);
                adapter.notifyDataSetChanged();
                if (mediaListModels.size() > 0) {
                    tv_count.setText(GlobalUtil.getString(context, R.string.has_selected) + " " + 0 + "/" + mediaListModels.size());
                    tv_hint.setVisibility(View.GONE);
                } else {
                    tv_hint.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 1: {
                mProgressBar.dismiss();
                getPictureList();
                tranLayout(true);
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Inflating with a null parent means the root element's layout_ attributes are not
        // applied.
        view = inflater.inflate(R.layout.fragment_media_grid, null);
        // Fills the @ViewInject fields and binds the @OnClick handler; this must run before
        // initViews touches any of those views.
        ViewUtils.inject(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        tv_hint.setText(GlobalUtil.getString(context, R.string.my_gallery_page_hint_no_download));
        tv_hint.setVisibility(View.GONE);
        ll_op_bar.setVisibility(View.GONE);
        tv_count.setText(GlobalUtil.getString(context, R.string.not_to_choose));
        iv_delete.setColorFilter(GlobalUtil.getColor(context, R.color.colorAccent_pink));
        adapter = new MediaListAdapter(mediaListModels);
        mGridView.setAdapter(adapter);
        // In check mode a tap toggles that item and refreshes the counter; otherwise it opens
        // MP4PlayActivity with the full list and the tapped index.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaListModel data = mediaListModels.get(position);
                if (data != null) {
                    if (data.isCheckMode()) {
                        data.setCheck(!data.isCheck());
                        adapter.notifyDataSetChanged();
                        tv_count.setText(GlobalUtil.getString(context, R.string.has_selected) + " " + getSelectedCount() + "/" + mediaListModels.size());
                    } else {
                        Intent intent = new Intent(context, MP4PlayActivity.class);
                        intent.putParcelableArrayListExtra("mediaListModels", mediaListModels);
                        intent.putExtra("position", position);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                }
            }
        });
        // A long press outside check mode puts every item into check mode, checks only the pressed
        // one, and slides the delete bar in. Returning true consumes the press so no tap follows.
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MediaListModel data = mediaListModels.get(position);
                if (!data.isCheckMode()) {
                    for (int i = 0; i < mediaListModels.size(); i++) {
                        MediaListModel mediaListModel = mediaListModels.get(i);
                        mediaListModel.setCheckMode(true);
                        if (i == position) {
                            mediaListModel.setCheck(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    tv_count.setText(GlobalUtil.getString(context, R.string.has_selected) + " " + getSelectedCount() + "/" + mediaListModels.size());
                    tranLayout(false);
                }
                return true;
            }
        });

        // Column count is width divided by image_size, and the spacing gaps are removed before
        // splitting. Example: width 1080, image_size 330, space_size 12 gives 3 columns and (1080
        // - 2*12)/3 = 352 px.
        if (columnWidth == 0) {
            mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so the width is computed
                    // once; below Jelly Bean the older method name is required.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    int w = mGridView.getWidth();
                    // 计算列宽
                    int desireSize = getResources().getDimensionPixelOffset(R.dimen.image_size);
                    int numCount = w / desireSize;
                    int spaceSize = getResources().getDimensionPixelOffset(R.dimen.space_size);
                    columnWidth = (w - (numCount - 1) * spaceSize) / numCount;
                    adapter.setItemSize(columnWidth);
                    // This is the only place isPrepared becomes true, so the first scan always
                    // waits for this layout pass.
                    isPrepared = true;
                    lazyLoad();
                }
            });
        } else {
            adapter.setItemSize(columnWidth);
        }
    }

    /**
     * 获取选中数量，并更新全选按钮文字
     */
    private int getSelectedCount() {
        // Counts checked items and also rewrites tv_all as a side effect: when every item is
        // checked it shows the deselect-all text. An empty list counts as all checked, because 0
        // >= 0.
        int countX = 0;
        for (MediaListModel mediaListModel : mediaListModels) {
            if (mediaListModel.isCheck()) {
                countX++;
            }
        }
        if (countX >= mediaListModels.size()) {
            tv_all.setText(GlobalUtil.getString(context, R.string.all_dont_choose));
        } else {
            tv_all.setText(GlobalUtil.getString(context, R.string.all_select));
        }
        return countX;
    }


    /**
     * @param isReset 隐藏底部rl动画 true 底部rl隐藏，grid充满父布局
     */
    private void tranLayout(boolean isReset) {
        // The cast requires the grid's parent in fragment_media_grid to be a RelativeLayout.
        RelativeLayout.LayoutParams gridLayoutParams = (RelativeLayout.LayoutParams) mGridView.getLayoutParams();
        Animation animation;
        if (isReset) {
            ll_op_bar.setVisibility(View.GONE);
            animation = AnimationUtils.loadAnimation(context, R.anim.tran_layout_animate_out);
            // With the bar hidden, the grid reaches the bottom of its parent.
            gridLayoutParams.bottomMargin = DisplayUtils.dp2px(context, 0.0f);
        } else {
            ll_op_bar.setVisibility(View.VISIBLE);
            animation = AnimationUtils.loadAnimation(context, R.anim.tran_layout_animate_in);
            // A 55dp bottom margin keeps the last grid row from being covered by the visible bar.
            gridLayoutParams.bottomMargin = DisplayUtils.dp2px(context, 55.0f);
        }
        ll_op_bar.setAnimation(animation);
        mGridView.setLayoutParams(gridLayoutParams);
    }


    /**
     * Shows the loading dialog and empties tmps on the calling thread, then scans the download
     * folder on a new thread.
     */
    private void getPictureList() {
        mProgressBar.showProgressDialog(context,
                GlobalUtil.getString(context, R.string.loading_text), true);
        tmps.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Makes sure the download folder exists before it is listed.
                JniUtil.createDirectory(Constant.VIDEO_DOWNLOAD_SAVE_PATH);

                File[] files = null;

                FileFilter filefilter = new FileFilter() {

                    @Override
                    public boolean accept(File file) {

                        // The suffix match is case-sensitive, so a name ending in ".MP4" is not
                        // listed.
                        if (file.getName().endsWith(".mp4")
                                ) {
                            return true;
                        } else {
                            return false;
                        }

                    }
                };

                File folderFile = new File(Constant.VIDEO_DOWNLOAD_SAVE_PATH);
                if (null != folderFile && folderFile.exists()) {
                    // listFiles returns null when the path is not a readable directory; the null
                    // check below covers that case.
                    files = folderFile.listFiles(filefilter);
                }
                if (null != files) {
                    for (File file : files) {
                        String time = getMp4Time(file);
                        // Videos whose duration is unreadable or under one second come back as "0"
                        // and are left out of the grid entirely.
                        if (time == null || "0".equals(time)) {
                            continue;
                        }

                        MediaListModel mediaListModel = new MediaListModel();
                        mediaListModel.setFileName(file.getName());
                        mediaListModel.setAbsolutePath(file.getAbsolutePath());
                        // 生成视频缩略图绝对路径
                        mediaListModel.setThumbPath(getVideoThumbnail(file));
                        mediaListModel.setDuration(time);
                        tmps.add(mediaListModel);
                    }
                }

                // Sent even when nothing was found, so the loading dialog is always dismissed and
                // the empty hint can appear.
                mHandler.sendMessage(mHandler.obtainMessage(0));

            }
        }).start();
    }

    /**
     * Thumbnails are cached as thumb_<name>.jpg in the thumbnail folder; for "clip.mp4" this is
     * thumb_clip.jpg. An existing file is reused; otherwise a frame is extracted and written.
     * Returns "" when extraction or writing fails.
     */
    public static String getVideoThumbnail(File file) {
        String thumbFolder = Constant.VIDEO_DOWNLOAD_THUMB_SAVE_PATH;
        JniUtil.createDirectory(thumbFolder);
        // replace strips every ".mp4" in the name; the delete code builds the thumbnail name the
        // same way, so both must stay in step.
        String videoName = file.getName().replace(".mp4", "");
        String thumbPath = "";
        File fpath = new File(thumbFolder + "thumb_" + videoName + ".jpg");
        if (fpath.exists()) {
            thumbPath = fpath.getAbsolutePath();
        } else {
            Bitmap bitmap = null;
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(file.getAbsolutePath());
                // getFrameAtTime with no argument lets the retriever choose which frame to return.
                bitmap = media.getFrameAtTime();
                // 保存图片
                thumbPath = bitmap2File(bitmap, fpath);
            } catch (Exception e) {
                e.printStackTrace();
                thumbPath = "";
            } finally {
                try {
                    // Release sits in finally so the retriever's native resources are freed even
                    // when reading the file throws.
                    media.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return thumbPath;
    }


    /**
     * Returns the duration as mm:ss, first from the SPService cache keyed by absolute path. On a
     * miss, the metadata duration in milliseconds is formatted with a GMT time zone so no local
     * offset is added; for example, 83500 ms gives "01:23".
     */
    private String getMp4Time(File file) {
        String duration;
        duration = SPService.getVideoDuration(context, file.getAbsolutePath());
        if (duration == null || duration.isEmpty()) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(file.getAbsolutePath());
                String time = retr
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A missing or zero duration gives "0" without writing the cache, so the file is
                // probed again on the next scan.
                if (time == null || time.isEmpty() || "0".equals(time)) {
                    duration = "0";
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                    long ltime = Long.valueOf(time);
                    // Clips shorter than 1000 ms become "0"; this value is cached, so later scans
                    // skip them without reopening the file.
                    if (ltime < 1000) {//剔除掉1秒的视频
                        time = "0";
                    } else {
                        time = formatter.format(Long.valueOf(ltime));
                    }
                    duration = time;
                    SPService.saveVideoDuration(context, file.getAbsolutePath(), duration);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including an unparsable number, yields "0", which makes the caller
                // skip the file; nothing is cached in this case.
                duration = "0";
            } finally {
                try {
                    retr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return duration;
    }


    /**
     * Bitmap写入到file
     *
     * @param bm   图片
     * @param file 目标file
     * @return file path
     */
    public static String bitmap2File(Bitmap bm, File file) {
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // JPEG quality 10 keeps grid thumbnails small on disk.
            bm.compress(Bitmap.CompressFormat.JPEG, 10, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            // Returning "" signals failure to getVideoThumbnail, which stores it as the thumbnail
            // path.
            return "";
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getAbsolutePath();
    }


    /**
     * tv_all checks every item if any is unchecked and otherwise unchecks all. The counter is then
     * refreshed through getSelectedCount, which also sets tv_all's label again.
     */
    @OnClick({R.id.tv_all, R.id.iv_delete})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                boolean isAll = true;
                for (MediaListModel mediaListModel : mediaListModels) {
                    if (!mediaListModel.isCheck()) {
                        isAll = false;
                        break;
                    }
                }

                if (!isAll) {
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

                tv_count.setText(GlobalUtil.getString(context, R.string.has_selected) + " " + getSelectedCount() + "/" + mediaListModels.size());


                break;
            case R.id.iv_delete:
                // getSelectedCount also refreshes tv_all. With nothing checked, only a toast is
                // shown and no dialog opens.
                final int cx = getSelectedCount();
                if (cx > 0) {

                    showDeleteHintDialog(cx);

                } else {
                    ToastUtil.show(context, R.string.please_choose_video);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds a confirmation dialog with the selected count formatted into the message; deletion
     * starts only on the positive button.
     */
    private void showDeleteHintDialog(int size) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.delete_video);

        builder.content(String.format(
                GlobalUtil.getString(context,
                        R.string.my_gallery_page_dialog_content_delete_video),
                size));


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
                        // Checked paths are collected before any deletion, so the list is walked
                        // once and files are removed afterwards.
                        ArrayList<File> files = new ArrayList<File>();
                        for (MediaListModel mediaListModel : mediaListModels) {
                            String path = mediaListModel.getAbsolutePath();
                            if (mediaListModel.isCheck() && null != path) {
                                files.add(new File(path));
                            }
                        }
                        for (File file : files) {
                            if (null != file && file.exists()) {
                                file.delete();

                                // 同时删除缩略图和时长缓存
                                String videoName = file.getName().replace(".mp4", "");
                                File thumbFile = new File(Constant.VIDEO_DOWNLOAD_THUMB_SAVE_PATH + "thumb_" + videoName + ".jpg");
                                if (null != thumbFile && thumbFile.exists()) {
                                    thumbFile.delete();
                                }
                                SharedPreferences preferences = context.getSharedPreferences("video_duration_cache",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.remove(file.getAbsolutePath());
                                editor.commit();
                            }
                        }
                        files.clear();
                        mHandler.sendMessage(mHandler.obtainMessage(1));
                    }
                }).start();
            }
        });
        MaterialDialog dialog = builder.show();
        // The shown dialog is registered with DialogManager.
        DialogManager.getInstance().add(dialog);
    }


    /**
     * Reports whether any item is in check mode; an empty list reports false.
     */
    public boolean isCheckMode() {
        boolean isCheckMode = false;
        for (MediaListModel mediaListModel : mediaListModels) {
            if (mediaListModel.isCheckMode()) {
                isCheckMode = true;
                break;
            }
        }
        return isCheckMode;
    }


    /**
     * Unchecks every item, turns check mode off for all of them, and slides the delete bar out.
     */
    public void setNormalMode() {
        for (MediaListModel mediaListModel : mediaListModels) {
            mediaListModel.setCheck(false);
            mediaListModel.setCheckMode(false);
        }
        adapter.notifyDataSetChanged();
        tranLayout(true);
    }

    /**
     * 检索下载目录下所有视频文件
     */
    @Override
    protected void lazyLoad() {
        // Runs the scan only when the layout pass has finished, the fragment is visible, and no
        // scan has started yet. isFirst is cleared before scanning, so rescans after a delete go
        // through getPictureList directly.
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }
        isFirst = false;
        getPictureList();
    }

    private static class MyHandler extends Handler {
        private final WeakReference<DownloadFragment> mActivity;

        public MyHandler(DownloadFragment activity) {
            mActivity = new WeakReference<DownloadFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadFragment activity = mActivity.get();
            if (activity != null) {
                activity.todo(msg);
            }
        }
    }

}
