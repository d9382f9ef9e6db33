package com.elrivia.sule.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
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
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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

    /** Taps a view (or its nearest tappable parent, or the row of a list it lies in) as a finger would. */
    public void click(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Turns the wheels of the picker showing to these values and confirms. */
    public void pick(String... values) {
        Dialog picker = ShadowDialog.getLatestDialog();
        if (picker == null || !picker.isShowing()) {
            throw new IllegalStateException("no picker shows");
        }
        View root = picker.getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(root, wheels);
        for (int i = 0; i < values.length; i++) {
            NumberPicker wheel = wheels.get(i);
            int old = wheel.getValue();
            int value = Arrays.asList(wheel.getDisplayedValues()).indexOf(values[i]);
            if (value < 0) {
                throw new IllegalArgumentException("no " + values[i] + " on wheel " + (i + 1));
            }
            wheel.setValue(value);
            NumberPicker.OnValueChangeListener listener = ReflectionHelpers.getField(wheel, "mOnValueChangeListener");
            if (listener != null) {
                listener.onValueChange(wheel, old, wheel.getValue());
            }
        }
        click(find(root, "确定", false));
    }

    private static void wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Pulls the list (or the SwipeRefreshLayout around it) down to refresh it, as a finger would. */
    public void refresh(View view) {
        while (!(view instanceof SwipeRefreshLayout)) {
            view = (View) view.getParent();
        }
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(view, "mListener")).onRefresh();
        settle();
    }

    /**
     * Swipes the list up, as a finger would, until its last row shows or the screen has added rows at its end
     * (the swipe that reaches the end makes the screen's own scroll listener ask for the next page).
     */
    public void scroll(RecyclerView list) {
        int rows = list.getAdapter().getItemCount();
        for (int i = 0; i < 100; i++) {
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, list.getHeight() - 10, 0));
            for (int step = 1; step <= 10; step++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 100, MotionEvent.ACTION_MOVE, x, list.getHeight() - 10 - step * list.getHeight() / 12f, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 10, 0));
            settle();
            if (!list.canScrollVertically(1) || list.getAdapter().getItemCount() != rows) {
                return;
            }
        }
    }

    /** The view with this id name that shows on the screen (of two lists with one id, the one on the page showing). */
    public static View onScreen(View root, String idName) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() > 0xffffff && root.getResources().getResourceEntryName(root.getId()).equals(idName)
                && root.getGlobalVisibleRect(new Rect())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = onScreen(((ViewGroup) root).getChildAt(i), idName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
