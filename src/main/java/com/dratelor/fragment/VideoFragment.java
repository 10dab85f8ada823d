package com.dratelor.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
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

public class VideoFragment extends LazyFragment {

    private Activity context;
    @ViewInject(R.id.mGridView)
    private GridView mGridView;
    private MediaListAdapter adapter;
    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;
    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    @ViewInject(R.id.tv_all)
    private TextView tv_all;
    @ViewInject(R.id.ll_op_bar)
    private LinearLayout ll_op_bar;
    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;
    /**
     * The list the adapter renders; MediaListAdapter receives this same instance, so it is changed
     * in place and never reassigned.
     */
    private ArrayList<MediaListModel> mediaListModels = new ArrayList<>();
    private ArrayList<MediaListModel> tmps = new ArrayList<>();
    /**
     * Stays 0 until the grid's first layout is measured; a nonzero value lets a recreated view
     * reuse it without waiting for layout again.
     */
    private int columnWidth;
    /**
     * Set once the column width is known; lazyLoad refuses to scan before that.
     */
    private boolean isPrepared;
    private View view;
    /**
     * Makes lazyLoad scan only once per fragment instance; later reloads after deletion call
     * getPictureList directly.
     */
    private boolean isFirst = true;

    /**
     * Created without a looper argument, so it uses the looper of the thread that constructs the
     * fragment; both worker threads report back through it.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Runs on the handler's thread. Message 0 means a scan finished: the adapter list is replaced
     * with tmps and the count label and empty hint are updated. Message 1 means deletion finished:
     * the folder is rescanned and the bottom bar is hidden.
     */
    public void todo(Message msg) {
        switch (msg.what) {
            case 0:
                mProgressBar.dismiss();
                // The list is emptied and refilled in place because the adapter holds this same
                // list object.
                mediaListModels.clear();
                adapter.notifyDataSetChanged();
                mediaListModels.addAll(tmps);
                adapter.notifyDataSetChanged();
                // For example, with 4 videos the label reads the selected text followed by " 0/4";
                // with none, only the empty hint is shown.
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
                // Reloads through getPictureList directly rather than lazyLoad, because isFirst is
                // already false by now.
                getPictureList();
                tranLayout(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    /**
     * Keeps only a weak reference to the fragment, so queued messages do not keep it reachable; if
     * it has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<VideoFragment> mActivity;

        public MyHandler(VideoFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoFragment activity = mActivity.get();
            if (activity != null) {
                activity.todo(msg);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();

        view = inflater
                .inflate(R.layout.fragment_media_grid, null);

        // Fills the @ViewInject fields and binds the @OnClick method; it must run before
        // initViews, which uses those fields.
        ViewUtils.inject(this, view);

        initViews();

        return view;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        tv_hint.setText(GlobalUtil.getString(context,
                R.string.my_gallery_page_hint_no_video));
        tv_hint.setVisibility(View.GONE);
        ll_op_bar.setVisibility(View.GONE);
        tv_count.setText(GlobalUtil.getString(context, R.string.not_to_choose));
        iv_delete.setColorFilter(GlobalUtil.getColor(context, R.color.colorAccent_pink));

        adapter = new MediaListAdapter(mediaListModels);
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // In check mode a tap toggles that item and refreshes the count; otherwise the
                // whole list and the tapped index are passed to MP4PlayActivity.
                MediaListModel data = mediaListModels.get(position);
                if (data != null) {
                    if (data.isCheckMode()) {
                        data.setCheck(!data.isCheck());
                        adapter.notifyDataSetChanged();
                        tv_count.setText(GlobalUtil.getString(context,
                                R.string.has_selected) + " " + getSelectedCount() + "/" + mediaListModels.size());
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

        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                MediaListModel data = mediaListModels.get(position);
                // Acts only when selection is not already active: every item enters check mode,
                // only the pressed one is checked, and the bar slides in. For example, a long
                // press on item 2 of 5 gives the label " 1/5".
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
                            R.string.has_selected) + " " + getSelectedCount() + "/" + mediaListModels.size());
                    tranLayout(false);
                }
                // 解决长按和单击事件的冲突
                return true;
            }
        });

        // 计算图片大小：总宽减去中间间隔
        if (columnWidth == 0) {
            // The grid's width is unknown until it is laid out, so this listener waits for the
            // first layout, unregisters itself so it runs only once, and then computes the column
            // width.
            mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @TargetApi(16)
                        @Override
                        public void onGlobalLayout() {
                            // API 16 introduced removeOnGlobalLayoutListener; older devices only
                            // have the deprecated removeGlobalOnLayoutListener.
                            if (Build.VERSION.SDK_INT >= 16) {
                                mGridView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            } else {
                                mGridView.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            }

                            int width = mGridView.getWidth();
                            int desireSize = getResources().getDimensionPixelOffset(
                                    R.dimen.image_size);
                            // Example: a width of 1080 px and an image_size of 300 px give 3
                            // columns; with a space_size of 10 px the width is (1080 - 2 * 10) / 3
                            // = 353 px.
                            int numCount = width / desireSize;
                            int columnSpace = getResources().getDimensionPixelOffset(
                                    R.dimen.space_size);
                            columnWidth = (width - ((numCount - 1) * columnSpace))
                                    / numCount;
                            adapter.setItemSize(columnWidth);
                            // This is the point where the first load can begin, since lazyLoad
                            // requires isPrepared.
                            isPrepared = true;
                            lazyLoad();
                        }
                    });
        } else {
            // The width is kept from an earlier view of the same fragment instance, so it is
            // reapplied at once; isPrepared is still true from that earlier layout.
            adapter.setItemSize(columnWidth);
        }
    }

    /**
     * Counts the checked items and, as a side effect, switches the select-all label to its
     * "deselect all" text when every item is checked. With an empty list, 0 >= 0, so the deselect
     * text is shown.
     */
    private int getSelectedCount() {
        int count = 0;
        for (MediaListModel mediaListModel : mediaListModels) {
            if(mediaListModel.isCheck()){
                count++;
            }
        }

        if (count >= mediaListModels.size()){
            tv_all.setText(GlobalUtil.getString(context, R.string.all_dont_choose));
        } else {
            tv_all.setText(GlobalUtil.getString(context, R.string.all_select));
        }
        return count;
    }

    /**
     * GridView视图平移（非长按状态时视图在全屏幕，长按后显示底部控制栏，视图上移）
     *
     * @param isReset
     */
    private void tranLayout(boolean isReset) {
        // The cast requires the grid's parent in the layout to be a RelativeLayout. Resetting
        // hides the bar and clears the bottom margin; otherwise the bar is shown and a 55 dp
        // bottom margin keeps the grid clear of it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGridView
                .getLayoutParams();
        Animation animation;
        if (isReset) {
            ll_op_bar.setVisibility(View.GONE);
            animation = AnimationUtils.loadAnimation(context,
                    R.anim.tran_layout_animate_out);
            params.bottomMargin = DisplayUtils.dp2px(context,0);
        } else {
            ll_op_bar.setVisibility(View.VISIBLE);
            animation = AnimationUtils.loadAnimation(context,
                    R.anim.tran_layout_animate_in);
            params.bottomMargin = DisplayUtils.dp2px(context,55);
        }
        ll_op_bar.setAnimation(animation);
        mGridView.setLayoutParams(params);
    }

    private NewProgressDialog mProgressBar = new NewProgressDialog();

    /**
     * Shows the progress dialog and clears tmps on the calling thread before the worker starts
     * adding to it.
     */
    private void getPictureList() {
        mProgressBar.showProgressDialog(context,
                GlobalUtil.getString(context, R.string.loading_text), true);

        tmps.clear();
        // All disk and metadata work happens on this thread. Message 0 is sent even when the
        // folder is missing or empty, so the dialog closes and the empty hint appears.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 设置文件夹
                JniUtil.createDirectory(Constant.VIDEO_RECORD_SAVE_PATH);

                File[] files = null;
                FileFilter filefilter = new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        // 过滤视频格式
                        return file.getName().endsWith(".mp4");
                    }
                };

                File folderFile = new File(Constant.VIDEO_RECORD_SAVE_PATH);
                if (folderFile != null) {
                    if (folderFile.exists()) {
                        // listFiles returns null if the path cannot be listed, in which case files
                        // stays null and no items are added.
                        files = folderFile.listFiles(filefilter);
                    }
                }

                if (files != null) {
                    for (File file : files) {
                        String time = getMp4Time(file);
                        // Videos whose duration could not be read ("0") are left out. Videos
                        // shorter than one second yield an empty string, which is not "0", so they
                        // are kept with a blank duration.
                        if (time != null && !"0".equals(time)) {
                            MediaListModel listModel = new MediaListModel();
                            listModel.setFileName(file.getName());
                            listModel.setAbsolutePath(file.getAbsolutePath());
                            listModel.setThumbPath(getVideoThumbnail(file));
                            listModel.setDuration(time);
                            tmps.add(listModel);
                        }
                    }
                }

                mHandler.sendMessage(mHandler.obtainMessage(0));
            }
        }).start();
    }

    /**
     * The thumbnail path comes from the video name, e.g. "clip.mp4" becomes the thumb folder path
     * plus "thumb_clip.jpg", so that constant must end with a separator. An existing file is
     * reused; otherwise a frame is extracted and saved. The result is "" when extraction or saving
     * fails.
     */
    public static String getVideoThumbnail(File file) {
        // 设置文件夹
        JniUtil.createDirectory(Constant.VIDEO_RECORD_THUMB_SAVE_PATH);
        String fileName = file.getName().replace(".mp4", "");
        File f = new File(Constant.VIDEO_RECORD_THUMB_SAVE_PATH + "thumb_" + fileName
                + ".jpg");

        String thumb = "";
        if (f.exists()) {
            thumb = f.getAbsolutePath();
        } else {
            // release is called in finally so the retriever's native resources are freed even when
            // reading the video throws.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(file.getAbsolutePath());
                Bitmap bitmap = media.getFrameAtTime();
                // A null frame makes bitmap2File throw on compress; the catch below handles it and
                // thumb stays "".
                thumb = bitmap2File(bitmap, f);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    media.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return thumb;
    }

    /**
     * Writes the bitmap as a JPEG at quality 10, which keeps the file small. It returns the file's
     * path, or "" if opening, writing or flushing throws an IOException; the finally block closes
     * the stream on every path.
     */
    public static String bitmap2File(Bitmap bitmap, File file) {
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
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
     * Checks the duration cache in SPService first, keyed by absolute path. On a miss it reads
     * METADATA_KEY_DURATION in milliseconds and formats it as mm:ss in GMT, so no local offset is
     * added; for example "125000" becomes "02:05". Only formatted results are cached, so "0"
     * results, and the "" stored for clips under one second, are read again on each scan.
     */
    private String getMp4Time(File file) {
        String duration = SPService.getVideoDuration(context,
                file.getAbsolutePath());

        if (duration == null || duration.isEmpty()) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(file.getAbsolutePath());
                String time = retr
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                if (time == null || time.isEmpty() || "0".equals(time)) {
                    // 无法获取时长的视频记为0
                    duration = "0";
                } else {
                    SimpleDateFormat hms = new SimpleDateFormat("mm:ss");
                    hms.setTimeZone(TimeZone.getTimeZone("GMT"));

                    // A non-numeric duration throws NumberFormatException here, and the catch
                    // below records it as "0".
                    long ltime = Long.valueOf(time);
                    if(ltime < 1000L){
                        time = "";
                    }else{
                        time = hms.format(Long.valueOf(time));
                    }
                    duration = time;
                    SPService.saveVideoDuration(context,
                            file.getAbsolutePath(), duration);

                }
            } catch (Exception e) {
                e.printStackTrace();
                // 无法获取时长的视频记为0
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
     * Bound by ViewUtils through the annotation. Select-all checks every item if any is unchecked,
     * and unchecks all if every item is checked; an empty list counts as all selected and gives
     * 0/0.
     */
    @OnClick({R.id.iv_delete, R.id.tv_all})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                boolean isAllSelected = true;

                for (MediaListModel mediaListModel : mediaListModels) {
                    if(!mediaListModel.isCheck()){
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

                // getSelectedCount also sets the select-all label again, so the label always
                // matches the final count.
                tv_count.setText(GlobalUtil.getString(context, R.string.has_selected) + " " + getSelectedCount() + "/" + mediaListModels.size());
                break;
            case R.id.iv_delete:
                // Deletion needs at least one checked item; otherwise only a toast is shown.
                int count = getSelectedCount();
                if (count > 0) {
                    showDeleteHintDialog(count);
                } else {
                    ToastUtil.show(context, R.string.please_choose_video);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示删除提示对话框
     */
    private void showDeleteHintDialog(int count) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.delete_video);
        // The count fills the format placeholder in the confirmation text; the dialog is
        // registered with DialogManager after it is shown.
        builder.content(String.format(GlobalUtil.getString(context, R.string.my_gallery_page_dialog_content_delete_video), count));
        builder.positiveText(R.string.delete);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // 显示进度条
                mProgressBar.showProgressDialog(context, GlobalUtil.getString(context, R.string.deleting), false);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Paths are collected first so the deletion loop below works on plain
                        // files rather than the adapter's models.
                        ArrayList<File> files = new ArrayList<>();
                        for (MediaListModel mediaListModel : mediaListModels) {
                            String path = mediaListModel.getAbsolutePath();
                            if (mediaListModel.isCheck() && path != null) {
                                files.add(new File(path));
                            }
                        }

                        for (File file : files) {
                            if (file != null && file.exists()) {
                                file.delete();
                                // The thumbnail name is rebuilt with the same rule as
                                // getVideoThumbnail, so its cached image is removed along with the
                                // video.
                                String fileName = file.getName().replace(".mp4", "");
                                File f = new File(Constant.VIDEO_RECORD_THUMB_SAVE_PATH
                                        + "thumb_" + fileName + ".jpg");

                                if (f != null && f.exists()) {
                                    f.delete();
                                }

                                // The cached duration is removed by absolute path, the same key
                                // getMp4Time uses, so a new file saved under that path is measured
                                // again.
                                SharedPreferences sharedPreferences = context.getSharedPreferences(
                                        "video_duration_cache", Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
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
        DialogManager.getInstance().add(dialog);
    }

    /**
     * Returns true if any item is in check mode; an empty list gives false.
     */
    public boolean isCheckMode() {
        boolean isCheckMode = false;
        for (MediaListModel mediaListModel : mediaListModels) {
            if(mediaListModel.isCheckMode()){
                isCheckMode = true;
                break;
            }
        }
        return isCheckMode;
    }

    /**
     * Clears both the selection and check mode on every item and slides the bar out, the reverse
     * of a long press.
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
     * All three conditions must hold; the layout listener calls this once the width is known, and
     * isFirst then blocks any repeat scan.
     */
    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }
        isFirst = false;
        getPictureList();
    }

}
