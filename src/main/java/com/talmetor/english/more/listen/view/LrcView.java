/*
 * Lyric list that follows playback. setLrc hands the rows to an LrcAdapter and notes whether any
 * row carries a usable timestamp. scrollToTime highlights and centers the row that matches a play
 * position. Touching the list pauses that following until resumeHandler switches it back on.
 */
package com.talmetor.english.more.listen.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.brinotia.base.util.display.DisplayUtil;
import com.talmetor.english.more.listen.adapter.LrcAdapter;
import com.talmetor.english.more.listen.model.LrcRow;

import java.util.List;

public class LrcView extends ListView {
	private Context context;
	private boolean autoScroll = true;
	/**
	 * True only when some row has a time above 0 other than Integer.MAX_VALUE; without such a row
	 * scrollToTime does nothing.
	 */
	private boolean hasTimestamps = false;
	private static final int RESUME_DELAY_MS = 2000;
	private LrcAdapter adapter;
	/**
	 * Any message simply re-enables auto-scroll; onTouchEvent posts message 0 and removes it again
	 * on the next touch.
	 */
	private Handler resumeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			autoScroll = true;
		}
	};

	public LrcView(Context context) {
		super(context);
		initView(context);
	}

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		adapter = new LrcAdapter();
		setAdapter(adapter);
	}

	public void setLrc(List<LrcRow> rows) {
		hasTimestamps = false;
		for (LrcRow lrcRow : rows) {
			if (lrcRow.getTime() > 0 && lrcRow.getTime() != Integer.MAX_VALUE) {
				hasTimestamps = true;
			}
		}
		adapter.setRows(rows);
	}

	public void scrollToTime(long time) {
		if (!autoScroll || !hasTimestamps || adapter.getRows() == null) {
			return;
		}
		// Rows are expected in ascending time order. The scan stops at the first row later than
		// time and selects the row before it, or row 0 if the first row is already later. With
		// times 0, 5000, 9000 and time 6000, it stops at index 2 and selects row 1. If no row is
		// later than time, nothing changes.
		int start = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			long timeTag = adapter.getRows().get(i).getTime();
			if (time < timeTag) {
				if (i != 0) {
					start = i - 1;
				}
				adapter.setCurrentIndex(start);
				scrollToPosition(start);
				return;
			}
		}
	}

	public void scrollToPosition(int position) {
		// Places the row's top 15 dp above the list's vertical midpoint.
		smoothScrollToPositionFromTop(position, getHeight() / 2 - DisplayUtil.dpToPx(context, 15));
	}

	/**
	 * Any touch pauses auto-scroll and cancels a pending resume; only ACTION_UP or ACTION_CANCEL
	 * schedules the resume, 2000 ms later, through resumeHandler.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		autoScroll = false;
		resumeHandler.removeMessages(0);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			resumeHandler.sendEmptyMessageDelayed(0, RESUME_DELAY_MS);
		}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void resumeAutoScroll() {
		autoScroll = true;
	}

	public void clear() {
		adapter.clearRows();
	}
}
