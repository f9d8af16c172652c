package com.syvitia.sdk.promotion.model;

import java.text.NumberFormat;

public class IGGPromotionReward {
    private int pointsAwarded;
    private String rewardName;

    /**
     * Get Formatted Points Awarded
     * @return formatted points awarded (e.g. 12,345)
     */
    public String getFormattedPointsAwarded() {
        // Uses the default locale's grouping. For example, 12345 gives "12,345" in English and
        // "12.345" in German.
        return NumberFormat.getNumberInstance().format(pointsAwarded);
    }

    public int getPointsAwarded() {
        return pointsAwarded;
    }

    /**
     * Get Reward Content
     * @return reward display (e.g. 12,345 coins)
     */
    public String getRewardDisplay() {
        // The name is used as set. If it was never set, the text reads "12,345 null".
        return String.format("%s %s", getFormattedPointsAwarded(), getRewardName());
    }

    public String getRewardName() {
        return rewardName;
    }

    /**
     * Set Points Awarded
     */
    public void setPointsAwarded(int pointsAwarded) {
        this.pointsAwarded = pointsAwarded;
    }

    /**
     * Set Reward Name
     */
    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }
}
