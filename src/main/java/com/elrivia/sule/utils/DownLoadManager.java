/*
 * Downloads a file over HTTP into the app's external files directory as update.apk, setting the
 * progress dialog's maximum to the reported content length and its progress to the bytes written
 * so far.
 */
package com.elrivia.sule.utils;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从服务器下载新版本的apk，下载时更新进度条
 */
public class DownLoadManager {
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(5000);
        pd.setMax(conn.getContentLength());
        InputStream is = conn.getInputStream();
        // A fixed name, so each download overwrites the previous one.
        File file = new File(pd.getContext().getExternalFilesDir(null), "update.apk");
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len;
        int total = 0;
        // Each read copies at most 1024 bytes and total grows by what was read, so the final
        // progress equals the bytes written.
        while ((len = is.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
            total += len;
            pd.setProgress(total);
        }
        fos.close();
        is.close();
        return file;
    }
}
