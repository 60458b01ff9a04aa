/*
 * Each test drives real screens built by Robolectric against the StandInServer and reads or edits
 * its Store rows directly, both to set up accounts and to check what the server saved. Rows a test
 * creates or changes are removed or restored in finally, so the Store stays as the other tests
 * expect. signedOut clears the app's cached user and session and the server's sessions before
 * every test. Helpers type into the login screen's fields, ask for SMS codes and read toasts after
 * running the main looper.
 */
package com.gardenia.eduol.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.server.StandInServer;
import com.gardenia.eduol.server.Store;
import com.gardenia.eduol.ui.activity.MainAct;
import com.gardenia.eduol.ui.activity.mine.AgreementWebViewAct;
import com.gardenia.eduol.ui.activity.mine.login.LoginRegisterAct;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.cache.SpUtils;
import com.gardenia.eduol.util.common.CommonUtils;
import com.google.gson.JsonObject;
import com.taltevan.base.network.ResponseCallback;
import com.taltevan.base.network.ServiceFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs through their screens, against the stand-in server: login from the Mine tab,
 * registration, reset and phone binding by SMS code, the session restored at start, and the profile
 * (nick name, avatar) edited from the Mine header.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest extends StandInServerTest {

    /**
     * The SpUtils key whose boolean records whether the last login used a password (true) or the
     * quick path taken after registration (false).
     */
    private static final String LOGIN_TYPE_PASSWORD = "LOGIN_TYPE_PASSWORD";

    @Before
    public void signedOut() {
        AppCacheHelper.getInstance().saveUser(null);
        AppCacheHelper.getInstance().saveSession(null);
        store().table("sessions").clear();
    }

    @Test
    public void loginFromTheMineTabThenTheHeaderShowsTheUserAndItsSummary() throws Exception {
        // order() inserts each row and returns it, so the same objects can be removed in finally.
        JsonObject[] orders = {order(1, 7), order(1, 7), order(1, 8), order(2, 7)};
        try {
            MainAct main = openMineTab();
            TextView name = main.findViewById(R.id.tv_mine_name);
            // The header text shown while logged out; the phone line stays hidden until a user is
            // known.
            assertEquals("登录/注册", name.getText().toString());
            assertFalse(shown(main.findViewById(R.id.tv_mine_phone)));

            // Logged out, the avatar asks to log in first (GoLoginDialog), which opens the screen.
            main.findViewById(R.id.iv_mine_avatar).performClick();
            // The dialog's login button is reachable from the activity's view lookup.
            main.findViewById(R.id.go_login_dialog_btn_login).performClick();
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(LoginRegisterAct.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(10, started.requestCode);
            // Robolectric does not launch started activities, so the login screen is built from
            // the captured intent.
            LoginRegisterAct login = Robolectric.buildActivity(LoginRegisterAct.class, started.intent).setup().get();

            // The agreement link must open the web view with the privacy URL string under the
            // "Url" extra.
            login.findViewById(R.id.tv_agreement).performClick();
            Intent agreement = shadowOf(login).getNextStartedActivity();
            assertEquals(AgreementWebViewAct.class.getName(), agreement.getComponent().getClassName());
            assertEquals(login.getString(R.string.url_user_privacy), agreement.getStringExtra("Url"));

            // A null code leaves the code field untouched; a password login needs only phone and
            // password.
            fill(login, "13800000001", null, "study2026");
            waitFor(login::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
            // A password login sets the flag to true; registration below leaves it false.
            assertTrue(SpUtils.getBoolean(login, LOGIN_TYPE_PASSWORD));
            // Checked straight after the screen finishes, so the Mine header must already show the
            // user's name by then.
            assertEquals("小明", name.getText().toString());
            // The home line fills in from a later request, so it is waited for rather than
            // asserted at once.
            waitFor(() -> "小明 · 学考币 20".equals(((TextView) main.findViewById(R.id.tv_home_user)).getText().toString()));
            assertEquals("13800000001", ((TextView) main.findViewById(R.id.tv_mine_phone)).getText().toString());
            TextView summary = main.findViewById(R.id.tv_mine_summary);
            waitFor(() -> "课程 4 · 订单 6".equals(summary.getText().toString()));
        } finally {
            // Runs even if an assertion fails, so later tests do not count these orders.
            store().table("orders").removeAll(Arrays.asList(orders));
        }
    }

    @Test
    public void registrationByCodeSignsTheNewUserInForQuickLogin() throws Exception {
        LoginRegisterAct act = Robolectric.buildActivity(LoginRegisterAct.class).setup().get();
        act.findViewById(R.id.tv_mode_register).performClick();
        assertEquals("注册", title(act));
        // The real code is read back from the server's smsCodes table by codeSentTo, then
        // submitted with a new password.
        fill(act, "13700000003", codeSentTo(act, "13700000003"), "newpass1");
        waitFor(act::isFinishing);
        User user = AppCacheHelper.getInstance().getUser();
        // The default nick name is built from the phone's last four digits: 13700000003 gives
        // 0003.
        assertEquals("学员0003", user.getNickName());
        assertEquals("13700000003", user.getPhone());
        assertFalse(SpUtils.getBoolean(act, LOGIN_TYPE_PASSWORD));
        // The new account is deleted so that registering the same phone again in a later run still
        // works.
        store().table("users").remove(store().find("users", user.getId()));
    }

    @Test
    public void resetByCodeThenLoginWithTheNewPassword() throws Exception {
        // The row object is the one the server changes, so the reset password can be read straight
        // from it.
        JsonObject stored = store().find("users", 2);
        try {
            LoginRegisterAct act = Robolectric.buildActivity(LoginRegisterAct.class).setup().get();
            act.findViewById(R.id.tv_forget_password).performClick();
            assertEquals("找回密码", title(act));
            fill(act, "13900000002", codeSentTo(act, "13900000002"), "fresh2026");
            // After a reset the screen goes back to login mode, where the forgot-password link is
            // visible again.
            waitFor(() -> shown(act.findViewById(R.id.tv_forget_password)));
            assertEquals("fresh2026", stored.get("password").getAsString());
            assertEquals("密码已重置，请登录", ShadowToast.getTextOfLatestToast());

            // The same screen then logs in with the new password, proving the server accepted it.
            fill(act, "13900000002", null, "fresh2026");
            waitFor(act::isFinishing);
            assertEquals("小红", AppCacheHelper.getInstance().getUser().getNickName());
        } finally {
            stored.addProperty("password", "learn8888");
        }
    }

    @Test
    public void anAccountWithoutAPhoneBindsOneByCodeAfterLogin() throws Exception {
        // An account whose phone is empty, which the login flow must stop at to bind one.
        JsonObject row = new JsonObject();
        row.addProperty("account", "13700000004");
        row.addProperty("password", "bindme88");
        row.addProperty("nickName", "无手机");
        row.addProperty("phone", "");
        store().insert("users", row);
        try {
            LoginRegisterAct act = Robolectric.buildActivity(LoginRegisterAct.class).setup().get();
            fill(act, "13700000004", null, "bindme88");
            // Instead of finishing, the screen switches to phone binding.
            waitFor(() -> "绑定手机".equals(title(act)));
            assertFalse(act.isFinishing());
            // A null password leaves that field as typed, and binding sends only the new phone and
            // its code.
            fill(act, "13700000005", codeSentTo(act, "13700000005"), null);
            waitFor(act::isFinishing);
            assertEquals("13700000005", AppCacheHelper.getInstance().getUser().getPhone());
            // The server's row must hold the bound phone too, not only the cached user.
            assertEquals("13700000005", row.get("phone").getAsString());
        } finally {
            store().table("users").remove(row);
        }
    }

    @Test
    public void theCachedSessionIsRestoredAtStartOrDroppedWhenTheServerNoLongerKnowsIt() throws Exception {
        JsonObject stored = store().find("users", 2);
        signIn(2);
        // Changing the name on the server after signIn shows that the restored user was fetched
        // again rather than read from the cache.
        stored.addProperty("nickName", "小红红");
        try {
            // Restored by quick login (as after registration), then by password.
            SpUtils.setBoolean(RuntimeEnvironment.getApplication(), LOGIN_TYPE_PASSWORD, false);
            TextView name = openMineTab().findViewById(R.id.tv_mine_name);
            waitFor(() -> "小红红".equals(name.getText().toString()));

            SpUtils.setBoolean(RuntimeEnvironment.getApplication(), LOGIN_TYPE_PASSWORD, true);
            // With its sessions gone the server no longer knows the cached token, so the password
            // path must drop the cached user.
            store().table("sessions").clear();
            TextView again = openMineTab().findViewById(R.id.tv_mine_name);
            waitFor(() -> "登录/注册".equals(again.getText().toString()));
            assertNull(AppCacheHelper.getInstance().getUser());
        } finally {
            stored.addProperty("nickName", "小红");
        }
    }

    @Test
    public void theNickNameIsEditedFromTheHeader() throws Exception {
        JsonObject stored = store().find("users", 1);
        signIn(1);
        // ProfileEditPopup sends nothing until a course is chosen.
        AppCacheHelper.getInstance().saveDeftCourse(new Course(3, "会计"));
        try {
            MainAct main = openMineTab();
            TextView name = main.findViewById(R.id.tv_mine_name);
            waitFor(() -> "小明".equals(name.getText().toString()));
            name.performClick();
            // The edit popup is found through the application's latest popup window, not the
            // activity's views.
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((EditText) popup.findViewById(R.id.error_etxt)).setText("明明");
            View post = popup.findViewById(R.id.error_post);
            // Without a course the button stays for the next tap; a request that fails closes its
            // loading and says so.
            AppCacheHelper.getInstance().saveDeftCourse(null);
            post.performClick();
            assertTrue(post.isEnabled());
            AppCacheHelper.getInstance().saveDeftCourse(new Course(3, "会计"));
            // Port 0 binds any free port; closing the socket frees it, so the API host points at a
            // port where nothing listens and the request fails.
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty(ServiceFactory.API_HOST_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
            }
            try {
                post.performClick();
                waitFor(() -> "修改失败，请重试".equals(latestToast()));
                // The failed request must also have closed its loading dialog.
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            } finally {
                // Put back in finally so later requests, and later tests, reach the server again.
                System.setProperty(ServiceFactory.API_HOST_PROPERTY, StandInServer.baseUrl());
            }
            // The third tap, with a course set and the host restored, is the one that succeeds.
            post.performClick();
            waitFor(() -> "明明".equals(name.getText().toString()));
            assertEquals("明明", AppCacheHelper.getInstance().getUser().getNickName());
            assertEquals("明明", stored.get("nickName").getAsString());
        } finally {
            stored.addProperty("nickName", "小明");
            AppCacheHelper.getInstance().saveDeftCourse(null);
        }
    }

    @Test
    public void aPickedPhotoIsUploadedAndBecomesTheAvatar() throws Exception {
        JsonObject stored = store().find("users", 1);
        signIn(1);
        // Eight bytes written to a temporary .png, compared byte for byte after the upload.
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3};
        File file = File.createTempFile("photo", ".png");
        Files.write(file.toPath(), photo);
        try {
            MainAct main = openMineTab();
            main.findViewById(R.id.iv_mine_avatar).performClick();
            Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // receiveResult hands the file's URI back to MainAct as if the picker had returned it.
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            // The upload runs asynchronously, so the test waits until a URL is cached.
            waitFor(() -> !AppCacheHelper.getInstance().getUser().getSmalImageUrl().isEmpty());

            String url = AppCacheHelper.getInstance().getUser().getSmalImageUrl();
            assertTrue(url.startsWith(StandInServer.baseUrl() + "/files/"));
            assertEquals(url, stored.get("smalImageUrl").getAsString());
            // Fetching the stored URL must return exactly the bytes uploaded.
            try (InputStream in = new URL(url).openStream()) {
                assertArrayEquals(photo, okio.Okio.buffer(okio.Okio.source(in)).readByteArray());
            }
        } finally {
            // Both avatar URLs are cleared so later tests see user 1 without an avatar.
            stored.addProperty("smalImageUrl", "");
            stored.addProperty("bigImageUrl", "");
            file.delete();
        }
    }

    @Test
    public void theScreenRefusesAnEmptyPhoneAWrongPasswordAndABadCode() throws Exception {
        LoginRegisterAct act = Robolectric.buildActivity(LoginRegisterAct.class).setup().get();
        // An empty phone is refused on the screen itself, so the toast is read without waiting.
        fill(act, "", null, "study2026");
        assertEquals("请输入手机号", latestToast());

        fill(act, "13800000001", null, "wrongpass1");
        // A wrong password is refused by the server, so the toast comes after the request and is
        // waited for.
        waitFor(() -> "密码错误".equals(latestToast()));
        assertFalse(act.isFinishing());
        assertNull(AppCacheHelper.getInstance().getUser());

        act.findViewById(R.id.tv_mode_register).performClick();
        String code = codeSentTo(act, "13700000006");
        // Chooses a code that surely differs from the issued one: if it is 000000, 111111 is sent
        // instead.
        fill(act, "13700000006", code.equals("000000") ? "111111" : "000000", "newpass1");
        waitFor(() -> "验证码错误".equals(latestToast()));
        assertFalse(act.isFinishing());
    }

    @Test
    public void anSmsRequestIsSentOnlyWhenSignedWithAnIssuedToken() throws Exception {
        JsonObject token = new JsonObject();
        token.addProperty("encryptToken", "issued-token");
        // Only this token is issued on the server; the other one is refused.
        store().insert("smsTokens", token);
        String[] answer = new String[1];
        for (String encryptToken : new String[]{"forged-token", "issued-token"}) {
            // The token is written into AppCacheHelper's cache, from which the request is signed.
            AppCacheHelper.getInstance().cache.put("encryptToken", encryptToken);
            Map<String, String> fields = new TreeMap<>();
            fields.put("phone", "13800000001");
            // Reset each round so that waitFor sees only this round's answer.
            answer[0] = null;
            CommonUtils.sendSmsCode("13800000001", fields, new ResponseCallback<String>() {
                @Override
                protected void onSuccess(String data) {
                    answer[0] = data;
                }

                @Override
                protected void onFailure(String msg, int code, boolean isNetError) {
                    answer[0] = msg;
                }
            });
            waitFor(() -> answer[0] != null);
            // A forged token gets the signature error; the issued one gets the sent message.
            assertEquals(encryptToken.equals("issued-token") ? "验证码已发送" : "签名错误", answer[0]);
        }
    }

    private static Store store() {
        return StandInServer.store();
    }

    /**
     * Returns the inserted row itself, so the caller can remove exactly that row later.
     */
    private static JsonObject order(int userId, int itemsId) {
        JsonObject order = new JsonObject();
        order.addProperty("userId", userId);
        order.addProperty("itemsId", itemsId);
        return store().insert("orders", order);
    }

    /**
     * Builds the launcher and taps the Mine tab; callers wait for any header text that loads
     * asynchronously.
     */
    private static MainAct openMineTab() {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        return main;
    }

    /** Asks for a code for the phone and returns the one the server stored for it. */
    private static String codeSentTo(LoginRegisterAct act, String phone) throws InterruptedException {
        ((EditText) act.findViewById(R.id.et_phone)).setText(phone);
        // codes is checked again each time waitFor polls, so a code stored after the tap is seen.
        act.findViewById(R.id.tv_send_code).performClick();
        List<JsonObject> codes = store().table("smsCodes");
        // The last stored code must belong to this phone, so a code left over from an earlier
        // request is not returned.
        waitFor(() -> "验证码已发送".equals(latestToast()) && !codes.isEmpty() && codes.get(codes.size() - 1).get("phone").getAsString().equals(phone));
        return codes.get(codes.size() - 1).get("code").getAsString();
    }

    /** Types into the fields given (null leaves one as it is) and submits. */
    private static void fill(LoginRegisterAct act, String phone, String code, String password) {
        // Fields and values are paired by index: phone, code, password.
        int[] ids = {R.id.et_phone, R.id.et_code, R.id.et_password};
        String[] values = {phone, code, password};
        for (int i = 0; i < ids.length; i++) {
            if (values[i] != null) {
                ((EditText) act.findViewById(ids[i])).setText(values[i]);
            }
        }
        // Submitting always happens, even when every value was null.
        act.findViewById(R.id.tv_submit).performClick();
    }

    private static String title(Activity act) {
        // The screen's title changes with its mode (login, register, reset, bind).
        return ((TextView) act.findViewById(R.id.act_title)).getText().toString();
    }

    private static String latestToast() {
        // Toasts posted to the main looper are shown first, so the latest one is current.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }
}
