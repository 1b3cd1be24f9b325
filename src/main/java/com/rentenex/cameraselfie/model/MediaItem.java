/*
 * Describes one picture in the photo list: either a resource id with a name (TYPE_RESOURCE) or a
 * resource id with an index (TYPE_LOCAL). Neither constructor sets url or path, so both stay null.
 */
package com.rentenex.cameraselfie.model;

public class MediaItem {
    String url;
    String path;
    int resId;
    String name;
    int type;
    int index;
    public static int TYPE_LOCAL = 0;
    public static int TYPE_RESOURCE = 1;

    public MediaItem(int resId, String name){
        this.resId = resId;
        this.name = name;
        this.type = TYPE_RESOURCE;
    }

    public MediaItem(int resid, int index){
        this.resId = resid;
        this.index = index;
        this.type = TYPE_LOCAL;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getIndex(){
        return index;
    }
}
