/*
 * Strategy contract for choosing one WeightModel from a map of models keyed by string.
 */
package com.talmetor.english.ad.weight.arithmetic;

import com.talmetor.english.ad.model.WeightModel;

import java.util.Map;

public interface RoundRobinInterface {
    WeightModel roundRobinWeightModel(Map<String, WeightModel> weightModelMap);
}
