/*
 * Contract for loading feed ads; results and errors go to a FeedTTAdListener.
 */
package com.talmetor.english.ad.interfaces;

public interface FeedTTAdInterface {
    void loadFeedAd(String appId, String positionId, FeedTTAdListener listener);
}
