/*
 * Where media (images, PDFs, streams) named by server-relative paths live. The host is the Java
 * system property "iasmantra.media"; callers append the relative path directly, so it ends with "/".
 */
package com.lorrator.iasmantra.utils;

public class Constants {

    private static final String MEDIA_BASE = "https://backend.example/media/";

    public String getMEDIA_BASE() {
        return System.getProperty("iasmantra.media", MEDIA_BASE);
    }
}
