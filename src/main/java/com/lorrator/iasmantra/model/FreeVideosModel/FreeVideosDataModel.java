/*
 * One free video: its Title (capital T in the key), url and thumbnail, all text.
 */
package com.lorrator.iasmantra.model.FreeVideosModel;

public class FreeVideosDataModel {
    String Title,url,thumbnail;

    public String getTitle() {
        return Title;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
