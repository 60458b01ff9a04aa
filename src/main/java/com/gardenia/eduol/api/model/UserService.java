package com.gardenia.eduol.api.model;

import com.gardenia.eduol.api.UserApi;
import com.gardenia.eduol.entity.BaseLoginBean;
import com.gardenia.eduol.entity.User;
import com.taltevan.base.common.BaseModel;
import com.taltevan.base.network.RxUtils;
import com.taltevan.base.network.ServiceFactory;

import io.reactivex.Flowable;

import java.util.Map;

/**
 * @描述 用户账户 相关 modle
 */

public class UserService extends BaseModel {

    /**
     * This is the only method in this class that passes an argument (1000) to transformResultWithCode.
     * Copying it elsewhere, or removing the argument, changes how the result is handled.
     */
    public Flowable<User> login(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(UserApi.class)
                .loginByPassword(params)
                .compose(RxUtils.transformResultWithCode(1000));
    }


    public Flowable<User> register(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(UserApi.class)
                .regist(params)
                .compose(RxUtils.transformResult());
    }

    /**
     * Returns String but uses transformResult, not transformObject as the String methods in
     * HomeService do.
     */
    public Flowable<String> sendSmsCode(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(UserApi.class)
                .sendSmsCode(params)
                .compose(RxUtils.transformResult());
    }

    /**
     * Takes no params, so the request carries no form fields from the caller. getSmsTokenRetry works
     * the same way.
     */
    public Flowable<BaseLoginBean> getSmsToken() {
        return ServiceFactory.getRetrofit().create(UserApi.class)
                .getSmsToken()
                .compose(RxUtils.transformResult());
    }


    /**
     * The result type is Object: callers only learn success or failure, with no typed payload.
     */
    public Flowable<Object> editPassword(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(UserApi.class)
                .editPassword(params)
                .compose(RxUtils.transformResult());
    }

    public Flowable<BaseLoginBean> getSmsTokenRetry() {
        return ServiceFactory.getRetrofit().create(UserApi.class)
                .getSmsTokenRetry()
                .compose(RxUtils.transformResult());
    }

    public Flowable<Object> bindPhone(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(UserApi.class)
                .getLogoutStatus(params)
                .compose(RxUtils.transformResult());
    }

}
