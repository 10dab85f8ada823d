/*
 * Broadcasts UI events to every registered IViewObserver; each event is identified by one of the
 * int TAG constants and can carry an optional payload object. The listener list is static, so all
 * ViewObserver instances share it, while getInstance lazily creates and returns one shared
 * instance. notifyObserver walks the list in registration order and calls updateView with the tag
 * and the payload.
 */
package com.veldetra.shikesweet.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description <br>例如，通知用户退出等等，获取用户信息
 */
public class ViewObserver {

	/**通知系统还有其它地方登录*/
	public static final int TAG_LOGINING = 0;

	/**通知系统登录成功*/
	public static final int TAG_LOGIN_SUCCESS = 1;

	/**通知系统登出*/
	public static final int TAG_LOGOUT = 2;

	/**tab1主界面被加载*/
	public static final int TAG_HOME_TAB1 = 3;

	/**tab2主界面被加载*/
	public static final int TAG_HOME_TAB2 = 4;
	
	/**tab3主界面被加载*/
	public static final int TAG_HOME_TAB3 = 5;
	
	/**裁剪头像成功*/
	public static final int TAG_CROP_HEADER_SUCCESS = 6;
	
	/**打开设备的主码流*/
	public static final int TAG_DEV_MAIN_RECORD_OPEN = 7;
	
	/**关闭设备的主码流*/
	public static final int TAG_DEV_MAIN_RECORD_CLOSE = 8;

	/**通知升级成功**/
	public static final int TAG_UPDATELOAD_SUCCESS = 9;

	/**通知tab3加载对应数据**/
	public static final int TAG_INIT_TAB3_MENUS = 10;

	/**设备升级成功，返回设备首页,并断开设备连接**/
	public static final int DEVICE_UPGRADE_SUCCESS = 11;

	/**获取设备布防状态，关闭门窗探报警和无线幕帘报警检测**/
	public static final int TAG_GET_DEV_ALARM_STATE = 12;

	/**布防状态改变,关闭门窗探报警和无线幕帘报警检测**/
	public static final int TAG_ALARM_STATE_CHANGED = 13;

	/**撤防状态改变,开启门窗探报警和无线幕帘报警检测**/
	public static final int TAG_CANCEL_STATE_CHANGED = 14;

	/**关闭声音或振动报警警报**/
	public static final int TAG_CLOSE_ALARM_SOUND_OR_VIBRATOR = 15;

	/**关闭报警弹出的界面**/
	public static final int TAG_CLOSE_ALARM_WINDOW = 16;

	/**关闭猎豹摇杆界面**/
	public static final int TAG_CLOSE_JOYSTICK= 17;

	/* 绑定Sk-838相关设置界面提示 */
	/**通知Sk-838设置界面，wifi返回MAC地址**/
	public static final int TAG_GET_WIFI_MAC_SUCCESS = 100;

	/**
	 * Signals that a WiFi list was obtained; it belongs to the 100-and-up range used by the
	 * binding setup screens.
	 */
	public static final int TAG_GET_WIFI_LIST_SUCCESS = 101;

	/**
	 * Signals a successful bind; it is the last tag in the 100 range.
	 */
	public static final int TAG_BIND_SK838_SUCCESS = 102;

	/**
	 * Static, so observers added through any instance are notified by every instance.
	 */
	private static List<IViewObserver> observers = new ArrayList<>();
	public static ViewObserver mViewObserverSubject;

	public static ViewObserver getInstance() {
		if (mViewObserverSubject == null) {
			mViewObserverSubject = new ViewObserver();
		}
		return mViewObserverSubject;
	}

	/**
	 * A listener added twice gets every event twice, so pair each add with a removeObserver call.
	 */
	public void addObserver(IViewObserver observer) {
		observers.add(observer);
	}

	public void removeObserver(IViewObserver observer) {
		observers.remove(observer);
	}

	/**
	 * If updateView adds or removes an observer while this for-each loop runs, the ArrayList
	 * iterator can throw ConcurrentModificationException.
	 */
	public void notifyObserver(int value, Object object) {
		for (IViewObserver observer : observers) {
			observer.updateView(value, object);
		}
	}

	/**
	 * 通知观察者状态改变的接口<br/>
	 * 需要接收通知的类需要实现该接口
	 */
	public interface IViewObserver {
		void updateView(int value, Object object);
	}
}
