/*
 * Carries playback progress for one video: its id, a playback time, a consumed duration and a type
 * string. A list of these goes inside VideoModel, which updateVideoDuration sends as a JSON body.
 */
package com.lorrator.iasmantra.model.VideoModel;

import com.google.gson.annotations.SerializedName;

public class VideoDataModel {
    @SerializedName("videoId")
    int videoId;

    @SerializedName("playBackTime")
    long playBackTime;

    @SerializedName("durationConsumed")
    int durationConsumed;

    @SerializedName("type")
    String type;

    /**
     * playBackTime is a long while durationConsumed is an int, so a value that fits the first can
     * overflow the second if a caller converts between them.
     */
    public VideoDataModel(int videoId, long playBackTime, int durationConsumed, String type) {
        this.videoId = videoId;
        this.playBackTime = playBackTime;
        this.durationConsumed = durationConsumed;
        this.type = type;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public long getPlayBackTime() {
        return playBackTime;
    }

    public void setPlayBackTime(long playBackTime) {
        this.playBackTime = playBackTime;
    }

    public int getDurationConsumed() {
        return durationConsumed;
    }

    public void setDurationConsumed(int durationConsumed) {
        this.durationConsumed = durationConsumed;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
