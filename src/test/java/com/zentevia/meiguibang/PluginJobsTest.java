package com.zentevia.meiguibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.callavel.filebrowser.FolderManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest extends HostTestBase {

    @Test
    public void openStartsFileManagerOnAppFolder() throws Exception {
        exec("open", "[]");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FolderManagerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(appFolder().isDirectory());
        assertEquals(appFolder().getPath(), rootDir());
        assertNull(js());
        FolderManagerActivity manager = start(FolderManagerActivity.class, started);
        manager.onBackPressed();
        assertTrue(manager.isFinishing());
    }
}
