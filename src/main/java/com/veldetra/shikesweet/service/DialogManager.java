/*
 * Keeps one shared registry of open MaterialDialog and WheelDialog instances so that callers can
 * close them all at once. add sorts a dialog into the list for its type and ignores anything else.
 * remove dismisses one dialog and drops it from its list. closeAll dismisses every registered
 * dialog whose owner activity is alive and then empties both lists.
 */
package com.veldetra.shikesweet.service;

import android.app.Activity;
import android.app.Dialog;

import com.veldetra.shikesweet.view.WheelDialog;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 弹框管理
 * Description material dialog弹框管理  用来确保本app通知类型弹框都能全部关闭
 */
public class DialogManager {
    /**
     * Synchronized lists. Iteration in closeAll and compound updates also lock on the list object
     * itself.
     */
    private List<MaterialDialog> materialDialogs;
    private List<WheelDialog> wheelDialogs;
    private static DialogManager dialogManager;

    public DialogManager() {
        materialDialogs = Collections.synchronizedList(new LinkedList<MaterialDialog>());
        wheelDialogs = Collections.synchronizedList(new LinkedList<WheelDialog>());
        materialDialogs.clear();
        wheelDialogs.clear();
    }


    /**
     * Lazily creates the shared instance on first call; later calls return the same object.
     */
    public final static DialogManager getInstance() {
        if (dialogManager == null) {
            dialogManager = new DialogManager();
        }
        return dialogManager;
    }

    /**
     * 在任务栈中添加dialog
     *
     * @param dialog 弹框
     */
    public void add(Object dialog) {
        // Null and types other than MaterialDialog or WheelDialog are silently ignored, so they
        // are never closed by closeAll.
        if (dialog != null) {
            if (dialog instanceof MaterialDialog) {
                synchronized (materialDialogs) {
                    materialDialogs.add((MaterialDialog) dialog);
                }
            } else if (dialog instanceof WheelDialog) {
                synchronized (wheelDialogs) {
                    wheelDialogs.add((WheelDialog) dialog);
                }
            }
        }
    }

    /***
     * 从任务栈中删除dialog并关闭对应MaterialDialog弹框
     *
     * @param dialog 弹框
     */
    public void remove(Object dialog) {
        if (dialog != null) {
            if (dialog instanceof MaterialDialog) {
                synchronized (materialDialogs) {
                    MaterialDialog dlg = (MaterialDialog) dialog;
                    if (dlg != null) {
                        Activity activity = dlg.getOwnerActivity();
                        // Dismiss is attempted only while the dialog is showing and its owner
                        // activity exists and is not finishing. The dialog is removed from the
                        // list in every case.
                        if (dlg.isShowing() && (activity != null && !activity.isFinishing())) {
                            dlg.dismiss();
                        }
                        materialDialogs.remove(dlg);
                    }
                }
            } else if (dialog instanceof WheelDialog) {
                synchronized (wheelDialogs) {
                    WheelDialog dlg = (WheelDialog) dialog;
                    if (dlg != null) {
                        Dialog d = dlg.getDialog();
                        // A WheelDialog without an underlying Dialog is not dismissed but is still
                        // removed from the list.
                        if (d != null) {
                            Activity activity = d.getOwnerActivity();
                            if (dlg.isShowing() && (activity != null && !activity.isFinishing())) {
                                dlg.dismiss();
                            }
                        }
                        wheelDialogs.remove(dlg);
                    }
                }
            }
        }
    }


    /**
     * 关闭任务栈中的所有弹框
     */
    public void closeAll() {
        // Dialogs that are hidden, or whose activity is gone or finishing, are skipped but still
        // cleared from the list, so each call leaves both lists empty.
        if (materialDialogs != null && !materialDialogs.isEmpty()) {
            synchronized (materialDialogs) {
                for (MaterialDialog mDialog : materialDialogs) {
                    if (mDialog != null) {
                        Activity activity = mDialog.getOwnerActivity();
                        //弹框非空 && 在显示中 && 所有的都满足顺着关闭
                        if (mDialog.isShowing() && activity != null && !activity.isFinishing()) {
                            mDialog.dismiss();
                        }
                    }
                }
                // Cleared after the loop rather than during it, because removing elements inside a
                // for-each would break the iteration.
                materialDialogs.clear();
            }
        }
        if (wheelDialogs != null && !wheelDialogs.isEmpty()) {
            synchronized (wheelDialogs) {
                for (WheelDialog wDialog : wheelDialogs) {
                    if (wDialog != null) {
                        Dialog d = wDialog.getDialog();
                        if (d != null) {
                            Activity activity = d.getOwnerActivity();
                            if (wDialog.isShowing() && activity != null && !activity.isFinishing()) {
                                wDialog.dismiss();
                            }
                        }
                    }
                }
                wheelDialogs.clear();
            }
        }
    }
}
