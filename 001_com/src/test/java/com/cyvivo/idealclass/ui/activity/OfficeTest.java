package com.cyvivo.idealclass.ui.activity;

import static com.cyvivo.idealclass.OldScreens.text;
import static com.cyvivo.idealclass.OldScreens.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.config.HtmlConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.PlatformServer;

/** Office (older document screen): downloads the document of its url into the app's download folder. */
public class OfficeTest extends AppTest {

    @Test
    public void downloadsTheDocument() throws Exception {
        PlatformServer server = platform();
        byte[] doc = "第三单元 分数的加减 教案".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(server.filesDir(), "lesson3.docx").toPath(), doc);
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), OfficeActivity.class)
                .putExtra("url", server.baseUrl() + "files/lesson3.docx"));
        assertEquals("lesson3.docx", text(R.id.title));
        File saved = new File(HtmlConfig.DOWNLOAD_DIR, "lesson3.docx");
        assertTrue(AppHost.runUntil(() -> view(R.id.progressBar).getVisibility() == View.GONE, 5000));
        assertArrayEquals(doc, Files.readAllBytes(saved.toPath()));
        assertEquals(View.GONE, view(R.id.textView).getVisibility());
    }
}
