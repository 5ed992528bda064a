/*
 * Shows the contrasting words for two sounds in a grid, one word per cell, read from the pair's
 * danci text file. Cells at even positions are red and odd ones blue, matching the two bracketed
 * sound titles. Each cell can play the word's mp3, record the user through RecordingDialog, and
 * play that recording back, all through one shared AudioPlayer. Finishing a recording refreshes
 * the adapter so the cell's playback button becomes active.
 */
package com.talmetor.english.view.yinbiao;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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

public class WordCompareView {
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
	private GridView gridView;
	private WordGridAdapter adapter;
	
	// 定义Handler
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			}
		}
	};
	
	public WordCompareView(Context context, Typeface typeface, int textSize, 
			String leftPhonetic, String firstId, String rightPhonetic, String secondId)
	{
		this.context = context;
		this.typeface = typeface;
		this.textSize = textSize;
		// Inflation, title setup and the file read all run on the calling thread before this
		// returns.
		rootView = LayoutInflater.from(context).inflate(R.layout.view_duibi_word, null);
		leftTitle = (TextView) rootView.findViewById(R.id.view_yinbiao_detail_word_title_left);
		rightTitle = (TextView) rootView.findViewById(R.id.view_yinbiao_detail_word_title_right);
		redColor = this.context.getResources().getColor(R.color.word_red_color);
		blueColor = this.context.getResources().getColor(R.color.normal_blue_color);
		
		words = new ArrayList<String>(); // 显示txt文件中的数据
		
		
		this.firstId = firstId;
		this.leftPhonetic = leftPhonetic;
		this.secondId = secondId;
		this.rightPhonetic = rightPhonetic;
		folderName = firstId + "_" + secondId;
		leftTitle.setText("[" + leftPhonetic + "]");
		rightTitle.setText("[" + rightPhonetic + "]");
		
		// Reads basePath/<firstId>_<secondId>/danci/_word.txt before the adapter is attached, so
		// the grid is complete when first drawn.
		words.addAll(TextFiles.readNonEmptyLines(YinBiaoDuiBiDetailActivity.basePath + "/" + folderName + "/danci/_word.txt"));
		
		adapter = new WordGridAdapter();
		gridView = (GridView) rootView.findViewById(R.id.view_yinbiao_detail_word_list);
        gridView.setAdapter(adapter);
        player = new AudioPlayer(this.context, handler);
	}
	
	public View getRootView() {
		return rootView;
	}
	
	/**
	 * Serves the lines in words one per cell; the row id is just the position.
	 */
	class WordGridAdapter extends BaseAdapter {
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
		 * Cells are recycled, so text, colour and every listener are set again on each call.
		 * Otherwise a reused cell would act on the previous word's files.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final String word;
			WordViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_duibi_word,
						parent, false);
				holder = new WordViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (WordViewHolder) convertView.getTag();
			}
			
			holder.wordView.setTypeface(typeface);
			holder.wordView.setTextSize(textSize);
			
			// Strips the byte-order mark U+FEFF so it does not appear in the text or in the audio
			// and record file names.
			word = words.get(position).replaceAll("\uFEFF", "");
			holder.wordView.setVisibility(View.VISIBLE);
			holder.wordView.setText(word);
			if(position % 2 == 0)
				holder.wordView.setTextColor(redColor);
			else
				holder.wordView.setTextColor(blueColor);
			// The recording is stored by the word, e.g. basePath/<folder>/danci/<word>_record.amr.
			// Its existence at bind time decides the playback icon and action.
			final String recordPath = YinBiaoDuiBiDetailActivity.basePath + "/" + folderName + "/danci/" + word + "_record.amr";
			File f = new File(recordPath);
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
					// Unlike the sentence view, the mp3 name is the word exactly as it appears in
					// the file.
					String audioPath = YinBiaoDuiBiDetailActivity.basePath + "/" + folderName + "/danci/" + word + ".mp3";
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
							// Rebinding lets the file check at bind time find the new recording
							// and enable its playback button.
							adapter.notifyDataSetChanged();
						}
					};
					recordingDialog.start();
				}
			});
			return convertView;
		}
		
		class WordViewHolder {
			@ViewId(R.id.item_yinbiao_detail_word_tv_english)
			TextView wordView;
			@ViewId(R.id.view_yinbiao_detail_yin_play)
			ImageView playView;
			@ViewId(R.id.view_yinbiao_detail_yin_record)
			ImageView recordView;
			@ViewId(R.id.view_yinbiao_detail_yin_play_record)
			ImageView playRecordView;

			WordViewHolder(View root) {
				ViewInjector.bindView(this, root);
			}
		}
		
	}
}
