/*
 * Drives the app inside one Robolectric test. stack mirrors the activity back stack as
 * controllers, and services maps each started service class to its controller. After the launch
 * and after each step, settle() starts what the app asked for and tears down finishing activities.
 * report() then prints the texts of the top activity and of any showing dialog, and saves a
 * screenshot. perform() looks up views in the showing dialog if there is one, and otherwise in the
 * top activity.
 */
package com.talmetor.english;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start command: Robolectric as the phone, this as its user. Boots the app from its manifest,
 * launches the launcher activity, follows every activity the app starts, and performs the steps
 * given in -Dsteps (comma separated): click:ID_OR_TEXT, type:ID=TEXT, item:ID=N (the n-th item of
 * a list, from 0), drag:ID (a stroke across the view; drag:ID=up strokes upwards), tap:XxY (a touch at
 * those pixels of the screen), back, wait:MS, restart (the app is closed and opened again). After the start and after
 * each step it prints the top screen's texts and any toast, and saves target/run/NN-Screen.png.
 * -DstartConfig=FILE picks the stand-in server's start config (stubs/standin/data/FILE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    /**
     * Ordered bottom to top; the last entry is the activity on screen, and an empty list means the
     * app has closed.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Keyed by class name, so a later start intent for the same service reaches the same instance
     * unless that instance stopped itself.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Screenshot counter that gives the NN prefix of saved file names: 00 for the start report, 01
     * after the first step.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        TestSupport.setUp();
        // -DstartConfig=start_update.json: the start config that the stand-in server answers with
        TestSupport.setStartConfig(System.getProperty("startConfig", "start.json"));
        // The phone's user allows what the app asks for (recording, storage, phone state).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // and its shared storage is mounted, as on a phone
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launch);
        settle(2000);
        report("start");
        String steps = System.getProperty("steps", "");
        // Empty pieces are skipped, so an unset steps property or a trailing comma produces only
        // the start report.
        for (String step : steps.split(",")) {
            if (!step.trim().isEmpty()) {
                perform(step.trim());
                settle(1500);
                report(step.trim());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws ClassNotFoundException {
        // The component's class is loaded by reflection, and setup() takes the new activity
        // through create, start and resume.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Creates and starts the services the app starts, as a phone does (anew once one stopped itself). */
    @SuppressWarnings("unchecked")
    private void runServices() throws ClassNotFoundException {
        Intent intent;
        // Drains every queued start intent, and each one delivers a start command with flags 0 and
        // start id 1.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            // A new controller is built on a first start or when the previous instance called
            // stopSelf; otherwise the live service gets the extra command.
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Lets time pass and follows the activities and services the app starts or finishes. */
    private void settle(long ms) throws ClassNotFoundException {
        long end = System.currentTimeMillis() + ms;
        do {
            // Each round lasts about 100 ms, the length of a waitFor whose condition never holds.
            TestSupport.waitFor(() -> false, 100);
            runServices();
            // Searches from the top down for an activity that asked to start another. Only one new
            // activity is pushed per round, after the current top is paused and stopped.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Intent next = shadowOf(stack.get(i).get()).getNextStartedActivity();
                // Intents without a component, such as implicit ones, are consumed and ignored.
                if (next != null && next.getComponent() != null) {
                    stack.get(stack.size() - 1).pause().stop();
                    start(next);
                    break;
                }
            }
            // Pops every finishing activity from the top and brings the one below back through
            // restart, start and resume. If that one is finishing too, the loop unwinds it as
            // well.
            while (!stack.isEmpty() && top().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().start().resume();
                }
            }
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
    }

    /** The dialog on top: the latest one still showing. */
    private Dialog dialog() {
        // ShadowDialog lists every dialog ever shown, so the newest one that is still showing is
        // taken as the top; null when none shows.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View root() {
        Dialog d = dialog();
        // Steps act on the dialog window when one shows, as a touch would, and otherwise on the
        // top activity's window.
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private View find(String key) {
        View root = root();
        // The key is tried first as an app resource id, then as a framework id, and last as the
        // exact trimmed text of a visible TextView.
        int id = top().getResources().getIdentifier(key, "id", top().getPackageName());
        if (id == 0) {
            id = top().getResources().getIdentifier(key, "id", "android");
        }
        View v = id != 0 ? byId(root, id) : null;
        if (v == null) {
            v = byText(root, key);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + key + " on " + top().getClass().getSimpleName());
        }
        return v;
    }

    /** The first shown view with the id that is on screen (a pager keeps other pages laid out). */
    private View byId(View v, int id) {
        // A view that isn't VISIBLE hides its whole subtree, so the search stops there.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // getGlobalVisibleRect rejects views laid out off screen, so in a pager the match is on
        // the page shown, not on a neighbouring page with the same id.
        if (v.getId() == id && v.getGlobalVisibleRect(new Rect())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byId(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim()) && v.getGlobalVisibleRect(new Rect())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void perform(String step) {
        // Splits on the first colon only, so the text after click: may itself contain colons; a
        // step without a colon gets an empty argument.
        String[] kv = step.split(":", 2);
        String arg = kv.length > 1 ? kv[1] : "";
        switch (kv[0]) {
            case "click":
                View v = find(arg);
                // If the found view doesn't handle the click, as with a label inside a clickable
                // row, the click climbs to each parent in turn until one handles it or the root is
                // reached.
                while (!v.performClick() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                break;
            case "type":
                ((EditText) find(arg.split("=", 2)[0])).setText(arg.split("=", 2)[1]);
                break;
            case "item": {
                AdapterView<?> list = (AdapterView<?>) find(arg.split("=")[0]);
                int n = Integer.parseInt(arg.split("=")[1]);
                // Builds the item view from the adapter with no recycled view, then fires the
                // list's item click for position n with the adapter's id, without any touch or
                // scrolling.
                list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
                break;
            }
            case "tap": {
                // tap:120x300 gives x 120 and y 300 in root-view pixels; down and up go to the
                // same point 50 ms apart.
                float x = Float.parseFloat(arg.split("x")[0]), y = Float.parseFloat(arg.split("x")[1]);
                long t = SystemClock.uptimeMillis();
                root().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                root().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                break;
            }
            case "drag": {
                View target = find(arg.split("=")[0]);
                long t = SystemClock.uptimeMillis();
                boolean up = arg.endsWith("=up");
                // The stroke starts 20% across and 30% down the view (70% for up). Ten moves 10 ms
                // apart each shift it 6% of the width right and 4% of the height down or up. It
                // ends at 80% across and 70% (or 30%) down, 120 ms after the start.
                float w = target.getWidth(), h = target.getHeight(), y = up ? 0.7f : 0.3f, dy = up ? -0.04f : 0.04f;
                target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.2f, h * y, 0));
                for (int i = 1; i <= 10; i++) {
                    target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.2f + 0.06f * i), h * (y + dy * i), 0));
                }
                target.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, w * 0.8f, h * (y + dy * 10), 0));
                break;
            }
            case "back":
                // Back closes the showing dialog first; otherwise it goes to the top activity as a
                // key down and up pair.
                if (dialog() != null) {
                    dialog().onBackPressed();
                } else {
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "restart":
                // the user closes the app and opens it again
                while (!stack.isEmpty()) {
                    // Destroys every activity from the top down before launching anew; the
                    // services map is left as it is.
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                try {
                    start(RuntimeEnvironment.getApplication().getPackageManager()
                            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                break;
            case "wait":
                TestSupport.waitFor(() -> false, Long.parseLong(arg));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private void report(String step) throws Exception {
        // Once the last activity is gone there is no window to read or draw, so only the closing
        // line is printed.
        if (stack.isEmpty()) {
            System.out.println("== after " + step + ": the app has closed");
            return;
        }
        Set<String> texts = new LinkedHashSet<>();
        collect(top().getWindow().getDecorView(), texts);
        if (dialog() != null) {
            texts.add("| dialog:");
            collect(dialog().getWindow().getDecorView(), texts);
        }
        System.out.println("== after " + step + ": " + top().getClass().getSimpleName());
        System.out.println("   " + String.join(" / ", texts));
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            // Reset so that the next report only shows a toast raised by its own step.
            ShadowToast.reset();
        }
        save(step);
    }

    private void collect(View v, Set<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only visible, non-empty TextViews count; each text is flattened to one line and cut to
        // 60 characters plus an ellipsis.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
            String t = ((TextView) v).getText().toString().replace('\n', ' ');
            texts.add(t.length() > 60 ? t.substring(0, 60) + "…" : t);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    private void save(String step) throws Exception {
        View decor = top().getWindow().getDecorView();
        // Width and height are at least 1, so createBitmap does not fail on a window that hasn't
        // been laid out.
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            // A showing dialog is drawn centred over a dimmed picture of the activity, because its
            // window is not part of the activity's decor view.
            canvas.drawColor(Color.argb(100, 0, 0, 0));
            canvas.save();
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/run");
        dir.mkdirs();
        String name = String.format("%02d-%s.png", shot++, top().getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: target/run/" + name);
    }
}
