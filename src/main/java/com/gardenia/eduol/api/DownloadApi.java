/*
 * Declares a download call whose full URL overrides Retrofit's base URL.
 */
package com.gardenia.eduol.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 文件下载
 */
public interface DownloadApi {
    @GET
    Call<ResponseBody> downloadUrl(@Url String downLoadUrl);

}
