/*
 * Tests the scene list and the scene detail screen against the server at the resource base URL.
 * Covered are the list's categories and a cover tap, the placing of word views by design
 * coordinates, the word dialog and its sound, and a scene that cannot load. setUp sets the base
 * URL and refreshes the directories derived from it before any activity starts. openScene builds
 * the detail intent from a SceneItem that Gson fills with only an id. Loads are asynchronous, so
 * each result is polled with TestSupport.waitFor.
 */
package com.talmetor.english.homescenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.player.audio.Player;
import com.google.gson.Gson;
import com.talmetor.english.R;
import com.talmetor.english.TestSupport;
import com.talmetor.english.activity.SceneDetailActivity;
import com.talmetor.english.activity.SceneListActivity;
import com.talmetor.english.model.scene.SceneItem;
import com.talmetor.english.model.scene.WordContent;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.storage2.SceneFileManager;
import com.talmetor.english.view.SceneView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SceneScreensTest {
    /**
     * Expected prefix of scene audio URLs; it starts with the base URL set in setUp, so the two
     * must change together.
     */
    private static final String SCENE_DIR = "http://res.example/static/english/scene/";

    @Before
    public void setUp() {
        TestSupport.setUp();
        // As the launch screen sets them.
        ApiUrls.resourceBaseUrl = "http://res.example/";
        // Runs after the assignment, so every directory derived from the base URL sees the new
        // value.
        ApiUrls.refreshResourceDirs();
    }

    private static Activity openScene(String id) {
        // Gson sets only the id field, so the screen has to load everything else about the scene
        // from the server.
        Intent intent = new Intent().putExtra(SceneDetailActivity.sceneItemKey,
                new Gson().fromJson("{\"id\":\"" + id + "\"}", SceneItem.class));
        return Robolectric.buildActivity(SceneDetailActivity.class, intent).setup().get();
    }

    @Test
    public void listShowsTheServersCategoriesAndACoverOpensItsScene() {
        SceneListActivity activity = Robolectric.buildActivity(SceneListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_categorys);
        // The categories arrive asynchronously; this polls for up to 10 s until the server's two
        // categories are in the adapter.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 2, 10000));

        // Passing a null convertView makes the adapter build a new row; position 1 is the second
        // category.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("家里", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = row.findViewById(R.id.scene_grid_view);
        assertEquals(2, grid.getAdapter().getCount());

        // Tapping the grid's second cover must start SceneDetailActivity with that scene, here
        // "bedroom", passed as a serializable extra.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SceneDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bedroom", ((SceneItem) next.getSerializableExtra("SceneItem")).getId());
    }

    @Test
    public void aTappedWordIsPlacedOnTheDesignGridShowsItsDialogAndPlaysItsSound() {
        Activity activity = openScene("park");
        SceneView scene = activity.findViewById(R.id.sence_view);
        // background, one decoration, two words
        assertTrue(TestSupport.waitFor(() -> scene.getChildCount() == 4, 10000));
        // The player is a private field of SceneView, read by reflection; once the scene loads,
        // its data source is the scene's guide track.
        Player player = ReflectionHelpers.getField(scene, "player");
        assertEquals(SCENE_DIR + "mp3/park_guide.mp3", player.getDataSource());

        View dog = scene.getChildAt(2);
        assertEquals("dog", ((WordContent) dog.getTag()).getWord());
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) dog.getLayoutParams();
        // Positions use a 640 by 360 design grid scaled to the screen with integer division; for
        // example, design x 120 on a 1280-pixel-wide screen gives a left margin of 120 * 1280 /
        // 640 = 240.
        assertEquals(120 * screen.widthPixels / 640, place.leftMargin);
        assertEquals(200 * screen.heightPixels / 360, place.topMargin);
        assertEquals(120 * screen.widthPixels / 640, place.width);

        dog.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("dog", ((TextView) dialog.findViewById(R.id.tv_word)).getText().toString());
        assertEquals("狗", ((TextView) dialog.findViewById(R.id.tv_translation)).getText().toString());

        dialog.findViewById(R.id.btn_play).performClick();
        // The play button switches the same player to the word's own mp3 under the scene
        // directory.
        assertEquals(SCENE_DIR + "mp3/dog.mp3", player.getDataSource());
        // The sound is kept for the next time.
        assertTrue(TestSupport.waitFor(() -> new File(SceneFileManager.getFilePath("mp3/dog.mp3")).length() > 0, 10000));
    }

    @Test
    public void aMissingSceneFileShowsTheMessageAndCloses() {
        Activity activity = openScene("nosuchscene");
        // The load fails asynchronously; once the activity finishes, the toast must already show
        // the network failure message.
        assertTrue(TestSupport.waitFor(activity::isFinishing, 10000));
        assertEquals("场景数据加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
