/*
 * Stand-in for ExoPlayer's extension-okhttp (com.google.android.exoplayer2.ext.okhttp), which no
 * registry serves: the HttpDataSource factory that makes ExoPlayer fetch through the app's
 * OkHttpClient (so its interceptors, e.g. the CDN token signer, see every request), sending the
 * given user agent.
 */
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import okhttp3.Call;

public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    private final Call.Factory callFactory;
    private final String userAgent;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        return new OkHttpDataSource(callFactory, userAgent, defaultRequestProperties);
    }
}
