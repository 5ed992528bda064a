/*
 * Serializable bean that pairs a position string with its list of AdConfig entries.
 */
package com.talmetor.english.ad.model;

import java.io.Serializable;
import java.util.List;

public class AdProperty implements Serializable {
    private String position;
    private List<AdConfig> config;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public List<AdConfig> getConfig() {
        return config;
    }

    public void setConfig(List<AdConfig> config) {
        this.config = config;
    }

    @Override
    public String toString() {
        // The config list is printed through its own toString, which in turn formats each
        // AdConfig.
        return "AdProperty{" +
                "position='" + position + '\'' +
                ", config=" + config +
                '}';
    }
}
