/*
 * Drives the four-step painting screens under Robolectric. The category list feeds a painting
 * grid, and the detail screen is opened with a painting parsed from the assets. Tests then
 * exercise that screen with synthetic touch drags, arrow and undo/redo clicks, save clicks and
 * back key presses. Each test builds its own activity, and openCat and drag are the shared
 * helpers. The save tests set the storage state, and where needed the permission, before the
 * activity opens, because what the save button does depends on both.
 */
package com.talmetor.english.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rm.freedrawview.FreeDrawView;
import com.talmetor.english.R;
import com.talmetor.english.TestSupport;
import com.talmetor.english.more.fourpaint.activity.Paint4CatActivity;
import com.talmetor.english.more.fourpaint.activity.Paint4DetailActivity;
import com.talmetor.english.more.fourpaint.activity.Paint4SubCatListActivity;
import com.talmetor.english.more.fourpaint.model.Painting;
import com.talmetor.english.more.fourpaint.model.PaintingCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * NATIVE graphics mode makes Robolectric render into real bitmaps. The save test relies on this
 * when it checks that the written JPEG has a non-zero length.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /** Categories from paint/categories.xml, and a category's paintings with their four steps. */
    @Test
    public void categoriesAndPaintingsComeFromTheAssets() {
        // setup() drives the activity through create, start and resume, so the list and its
        // adapter exist before they are read.
        Paint4CatActivity cats = Robolectric.buildActivity(Paint4CatActivity.class).setup().get();
        ListView list = cats.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        // Passing null as the convert view makes the adapter inflate a fresh row for position 0,
        // whose name and icon are then checked.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小动物", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertNotNull(((android.widget.ImageView) row.findViewById(R.id.iv_icon)).getDrawable());

        // The click goes through the list's item listener; Robolectric records the resulting
        // intent instead of launching anything, so the next screen is built by hand from it.
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(cats).getNextStartedActivity();
        PaintingCategory category = (PaintingCategory) next.getSerializableExtra("key_paintingcategory");
        // The same intent, carrying the serialized category, is what the grid screen reads to load
        // that category's paintings.
        Paint4SubCatListActivity subs = Robolectric.buildActivity(Paint4SubCatListActivity.class, next).setup().get();
        android.widget.GridView grid = subs.findViewById(R.id.grid_view);
        assertEquals(1, grid.getAdapter().getCount());
        Painting cat = (Painting) grid.getAdapter().getItem(0);
        assertEquals("小猫", cat.getName());
        assertEquals(4, cat.count());
        // Steps are indexed from zero while the asset files are numbered from one, so step 1 maps
        // to 2.png and 2.mp3 under paint/animal/cat.
        assertEquals("paint/animal/cat/2.png", cat.get(1).getImagePath());
        assertEquals("画两只尖尖的耳朵", cat.get(1).getContent());
        assertEquals("paint/animal/cat/2.mp3", cat.get(1).getSoundPath());
        // The code name matches the asset folder name seen in the step paths above.
        assertEquals("animal", category.getCodeName());
    }

    /**
     * Opens the detail screen on the first painting of the animal category, parsed straight from
     * the assets instead of being picked through the list screens; the first test shows this is
     * the four-step cat. Callers take the activity from the returned controller with get().
     */
    private ActivityController<Paint4DetailActivity> openCat() {
        PaintingCategory category = new PaintingCategory("小动物", "animal", "#FFE0B2");
        Painting painting = com.talmetor.english.more.fourpaint.util.PaintingXmlParser
                .loadPaintings(RuntimeEnvironment.getApplication(), category).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Paint4DetailActivity.class);
        intent.putExtra("key_painting", painting);
        return Robolectric.buildActivity(Paint4DetailActivity.class, intent).setup();
    }

    /**
     * Sends one continuous stroke. All three events share the down time t, and their event times
     * rise by 10 ms from (10,10) through (40,30) to (80,60), which the drawing view records as a
     * single undoable path.
     */
    private static void drag(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 80, 60, 0));
    }

    /** A drag draws a stroke, undo takes it away and redo brings it back; the counts show. */
    @Test
    public void dragDrawsAndUndoRemovesIt() {
        Paint4DetailActivity activity = openCat().get();
        FreeDrawView draw = activity.findViewById(R.id.free_draw_view);
        drag(draw);
        // One drag yields exactly one undo step, and the count label inside the undo button
        // mirrors it as "1".
        assertEquals(1, draw.getUndoCount());
        TextView undoCount = activity.findViewById(R.id.btn_back_up).findViewById(R.id.tv_btn_second);
        assertEquals("1", undoCount.getText().toString());
        // Undo takes the stroke off the canvas, but redo can still restore it, bringing the count
        // back to 1.
        activity.findViewById(R.id.btn_back_up).performClick();
        assertEquals(0, draw.getUndoCount());
        activity.findViewById(R.id.btn_re_do).performClick();
        assertEquals(1, draw.getUndoCount());
    }

    /** Steps page with the arrows; the last (blank) page shows the hint while nothing is drawn. */
    @Test
    public void stepsPageThroughToTheBlankPageWithTheHint() {
        Paint4DetailActivity activity = openCat().get();
        View left = activity.findViewById(R.id.btn_left);
        View right = activity.findViewById(R.id.btn_right);
        // On the first step there is nothing to go back to, so the left arrow starts hidden.
        assertEquals(View.INVISIBLE, left.getVisibility());
        // The cat has four steps, so four right clicks move from step 1 past step 4 onto the extra
        // blank page. There the right arrow hides, and the hint shows because nothing is drawn
        // yet.
        for (int i = 0; i < 4; i++) {
            right.performClick();
        }
        assertEquals(View.INVISIBLE, right.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_suggest).getVisibility());
        // One step back leaves the blank page: the right arrow returns and the hint is removed
        // with GONE rather than INVISIBLE.
        left.performClick();
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_suggest).getVisibility());
    }

    /** Save writes the drawing to DCIM and names the path; with nothing drawn it says so. */
    @Test
    public void saveWritesThePictureAndNothingDrawnSaysSo() {
        // Granting the permission and mounting storage before the activity opens lets both saves
        // here run without the explanatory dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Paint4DetailActivity activity = openCat().get();
        // With no stroke yet, save only shows the nothing-to-save toast.
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("目前没有作品，不用保存", ShadowToast.getTextOfLatestToast());

        drag(activity.findViewById(R.id.free_draw_view));
        activity.findViewById(R.id.btn_save).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片已保存到目录："));
        // The toast carries the saved path after the fixed prefix; cutting off the prefix's length
        // leaves the file to check on disk.
        File saved = new File(toast.substring("图片已保存到目录：".length()));
        assertTrue(saved.getPath(), saved.isFile() && saved.length() > 0);
        // The file lands directly in a folder named DCIM with a .jpg name.
        assertTrue(saved.getParentFile().getName().equals("DCIM") && saved.getName().endsWith(".jpg"));
        // saved work leaves without asking
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // The earlier save cleared the unsaved state, so the back key finishes the activity
        // without a prompt.
        assertTrue(activity.isFinishing());
    }

    /** Without the storage permission, save explains, asks Android, and saves once it is granted. */
    @Test
    public void saveAsksForTheStoragePermissionFirst() {
        // Storage is mounted but the permission is not granted up front, so save must go through
        // the prompt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Paint4DetailActivity activity = openCat().get();
        drag(activity.findViewById(R.id.free_draw_view));
        activity.findViewById(R.id.btn_save).performClick();
        // The latest dialog is the explanation shown before asking Android; its submit button
        // starts the request.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_submit).performClick();
        // Idling the main looper lets the request fragment get attached and issue its request
        // before the test looks it up by tag.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // the system asks the user, who allows it
        android.app.Fragment asker = activity.getFragmentManager().findFragmentByTag("permission_request");
        // The permission is granted before the result is delivered, so a recheck inside the
        // callback also sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A grant result of 0 equals PackageManager.PERMISSION_GRANTED, so the fragment treats
        // this as the user allowing it, and the pending save runs.
        asker.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到目录："));
    }

    /** Back with unsaved work asks; "不保存" leaves. */
    @Test
    public void backWithUnsavedWorkAsks() {
        Paint4DetailActivity activity = openCat().get();
        drag(activity.findViewById(R.id.free_draw_view));
        // The stroke is unsaved, so the back key shows a prompt instead of finishing the activity.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView cancel = dialog.findViewById(R.id.btn_cancel);
        assertEquals("不保存", cancel.getText().toString());
        // The cancel button, labelled 不保存, discards the drawing and finishes the activity.
        cancel.performClick();
        assertTrue(activity.isFinishing());
    }

    /** Declining the storage prompt saves nothing, so back still asks about the unsaved work. */
    @Test
    public void declinedSaveStillAsksOnBack() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Paint4DetailActivity activity = openCat().get();
        drag(activity.findViewById(R.id.free_draw_view));
        activity.findViewById(R.id.btn_save).performClick();
        // Cancelling the explanatory dialog drops the save, so the stroke stays unsaved.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        // The newest dialog is now the unsaved-work prompt, recognised by its 不保存 cancel label.
        TextView cancel = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel);
        assertEquals("不保存", cancel.getText().toString());
    }
}
