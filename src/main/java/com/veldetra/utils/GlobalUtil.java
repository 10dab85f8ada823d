/*
 * Static Android helpers shared across screens: resource and colour lookups, reading the programme
 * title extra, delayed FAB show animations, refresh-indicator control, a one-time background copy
 * of the bundled city database, status bar and action bar helpers, null-safe string cleaning, a
 * storage check, resolving the selected device from SPService and briefly waking the screen. The
 * methods keep no state of their own; each works only on its arguments and the Android services
 * reached through them. setFABAnimation creates a Handler bound to the caller's thread, so it must
 * be called from a thread with a Looper.
 */
package com.veldetra.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.service.SPService;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class GlobalUtil {

    /**
     * 根据id从资源文件中获取字符串
     *
     * @param mContext
     * @param id
     * @return
     */
    public static String getString(Context mContext, int id) {
        Resources resources = mContext.getResources();
        return resources.getString(id);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static int getColor(Context mContext, int id) {
        // From API 23 the ContextCompat lookup is used; older releases fall back to the deprecated
        // Resources.getColor, which is why the deprecation warning is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(mContext, id);
        } else {
            return mContext.getResources().getColor(id);
        }
    }

    /**
     * Reads the PROGRAMME_TITLE_KEY string extra from the launch intent; with no extras it shows a
     * toast, finishes the activity and returns "", and with extras but no such key it does the
     * same but returns null, so callers must handle both.
     */
    public static String setProgrammeTitle(Activity mActivity) {
        String title = "";
        // 获取传递进来的参数
        final Intent mIntent = mActivity.getIntent();
        final Bundle mBundle = mIntent.getExtras();
        if (mIntent == null || mBundle == null) {
            ToastUtil.show(mActivity, R.string.data_init_fail);
            mActivity.finish();

        } else {
            // 获取传递进来参数
            title = mBundle.getString("PROGRAMME_TITLE_KEY");
            if (title == null) {
                ToastUtil.show(mActivity, R.string.data_init_fail);
                mActivity.finish();
            }
        }
        return title;
    }

    /**
     * 展示FAB动画效果
     */
    public static void setFABAnimation(final Object fabObj) {

        // Hides the button at once without animation, then 200 ms later shows it with animation so
        // it appears to pop in; objects of any other type are ignored.
        if (fabObj instanceof com.github.clans.fab.FloatingActionButton) {
            ((com.github.clans.fab.FloatingActionButton) fabObj).hide(false);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ((FloatingActionButton) fabObj).show(true);
                }
            }, 200);
        } else if (fabObj instanceof com.github.clans.fab.FloatingActionMenu) {
            ((FloatingActionMenu) fabObj).hideMenuButton(false);
            // Same hide-then-show sequence for a menu, applied to its main button only.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ((FloatingActionMenu) fabObj).showMenuButton(true);
                }
            }, 200);
        }
    }

    /**
     * 停止SwipeRefreshLayout
     */
    public static void setRefreshing(final SwipeRefreshLayout mSwipeRefreshLayout, final boolean isRefresh) {
        if (mSwipeRefreshLayout != null) {
            // Posting hands the change to the view's queue on the UI thread, so this can be called
            // from any thread; a null layout is ignored.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(isRefresh);
                }
            });
        }
    }

    /**
     * Copies the bundled city_name raw resource to dbPath on a new thread, and only when nothing
     * exists there yet; the method returns before the copy finishes, so the file may not exist
     * right after the call.
     */
    public static void initCityListDB(final Context mContext, final String dbPath) {
        new Thread(new Runnable() {
            public void run() {
                File jhPath = new File(dbPath);
                if (!jhPath.exists()) {

                    InputStream is = mContext.getResources().openRawResource(R.raw.city_name);

                    FileOutputStream fos = null;
                    int len;
                    byte[] buffer;
                    try {
                        fos = new FileOutputStream(dbPath);
                        // Copies in chunks of up to 400000 bytes until read returns 0 or -1.
                        buffer = new byte[4 * 100000];
                        while ((len = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                        // Closing and nulling fos marks success: the finally block deletes the
                        // file only when fos is still non-null, which means a read or write failed
                        // after the file was opened.
                        fos.close();
                        fos = null;

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Removing the partial file lets the exists() check on a later call
                            // retry the copy instead of keeping a truncated database.
                            jhPath.delete();
                        }
                        try {
                            // The raw resource stream is closed on every path, success or failure.
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }


    /**
     * 设置状态栏透明化
     *
     * @param activity
     */
    public static void setStatusBarTranslucent(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            if (window != null) {
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * 获得ActionBar的高度
     *
     * @param activity
     * @return
     */
    public static int getActionBarSize(Activity activity) {
        final TypedValue typedValue = new TypedValue();
        final int[] textSizeAttr = new int[]{R.attr.actionBarSize};
        final int indexOfAttrTextSize = 0;
        final TypedArray a = activity.obtainStyledAttributes(typedValue.data, textSizeAttr);
        // Gives -1 when the theme supplies no actionBarSize; recycle must follow the read because
        // TypedArray instances are pooled and reused.
        final int actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
        a.recycle();
        return actionBarSize;
    }

    /**
     * 字符串去空格
     *
     * @param string
     * @param isTrim 是否去空格
     * @return
     */
    public static String getValidString(String string, boolean isTrim) {
        // Null becomes "", otherwise the string is returned trimmed or untouched; e.g. (" a ",
        // false) gives " a " and (" a ", true) gives "a".
        String result = "";
        if (isTrim) {
            if (string != null) {
                result = string.trim();
            }
        } else {
            if (string != null) {
                result = string;
            }
        }
        return result;
    }

    /**
     * 字符串去空格
     *
     * @param string
     * @return
     */
    public static String getValidString(String string) {
        // Same as the isTrim=true case of the two-argument overload: null gives "", " a " gives
        // "a".
        String result = "";
        if (string != null) {
            result = string.trim();
        }
        return result;
    }

    /**
     * 字符串去空格
     *
     * @param string
     * @param replace 替换的字符
     * @param isTrim  是否去空格
     * @return
     */
    public static String getValidString(String string, String replace, boolean isTrim) {
        // replace is a fallback only for a null string; a non-null blank string is still returned,
        // e.g. ("  ", "N/A", true) gives "" while (null, "N/A", true) gives "N/A". A null replace
        // falls back to "".
        String result = "";
        if (replace != null) {
            result = replace;
        }
        if (isTrim) {
            if (string != null) {
                result = string.trim();
            }
        } else {
            if (string != null) {
                result = string;
            }
        }
        return result;
    }

    /**
     * 字符串去空格
     *
     * @param string
     * @param replace
     * @param isCheckEmpty 是否检查空
     * @param isTrim       是否去空格
     * @return
     */
    public static String getValidString(String string, String replace, boolean isCheckEmpty,
                                        boolean isTrim) {
        // With isCheckEmpty the fallback also covers strings that are blank after trimming, even
        // when isTrim is false; e.g. ("  ", "N/A", true, false) gives "N/A", while ("  ", "N/A",
        // false, false) gives "  ".
        String result = "";
        if (replace != null) {
            result = replace;
        }
        if (isTrim) {
            if (isCheckEmpty) {
                // 去空格 且检查空
                if (string != null && !string.trim().isEmpty()) {
                    result = string.trim();
                }
            } else {
                if (string != null) {
                    result = string.trim();
                }
            }
        } else {
            if (isCheckEmpty) {
                // 不去空格 且检查空
                if (string != null && !string.trim().isEmpty()) {
                    // Blankness is tested on the trimmed text, but the untrimmed original is
                    // returned, so " a " stays " a ".
                    result = string;
                }
            } else {
                if (string != null) {
                    result = string;
                }
            }
        }
        return result;
    }

    /**
     * 是否能使用SD卡
     *
     * @return
     */
    public static boolean isCanUseSD() {
        boolean isUse = false;
        try {
            // Only MEDIA_MOUNTED counts; a read-only mount or any other state gives false, and any
            // exception from the query is logged and treated as unusable.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断是否可以对SDcard进行读写操作
                isUse = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            isUse = false;
        }
        return isUse;
    }

    /**
     * Resolves the device to act on from the stored selection: for type "SK838" it is the first
     * entry of getSubDev9120s, or null if that list is null or empty; any other type is returned
     * itself, and no stored selection gives null.
     */
    public static DeviceVo getSelectedDeviceVo(Context mContext) {
        DeviceVo deviceVo = SPService.getSelectedDevice(mContext);
        DeviceVo selDevice = null;
        if (deviceVo != null) {
            if ("SK838".equals(deviceVo.getDeviceType())) {
                List<DeviceVo> subDevs = deviceVo.getSubDev9120s();
                if (subDevs != null && subDevs.size() > 0) {
                    selDevice = subDevs.get(0);
                }
            } else {
                selDevice = deviceVo;
            }
        }
        return selDevice;
    }

    public static void wakeUpAndUnlock(Context mContext) {
        //获取电源管理器对象
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time; the lock is released
        // immediately, so the screen then follows its normal timeout. Needs the WAKE_LOCK
        // permission.
        @SuppressWarnings("deprecation")
        PowerManager.WakeLock wl = pm.newWakeLock
                (PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        //点亮屏幕
        wl.acquire();
        //释放
        wl.release();

    }

}
