/*
 * Holds two process-wide static TreeMaps of WeightModel keyed by string. The volatile modifier
 * covers only the field references, not access to the map contents.
 */
package com.talmetor.english.ad.weight.manager;

import com.talmetor.english.ad.model.WeightModel;

import java.util.Map;
import java.util.TreeMap;

public class WeightModelManager {
    public static volatile Map<String, WeightModel> bannerNativeMap = new TreeMap<>();
    public static volatile Map<String, WeightModel> rewardVideoMap = new TreeMap<>();

}
