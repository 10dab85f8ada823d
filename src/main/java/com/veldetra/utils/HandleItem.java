/*
 * Pairs a background data step, Get, with a UI refresh step, Update, run by HandleUtil.
 */
package com.veldetra.utils;

public class HandleItem {
    public HandleCallBack handleCallBack;

    public interface HandleCallBack {
        /**
         * 获取数据的回调
         */
        public void Get();

        /**
         * 更新UI数据回调
         */
        public void Update();
    }
}
