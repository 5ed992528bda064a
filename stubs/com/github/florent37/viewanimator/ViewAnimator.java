/*
 * Turns the builder's values into one ObjectAnimator per view, all played together in one
 * AnimatorSet that start() runs and cancel() stops.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ViewAnimator (com.github.florent37:viewanimator, not served here): animate(views)
 * gives a builder of property animations; start() runs them together with Android's animators.
 */
public class ViewAnimator {
    private final AnimatorSet animatorSet = new AnimatorSet();

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }

    ViewAnimator(AnimationBuilder builder) {
        List<Animator> animators = new ArrayList<>();
        for (View view : builder.views) {
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                    builder.values.toArray(new PropertyValuesHolder[0]));
            animator.setRepeatCount(builder.repeatCount);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animators.add(animator);
        }
        animatorSet.playTogether(animators);
        animatorSet.setDuration(builder.duration);
    }

    public ViewAnimator start() {
        animatorSet.start();
        return this;
    }

    public void cancel() {
        animatorSet.cancel();
    }
}
