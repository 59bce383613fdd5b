/*
 * Signs each outgoing OkHttp request by adding an X-Requested-With header and appending token,
 * expires and bc query parameters to its URL. intercept picks one of two keys from native code,
 * depending on whether the URL contains ".key", and hands it to generateToken with the encoded
 * path and a 3600-second lifetime. The static initializer loads the "keys" library when the class
 * loads, before either native getter can run.
 */
package com.lorrator.iasmantra.network.Interceptor;

import android.util.Base64;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.codec.digest.DigestUtils;

public class RequestInterceptor implements Interceptor {

    String u_id;

    static {
        System.loadLibrary("keys");
    }

    public RequestInterceptor(String u_id) {
        this.u_id = u_id;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        Request.Builder requestBuilder = request.newBuilder().header("X-Requested-With","com.lorrator.iasmantra");
        boolean key = url.toString().contains(".key");
        // Only the encoded path goes into the hash, so any query already on the URL plays no part
        // in the token; request method and body are carried over unchanged.
        Request newRequest = requestBuilder.url(url + generateToken(url.encodedPath(),"3600",key?getVaildatorK():getVaildator(),u_id)).method(request.method(), request.body()).build();
        return chain.proceed(newRequest);
    }


    public static native String getVaildator();

    public static native String getVaildatorK();

    // Builds the signed query string: URL-safe base64 of md5(key + path + expiry time)
    public static String generateToken(String file, String ttl, String VALIDATION_KEY, String u_id){
        // Expiry is in epoch seconds: at 1,000,000 s with ttl "3600" it is 1,003,600; a
        // non-numeric ttl throws NumberFormatException.
        long expires = System.currentTimeMillis() / 1000L + Long.parseLong(ttl);
        String token = VALIDATION_KEY + file + expires;
        byte[] raw = DigestUtils.md5(token.getBytes());
        String s = new String(Base64.encode(raw, Base64.DEFAULT));
        // Base64.DEFAULT adds line breaks and '=' padding, so newlines and padding are removed and
        // '+' and '/' become '-' and '_', giving URL-safe base64 for the query string.
        String newToken = s.replace("\n", "").replace("+", "-").replace("/", "_").replace("=", "");
        return "?token=" + (newToken)
                        + "&expires=" + (expires) + "&bc="+u_id;
    }

}
