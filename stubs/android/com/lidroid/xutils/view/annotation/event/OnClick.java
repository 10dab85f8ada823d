// Stand-in for xUtils 2's @OnClick, written for this app: marks a method (taking a View) that
// ViewUtils.inject sets as the click listener of the views with the given ids.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    /** The view ids. */
    int[] value();
}
