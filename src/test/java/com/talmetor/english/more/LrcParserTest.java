/*
 * Checks that LrcParser.parse turns LRC text into rows with times in milliseconds, sorted by time,
 * and that lines without a time tag give no rows.
 */
package com.talmetor.english.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talmetor.english.more.listen.model.LrcRow;
import com.talmetor.english.more.listen.util.LrcParser;

import org.junit.Test;

import java.util.List;

public class LrcParserTest {

    @Test
    public void timesBecomeMillisecondsAndRowsComeInTimeOrder() {
        // Tracing the input: "[ti:Song]" and "no tag" give nothing. "[00:01.5][00:03.250]twice"
        // gives two rows, at 1500 and 3250 ms, so the fraction is read as decimal seconds.
        // "[01:02.50]" is 62 s + 500 ms = 62500. A bare "[00:00.00]" gives time 0 with empty
        // content, and "\r\n" endings parse too.
        List<LrcRow> rows = new LrcParser().parse("[ti:Song]\n[01:02.50]late line\r\n[00:01.5][00:03.250]twice\nno tag\n[00:00.00]");
        assertEquals(4, rows.size());
        assertEquals(0, rows.get(0).getTime());
        assertEquals("", rows.get(0).getContent());
        assertEquals(1500, rows.get(1).getTime());
        assertEquals("twice", rows.get(1).getContent());
        assertEquals(3250, rows.get(2).getTime());
        assertEquals("twice", rows.get(2).getContent());
        assertEquals(62500, rows.get(3).getTime());
        assertEquals("late line", rows.get(3).getContent());
    }

    @Test
    public void textWithoutTimeTagsGivesNoRows() {
        assertTrue(new LrcParser().parse("一闪一闪亮晶晶\n满天都是小星星\n").isEmpty());
        // Tags such as ar and ti are not times, so text made only of them is empty too.
        assertTrue(new LrcParser().parse("[ar:Someone]\n[ti:Title]").isEmpty());
    }
}
