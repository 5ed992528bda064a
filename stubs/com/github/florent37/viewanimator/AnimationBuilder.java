package com.github.florent37.viewanimator;

import android.animation.PropertyValuesHolder;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ViewAnimator's AnimationBuilder (com.github.florent37:viewanimator, not served
 * here): collects the property values, duration and repeat count of one animation of its views.
 */
public class AnimationBuilder {
    final View[] views;
    final List<PropertyValuesHolder> values = new ArrayList<>();
    long duration = 300;
    int repeatCount;

    AnimationBuilder(View... views) {
        this.views = views;
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationBuilder repeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    /** Scales both axes through the given values (from the view's current scale when one value). */
    public AnimationBuilder scale(float... scale) {
        values.add(PropertyValuesHolder.ofFloat(View.SCALE_X, scale));
        values.add(PropertyValuesHolder.ofFloat(View.SCALE_Y, scale));
        return this;
    }

    public AnimationBuilder alpha(float... alpha) {
        values.add(PropertyValuesHolder.ofFloat(View.ALPHA, alpha));
        return this;
    }

    /** Grows the views a little and back: the feedback of a tap. */
    public AnimationBuilder pulse() {
        return scale(1f, 1.1f, 1f);
    }

    /** Fades the views in from transparent: how a new quiz answer appears. */
    public AnimationBuilder fadeIn() {
        return alpha(0f, 1f);
    }

    public ViewAnimator start() {
        return new ViewAnimator(this).start();
    }
}
