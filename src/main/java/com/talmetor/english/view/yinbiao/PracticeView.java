/*
 * Builds a scrollable quiz for one pair of phonetic sounds, with one row per question from that
 * pair's practice file. The constructor inflates the layout and starts loadPractices, which parses
 * the file on a background thread and hands the list to the handler. The handler then runs
 * showPractices on the thread that created it, which adds the rows to the container. Picking an
 * option calls markAnswer, which finds the row by its child position, so the rows must stay in
 * list order. The play button on a row plays that row's numbered mp3 through the shared
 * AudioPlayer.
 */
package com.talmetor.english.view.yinbiao;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinotia.base.util.ToastUtil;
import com.geek.thread.BackgroundExecutor;
import com.talmetor.english.R;
import com.talmetor.english.activity.yinbiao.YinBiaoDuiBiDetailActivity;
import com.talmetor.english.media.AudioPlayer;
import com.talmetor.english.model.yinbiao.Practice;
import com.talmetor.english.tools.TextFiles;

import java.io.File;
import java.util.ArrayList;

public class PracticeView 
{
	private Context context;
	private View rootView; // 这个视图的根view
	private LinearLayout container;
	private Typeface typeface;
	private int textSize;
	private AudioPlayer player;
	
	private int redColor;
	
	private ArrayList<Practice> practices;
	private String folderName;
	private String firstId;
	private String secondId;
	private String leftPhonetic;
	private String rightPhonetic;
	
	private int textColor;
	int lineDrawable = 0;
	
	/**
	 * Receives results from loadPractices and the AudioPlayer on the thread that built this view,
	 * so the UI work in showPractices never runs on the background thread. What 0 with a list
	 * stores it and builds the rows. What 1, sent when parsing fails, and any other message are
	 * ignored, so the quiz simply stays empty.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        PracticeView.this.practices = (ArrayList<Practice>)msg.obj;
                        PracticeView.this.showPractices();
                        return;
                    }
                    break;
                case 1:
                	break;
            }
		}
	};
	
	/**
	 * The container must be looked up before loadPractices runs, because the handler later adds
	 * rows to it. Rows appear only after the background parse finishes, not when the constructor
	 * returns.
	 */
	public PracticeView(Context context, Typeface typeface, int textSize, String leftPhonetic, String firstId, String rightPhonetic, String secondId)
	{
		this.context = context;
		this.typeface = typeface;
		this.textSize = textSize;
		rootView = LayoutInflater.from(context).inflate(R.layout.view_duibi_practice, null);
		redColor = this.context.getResources().getColor(R.color.word_red_color); 
		this.firstId = firstId;
		this.leftPhonetic = leftPhonetic;
		this.secondId = secondId;
		this.rightPhonetic = rightPhonetic;
		// The pair's files live in a folder named from both ids, e.g. ids "a" and "b" give folder
		// "a_b".
		this.folderName = (firstId + "_" + secondId);
		player = new AudioPlayer(this.context, handler);
		this.container = ((LinearLayout) rootView.findViewById(R.id.activity_practice_content_layout));
		applyColors();
		loadPractices();
	}
	
	public View getRootView()
	{
		return this.rootView;
	}
	
	public void loadPractices()
	{
		// Parsing runs off the calling thread, and the result goes back through the handler
		// because views may only be changed on the thread that owns them.
		BackgroundExecutor.execute(new Runnable()
		{
			public void run()
			{
				try
				{
					ArrayList practiceList = new ArrayList();
					// Reads basePath/<folderName>/ceshi/_word.txt, e.g.
					// basePath/a_b/ceshi/_word.txt.
					practiceList.addAll(TextFiles.parsePractices(YinBiaoDuiBiDetailActivity.basePath + "/" + PracticeView.this.folderName + "/ceshi/_word.txt"));
					PracticeView.this.handler.obtainMessage(0, practiceList).sendToTarget();
				}
				catch (Exception e)
				{
					PracticeView.this.handler.sendEmptyMessage(1);
				}
			}
    	});
	}
	
	private void applyColors()
	{
            lineDrawable = R.drawable.line_dark;
            textColor = this.context.getResources().getColor(R.color.dark_normal_text_color);
        
            lineDrawable = R.drawable.bg_line;
            textColor = this.context.getResources().getColor(R.color.common_txt_color);
	}
	
	public void showPractices()
	{
		// The loop index is passed along as the row's identity, and it equals the row's child
		// position in the container because rows are appended in this same order.
		for (int i = 0; i < this.practices.size(); i++)
		{
			addPracticeItem(this.practices.get(i), i);
		}
	}
	
	/**
	 * Text colour and divider come from the fields set by applyColors, so applyColors must run
	 * before any row is built. Each listener captures practice and index, so answers and audio
	 * refer to this row.
	 */
	public void addPracticeItem(final Practice practice, final int index)
	{
		View itemView = LayoutInflater.from(context).inflate(R.layout.item_duibi_practice, null);
		TextView questionView = (TextView) itemView.findViewById(R.id.item_practice_question);
		RadioButton rb1 = (RadioButton) itemView.findViewById(R.id.item_practice_rb01);
		RadioButton rb2 = (RadioButton) itemView.findViewById(R.id.item_practice_rb02);
		ImageView lineView = (ImageView) itemView.findViewById(R.id.item_practice_line);
		ImageView playView = (ImageView) itemView.findViewById(R.id.item_practice_play);
		questionView.setTextColor(this.textColor);
		rb1.setTextColor(this.textColor);
		rb2.setTextColor(this.textColor);
		lineView.setBackgroundResource(this.lineDrawable);
		questionView.setText(practice.getQuestion());
		rb1.setText(practice.getOption1());
		rb2.setText(practice.getOption2());
		
		rb1.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Only the newly checked button triggers marking; the one being unchecked reports
				// false and is ignored.
				if (isChecked)
					PracticeView.this.markAnswer(practice, index, 0);
			}
		});
		
		rb2.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					PracticeView.this.markAnswer(practice, index, 1);
			}
		});
		
		playView.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
			   // The file is picked by row index, e.g. the third row (index 2) plays
			   // basePath/a_b/ceshi/listen2.mp3.
			   String audioStr = YinBiaoDuiBiDetailActivity.basePath + "/" + PracticeView.this.folderName + "/ceshi/listen" + index + ".mp3";
			   File audioFile = new File(audioStr); // 判断是否已经存在
			   if (audioFile.exists())
			   {
			      PracticeView.this.player.setPath(audioStr);
			      PracticeView.this.player.play();
			   }
			   else
			   {
			       ToastUtil.showToast(PracticeView.this.context, "发音文件未找到");
			   }
			}
		});
		
		this.container.addView(itemView);
	}
	
	/**
	 * Shows a right or wrong icon on the row at index. Picking the other option replaces the
	 * icon.
	 */
	public void markAnswer(Practice practice, int index, int choice)
	{
		// Looks up the row by index, so this only works while the container holds nothing but the
		// question rows in list order.
		ImageView resultImage = (ImageView) this.container.getChildAt(index).findViewById(R.id.item_practice_answer_result_imageview);
		resultImage.setVisibility(View.VISIBLE);
		// Option 1 counts as 0 and option 2 as 1, so getAnswerIndex is compared on that same
		// zero-based scale.
		if (choice == practice.getAnswerIndex())
		{
			resultImage.setImageResource(R.drawable.ic_answer_right);
			return;
		}
		resultImage.setImageResource(R.drawable.ic_answer_wrong);
	}
	
	public String getOptionLetter(int index)
	{
		// Maps 0 to 3 to A to D; any other index throws ArrayIndexOutOfBoundsException.
		String[] letters = { "A", "B", "C", "D" };
		return letters[index];
	}
	
	/**
	 * For choice 0 or 1, recolours that option's button green with a check mark or red with a
	 * cross, keeping the option text from getOptionText.
	 */
	public void showOptionResult(View itemView, Practice practice, int choice, boolean isRight)
	{
		RadioButton rb = null;
		
		switch (choice)
        {
          default:
        	break;
          case 0:
        	  rb = (RadioButton)itemView.findViewById(R.id.item_practice_rb01);
        	  break;
          case 1:
        	  rb = (RadioButton)itemView.findViewById(R.id.item_practice_rb02);
        	  break;
        }
		String text = getOptionText(practice, choice);
		
		if(isRight){ // 如果选择是对的
			rb.setTextColor(context.getResources().getColor(R.color.textgreen));
			rb.setText(text + "   √");		
		}else{ // 如果选择是错的
			rb.setTextColor(context.getResources().getColor(R.color.red));
			rb.setText(text + "   ×");
		}
	}
	
	/**
	 * Returns the option text for choice 0 to 3, or null for any other value.
	 */
	public String getOptionText(Practice practice, int choice)
	{
		String text = null;
		
	    switch (choice){
	      default:
	    	  break;
	      case 0:
	    	  text = practice.getOption1();
	    	  break;
	      case 1:
	    	  text = practice.getOption2();
	    	  break;
	      case 2:
	    	  text = practice.getOption3();
	    	  break;
	      case 3:
	    	  text = practice.getOption4();
	    	  break;
	    }
	    return text;
	}
}
