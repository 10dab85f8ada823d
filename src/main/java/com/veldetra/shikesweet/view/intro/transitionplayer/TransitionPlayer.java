package com.veldetra.shikesweet.view.intro.transitionplayer;

import android.os.Build;
import android.support.transition.Transition;
import android.support.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene change that does not play by itself: it shows the change at the fraction last given to
 * setCurrentFraction (0 = the old scene, 1 = the new one), so a pager can drive it from its swipe
 * offset. Views in both scenes (matched by id) move and fade from their old place to their new
 * one, new views fade in, and views only in the old scene fade out over the scene root.
 */
public class TransitionPlayer extends Transition {
    private static final String X = "transitionplayer:x";
    private static final String Y = "transitionplayer:y";
    private static final String ALPHA = "transitionplayer:alpha";

    /** One view's change, set to a fraction. */
    private interface Player {
        void apply(float fraction);
    }

    /** Held by reference, so the clone TransitionManager runs shares it with the caller's instance. */
    private static class State {
        final List<Player> players = new ArrayList<>();
        float fraction;
    }

    private final State state = new State();

    public void setCurrentFraction(float fraction) {
        state.fraction = fraction;
        for (Player player : state.players) {
            player.apply(fraction);
        }
    }

    @Override
    public void captureStartValues(TransitionValues values) {
        capture(values);
    }

    @Override
    public void captureEndValues(TransitionValues values) {
        capture(values);
    }

    private static void capture(TransitionValues values) {
        int[] loc = new int[2];
        values.view.getLocationInWindow(loc);
        values.values.put(X, loc[0]);
        values.values.put(Y, loc[1]);
        values.values.put(ALPHA, values.view.getAlpha());
    }

    @Override
    public android.animation.Animator createAnimator(ViewGroup sceneRoot, TransitionValues start, TransitionValues end) {
        Player player = null;
        if (start != null && end != null) {
            final View view = end.view;
            final float dx = (int) start.values.get(X) - (int) end.values.get(X);
            final float dy = (int) start.values.get(Y) - (int) end.values.get(Y);
            final float a0 = (float) start.values.get(ALPHA);
            final float a1 = (float) end.values.get(ALPHA);
            player = new Player() {
                @Override
                public void apply(float f) {
                    view.setTranslationX(dx * (1 - f));
                    view.setTranslationY(dy * (1 - f));
                    view.setAlpha(a0 + (a1 - a0) * f);
                }
            };
        } else if (end != null) {
            final View view = end.view;
            final float a1 = (float) end.values.get(ALPHA);
            player = new Player() {
                @Override
                public void apply(float f) {
                    view.setAlpha(a1 * f);
                }
            };
        } else if (start != null && Build.VERSION.SDK_INT >= 18 && start.view.getParent() == null) {
            // A top view of the old scene: shown over the new one at its old place while it fades.
            final View view = start.view;
            int[] rootLoc = new int[2];
            sceneRoot.getLocationInWindow(rootLoc);
            view.offsetLeftAndRight((int) start.values.get(X) - rootLoc[0] - view.getLeft());
            view.offsetTopAndBottom((int) start.values.get(Y) - rootLoc[1] - view.getTop());
            sceneRoot.getOverlay().add(view);
            final float a0 = (float) start.values.get(ALPHA);
            player = new Player() {
                @Override
                public void apply(float f) {
                    view.setAlpha(a0 * (1 - f));
                }
            };
        }
        if (player != null) {
            state.players.add(player);
            player.apply(state.fraction);
        }
        // Nothing is played by the transition itself.
        return null;
    }
}
