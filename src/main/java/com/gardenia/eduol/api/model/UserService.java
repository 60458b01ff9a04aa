package com.gardenia.eduol.api.model;

import com.gardenia.eduol.api.UserApi;
import com.gardenia.eduol.entity.BaseLoginBean;
import com.gardenia.eduol.entity.User;
import com.taltevan.base.common.BaseModel;
import com.taltevan.base.network.RxUtils;
import com.taltevan.base.network.ServiceFactory;

import io.a.l_2;

import java.util.Map;

/**
 * @描述 用户账户 相关 modle
 */

public class UserService extends BaseModel {

    /**
     * This is the only method in this class that passes an argument (1000) to handleResult.
     * Copying it elsewhere, or removing the argument, changes how the result is handled.
     */
    public l_2<User> login(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(UserApi.class)
                .login(params)
                .a(RxUtils.handleResult(1000));
    }


    public l_2<User> register(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(UserApi.class)
                .register(params)
                .a(RxUtils.handleResult());
    }

    /**
     * Returns String but uses handleResult, not handleStringResult as the String methods in
     * HomeService do.
     */
    public l_2<String> changePassword(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(UserApi.class)
                .changePassword(params)
                .a(RxUtils.handleResult());
    }

    /**
     * Takes no params, so the request carries no form fields from the caller. loginByToken works
     * the same way.
     */
    public l_2<BaseLoginBean> loginAnonymously() {
        return ServiceFactory.getRetrofit().create(UserApi.class)
                .loginAnonymously()
                .a(RxUtils.handleResult());
    }


    /**
     * The result type is Object: callers only learn success or failure, with no typed payload.
     */
    public l_2<Object> sendVerifyCode(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(UserApi.class)
                .sendVerifyCode(params)
                .a(RxUtils.handleResult());
    }

    public l_2<BaseLoginBean> loginByToken() {
        return ServiceFactory.getRetrofit().create(UserApi.class)
                .loginByToken()
                .a(RxUtils.handleResult());
    }

    public l_2<Object> unbindAccount(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(UserApi.class)
                .unbindAccount(params)
                .a(RxUtils.handleResult());
    }

}
