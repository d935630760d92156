package com.zentevia.meiguibang;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.callavel.filebrowser.global.FilePath;

import java.io.File;
import java.lang.reflect.Field;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the Cordova host on a fresh storage folder and calls the plugin as a page's JavaScript does. */
public abstract class HostTestBase {
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION};

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    protected File storage;
    protected MainActivity main;
    protected CordovaWebView webView;
    private NativeToJsMessageQueue queue;
    private int callbackCount;

    @Before
    public void startHost() throws Exception {
        storage = tmp.newFolder("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        webView = (CordovaWebView) appView.get(main);
        Field field = webView.getClass().getDeclaredField("nativeToJsMessageQueue");
        field.setAccessible(true);
        queue = (NativeToJsMessageQueue) field.get(webView);
        queue.setBridgeMode(0);
    }

    /** cordova.exec(ok, fail, "FileBrowser", action, args); returns the callback id. */
    protected String exec(String action, String args) {
        String callbackId = "FileBrowser" + (++callbackCount);
        webView.getPluginManager().exec("FileBrowser", action, callbackId, args);
        idle();
        return callbackId;
    }

    /** What the host has queued for JavaScript since the last call, or null. */
    protected String js() {
        return queue.popAndEncode(false);
    }

    protected File appFolder() {
        return new File(storage, "meiguibang");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the screen that the host was asked to start, as the system would. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static File file(File dir, String name) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    protected static String rootDir() {
        return FilePath.ROOT_DIR;
    }
}
