/*
 * Shows and hides the soft keyboard through InputMethodManager, either for a given EditText or for
 * whichever view currently has focus in an activity.
 */
package com.veldetra.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtil {

    /**
     * 显示 软键盘
     *
     * @param mEditText 输入框
     */
    public static void showKeybord(EditText mEditText) {
        // Uses the EditText's own context and view, so the field should already be attached to a
        // window.
        InputMethodManager imm = (InputMethodManager) mEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 输入法隐藏
     */
    public static void hideKeybord(EditText mEditText) {
        InputMethodManager imm = (InputMethodManager) mEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 puts no condition on hiding, so this also closes a keyboard that showKeybord
        // opened with SHOW_FORCED.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 收起 软键盘
     *
     * @param mActivity Activity对象
     */
    public static void hideSoftKeyBoard(Activity mActivity) {
        InputMethodManager imm = (InputMethodManager) mActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing without a focused view. HIDE_NOT_ALWAYS does not
        // close a keyboard opened with SHOW_FORCED.
        View focus = mActivity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
