/*
 * Builds a scrollable list of phrase and sentence rows for one phonetic-symbol folder. The
 * constructor reads every non-empty line of each group's _word.txt under
 * basePath/folderName/group. It appends the lines to texts and the matching group name to
 * groupNames, so the two lists stay index-aligned. The adapter splits each line into highlight
 * words, English text and Chinese translation, colours the matched words, and shows a group header
 * when a row's group differs from the previous row's. Play, record and record-playback buttons
 * derive their file paths from the cleaned English text and share one AudioPlayer; finishing a
 * recording rebinds the list so the playback button reflects the new file.
 */
package com.talmetor.english.view.yinbiao;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.util.ToastUtil;
import com.talmetor.english.R;
import com.talmetor.english.activity.yinbiao.YinBiaoDetailActivity;
import com.talmetor.english.media.AudioPlayer;
import com.talmetor.english.tools.TextFiles;
import com.talmetor.english.view.dialog.RecordingDialog;

import java.io.File;
import java.util.ArrayList;

public class YinBiaoDuanyuView {
	/**
	 * Passed to the AudioPlayer; messages it receives are ignored.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	private View rootView;
	private Context context;
	private ListView listView;
	private Typeface typeface;
	private int highlightColor;
	private String[] groups;
	private int textSize;
	/**
	 * Parallel to groupNames: groupNames.get(i) is the group folder that texts.get(i) was read
	 * from.
	 */
	private ArrayList<String> texts;
	private DuanyuAdapter adapter;
	private ArrayList<String> groupNames;
	private String folderName;
	private AudioPlayer player;

	public YinBiaoDuanyuView(final Context context, final Typeface typeface, int textSize, final String folderName, String[] groups) {

		this.context = context;
		this.typeface = typeface;
		this.textSize = textSize;
		this.groups = groups;
		this.rootView = LayoutInflater.from(context).inflate(R.layout.view_yinbiao_detail_duanyu, null);
		this.highlightColor = this.context.getResources().getColor(R.color.word_red_color);
		this.texts = new ArrayList<String>();
		this.groupNames = new ArrayList<String>();
		this.folderName = folderName;
		// Group order decides row order: groups {"A","B"} with 3 and 2 lines gives 5 texts and
		// groupNames [A,A,A,B,B].
		for (int k = 0; k < this.groups.length; k++) {
			ArrayList<String> lines = TextFiles.readNonEmptyLines(YinBiaoDetailActivity.basePath + "/" + this.folderName + "/" + this.groups[k] + "/_word.txt");
			this.texts.addAll(lines);
			for (int i = 0; i < lines.size(); i++) {
				this.groupNames.add(this.groups[k]);
			}
		}
		// Built after both lists are filled, since getCount and getView index into them.
		adapter = new DuanyuAdapter();
		listView = (ListView) rootView.findViewById(R.id.view_yinbiao_detail_duanyu_list);
		listView.setAdapter(adapter);
		// One player for every row, so starting any clip replaces the source of the previous one.
		player = new AudioPlayer(this.context,messageHandler);
	}

	public View getView() {
		return rootView;
	}

	class DuanyuAdapter extends BaseAdapter {

		public int getCount() {
			return texts == null ? 0 : texts.size();
		}

		public Object getItem(int position) {
			return texts == null ? null : texts.get(position);
		}

		public long getItemId(int position) {
			return position;
		}


		class ViewHolder {
			@ViewId(id = R.id.item_yinbiao_detail_duanyu_zu_name)
			TextView groupNameView;
			
			@ViewId(id = R.id.item_yinbiao_detail_duanyu_tv_english)
			TextView englishView;
			
			@ViewId(id = R.id.item_yinbiao_detail_duanyu_tv_chinese)
			TextView chineseView;
			
			@ViewId(id = R.id.item_yinbiao_detail_duanyu_zu_space)
			ImageView spaceView;
			
			@ViewId(id = R.id.view_yinbiao_detail_yin_play)
			ImageView playButton;
			@ViewId(id = R.id.view_yinbiao_detail_yin_record)
			ImageView recordButton;
			@ViewId(id = R.id.view_yinbiao_detail_yin_play_record)
			ImageView recordPlayButton;
			
			ViewHolder(View v) {
				ViewInjector.bindView(this, v);
			}
		}
		

		/**
		 * Rows are recycled, so every visual property and every listener is set again on each bind
		 * instead of only when the row is inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_yinbiao_detail_duanyu, parent,
						false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.groupNameView.setTypeface(typeface);
			holder.groupNameView.setTextSize(textSize - 3);
			holder.englishView.setTypeface(typeface);
			holder.englishView.setTextSize(textSize);
			holder.chineseView.setTypeface(typeface);
			holder.chineseView.setTextSize(textSize - 3);
			
			// Reset first, because a recycled row may still show the header from the row it was
			// used for before.
			holder.groupNameView.setVisibility(View.GONE);
			holder.spaceView.setVisibility(View.GONE);
			
			// Removes U+FEFF byte-order marks, which can stay at the start of a file's first line
			// and would break matching and file names.
			final String text = texts.get(position).replaceAll("\ufeff", "");
			String group = groupNames.get(position);
			// The first row compares against null, so equals fails and its header is always shown.
			String previousGroup = position > 0 ? groupNames.get(position - 1) : null;

			// 根据如果组名和上一行的组名不一样,则显示组名TextView和隔开它和上一行内容的View
			if(!group.equals(previousGroup)){
				holder.groupNameView.setVisibility(View.VISIBLE);
				holder.spaceView.setVisibility(View.VISIBLE);
				// A group named "duanyu" is headed 短语; any other group name gets 句子.
				holder.groupNameView.setText("duanyu".equals(group) ? "短语" : "句子");
			}
			
			String chineseText = ""; // 中文词

			// 如果有#说明有中文
			int hashIndex = text.indexOf("#");
			// Line format is [highlights_]english[#chinese]: "sh+ee_she sees#X" gives chineseText
			// "X", realText "sh+ee_she sees", underscoreIndex 5, englishText "she sees".
			if (hashIndex != -1) {
				chineseText = text.substring(hashIndex + 1);
				
			}
			
			//如果有中文字符,是中文字符加英文字符的,那么在英文字符处染色.
			String realText; // 真正显示的英文词
			realText = hashIndex != -1 ? text.substring(0, hashIndex): text;
			int underscoreIndex = realText.indexOf("_");
			// When there is no '_', underscoreIndex is -1 and englishText is the whole English
			// text, which still names the audio files below.
			final String englishText = realText.substring(underscoreIndex + 1); // 英文短语
			if (underscoreIndex != -1) {
				String highlight = realText.substring(0, underscoreIndex); // 高亮词
				
				// Tokens split on '+': an all-digit token is a 1-based position turned into a
				// 0-based skip index, and other tokens lose leading non-letters and become search
				// words. "sh+1+ee" gives highlightArray [sh, ee] and skipIndexes [0], so "sh" is
				// located but left uncoloured.
				String[] highlightTokens = highlight.split("\\+");
				ArrayList<String> highlightArray = new ArrayList<String>(); // 高亮词列表
				ArrayList<Integer> skipIndexes = new ArrayList<Integer>(); // 不染色的高亮词序号
				for (String h : highlightTokens) {
					if (TextFiles.isAllDigits(h)) {
						skipIndexes.add(Integer.valueOf(h) - 1);
					} else {
						highlightArray.add(TextFiles.stripLeadingNonLetters(h));
					}
				}

				SpannableStringBuilder style = setupHighlight(holder.englishView,englishText, highlightArray, skipIndexes);
				holder.englishView.setVisibility(View.VISIBLE);
				holder.chineseView.setVisibility(View.VISIBLE);
				holder.englishView.setText(style);
				holder.chineseView.setText(chineseText);
			} else {
				holder.englishView.setVisibility(View.VISIBLE);
				holder.chineseView.setVisibility(View.VISIBLE);
				holder.englishView.setText(englishText);
				holder.chineseView.setText(chineseText);
			}
			
			// Recording path is basePath/folder/group/cleanTitle(englishText)_record.amr, checked
			// for existence at bind time to pick the icon and click action.
			final String recordPath = YinBiaoDetailActivity.basePath + "/" + folderName + "/" + groupNames.get(position) + "/"
					+ TextFiles.cleanTitle(englishText) + "_record.amr";
			if (new File(recordPath).exists()) {
				holder.recordPlayButton.setImageResource(R.drawable.btn_play_record_kong_listitem_selector);
				holder.recordPlayButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						player.setSource(recordPath);
						player.play();
					}
				});
			} else {
				holder.recordPlayButton.setImageResource(R.drawable.ic_play_record_kong_listitem_grey);
				holder.recordPlayButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ToastUtil.show(context, "请先录音");
					}
				});
			}
			// Copied to a final local for the listener; the audio path is built and checked for
			// existence only when the button is clicked.
			final int itemPosition = position;
			holder.playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String audioPath = YinBiaoDetailActivity.basePath + "/" + folderName + "/" + groupNames.get(itemPosition) + "/"
						+ TextFiles.cleanTitle(englishText) + ".mp3";
					if(new File(audioPath).exists()){
						player.setSource(audioPath);
						player.play();
					}else {
						ToastUtil.show(context, "发音文件未找到");
					}
				}
			});
			holder.recordButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is given recordPath; when it finishes, notifyDataSetChanged
					// rebinds the rows so this row's playback button turns active.
					new RecordingDialog(context, recordPath) {

						@Override
						public void onRecordingFinished(Dialog dialog) {
							adapter.notifyDataSetChanged();
						}
					}.start();
				
				}
			});
			
			return convertView;
		}
		

		/**
		 * 填充不同颜色的内容
		 */
		private SpannableStringBuilder setupHighlight(View textView,String content, ArrayList<String> highlight,
				ArrayList<Integer> skipIndexes) {
			// Each word is searched from the end of the previous match, so repeated words hit
			// successive occurrences. For "the cat and the hat" with [the, the], the spans are 0-3
			// and 12-15. A word that is not found leaves startX unchanged, and a skipped word
			// still advances it. Matching is case-sensitive.
			final SpannableStringBuilder style = new SpannableStringBuilder(content);
			int startX = 0;
			for (int i = 0; i < highlight.size(); i++) {
				int start = content.indexOf(highlight.get(i), startX);
				if (start != -1) {// 如果skipIndexes含有i,则不再染色
					if (!TextFiles.containsInt(i, skipIndexes)) {
						style.setSpan(new ForegroundColorSpan(highlightColor),
							start, start + highlight.get(i).length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					startX = start + highlight.get(i).length();
				}
			}
			return style;
		}
	}
}
