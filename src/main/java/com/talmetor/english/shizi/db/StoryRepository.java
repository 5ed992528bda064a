package com.talmetor.english.shizi.db;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetor.english.R;
import com.talmetor.english.shizi.model.story.SZStory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

/**
 * 宝宝故事列表，读自 raw 目录下的 sz_story.json。列表页和播放页按同一顺序取用。
 */
public class StoryRepository {
    private static StoryRepository instance;
    private final List<SZStory> stories;

    private StoryRepository(Context context) {
        List<SZStory> list = null;
        try (InputStreamReader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.sz_story), Charset.forName("UTF-8"))) {
            list = new Gson().fromJson(reader,
                    new TypeToken<List<SZStory>>() {
                    }.getType());
        } catch (IOException ignored) {
        }
        stories = list;
    }

    public static synchronized StoryRepository getInstance(Context context) {
        if (instance == null) {
            instance = new StoryRepository(context);
        }
        return instance;
    }

    public List<SZStory> getStories() {
        return stories;
    }
}
