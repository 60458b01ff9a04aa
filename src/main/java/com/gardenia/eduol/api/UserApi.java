/*
 * Declares the Retrofit endpoints for sign-in and account work: SMS tokens and codes,
 * registration, password and one-click login, WeChat info, phone lookup, logout status, password
 * edits and update checks. Each method returns a Flowable, so the request runs on subscription.
 * getSmsToken and getSmsTokenRetry post to the same path with no parameters, so Retrofit sends an
 * empty body. The two URL-based GETs take a full address supplied at call time.
 */
package com.gardenia.eduol.api;

import com.gardenia.eduol.entity.BaseLoginBean;
import com.gardenia.eduol.entity.UpdateBean;
import com.gardenia.eduol.entity.User;

import io.reactivex.Flowable;

import com.taltevan.base.network.ApiResponse;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 基本的方法
 */
public interface UserApi {

    /**
     * 获取短信接口TOKEN
     */
    @POST("/tiku/sms/getTokenNoLogin.do")
    Flowable<ApiResponse<BaseLoginBean>> getSmsToken();

    /**
     * 获取短信接口TOKEN
     */
    @POST("/tiku/sms/getTokenNoLogin.do")
    Flowable<ApiResponse<BaseLoginBean>> getSmsTokenRetry();

    /**
     * The map is sent as form fields, and the reply's payload is a plain String inside
     * ApiResponse.
     */
    @FormUrlEncoded
    @POST("/tiku/sms/sendSMSNoLogin.do")
    Flowable<ApiResponse<String>> sendSmsCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tiku/user/regist.do")
    Flowable<ApiResponse<User>> regist(@FieldMap Map<String, String> params);

    /**
     * The caller passes the whole URL, including any query string, because the method adds no
     * parameters. An absolute URL overrides the base URL, and a relative one resolves against it.
     */
    @GET
    Flowable<ApiResponse<User>> getUserInfoByUrl(@Url String url);
    /**
     * Same path, parameter map and return type as loginByPassword, so for the same map the two
     * calls send identical requests.
     */
    @FormUrlEncoded
    @POST("/tiku/user/appUserlogin.do")
    Flowable<ApiResponse<User>> loginByAppUser(@FieldMap Map<String, String> params);

    /**
     * 密码修改
     */
    @FormUrlEncoded
    @POST("/tiku/user/editPwdNoLogin.do")
    Flowable<ApiResponse<Object>> editPassword(@FieldMap Map<String, String> params);

    /**
     * 检查更新
     */
    @GET
    Flowable<ApiResponse<UpdateBean>> checkUpdateByUrl(@Url String url);

    /**
     * 一键登录
     */
    @FormUrlEncoded
    @POST("/tiku/user/flashRegistLoginNoLogin.do")
    Flowable<ApiResponse<User>> flashRegistLogin(@FieldMap Map<String, String> params);

    /**
     * 获取微信信息接口
     */
    @FormUrlEncoded
    @POST("/Wx/Api/getWxApiUserInfoNoLogin.do")
    Flowable<String> getWxUserInfo(@FieldMap Map<String, String> params);

    /**
     * 根据流水号获取手机号
     */
    @FormUrlEncoded
    @POST("/tiku/user/flashGetPhoneNoLogin.do")
    Flowable<ApiResponse<String>> flashGetPhone(@FieldMap Map<String, String> params);

    /**
     * 获取用户登出状态
     */
    @FormUrlEncoded
    @POST("/tiku/user/getUserLogoutStatus.do")
    Flowable<ApiResponse<Object>> getLogoutStatus(@FieldMap Map<String, String> params);


    /**
     * 统一密码登录接口
     */
    @FormUrlEncoded
    @POST("/tiku/user/appUserlogin.do")
    Flowable<ApiResponse<User>> loginByPassword(@FieldMap Map<String, String> params);

    /**
     * 登陆sdk获取短信密文
     */
    @FormUrlEncoded
    @POST("/tiku/sms/sendTokenEncryptDecryptForXKWANNoLogin.do")
    Flowable<ApiResponse<String>> getEncryptSmsToken(@FieldMap Map<String, String> params);




}
