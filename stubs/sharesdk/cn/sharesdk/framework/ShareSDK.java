// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: nothing to start or stop, sharing goes through Android's chooser.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
