/*
 * Shows two contrasting phonetic symbols side by side, each with play, record and record-playback
 * buttons plus a pronunciation tip, all read from the folder basePath/code1_code2. The constructor
 * computes every file path, then initViews binds widgets and listeners and calls loadContent.
 * loadContent reads both tip texts and decodes images on a background thread, then sends message
 * 100 to resultHandler. Only when that message is handled is the shared AudioPlayer created, so
 * play clicks before then do nothing. release() sets released, so a message arriving later creates
 * no player, and frees any existing player.
 */
package com.talmetor.english.view.yinbiao;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.util.ToastUtil;
import com.geek.thread.BackgroundExecutor;
import com.talmetor.english.R;
import com.talmetor.english.activity.yinbiao.YinBiaoDuiBiDetailActivity;
import com.talmetor.english.media.AudioPlayer;
import com.talmetor.english.tools.TextFiles;
import com.talmetor.english.view.dialog.CommonDialogHelper;
import com.talmetor.english.view.dialog.RecordingDialog;
import com.talmetor.english.view.widget.MyScaleImageView;

import java.io.File;

public class YinBiaoDuiBiView implements View.OnClickListener{

	private Context context;

	private TextView yinTextView;
	private String yinWord;
	private TextView yinTextView02;
	private String yinWord02;
	private ImageView playButton;
	
	String audioPath;
	private ImageView recordButton;
	String recordPath;
	private ImageView recordPlayButton;
	String textPath;
	private String tipText;
	private String tipSubText;
	private TextView tipTextView;
	String imagePath;
	private MyScaleImageView tipImage;
	private MyScaleImageView singlePic;
	private TextView tipButton;
	private String firstCode;
	
	/**
	 * Passed to the AudioPlayer; messages it receives are ignored.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	private AudioPlayer player;
	/**
	 * Set by release(); checked by resultHandler so loading that ends after release does not build
	 * a new player.
	 */
	private boolean released;
	private ImageView recordPlayButton02;
	String audioPath02;
	private View rootView;
	private ImageView playButton02;
	private TextView tipButton02;
	private ImageView recordButton02;
	private MyScaleImageView tipImage02;
	private String tipText02;
	private String secondCode;
	/**
	 * tipBitmap, tipBitmap02 and singleBitmap are written by the background task and read in
	 * resultHandler; only one of the two image modes is decoded.
	 */
	private Bitmap tipBitmap;
	private Bitmap tipBitmap02;
	private String tipSubText02;
	String combinedImagePath;
	private Bitmap singleBitmap;
	private RelativeLayout singlePicLayout;
	String recordPath02;
	String textPath02;
	String imagePath02;
	/**
	 * Created with the no-argument Handler, so it runs on the looper of the thread that built this
	 * view; message 100 means loadContent has finished.
	 */
	private Handler resultHandler = new Handler(){
		
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if(what==100 && !released){
				player = new AudioPlayer(context,messageHandler);
				player.prepare(audioPath,false);
				tipTextView.setText(tipText);
				tipTextView02.setText(tipText02);
				// A decoded combined picture replaces both separate tip images. Otherwise each
				// side shows its own bitmap, which is null when its file could not be decoded.
				if(singleBitmap!=null){
					singlePic.setImageBitmap(singleBitmap);
					tipImage.setVisibility(View.GONE);
					tipImage02.setVisibility(View.GONE);
					singlePicLayout.setVisibility(View.VISIBLE);
				}else {
					//设置单词部所提示语的图片.
					singlePicLayout.setVisibility(View.GONE);
					tipImage.setImageBitmap(tipBitmap);
				
					tipImage02.setImageBitmap(tipBitmap02);
				}
				
			}
		}
	};
	private TextView tipTextView02;
	
	
	
	
	/**
	 * With code1 "p" and code2 "q" every path lies in basePath/p_q: audio p.mp3, recording
	 * p_record.amr, tip text _p.txt, image p.png, and the shared picture p_q.png.
	 */
	public YinBiaoDuiBiView(Context context,String word1,String code1,String word2,String code2) {
		super();
		
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.view_duibi_yin, null);
		this.yinWord = word1;
		this.firstCode=code1;
		this.yinWord02 = word2;
		this.secondCode=code2;
		this.audioPath =YinBiaoDuiBiDetailActivity.basePath+ "/"+code1+"_"+code2+"/" + code1 +".mp3";
		this.recordPath =YinBiaoDuiBiDetailActivity.basePath+ "/"+code1+"_"+code2+"/" + code1 + "_record.amr";
		this.textPath =YinBiaoDuiBiDetailActivity.basePath+ "/"+code1+"_"+code2+"/_" + code1 +".txt";
		this.imagePath =YinBiaoDuiBiDetailActivity.basePath+ "/"+code1+"_"+code2+"/" + code1 + ".png";
		
		
		this.audioPath02 =YinBiaoDuiBiDetailActivity.basePath+ "/"+code1+"_"+code2+"/" + code2 +".mp3";
		this.recordPath02 =YinBiaoDuiBiDetailActivity.basePath+ "/"+code1+"_"+code2+"/" + code2 + "_record.amr";
		this.textPath02 =YinBiaoDuiBiDetailActivity.basePath+ "/"+code1+"_"+code2+"/_" + code2 +".txt";
		this.imagePath02 =YinBiaoDuiBiDetailActivity.basePath+ "/"+code1+"_"+code2+"/" + code2 + ".png";
		
		combinedImagePath = YinBiaoDuiBiDetailActivity.basePath+ "/"+code1+"_"+code2+"/" + code1 + "_" + code2 + ".png";
		
		
		// Must follow the path setup, because initViews checks the recording files and loadContent
		// reads the text and image paths.
		initViews();
		
	
	}


	public View getView() {
		
		return rootView;
	}
	

	
	
	
	private void initViews() {//--第一部分控件声明.
		yinTextView = (TextView) rootView.findViewById(R.id.view_yinbiao_detail_yin_tv);
		playButton = (ImageView) rootView.findViewById(R.id.view_yinbiao_detail_yin_play);
		recordButton = (ImageView) rootView.findViewById(R.id.view_yinbiao_detail_yin_record);
		recordPlayButton = (ImageView) rootView.findViewById(R.id.view_yinbiao_detail_yin_play_record);
		tipTextView = (TextView) rootView.findViewById(R.id.view_yinbiao_detail_yin_tip_tv);
		tipImage = (MyScaleImageView) rootView.findViewById(R.id.view_yinbiao_detail_yin_tip_iv);
		
		//--第二部分控件.
		yinTextView02 = (TextView) rootView.findViewById(R.id.view_yinbiao_detail_yin_tv02);
		playButton02 = (ImageView) rootView.findViewById(R.id.view_yinbiao_detail_yin_play02);
		recordButton02 = (ImageView) rootView.findViewById(R.id.view_yinbiao_detail_yin_record02);
		recordPlayButton02 = (ImageView) rootView.findViewById(R.id.view_yinbiao_detail_yin_play_record02);
		tipTextView02 = (TextView) rootView.findViewById(R.id.view_yinbiao_detail_yin_tip_tv02);
		tipImage02 = (MyScaleImageView) rootView.findViewById(R.id.view_yinbiao_detail_yin_tip_iv02);
		
		//--单张图片的控件.
		singlePic = (MyScaleImageView) rootView.findViewById(R.id.view_yinbiao_detail_yin_tip_single_pic);
		singlePicLayout = (RelativeLayout) rootView.findViewById(R.id.view_yinbiao_detail_yin_tip_single_pic_layout);
		
		//--第一部分发音攻略处理.
		tipButton = (TextView) rootView.findViewById(R.id.view_yinbiao_detail_yin_jiqiao_tipbtn);
		tipButton02 = (TextView) rootView.findViewById(R.id.view_yinbiao_detail_yin_jiqiao_tipbtn02);
		// Underlined through HTML; both tip buttons get the same label.
		String simpleTip = "<u>发音技巧</u>";
		tipButton.setText(Html.fromHtml(simpleTip));
		tipButton02.setText(Html.fromHtml(simpleTip));
		
		// Every listener is this object; onClick tells the buttons apart by view id.
		tipButton.setOnClickListener(this);
		tipButton02.setOnClickListener(this);
		
		playButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		recordPlayButton.setOnClickListener(this);
		yinTextView.setText("[" + yinWord + "]");
		
		// The icon shows whether a recording for this symbol existed when the view was built.
		if (new File(recordPath).exists()) {
			recordPlayButton.setImageResource(R.drawable.btn_play_record_kong_listitem_selector);
		} else {
			recordPlayButton.setImageResource(R.drawable.ic_play_record_kong_listitem_grey);
		}
		
		//---- 第二部分的按钮及文字内容等信息处理.
		playButton02.setOnClickListener(this);
		recordButton02.setOnClickListener(this);
		recordPlayButton02.setOnClickListener(this);
		yinTextView02.setText("[" + yinWord02 + "]");
		
		if (new File(recordPath02).exists()) {
			recordPlayButton02.setImageResource(R.drawable.btn_play_record_kong_listitem_selector);
		} else {
			recordPlayButton02.setImageResource(R.drawable.ic_play_record_kong_listitem_grey);
		}
		
		
		//开始读txt文件中的内容.
		loadContent();
		
	}
	
	private void loadContent() {
		
		// File reading and bitmap decoding run off the calling thread; results come back through
		// resultHandler.
		BackgroundExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				String text01 = TextFiles.readFileText(textPath);
				String text02 = TextFiles.readFileText(textPath02);

				// The text before the "9999" marker is the short tip and the text after it is the
				// detail; +4 skips the marker. "AB9999CD" gives tipText "AB" and tipSubText "CD",
				// while text with no marker fills both fields.
				int firstMarker = text01.indexOf("9999");
				int secondMarker = text02.indexOf("9999");
				
				if(firstMarker!=-1){
					tipText = text01.substring(0, firstMarker);
					tipSubText = text01.substring(firstMarker+4);
				}else {
					tipText=text01;
					tipSubText=text01;
				}
				
				if(secondMarker!=-1){
					tipText02 = text02.substring(0, secondMarker);
					tipSubText02 = text02.substring(secondMarker+4);
				}else {
					tipText02=text02;
					tipSubText02=text02;
				}
				
				// The combined picture wins; when it exists the separate images are not decoded
				// and their bitmaps stay null.
				File combinedImageFile = new File(combinedImagePath);
				if(combinedImageFile.exists()){
					singleBitmap  = BitmapFactory.decodeFile(combinedImagePath);
				}else {
					tipBitmap = BitmapFactory.decodeFile(imagePath);
					tipBitmap02 = BitmapFactory.decodeFile(imagePath02);
				}
				
				
				// Sent only after every field above is assigned, so the handler reads finished
				// values.
				resultHandler.sendEmptyMessage(100);
			}
		});
		
		
		
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Cases for the first symbol; the player check leaves the click without effect until
		// loading has finished.
		case R.id.view_yinbiao_detail_yin_play_record://--第一部分的点击处理.
			// Plays only when a recording exists; otherwise a toast asks for a recording first.
			if(player==null) break;
			if(new File(recordPath).exists()){
				player.setSource(recordPath);
				play();
			}else {
				ToastUtil.show(context, "请先录音");
			}
			
			break;
		case R.id.view_yinbiao_detail_yin_record:
			// When recording finishes, the playback icon switches to its active selector without
			// rebuilding the view.
			new RecordingDialog(context, recordPath) {

				@Override
				public void onRecordingFinished(Dialog dialog) {
					recordPlayButton.setImageResource(R.drawable.btn_play_record_selector);
				}
			}.start();
			break;
		case R.id.view_yinbiao_detail_yin_play:
			// player stays null until resultHandler handles message 100.
			if(player==null) break;
			if(new File(audioPath).exists()){
				player.setSource(audioPath);
				play();
			}else {
				ToastUtil.show(context, "发音文件未找到");
			}
			break;
			
			
			
		// Cases for the second symbol mirror the first, using the *02 paths and buttons.
		case R.id.view_yinbiao_detail_yin_record02://--第二部分的点击事件处理.
			new RecordingDialog(context, recordPath02) {

				@Override
				public void onRecordingFinished(Dialog dialog) {
					recordPlayButton02.setImageResource(R.drawable.btn_play_record_selector);
				}
			}.start();
			
			break;
		case R.id.view_yinbiao_detail_yin_play02:
			if(player==null) break;
			if(new File(audioPath02).exists()){
				player.setSource(audioPath02);
				play();
				
			}else {
				ToastUtil.show(context, "发音文件未找到");
			}
			break;
		
		case R.id.view_yinbiao_detail_yin_play_record02:
			if(player==null) break;
			if(new File(recordPath02).exists()){
				player.setSource(recordPath02);
				play();
			}else {
				ToastUtil.show(context, "请先录音");
			}
			
			break;
			
			
			
		case R.id.view_yinbiao_detail_yin_shweitu_tipbtn:
			new CommonDialogHelper(context) {
				
				@Override
				public void onConfirm(Dialog dialog) {
					
				}
			}.showShareDialog();
			
			break;
		// The tip dialog shows the detail text after the marker, or the whole file when it has no
		// marker.
		case R.id.view_yinbiao_detail_yin_jiqiao_tipbtn:
			
			new CommonDialogHelper(context) {
				
				@Override
				public void onConfirm(Dialog dialog) {
					
				}
			}.showSimpleTipDialog(tipSubText, "确定");
			
			
			break;
			
			
		case R.id.view_yinbiao_detail_yin_shweitu_tipbtn02:
			new CommonDialogHelper(context) {
				
				@Override
				public void onConfirm(Dialog dialog) {
					
				}
			}.showShareDialog();
			
			break;
		case R.id.view_yinbiao_detail_yin_jiqiao_tipbtn02:
			
			new CommonDialogHelper(context) {
				
				@Override
				public void onConfirm(Dialog dialog) {
					
				}
			}.showSimpleTipDialog(tipSubText02, "确定");
			
			break;

		default:
			break;
		}
		
		
	}
	/**
	 * stop and play act on the shared player, with whichever source was set last.
	 */
	public void stop(){
		player.stop();
	}
	public void play(){
		player.play();
	}
	/**
	 * The flag is set before freeing, so a load that finishes later will not create a new player.
	 */
	public void release(){
		released = true;
		if(player!=null){
			player.reset();
			player.release();
		}
	}

}
