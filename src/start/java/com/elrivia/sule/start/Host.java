package com.elrivia.sule.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The device's part around the app under Robolectric: runs the main looper while answers come in, opens the
 * screens the app starts, closes the ones it finishes and hands their results back.
 */
public class Host {
    /** Intents meant for other apps (camera, gallery, crop, share, installer). */
    public final List<Intent> external = new ArrayList<>();
    private final List<Screen> stack = new ArrayList<>();
    private Activity externalStarter;
    private Intent externalIntent;
    private int externalRequest;
    /** Any screen will do to read what the app started, even one already closed. */
    private Activity last;

    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity starter;
        int requestCode;
        boolean resumed = true;
    }

    public Host() {
        // the device has an SD card, where the camera and the crop screen write their pictures
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public Activity launch(Intent intent) {
        open(intent, null, -1);
        settle();
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The back key, pressed and released. */
    public void back() {
        current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Runs until no request is in flight, nothing is due on the main looper and no screen is left to open or close. */
    public void settle() {
        boolean changed = true;
        while (changed) {
            idle();
            changed = false;
            ShadowActivity.IntentForResult started;
            while (last != null && (started = shadowOf(last).getNextStartedActivityForResult()) != null) {
                if (started.intent.getComponent() == null) {
                    external.add(started.intent);
                    externalStarter = current();
                    externalIntent = started.intent;
                    externalRequest = started.requestCode;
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

    /** Hands the answer of the other app (a picture picked or taken) back to the screen that asked for it. */
    public void answerExternal(int resultCode, Intent data) {
        shadowOf(externalStarter).callOnActivityResult(externalRequest, resultCode, data);
        settle();
    }

    /** The other app gives a small picture: written where the camera or crop was told to, else picked from the gallery. */
    public File answerPicture() throws IOException {
        Uri out = externalIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = out != null ? new File(out.getPath()) : new File(Environment.getExternalStorageDirectory(), "DCIM/" + System.nanoTime() + ".png");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        answerExternal(Activity.RESULT_OK, out != null ? null : new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    /** Taps a view (or its nearest tappable parent) as a finger would. */
    public void click(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** The view tree the user sees on top: a popup or dialog showing, else the screen. */
    public static View shown(Activity screen) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return screen.getWindow().getDecorView();
    }

    /** The first visible view under root whose id name, or text or hint, is the given word. */
    public static View find(View root, String word, boolean editable) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (!editable || root instanceof EditText) {
            TextView tv = root instanceof TextView ? (TextView) root : null;
            String id = root.getId() > 0xffffff ? root.getResources().getResourceEntryName(root.getId()) : "";
            if (word.equals(id) || tv != null && (word.equals(String.valueOf(tv.getText())) || word.equals(String.valueOf(tv.getHint())))) {
                return root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), word, editable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Activity starter, int requestCode) {
        // a singleTask screen already open comes back to the top with the new intent
        for (int i = 0; i < stack.size(); i++) {
            Activity open = stack.get(i).controller.get();
            if (open.getClass().getName().equals(intent.getComponent().getClassName()) && singleTask(open)) {
                for (Screen above : stack.subList(i + 1, stack.size())) {
                    above.controller.get().finish();
                }
                stack.get(i).controller.newIntent(intent);
                return;
            }
        }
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
        last = screen.controller.get();
        screen.starter = starter;
        screen.requestCode = requestCode;
        stack.add(screen);
    }

    private static boolean singleTask(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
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
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            main.idleFor(Duration.ofMillis(20));
            // first the requests: one that has ended has already handed its answer to the main looper,
            // to be handled a frame later (the xUtils stand-in's latency)
            boolean inFlight = requestInFlight();
            long next = main.getNextScheduledTaskTime().toMillis();
            boolean soon = next > 0 && next <= SystemClock.uptimeMillis() + 20;
            if (!inFlight && main.isIdle() && !soon) {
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
