package com.gardenia.eduol.ui;

import android.view.View;

import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.server.StandInServer;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.google.gson.Gson;
import com.taltevan.base.network.ServiceFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Base of the job tests: the stand-in server runs for the test class with every request pointed at
 * it, and waitFor drives the main looper, where answers arrive from the io threads.
 */
public abstract class StandInServerTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty(ServiceFactory.API_HOST_PROPERTY, StandInServer.start());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
        System.clearProperty(ServiceFactory.API_HOST_PROPERTY);
    }

    /** This device signed in as the stored user earlier: the user is cached and the app holds its session cookie. */
    protected static User signIn(int userId) {
        AppCacheHelper.getInstance().saveSession(StandInServer.openSession(userId));
        User user = new Gson().fromJson(StandInServer.store().find("users", userId), User.class);
        AppCacheHelper.getInstance().saveUser(user);
        return user;
    }

    protected static boolean shown(View view) {
        return view != null && view.isShown();
    }

    /** Runs the main looper until the condition holds, for up to 5 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
