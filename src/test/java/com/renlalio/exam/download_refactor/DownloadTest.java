/*
 * Checks two parts of the download code in isolation. It confirms that a Base64ImageRequest
 * becomes the ContentValues of a download that is already finished. It also confirms that
 * FileUtils can write a serialized object to a file and read it back, and can copy one file over
 * another. Both tests run under Robolectric so that the app's files directory is available.
 */
package com.renlalio.exam.download_refactor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.renlalio.exam.TestApp;
import com.renlalio.exam.download_refactor.util.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void base64ImageIsStoredAsACompleteDownload() {
        ContentValues values = new Base64ImageRequest("data:image/png;base64,iVBORw0KGgo=",
                "/sdcard/Download/a.png", "image/png", 8, "http://m.example/page").toContentValues();

        assertEquals("data:image/png;base64,iVBORw0KGgo=", values.getAsString("uri"));
        assertEquals("/sdcard/Download/a.png", values.getAsString("hint"));
        assertEquals("image/png", values.getAsString("mimetype"));
        assertEquals("http://m.example/page", values.getAsString("referer"));
        // The test treats status 200, with current_bytes equal to total_bytes (both the given size
        // of 8), as the sign of a finished download.
        assertEquals(Integer.valueOf(200), values.getAsInteger("status"));
        assertEquals(Long.valueOf(8), values.getAsLong("total_bytes"));
        assertEquals(values.getAsLong("total_bytes"), values.getAsLong("current_bytes"));
    }

    @Test
    public void fileUtilsKeepsAnObjectInAFileAndCopiesFiles() throws Exception {
        File dir = TestApp.app().getFilesDir();
        HashMap<String, Integer> progress = new HashMap<>();
        progress.put("a.png", 8);
        File cache = new File(dir, "progress.ser");

        assertTrue(FileUtils.serializeToFile(progress, cache));
        assertEquals(progress, FileUtils.deserializeFromFile(cache));

        File src = new File(dir, "src.txt");
        File dest = new File(dir, "dest.txt");
        Files.write(src.toPath(), "new".getBytes(StandardCharsets.UTF_8));
        // dest starts out longer than src, so identical bytes afterwards show that the copy
        // replaces all of dest's content instead of overwriting only its first bytes.
        Files.write(dest.toPath(), "older and longer".getBytes(StandardCharsets.UTF_8));
        assertTrue(FileUtils.copyFile(src.getPath(), dest.getPath()));
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(dest.toPath()));
        // A source that does not exist makes copyFile return false instead of throwing.
        assertFalse(FileUtils.copyFile(new File(dir, "missing").getPath(), dest.getPath()));
    }
}
