/*
 * Retrofit asks this factory for a converter for every response type, and it answers each one with
 * fastjson.
 */
package com.telrimex.watchface.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 用 fastjson 把响应体解析成响应类（字段只有 getter，所以打开 SupportNonPublicField）。
 */
class FastJsonConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return (Converter<ResponseBody, Object>) body -> {
            try {
                // body.string() reads the whole body into memory. The finally block closes the
                // body even when parsing throws.
                return JSON.parseObject(body.string(), type, Feature.SupportNonPublicField);
            } finally {
                body.close();
            }
        };
    }
}
