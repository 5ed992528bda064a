/*
 * Reads the painting catalog bundled in assets under paint/. That is a categories file listing
 * each category, plus a paintings file per category whose entries each carry four text captions.
 * The parser turns them into PaintingCategory, Painting and Picture objects and builds every icon
 * and sound path from the category and painting code names instead of reading them from the XML.
 * Parse and I/O errors are caught and printed, so callers get back a list that may be empty or
 * hold only the entries read before the error.
 */
package com.talmetor.english.more.fourpaint.util;

import android.content.Context;

import com.talmetor.english.more.fourpaint.model.Painting;
import com.talmetor.english.more.fourpaint.model.PaintingCategory;
import com.talmetor.english.more.fourpaint.model.Picture;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PaintingXmlParser {
    public static final String PAINT_DIR = "paint/";
    public static final String CATEGORIES_PATH = PAINT_DIR + "categories.xml";

    /**
     * A null xmlPath falls back to paint/categories.xml.
     */
    public static List<PaintingCategory> loadCategories(Context context, String xmlPath) {
        if (xmlPath == null) {
            xmlPath = CATEGORIES_PATH;
        }
        List<PaintingCategory> list = new ArrayList<>();
        InputStream is = null;
        try {
            is = context.getAssets().open(xmlPath);
            if (is != null) {
                list = parseCategories(is);
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Walks all events and builds a category from every category start tag at any depth; other
     * tags are ignored.
     */
    private static List<PaintingCategory> parseCategories(InputStream inputStream) {
        List<PaintingCategory> categoryList = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = factory.newPullParser();

            xmlPullParser.setInput(inputStream, null);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xmlPullParser.getName().equals("category")) {
                        categoryList.add(parseCategory(xmlPullParser));
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return categoryList;
    }

    private static PaintingCategory parseCategory(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // Attributes missing from the tag come through as null.
        String name = xmlPullParser.getAttributeValue(null, "name");
        String codeName = xmlPullParser.getAttributeValue(null, "codeName");
        String backgroundColor = xmlPullParser.getAttributeValue(null, "backgroundColor");
        return new PaintingCategory(name, codeName, backgroundColor);
    }

    public static List<Painting> loadPaintings(Context context, PaintingCategory category) {
        List<Painting> list = new ArrayList<>();
        InputStream is;
        try {
            // With category code name "animals" this opens paint/animals/paintings.xml; category
            // must be non-null, since getCodeName is called on it directly.
            String filePath = PAINT_DIR + String.format("%s/%s", category.getCodeName(), "paintings.xml");
            is = context.getAssets().open(filePath);
            if (is != null) {
                list = parsePaintings(is, category.getCodeName());
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * categoryCodeName is passed down only to build asset paths.
     */
    private static List<Painting> parsePaintings(InputStream is, String categoryCodeName) {
        List<Painting> paintingList = new ArrayList<>();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = factory.newPullParser();

            xmlPullParser.setInput(is, null);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xmlPullParser.getName().equals("painting")) {
                        Painting painting = parsePainting(xmlPullParser, categoryCodeName);
                        // Each painting consumes exactly four text elements after its start tag,
                        // numbered 1 to 4. The XML must give every painting at least four before
                        // the next painting, because the search in parsePicture keeps running past
                        // the painting's end tag. Since parsePicture advances the shared parser,
                        // the outer loop resumes after the fourth text.
                        for (int index = 1; index <= 4; index++) {
                            painting.add(parsePicture(xmlPullParser, categoryCodeName, painting.getCodeName(), index));
                        }
                        paintingList.add(painting);
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return paintingList;
    }

    private static Painting parsePainting(XmlPullParser xmlPullParser, String categoryCodeName) throws IOException, XmlPullParserException {
        String name = xmlPullParser.getAttributeValue(null, "name");
        String codeName = xmlPullParser.getAttributeValue(null, "codeName");
        // The audio path repeats the painting code name, e.g. category animals and painting cat
        // give paint/animals/cat/cat.mp3.
        String audioPath = PAINT_DIR + String.format("%s/%s/%s.mp3", categoryCodeName, codeName, codeName);
        return new Painting(name, codeName, audioPath);
    }

    /**
     * Advances the shared parser past every event until a start tag named text, then reads its
     * content with nextText, which leaves the parser on the matching end tag.
     */
    private static Picture parsePicture(XmlPullParser xmlPullParser, String categoryCodeName, String paintingCodeName, int index) throws IOException, XmlPullParserException {
        // skip ahead to the next <text> start tag
        while (xmlPullParser.next() != XmlPullParser.START_TAG || !xmlPullParser.getName().equals("text")) ;
        String text = xmlPullParser.nextText();
        // The index picks the file, e.g. index 2 of painting cat in animals gives
        // paint/animals/cat/2.png and paint/animals/cat/2.mp3.
        String iconPath = PAINT_DIR + String.format("%s/%s/%d.png", categoryCodeName, paintingCodeName, index);
        String soundPath = PAINT_DIR + String.format("%s/%s/%d.mp3", categoryCodeName, paintingCodeName, index);
        return new Picture(index, iconPath, text, soundPath);
    }
}
