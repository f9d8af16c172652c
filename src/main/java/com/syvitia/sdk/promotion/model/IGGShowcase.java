/*
 * A plain mutable bean: every field has a getter and a setter, starts as null or 0, and is filled
 * one field at a time, with no check of its URLs or ids.
 */
package com.syvitia.sdk.promotion.model;

/**
 * A promoted app as the promotion server describes it: its banner, text, the reward for
 * installing it, and where a tap leads.
 */
public class IGGShowcase {
    /**
     * Stays 0 until setId is called, so 0 cannot tell an unset id from a real one.
     */
    private int id;
    private String title;
    private String content;
    private String bannerImageURL;
    /**
     * targetApp and targetURL are set independently, so a showcase may carry either one or both.
     */
    private String targetApp;
    private String targetURL;
    /**
     * setReward stores the reference it is given, so later changes to that reward object show
     * through here.
     */
    private IGGPromotionReward reward;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBannerImageURL() {
        return bannerImageURL;
    }

    public void setBannerImageURL(String bannerImageURL) {
        this.bannerImageURL = bannerImageURL;
    }

    /** The promoted app's package name. */
    public String getTargetApp() {
        return targetApp;
    }

    public void setTargetApp(String targetApp) {
        this.targetApp = targetApp;
    }

    public String getTargetURL() {
        return targetURL;
    }

    public void setTargetURL(String targetURL) {
        this.targetURL = targetURL;
    }

    public IGGPromotionReward getReward() {
        return reward;
    }

    public void setReward(IGGPromotionReward reward) {
        this.reward = reward;
    }
}
