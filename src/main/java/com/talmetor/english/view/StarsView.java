/*
 * Shows a rating of zero to three stars, using three ImageViews from the view_stars layout and
 * filling them from the left.
 */
package com.talmetor.english.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.talmetor.english.R;

public class StarsView extends RelativeLayout {
    private static final String TAG = StarsView.class.getSimpleName();

    private Context context;

    @ViewId(id = R.id.iv_star1)
    ImageView star1;

    @ViewId(id = R.id.iv_star2)
    ImageView star2;

    @ViewId(id = R.id.iv_star3)
    ImageView star3;

    public StarsView(Context context) {
        super(context);
        init(context);
    }

    public StarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StarsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true puts the layout under this view. bindView then fills
        // the @ViewId star fields from it, and setStars needs those fields set.
        View view = inflater.inflate(R.layout.view_stars, this, true);
        ViewInjector.bindView(this, view);
    }

    /**
     * A star is full when the count reaches its position; for example, 2 gives full, full, empty.
     * A count of 0 or less leaves all three empty, and above 3 fills all three.
     */
    public void setStars(int stars) {
        star1.setImageResource(stars >= 1 ? R.drawable.ic_star_full : R.drawable.ic_star_empty);
        star2.setImageResource(stars >= 2 ? R.drawable.ic_star_full : R.drawable.ic_star_empty);
        star3.setImageResource(stars >= 3 ? R.drawable.ic_star_full : R.drawable.ic_star_empty);
    }


}
