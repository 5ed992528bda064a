/*
 * Picks one WeightModel at random, weighted by current weight, then adjusts the weights so that
 * selection rotates. The picked model loses the total of all original weights, and then every
 * model gains its own original weight. The shared WeightModel objects are changed in place, so
 * state carries over between calls through the caller's map.
 */
package com.talmetor.english.ad.weight.arithmetic;

import com.talmetor.english.ad.model.WeightModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 加权随机轮询：按当前权重随机选出一个模型，选中者的当前权重减去总权重，
 * 之后所有模型的当前权重再加上各自的原始权重
 */
public class RandomWeightRoundRobin implements RoundRobinInterface {

    private Random random = new Random();

    /**
     * 随机加权轮询算法
     */
    @Override
    public WeightModel roundRobinWeightModel(Map<String, WeightModel> weightModelMap) {
        WeightModel weightModel = null;
        if (weightModelMap != null && !weightModelMap.isEmpty()) {
            // The TreeMap copy holds the same model objects, so changes below reach the caller's
            // map. Iteration follows key order, and a null key makes this constructor throw.
            Map<String, WeightModel> backupMap = new TreeMap<>(weightModelMap);
            // 获取总权重 && 获取当前权重 > 0 则加入toRandom
            List<WeightModel> toRandom = new ArrayList<>();
            Integer totalWeight = 0;
            for (WeightModel wModel : backupMap.values()) {
                totalWeight += wModel.getOriginalWeight();
                if (wModel.getCurrentWeight() > 0) {
                    // A model appears once per unit of current weight. With current weights A=1
                    // and B=2 the list is [A, B, B], so B is picked with chance 2/3.
                    for (int i = 0; i < wModel.getCurrentWeight(); i++) {
                        toRandom.add(wModel);
                    }
                }
            }
            // choose one
            // If every weight is zero or less the list is empty and no model is chosen.
            if (toRandom.isEmpty()) {
                return null;
            }
            int index = random.nextInt(toRandom.size());
            weightModel = toRandom.get(index);
            // With originals A=1 and B=2, the total is 3. If B is picked with current weight 2, it
            // drops to -1.
            weightModel.setCurrentWeight(weightModel.getCurrentWeight() - totalWeight);

            // 需要重新调整当前的权重
            for (WeightModel model : backupMap.values()) {
                int currentWeight = model.getCurrentWeight();
                // Continuing the example, A goes from 1 to 2 and B from -1 to 1, so the next list
                // is [A, A, B]. The sum of current weights stays at 3, because the total is
                // subtracted once and added back once.
                model.setCurrentWeight(currentWeight + model.getOriginalWeight());
            }
        }
        return weightModel;
    }
}
