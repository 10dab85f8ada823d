/*
 * Builds inflated wheel pickers for choosing times and forwards each wheel change to a listener as
 * a list index. One view has an hour wheel and a minute wheel, and the other has start and end
 * hour and minute wheels. A caller sets the matching listener and then requests the view. The
 * listener gets the starting indices once while the view is built, and again whenever a wheel
 * moves.
 */
package com.veldetra.shikesweet.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.view.selector.wheelcity.OnWheelChangedListener;
import com.veldetra.shikesweet.view.selector.wheelcity.WheelViewCity;
import com.veldetra.shikesweet.view.wheel.adapter.TimeWheelAdapter;

import java.util.List;

public class GetViews {
	/**
	 * The silence-time wheel callbacks read this field each time they fire, and while it is null
	 * every change is dropped.
	 */
	private OnSilenceTimeChangeListener mOnSilenceTimeChangeListener;
	private OnTimingArmChangeListener mOnTimingArmChangeListener;

	/**
	 * Replacing the listener also redirects callbacks from silence-time views this instance
	 * already built, because those callbacks read the field rather than a copy.
	 */
	public void setOnSilenceTimeChangeListener(
			OnSilenceTimeChangeListener mOnSilenceTimeChangeListener) {
		this.mOnSilenceTimeChangeListener = mOnSilenceTimeChangeListener;
	}

	public void setOnTimingArmChangeListener(
			OnTimingArmChangeListener mOnTimingArmChangeListener) {
		this.mOnTimingArmChangeListener = mOnTimingArmChangeListener;
	}

	// 获取静音时间Wheel Views
	public View getSilenceTimeWheelView(Context context, List<String> hours,
			List<String> minutes, int oneIndex, int twoIndex) {
		// The layout is inflated with a null root, so the caller must attach the returned view
		// itself and the root's layout parameters are not resolved against a parent.
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.view_wheel_time_2, null);

		final WheelViewCity one = (WheelViewCity) contentView
				.findViewById(R.id.wheelcity_country);
		final WheelViewCity two = (WheelViewCity) contentView
				.findViewById(R.id.wheelcity_city);

		one.setVisibleItems(0);
		two.setVisibleItems(0);

		TimeWheelAdapter timeWheelAdapter1 = new TimeWheelAdapter(context,
				hours);
		TimeWheelAdapter timeWheelAdapter2 = new TimeWheelAdapter(context,
				minutes);

		one.setViewAdapter(timeWheelAdapter1);
		two.setViewAdapter(timeWheelAdapter2);

		// Sends the wheel's current index, not its label: with hours from "00" to "23", scrolling
		// to "07" sends 7, which the caller maps back through its hours list.
		one.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelViewCity wheel, int oldValue, int newValue) {
				if (mOnSilenceTimeChangeListener != null) {
					mOnSilenceTimeChangeListener
							.onSilenceTimeHourChange(one.getCurrentItem());
				}

			}
		});
		two.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelViewCity wheel, int oldValue, int newValue) {
				if (mOnSilenceTimeChangeListener != null) {
					mOnSilenceTimeChangeListener
							.onSilenceTimeMinuteChange(two.getCurrentItem());
				}
			}
		});

		// Indices are positions in the lists passed in, and the listeners are registered above, so
		// any change event these calls raise already reaches the listener.
		one.setCurrentItem(oneIndex);
		two.setCurrentItem(twoIndex);

		// 主动点击初始化回调
		if (mOnSilenceTimeChangeListener != null) {
			// Called directly so the listener learns the starting hour and minute without a
			// scroll; if setCurrentItem also raised a change event, the same index arrives twice,
			// so handlers should tolerate repeats.
			mOnSilenceTimeChangeListener.onSilenceTimeHourChange(one
					.getCurrentItem());
		}
		if (mOnSilenceTimeChangeListener != null) {
			mOnSilenceTimeChangeListener.onSilenceTimeMinuteChange(two
					.getCurrentItem());
		}

		return contentView;
	}

	/**
	 * 获取定时布撤防Wheel Views
	 * 
	 * @param oneIndex
	 *            定时布开始：时
	 * @param twoIndex
	 *            定时布开始：分
	 * @param threeIndex
	 *            定时布结束：时
	 * @param fourIndex
	 *            定时布结束：分
	 */
	public View getTimingArmWheelView(Context context, List<String> hours,
			List<String> minutes, int oneIndex, int twoIndex, int threeIndex,
			int fourIndex) {
		// Uses the same pattern as the silence view with four wheels from view_wheel_time_4:
		// wheels one and two pick the start hour and minute, and wheels three and four pick the
		// end hour and minute.
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.view_wheel_time_4, null);

		final WheelViewCity one = (WheelViewCity) contentView
				.findViewById(R.id.wheel_1);
		final WheelViewCity two = (WheelViewCity) contentView
				.findViewById(R.id.wheel_2);
		final WheelViewCity three = (WheelViewCity) contentView
				.findViewById(R.id.wheel_3);
		final WheelViewCity four = (WheelViewCity) contentView
				.findViewById(R.id.wheel_4);

		one.setVisibleItems(0);
		two.setVisibleItems(0);
		three.setVisibleItems(0);
		four.setVisibleItems(0);

		// Adapters one and three wrap the hours list and adapters two and four wrap the minutes
		// list, with a separate adapter instance for each wheel.
		TimeWheelAdapter timeWheelAdapter1 = new TimeWheelAdapter(context,
				hours);
		TimeWheelAdapter timeWheelAdapter2 = new TimeWheelAdapter(context,
				minutes);
		TimeWheelAdapter timeWheelAdapter3 = new TimeWheelAdapter(context,
				hours);
		TimeWheelAdapter timeWheelAdapter4 = new TimeWheelAdapter(context,
				minutes);

		one.setViewAdapter(timeWheelAdapter1);
		two.setViewAdapter(timeWheelAdapter2);
		three.setViewAdapter(timeWheelAdapter3);
		four.setViewAdapter(timeWheelAdapter4);

		one.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelViewCity wheel, int oldValue, int newValue) {
				if (mOnTimingArmChangeListener != null) {
					mOnTimingArmChangeListener
							.onTimingArmStartHourChange(one.getCurrentItem());
				}

			}
		});
		two.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelViewCity wheel, int oldValue, int newValue) {
				if (mOnTimingArmChangeListener != null) {
					mOnTimingArmChangeListener
							.onTimingArmStartMinuteChange(two.getCurrentItem());
				}

			}
		});
		three.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelViewCity wheel, int oldValue, int newValue) {
				if (mOnTimingArmChangeListener != null) {
					mOnTimingArmChangeListener
							.onTimingArmEndHourChange(three.getCurrentItem());
				}

			}
		});
		four.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelViewCity wheel, int oldValue, int newValue) {
				if (mOnTimingArmChangeListener != null) {
					mOnTimingArmChangeListener
							.onTimingArmEndMinuteChange(four.getCurrentItem());
				}

			}
		});

		one.setCurrentItem(oneIndex);
		two.setCurrentItem(twoIndex);
		three.setCurrentItem(threeIndex);
		four.setCurrentItem(fourIndex);

		// 主动点击初始化回调
		if (mOnTimingArmChangeListener != null) {
			// Fires all four listener methods in start-hour, start-minute, end-hour, end-minute
			// order, so the caller begins with a complete time range.
			mOnTimingArmChangeListener.onTimingArmStartHourChange(one
					.getCurrentItem());
		}
		if (mOnTimingArmChangeListener != null) {
			mOnTimingArmChangeListener.onTimingArmStartMinuteChange(two
					.getCurrentItem());
		}
		if (mOnTimingArmChangeListener != null) {
			mOnTimingArmChangeListener.onTimingArmEndHourChange(three
					.getCurrentItem());
		}
		if (mOnTimingArmChangeListener != null) {
			mOnTimingArmChangeListener.onTimingArmEndMinuteChange(four
					.getCurrentItem());
		}

		return contentView;
	}

	/**
	 * Each value is a zero-based position in the hours or minutes list passed to
	 * getSilenceTimeWheelView.
	 */
	public interface OnSilenceTimeChangeListener {

		public void onSilenceTimeHourChange(int hourValue);

		public void onSilenceTimeMinuteChange(int minuteValue);

	}

	/**
	 * Each value is a zero-based position in the hours or minutes list passed to
	 * getTimingArmWheelView.
	 */
	public interface OnTimingArmChangeListener {

		public void onTimingArmStartHourChange(int value);

		public void onTimingArmStartMinuteChange(int value);

		public void onTimingArmEndHourChange(int value);

		public void onTimingArmEndMinuteChange(int value);

	}

}
