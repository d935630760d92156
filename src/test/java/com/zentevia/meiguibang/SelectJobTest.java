package com.zentevia.meiguibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callavel.filebrowser.R;
import com.callavel.filebrowser.SelectActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SelectJobTest extends HostTestBase {

    /** The picker that select started (type "*" + "/*" clicks the file button at once). */
    private IntentForResult openPicker() {
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelectActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    @Test
    public void pickerTicksFilesUpToLimitAndReturnsThem() throws Exception {
        File docs = new File(appFolder(), "docs");
        File a = file(docs, "a.txt");
        File b = file(docs, "b.txt");
        file(docs, "c.txt");
        String callback = exec("select", "[{\"type\":\"*/*\",\"maxSelectCount\":2,\"exitCaption\":\"OK\"}]");
        IntentForResult started = openPicker();
        SelectActivity picker = start(SelectActivity.class, started.intent);
        View content = picker.findViewById(android.R.id.content);

        // A quick double tap on docs must open it only once; the 根目录 label shows once the picker
        // is inside docs.
        doubleTap(list(picker), "docs");
        assertTrue(findByText(content, "根目录").isShown());
        tap(list(picker), "a.txt");
        tap(list(picker), "b.txt");
        // With the limit of 2 reached, the third tap is ignored: the caption reads OK(2/2) and the
        // chevron on c.txt stays invisible.
        tap(list(picker), "c.txt");
        TextView ok = (TextView) picker.findViewById(R.id.tvOk);
        assertEquals("OK(2/2)", ok.getText().toString());
        assertEquals(View.INVISIBLE, row(list(picker), "c.txt").findViewById(R.id.chevron).getVisibility());

        // The first action in the toolbar's third child leads back out of docs, so the docs row
        // shows again.
        ViewGroup actions = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.defaultToolbar)).getChildAt(2);
        actions.getChildAt(0).performClick();
        idle();
        assertTrue(findByText(list(picker), "docs").isShown());

        // Ticks survive leaving the folder, so OK still returns a and b.
        ok.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(success(callback, fileUris(a, b)), js());
    }

    @Test
    public void cancelAndBackAtRootAnswerAnEmptyArray() throws Exception {
        String callback = exec("select", "[{\"type\":\"*/*\"}]");
        IntentForResult started = openPicker();
        SelectActivity picker = start(SelectActivity.class, started.intent);
        // Only the cancel run is relayed to the host, and it answers an empty array.
        findByText(picker.findViewById(R.id.defaultToolbar), "取消").performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, shadowOf(picker).getResultIntent());
        assertEquals(success(callback), js());

        callback = exec("select", "[{\"type\":\"*/*\"}]");
        started = openPicker();
        picker = start(SelectActivity.class, started.intent);
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
