/*
 * Pairs an item with a fixed original weight and a current weight that can change, for use in a
 * weighted round-robin selection.
 */
package com.talmetor.english.ad.model;

/**
 * 加权轮询的一项：内容、原始权重、当前权重
 */
public class WeightModel<T> {
    private final T t;
    private final int originalWeight;
    /**
     * The only mutable field; only setCurrentWeight changes it, so the caller does every
     * adjustment between rounds.
     */
    private int currentWeight;

    public WeightModel(T t, int originalWeight, int currentWeight) {
        this.t = t;
        this.originalWeight = originalWeight;
        this.currentWeight = currentWeight;
    }

    public T getT() {
        return t;
    }

    public int getOriginalWeight() {
        return originalWeight;
    }

    public int getCurrentWeight() {
        return currentWeight;
    }

    public void setCurrentWeight(int currentWeight) {
        this.currentWeight = currentWeight;
    }
}
