package com.veldetra.shikesweet.fragment;

import android.support.v4.app.Fragment;

/**
 * A fragment (a ViewPager page) that loads its data only once it is shown: isVisible follows
 * the user-visible hint the pager sets, and lazyLoad runs each time the page becomes visible.
 * Subclasses check in lazyLoad whether their views are ready and whether they loaded already.
 */
public abstract class LazyFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = getUserVisibleHint();
        if (isVisible) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
