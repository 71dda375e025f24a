/*
 * Builds file URIs and intent data that work on both sides of API 24. From API 24 on, uriFromFile
 * asks FileProvider for a content URI whose authority is the package name plus ".FileProvider", so
 * a provider with that authority must be declared in the manifest and must cover the file's
 * folder, or getUriForFile throws. Below API 24 a plain file URI is used. The two
 * setIntentDataAndType overloads set the intent's data and type; read access, and write access
 * when writeAble is true, are granted only from API 24 on.
 */
package com.galrerix.tw.sdk.android7.uri;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Android 7.0 共享文件机制 兼容工具类.
 * <P>在Android 7.0后,如需访问公有文件夹（手机SD卡）`共享之前创建的文件`,需要使用Content Provider`FileProvider`特殊方式进行文件共享
 */
public class FileProviderUtils {

    /**
     * 获取 公有文件夹 该文件的包装uri
     *
     * @param activity 用于获取包名的Activity
     * @param file 目标文件
     * @return 该文件的包装uri
     */
    public static Uri uriFromFile(Activity activity, File file) {
        //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24，使用FileProvider兼容安装
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // For package p the authority is p.FileProvider; the activity also serves as the
            // Context that FileProvider needs.
            return FileProvider.getUriForFile(
                    activity,
                    activity.getPackageName() + ".FileProvider",
                    file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 兼容的方式{@link Intent#setDataAndType(Uri, String)}
     */
    public static void setIntentDataAndType(Activity activity,
                                            Intent intent,
                                            String type,
                                            File file,
                                            boolean writeAble) {
        // uriFromFile makes the same version check itself, so this branch always receives a
        // content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(uriFromFile(activity, file), type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            // Below API 24 the file URI is used directly and no grant flags are added.
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }

    /**
     * 兼容的方式{@link Intent#setDataAndType(Uri, String)}
     */
    public static void setIntentDataAndType(Context context,
                                            Intent intent,
                                            String type,
                                            Uri uri,
                                            boolean writeAble) {//如果SDK版本>=24，Android的版本号（7.0）
        // This overload takes a ready Uri, so both branches set the same data and differ only in
        // the grant flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(uri, type);
        }
    }

}
