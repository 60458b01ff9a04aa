/*
 * Drives TikuJsonLoader against StandInServer for course 1 and compares what it writes with bytes
 * fetched straight from the server. @Before removes both the part file 1.json and the finished
 * cache1.json from the tiku/1 folder of the external cache, clears the kept version, and installs
 * a listener that records "ok:<dir>" or "failed" in a list. Tests poll that list and the loader's
 * private busy flag, read by reflection, through the inherited waitFor, so a new check starts only
 * after the previous one has ended.
 */
package com.greendao.cache;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.gardenia.eduol.server.StandInServer;
import com.gardenia.eduol.ui.StandInServerTest;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * TikuJsonLoader against the stand-in server's version check and bank file (course 1): a file left
 * part-downloaded is finished from its end, one that no longer fits the bank is fetched whole by the
 * next check, and a cancel leaves the loader ready for the next check.
 */
@RunWith(RobolectricTestRunner.class)
public class TikuJsonLoaderTest extends StandInServerTest {

    private static final int PID = 1;
    /**
     * The list is written by the loader's callbacks and read by the polling test, so it is
     * synchronized.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private Activity activity;
    private File dir;
    private TikuJsonLoader loader;

    @Before
    public void start() {
        // Storage is marked mounted before the cache folder is resolved and used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dir = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "tiku/" + PID);
        new File(dir, PID + ".json").delete();
        new File(dir, "cache" + PID + ".json").delete();
        // The version key for the course is cleared so no test inherits a kept version.
        AppCacheHelper.getInstance().removeKey("tiku_json_version" + PID);
        loader = new TikuJsonLoader();
        loader.setDownloadListener(new TikuJsonLoader.DownloadListener() {
            @Override
            public void onSuccess(String targetDir) {
                events.add("ok:" + targetDir);
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }
        });
    }

    @Test
    public void aPartDownloadedBankIsFinishedFromItsEnd() throws Exception {
        byte[] bank = fetch("/Export/json/ExportJsonNewNoLogin.do?pid=" + PID);
        JsonObject check = new Gson().fromJson(new String(fetch("/Export/json/VersionCheckNoLogin.do?pid=" + PID),
                StandardCharsets.UTF_8), JsonObject.class);
        // a part of the current bank with its version kept: the check finishes it
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, PID + ".json"))) {
            out.write(bank, 0, 1000);
        }
        // The part is the first 1000 bytes of the current bank, and the kept version equals the
        // server's, so the check resumes it; the finished file must then equal the whole bank byte
        // for byte.
        AppCacheHelper.getInstance().saveString("tiku_json_version" + PID,
                check.getAsJsonObject("V").get("version").getAsString());

        // With false, the check goes ahead without the prompt that the third test answers.
        loader.checkUpdate(activity, PID, false);
        waitFor(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("ok:" + dir.getAbsolutePath()), events);
        assertArrayEquals(bank, Files.readAllBytes(new File(dir, "cache" + PID + ".json").toPath()));
        // the course's two subcourses
        assertEquals(2, loader.getCachedList(String.valueOf(PID)).size());
    }

    @Test
    public void aPartThatNoLongerFitsTheBankIsFetchedWholeByTheNextCheck() throws Exception {
        // a download stopped 5 bytes before its end, then a subject renamed on the server
        byte[] old = fetch("/Export/json/ExportJsonNewNoLogin.do?pid=" + PID);
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, PID + ".json"))) {
            out.write(old, 0, old.length - 5);
        }
        // Renaming a subcourse in the server's store changes the bank, so the kept part no longer
        // matches it: the first check reports failed and the next one fetches the bank whole. The
        // finally block restores the name because other tests share the store.
        JsonObject subject = StandInServer.store().find("subcourses", 1);
        subject.addProperty("name", "管理学原理（新版）");
        try {
            loader.checkUpdate(activity, PID, false);
            // Waiting for busy to clear as well as for the event keeps the second check from
            // starting while the first still runs.
            waitFor(() -> !events.isEmpty() && !(Boolean) busy());
            assertEquals(Collections.singletonList("failed"), events);

            events.clear();
            loader.checkUpdate(activity, PID, false);
            waitFor(() -> !events.isEmpty() && !(Boolean) busy());
            assertEquals(Collections.singletonList("ok:" + dir.getAbsolutePath()), events);
            assertArrayEquals(fetch("/Export/json/ExportJsonNewNoLogin.do?pid=" + PID),
                    Files.readAllBytes(new File(dir, "cache" + PID + ".json").toPath()));
        } finally {
            subject.addProperty("name", "管理学原理");
        }
    }

    @Test
    public void cancellingThePromptOrTheDownloadLeavesTheLoaderReadyForTheNextCheck() throws Exception {
        // a screen closing as the answer comes: no prompt is shown
        Activity closing = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is finished before the answer comes, so no prompt is shown and only the end
        // of the check is awaited.
        closing.finish();
        loader.checkUpdate(closing, PID, true);
        waitFor(() -> !(Boolean) busy());

        loader.checkUpdate(activity, PID, true);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the prompt reports failed.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("failed"), events);

        loader.checkUpdate(activity, PID, true);
        // The new prompt is told apart from the declined one by identity; accepting it opens the
        // progress dialog, whose negative button cancels the download.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // the progress dialog's cancel, pressed whether or not the bytes are all in yet
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(() -> !(Boolean) busy());

        // with no version kept the next check downloads again (or finishes the part cancelled)
        AppCacheHelper.getInstance().removeKey("tiku_json_version" + PID);
        events.clear();
        loader.checkUpdate(activity, PID, false);
        waitFor(() -> !events.isEmpty() && !(Boolean) busy());
        assertArrayEquals(fetch("/Export/json/ExportJsonNewNoLogin.do?pid=" + PID),
                Files.readAllBytes(new File(dir, "cache" + PID + ".json").toPath()));
    }

    private Object busy() {
        try {
            Field field = TikuJsonLoader.class.getDeclaredField("busy");
            field.setAccessible(true);
            return field.get(loader);
        } catch (ReflectiveOperationException e) {
            // A missing busy field becomes an assertion failure, so renaming it fails these tests
            // at once.
            throw new AssertionError(e);
        }
    }

    private static byte[] fetch(String path) throws IOException {
        try (InputStream in = new URL(StandInServer.baseUrl() + path).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads the response in 4096-byte chunks until read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
