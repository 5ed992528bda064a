package com.talmetor.english.more.listen.util;

import com.talmetor.english.more.listen.model.LrcRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses LRC text: each "[mm:ss.xx]" tag at the start of a line gives a row with the text after
 * the tags (a line with several tags gives one row each). Rows come sorted by time, in ms. Other
 * tags ([ti:...]) and untagged lines are skipped, so text with no time tags gives an empty list.
 */
public class LrcParser {
    private static final Pattern TAG = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    public List<LrcRow> parse(String text) {
        List<LrcRow> rows = new ArrayList<>();
        if (text == null) {
            return rows;
        }
        for (String line : text.split("\\r?\\n")) {
            Matcher m = TAG.matcher(line);
            List<String[]> tags = new ArrayList<>();
            int end = 0;
            while (m.find() && m.start() == end) {
                tags.add(new String[]{m.group(1), m.group(2), m.group(3)});
                end = m.end();
            }
            String content = line.substring(end).trim();
            for (String[] tag : tags) {
                int min = Integer.parseInt(tag[0]);
                int sec = Integer.parseInt(tag[1]);
                String frac = tag[2] == null ? "0" : tag[2];
                // "5" is 500 ms, "50" is 500 ms, "500" is 500 ms
                int ms = Integer.parseInt((frac + "00").substring(0, 3));
                long time = min * 60000L + sec * 1000L + ms;
                String timeStr = String.format("%02d:%02d.%02d", min, sec, ms / 10);
                rows.add(new LrcRow(timeStr, time, content));
            }
        }
        Collections.sort(rows, new Comparator<LrcRow>() {
            @Override
            public int compare(LrcRow a, LrcRow b) {
                return Long.compare(a.getTime(), b.getTime());
            }
        });
        return rows;
    }
}
