/*
 * Robolectric tests for the filter and search screens, each started directly on files created in
 * the app folder, checking which names are listed, what intent opening a file sends, and that
 * rename and delete from the row menu change both the disk and the list.
 */
package com.zentevia.meiguibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.callavel.filebrowser.FilterActivity;
import com.callavel.filebrowser.R;
import com.callavel.filebrowser.SearchActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterSearchJobsTest extends HostTestBase {

    /** Makes the app folder the plugin's open call sets up, without starting the file manager. */
    private void appFolderReady() {
        exec("open", "[]");
        // Consumes the intent the open call started, so the next getNextStartedActivity in
        // assertOpens sees the file-opening intent.
        shadowOf(main).getNextStartedActivity();
    }

    private static RecyclerView results(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.folder_recylerview);
    }

    private static List<String> sorted(List<String> names) {
        // Sorts in place and returns the same list, so results in any order can be compared with a
        // fixed expected list.
        Collections.sort(names);
        return names;
    }

    private static void assertOpens(Activity screen, String path) {
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.zentevia.meiguibang.fileprovider/external/meiguibang/" + path,
                view.getData().toString());
    }

    @Test
    public void filterListsEachCategoryAndOpensRenamesKeepingExtensionAndDeletes() throws Exception {
        appFolderReady();
        String[] files = {"a.txt", "pics/b.jpg", "c.zip", "d.mp3", "pics/e.mp4", "f.bin"};
        for (String name : files) file(appFolder(), name);
        // Each row pairs a category label with the names it must list; files under pics are
        // expected too, so the filter reaches into subfolders, and f.bin appears only under 全部.
        String[][] categories = {{"全部", "a.txt", "b.jpg", "c.zip", "d.mp3", "e.mp4", "f.bin"},
                {"文档", "a.txt"}, {"图片", "b.jpg"}, {"压缩包", "c.zip"}, {"音乐", "d.mp3"}, {"视频", "e.mp4"}};
        for (String[] category : categories) {
            FilterActivity filter = start(FilterActivity.class, new Intent().putExtra("filter_info", category[0]));
            List<String> expected = Arrays.asList(category).subList(1, category.length);
            // Listing order is not checked here, hence sorted.
            assertEquals(expected, sorted(names(results(filter))));
            filter.onBackPressed();
        }

        FilterActivity filter = start(FilterActivity.class, new Intent().putExtra("filter_info", "文档"));
        tap(results(filter), "a.txt");
        assertOpens(filter, "a.txt");
        menu(results(filter), "a.txt", 1000);
        // Renaming to notes gives notes.txt, so the extension is kept when the new name has none.
        answerDialog("notes");
        assertTrue(new File(appFolder(), "notes.txt").exists());
        assertEquals(Arrays.asList("notes.txt"), names(results(filter)));
        menu(results(filter), "notes.txt", 1003);
        assertFalse(new File(appFolder(), "notes.txt").exists());
        // Deleting the only document shows the empty-folder layout.
        assertTrue(filter.findViewById(R.id.emptyFolderLayout).isShown());
        filter.onBackPressed();
    }

    @Test
    public void searchListsMatchesAsYouTypeClearsOpensRenamesDeletes() throws Exception {
        appFolderReady();
        file(appFolder(), "docs/report.txt");
        file(appFolder(), "docs/Readme.md");
        file(appFolder(), "pics/photo.jpg");
        SearchActivity search = start(SearchActivity.class, new Intent());
        EditText input = (EditText) search.findViewById(R.id.search_et_input);
        TextView info = (TextView) search.findViewById(R.id.tvInfo);
        // RE matches Readme.md and report.txt, so matching ignores case, and files in the docs and
        // pics subfolders are searched.
        input.setText("RE");
        assertEquals(Arrays.asList("Readme.md", "report.txt"), names(results(search)));
        input.setText("zzz");
        assertFalse(results(search).isShown());
        assertEquals("无搜索结果", info.getText().toString());
        // Clearing the input also hides the clear button and restores the prompt text.
        search.findViewById(R.id.search_iv_delete).performClick();
        assertEquals("", input.getText().toString());
        assertFalse(search.findViewById(R.id.search_iv_delete).isShown());
        assertEquals("点击键盘上的\"搜索\"开始", info.getText().toString());

        input.setText("photo");
        tap(results(search), "photo.jpg");
        assertOpens(search, "pics/photo.jpg");
        menu(results(search), "photo.jpg", 1000);
        answerDialog("picture.jpg");
        assertTrue(new File(appFolder(), "pics/picture.jpg").exists());
        // After the rename, photo no longer matches, so the results show 无搜索结果.
        assertEquals("无搜索结果", info.getText().toString());

        input.setText("re");
        menu(results(search), "report.txt", 1003);
        assertFalse(new File(appFolder(), "docs/report.txt").exists());
        // Deleting a second result while a row is closing must still remove the right file.
        deleteWhileClosing(results(search), "Readme.md");
        assertFalse(new File(appFolder(), "docs/Readme.md").exists());
        input.setText("pic");
        assertEquals(Arrays.asList("picture.jpg"), names(results(search)));
        search.onBackPressed();
    }

    @Test
    public void searchDeletesOneResultAfterAnotherAndSortsByName() throws Exception {
        appFolderReady();
        String[] names = {"x1.txt", "x2.txt", "x3.txt", "x4.txt"};
        for (int i = 0; i < names.length; i++) {
            // x1 gets the latest modification time and each later file is 1,000,000 ms older, so
            // name order and newest-first order agree here.
            file(appFolder(), "x/" + names[i]).setLastModified(2000000000000L - i * 1000000L);
        }
        SearchActivity search = start(SearchActivity.class, new Intent());
        EditText input = (EditText) search.findViewById(R.id.search_et_input);
        input.setText("x");
        assertEquals(Arrays.asList(names), names(results(search)));
        // File.list gives no set order, so the two deleted files are taken from it and the
        // survivors are compared after sorting.
        String[] listed = new File(appFolder(), "x").list();
        menu(results(search), listed[0], 1003);
        menu(results(search), listed[1], 1003);
        // Typing x. and then x again runs a fresh search, so the list reflects both deletes.
        input.setText("x.");
        input.setText("x");
        assertEquals(sorted(Arrays.asList(listed[2], listed[3])), names(results(search)));
        search.onBackPressed();
    }
}
