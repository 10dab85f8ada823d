/*
 * Extends the address request with the device's name and type and makes it Parcelable.
 * writeToParcel and the Parcel constructor must handle the same ten values in the same order:
 * serial, name, type, the five address strings, then latitude and longitude.
 */
package com.veldetra.shikesweet.http.protocol.managed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One device of the user's that no organisation manages yet, with its address (Parcelable: the
 * apply screens pass it and lists of it in Intents).
 */
public class UnmanagedDeviceVo extends ReqDeviceAddress implements Parcelable {

	private String name;
	private String deviceType;

	public UnmanagedDeviceVo() {
	}

	/**
	 * Reads back in exactly the write order. A Parcel carries no field names, so one swapped or
	 * missing read shifts every later value.
	 */
	protected UnmanagedDeviceVo(Parcel in) {
		setSn(in.readString());
		name = in.readString();
		deviceType = in.readString();
		setProvince(in.readString());
		setCity(in.readString());
		setDistrict(in.readString());
		setStreet(in.readString());
		setAddress(in.readString());
		setLatitude(in.readDouble());
		setLongitude(in.readDouble());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getSn());
		dest.writeString(name);
		dest.writeString(deviceType);
		dest.writeString(getProvince());
		dest.writeString(getCity());
		dest.writeString(getDistrict());
		dest.writeString(getStreet());
		dest.writeString(getAddress());
		dest.writeDouble(getLatitude());
		dest.writeDouble(getLongitude());
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are among the written values.
		return 0;
	}

	/**
	 * Android uses this to rebuild single instances and arrays of this type from a Parcel.
	 */
	public static final Creator<UnmanagedDeviceVo> CREATOR = new Creator<UnmanagedDeviceVo>() {
		@Override
		public UnmanagedDeviceVo createFromParcel(Parcel in) {
			return new UnmanagedDeviceVo(in);
		}

		@Override
		public UnmanagedDeviceVo[] newArray(int size) {
			return new UnmanagedDeviceVo[size];
		}
	};

	public String getName() {
		return name;
	}

	public String getDeviceType() {
		return deviceType;
	}
}
