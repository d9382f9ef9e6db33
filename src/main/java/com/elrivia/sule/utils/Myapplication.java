/*
 * Runs once at process start: binds the custom conversation-list UI class to the IM SDK's
 * conversation-fragment pointcut, initializes the SDK with an app key, keeps the SDK's kit in a
 * static field, then makes sure a sule folder exists on external storage.
 */
package com.elrivia.sule.utils;

import android.app.Application;
import android.os.Environment;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;

import java.io.File;

import ui.ConversationListUICustomSample;

public class Myapplication extends Application {
    /**
     * Static so any component can reach it; it is null until onCreate has run.
     */
    public static YWIMKit kit;
    @Override
    public void onCreate() {
        super.onCreate();

        //绑定至我们自定义的ConversationListUICustomSample
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, ConversationListUICustomSample.class);

        YWAPI.init(this, "YOUR_APP_KEY");
        kit = YWAPI.getIMKitInstance();

        createSDCardDir();

    }
    /**
     * 在SDCard创建一个文件夹
     */
    public void createSDCardDir(){
        // 判断SDCard是否存在并且是可用的
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            // Resolves to the external storage root plus "/sule"; nothing is created when storage
            // is not mounted.
            String path = sdcardDir.getPath() + "/sule";
            File path1 = new File(path);
            if (!path1.exists()) {
                // 创建一个Drectory，要注意的是mkdir()和mkdirs()都可以创建文件夹，但是mkdir()只能创建一级文件夹，而mkdirs()可以创建多级文件夹
                path1.mkdirs();
            }
        }

    }


}
