/*
 * Rewrites the body of any response whose request URL contains type, replacing every occurrence of
 * r_in with r_out, and passes all other responses through unchanged.
 */
package com.lorrator.iasmantra.network.Interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseInterceptor implements Interceptor {

    String r_in, r_out, type;

    public ResponseInterceptor(String type, String r_in, String r_out) {
        this.type = type;
        this.r_in = r_in;
        this.r_out = r_out;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        okhttp3.Response response = chain.proceed(request);
        // The URL is read from response.request(), the request that produced this response, rather
        // than from the request first sent.
        String url = response.request().url().toString();

        if (url.contains(type)) {

            okhttp3.Response.Builder builder = response.newBuilder();
            String previous = response.header("Content-Type");
            builder.body(
                    ResponseBody.create(
                            MediaType.parse(previous),
                            response.body().string().replace(r_in, r_out)
                    )
            );
            response = builder.build();

        }

        return response;
    }

}
