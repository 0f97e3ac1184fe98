// Stand-in for Supersonic's com.supersonic.mediationsdk.model.Placement (the Supersonic SDK is not
// served): the reward of a watched video. The stand-in plays no video, so none is ever made.
package com.supersonic.mediationsdk.model;

public class Placement {
    private final String rewardName;
    private final int rewardAmount;

    public Placement(String rewardName, int rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
