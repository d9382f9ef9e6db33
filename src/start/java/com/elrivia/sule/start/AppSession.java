package com.elrivia.sule.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import java.io.InputStreamReader;

/** The app running in its host: opens the launcher screen, prints each screen that opens and takes the user's input. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {
    private final Host host = new Host();
    private Activity shown;
    private Dialog shownDialog;
    private PopupWindow shownPopup;
    private int toasts;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        shadowOf(app).grantPermissions(info.requestedPermissions == null ? new String[0] : info.requestedPermissions);
        host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        report();
        System.out.println("commands: click <text> | type <field hint or id> <text> | back | picture | server <operator command> | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] words = line.trim().split(" ", 3);
            try {
                if (words[0].equals("click") && words.length > 1) {
                    host.click(find(line.trim().substring(6), false));
                } else if (words[0].equals("type") && words.length > 2) {
                    ((EditText) find(words[1], true)).setText(words[2]);
                } else if (words[0].equals("back")) {
                    if (shownPopup != null && shownPopup.isShowing()) {
                        shownPopup.dismiss();
                    } else if (shownDialog != null && shownDialog.isShowing()) {
                        shownDialog.dismiss();
                    } else {
                        host.back();
                    }
                } else if (words[0].equals("picture")) {
                    host.answerPicture();
                } else if (words[0].equals("server") && words.length > 1) {
                    System.out.println(Start.server.command(line.trim().substring(7)));
                } else {
                    System.out.println("? " + line);
                }
            } catch (RuntimeException e) {
                System.out.println("not done: " + e.getMessage());
            }
            host.settle();
            report();
        }
    }

    private View root() {
        return Host.shown(host.current());
    }

    /** A visible view whose text, hint or id name is the given word, on the dialog or screen showing. */
    private View find(String word, boolean editable) {
        View found = Host.find(root(), word, editable);
        if (found == null) {
            throw new IllegalArgumentException("no view " + word);
        }
        return found;
    }

    /** Prints the screen (or dialog) now showing and the toasts since the last report, and saves its picture. */
    private void report() throws Exception {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Intent intent : host.external) {
            System.out.println("to another app: " + intent.getAction());
        }
        host.external.clear();
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShowing = dialog != null && dialog.isShowing();
        if (host.current() == null) {
            System.out.println("the app has closed");
            return;
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        boolean popupShowing = popup != null && popup.isShowing();
        if (host.current() == shown && (!dialogShowing || dialog == shownDialog) && (!popupShowing || popup == shownPopup)) {
            return;
        }
        shown = host.current();
        shownDialog = dialogShowing ? dialog : null;
        shownPopup = popupShowing ? popup : null;
        System.out.println("== " + shown.getClass().getName() + (popupShowing ? " (popup)" : dialogShowing ? " (dialog)" : ""));
        StringBuilder texts = new StringBuilder();
        collect(root(), texts);
        System.out.print(texts);
        View view = root();
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: target/screen.png");
        }
    }

    private void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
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
