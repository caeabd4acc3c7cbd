/*
 * Stand-in for AppLovin MAX: the reward of a rewarded ad (a type only).
 */
package com.applovin.mediation;

public interface MaxReward {
}
