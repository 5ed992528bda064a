package com.talmetor.english.ad.weight.arithmetic;

import com.brinotia.base.util.CollectionUtils;
import com.talmetor.english.ad.model.AdConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Picks a config at random, with chance in proportion to its weight.
 */
public class RandomRoundRobin {
    private static Random random = new Random();

    public static AdConfig random(List<AdConfig> adConfigList){
        AdConfig config = null;
        if(!CollectionUtils.isCollectionEmpty(adConfigList)){
            List<AdConfig> copyAdConfig = new ArrayList<>();
            for(AdConfig adConfig : adConfigList){
                // A weight of zero or less adds no entries, so that config is never chosen.
                for(int i = 0; i< adConfig.getWeight(); i++){
                    copyAdConfig.add(adConfig);
                }
            }
            // Weights 2 and 3 give five entries, so the first is picked with chance 2/5. If every
            // weight is zero or less the list is empty, and no config is chosen.
            if(!copyAdConfig.isEmpty()){
                config = copyAdConfig.get(random.nextInt(copyAdConfig.size()));
            }
        }
        return config;
    }

}
