package com.gardenia.eduol;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.gardenia.eduol.base.AppConstants;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the downloads under Robolectric, where each test is a run of the app in one
 * lasting process. On a device Android runs FileDownloader's service
 * (FileDownloadService$SeparateProcessService) in the manifest's ":filedownloader" process, which
 * outlives the app's runs, and hands its binder to the app's bindService: here the service is
 * created once, runs its own threads, and start() answers the running app's bindService with its
 * binder. The device's storage has room and stays where it is from run to run (where the app's
 * AppConstants found it first), and each run reads FileProvider's roots afresh, as a new process
 * would; stop() ends the run's downloads.
 */
public final class DownloadServiceHost {

    private static ServiceController<FileDownloadService.SeparateProcessService> service;

    private DownloadServiceHost() {
    }

    public static void start() {
        ShadowStatFs.registerStats("/", 1 << 18, 1 << 18, 1 << 18);
        // AppConstants.chapterVideoCacheDir is <storage>/Android/data/<package>/ChapterVideoCache/
        File storage = new File(AppConstants.chapterVideoCacheDir).getParentFile().getParentFile().getParentFile().getParentFile();
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        forgetFileProviderRoots();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        if (service == null) {
            service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create();
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                service.get().onBind(intent));
    }

    /**
     * The downloads pause and their last messages reach the app before the run's main looper is
     * emptied (FileDownloader's message station, which outlives the run, waits for what it posted).
     */
    public static void stop() throws InterruptedException {
        FileDownloader.getImpl().pauseAll();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        forgetFileProviderRoots();
    }

    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
