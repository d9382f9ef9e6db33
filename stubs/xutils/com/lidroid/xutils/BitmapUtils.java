// Stand-in for xUtils 2's BitmapUtils: loads a picture from a URL or a local path into a view, keeping the pictures
// it has loaded in memory (no disk cache).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class BitmapUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The pictures loaded, by address, shared by all instances. */
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<>(32);
    private boolean memoryCacheEnabled = true;

    public BitmapUtils(Context context) {
    }

    /** No disk cache is kept, so there is nothing to switch off. */
    public void configDiskCacheEnabled(boolean enabled) {
    }

    public void configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
    }

    public void display(final ImageView view, final String uri) {
        view.setTag(uri);
        Bitmap cached = memoryCacheEnabled && uri != null ? MEMORY.get(uri) : null;
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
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
                        if (memoryCacheEnabled) {
                            MEMORY.put(uri, bitmap);
                        }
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
