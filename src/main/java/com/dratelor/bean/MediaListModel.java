/*
 * Holds one gallery file's name, path, thumbnail path, duration text and two selection flags, and
 * travels between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the fields in exactly the same order and types: four strings, then two bytes.
 * CREATOR is the entry point the framework uses to rebuild instances.
 */
package com.dratelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A snapshot or video file of the gallery, with its selection state.
 */
public class MediaListModel implements Parcelable {
	private String fileName;
	private String absolutePath;
	private String thumbPath;
	/** shown for videos */
	private String duration = "";
	private boolean check;
	private boolean checkMode;

	public MediaListModel() {
	}

	/**
	 * Reads back in the order writeToParcel writes. A new field must go in the same place in both
	 * methods, or every later field is read from the wrong bytes.
	 */
	protected MediaListModel(Parcel in) {
		fileName = in.readString();
		absolutePath = in.readString();
		thumbPath = in.readString();
		duration = in.readString();
		// Booleans travel as one byte each, 1 for true and 0 for false, and any non-zero byte
		// reads back as true.
		check = in.readByte() != 0;
		checkMode = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(absolutePath);
		dest.writeString(thumbPath);
		dest.writeString(duration);
		dest.writeByte((byte) (check ? 1 : 0));
		dest.writeByte((byte) (checkMode ? 1 : 0));
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	public static final Creator<MediaListModel> CREATOR = new Creator<MediaListModel>() {
		@Override
		public MediaListModel createFromParcel(Parcel in) {
			return new MediaListModel(in);
		}

		@Override
		public MediaListModel[] newArray(int size) {
			return new MediaListModel[size];
		}
	};

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isCheckMode() {
		return checkMode;
	}

	public void setCheckMode(boolean checkMode) {
		this.checkMode = checkMode;
	}
}
