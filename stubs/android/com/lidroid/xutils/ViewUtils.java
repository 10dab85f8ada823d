// Stand-in for xUtils 2's ViewUtils, written for this app: fills @ViewInject fields and binds
// @OnClick methods of a handler object from the views under a root.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private static final String TAG = "ViewUtils";

    /** Interface for looking up a view by id, so an Activity and a View root share one path. */
    private interface Finder {
        View find(int id);
    }

    private ViewUtils() {
    }

    /** Injects an activity from its window's views. */
    public static void inject(Activity activity) {
        inject(activity, activity::findViewById);
    }

    /** Injects any object (fragment, dialog, popup owner...) from the views under root. */
    public static void inject(Object handler, View root) {
        inject(handler, root::findViewById);
    }

    /**
     * Only the handler's own class is read (none of the app's injected classes has annotated
     * superclasses). Ids not found under the root are skipped and leave the field as it was, so a
     * second inject with another root (popup, footer) keeps the earlier views. A view whose class
     * does not fit the field is skipped too.
     */
    private static void inject(final Object handler, Finder finder) {
        Class<?> cls = handler.getClass();
        for (Field field : cls.getDeclaredFields()) {
            ViewInject vi = field.getAnnotation(ViewInject.class);
            if (vi == null) {
                continue;
            }
            View view = finder.find(vi.value());
            if (view == null) {
                continue;
            }
            if (!field.getType().isInstance(view)) {
                Log.w(TAG, cls.getName() + "." + field.getName() + ": view is a "
                        + view.getClass().getName());
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(handler, view);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot set " + field, e);
            }
        }
        for (final Method method : cls.getDeclaredMethods()) {
            OnClick oc = method.getAnnotation(OnClick.class);
            if (oc == null) {
                continue;
            }
            method.setAccessible(true);
            View.OnClickListener listener = v -> invoke(handler, method, v);
            for (int id : oc.value()) {
                View view = finder.find(id);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }

    /** Calls the handler method; an exception it throws is rethrown as it is. */
    private static void invoke(Object handler, Method method, View v) {
        try {
            if (method.getParameterTypes().length == 0) {
                method.invoke(handler);
            } else {
                method.invoke(handler, v);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
