/*
 * Runs one screen in four modes, switched only through setMode, which relabels the title and
 * button from TITLES and SUBMITS and shows just the fields that mode sends. submit checks those
 * fields and builds a name-sorted map for the matching LoginPresenter call. sendCode first fetches
 * a token, and the token callbacks store it before the SMS request goes out. Password login and
 * registration both end in signedIn, which switches to bind mode instead of closing when the user
 * has no phone; each failure callback only toasts the message it receives.
 */
package com.gardenia.eduol.ui.activity.mine.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.BaseLoginBean;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.event.MessageEvent;
import com.gardenia.eduol.presenter.LoginPresenter;
import com.gardenia.eduol.ui.activity.mine.AgreementWebViewAct;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.cache.SpUtils;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.view.callback.LoginView;
import com.taltevan.base.common.BaseActivity;
import com.taltevan.base.network.ResponseCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.TreeMap;

/**
 * Login and registration, started with request code 10; it receives no extras. Modes: password
 * login, registration by SMS code, password reset by SMS code, and binding a phone to a signed-in
 * account that has none. A sign-in caches the user, records in "LOGIN_TYPE_PASSWORD" whether it was
 * by password (CommonUtils.login later restores the session the same way) and posts "ISlOGIN".
 */
public class LoginRegisterAct extends BaseActivity<LoginPresenter> implements LoginView {

    /**
     * The mode values index TITLES and SUBMITS, so they must stay 0 to 3 in this order, with one
     * entry per mode in each array.
     */
    private static final int MODE_LOGIN = 0;
    private static final int MODE_REGISTER = 1;
    private static final int MODE_RESET = 2;
    private static final int MODE_BIND = 3;
    private static final int[] TITLES = {R.string.act_title_login_register, R.string.account_mode_register,
            R.string.account_title_reset, R.string.account_title_bind};
    private static final int[] SUBMITS = {R.string.account_submit_login, R.string.account_submit_register,
            R.string.account_submit_reset, R.string.account_submit_bind};

    /**
     * The back button, sendCode, submit and onSmsTokenLoaded all branch on this value.
     */
    private int mode;
    private TextView tvTitle;
    private TextView tvModeLogin;
    private TextView tvModeRegister;
    private TextView tvSubmit;
    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;
    private View llModes;
    private View llCode;
    private View tvForgetPassword;
    /** The signed-in user that a phone is being bound to (MODE_BIND). */
    private User user;

    @Override
    protected LoginPresenter getPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected int getResViewId() {
        return R.layout.login_register_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle = findViewById(R.id.act_title);
        tvModeLogin = findViewById(R.id.tv_mode_login);
        tvModeRegister = findViewById(R.id.tv_mode_register);
        tvSubmit = findViewById(R.id.tv_submit);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        etPassword = findViewById(R.id.et_password);
        llModes = findViewById(R.id.ll_account_modes);
        llCode = findViewById(R.id.ll_code);
        tvForgetPassword = findViewById(R.id.tv_forget_password);
        findViewById(R.id.act_back).setOnClickListener(v -> {
            // Back from reset returns to login instead of closing; from bind it closes, with the
            // sign-in already saved and RESULT_OK already set.
            if (mode == MODE_RESET) {
                setMode(MODE_LOGIN);
            } else {
                finish();
            }
        });
        tvModeLogin.setOnClickListener(v -> setMode(MODE_LOGIN));
        tvModeRegister.setOnClickListener(v -> setMode(MODE_REGISTER));
        tvForgetPassword.setOnClickListener(v -> setMode(MODE_RESET));
        findViewById(R.id.tv_send_code).setOnClickListener(v -> sendCode());
        tvSubmit.setOnClickListener(v -> submit());
        findViewById(R.id.tv_agreement).setOnClickListener(v -> startActivity(new Intent(this, AgreementWebViewAct.class)
                .putExtra("Url", getString(R.string.url_user_privacy))));
        // The field already defaults to 0, but setMode is still needed to set the labels, colours
        // and visible fields.
        setMode(MODE_LOGIN);
    }

    /** Shows the fields the mode sends: login (phone, password), bind (phone, code), else all three. */
    private void setMode(int mode) {
        this.mode = mode;
        tvTitle.setText(TITLES[mode]);
        tvSubmit.setText(SUBMITS[mode]);
        // The login/register tabs show only for the first two modes; reset and bind hide them.
        llModes.setVisibility(mode <= MODE_REGISTER ? View.VISIBLE : View.GONE);
        tvModeLogin.setTextColor(getResources().getColor(mode == MODE_LOGIN ? R.color.colorPrimary : R.color.text_color_999999));
        tvModeRegister.setTextColor(getResources().getColor(mode == MODE_REGISTER ? R.color.colorPrimary : R.color.text_color_999999));
        llCode.setVisibility(mode == MODE_LOGIN ? View.GONE : View.VISIBLE);
        etPassword.setVisibility(mode == MODE_BIND ? View.GONE : View.VISIBLE);
        tvForgetPassword.setVisibility(mode == MODE_LOGIN ? View.VISIBLE : View.GONE);
        // Clearing code and password on every switch keeps a value typed in one mode from being
        // sent in another; the phone stays.
        etCode.setText("");
        etPassword.setText("");
    }

    /** Fetches a token, then the SMS request signed with it goes out (onSmsTokenLoaded / onSmsTokenRetryLoaded). */
    private void sendCode() {
        if (!CommonUtils.checkPhoneNumber(this, text(etPhone))) {
            return;
        }
        // Registration fetches its token with fetchBaseLogin, every other mode with
        // fetchLoginToken.
        if (mode == MODE_REGISTER) {
            mPresenter.fetchBaseLogin();
        } else {
            mPresenter.fetchLoginToken();
        }
    }

    private void submit() {
        String phone = text(etPhone);
        if (!CommonUtils.checkPhoneNumber(this, phone)) {
            return;
        }
        // Checks run in field order and stop at the first failure: phone, then the code in every
        // mode but login, then the password in every mode but bind.
        if (mode != MODE_LOGIN && text(etCode).isEmpty()) {
            showToast(getString(R.string.account_code_empty));
            return;
        }
        if (mode != MODE_BIND && !CommonUtils.checkPassword(this, text(etPassword))) {
            return;
        }
        // A TreeMap keeps keys in name order, as in smsFields; a registration sends code,
        // password, phone. Login names the phone "account", the other modes "phone".
        Map<String, String> map = new TreeMap<>();
        map.put(mode == MODE_LOGIN ? "account" : "phone", phone);
        if (mode != MODE_LOGIN) {
            map.put("code", text(etCode));
        }
        if (mode != MODE_BIND) {
            map.put("password", text(etPassword));
        }
        if (mode == MODE_LOGIN) {
            mPresenter.login(map);
        } else if (mode == MODE_REGISTER) {
            mPresenter.register(map);
        } else if (mode == MODE_RESET) {
            mPresenter.resetPassword(map);
        } else {
            // user is set only in signedIn, right before it enters MODE_BIND, so this branch
            // always has a user.
            map.put("userId", String.valueOf(user.getId()));
            mPresenter.bindPhone(map);
        }
    }

    /** The fields an SMS request signs; a TreeMap, so they are signed in name order. */
    private Map<String, String> smsFields() {
        Map<String, String> map = new TreeMap<>();
        map.put("phone", text(etPhone));
        return map;
    }

    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Flag, cache, event and result come before the bind check, so the caller sees the sign-in
     * even if the user backs out of binding.
     */
    private void signedIn(User user, boolean byPassword) {
        SpUtils.setBoolean(this, "LOGIN_TYPE_PASSWORD", byPassword);
        AppCacheHelper.getInstance().saveUser(user);
        EventBus.getDefault().post(new MessageEvent("ISlOGIN"));
        setResult(RESULT_OK);
        // An empty phone keeps the screen open in bind mode, remembering the user for submit and
        // onPhoneBound; otherwise the screen closes.
        if (user.getPhone().isEmpty()) {
            this.user = user;
            setMode(MODE_BIND);
        } else {
            finish();
        }
    }

    private void saveToken(BaseLoginBean bean) {
        // Both token callbacks store the token first, so it is in the cache before the SMS request
        // goes out.
        AppCacheHelper.getInstance().cache.put("encryptToken", bean.encryptToken);
    }

    @Override
    public void onSmsTokenLoaded(BaseLoginBean loginBean) {
        saveToken(loginBean);
        // Outside bind mode the presenter sends the code; in bind mode CommonUtils.sendSmsCode
        // sends it, and its answer comes back through this class's own onSmsCodeSent or a toast.
        if (mode != MODE_BIND) {
            mPresenter.sendSmsCode(smsFields());
            return;
        }
        String phone = text(etPhone);
        CommonUtils.sendSmsCode(phone, smsFields(), new ResponseCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                onSmsCodeSent(data);
            }

            @Override
            protected void onFailure(String msg, int code, boolean isNetError) {
                showToast(msg);
            }
        });
    }

    @Override
    public void onSmsTokenRetryLoaded(BaseLoginBean registerBean) {
        saveToken(registerBean);
        // A retry token leads to the template SMS request in every mode.
        mPresenter.sendSmsCodeWithTemplate(smsFields());
    }

    @Override
    public void onSmsCodeSent(String text) {
        showToast(getString(R.string.account_code_sent));
    }

    @Override
    public void onTemplateSmsCodeSent(String text) {
        showToast(getString(R.string.account_code_sent));
    }

    @Override
    public void onLoginUserLoaded(User user) {
        signedIn(user, true);
    }

    /** Registration signs in by the SMS code, so the session is restored by quick login. */
    @Override
    public void onRegisterUserLoaded(User user) {
        signedIn(user, false);
    }

    /** The password was reset: back to password login with the phone filled in. */
    @Override
    public void onPasswordReset(Object result) {
        String phone = text(etPhone);
        // setMode clears code and password, so the new password is typed afresh in login mode.
        setMode(MODE_LOGIN);
        etPhone.setText(phone);
        showToast(getString(R.string.account_reset_done));
    }

    /** The phone is bound to the signed-in user. */
    @Override
    public void onPhoneBound(Object result) {
        // The phone is read from the field as it is now; the cached user is saved again and
        // "ISlOGIN" posted again, so listeners see the bound phone.
        user.setPhone(text(etPhone));
        AppCacheHelper.getInstance().saveUser(user);
        EventBus.getDefault().post(new MessageEvent("ISlOGIN"));
        finish();
    }

    @Override
    public void onLoginFailed(String msg, int statusCode) {
        showToast(msg);
    }

    @Override
    public void onSmsFailed(String msg, int statusCode) {
        showToast(msg);
    }

    @Override
    public void onCaptchaFailed(String msg, int statusCode) {
        showToast(msg);
    }

    @Override
    public void onRegisterFailed(String msg, int statusCode) {
        showToast(msg);
    }

    @Override
    public void onPasswordFailed(String msg, int statusCode) {
        showToast(msg);
    }

    @Override
    public void onBindFailed(String msg, int statusCode) {
        showToast(msg);
    }
}
