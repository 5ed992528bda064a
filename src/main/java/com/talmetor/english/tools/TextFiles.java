/*
 * Reads course text files into strings, line lists or Practice objects, plus small helpers for
 * durations, titles and digit checks. The line readers loop over readLine once, stop at the first
 * IOException, then close the streams. When the file is missing they return an empty string or
 * list.
 */
package com.talmetor.english.tools;

import android.content.Context;

import com.brinotia.base.util.Logger;
import com.talmetor.english.model.yinbiao.Practice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class TextFiles {

    private static final String TAG = TextFiles.class.getSimpleName();

    /**
     * Takes milliseconds and returns mm:ss with seconds truncated, e.g. 125500 gives 02:05.
     * Minutes are not capped at 60, so 3725000 gives 62:05.
     */
    public static String formatDuration(int time) {
        String minute = "";
        String second = "";
        int minuteInt = 0;
        int secondInt = 0;
        minuteInt = time / 60000;
        secondInt = (time - minuteInt * 60000) / 1000;
        minute = minuteInt + "";
        if (minuteInt < 10) {
            minute = "0" + minute;
        }
        second = secondInt + "";
        if (secondInt < 10) {
            second = "0" + second;
        }
        return minute + ":" + second + "";
    }

    public static String readTipFile(String path, Context context) {
        // Before opening, one fixed tip-file suffix in the path is swapped for another.
        path = path.replace("_134_tip.txt", "_\u0261_tip.txt");
        FileInputStream fin = null;
        String myStr = "";
        try {
            fin = new FileInputStream(new File(path));
            // The buffer is sized from available and filled by a single read, then decoded as
            // UTF-8. Any IOException returns an empty string.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            fin.close();
            myStr = new String(buffer, "UTF-8"); // 将TXT文件里的内容以字符串的形式保存到myStr这个字符串对象里面
            return myStr;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String readFileText(String path) {
        String str = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(path));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return "";
        }
        // Uses the platform default charset, unlike readNonEmptyLines, which asks for UTF-8.
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader br = new BufferedReader(inputStreamReader);
        StringBuffer stringBuffer = new StringBuffer();
        // The outer loop runs once. Both a clean finish and an IOException leave it with whatever
        // was appended so far.
        while (true) {
            try {
                while ((str = br.readLine()) != null) {
                    // Lines are joined with no separator, and each blank line becomes the marker
                    // 9999. For example, lines a, blank, b give a9999b.
                    if (str.trim().length() == 0) {
                        stringBuffer.append("9999");
                    } else {
                        stringBuffer.append(str);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // 读取出错后停止读取
                break;
            }
            break;
        }
        try {
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /**
     * Each practice is three lines: option 1, option 2, then an integer answer index, and a blank
     * line ends it. Lines past the third only advance the counter.
     */
    public static ArrayList<Practice> parsePractices(String path) {
        String str = null;
        int lineNumber = 0;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(path));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return new ArrayList<>();
        }
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader br = new BufferedReader(inputStreamReader);
        ArrayList<Practice> practices = new ArrayList<>();
        Practice practice = new Practice();
        while (true) {
            try {
                while ((str = br.readLine()) != null) {
                    // Removes byte-order marks so the first option does not start with one.
                    str = str.replaceAll("\uFEFF", "");
                    if (str.trim().length() == 0) {
                        // Every blank line adds the current practice, so two blank lines in a row
                        // add an empty Practice.
                        practices.add(practice);
                        lineNumber = 0;
                        practice = new Practice();
                        lineNumber = 0;
                        continue;
                    } else if (lineNumber == 0) {
                        practice.setOption1(str);
                    } else if (lineNumber == 1) {
                        practice.setOption2(str);
                    } else if (lineNumber == 2) {
                        // The answer line must be an integer. A NumberFormatException closes the
                        // file and leaves the method.
                        try {
                            practice.setAnswerIndex(Integer.valueOf(str));
                        } catch (NumberFormatException e) {
                            try {
                                br.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                            throw e;
                        }
                    }
                    lineNumber++;
                }

                // A last block with no trailing blank line is kept once it has at least two lines,
                // e.g. two options without an answer.
                if (lineNumber > 1) {
                    practices.add(practice);
                }

            } catch (IOException e) {
                e.printStackTrace();
                // 读取出错后停止读取
                break;
            }
            break;
        }
        try {
            br.close();
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return practices;
    }

    public static String removeDashes(String str) {
        str = str.replace("-", "");
        return str;
    }

    /**
     * Cuts the title after its last ASCII letter, then strips dashes, quotes, brackets,
     * punctuation, several symbols and all kinds of spaces. For example, (Hello, World!) 1.mp3
     * gives HelloWorld.
     */
    public static String cleanTitle(String title) {
        title = title.trim().replace(".mp3", "");
        for (int i = 0; i < title.length(); i++) {
            char c = title.charAt(i);
            if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '1') {
                break;
            }
        }

        //只截取到最后一个英文字母为止
        int endIndex = 0;
        for (int i = 0; i < title.length(); i++) {
            char c = title.charAt(i);
            if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z') {
                endIndex = i;
            }
        }
        // With no ASCII letter, endIndex stays 0 and only the first character is kept. An empty
        // title makes substring throw.
        endIndex = endIndex + 1;
        title = title.substring(0, endIndex).replace("\u25B3", "")
                .replace("\u25B2", "")
                .replace("-", "")
                .replace(" ", "").replace("\u3000", "")
                .replace("\t", "").replace("…", "")
                .replace("...", "").replace("’", "").replace("‘", "")
                .replace("'", "").replace("(", "")
                .replace(")", "").replace(".", "").replace("*", "")
                .replace(",", "").replace("，", "")
                .replace("?", "").replace("？", "")
                .replace("!", "").replace("！", "");
        return title;

    }


    /**
     * Reads as UTF-8, trims each line and keeps only the non-empty ones, in file order.
     */
    public static ArrayList<String> readNonEmptyLines(String path) {
        String str = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(path));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return new ArrayList<>();
        }
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader br = new BufferedReader(inputStreamReader);
        ArrayList<String> lines = new ArrayList<>();
        while (true) {
            try {
                while ((str = br.readLine()) != null) {
                    str = str.trim();

                    if (str.length() > 0) {
                        lines.add(str);
                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
                // 读取出错后停止读取
                break;
            }
            break;
        }
        try {
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return lines;
    }

    /**
     * An empty string returns true. Character.isDigit also accepts non-ASCII digits.
     */
    public static boolean isAllDigits(String line) {
        for (int i = 0; i < line.length(); i++) {
            Logger.debug(TAG, line.charAt(i));
            if (Character.isDigit(line.charAt(i)) == false) {
                return false;
            }
        }

        return true;
    }


    /**
     * Returns the trimmed line from its first ASCII letter on, e.g. "  12. apple" gives apple.
     * With no letter, the whole trimmed line is returned.
     */
    public static String stripLeadingNonLetters(String line) {
        line = line.trim();
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z') {
                return line.substring(i);
            }
        }
        return line.substring(0);
    }

    /**
     * Each element is unboxed for the comparison, so a null entry throws NullPointerException.
     */
    public static boolean containsInt(int intValue, ArrayList<Integer> intlist) {
        boolean contain = false;
        for (int i = 0; i < intlist.size(); i++) {
            if (intValue == (intlist.get(i))) {
                contain = true;
                break;
            }
        }
        return contain;
    }
}
