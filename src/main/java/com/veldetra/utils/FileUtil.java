package com.veldetra.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Files on external storage.
 */
public class FileUtil {

	/** Writes the bitmap as dir + name + ".jpg", creating dir; false on failure. */
	public static boolean saveBitmapToSD(Bitmap bitmap, String dir, String name) {
		if (bitmap == null) {
			return false;
		}
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name + ".jpg"));
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/** Deletes everything under path, and path itself when deleteThisPath. */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFolderFile(child.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
