package com.ss.union.game.sdk.ad.diy.model;

import java.io.Serializable;

/**
 * One ad from the ad server. Serializable, since the ad screen gets it as an Intent extra.
 */
public class AdInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String adType;
    private String videoUrl;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
