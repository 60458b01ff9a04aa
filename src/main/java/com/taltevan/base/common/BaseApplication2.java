/*
 * Sets up process-wide services when the application starts. It keeps the application context in a
 * static field for code that has no Context, and makes the video player use the Ijk player
 * factory. It also initializes the file downloader and registers the LoadSir page-state callbacks,
 * with loading as the default. Subclasses supply the concrete application. Anything that reads
 * getAppContext before onCreate runs gets null.
 */
package com.taltevan.base.common;

import android.app.Application;
import android.content.Context;

import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.kingja.loadsir.core.LoadSir;
import com.liulishuo.filedownloader.FileDownloader;
import com.taltevan.base.ui.loadsir.EmptyCallback;
import com.taltevan.base.ui.loadsir.ErrorCallback;
import com.taltevan.base.ui.loadsir.FreeEmptyCallback;
import com.taltevan.base.ui.loadsir.GoLoginCallback;
import com.taltevan.base.ui.loadsir.LoadingCallback;
import com.taltevan.base.ui.loadsir.NetworkErrorCallback;
import com.taltevan.base.ui.loadsir.PptEmptyCallback;
import com.taltevan.base.ui.loadsir.ProfileEmptyCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseApplication2 extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that the later steps and static helpers, such as the toast utility, can
        // reach a Context.
        appContext = getApplicationContext();
        VideoViewManager.setConfig(VideoViewConfig.newBuilder().setPlayerFactory(com.dueeeke.videoplayer.ijk.IjkPlayerFactory.create()).build());
        FileDownloader.setup(this);
        // The global LoadSir builder must be committed before any view is registered with it.
        // Newly registered views then start in the loading state unless told otherwise.
        LoadSir.beginBuilder()
                .addCallback(new GoLoginCallback())
                .addCallback(new PptEmptyCallback())
                .addCallback(new FreeEmptyCallback())
                .addCallback(new ErrorCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new LoadingCallback())
                .addCallback(new NetworkErrorCallback())
                .addCallback(new ProfileEmptyCallback())
                .setDefaultCallback(LoadingCallback.class)
                .commit();
        bypassHiddenApiRestriction();

    }
    public static Context getAppContext() {
        return appContext;
    }


    /**
     * Uses reflection to make a private constructor of the package parser's Package class
     * accessible. It also sets the activity thread's hidden-API warning flag to true, so the
     * warning counts as already shown. Each step has its own try block, so a failure in one is
     * printed and does not stop the other.
     */
    private void bypassHiddenApiRestriction() {
        try {
            Class<?> cls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = cls.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> aClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
