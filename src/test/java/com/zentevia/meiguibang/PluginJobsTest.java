/*
 * Drives the FileBrowser plugin through the host that the base class starts. Each test calls exec
 * as page JavaScript would, then checks the chooser popup, the page dimming and the intent the
 * host starts for a result. It then feeds a result back with receiveResult and compares the
 * message queued for JavaScript. Success reads "S01 id [uris]" and failure "F09 id" plus an 's'
 * string or 'n' number payload, Cordova's encoding of a non-kept OK or ERROR result. A cancelled
 * capture and the cancel button both answer success with an empty array, not an error.
 */
package com.zentevia.meiguibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.callavel.filebrowser.FolderManagerActivity;
import com.callavel.filebrowser.R;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest extends HostTestBase {
    /**
     * The five chooser buttons that the full type list in selectShowsChooserAndTakesPhoto must
     * make visible.
     */
    private static final int[] BUTTONS = {R.id.btn_camera_photo, R.id.btn_camera_video,
            R.id.btn_record_audio, R.id.btn_fbphotos, R.id.btn_file};

    /**
     * The latest popup the application has shown, or null when none has shown yet; the no-popup
     * tests rely on that null.
     */
    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Alpha of the host window: the chooser dims the page to 0.5 while it shows, and closing the
     * chooser must restore 1.0.
     */
    private float pageAlpha() {
        return main.getWindow().getAttributes().alpha;
    }

    @Test
    public void openStartsFileManagerOnAppFolder() throws Exception {
        exec("open", "[]");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FolderManagerActivity.class.getName(), started.getComponent().getClassName());
        // open creates storage/meiguibang if it is absent and makes it the manager's root; it
        // answers nothing to JavaScript, so js() stays null.
        assertTrue(appFolder().isDirectory());
        assertEquals(appFolder().getPath(), rootDir());
        assertNull(js());
        FolderManagerActivity manager = start(FolderManagerActivity.class, started);
        // Back on the root folder finishes the manager rather than moving up a level.
        manager.onBackPressed();
        assertTrue(manager.isFinishing());
    }

    @Test
    public void selectShowsChooserAndTakesPhoto() throws Exception {
        String callback = exec("select", "[{\"type\":\"image/*;doc/-;video/*;doc/-;audio/*;image/*;*/*\",\"maxSelectCount\":3,\"exitCaption\":\"OK\"}]");
        View chooser = popup().getContentView();
        assertTrue(popup().isShowing());
        for (int id : BUTTONS) {
            assertEquals(View.VISIBLE, chooser.findViewById(id).getVisibility());
        }
        assertEquals(0.5f, pageAlpha(), 0);

        chooser.findViewById(R.id.btn_camera_photo).performClick();
        assertFalse(popup().isShowing());
        assertEquals(1.0f, pageAlpha(), 0);
        IntentForResult photo = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());
        // The capture is given a FileProvider uri as its output, and the result comes back with no
        // data intent, so the answer must be built from that output uri.
        Uri output = photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.zentevia.meiguibang.fileprovider", output.getAuthority());
        shadowOf(main).receiveResult(photo.intent, Activity.RESULT_OK, null);
        assertEquals(success(callback, output.toString()), js());
    }

    @Test
    public void chooserButtonsRecordVideoAndAudioAndCancel() throws Exception {
        String select = "[{\"type\":\"video/*;doc/-;audio/*\"}]";
        String callback = exec("select", select);
        popup().getContentView().findViewById(R.id.btn_camera_video).performClick();
        IntentForResult video = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.intent.getAction());
        // A cancelled video capture still answers success, with an empty array.
        shadowOf(main).receiveResult(video.intent, Activity.RESULT_CANCELED, null);
        assertEquals(success(callback), js());

        callback = exec("select", select);
        popup().getContentView().findViewById(R.id.btn_record_audio).performClick();
        IntentForResult audio = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, audio.intent.getAction());
        // For audio, the uri comes from the returned intent's data and reaches JavaScript
        // unchanged.
        shadowOf(main).receiveResult(audio.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/audio/7")));
        assertEquals(success(callback, "content://media/audio/7"), js());

        callback = exec("select", select);
        // Cancel closes the chooser and restores the page, starts nothing, and answers an empty
        // array at once.
        popup().getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(popup().isShowing());
        assertEquals(1.0f, pageAlpha(), 0);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(success(callback), js());
    }

    @Test
    public void typeMatchingNoButtonLeavesPageLitAndStartsNothing() throws Exception {
        // text/plain matches none of the buttons, so no popup shows and no capture starts.
        exec("select", "[{\"type\":\"text/plain\"}]");
        assertNull(popup());
        assertEquals(1.0f, pageAlpha(), 0);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void singleTypeClicksItsButtonAtOnce() throws Exception {
        // With only one matching type, the chooser is skipped and the recorder starts directly.
        String callback = exec("select", "[{\"type\":\"audio/*\"}]");
        assertNull(popup());
        assertEquals(1.0f, pageAlpha(), 0);
        IntentForResult audio = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, audio.intent.getAction());
        // RESULT_OK with a data intent that carries no uri is an error, sent as the string "No
        // audio recorded".
        shadowOf(main).receiveResult(audio.intent, Activity.RESULT_OK, new Intent());
        assertEquals("F09 " + callback + " sNo audio recorded", js());
    }

    @Test
    public void photosButtonAndSelectPicturePickImagesUpToLimit() throws Exception {
        // Ten images plus a text file; the grid's count of 10 below shows the text file is left
        // out.
        File[] images = new File[10];
        for (int i = 0; i < images.length; i++) images[i] = file(storage, "DCIM/img" + i + ".jpg");
        file(storage, "DCIM/notes.txt");

        String callback = exec("select", "[{\"type\":\"image/*;*/*\",\"maxSelectCount\":3,\"exitCaption\":\"OK\"}]");
        popup().getContentView().findViewById(R.id.btn_fbphotos).performClick();
        assertPicks(callback, 3, "OK(3/3)", images);

        // selectPicture with no arguments gives a limit of 9 and the default caption. The
        // ImagePicker singleton still holds the limit of 3 from the first call, so the plugin must
        // set the limit again.
        callback = exec("selectPicture", "[]");
        assertPicks(callback, 9, "完成(9/9)", images);
    }

    /** Ticks every image in the picker the plugin started, then finishes it. */
    private void assertPicks(String callback, int limit, String caption, File[] images) throws Exception {
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The image picker is started with request code 100.
        assertEquals(100, started.requestCode);
        ImageGridActivity picker = start(ImageGridActivity.class, started.intent);
        View content = picker.findViewById(android.R.id.content);
        GridView grid = (GridView) findByClass(content, GridView.class);
        assertEquals(images.length, grid.getAdapter().getCount());
        // Every image is tapped, but the grid ticks only up to the limit, so the first images in
        // sorted path order are expected; with a limit of 3 that is img0, img1 and img2.
        for (int i = 0; i < images.length; i++) grid.performItemClick(null, i, i);
        findByText(content, caption).performClick();
        // Relays the picker's own result code and data to the host, as the system would when the
        // picker finishes.
        shadowOf(main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        File[] picked = new File[limit];
        System.arraycopy(images, 0, picked, 0, limit);
        assertEquals(success(callback, fileUris(picked)), js());
    }

    @Test
    public void missingPermissionsAreAskedAndRefusalAnswersError20() throws Exception {
        // Every permission is denied, so open has to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        String callback = exec("open", "[]");
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // A zero-filled array means granted, since PERMISSION_GRANTED is 0; only one entry is
        // refused.
        int[] refused = new int[request.requestedPermissions.length];
        refused[1] = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        idle();
        // Robolectric records the permission request as a started activity with this action.
        // Nothing is started after it, so the manager stays closed and open fails with the number
        // 20.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("F09 " + callback + " n20", js());

        exec("open", "[]");
        request = shadowOf(main).getLastRequestedPermission();
        // An all-zero array grants every permission, and this time open goes on to start the file
        // manager.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        idle();
        assertEquals(FolderManagerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
