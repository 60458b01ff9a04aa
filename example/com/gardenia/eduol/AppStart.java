package com.gardenia.eduol;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenia.eduol.server.StandInServer;
import com.gardenia.eduol.ui.activity.testbank.search.SearchQuestionResultAct;
import com.taltevan.base.network.ServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: runs the app under Robolectric (the host) against the stand-in server
 * (stubs/server), with FileDownloader's service hosted as on a device (DownloadServiceHost),
 * launches the manifest's launcher activity, prints the text on screen and saves a
 * screenshot to target/start.png where the machine can draw. With -Deduol.search=WORD it also types
 * WORD into the test-bank tab's search box and prints the results screen.
 * Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.setProperty(ServiceFactory.API_HOST_PROPERTY, StandInServer.start());
        DownloadServiceHost.start();
        try {
            launch();
        } finally {
            StandInServer.stop();
            System.clearProperty(ServiceFactory.API_HOST_PROPERTY);
        }
    }

    private void launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Lets the first tab's answers arrive from the server and the screen lay them out.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getSimpleName() + " ==");
        print(root);
        screenshot(root);
        String search = System.getProperty("eduol.search");
        if (search != null) {
            search(activity, search);
        }
    }

    /** Types the word into the test-bank tab's box, submits it and prints the results once they came. */
    private static void search(Activity main, String word) throws InterruptedException {
        main.findViewById(R.id.tv_tab_test_bank).performClick();
        EditText box = main.findViewById(R.id.et_search);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = Robolectric.buildActivity(SearchQuestionResultAct.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View list = results.findViewById(R.id.rv_search_result);
        for (int i = 0; i < 250 && !list.isShown(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        System.out.println("== " + SearchQuestionResultAct.class.getSimpleName() + " ==");
        print(results.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void screenshot(View root) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(screenshot: target/start.png)");
        } catch (Throwable e) {
            System.out.println("(no screenshot on this machine: " + e + ")");
        }
    }
}
