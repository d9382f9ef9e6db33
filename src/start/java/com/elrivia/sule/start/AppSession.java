/*
 * Robolectric test that runs the app as an interactive session: it starts a local ZhipinServer,
 * publishes its address in the sule.host system property, grants every requested permission and
 * opens the launcher activity. A daemon thread feeds stdin lines into a queue, and the main loop
 * either runs one command or, when no line arrived within 100 ms, advances the main looper by 100
 * ms so timers and delayed responses proceed. After every step the host settles and report prints
 * toasts, outgoing intents and the current screen's visible text and saves a picture. The session
 * ends on "quit" or end of input, then stops the server.
 */
package com.elrivia.sule.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.ZhipinServer;

/** The app running in its host: opens the launcher screen, prints each screen that opens and takes the user's input. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {
    private final Host host = new Host();
    /**
     * Text of the last printed screen report; report compares against it to skip repeats.
     */
    private String shown = "";
    /**
     * Number of toasts already reported, compared with ShadowToast's running count.
     */
    private int toasts;
    /**
     * Set once the app's closing has been printed so it is reported only once, and cleared by the
     * launch command.
     */
    private boolean closed;

    @Test
    public void run() throws Exception {
        // The port comes from the port system property, 8080 if unset.
        ZhipinServer server = ZhipinServer.start(Integer.getInteger("port", 8080));
        System.setProperty("sule.host", "http://127.0.0.1:" + server.port());
        System.out.println("backend: http://127.0.0.1:" + server.port() + "/zhipin/");
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // requestedPermissions is null when the manifest requests none, so an empty array is
        // granted instead.
        shadowOf(app).grantPermissions(info.requestedPermissions == null ? new String[0] : info.requestedPermissions);
        launch();
        report(true);
        System.out.println("commands: click <text> | type <field hint or id> <text> | pick <value> [<value>] | refresh <list id>"
                + " | scroll <list id> | back | launch | picture | server <operator command> | quit");
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    input.add(line);
                }
            } catch (IOException e) {
                // no more input
            }
            // Queueing quit at end of input or on a read error ends the main loop instead of
            // leaving it polling forever.
            input.add("quit");
        });
        // Daemon so a reader blocked on stdin does not keep the JVM alive after the loop ends.
        reader.setDaemon(true);
        reader.start();
        // the device's looper runs while the user thinks: timers tick and late answers show
        for (String line; !"quit".equals(line = input.poll(100, TimeUnit.MILLISECONDS)); ) {
            if (line == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } else {
                command(line.trim(), server);
            }
            host.settle();
            // Idle ticks pass false, so they print only when the screen or its overlay changes,
            // not on every text change.
            report(line != null);
        }
        server.stop();
    }

    private void command(String line, ZhipinServer server) throws IOException {
        // Split into at most three words so that for type, words[2] keeps the rest of the line,
        // spaces included.
        String[] words = line.split(" ", 3);
        try {
            if (words[0].equals("click") && words.length > 1) {
                // substring(6) skips "click " and keeps the whole remainder, so "click Sign in"
                // looks for "Sign in".
                host.click(find(line.substring(6), false));
            } else if (words[0].equals("type") && words.length > 2) {
                ((EditText) find(words[1], true)).setText(words[2]);
            } else if (words[0].equals("back")) {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Back closes the topmost overlay first: a showing popup, else a showing dialog,
                // and only then the activity.
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                } else if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                } else {
                    host.back();
                }
            } else if (words[0].equals("pick") && words.length > 1) {
                host.pick(line.substring(5).trim().split(" +"));
            } else if (words[0].equals("refresh") && words.length > 1) {
                host.refresh(list(words[1]));
            } else if (words[0].equals("scroll") && words.length > 1) {
                // The view must be a RecyclerView; a SwipeRefreshLayout id fails the cast, which
                // the catch below reports.
                host.scroll((RecyclerView) list(words[1]));
            } else if (words[0].equals("launch") && host.current() == null) {
                // what the app stored (its SharedPreferences, its files) is kept, as on a device
                launch();
                closed = false;
            } else if (words[0].equals("picture")) {
                host.answerPicture();
            } else if (words[0].equals("server") && words.length > 1) {
                // Everything after "server " goes to the backend's operator command and its answer
                // is printed.
                System.out.println(server.command(line.substring(7)));
            } else {
                System.out.println("? " + line);
            }
        } catch (RuntimeException e) {
            // Catching here keeps the session alive when a command names a missing view or casts
            // to the wrong type.
            System.out.println("not done: " + e.getMessage());
        }
    }

    /** Opens the launcher screen, as a tap on the app's icon does. */
    private void launch() {
        Application app = RuntimeEnvironment.getApplication();
        host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private View root() {
        return Host.shown(host.current());
    }

    /** The list (or SwipeRefreshLayout) with this id name on the part of the screen that shows. */
    private View list(String idName) {
        View found = Host.onScreen(root(), idName);
        if (found == null) {
            throw new IllegalArgumentException("no list " + idName);
        }
        return found;
    }

    /** A visible view whose text, hint or id name is the given word, on the dialog or screen showing. */
    private View find(String word, boolean editable) {
        View found = Host.find(root(), word, editable);
        if (found == null) {
            throw new IllegalArgumentException("no view " + word);
        }
        return found;
    }

    /**
     * Prints the toasts since the last report and, when another screen, dialog or popup shows (or, after a
     * command, what the screen shows changed), its class and visible texts, and saves its picture.
     */
    private void report(boolean afterCommand) throws Exception {
        // Only the newest toast text is printed, so when two show between reports the first is not
        // printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Intent intent : host.external) {
            System.out.println("to another app: " + intent.getAction());
        }
        // Cleared after printing so each outgoing intent is reported once.
        host.external.clear();
        if (host.current() == null) {
            if (!closed) {
                System.out.println("the app has closed");
                closed = true;
                // Resetting shown makes the next launched screen print in full.
                shown = "";
            }
            return;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String kind = popup != null && popup.isShowing() ? " (popup)" : dialog != null && dialog.isShowing() ? " (dialog)" : "";
        String screen = "== " + host.current().getClass().getName() + kind + "\n";
        StringBuilder texts = new StringBuilder(screen);
        collect(root(), texts);
        // Skip when the same class and overlay kind are showing and either this is an idle tick
        // or, after a command, the text is unchanged.
        if (shown.startsWith(screen) && (!afterCommand || shown.equals(texts.toString()))) {
            return;
        }
        shown = texts.toString();
        System.out.print(shown);
        View view = root();
        // A root not yet laid out has zero size and cannot back a bitmap, so no picture is saved
        // then.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // Each report overwrites the same file.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: target/screen.png");
        }
    }

    private void collect(View view, StringBuilder texts) {
        // An invisible or gone view hides its whole subtree, so none of its children are
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                // An empty EditText with hint Phone prints as "  [Phone]", so editable fields show
                // in brackets.
                texts.append("  ").append(view instanceof EditText ? "[" + text + "]" : text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
