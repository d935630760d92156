/*
 * Static helpers shared by the browser screens: SDK-level checks, screen width, picking an
 * internal or removable storage root, copying bundled assets to a folder, opening a file in
 * another app by its MIME type, and a one-field text prompt whose result comes back through
 * OnGetInputInfo. The helpers keep no state and can be called in any order.
 */
package com.callavel.filebrowser.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 公共工具类
 */
public class Utils {

    /**
     * 输入对话框的回调
     */
    public interface OnGetInputInfo {
        void getInputString(String info);
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 屏幕宽度，单位像素
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取内置（removable为false）或外置（removable为true）存储的路径，找不到时返回默认的外部存储
     */
    public static String getStoragePath(Context context, boolean removable) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumeList, getPath and isRemovable are looked up by reflection; if any is
            // missing or throws, the catch below logs it and the method falls back to the default
            // external storage directory.
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Object[] volumes = (Object[]) getVolumeList.invoke(storageManager);
            for (Object volume : volumes) {
                Method getPath = volume.getClass().getMethod("getPath");
                Method isRemovable = volume.getClass().getMethod("isRemovable");
                // The first volume whose removable flag equals the request wins, so with two
                // removable volumes only the first listed is returned; if none matches, the loop
                // ends and the fallback is used.
                if (removable == (Boolean) isRemovable.invoke(volume)) {
                    return (String) getPath.invoke(volume);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 把assets根目录下的文件拷贝到dir目录中，子目录不拷贝
     */
    public static void copyAssets(Context context, String dir) {
        AssetManager assetManager = context.getAssets();
        String[] names;
        try {
            // Only the asset root is listed; a failure here or a null list copies nothing.
            names = assetManager.list("");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (names == null) return;
        for (String name : names) {
            InputStream in = null;
            OutputStream out = null;
            try {
                //目录无法打开，跳过
                in = assetManager.open(name);
                // An existing file of the same name in dir is overwritten.
                out = new FileOutputStream(new File(dir, name));
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                // 不是文件
            } finally {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 用系统选择的应用打开文件
     */
    public static void openFile(Activity activity, String path) {
        File file = new File(path);
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null) {
            type = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type);
        activity.startActivity(intent);
    }

    /**
     * 带一个输入框的对话框，点确定按钮后把输入的文字交给回调
     */
    public static void inputDialog(Activity activity, String title, String text, String okText, final OnGetInputInfo listener) {
        final EditText editText = new EditText(activity);
        editText.setSingleLine(true);
        if (text != null) {
            editText.setText(text);
            // Puts the cursor after the prefilled text.
            editText.setSelection(text.length());
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback gets whatever was typed, including an empty string; the
                        // cancel button only closes the dialog without calling it.
                        listener.getInputString(editText.getText().toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
