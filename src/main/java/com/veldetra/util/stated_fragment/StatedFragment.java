package com.veldetra.util.stated_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A fragment that keeps a state of its own (onSaveState) over the loss of its views, whether
 * only the views are rebuilt (a retained or back-stacked fragment) or the whole fragment is
 * recreated. The state is given back to onRestoreState once the new views exist (from
 * onActivityCreated); nothing is restored on a fresh start.
 */
public class StatedFragment extends Fragment {
    private static final String KEY = "stated_fragment_state";
    private Bundle savedState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedState == null && savedInstanceState != null) {
            savedState = savedInstanceState.getBundle(KEY);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle state = savedState;
        if (state == null && savedInstanceState != null) {
            state = savedInstanceState.getBundle(KEY);
        }
        if (state != null) {
            onRestoreState(state);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState();
        if (savedState != null) {
            outState.putBundle(KEY, savedState);
        }
    }

    @Override
    public void onDestroyView() {
        saveState();
        super.onDestroyView();
    }

    /** onSaveState reads the views, so it runs only while they exist. */
    private void saveState() {
        if (getView() != null) {
            Bundle state = new Bundle();
            onSaveState(state);
            savedState = state;
        }
    }

    protected void onSaveState(Bundle outState) {
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }
}
