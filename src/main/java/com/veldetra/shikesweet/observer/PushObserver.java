/*
 * Process-wide registry that passes push events to listeners. getInstance lazily creates one
 * shared PushObserver, addObserver and removeObserver edit its list, and notifyObserver calls
 * updatePush on each listener in registration order.
 */
package com.veldetra.shikesweet.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description <br>推送观察者
 */
public class PushObserver {
	
	private static PushObserver shiKeAppObservered;
	private List<IPushObserver> observers = new ArrayList<>();
	
	public static PushObserver getInstance() {
		if (shiKeAppObservered == null) {
			shiKeAppObservered = new PushObserver();
		}
		return shiKeAppObservered;
	}
	
	/**
	 * Duplicates are not filtered, so a listener added twice receives each push twice.
	 */
	public void addObserver(IPushObserver observer) {
		observers.add(observer);
	}
	
	public void removeObserver(IPushObserver observer) {
		observers.remove(observer);
	}
	
	public void notifyObserver(int pushType, Object data) {
		for (IPushObserver observer : observers) {
			observer.updatePush(pushType, data);
		}
	}

	/**
	 * 通知推送状态变化的接口<br>
	 * 需要接收通知的类需要实现该接口
	 */
	public interface IPushObserver {
		void updatePush(int pushType, Object data);
	}
}
