/*
 * Shows the current track's cover on a disc page and pulses a ring around it. The host can call
 * setCoverUrl before the view exists: the URL is stored, and onCreateView applies it through
 * refreshCover once the views are bound, while later calls load it at once. An empty URL, or an
 * exception while starting the Glide load, falls back to a default disc drawable. The ring
 * animation starts in onActivityCreated, after the views exist, and is cancelled in onDestroyView.
 */
package com.talmetor.english.more.listen.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.talmetor.english.R;
import com.talmetor.english.activity.fragment.BaseTabFragment;
import com.talmetor.english.more.listen.view.ScaleCircleView;
import com.talmetor.english.security.transform.RoundedBitmapTransform;

public class AudioDiscFragment extends BaseTabFragment {


    @ViewId(id = R.id.iv_outer)
    ScaleCircleView outerRing;

    @ViewId(id = R.id.iv_audio_disc_default)
    ImageView defaultDisc;

    @ViewId(id = R.id.iv_audio_disc)
    RoundedImageView discImage;
    /**
     * Built once and then reused. startPulseAnimation points it at the current ring each time,
     * because a recreated view binds a new outerRing.
     */
    private ObjectAnimator pulseAnimator;
    // 封面路径
    private String coverUrl = "";

    /**
     * Becomes true in onCreateView. Until then, setCoverUrl only stores the URL and leaves the
     * views untouched.
     */
    private boolean viewCreated;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_disc, null, false);
        // Binding must happen before refreshCover, because loadCover reads defaultDisc and
        // discImage, which stay unset until the views are injected.
        ViewInjector.bindView(this, view);
        viewCreated = true;
        refreshCover();
        return view;
    }

    private void refreshCover() {
        loadCover(coverUrl);
    }

    /**
     * A null or empty URL shows the default disc. Any other URL hides the default image and loads
     * into the rounded view.
     */
    private void loadCover(String url) {
        if (TextUtils.isEmpty(url)) {
            showDefaultDisc();
        } else {
            try {
                defaultDisc.setVisibility(View.GONE);
                discImage.setVisibility(View.VISIBLE);
                // The image is center-cropped first, then given rounded corners of 8 through
                // RoundedBitmapTransform.
                RequestOptions request = new RequestOptions().centerCrop().transform(new RoundedBitmapTransform(8));
                Glide.with(activity).load(url).apply(request).into(discImage);
            } catch (Exception e) {
                // Only exceptions thrown while setting up the request land here. A load that fails
                // later inside Glide does not reach this catch.
                e.printStackTrace();
                showDefaultDisc();
            }
        }
    }

    private void showDefaultDisc() {
        defaultDisc.setVisibility(View.VISIBLE);
        discImage.setVisibility(View.GONE);
        // Hiding discImage and showing the drawable keeps exactly one of the two disc views
        // visible.
        defaultDisc.setImageResource(R.drawable.shape_disc);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startPulseAnimation();
    }

    private void startPulseAnimation() {
        if (pulseAnimator == null) {
            // Pulses the outer ring's radius back and forth
            pulseAnimator = ObjectAnimator.ofInt(outerRing, "radius", 125, 140);
            // With REVERSE and INFINITE repeats, the radius runs 125 to 140 and back without end,
            // each leg taking 900 ms. The value reaches the ring through its radius setter, which
            // the animator looks up by name.
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.setDuration(900);
        }
        // Re-targeting on every start lets the reused animator drive the ring of the view that
        // exists now.
        pulseAnimator.setTarget(outerRing);
        pulseAnimator.start();
    }

    @Override
    public void onDestroyView() {
        if (pulseAnimator != null) {
            // Cancelling stops the endless animation from updating a view that is being torn down.
            pulseAnimator.cancel();
        }
        super.onDestroyView();
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * The URL is always stored, so a view created later still picks it up in onCreateView.
     */
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        if (viewCreated) {
            loadCover(coverUrl);
        }
    }
}
