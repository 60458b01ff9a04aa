package com.gardenia.eduol.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Account endpoints (UserApi, and MineApi's profile, photo and summary) over the tables "users",
 * "orders", "smsTokens", "smsCodes" and "sessions".
 *
 * Sign-in stand-in: the app re-signs a cached user (CommonUtils.login) with RequestSigner's body
 * ("data", "sk", "skstate"), encrypted for the real server's key, which nothing here can read. For
 * such a body this endpoint is a plain sign-in stand-in: it answers the account of the session
 * cookie the app sends (opened by its last readable sign-in), or asks for a new login when there is
 * none. Plain bodies (LoginPresenter) are checked against the stored users.
 *
 * SMS stand-in: a code is "sent" by storing it and printing the message on the server's console.
 */
final class AccountEndpoints {

    /** Status UserService.login and CommonUtils.login take as a successful sign-in. */
    static final int SIGNED_IN = 1000;
    /** Form fields the app adds to an SMS request after signing it. */
    private static final String[] UNSIGNED = {"sign", "template", "xkwphone", "token"};
    /** Profile fields editUser may change. */
    private static final String[] EDITABLE = {"nickName", "qq", "email", "fullName", "idCard",
            "smalImageUrl", "bigImageUrl"};
    private static final Random RANDOM = new Random();

    private AccountEndpoints() {
    }

    static void register(Store store) {
        StandInServer.route("/tiku/sms/getTokenNoLogin.do", params -> token(store));
        StandInServer.route("/tiku/sms/sendSMSNoLogin.do", params -> sendCode(store, params));
        StandInServer.route("/tiku/user/appUserlogin.do", params -> login(store, params));
        StandInServer.route("/tiku/user/regist.do", params -> registerUser(store, params));
        StandInServer.route("/tiku/user/editPwdNoLogin.do", params -> resetPassword(store, params));
        StandInServer.route("/tiku/user/getUserLogoutStatus.do", params -> bindPhone(store, params));
        StandInServer.route("/tiku/user/editUser.do", params -> editUser(store, params));
        StandInServer.route("/xeduolmanager/manager/file/uploadFeedbackNoLogin.do", AccountEndpoints::uploaded);
        StandInServer.route("/tiku/report/getReportSummary.do", params -> summary(store, params));
    }

    /** A fresh token the app signs its SMS requests with (BaseLoginBean). */
    static StandInServer.Reply token(Store store) {
        JsonObject row = new JsonObject();
        row.addProperty("encryptToken", UUID.randomUUID().toString().replace("-", ""));
        store.insert("smsTokens", row);
        JsonObject bean = new JsonObject();
        bean.add("encryptToken", row.get("encryptToken"));
        return StandInServer.ok(bean);
    }

    /** Stores a six-digit code for "phone" when the request is signed with an issued token. */
    static StandInServer.Reply sendCode(Store store, Map<String, String> params) {
        if (!signedWithIssuedToken(store, params)) {
            return StandInServer.fail("签名错误");
        }
        String phone = params.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return StandInServer.fail("手机号格式不正确");
        }
        JsonObject row = new JsonObject();
        row.addProperty("phone", phone);
        row.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        row.addProperty("used", false);
        store.insert("smsCodes", row);
        System.out.println("SMS to " + phone + ": " + row.get("code").getAsString());
        return StandInServer.ok("验证码已发送");
    }

    static StandInServer.Reply login(Store store, Map<String, String> params) {
        if (params.containsKey("data") && params.containsKey("sk")) {
            JsonObject user = StandInServer.sessionUser();
            return user == null ? StandInServer.fail("登录已失效，请重新登录") : signedIn(user);
        }
        JsonObject user = userBy(store, "account", params.get("account"));
        if (user == null) {
            return StandInServer.fail("账号不存在");
        }
        String password = user.get("password").getAsString();
        if (password.isEmpty() || !password.equals(params.get("password"))) {
            return StandInServer.fail("密码错误");
        }
        return signedIn(user);
    }

    /** A new user for a phone that has none, once its SMS code checks out; it is signed in (status 1). */
    static StandInServer.Reply registerUser(Store store, Map<String, String> params) {
        String phone = params.get("phone");
        if (userBy(store, "phone", phone) != null || userBy(store, "account", phone) != null) {
            return StandInServer.fail("该手机号已注册");
        }
        if (!useCode(store, phone, params.get("code"))) {
            return StandInServer.fail("验证码错误");
        }
        JsonObject user = new JsonObject();
        user.addProperty("account", phone);
        user.addProperty("password", params.containsKey("password") ? params.get("password") : "");
        user.addProperty("nickName", "学员" + phone.substring(phone.length() - 4));
        user.addProperty("phone", phone);
        user.addProperty("xkwMoney", 0);
        user.addProperty("state", 1);
        store.insert("users", user);
        return StandInServer.ok(user).opening(StandInServer.openSession(user.get("id").getAsInt()));
    }

    /** Sets the password of the user with "phone" once the signature and the SMS code check out. */
    static StandInServer.Reply resetPassword(Store store, Map<String, String> params) {
        if (!signedWithIssuedToken(store, params)) {
            return StandInServer.fail("签名错误");
        }
        JsonObject user = userBy(store, "phone", params.get("phone"));
        if (user == null) {
            return StandInServer.fail("该手机号未注册");
        }
        if (!useCode(store, params.get("phone"), params.get("code"))) {
            return StandInServer.fail("验证码错误");
        }
        user.addProperty("password", params.get("password"));
        return new StandInServer.Reply(StandInServer.OK, null, "密码修改成功");
    }

    /** Binds "phone" to user "userId" once its SMS code checks out. */
    static StandInServer.Reply bindPhone(Store store, Map<String, String> params) {
        JsonObject user = store.find("users", StandInServer.intParam(params, "userId", -1));
        String phone = params.get("phone");
        if (user == null) {
            return StandInServer.fail("账号不存在");
        }
        JsonObject owner = userBy(store, "phone", phone);
        if (owner != null && owner != user) {
            return StandInServer.fail("该手机号已被绑定");
        }
        if (!useCode(store, phone, params.get("code"))) {
            return StandInServer.fail("验证码错误");
        }
        user.addProperty("phone", phone);
        return StandInServer.ok(null);
    }

    /** Changes the editable fields given for user "id"; answers the user as stored now. */
    static StandInServer.Reply editUser(Store store, Map<String, String> params) {
        JsonObject user = store.find("users", StandInServer.intParam(params, "id", -1));
        if (user == null) {
            return StandInServer.fail("账号不存在");
        }
        for (String field : EDITABLE) {
            if (params.containsKey(field)) {
                user.addProperty(field, params.get(field));
            }
        }
        return StandInServer.ok(user);
    }

    /** The uploaded file's URL (UploadPhotoBean); the server keeps and serves the file. */
    static StandInServer.Reply uploaded(Map<String, String> params) {
        String url = params.get("file");
        if (url == null) {
            return StandInServer.fail("没有文件");
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("url", url);
        return StandInServer.ok(bean);
    }

    /** The Mine summary (BaseMineBean): the user, its orders and the distinct courses they hold. */
    static StandInServer.Reply summary(Store store, Map<String, String> params) {
        JsonObject user = store.find("users", StandInServer.intParam(params, "userId", -1));
        if (user == null) {
            return StandInServer.fail("账号不存在");
        }
        int orders = 0;
        Set<String> courses = new HashSet<>();
        for (JsonObject order : store.table("orders")) {
            if (order.has("userId") && order.get("userId").getAsInt() == user.get("id").getAsInt()) {
                orders++;
                if (order.has("itemsId")) {
                    courses.add(order.get("itemsId").getAsString());
                }
            }
        }
        JsonObject bean = new JsonObject();
        bean.add("user", user);
        bean.addProperty("courseCount", courses.size());
        bean.addProperty("orderCount", orders);
        return StandInServer.ok(bean);
    }

    /** Opens the user's session (its cookie goes with the answer); the answer a login takes (status 1000). */
    private static StandInServer.Reply signedIn(JsonObject user) {
        return new StandInServer.Reply(SIGNED_IN, user, "").opening(StandInServer.openSession(user.get("id").getAsInt()));
    }

    private static JsonObject userBy(Store store, String field, String value) {
        for (JsonObject user : store.table("users")) {
            if (value != null && user.has(field) && value.equals(user.get(field).getAsString())) {
                return user;
            }
        }
        return null;
    }

    /** True, and the code is spent, when it is the last code sent to the phone and still unused. */
    private static boolean useCode(Store store, String phone, String code) {
        List<JsonObject> codes = store.table("smsCodes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            JsonObject row = codes.get(i);
            if (row.get("phone").getAsString().equals(phone)) {
                if (row.get("used").getAsBoolean() || !row.get("code").getAsString().equals(code)) {
                    return false;
                }
                row.addProperty("used", true);
                return true;
            }
        }
        return false;
    }

    /**
     * The app signs "sendSMSNoLogin.do ?" + "name=value&" for each field it sent (in name order) +
     * the encryptToken it was given, as an MD5 hex digest in "sign".
     */
    private static boolean signedWithIssuedToken(Store store, Map<String, String> params) {
        Map<String, String> fields = new TreeMap<>(params);
        for (String name : UNSIGNED) {
            fields.remove(name);
        }
        StringBuilder text = new StringBuilder("sendSMSNoLogin.do ?");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        for (JsonObject token : store.table("smsTokens")) {
            if (md5(text + token.get("encryptToken").getAsString()).equals(params.get("sign"))) {
                return true;
            }
        }
        return false;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
