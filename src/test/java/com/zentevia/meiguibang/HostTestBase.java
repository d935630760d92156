package com.zentevia.meiguibang;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import com.callavel.filebrowser.FolderManagerActivity;
import com.callavel.filebrowser.global.FilePath;
import com.callavel.filebrowser.model.ShellUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.json.JSONArray;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the Cordova host on a fresh storage folder and calls the plugin as a page's JavaScript does. */
public abstract class HostTestBase {
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION};

    /** One storage folder for the whole run: FileProvider keeps the first storage path it sees. */
    protected static File storage;
    protected MainActivity main;
    protected CordovaWebView webView;
    private NativeToJsMessageQueue queue;
    private int callbackCount;

    @Before
    public void startHost() throws Exception {
        // The folder is made once per run and kept in a static field, because FileProvider keeps
        // the first storage path it sees; each test then reuses it.
        if (storage == null) {
            storage = Files.createTempDirectory("storage").toFile();
        }
        // Empties the folder so files from an earlier test never show up. The glob sits outside
        // the quotes so the shell expands it; names starting with a dot are not matched by it.
        ShellUtils.execCommand("rm -rf '" + storage + "'/*", false);
        // Storage state and location are set before the activity is built, so anything the host
        // reads during setup sees the mounted temporary folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // All five permissions are granted so the plugin runs without asking; the permission test
        // denies them again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // appView is declared on CordovaActivity and not reachable from this package.
        // getDeclaredField does not search superclasses, so it must be looked up on
        // CordovaActivity itself.
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        webView = (CordovaWebView) appView.get(main);
        // This works only while the runtime class of the web view declares nativeToJsMessageQueue
        // itself.
        Field field = webView.getClass().getDeclaredField("nativeToJsMessageQueue");
        field.setAccessible(true);
        queue = (NativeToJsMessageQueue) field.get(webView);
        // js() pops replies straight from this queue.
        queue.setBridgeMode(0);
    }

    /** cordova.exec(ok, fail, "FileBrowser", action, args); returns the callback id. */
    protected String exec(String action, String args) {
        // JUnit makes a new instance for each test, so ids restart at FileBrowser1 in every test.
        String callbackId = "FileBrowser" + (++callbackCount);
        webView.getPluginManager().exec("FileBrowser", action, callbackId, args);
        // Runs what the plugin posted to the main looper before the caller checks its effects.
        idle();
        return callbackId;
    }

    /** What the host has queued for JavaScript since the last call (without its length), or null. */
    protected String js() {
        String message = queue.popAndEncode(false);
        // The encoded message starts with its length and a space. Cutting at the first space
        // leaves e.g. "S01 FileBrowser1 []".
        return message == null ? null : message.substring(message.indexOf(' ') + 1);
    }

    /** The message that hands the callback a JSON array of these uris. */
    protected static String success(String callbackId, String... uris) {
        // S marks success, 0 a callback that is not kept, and 1 the OK status. With no uris this
        // gives "S01 <id> []".
        return "S01 " + callbackId + " " + new JSONArray(java.util.Arrays.asList(uris));
    }

    protected File appFolder() {
        return new File(storage, "meiguibang");
    }

    protected static void idle() {
        // Advances the clock by 50 ms, so tasks posted with a longer delay still wait.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** The file manager that open starts. */
    protected FolderManagerActivity openManager() {
        exec("open", "[]");
        // getNextStartedActivity removes the intent it returns, so later checks do not see it
        // again.
        return start(FolderManagerActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** Builds the screen that the host was asked to start, as the system would. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static File file(File dir, String name) throws Exception {
        File f = new File(dir, name);
        // Missing parent folders are created. An existing file is left as it is; a new one is
        // empty.
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    /** The view under root showing text, as a user finds a button or row by its label. */
    protected static View findByText(View root, final String text) {
        return find(root, new Predicate<View>() {
            @Override
            public boolean test(View view) {
                return view instanceof TextView && text.equals(((TextView) view).getText().toString());
            }
        });
    }

    protected static View findByClass(View root, final Class<?> type) {
        return find(root, new Predicate<View>() {
            @Override
            public boolean test(View view) {
                return type.isInstance(view);
            }
        });
    }

    /**
     * Checks root first, then each child depth-first, and returns the first match or null. Callers
     * use the result without a null check.
     */
    private static View find(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list of the folder page now on top of a file manager or picker screen. */
    protected static RecyclerView list(FragmentActivity screen) {
        idle();
        // There must be a fragment in this container; otherwise top is null and the next line
        // throws.
        Fragment top = screen.getSupportFragmentManager().findFragmentById(com.callavel.filebrowser.R.id.forldView);
        return (RecyclerView) top.getView().findViewById(com.callavel.filebrowser.R.id.folder_recylerview);
    }

    /** The tappable part of the row that shows name. */
    protected static View row(View list, String name) {
        idle();
        View view = findByText(list, name);
        // The label must sit inside a view with id layout_content. Otherwise the walk climbs past
        // the view tree and the cast fails.
        while (view.getId() != com.callavel.filebrowser.R.id.layout_content) {
            view = (View) view.getParent();
        }
        return view;
    }

    protected static void tap(View list, String name) {
        row(list, name).performClick();
        idle();
    }

    /** The names of the rows the list shows, top to bottom. */
    protected static List<String> names(RecyclerView list) {
        idle();
        List<String> names = new ArrayList<String>();
        // Only rows the RecyclerView has laid out are counted, not every item of its adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(com.callavel.filebrowser.R.id.list_item_tv_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    /** Taps the row twice before the screen can react, as a quick double tap does. */
    protected static void doubleTap(View list, String name) {
        View row = row(list, name);
        // There is no idle between the clicks, so the second arrives before anything the first
        // posted runs.
        row.performClick();
        row.performClick();
        idle();
    }

    /** Swipes the row left so that its delete button shows; returns the whole row. */
    protected static View swipe(View list, String name) {
        // The row's grandparent is the whole swipeable row that holds both the content and the
        // delete button.
        View row = (View) row(list, name).getParent().getParent();
        long now = SystemClock.uptimeMillis();
        // The finger moves from x=300 to x=100, 200 px to the left over 30 ms in three steps, with
        // y fixed at 10.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 200, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 100, 10, 0));
        idle();
        return row;
    }

    /** Swipes the row open, taps it to close it, and taps its delete button while it slides back. */
    protected static void deleteWhileClosing(View list, String name) {
        View row = swipe(list, name);
        row.findViewById(com.callavel.filebrowser.R.id.layout_content).performClick();
        // There is no idle after the closing tap, so this tap lands while the row is still sliding
        // back.
        row.findViewById(com.callavel.filebrowser.R.id.tv_delete).performClick();
        idle();
    }

    /** Long-presses the row and picks itemId from the context menu it builds. */
    protected static void menu(View list, String name, int itemId) {
        View content = row(list, name);
        // The long-click listener is called directly. The menu is then built here from the list's
        // direct child, which adds its own entries and those of the views above it.
        shadowOf(content).getOnLongClickListener().onLongClick(content);
        View item = content;
        while (item.getParent() != list) item = (View) item.getParent();
        ContextMenuBuilder menu = new ContextMenuBuilder(content.getContext());
        item.createContextMenu(menu);
        menu.performIdentifierAction(itemId, 0);
        idle();
    }

    /** Types text into the input dialog now showing and presses its OK button. */
    protected static void answerDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) findByClass(dialog.getWindow().getDecorView(), EditText.class);
        input.setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks a row of the popup menu now showing. */
    protected static void choose(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) findByClass(popup.getContentView(), ListView.class);
        // The clicked view is null, and the position doubles as the row id.
        items.performItemClick(null, position, position);
        idle();
    }

    protected static String[] fileUris(File... files) {
        String[] uris = new String[files.length];
        for (int i = 0; i < files.length; i++) uris[i] = Uri.fromFile(files[i]).toString();
        return uris;
    }

    protected static String rootDir() {
        return FilePath.ROOT_DIR;
    }
}
