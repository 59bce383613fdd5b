/*
 * Wraps a list of VideoDataModel entries under the JSON key "video_data"; updateVideoDuration
 * sends it as the request body.
 */
package com.lorrator.iasmantra.model.VideoModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoModel {

    @SerializedName("video_data")
    List<VideoDataModel> video_data;

    public VideoModel(List<VideoDataModel> video_data) {
        this.video_data = video_data;
    }

    public List<VideoDataModel> getVideo_data() {
        return video_data;
    }

    public void setVideo_data(List<VideoDataModel> video_data) {
        this.video_data = video_data;
    }
}
