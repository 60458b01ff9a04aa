/*
 * Runs login, registration, SMS-code, token, password-reset and phone-binding requests through a
 * UserService and reports each outcome to a LoginView. sendSmsCode, sendSmsCodeWithTemplate and
 * resetPassword sign the request first. They join the caller's map entries into one string, append
 * the cached encryptToken and sign the result with SignUtil, then add sign, template, xkwphone and
 * a generated token to the same map. Those four keys are added after signing, so they are not part
 * of the signed string, and the caller's map is changed in place. The two token fetchers take no
 * arguments; login, register and bindPhone forward the caller's map unchanged.
 */
package com.gardenia.eduol.presenter;

import android.annotation.SuppressLint;
import android.util.Log;

import com.gardenia.eduol.R;
import com.gardenia.eduol.base.BaseApplication;
import com.gardenia.eduol.entity.BaseLoginBean;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.api.model.UserService;
import com.gardenia.eduol.view.callback.LoginView;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.encrypt.SignUtil;
import com.taltevan.base.common.BasePresenter;
import com.taltevan.base.network.ResponseCallback;

import java.util.Map;

/**
 * 登录注册Presenter
 */

public class LoginPresenter extends BasePresenter<UserService, LoginView> {

    /**
     * Attaches the view before any request can be made, so the callbacks can reach it.
     */
    public LoginPresenter(LoginView view) {
        attachView(view);
    }

    @Override
    protected UserService createModel() {
        return new UserService();
    }

    @SuppressLint("CheckResult")
    public void login(Map<String,String> map){
        // The credentials map is forwarded unchanged, and the returned User goes straight to the
        // view.
        addDisposable(model.login(map).subscribeWith(new ResponseCallback<User>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onLoginFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(User data) {
                view.onLoginUserLoaded(data);
            }
        }));
    }


    @SuppressLint("CheckResult")
    public void register(Map<String,String> map){
        // Registration uses its own callback pair and does not share the login callbacks.
        addDisposable(model.register(map).subscribeWith(new ResponseCallback<User>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onRegisterFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(User data) {
                view.onRegisterUserLoaded(data);
            }
        }));
    }

    /**
     * Signs the caller's map, adds the fixed extra keys and posts it to sendSmsCode. Success and
     * failure go to onSmsCodeSent and onSmsFailed.
     */
    @SuppressLint("CheckResult")
    public void sendSmsCode(Map<String,String> map){
        //加密
        String key = "sendSMSNoLogin.do ?";
        // Builds the string to sign. For a map {a=1, b=2} it becomes "sendSMSNoLogin.do
        // ?a=1&b=2&". The order follows the map's own iteration order, and a null value is
        // appended as the text "null".
        for (String name: map.keySet()){
            String value = map.get(name);

            key +=name +"="+value +"&";
        }

        // The cached encryptToken follows the trailing '&', so the full input is the prefix, the
        // pairs and then the token.
        key += AppCacheHelper.getInstance().cache.getString("encryptToken");

        // If SignUtil.sign throws, the stack trace is printed and sign stays null, yet the request
        // is still sent with that null put under "sign".
        String sign = null;

        try {
            sign = SignUtil.sign(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These puts happen after signing, so sign, template, xkwphone and token are never part of
        // the signed string.
        map.put("sign",sign);
        map.put("template", BaseApplication.getInstance().getString(R.string.send_sms_template));
        map.put("xkwphone", "app");
        // A new tag from CommonUtils.generateTag is created for every call and sent as the token
        // parameter.
        String androidToken = CommonUtils.generateTag();
        map.put("token", androidToken);
        Log.e("map",map.keySet().toString());

        addDisposable(model.sendSmsCode(map).subscribeWith(new ResponseCallback<String>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onSmsFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(String data) {
                view.onSmsCodeSent(data);
            }
        }));
    }

    /**
     * On error the view gets onLoginFailed with the message.
     */
    @SuppressLint("CheckResult")
    public void fetchLoginToken(){
        // Uses getSmsToken with no parameters. Success goes to onSmsTokenLoaded, while a failure
        // is also logged under the tag "token".
        addDisposable(model.getSmsToken().subscribeWith(new ResponseCallback<BaseLoginBean>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                Log.d("token", errorMsg);
                view.onLoginFailed(errorMsg, errorCode);
            }

            @Override
            protected void onSuccess(BaseLoginBean data) {
                view.onSmsTokenLoaded(data);
            }
        }));
    }

    /**
     * Signs and fills the map exactly as sendSmsCode does and calls the same sendSmsCode
     * endpoint. Only the view callbacks differ: onCaptchaFailed and onTemplateSmsCodeSent.
     */
    @SuppressLint("CheckResult")
    public void sendSmsCodeWithTemplate(Map<String,String> map){
        //加密
        String key = "sendSMSNoLogin.do ?";
        // Same key-building rule as sendSmsCode: the entries in the map's iteration order, each
        // followed by '&', then the encryptToken.
        for (String name: map.keySet()){
            String value = map.get(name);

            key +=name +"="+value +"&";
        }

        key += AppCacheHelper.getInstance().cache.getString("encryptToken");

        String sign = null;

        try {
            sign = SignUtil.sign(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        map.put("sign",sign);
        map.put("template", BaseApplication.getInstance().getString(R.string.send_sms_template));
        map.put("xkwphone", "app");
        String androidToken = CommonUtils.generateTag();
        map.put("token", androidToken);
        Log.e("map",map.keySet().toString());

        addDisposable(model.sendSmsCode(map).subscribeWith(new ResponseCallback<String>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onCaptchaFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(String data) {
                view.onTemplateSmsCodeSent(data);
            }
        }));
    }

    /**
     * Like fetchLoginToken: on error the view gets onSmsFailed with the message.
     */
    @SuppressLint("CheckResult")
    public void fetchBaseLogin(){
        // Uses getSmsTokenRetry. Success is reported as onSmsTokenRetryLoaded, kept separate from
        // the onSmsTokenLoaded used by fetchLoginToken.
        addDisposable(model.getSmsTokenRetry().subscribeWith(new ResponseCallback<BaseLoginBean>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                Log.d("token", errorMsg);
                view.onSmsFailed(errorMsg, errorCode);
            }

            @Override
            protected void onSuccess(BaseLoginBean data) {
                view.onSmsTokenRetryLoaded(data);
            }
        }));
    }

    /**
     * Uses the same signing and extra parameters as sendSmsCode but posts to editPassword. The
     * reply is passed on as an untyped Object.
     */
    @SuppressLint("CheckResult")
    public void resetPassword(Map<String,String> map){
        //加密
        String key = "sendSMSNoLogin.do ?";
        // The signed string uses the same "sendSMSNoLogin.do ?" prefix as the SMS senders, even
        // though this request goes to editPassword.
        for (String name: map.keySet()){
            String value = map.get(name);

            key +=name +"="+value +"&";
        }

        key += AppCacheHelper.getInstance().cache.getString("encryptToken");

        String sign = null;

        try {
            sign = SignUtil.sign(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        map.put("sign",sign);
        map.put("template", BaseApplication.getInstance().getString(R.string.send_sms_template));
        map.put("xkwphone", "app");
        String androidToken = CommonUtils.generateTag();
        map.put("token", androidToken);
        Log.e("map",map.keySet().toString());

        // Unlike the SMS senders, the reply here is typed as Object and passed straight to
        // onPasswordReset.
        addDisposable(model.editPassword(map).subscribeWith(new ResponseCallback<Object>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onPasswordFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(Object data) {
                view.onPasswordReset(data);
            }
        }));
    }

    @SuppressLint("CheckResult")
    public void bindPhone(Map<String,String> map){
        // The map is passed unchanged to model.bindPhone, with no signature added.
        addDisposable(model.bindPhone(map).subscribeWith(new ResponseCallback<Object>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onBindFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(Object data) {
                view.onPhoneBound(data);
            }
        }));
    }



}
