// Stand-in for the AppLovin MAX SDK: the reward a rewarded ad grants (nothing in it is read).
package com.applovin.mediation;

public interface MaxReward {
}
