package com.elrivia.sule.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's part around the app under Robolectric: runs the main looper while answers come in, opens the
 * screens the app starts, closes the ones it finishes and hands their results back.
 */
public class Host {
    /** Intents meant for other apps (camera, gallery, crop, share, installer). */
    public final List<Intent> external = new ArrayList<>();
    private final List<Screen> stack = new ArrayList<>();

    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity starter;
        int requestCode;
        boolean resumed = true;
    }

    public Activity launch(Intent intent) {
        open(intent, null, -1);
        settle();
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public void back() {
        current().onBackPressed();
        settle();
    }

    /** Runs until no request is in flight, nothing is due on the main looper and no screen is left to open or close. */
    public void settle() {
        boolean changed = true;
        while (changed) {
            idle();
            changed = false;
            ShadowActivity.IntentForResult started;
            while (!stack.isEmpty() && (started = shadowOf(current()).getNextStartedActivityForResult()) != null) {
                if (started.intent.getComponent() == null) {
                    external.add(started.intent);
                } else {
                    open(started.intent, current(), started.requestCode);
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen screen = stack.get(i);
                if (screen.controller.get().isFinishing()) {
                    close(screen);
                    changed = true;
                }
            }
            Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (top != null && !top.resumed) {
                top.controller.restart().resume();
                top.resumed = true;
                changed = true;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Activity starter, int requestCode) {
        for (Screen screen : stack) {
            if (screen.resumed) {
                screen.controller.pause().stop();
                screen.resumed = false;
            }
        }
        Screen screen = new Screen();
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            screen.controller = Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        screen.starter = starter;
        screen.requestCode = requestCode;
        stack.add(screen);
    }

    private void close(Screen screen) {
        Activity activity = screen.controller.get();
        if (screen.resumed) {
            screen.controller.pause().stop();
        }
        screen.controller.destroy();
        stack.remove(screen);
        if (screen.starter != null && screen.requestCode >= 0) {
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(screen.starter).callOnActivityResult(screen.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
    }

    /** Runs the main looper until no request is in flight and nothing is due. */
    public static void idle() {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (!requestInFlight() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("requests still in flight");
    }

    private static boolean requestInFlight() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && HttpUtils.THREAD_NAME.equals(t.getName())) {
                return true;
            }
        }
        return false;
    }
}
