/*
 * One recorded video entry from RecordedClassModel's "data" list, filled by Gson using the field
 * names as JSON keys (Title, url, video_views, playBackTime and the rest). Besides the text fields
 * it holds several numeric counters and a second address, backupUrl, next to url, and nothing here
 * chooses between the two. The constructor takes all fourteen values in declaration order, and the
 * setters let a caller update values such as progress or playBackTime after parsing.
 */
package com.lorrator.iasmantra.model.MyCourseModel.RecordedClass;

public class RecordedClassDataModel {
    int id;
    String Title,Description,url,thumbnail;
    /**
     * cc and c are plain ints with no range check, and a missing key leaves them 0.
     */
    int cc;
    int c;
    int video_views;
    int progress;
    String backupUrl;
    String videoType;
    /**
     * playBackTime is the only long; progress, durationConsumed and duration are int, so a number
     * beyond int range under those keys makes Gson report a parse error instead of truncating it.
     */
    long playBackTime;
    /**
     * No relation between durationConsumed and duration is enforced: durationConsumed can exceed
     * duration and either can be 0, so a caller dividing by duration must first check it is not 0.
     */
    int durationConsumed,duration;

    /**
     * Many neighbouring parameters share a type, so swapping cc and c, or durationConsumed and
     * duration, still compiles but silently stores the values in the wrong fields.
     */
    public RecordedClassDataModel(int id, String title, String description, String url, String thumbnail, int cc, int c, int video_views, int progress, String backupUrl, String videoType, long playBackTime, int durationConsumed, int duration) {
        this.id = id;
        Title = title;
        Description = description;
        this.url = url;
        this.thumbnail = thumbnail;
        this.cc = cc;
        this.c = c;
        this.video_views = video_views;
        this.progress = progress;
        this.backupUrl = backupUrl;
        this.videoType = videoType;
        this.playBackTime = playBackTime;
        this.durationConsumed = durationConsumed;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getCc() {
        return cc;
    }

    public void setCc(int cc) {
        this.cc = cc;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public int getVideo_views() {
        return video_views;
    }

    public void setVideo_views(int video_views) {
        this.video_views = video_views;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
