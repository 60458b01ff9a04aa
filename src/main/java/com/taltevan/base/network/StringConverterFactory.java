/*
 * Retrofit converter factory that handles only String response types and returns the raw body
 * text; for any other type it returns null, so Retrofit tries the next registered factory.
 */
package com.taltevan.base.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class StringConverterFactory extends Converter.Factory {
    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        if (type == String.class) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    return readBodyString(value);
                }

                public String readBodyString(ResponseBody value) throws IOException {
                    // string() reads the whole body into memory, decodes it with the body's
                    // charset and closes the body.
                    return value.string();

                }
            };
        }
        return null;
    }
}
