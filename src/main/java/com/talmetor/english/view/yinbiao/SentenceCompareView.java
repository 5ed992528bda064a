/*
 * Shows a list of phrases or sentences that contrast two sounds. Each line from the pair's duanju
 * text file is parsed so that the substrings spelled with the left sound are coloured red and
 * those with the right sound blue, with an optional translation below. Each row can play the stock
 * recording, record the user through RecordingDialog, and play that recording back. All rows share
 * one AudioPlayer, and finishing a recording refreshes the adapter so the row's playback button
 * changes state.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.util.ToastUtil;
import com.talmetor.english.R;
import com.talmetor.english.activity.yinbiao.YinBiaoDuiBiDetailActivity;
import com.talmetor.english.media.AudioPlayer;
import com.talmetor.english.tools.TextFiles;
import com.talmetor.english.view.dialog.RecordingDialog;

import java.io.File;
import java.util.ArrayList;

public class SentenceCompareView {
	private Context context;
	private ArrayList<String> words;
	private View rootView;
	private AudioPlayer player;
	private String folderName;
	private String firstId;
	private String secondId;
	private String leftPhonetic;
	private String rightPhonetic;
	
	private TextView leftTitle;
	private TextView rightTitle;
	private int redColor;
	private int blueColor;
	private int textSize;
	private Typeface typeface;
	private ListView listView;
	private SentenceListAdapter adapter;
	
	// 定义Handler
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			}
		}
	};
	
	/**
	 * Everything, including reading the file, happens on the calling thread before this returns.
	 */
	public SentenceCompareView(Context context, Typeface typeface, int textSize,
			String leftPhonetic, String firstId, String rightPhonetic, String secondId)
	{
		this.context = context;
		this.typeface = typeface;
		this.textSize = textSize;
		
		rootView = LayoutInflater.from(context).inflate(R.layout.view_duibi_duanyu, null);
		
		this.firstId = firstId;
		this.leftPhonetic = leftPhonetic;
		this.secondId = secondId;
		this.rightPhonetic = rightPhonetic;
		folderName = firstId + "_" + secondId;
		redColor = this.context.getResources().getColor(R.color.word_red_color);
		blueColor = this.context.getResources().getColor(R.color.normal_blue_color);
		
		
		// 显示txt文件中的数据
		words = new ArrayList<String>();
		// The lines are loaded before the adapter is attached, so the list is complete the first
		// time it is drawn. The path is basePath/<firstId>_<secondId>/duanju/_word.txt.
		words.addAll(TextFiles.readNonEmptyLines(YinBiaoDuiBiDetailActivity.basePath + "/" + folderName + "/duanju/_word.txt"));
	    
		adapter = new SentenceListAdapter();
		listView = (ListView) rootView.findViewById(R.id.view_yinbiao_detail_word_list);
		listView.setAdapter(adapter);
		player = new AudioPlayer(this.context, handler);
		leftTitle = (TextView) rootView.findViewById(R.id.view_yinbiao_detail_word_title_left);
		rightTitle = (TextView) rootView.findViewById(R.id.view_yinbiao_detail_word_title_right);
		// These titles tell the user which colour belongs to which sound, matching redColor for
		// the left tokens and blueColor for the right tokens.
		leftTitle.setText("[" + leftPhonetic + "]发音（红色标注）");
		rightTitle.setText("[" + rightPhonetic + "]发音(蓝色标注)");
		
			
	}
	
	public View getRootView() {
		return rootView;
	}
	
	/**
	 * Serves the lines in words one per row; the row id is just the position.
	 */
	class SentenceListAdapter extends BaseAdapter {
		private String emptyText = "";
		
		public int getCount() {
			return words == null ? 0 : words.size();
		}
		
		public Object getItem(int position) {
			return words == null ? null : words.get(position);
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		  
		/**
		 * Rows are recycled, so typeface, size, text, icons and all three click listeners are set
		 * again on every call. Otherwise a reused row would keep the previous line's listeners and
		 * record path.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			SentenceViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_duibi_duanyu,
						parent, false);
				holder = new SentenceViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (SentenceViewHolder) convertView.getTag();
			}
			
			holder.englishView.setTypeface(typeface);
			holder.englishView.setTextSize(textSize);
			holder.chineseView.setTypeface(typeface);
			holder.chineseView.setTextSize(textSize - 3);
			
			// Removes U+FEFF, the byte-order mark, which can sit at the start of the file's first
			// line and would otherwise end up in the shown text and in the file names.
			String line = words.get(position).replaceAll("\uFEFF", "");
			
			final String word; // 得到每行的句子数据
			// Everything after the first '#' is the translation, and only the part before it is
			// parsed further.
			int hashIndex = line.indexOf("#");
			String translation = ""; // 中文翻译
			if(hashIndex != -1)
			{
				translation = line.substring(hashIndex + 1);
				line = line.substring(0, hashIndex);
			}
			
			// The line is left tokens, '_', sentence, '_', right tokens. For "sh+sh_she shows_ow"
			// the sentence is "she shows". Without a second underscore the whole line is shown
			// uncoloured.
			int firstUnderscore = line.indexOf("_");
			int secondUnderscore = line.indexOf("_", firstUnderscore + 1);
			word = secondUnderscore == -1 ? line : line.substring(firstUnderscore + 1, secondUnderscore);
			
			if(secondUnderscore != -1)
			{
				SpannableStringBuilder sb = new SpannableStringBuilder(word);

				// Tokens are split on '+'. A token that TextFiles.isAllDigits accepts is not a
				// search term but a 1-based number of a term not to colour, e.g. "2" becomes skip
				// index 1. The other tokens pass through TextFiles.stripLeadingNonLetters and
				// become terms.
				String leftTokens[] = line.substring(0, firstUnderscore).split("\\+");
				ArrayList<String> leftWords = new ArrayList<String>();
				ArrayList<Integer> leftSkipIndexes = new ArrayList<Integer>();
				for(String str : leftTokens)
				{
					if(TextFiles.isAllDigits(str))
						leftSkipIndexes.add(Integer.valueOf(str) - 1); // 记录sb中不用高亮显示的单词位置
					else
						leftWords.add(TextFiles.stripLeadingNonLetters(str));
					
				}
				
				// Each term is searched from just past the previous match, so a repeated term
				// finds the next occurrence. For "sh+sh" in "she shows" the matches are 0–2 and
				// 4–6. A skipped term still moves the search start, and a term that is not found
				// is ignored without moving it.
				int leftStart = 0;
				for(int i = 0; i < leftWords.size(); i++)
				{
					int leftMatch = word.indexOf(leftWords.get(i), leftStart);
					if(leftMatch != -1)
					{
						if(TextFiles.containsInt(i, leftSkipIndexes) == false)
							sb.setSpan(new ForegroundColorSpan(redColor), leftMatch, leftMatch + leftWords.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						leftStart = leftMatch + leftWords.get(i).length();
					}
				}
				
				// Same scheme for the tokens after the second underscore, coloured blue, e.g. "ow"
				// matches 6–8 in "she shows".
				String rightTokens[] = line.substring(secondUnderscore + 1).split("\\+");
				ArrayList<String> rightWords = new ArrayList<String>();
				ArrayList<Integer> rightSkipIndexes = new ArrayList<Integer>();
				for(String str : rightTokens)
				{
					if(TextFiles.isAllDigits(str))
						rightSkipIndexes.add(Integer.valueOf(str) - 1); // 记录sb中不用高亮显示的单词位置
					else
						rightWords.add(TextFiles.stripLeadingNonLetters(str));
				}
				
				int rightStart = 0;
				for(int i = 0; i < rightWords.size(); i++)
				{	
					int rightMatch = word.indexOf(rightWords.get(i), rightStart);
					if(rightMatch != -1)
					{
						if(TextFiles.containsInt(i, rightSkipIndexes) == false)
							sb.setSpan(new ForegroundColorSpan(blueColor), rightMatch, rightMatch + rightWords.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						rightStart = rightMatch + rightWords.get(i).length();
					}
				}
				
				holder.englishView.setVisibility(View.VISIBLE);
				holder.chineseView.setVisibility(View.VISIBLE);
				holder.englishView.setText(sb);
				holder.chineseView.setText(translation);
			} else {
				holder.englishView.setVisibility(View.VISIBLE);
				holder.chineseView.setVisibility(View.VISIBLE);
				holder.englishView.setText(word);
				holder.chineseView.setText(translation);
			}
			
			// The user's recording is stored by the raw sentence text, e.g.
			// basePath/<folder>/duanju/she shows_record.amr.
			final String recordPath = YinBiaoDuiBiDetailActivity.basePath + "/" + folderName + "/duanju/" + word + "_record.amr";
			File f = new File(recordPath);
			// The icon and action depend on whether a recording exists at bind time. They are
			// corrected only when the row is bound again.
			if(f.exists()){
				holder.playRecordView.setImageResource(R.drawable.btn_play_record_kong_listitem_selector);
				holder.playRecordView.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						player.setPath(recordPath);
						player.play();
					}
				});
			}else{
				holder.playRecordView.setImageResource(R.drawable.ic_play_record_kong_listitem_grey);
				holder.playRecordView.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						ToastUtil.showToast(context, "请先录音");
					}
				});
			}
			
			holder.playView.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					// The stock audio name is the sentence passed through TextFiles.cleanTitle,
					// unlike the record path, which uses the text as it is.
					String audioPath = YinBiaoDuiBiDetailActivity.basePath + "/" + folderName + "/duanju/" + TextFiles.cleanTitle(word) + ".mp3";
					File f = new File(audioPath);
					if(f.exists()){
						player.setPath(audioPath);
						player.play();
					}else{
						ToastUtil.showToast(context, "发音文件未找到");
					}
				}
			});
			
			holder.recordView.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					RecordingDialog recordingDialog = new RecordingDialog(context, recordPath){
						public void onRecordingFinished(Dialog dialog) {
							// Rebinding the rows lets the check at the record-path step find the
							// new file and enable playback for this row.
							adapter.notifyDataSetChanged();
						}
					};
					recordingDialog.start();
				}
			});
			return convertView;
		}
		
		class SentenceViewHolder {
			@ViewId(R.id.item_yinbiao_detail_duanyu_tv_english)
			TextView englishView;
			@ViewId(R.id.item_yinbiao_detail_duanyu_tv_chinese)
			TextView chineseView;
			@ViewId(R.id.view_yinbiao_detail_yin_play)
			ImageView playView;
			@ViewId(R.id.view_yinbiao_detail_yin_record)
			ImageView recordView;
			@ViewId(R.id.view_yinbiao_detail_yin_play_record)
			ImageView playRecordView;

			SentenceViewHolder(View root) {
				ViewInjector.bindView(this, root);
			}
		}
		
	}

}
