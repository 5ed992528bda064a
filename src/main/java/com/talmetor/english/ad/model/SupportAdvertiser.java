/*
 * Enumerates supported advertisers. CSJ is the only constant, and its description comes from
 * getDescription.
 */
package com.talmetor.english.ad.model;

public enum SupportAdvertiser {
    CSJ("穿山甲")
    ;

    private String description;

    SupportAdvertiser(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

}
