/*
 * Callbacks the login and registration screens implement for SMS tokens, login, password reset,
 * phone binding and SMS codes. Each method has an empty default, so a screen overrides only the
 * steps it uses.
 */
package com.gardenia.eduol.view.callback;

import com.gardenia.eduol.entity.BaseLoginBean;
import com.gardenia.eduol.entity.User;
import com.taltevan.base.common.BaseView;

/**
 * 登录/注册相关 View 接口
 */
public interface LoginView extends BaseView {

    // Login
    default void onSmsTokenLoaded(BaseLoginBean loginBean) {}
    default void onLoginFailed(String msg, int statusCode) {}
    default void onLoginUserLoaded(User user) {}
    /**
     * The result is typed Object, so the receiver must know and cast the real type; the same holds
     * for onPhoneBound.
     */
    default void onPasswordReset(Object result) {}
    default void onSmsCodeSent(String text) {}

    // Register
    default void onSmsTokenRetryLoaded(BaseLoginBean registerBean) {}
    default void onSmsFailed(String msg, int statusCode) {}
    default void onRegisterUserLoaded(User user) {}

    default void onPhoneBound(Object result) {}
    default void onTemplateSmsCodeSent(String text) {}

    // Error-only methods
    default void onPasswordFailed(String msg, int statusCode) {}
    /**
     * These failure hooks each take a message and status code and have no success callback of the
     * same name.
     */
    default void onCaptchaFailed(String msg, int statusCode) {}
    default void onBindFailed(String msg, int statusCode) {}
    default void onRegisterFailed(String msg, int statusCode) {}
}
