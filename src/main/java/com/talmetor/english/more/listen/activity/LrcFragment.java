package com.talmetor.english.more.listen.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmetor.english.R;
import com.talmetor.english.activity.fragment.BaseTabFragment;
import com.talmetor.english.more.listen.model.LrcRow;
import com.talmetor.english.more.listen.view.LrcView;

import java.util.List;

/**
 * The lyrics page of the player: the lyric rows, scrolled to the playing line, or a hint when
 * there are none. Rows and the hint set before the page is built are shown once it is.
 */
public class LrcFragment extends BaseTabFragment {
    private LrcView lrcView;
    private View emptyHint;
    private List<LrcRow> rows;
    private boolean emptyHintVisible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lrc, container, false);
        lrcView = (LrcView) view.findViewById(R.id.lrc_view);
        emptyHint = view.findViewById(R.id.tv_lrc_empty);
        if (rows != null) {
            lrcView.setLrc(rows);
        }
        setEmptyHintVisible(emptyHintVisible);
        return view;
    }

    public void setLrcRows(List<LrcRow> rows) {
        this.rows = rows;
        if (lrcView != null) {
            lrcView.setLrc(rows);
        }
    }

    public void setEmptyHintVisible(boolean visible) {
        emptyHintVisible = visible;
        if (emptyHint != null) {
            emptyHint.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Drops the current lyrics. */
    public void stopLrc() {
        rows = null;
        if (lrcView != null) {
            lrcView.clear();
        }
    }

    /** Highlights the line playing at ms. */
    public void seekTo(int ms) {
        if (lrcView != null) {
            lrcView.scrollToTime(ms);
        }
    }
}
