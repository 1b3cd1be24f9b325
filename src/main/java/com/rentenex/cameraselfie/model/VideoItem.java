/*
 * Holds one video's location, thumbnail URL and length in milliseconds; VideoAdapter formats that
 * length, and only path and duration have getters.
 */
package com.rentenex.cameraselfie.model;

public class VideoItem {
    String url;
    String thumbUrl;
    String path;
    long duration;

    public VideoItem(String url, String path, String thumbUrl, long duration){
        this.url = url;
        this.path = path;
        this.thumbUrl = thumbUrl;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getDuration(){
        return duration;
    }
}
