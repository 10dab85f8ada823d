package com.meizu.flyme.reflect;

import android.view.Window;

/** Stand-in for Meizu's Flyme status bar helper: not a Flyme system, so the icons are left as they are. */
public class StatusBarProxy {
    public static boolean setStatusBarDarkIcon(Window window, boolean dark) {
        return false;
    }
}
