// Stand-in for xUtils 2's BitmapUtils: loads a picture from a URL or a local path into a view, keeping no cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class BitmapUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
    }

    /** Nothing is cached, so there is nothing to switch off. */
    public void configDiskCacheEnabled(boolean enabled) {
    }

    public void configMemoryCacheEnabled(boolean enabled) {
    }

    public void display(final ImageView view, final String uri) {
        view.setTag(uri);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = uri.startsWith("http") ? HttpUtils.request(HttpRequest.HttpMethod.GET, uri, null)
                            : Files.readAllBytes(Paths.get(uri));
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    opts.inSampleSize = 1;
                    while (opts.outWidth / (opts.inSampleSize * 2) >= 512) {
                        opts.inSampleSize *= 2;
                    }
                    opts.inJustDecodeBounds = false;
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    if (bitmap != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                if (uri.equals(view.getTag())) {
                                    view.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                } catch (IOException | RuntimeException e) {
                    // no picture at that address: the view keeps what it shows
                }
            }
        }, HttpUtils.THREAD_NAME).start();
    }
}
