/*
 * Places a speaker image over the center of an activity's content and shows it when the music
 * stream volume is under a tenth of its maximum. The constructor adds the image, initially
 * invisible, to the content FrameLayout. start registers volumeListener with a VolumeMonitor,
 * which on each change informs the delegate and then shows or hides the image. showOnLowVolume
 * decides whether a low volume shows the image, and refresh lets the caller show it when the
 * volume is already low.
 */
package com.talmetor.english.view.dialog;

import android.app.Activity;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinotia.base.util.display.DisplayUtil;
import com.talmetor.english.R;
import com.talmetor.english.tools.VolumeMonitor;

/**
 * Class used to display an overlay when the user sets its media volume to low
 */
public class VolumeIndicator {

    /**
     * Fraction of the maximum volume below which the volume counts as low.
     */
    private static final float THRESHOLD = 0.1f;

    private Activity activity;

    private VolumeMonitor volumeMonitor;

    private ImageView volumeImage;

    private VolumeMonitor.DialogActionListener delegate;

    private boolean showOnLowVolume;

    public VolumeIndicator(Activity activity, VolumeMonitor.DialogActionListener delegate) {
        this.activity = activity;
        this.delegate = delegate;
        volumeMonitor = new VolumeMonitor(activity);
        createView();
    }

    private void createView() {
        volumeImage = new ImageView(activity);
        volumeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        volumeImage.setImageResource(R.drawable.ic_volumn);

        final FrameLayout content =
                (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);

        // The overlay is a square 40 percent of the screen width, e.g. 432 px on a screen 1080 px
        // wide.
        int size = (int) (DisplayUtil.getScreenWidth(activity) * 0.4);

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(size, size);

        params.gravity = Gravity.CENTER;

        content.addView(volumeImage, params);

        // The listener removes itself on the first layout pass, so layoutOverlay runs once, after
        // the image has been laid out.
        volumeImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                volumeImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                layoutOverlay(volumeImage, content);
            }
        });

        volumeImage.setVisibility(View.INVISIBLE);
    }

    private void layoutOverlay(final ImageView overlay, final ViewGroup viewGroup) {
    }

    /**
     * Does nothing unless the volume is low, so it never hides the image.
     */
    public void refresh(boolean show) {
        if (isLowVolume()) {
            setImageVisible(show);
        }
    }

    /**
     * Example: with a maximum of 15, a volume of 1 gives 0.067 and counts as low, while 2 gives
     * 0.133 and does not.
     */
    private boolean isLowVolume() {
        int currentVolume = volumeMonitor.getCurrentVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = volumeMonitor.getMaxVolume(AudioManager.STREAM_MUSIC);
        float volumeFraction = ((float) currentVolume) / ((float) maxVolume);
        return volumeFraction < THRESHOLD;
    }

    /**
     * The image is shown only when show is true; with false nothing changes.
     */
    private void setImageVisible(boolean show) {
        if (show) {
            volumeImage.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (volumeImage != null) {
            volumeImage.setVisibility(View.GONE);
        }
    }

    private VolumeMonitor.DialogActionListener volumeListener = new VolumeMonitor.DialogActionListener() {

        @Override
        public void onVolumeChanged(int streamType) {
            // The delegate is told first and must not be null. A low volume then shows the image
            // only when showOnLowVolume is true and otherwise leaves it as it is; a normal volume
            // hides it with GONE.
            delegate.onVolumeChanged(streamType);
            if (isLowVolume()) {
                setImageVisible(showOnLowVolume);
            } else {
                hide();
            }
        }
    };

    public void setShowOnLowVolume(boolean showOnLowVolume) {
        this.showOnLowVolume = showOnLowVolume;
    }

    /**
     * Volume changes reach volumeListener only between start and stop.
     */
    public void start() {
        volumeMonitor.startMonitoring(volumeListener);
    }

    public void stop() {
        volumeMonitor.stopMonitoring();
    }

}
