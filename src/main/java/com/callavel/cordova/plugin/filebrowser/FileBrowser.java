/*
 * Cordova plugin with three actions that open a folder manager, show a chooser popup of capture
 * and pick buttons, or open an image grid picker. execute first checks five runtime permissions on
 * API 23 and above. If any are missing, it saves the action and arguments and requests them, and
 * onRequestPermissionResult runs the same branches later. Each action that launches an activity
 * for a result answers in onActivityResult, keyed by request code, as a JSON array of URI strings.
 * That answer goes through the stored callbackContext, so a newer call replaces the one still
 * waiting. The popup is built once in pluginInitialize, and the values set by "select"
 * (acceptType, caption, max count) drive its buttons.
 */
package com.callavel.cordova.plugin.filebrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.callavel.filebrowser.FolderManagerActivity;
import com.callavel.filebrowser.R;
import com.callavel.filebrowser.SelectActivity;
import com.callavel.filebrowser.global.FilePath;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileBrowser extends CordovaPlugin {
    /**
     * Request codes for camera photo, camera video and audio recording. Both picker activities use
     * 100 instead, which lands in the final else branch of onActivityResult.
     */
    private static final int VIDEOCHOOSER_RESULTCODE = 1001;
    private static final int IMAGECHOOSER_RESULTCODE = 1002;
    private static final int AUDIOCHOOSER_RESULTCODE = 1003;

    List<String> acceptType = new ArrayList<String>();
    /**
     * Entries recorded for the current chooser pass, in the order of acceptType. Its size decides
     * between showing the popup and auto-clicking the only entry.
     */
    List<Button> visibilityButtons = new ArrayList<Button>();

    /**
     * Set on every execute and used by every reply path, including the popup buttons and
     * onActivityResult. A second call made before the first is answered replaces the first's
     * callback.
     */
    private CallbackContext callbackContext;
    /**
     * Sent as the error payload when any requested permission is denied.
     */
    public static final int PERMISSION_DENIED_ERROR = 20;
    /**
     * Saved only when permissions must be requested, so onRequestPermissionResult can rerun the
     * deferred action with its arguments.
     */
    private String curAction;
    private JSONArray curArgs;

    /**
     * Each button has a matching stroke view that is always shown or hidden together with it.
     */
    Button btn_camera_photo;
    View stroke_camera_photo;
    Button btn_camera_video;
    View stroke_camera_video;
    Button btn_record_audio;
    View stroke_record_audio;
    Button btn_photos;
    View stroke_photos;
    Button btn_file;
    View stroke_file;
    private PopupWindow fileChooserPopup;

    /**
     * Output location chosen just before a photo or video capture. onActivityResult reports it,
     * because the capture result itself is not read for a path.
     */
    Uri fileUri;
    /**
     * Passed to the picker activities. Reset by every "select" call to a default, or to the
     * "exitCaption" parameter if given.
     */
    String mExitCaption;
    /**
     * Selection limit, default 9 per "select" call. It is given to the image picker and to
     * SelectActivity.
     */
    int mSelectedMax;

    private static List<String> fromString(String string) // 转为List
    {
        List<String> temp;
        if (string == null || string.isEmpty()) {
            temp = new ArrayList<String>();
            temp.add("*/*");
        } else {
            String[] result = string.split(";");
            temp = Arrays.asList(result);
        }
        return temp;
    }

    /**
     * Starts from the framework's config_showNavigationBar resource. The system property
     * qemu.hw.mainkeys then overrides it: "1" means no bar, "0" means a bar, and any other value
     * keeps the resource answer. Any reflection failure is swallowed and the resource answer is
     * returned.
     */
    public static boolean checkDeviceHasNavigationBar(Context context)
    {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // getIdentifier returns 0 when the resource is absent, so the default of false stays.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {

            // SystemProperties.get is static and not public API, so it is reached by reflection.
            // The receiver passed to invoke is ignored for a static method.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

            if ("1".equals(navBarOverride)) {

                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {

                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    public void showFileUploadChooserPopup() {
        visibilityButtons.clear();
        btn_camera_photo.setVisibility(View.GONE);
        stroke_camera_photo.setVisibility(View.GONE);
        btn_camera_video.setVisibility(View.GONE);
        stroke_camera_video.setVisibility(View.GONE);
        btn_record_audio.setVisibility(View.GONE);
        stroke_record_audio.setVisibility(View.GONE);
        btn_photos.setVisibility(View.GONE);
        stroke_photos.setVisibility(View.GONE);
        btn_file.setVisibility(View.GONE);
        stroke_file.setVisibility(View.GONE);
        for (int i = 0; i < acceptType.size(); i++) {
            if (acceptType.get(i).equals("image/*")) {
                // The i++ consumes the "doc/-" marker so the next iteration does not see it as a
                // token of its own.
                if (i + 1 < acceptType.size() && acceptType.get(i + 1).equals("doc/-")) {
                    visibilityButtons.add(btn_camera_photo);
                    btn_camera_photo.setVisibility(View.VISIBLE);
                    stroke_camera_photo.setVisibility(View.VISIBLE);
                    i++;
                } else {
                    visibilityButtons.add(btn_photos);
                    btn_photos.setVisibility(View.VISIBLE);
                    stroke_photos.setVisibility(View.VISIBLE);
                }
            } else if (acceptType.get(i).equals("video/*")) {
                if (i + 1 < acceptType.size() && acceptType.get(i + 1).equals("doc/-")) {
                    visibilityButtons.add(btn_camera_video);
                    btn_camera_video.setVisibility(View.VISIBLE);
                    stroke_camera_video.setVisibility(View.VISIBLE);
                    i++;
                } else {
                    visibilityButtons.add(btn_photos);
                    btn_photos.setVisibility(View.VISIBLE);
                    stroke_photos.setVisibility(View.VISIBLE);
                }
            } else if (acceptType.get(i).equals("audio/*")) {
                visibilityButtons.add(btn_record_audio);
                btn_record_audio.setVisibility(View.VISIBLE);
                stroke_record_audio.setVisibility(View.VISIBLE);
            } else if (acceptType.get(i).equals("*/*")) {
                visibilityButtons.add(btn_file);
                btn_file.setVisibility(View.VISIBLE);
                stroke_file.setVisibility(View.VISIBLE);
            }
        }
        // Runs before the size check. Its click is posted, so it fires after this method returns.
        checkAutoClick();
        // The popup is shown, and the page dimmed for it, only when two or more buttons were
        // recorded. With exactly one, checkAutoClick has already queued its click. With none,
        // nothing is shown and the page stays as it is.
        if (visibilityButtons.size() > 1) {
            makeWindowDark();
            // With Gravity.BOTTOM the y offset lifts the popup up from the bottom edge, here by
            // 100 pixels so it clears an on-screen navigation bar.
            if (checkDeviceHasNavigationBar(this.cordova.getActivity()))
                fileChooserPopup.showAtLocation(this.webView.getView(), Gravity.BOTTOM, 0, 100);
            else
                fileChooserPopup.showAtLocation(this.webView.getView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Dismissing fires the dismiss listener, which restores window brightness, and the JavaScript
     * side then receives an empty array.
     */
    public void cancelFileChooserPopup() {
        fileChooserPopup.dismiss();

        Intent intent = new Intent();
        // This sets the result of the host activity, not of this plugin call. The pending
        // JavaScript callback gets an empty array, as on every other cancel.
        this.cordova.getActivity().setResult(Activity.RESULT_CANCELED, intent);
        callbackContext.success(new JSONArray());
    }

    /**
     * Halves the host window's alpha while the popup is up. makeWindowLight, called from the
     * popup's dismiss listener, sets it back to 1.
     */
    public void makeWindowDark() {
        Window window = this.cordova.getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.5f;
        window.setAttributes(lp);
    }

    public void makeWindowLight() {
        Window window = this.cordova.getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
    }

    /**
     * Inflates the chooser layout once, and its width is the WebView's width at plugin start minus
     * 20 pixels. Every button first dismisses the popup, which brightens the window through the
     * dismiss listener, then starts its activity with this plugin as the result receiver. The
     * background drawable together with setOutsideTouchable lets taps outside the popup close it.
     */
    private void initFileUploadChooserPopup() {
        View view = LayoutInflater.from(this.cordova.getActivity()).inflate(R.layout.filebrowser_chooser, null);

        if (view != null) {
            // 宽高
            fileChooserPopup = new PopupWindow(view, this.webView.getView().getWidth() - 20,
                LayoutParams.WRAP_CONTENT, true);
            fileChooserPopup.setFocusable(true);
            fileChooserPopup.setBackgroundDrawable(new ColorDrawable());
            fileChooserPopup.setOutsideTouchable(true);
            fileChooserPopup.setAnimationStyle(org.apache.cordova.R.style.PopupWindowAnimation);
        }

        btn_camera_photo = (Button)view.findViewById(R.id.btn_camera_photo);
        stroke_camera_photo = view.findViewById(R.id.stroke_camera_photo);
        btn_camera_photo.setOnClickListener(
            new View.OnClickListener() {
                private Uri getOutputMediaUri() {
                    // To be safe, you should check that the SDCard is mounted
                    // using Environment.getExternalStorageState() before
                    // doing this.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    File mediaFile = new File(FilePath.ROOT_DIR + File.separator + "IMG_" + timeStamp + ".jpg");
                    return Uri.fromFile(mediaFile);
                }

                public void onClick(View v) {
                    // Cleared first so a failed launch cannot leave an earlier capture's URI to be
                    // reported.
                    fileUri = null;
                    fileChooserPopup.dismiss();
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    if(Build.VERSION.SDK_INT < 24){
                        fileUri = getOutputMediaUri();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    } else {
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        File mediaFile = new File(FilePath.ROOT_DIR + File.separator + "IMG_" + timeStamp + ".jpg");
                        // The authority is the app's package name plus ".fileprovider", so a
                        // FileProvider must be declared under that authority and cover ROOT_DIR,
                        // or getUriForFile throws.
                        fileUri = FileProvider.getUriForFile(cordova.getActivity(), cordova.getActivity().getPackageName() + ".fileprovider", mediaFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    cordova.startActivityForResult(FileBrowser.this, intent, IMAGECHOOSER_RESULTCODE);
                    // Replaces the default activity transition with slide-in and slide-out
                    // animations, as every launch here does.
                    cordova.getActivity().overridePendingTransition(com.zentevia.meiguibang.R.anim.push_left_in, com.zentevia.meiguibang.R.anim.push_left_out);
                }
            });

        btn_camera_video = (Button)view.findViewById(org.apache.cordova.R.id.btn_camera_video);
        stroke_camera_video = view.findViewById(org.apache.cordova.R.id.stroke_camera_video);
        btn_camera_video.setOnClickListener(
            new View.OnClickListener() {
                // Same naming scheme as the photo path, with a VIDEO_ prefix and a .mp4 extension.
                private Uri getOutputMediaUri() {
                    // To be safe, you should check that the SDCard is mounted
                    // using Environment.getExternalStorageState() before
                    // doing this.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    File mediaFile = new File(FilePath.ROOT_DIR + File.separator + "VIDEO_" + timeStamp + ".mp4");
                    return Uri.fromFile(mediaFile);
                }

                public void onClick(View v) {
                    fileUri = null;
                    fileChooserPopup.dismiss();
                    // Follows the same API-24 split as the photo button, and fileUri again holds
                    // the reported location.
                    Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
                    if(Build.VERSION.SDK_INT < 24){
                        fileUri = getOutputMediaUri();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    } else {
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        File mediaFile = new File(FilePath.ROOT_DIR + File.separator + "VIDEO_" + timeStamp + ".mp4");
                        fileUri = FileProvider.getUriForFile(cordova.getActivity(), cordova.getActivity().getPackageName() + ".fileprovider", mediaFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    intent.putExtra("android.intent.extra.videoQuality", 1); //set the video image quality to high
                    intent.putExtra("android.intent.extra.durationLimit", 30000); //set the video duration limit
                    // 20971520 bytes is 20 × 1024 × 1024.
                    intent.putExtra("android.intent.extra.sizeLimit", 20971520); //set the video size to 20 M
                    cordova.startActivityForResult(FileBrowser.this, intent, VIDEOCHOOSER_RESULTCODE);
                    cordova.getActivity().overridePendingTransition(com.zentevia.meiguibang.R.anim.push_left_in, com.zentevia.meiguibang.R.anim.push_left_out);
                }
            });

        btn_record_audio = (Button)view.findViewById(org.apache.cordova.R.id.btn_record_audio);
        stroke_record_audio = view.findViewById(org.apache.cordova.R.id.stroke_record_audio);
        btn_record_audio.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View v) {
                    // No output location is set here, and the recorder's returned URI is read from
                    // the result data instead.
                    fileChooserPopup.dismiss();

                    Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                    cordova.startActivityForResult(FileBrowser.this, intent, AUDIOCHOOSER_RESULTCODE);
                    cordova.getActivity().overridePendingTransition(com.zentevia.meiguibang.R.anim.push_left_in, com.zentevia.meiguibang.R.anim.push_left_out);
                }
            });

        btn_photos = (Button)view.findViewById(R.id.btn_fbphotos);
        stroke_photos = view.findViewById(R.id.stroke_fbphotos);
        btn_photos.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View v) {
                    fileChooserPopup.dismiss();

                    // ImagePicker is a shared instance, and the selectPicture action sets
                    // different sizes and a fixed limit of 9. Each launch path therefore sets
                    // every option before starting the grid. This path's limit follows
                    // mSelectedMax.
                    ImagePicker imagePicker = ImagePicker.getInstance();
                    imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
                    imagePicker.setShowCamera(true);  //显示拍照按钮
                    imagePicker.setCrop(false);        //允许裁剪（单选才有效）
                    imagePicker.setSaveRectangle(false); //是否按矩形区域保存
                    imagePicker.setSelectLimit(mSelectedMax);    //选中数量限制
                    imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
                    imagePicker.setFocusHeight(600);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
                    imagePicker.setOutPutX(800);//保存文件的宽度。单位像素
                    imagePicker.setOutPutY(600);//保存文件的高度。单位像素

                    Intent intent = new Intent();
                    intent.putExtra("exitCaption", mExitCaption);
                    intent.setClass(cordova.getActivity(), ImageGridActivity.class);
                    // Request code 100 sends the result to the branch that reads the
                    // "selectedfiles" extra.
                    cordova.startActivityForResult(FileBrowser.this, intent, 100);
                    cordova.getActivity().overridePendingTransition(com.zentevia.meiguibang.R.anim.push_left_in, com.zentevia.meiguibang.R.anim.push_left_out);
                }
            });
        btn_file = (Button)view.findViewById(org.apache.cordova.R.id.btn_file);
        stroke_file = view.findViewById(org.apache.cordova.R.id.stroke_file);
        btn_file.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View v) {
                    fileChooserPopup.dismiss();

                    Intent intent = new Intent();
                    // SelectActivity receives the limit and caption as extras, and its result is
                    // read like the image grid's.
                    intent.putExtra("maxSelectCount", mSelectedMax);
                    intent.putExtra("exitCaption", mExitCaption);
                    intent.setClass(cordova.getActivity(), SelectActivity.class);
                    cordova.startActivityForResult(FileBrowser.this, intent, 100);
                    cordova.getActivity().overridePendingTransition(com.zentevia.meiguibang.R.anim.push_left_in, com.zentevia.meiguibang.R.anim.push_left_out);
                }
            });

        Button btn_cancel = (Button)view.findViewById(org.apache.cordova.R.id.btn_cancel);
        // Runs on every dismissal: button clicks, cancel and outside taps. The window brightness
        // is therefore always restored however the popup closes.
        fileChooserPopup.setOnDismissListener(
            new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    makeWindowLight();
                }
            });
        btn_cancel.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View v) {
                    cancelFileChooserPopup();
                }
            });
    }

    /**
     * The click is posted rather than performed directly so it runs after the current UI pass.
     * Otherwise it would run before the popup logic finishes.
     */
    private void checkAutoClick() {
        if (visibilityButtons.size() == 1) {
            // Posted to the WebView's view so the click runs on the UI thread after the current
            // pass.
            webView.getView().post(
                new Runnable() {
                    public void run() {
                        visibilityButtons.get(0).performClick();
                    }
                });
        }
    }

    @Override
    public void pluginInitialize() {
        // The root directory is set before the popup is built, because the capture buttons build
        // paths from FilePath.ROOT_DIR. The popup created next is reused by every "select" call.
        FilePath.initRootDir(cordova.getActivity());

        initFileUploadChooserPopup();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;

        // Checks storage, camera, audio and fine location together. If even one is missing, all
        // missing ones are requested with code 0, and the action is deferred rather than run now.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionsArray = new ArrayList<String>();
            if (!cordova.hasPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsArray.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!cordova.hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsArray.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!cordova.hasPermission(android.Manifest.permission.CAMERA)) {
                permissionsArray.add(android.Manifest.permission.CAMERA);
            }
            if (!cordova.hasPermission(android.Manifest.permission.RECORD_AUDIO)) {
                permissionsArray.add(android.Manifest.permission.RECORD_AUDIO);
            }
            if (!cordova.hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionsArray.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (permissionsArray.size() > 0) {
                String[] permissions = permissionsArray.toArray(new String[permissionsArray.size()]);

                curAction = action;
                curArgs = args;
                cordova.requestPermissions(this, 0, permissions);
                return true;
            }
        }

        if ("open".equals(action)) {
            cordova.getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(cordova.getActivity(), FolderManagerActivity.class);
                        cordova.getActivity().startActivity(intent);
                        cordova.getActivity().overridePendingTransition(com.zentevia.meiguibang.R.anim.push_left_in, com.zentevia.meiguibang.R.anim.push_left_out);
                    }
                });
            // NO_RESULT with keepCallback leaves the JavaScript callback registered without
            // answering it. The field is then cleared, because FolderManagerActivity is started
            // without a result for this plugin.
            PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
            this.callbackContext = null;
        } else if ("select".equals(action)) {
            // Expects an object as the first argument. Without a "type" key, the acceptType from
            // an earlier call, or the initial empty list, stays in effect.
            JSONObject params = args.getJSONObject(0);

            if (params.has("type"))
                acceptType = fromString(params.getString("type"));
            mExitCaption = "确定";
            if (params.has("exitCaption"))
                mExitCaption = params.getString("exitCaption");
            mSelectedMax = 9;
            if (params.has("maxSelectCount"))
                mSelectedMax = params.getInt("maxSelectCount");

            // The popup and its views may be touched only on the UI thread.
            cordova.getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        showFileUploadChooserPopup();
                    }
                });
        } else if ("selectPicture".equals(action)) {
            // Uses fixed picker settings (limit 9, 800×800 focus, 1000×1000 output) and passes no
            // caption.
            cordova.getActivity().runOnUiThread(
                new Runnable() {
                    public void run() {
                        ImagePicker imagePicker = ImagePicker.getInstance();
                        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
                        imagePicker.setShowCamera(true);  //显示拍照按钮
                        imagePicker.setCrop(false);        //允许裁剪（单选才有效）
                        imagePicker.setSaveRectangle(false); //是否按矩形区域保存
                        imagePicker.setSelectLimit(9);    //选中数量限制
                        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
                        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
                        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
                        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素

                        Intent intent = new Intent();
                        intent.setClass(cordova.getActivity(), ImageGridActivity.class);
                        cordova.startActivityForResult(FileBrowser.this, intent, 100);
                        cordova.getActivity().overridePendingTransition(com.zentevia.meiguibang.R.anim.push_left_in, com.zentevia.meiguibang.R.anim.push_left_out);
                    }
                });
        }

        return true;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                this.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, PERMISSION_DENIED_ERROR));
                return;
            }
        }

        // Replays the saved action with the saved arguments along the same branches as execute.
        if ("open".equals(curAction)) {
            cordova.getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(cordova.getActivity(), FolderManagerActivity.class);
                        cordova.getActivity().startActivity(intent);
                        cordova.getActivity().overridePendingTransition(com.zentevia.meiguibang.R.anim.push_left_in, com.zentevia.meiguibang.R.anim.push_left_out);
                    }
                });
            PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
            this.callbackContext = null;
        } else if ("select".equals(curAction)) {
            // Reads the options from the arguments saved when the request was made, not from a new
            // call.
            JSONObject params = curArgs.getJSONObject(0);

            if (params.has("type"))
                acceptType = fromString(params.getString("type"));
            mExitCaption = "确定";
            if (params.has("exitCaption"))
                mExitCaption = params.getString("exitCaption");
            mSelectedMax = 9;
            if (params.has("maxSelectCount"))
                mSelectedMax = params.getInt("maxSelectCount");

            cordova.getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        showFileUploadChooserPopup();
                    }
                });
        } else if ("selectPicture".equals(curAction)) {
            cordova.getActivity().runOnUiThread(
                new Runnable() {
                    public void run() {
                        ImagePicker imagePicker = ImagePicker.getInstance();
                        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
                        imagePicker.setShowCamera(true);  //显示拍照按钮
                        imagePicker.setCrop(false);        //允许裁剪（单选才有效）
                        imagePicker.setSaveRectangle(false); //是否按矩形区域保存
                        imagePicker.setSelectLimit(9);    //选中数量限制
                        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
                        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
                        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
                        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素

                        Intent intent = new Intent();
                        intent.setClass(cordova.getActivity(), ImageGridActivity.class);
                        cordova.startActivityForResult(FileBrowser.this, intent, 100);
                        cordova.getActivity().overridePendingTransition(com.zentevia.meiguibang.R.anim.push_left_in, com.zentevia.meiguibang.R.anim.push_left_out);
                    }
                });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VIDEOCHOOSER_RESULTCODE || requestCode == IMAGECHOOSER_RESULTCODE)
        {
            // Any result other than cancel reports the fileUri chosen before launch, whatever the
            // returned data holds. A cancel answers an empty array.
            if (resultCode != Activity.RESULT_CANCELED) {
                ArrayList<String> filenames = new ArrayList<String>();
                filenames.add(fileUri.toString());
                JSONArray res = new JSONArray(filenames);
                callbackContext.success(res);
            } else {
                JSONArray res = new JSONArray();
                callbackContext.success(res);
            }
        } else if (requestCode == AUDIOCHOOSER_RESULTCODE) {

            // The recorder returns the content URI in data. Null data answers an empty array; a
            // null URI inside non-null data answers an error.
            if (resultCode != Activity.RESULT_CANCELED && data != null) {
                try {
                    Uri uri = data.getData();
                    ArrayList<String> filenames = new ArrayList<String>();
                    filenames.add(uri.toString());
                    JSONArray res = new JSONArray(filenames);
                    callbackContext.success(res);
                } catch (Exception e) {
                    callbackContext.error("No audio recorded");
                }
            } else {
                JSONArray res = new JSONArray();
                callbackContext.success(res);
            }
        } else {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> fileNames = data.getStringArrayListExtra("selectedfiles");
                ArrayList<String> Urifiles = new ArrayList<String>();

                for (String pathname : fileNames) {
                    Urifiles.add(Uri.fromFile(new File(pathname)).toString());
                }

                JSONArray res = new JSONArray(Urifiles);
                callbackContext.success(res);
            } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                String error = data.getStringExtra("ERRORMESSAGE");
                callbackContext.error(error);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                JSONArray res = new JSONArray();
                callbackContext.success(res);
            } else {
                // Reached by RESULT_OK with null data, or by any custom result code.
                callbackContext.error("No images selected");
            }
        }
    }
}
