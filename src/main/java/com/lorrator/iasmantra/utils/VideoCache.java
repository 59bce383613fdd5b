/*
 * Keeps one process-wide disk cache for video data of at most 200 MiB (209,715,200 bytes) in the
 * app cache folder's video_cache directory, evicting least recently used data. getInstance builds
 * it on first call under the class lock and returns that same object afterwards.
 */
package com.lorrator.iasmantra.utils;

import android.content.Context;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class VideoCache {
    private static final long MAX_CACHE_SIZE = 200L * 1024 * 1024;
    private static SimpleCache simpleCache;

    public static synchronized SimpleCache getInstance(Context context) {
        if (simpleCache == null) {
            // The application context outlives any activity, so the static cache never holds on to
            // a finished screen.
            Context appContext = context.getApplicationContext();
            simpleCache = new SimpleCache(new File(appContext.getCacheDir(), "video_cache"),
                    new LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE),
                    new StandaloneDatabaseProvider(appContext));
        }
        return simpleCache;
    }
}
