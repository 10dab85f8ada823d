/*
 * Looks up the file path for a content Uri by querying the MediaStore DATA column through the
 * activity's managed cursor, returning null when there is no cursor or the query throws.
 */
package com.veldetra.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri 工具类
 */
public class UriUtil {
    /**
     * 传入Uri获取图片路径
     */
    public static String uriToPath(Activity activity,Uri uri){
        String img_path= null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor actualimagecursor = activity.managedQuery(uri, proj, null,
                    null, null);

            if (actualimagecursor == null) {
                return null;
            }
            int actual_image_column_index= actualimagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The result of moveToFirst is not checked; on an empty cursor getString throws, and
            // the catch returns null.
            actualimagecursor.moveToFirst();
            img_path = actualimagecursor
                    .getString(actual_image_column_index);
        } catch (Exception e) {
            // 查询失败时返回null
        }
        return img_path;
    }
}
