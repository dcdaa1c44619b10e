/*
 * Gson target for one video rendition, of which only the width is mapped. Its ordering sorts wider
 * renditions first, as Image's does.
 */
package com.prilanor.instagramPrivateApi.model;

import com.google.gson.annotations.SerializedName;

public class Video extends BaseModel implements Comparable {

    @SerializedName("width")
    public int width;

    @Override
    public int compareTo(Object object) {
        Video video = (Video) object;
        return compareByWidth(video);
    }



    /**
     * Returns the other width minus this width. With this at 720 and the other at 480, the result
     * is -240, so this video sorts first.
     */
    public int compareByWidth(Video video) {
        return video.width - this.width;
    }
}
