package com.talmetor.english.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.base.util.image.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmetor.english.R;
import com.talmetor.english.model.scene.WordContent;
import com.talmetor.english.server.ApiUrls;

/**
 * Shows a tapped scene word: its picture, the word and its meaning. The play button hands the
 * word's sound path back to the caller, which plays it.
 */
public class WordDialog {

    public interface OnPlayListener {
        /**
         * @param url   path of the sound, relative to the scene resource folder
         * @param isMp3 true for the word's mp3
         */
        void onPlay(String url, boolean isMp3);
    }

    private final Dialog dialog;

    private WordDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.baseMydialog);
        dialog.setContentView(R.layout.dia_word);
        dialog.setCanceledOnTouchOutside(true);
    }

    public static WordDialog create(Activity activity) {
        return new WordDialog(activity);
    }

    public void show(final WordContent content, final OnPlayListener listener) {
        ImageView picture = (ImageView) dialog.findViewById(R.id.iv_word);
        ImageLoader.getInstance().displayImage(ApiUrls.SCENE_RESOURCE_DIR + content.getImageUrl(), picture,
                DisplayOptions.failAndLoadingOptions(true, true, R.drawable.ic_lode_fail, R.drawable.ic_loading));
        ((TextView) dialog.findViewById(R.id.tv_word)).setText(content.getWord());
        ((TextView) dialog.findViewById(R.id.tv_translation)).setText(content.getTranslation());
        dialog.findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlay(content.getMp3Url(), true);
            }
        });
        dialog.show();
    }
}
