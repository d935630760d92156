/*
 * Robolectric tests that drive the file manager screen as a user would, clicking views, answering
 * dialogs and reading the listed names, then check both the screen and the files in the app
 * folder. Each test ends by tapping the exit action and asserting the activity finishes. Setup and
 * gesture helpers such as openManager, tap, menu, answerDialog and idle are inherited from
 * HostTestBase.
 */
package com.zentevia.meiguibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callavel.filebrowser.FilterActivity;
import com.callavel.filebrowser.FolderManagerActivity;
import com.callavel.filebrowser.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileManagerJobsTest extends HostTestBase {

    private static void exit(FolderManagerActivity manager) {
        // Finds the exit action by its label 退出 rather than by position.
        findByText(manager.findViewById(R.id.defaultToolbar), "退出").performClick();
        assertTrue(manager.isFinishing());
    }

    /** The title bar's action at index: home, filter, search, exit. */
    private static View action(FolderManagerActivity manager, int index) {
        ViewGroup bar = (ViewGroup) manager.findViewById(R.id.defaultToolbar);
        // Child 2 matches TitleBar's construction order, where the action row is added third,
        // after the left item and the centre block.
        return ((ViewGroup) bar.getChildAt(2)).getChildAt(index);
    }

    @Test
    public void browseOpensFoldersBackHomeAndExit() throws Exception {
        file(appFolder(), "a/b/c.txt");
        FolderManagerActivity manager = openManager();
        View bar = manager.findViewById(R.id.defaultToolbar);
        tap(list(manager), "a");
        // Inside a, the bar shows a and the root label 根目录.
        assertTrue(findByText(bar, "a").isShown());
        assertTrue(findByText(bar, "根目录").isShown());
        tap(list(manager), "b");
        assertEquals(Arrays.asList("c.txt"), names(list(manager)));
        assertTrue(findByText(bar, "b").isShown());
        assertTrue(findByText(bar, "a").isShown());

        // Back returns from b to a, whose only entry is b.
        manager.onBackPressed();
        assertEquals(Arrays.asList("b"), names(list(manager)));
        doubleTap(list(manager), "b");
        assertTrue(findByText(bar, "b").isShown());
        // The home action returns to the root, where it is hidden.
        action(manager, 0).performClick();
        assertEquals(Arrays.asList("a"), names(list(manager)));
        assertFalse(action(manager, 0).isShown());
        assertFalse(findByText(bar, "a").isShown());
        exit(manager);
    }

    @Test
    public void newFolderFromDialogAndEmptyNameFails() throws Exception {
        FolderManagerActivity manager = openManager();
        manager.findViewById(R.id.btnNew).performClick();
        answerDialog("资料");
        assertTrue(new File(appFolder(), "资料").isDirectory());
        assertEquals(Arrays.asList("资料"), names(list(manager)));

        // An empty folder name must fail and report 创建文件夹：失败 as a toast.
        manager.findViewById(R.id.btnNew).performClick();
        answerDialog("");
        assertEquals("创建文件夹：失败", ShadowToast.getTextOfLatestToast());
        exit(manager);
    }

    @Test
    public void rowMenuRenamesCopiesAndDeletesAndSwipeDeletes() throws Exception {
        file(appFolder(), "a.txt");
        file(appFolder(), "z.txt");
        FolderManagerActivity manager = openManager();
        // Row menu ids as used here: 1000 renames, 1001 copies, 1002 cuts and 1003 deletes, each
        // judged by its effect on the folder.
        menu(list(manager), "a.txt", 1000);
        answerDialog("b.txt");
        assertTrue(new File(appFolder(), "b.txt").exists());
        assertEquals(Arrays.asList("b.txt", "z.txt"), names(list(manager)));

        menu(list(manager), "b.txt", 1001);
        assertEquals(3, names(list(manager)).size());
        // The copy is named from the source base name plus a time of day, like b-HH:MM:SS.txt, and
        // lists first because '-' sorts before '.'.
        assertTrue(names(list(manager)).get(0).matches("b-\\d\\d:\\d\\d:\\d\\d\\.txt"));

        menu(list(manager), "b.txt", 1003);
        assertFalse(new File(appFolder(), "b.txt").exists());
        assertEquals(2, names(list(manager)).size());

        // Swiping z.txt exposes its tv_delete button; idle lets the delete finish before the list
        // is read.
        swipe(list(manager), "z.txt").findViewById(R.id.tv_delete).performClick();
        idle();
        assertFalse(new File(appFolder(), "z.txt").exists());
        assertEquals(1, names(list(manager)).size());

        // The last remaining entry, the copy, is deleted while its row is closing.
        deleteWhileClosing(list(manager), names(list(manager)).get(0));
        assertTrue(names(list(manager)).isEmpty());
        exit(manager);
    }

    @Test
    public void cutPastesIntoAnotherFolderButNotItsOwnSubfolderAndOpensFiles() throws Exception {
        File a = file(appFolder(), "a.txt");
        new File(appFolder(), "dir/sub").mkdirs();
        new File(appFolder(), "dir备份").mkdirs();
        FolderManagerActivity manager = openManager();
        View paste = manager.findViewById(R.id.btnPaster);
        // Cutting dir and then entering dir or dir/sub must hide paste, since a folder cannot go
        // into itself or its own subfolder.
        menu(list(manager), "dir", 1002);
        tap(list(manager), "dir");
        assertFalse(paste.isShown());
        tap(list(manager), "sub");
        assertFalse(paste.isShown());
        action(manager, 0).performClick();

        menu(list(manager), "a.txt", 1002);
        assertFalse(paste.isShown());
        // Cutting a.txt hides paste in the folder it came from; entering dir shows it.
        tap(list(manager), "dir");
        assertTrue(paste.isShown());
        paste.performClick();
        idle();
        assertFalse(a.exists());
        assertEquals(Arrays.asList("a.txt", "sub"), names(list(manager)));
        assertFalse(paste.isShown());

        tap(list(manager), "a.txt");
        Intent view = shadowOf(manager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Opening the moved file yields a FileProvider content URI for its new place under dir.
        assertEquals("content://com.zentevia.meiguibang.fileprovider/external/meiguibang/dir/a.txt",
                view.getData().toString());

        action(manager, 0).performClick();
        menu(list(manager), "dir", 1002);
        // dir备份 starts with the text dir but is a sibling, so a plain prefix test on paths would
        // hide paste here; paste must stay visible and the move must succeed.
        tap(list(manager), "dir备份");
        assertTrue(paste.isShown());
        paste.performClick();
        idle();
        assertEquals(Arrays.asList("dir"), names(list(manager)));
        assertTrue(new File(appFolder(), "dir备份/dir/a.txt").exists());
        exit(manager);
    }

    @Test
    public void selectModeSelectsAllOrNoneDeletesAndLeaves() throws Exception {
        file(appFolder(), "a.txt");
        file(appFolder(), "b.txt");
        file(appFolder(), "c.txt");
        FolderManagerActivity manager = openManager();
        manager.findViewById(R.id.btnSelected).performClick();
        assertTrue(manager.findViewById(R.id.selectheader).isShown());
        TextView all = (TextView) manager.findViewById(R.id.btnSelectAll);
        // Select all flips the button to 全不选 and shows every row's chevron; a second click clears
        // them.
        all.performClick();
        assertEquals("全不选", all.getText().toString());
        assertTrue(row(list(manager), "c.txt").findViewById(R.id.chevron).isShown());
        all.performClick();
        assertFalse(row(list(manager), "c.txt").findViewById(R.id.chevron).isShown());

        tap(list(manager), "a.txt");
        tap(list(manager), "c.txt");
        // Only a.txt and c.txt were tapped, so deleting leaves b.txt.
        manager.findViewById(R.id.tvDelete).performClick();
        idle();
        assertEquals(Arrays.asList("b.txt"), names(list(manager)));

        manager.findViewById(R.id.btnSelectRet).performClick();
        assertTrue(manager.findViewById(R.id.header).isShown());
        assertFalse(manager.findViewById(R.id.tvDelete).isShown());
        manager.findViewById(R.id.btnSelected).performClick();
        // In select mode, back leaves that mode and restores the normal header instead of
        // finishing the screen.
        manager.onBackPressed();
        assertFalse(manager.isFinishing());
        assertTrue(manager.findViewById(R.id.header).isShown());
        exit(manager);
    }

    @Test
    public void sortMenuSortsByTimeAndByName() throws Exception {
        // a.txt gets the later modification time, so the time sort lists b.txt first while the
        // name sort lists a.txt first.
        file(appFolder(), "a.txt").setLastModified(2000000000000L);
        file(appFolder(), "b.txt").setLastModified(1000000000000L);
        FolderManagerActivity manager = openManager();
        assertEquals(Arrays.asList("a.txt", "b.txt"), names(list(manager)));
        manager.findViewById(R.id.layoutSort).performClick();
        choose(1);
        assertEquals(Arrays.asList("b.txt", "a.txt"), names(list(manager)));
        assertEquals("时间排序", ((TextView) manager.findViewById(R.id.tvSort)).getText().toString());
        manager.findViewById(R.id.layoutSort).performClick();
        choose(0);
        assertEquals(Arrays.asList("a.txt", "b.txt"), names(list(manager)));
        exit(manager);
    }

    @Test
    public void filterMenuStartsFilterScreenForCategory() throws Exception {
        FolderManagerActivity manager = openManager();
        action(manager, 1).performClick();
        // Filter menu entry 2 must start FilterActivity with 图片 as its filter_info extra.
        choose(2);
        Intent filter = shadowOf(manager).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals("图片", filter.getStringExtra("filter_info"));
        exit(manager);
    }
}
