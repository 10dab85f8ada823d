/*
 * Drives a Robolectric app the way the Android system would, since Robolectric only records the
 * starts and finishes the app asks for. Activities are kept as a stack of controllers in launch
 * order, with the last one on top. Services are kept in a map keyed by class name. pump() idles
 * the main looper, then replays recorded service stops and starts, launches recorded in-app
 * activity starts, and tears down finishing activities while handing their results to the one
 * below. until() and waitFor() repeat pump() with short real sleeps so that background threads can
 * finish, and shutdown() empties both collections.
 */
package com.veldetra.shikesweet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the tests and the start: launches the activities and services the app
 * starts (Robolectric only records those calls), takes finished activities down, and runs the main
 * looper while real threads (HTTP, push, timers) do their work.
 */
public final class Host {
    private final Application app;
    /**
     * Controllers in launch order, where the last element is the top of the back stack; an entry
     * stays until pump() or shutdown() destroys it.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Keyed by the service's class name so that a second start reaches the same instance;
     * insertion order makes shutdown() destroy services in the order they were first started.
     */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Shared by every service and incremented before each startCommand, so the first start id
     * delivered is 1.
     */
    private int startId;

    public Host(Application app) {
        this.app = app;
    }

    /** Starts the activity the manifest names as launcher, as the home screen does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return launch(intent);
    }

    @SuppressWarnings("unchecked")
    public <A extends Activity> A launch(Intent intent) {
        try {
            // The intent must name a component; its class is loaded by name because only the class
            // name is known here.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume to visible before it is
            // pushed as the new top.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            activities.add(c);
            return (A) c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the looper once, then hands on what the app started or finished meanwhile. */
    public void pump() {
        // Advances the main looper's clock by 50 ms, running the messages and delayed posts that
        // fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ShadowApplication sa = shadowOf(app);
        Intent i;
        // Stops are drained before starts; a stop for a service that has no controller here is
        // ignored.
        while ((i = sa.getNextStoppedService()) != null) {
            ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
            if (c != null) c.destroy();
        }
        while ((i = sa.getNextStartedService()) != null) {
            startService(i);
        }
        while ((i = sa.getNextStartedActivity()) != null) {
            // Implicit intents are resolved against the package manager; those that still have no
            // component, or that point into another package, are taken off the queue and dropped.
            if (i.getComponent() == null) {
                i.setComponent(i.resolveActivity(app.getPackageManager()));
            }
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
                // The activity below is paused and stopped before the new one is pushed, in the
                // order a real stack goes through.
                ActivityController<? extends Activity> below = topController();
                if (below != null) below.pause().stop();
                launch(i);
            }
        }
        boolean topGone = false;
        // Iterates over a copy because finished entries are removed from the list inside the loop.
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            Activity a = c.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                // The activity below needs to come back to the foreground only when the finished
                // activity was the top.
                topGone |= c == activities.get(activities.size() - 1);
                int n = activities.indexOf(c);
                Activity caller = n > 0 ? activities.get(n - 1).get() : null;
                // A result is delivered to the activity directly beneath only when one was set: a
                // result intent, or a code other than RESULT_CANCELED. For a stack of main then
                // login, login finishing with RESULT_OK reaches main's onActivityResult with
                // login's own intent as the request.
                if (caller != null && (shadowOf(a).getResultIntent() != null || shadowOf(a).getResultCode() != Activity.RESULT_CANCELED)) {
                    shadowOf(caller).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                c.pause().stop().destroy();
                activities.remove(c);
            }
        }
        ActivityController<? extends Activity> now = topController();
        // The new top, if it is still alive, runs restart, start and resume, as it would on
        // returning from the finished screen.
        if (topGone && now != null && !now.get().isDestroyed()) {
            now.restart().start().resume();
        }
    }

    private ActivityController<? extends Activity> topController() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Creates the service on its first start and reuses it afterwards, handing the existing
     * instance the new intent; each call delivers one startCommand with flags 0.
     */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        if (c == null) {
            try {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            services.put(name, c);
        } else {
            c.withIntent(intent);
        }
        c.startCommand(0, ++startId);
    }

    /** The user leaves the app (home key): the top activity stops and the launcher's task is on top. */
    public void toBackground() {
        // Replaces the shadow ActivityManager's task list with a single task whose top activity
        // belongs to a launcher, so a check of the running tasks sees another package in front.
        topController().pause().stop();
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
    }

    /** The user comes back to the app: its task is on top again and the top activity resumes. */
    public void toForeground() {
        // An empty task list undoes toBackground() before the top activity resumes.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        topController().restart().start().resume();
    }

    /** The newest activity that is still alive. */
    public Activity top() {
        // Walks down from the newest, skipping activities that have called finish() but have not
        // yet been destroyed by pump().
        for (int n = activities.size() - 1; n >= 0; n--) {
            Activity a = activities.get(n).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <S extends Service> S service(Class<S> cls) {
        // Null when the class was never started, or when a stop or shutdown() has removed its
        // controller.
        ServiceController<? extends Service> c = services.get(cls.getName());
        return c == null ? null : (S) c.get();
    }

    /** Pumps until the newest live activity is of this class (30 s of real time at most). */
    @SuppressWarnings("unchecked")
    public <A extends Activity> A waitFor(Class<A> cls) {
        // The condition is read before each pump, so an activity that is already on top returns
        // without waiting.
        until(cls.getSimpleName() + " on top", () -> cls.isInstance(top()));
        return (A) top();
    }

    public void until(String what, BooleanSupplier condition) {
        // The deadline uses wall-clock time, not looper time, because the work being waited on
        // runs on real threads.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail() throws and so ends the loop; the message names the current top to show
                // where the app stopped.
                fail("timed out waiting for " + what + " (top: " + top() + ")");
            }
            pump();
            try {
                // The short sleep gives background threads time to post their results before the
                // next pump.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pump after success lets the app handle whatever it posted in reaction to the
        // condition.
        pump();
    }

    /** Takes every activity and service down, newest first. */
    public void shutdown() {
        // Goes newest first, so each activity is taken down while the ones below it still exist;
        // activities already destroyed are skipped.
        for (int n = activities.size() - 1; n >= 0; n--) {
            Activity a = activities.get(n).get();
            if (!a.isDestroyed()) activities.get(n).pause().stop().destroy();
        }
        activities.clear();
        for (ServiceController<? extends Service> c : services.values()) c.destroy();
        services.clear();
    }
}
