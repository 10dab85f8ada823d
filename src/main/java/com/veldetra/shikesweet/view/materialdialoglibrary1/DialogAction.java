package com.veldetra.shikesweet.view.materialdialoglibrary1;

/**
 * The three buttons of a MaterialDialog.
 */
public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
