/*
 * Stand-in for AppLovin MAX's MaxReward (com.applovin.mediation): the reward a user earned.
 */
package com.applovin.mediation;

/**
 * Has no methods, unlike the SDK's MaxReward, which gives getLabel and getAmount.
 */
public interface MaxReward {
}
