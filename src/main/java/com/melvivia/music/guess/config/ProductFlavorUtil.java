/*
 * Static helpers for build-channel settings. The channel name is read from the app's manifest
 * meta-data, and the other two methods return fixed strings whatever context is passed.
 */
package com.melvivia.music.guess.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ProductFlavorUtil {
    public static String getFlavorName (Context context){
        String channel = "native";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
            // A missing or empty meta-data value falls back to "native". A NameNotFoundException
            // also leaves that default in place.
            if (TextUtils.isEmpty(channel)){
                channel = "native";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    public static String getFuwuHtmlName(Context context){
        return "fuwu.html";
    }

    public static String getPrivacyAgreementUrl(Context context){
        return "https://www.maker.example/song.html";
    }
}
