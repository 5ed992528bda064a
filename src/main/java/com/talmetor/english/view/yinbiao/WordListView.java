/*
 * Builds the example-word list for one phonetic symbol. The constructor reads a _word.txt file for
 * each group name under basePath/categoryCode, appends its lines to words, records each line's
 * group in the parallel wordGroups list and stores where each group begins in groupStarts.
 * WordListAdapter renders each line by splitting it into word, phonetic text and optional tip. It
 * colours the letter group in the word and the symbol in the phonetic text, and prints a heading
 * on each group's first row. All row buttons share one AudioPlayer and use audio and recording
 * files named after the word inside its group's folder.
 */
package com.talmetor.english.view.yinbiao;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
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
import com.talmetor.english.activity.yinbiao.YinBiaoDetailActivity;
import com.talmetor.english.media.AudioPlayer;
import com.talmetor.english.tools.TextFiles;
import com.talmetor.english.view.dialog.RecordingDialog;

import java.io.File;
import java.util.ArrayList;

public class WordListView {
    private Context context;
    private Typeface typeface;
    private int textSize;
    private View rootView;
    private TextView header;
    /**
     * Index of the first "bianti" row that getView has bound, -1 until then; this class never
     * resets it once set. Rows after it colour biantiText in their phonetic text instead of
     * symbol.
     */
    private int firstBiantiPosition = -1;
    private String[] groupNames;
    private String categoryCode;
    private String symbol;
    private ListView listView;
    private WordListAdapter adapter;
    /**
     * Word text of that first bianti row, used as the substring to colour in the phonetic text of
     * later rows.
     */
    private String biantiText = "";
    private int highlightColor;
    /**
     * words and wordGroups are parallel: index i holds a line and the name of the group it came
     * from.
     */
    private ArrayList<String> words;
    private ArrayList<String> wordGroups;
    private AudioPlayer player;
    /**
     * Maps four category codes to the heading shown above the bianti group; any other code, null
     * included, yields an empty heading.
     */
    public String getBiantiTip(String code) {
        if ("103".equals(code)) {
            return context.getResources().getString(R.string.bianti_tip_103);
        } else if ("104".equals(code)) {
            return context.getResources().getString(R.string.bianti_tip_104);
        } else if ("109".equals(code)) {
            return context.getResources().getString(R.string.bianti_tip_109);
        } else if ("118".equals(code)) {
            return context.getResources().getString(R.string.bianti_tip_118);
        } else {
            return "";
        }
    }

    /**
     * Passed to AudioPlayer as its callback handler; it ignores every message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        };
    };

    // Group start positions.
    private ArrayList<Integer> groupStarts;

    /**
     * groupNames fixes both the folders that are read and the order of the rows; symbol is
     * coloured in the header and in the phonetic text.
     */
    public WordListView(Context context, Typeface typeface, int textSize, String symbol, String categoryCode, String[] groupNames) {
        this.context = context;
        this.typeface = typeface;
        this.textSize = textSize;
        this.groupNames = groupNames;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_yinbiao_detail_word, null);
        header = (TextView) rootView.findViewById(R.id.view_yinbiao_detail_word_header);
        highlightColor = context.getResources().getColor(R.color.word_red_color);
        words = new ArrayList<>();
        wordGroups = new ArrayList<>();
        groupStarts = new ArrayList<>();
        this.categoryCode = categoryCode;
        this.symbol = symbol;

        SpannableStringBuilder builder = new SpannableStringBuilder("[" + this.symbol + "]对应的发音字母组合");
        // The span covers the symbol plus its two brackets: for symbol "iː" (length 2) it runs
        // from 0 to 4 and colours "[iː]".
        builder.setSpan(new ForegroundColorSpan(highlightColor), 0, symbol.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        header.setText(builder);

        // A start is added after every group but the last, so there is one entry per group name.
        // With groups a (3 lines), b (5) and c (2), groupStarts becomes [0, 3, 8]. An empty group
        // shares its start with the next group.
        groupStarts.add(0);
        for (int i = 0; i < groupNames.length; i++) {
            // Each group's file is read from basePath/categoryCode/groupName/_word.txt.
            ArrayList<String> groupWords = TextFiles.readNonEmptyLines(YinBiaoDetailActivity.basePath + "/" + categoryCode + "/" + groupNames[i] + "/" + "_word.txt");
            words.addAll(groupWords);
            for (int j = 0; j < groupWords.size(); j++) {
                wordGroups.add(groupNames[i]);
            }
            if (i != groupNames.length - 1) {
                groupStarts.add(wordGroups.size());
            }
        }

        adapter = new WordListAdapter();
        listView = (ListView) rootView.findViewById(R.id.view_yinbiao_detail_word_list);
        listView.setAdapter(adapter);

        // A single player serves every row; each button sets its own path before start().
        player = new AudioPlayer(context, handler);
    }

    /**
     * Returns a name only when position is exactly some group's first row, otherwise null, so each
     * heading appears once. The loop scans every start, so when two starts are equal (an empty
     * group), the later group's name wins.
     */
    private String getGroupAt(int position) {
        int index = -1;
        for (int i = 0; i < groupStarts.size(); i++) {
            int groupStart = groupStarts.get(i);
            if (position == groupStart) {
                index = i;
            }
        }
        if (index != -1) {
            return groupNames[index];
        } else {
            return null;
        }
    }

    class WordListAdapter extends BaseAdapter {
        /**
         * Scratch value reused on each getView call: it holds the row's group name, and then that
         * name after TextFiles.removeDashes, which is the substring to colour in the word.
         */
        private String letterGroup = "";

        @Override
        public int getCount() {
            return words == null ? 0 : words.size();
        }

        @Override
        public Object getItem(int position) {
            return words == null ? null : words.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            WordItemHolder holder = null;
            // Recycled rows keep their holder in the view tag, so the finds run only once per
            // inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_yinbiao_detail_word, parent, false);
                holder = new WordItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (WordItemHolder) convertView.getTag();
            }
            // Every bind resets fonts, sizes and visibility because a recycled row may carry
            // another row's state; headings are drawn at textSize + 2 and phonetic text at
            // textSize - 3.
            holder.zuName.setTypeface(typeface);
            holder.zuName.setTextSize(textSize + 2);
            holder.englishText.setTypeface(typeface);
            holder.englishText.setTextSize(textSize);
            holder.chineseText.setTypeface(typeface);
            holder.chineseText.setTextSize(textSize - 3);
            holder.zuName.setVisibility(View.GONE);
            holder.zuSpace.setVisibility(View.GONE);

            // Removes U+FEFF byte-order marks, which a text file can carry at the start of its
            // first line.
            String fullContent = words.get(position).replaceAll("\uFEFF", "");
            holder.zuName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            String groupName = getGroupAt(position);

            if (groupName != null) {
                holder.zuName.setVisibility(View.VISIBLE);
                holder.zuSpace.setVisibility(View.VISIBLE);
                if (groupName.equals("bianti")) {
                    holder.zuName.setGravity(Gravity.LEFT);
                    holder.zuName.setText(getBiantiTip(categoryCode));
                } else {
                    holder.zuName.setText(groupName);
                }
            }

            letterGroup = wordGroups.get(position);
            // The very first row gets its heading but no spacer above it.
            if (position == 0) {
                holder.zuSpace.setVisibility(View.GONE);
            }
            String englishWord = null;
            String phoneticText = null;
            // Splits at the first slash and keeps the slash in the phonetic part: "cake/keɪk/"
            // becomes "cake" and "/keɪk/". A line with no slash gets empty phonetic text.
            int slashIndex = fullContent.indexOf("/");
            if (slashIndex != -1) {
                phoneticText = fullContent.substring(slashIndex);
                englishWord = fullContent.substring(0, slashIndex);
            } else {
                phoneticText = "";
                englishWord = fullContent;
            }
            holder.tipText.setVisibility(View.GONE);
            // Only the list's last row gets a category note, and only for categories 22, 06 and
            // 122; an inline tip found below replaces it.
            if(position == words.size() - 1){
            	if(categoryCode.equals("22")){
            		holder.tipText.setVisibility(View.VISIBLE);
            		holder.tipText.setText(context.getResources().getString(R.string.t_ed_note));
            	}else if(categoryCode.equals("06")){
            		holder.tipText.setVisibility(View.VISIBLE);
            		holder.tipText.setText(context.getResources().getString(R.string.I_ed_note));
            	}else if(categoryCode.equals("122")){
            		holder.tipText.setVisibility(View.VISIBLE);
            		holder.tipText.setText(context.getResources().getString(R.string.t_ed_note_mei));
            	}
            }
            
            // Text after the first underscore becomes the row's tip: "/keɪk/_note" shows "/keɪk/"
            // with the tip "note".
            int underlineIndex = phoneticText.indexOf("_");
            if (underlineIndex != -1) {
                String tipText = phoneticText.substring(underlineIndex + 1);
                phoneticText = phoneticText.substring(0, underlineIndex);
                holder.tipText.setVisibility(View.VISIBLE);
                holder.tipText.setText(tipText);
            }

            holder.englishText.setVisibility(View.VISIBLE);
            holder.chineseText.setVisibility(View.VISIBLE);
            letterGroup = TextFiles.removeDashes(letterGroup);
            int letterGroupIndex = englishWord.indexOf(letterGroup);

            if (letterGroupIndex != -1) {
                // 找到按下划线
                String shownWord = englishWord;
                // The literal "1111" is removed from the shown word, and the index moves back by
                // those four characters so the colour lines up when the marker comes before the
                // group.
                if(categoryCode.equals("147")){// 补丁
                	shownWord = englishWord.replace("1111", "");
                	letterGroupIndex = letterGroupIndex - 4;
                }
                // If the group occurs again after its first match, the second match is coloured,
                // except in words containing "letter" or "yesterday". For example, group "e" in
                // "even" matches at 0 and 2, so index 2 is coloured.
                int secondLetterGroupIndex = shownWord.indexOf(letterGroup, letterGroupIndex + 1);
                SpannableStringBuilder builder = new SpannableStringBuilder(shownWord);
                
                if ((secondLetterGroupIndex != -1) && (secondLetterGroupIndex > letterGroupIndex) && !shownWord.contains("letter") && !shownWord.contains("yesterday")) {
                    builder.setSpan(new ForegroundColorSpan(highlightColor), secondLetterGroupIndex,
                            secondLetterGroupIndex + letterGroup.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.setSpan(new ForegroundColorSpan(highlightColor), letterGroupIndex,
                            letterGroupIndex + letterGroup.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.englishText.setText(builder);

            } else {
                holder.englishText.setText(englishWord);
            }

            // 变体特殊规则
            String soundName = "";
            // Every bianti row uses the sound name "bianti", and other rows use
            // TextFiles.cleanTitle of the word. The first bianti row that gets bound fixes
            // firstBiantiPosition and biantiText.
            if ("bianti".equals(wordGroups.get(position))) {
                if (firstBiantiPosition == -1) {
                    firstBiantiPosition = position;
                    biantiText = englishWord.replace("", "").trim();
                    soundName = "bianti";
                } else {
                    soundName = "bianti";
                }
            } else {
                soundName = TextFiles.cleanTitle(englishWord);
            }
            // Rows after the first bound bianti row colour biantiText. Earlier rows, and every row
            // while no bianti row has been bound, colour symbol.
            if (firstBiantiPosition != -1 && position > firstBiantiPosition) {
                int symbolIndex = phoneticText.indexOf(biantiText);
                if (symbolIndex != -1) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(phoneticText);
                    builder.setSpan(new ForegroundColorSpan(highlightColor), symbolIndex,
                            symbolIndex + biantiText.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.chineseText.setText(builder);
                } else {
                    holder.chineseText.setText(phoneticText);
                }
            } else {// 直接找音标符号
                int symbolIndex = phoneticText.indexOf(symbol);
                if (symbolIndex == -1) {
                    // 没有找到
                    holder.chineseText.setText(phoneticText);
                } else {
                    SpannableStringBuilder builder;
                    int secondSymbolIndex;
                    // 特殊化处理
                    if (phoneticText.contains("taɪpt")) {
                        secondSymbolIndex = phoneticText.indexOf(symbol, symbolIndex + 1);
                        if (secondSymbolIndex > symbolIndex) {
                            builder = new SpannableStringBuilder(phoneticText);
                            builder.setSpan(new ForegroundColorSpan(highlightColor), secondSymbolIndex,
                                    secondSymbolIndex + symbol.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.chineseText.setText(builder);
                        } else {
                            holder.chineseText.setText(phoneticText);
                        }
                    } else {
                        // Common deal.
                        builder = new SpannableStringBuilder(phoneticText);
                        builder.setSpan(new ForegroundColorSpan(highlightColor), symbolIndex,
                                symbolIndex + symbol.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.chineseText.setText(builder);
                    }
                }
            }  
            // Colours the first "hw" in the phonetic text; when found, it replaces any colouring
            // set above.
            if(categoryCode.equals("147")){// 147 hw染色
            	int symbolIndex = phoneticText.indexOf("hw");
                if (symbolIndex != -1) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(phoneticText);
                    builder.setSpan(new ForegroundColorSpan(highlightColor), symbolIndex,
                            symbolIndex + 2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.chineseText.setText(builder);
                }
            }

            // 按钮响应
            final String recordPath = YinBiaoDetailActivity.basePath + "/" + categoryCode + "/" + wordGroups.get(position) + "/" + soundName + "_record.amr";
            // The recording lives at basePath/categoryCode/group/soundName_record.amr, so every
            // bianti row shares a single recording file. The icon and listener are set again on
            // each bind because rows are recycled.
            if (new File(recordPath).exists()) {
                holder.playRecordButton.setImageResource(R.drawable.btn_play_record_kong_listitem_selector);
                holder.playRecordButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        player.setPath(recordPath);
                        player.start();
                    }
                });
            } else {
                holder.playRecordButton.setImageResource(R.drawable.ic_play_record_kong_listitem_grey);
                holder.playRecordButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show(context, "请先录音");
                    }
                });
            }

            // Captured as final for the click listener below.
            final String word = englishWord;
            holder.playButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 按规则找的录音
                    String soundName = "";
                    // Recomputes the same base-name rule at click time, because the soundName
                    // local above is not final.
                    if ("bianti".equals(wordGroups.get(position))) {
                        soundName = "bianti";
                    } else {
                        soundName = TextFiles.cleanTitle(word);
                    }
                    String audioPath = YinBiaoDetailActivity.basePath + "/" + categoryCode + "/" + wordGroups.get(position) + "/" + soundName + ".mp3";
                    // The file is checked on every tap; the folder and name rules match the
                    // recording path.
                    if (new File(audioPath).exists()) {
                        player.setPath(audioPath);
                        player.start();
                    } else {
                        ToastUtil.show(context, "发音文件未找到");
                    }
                }
            });

            holder.recordButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    new RecordingDialog(context, recordPath) {
                        @Override
                        public void onRecordingFinished(Dialog dialog) {
                            // Rebinding every row lets this row find its new recording file and
                            // switch its play-recording button to active.
                            adapter.notifyDataSetChanged();
                        }
                    }.start();
                }

            });

            return convertView;
        }

        class WordItemHolder {
            @ViewId(value = R.id.item_yinbiao_detail_word_zu_name)
            TextView zuName;
            @ViewId(value = R.id.item_yinbiao_detail_word_tv_english)
            TextView englishText;
            @ViewId(value = R.id.item_yinbiao_detail_word_tv_chinese)
            TextView chineseText;
            @ViewId(value = R.id.item_yinbiao_detail_word_tv_tip)
            TextView tipText;
            @ViewId(value = R.id.item_yinbiao_detail_word_zu_space)
            ImageView zuSpace;
            
            @ViewId(value = R.id.view_yinbiao_detail_yin_play)
            ImageView playButton;
            @ViewId(value = R.id.view_yinbiao_detail_yin_record)
            ImageView recordButton;
            @ViewId(value = R.id.view_yinbiao_detail_yin_play_record)
            ImageView playRecordButton;

            WordItemHolder(View view) {
                ViewInjector.bindView(this, view);
            }
        }
    }

    public View getRootView() {
        return rootView;
    }
}
