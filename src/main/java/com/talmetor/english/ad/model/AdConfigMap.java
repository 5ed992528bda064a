/*
 * Process-wide singleton that maps a position string to its list of ad configs. getInstance
 * creates the single instance lazily under a class lock. setAdConfigList stores or replaces the
 * list for a position, and getAdConfigList reads it back.
 */
package com.talmetor.english.ad.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdConfigMap {
    private static AdConfigMap adConfigMap;
    private Map<String, List<AdConfig>> adConfigListMap = new HashMap<>();

    private AdConfigMap() {
    }

    public static synchronized AdConfigMap getInstance() {
        if (adConfigMap == null) {
            synchronized (AdConfigMap.class) {
                if (adConfigMap == null) {
                    adConfigMap = new AdConfigMap();
                }
            }
        }
        return adConfigMap;
    }

    public List<AdConfig> getAdConfigList(String position) {
        if (null != adConfigListMap) {
            // Returns null for a position that was never set. HashMap also accepts a null position
            // as a key.
            return adConfigListMap.get(position);
        }

        return null;
    }

    public void setAdConfigList(String position, List<AdConfig> adConfigList) {
        if (null == adConfigListMap) {
            adConfigListMap = new HashMap<>();
        }
        // A second call with the same position replaces the earlier list rather than merging with
        // it.
        adConfigListMap.put(position, adConfigList);
    }

}
