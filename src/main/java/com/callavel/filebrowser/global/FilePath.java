/*
 * Holds app-wide storage paths: SDCARD_DIR is read from Environment once when the class loads, and
 * ROOT_DIR stays "/" until initRootDir replaces it. initRootDir must run before ROOT_DIR is used
 * as the app folder. It joins Utils.getStoragePath with the app label, or with the package name if
 * the label lookup throws. A folder it newly creates is then filled from the assets.
 */
package com.callavel.filebrowser.global;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.util.Log;

import com.callavel.filebrowser.common.Utils;

import java.io.File;

/**
 * 文件路径辅助类
 */
public class FilePath {
    public static String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String ROOT_DIR = "/";

    public static void initRootDir(Activity mContext) {
        String strCacheDir = Utils.getStoragePath(mContext, false);
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getApplication().getPackageName(), 0);
            String appname = info.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
            ROOT_DIR = strCacheDir + "/" + appname;
        } catch (Exception e) {
            e.printStackTrace();
            ROOT_DIR = strCacheDir + "/" + mContext.getPackageName();
        }
        File filepath = new File(ROOT_DIR);
        if (!filepath.exists()) {
            boolean ret = filepath.mkdir();
            if (!ret) {
                Log.v("MainActivity", "创建文件夹失败！");
            } else {
                //拷贝assets文件到根目录
                Utils.copyAssets(mContext, ROOT_DIR);
            }
        }
    }
}
