package eu.welvofen.clodflix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

/**
 * The app's start, run by README's command: the replacement server, then the manifest's launcher
 * activity in Robolectric. Robolectric plays the host and no more: it starts the activities the
 * app asks for and delivers the keys given in -Dkeys (comma-separated KeyEvent names without
 * KEYCODE_, or text:WORD typed into the focused field). It keeps their back stack: the screen
 * below a new one is paused and stopped, and when the shown one finishes, it is destroyed and the
 * one below is restarted and resumed. After each step it prints the texts the screen shows (and
 * those of an open dialog), and it saves the last screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class AppStart {
    /** The activities shown, the top one first. */
    private final Deque<ActivityController<? extends Activity>> shown = new ArrayDeque<>();
    /** A spinner whose list is open (Robolectric records the list but shows none) and its marked row. */
    private static Spinner dropdown;
    private static int dropdownRow;

    @Test
    public void start() throws Exception {
        Files.deleteIfExists(Path.of("target/start.txt"));
        ServerRule.server();
        // A TV is driven by its remote, not by touch.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity activity = follow(open(launcher));
        String keys = System.getProperty("keys", "");
        for (String key : keys.isEmpty() ? new String[0] : keys.split(",")) {
            if (dropdown != null && !key.startsWith("text:")) {
                // The open list takes the keys, as the shown one would: arrows mark a row, Center selects it.
                int rows = dropdown.getAdapter().getCount();
                if (key.equals("DPAD_DOWN") || key.equals("DPAD_UP")) dropdownRow = Math.floorMod(dropdownRow + (key.equals("DPAD_DOWN") ? 1 : -1), rows);
                if (key.equals("DPAD_CENTER") || key.equals("ENTER")) dropdown.setSelection(dropdownRow);
                if (key.equals("DPAD_CENTER") || key.equals("ENTER") || key.equals("BACK")) dropdown = null;
                settle();
                print(key, activity);
                continue;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            Window window = dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow();
            View focused = window.getDecorView().findFocus();
            // A window that shows up without focus gives it to its first focusable view.
            for (int i = 0; i < 3 && (focused == null || focused instanceof ViewGroup); i++) {
                (focused == null ? window.getDecorView() : focused).requestFocus(View.FOCUS_DOWN);
                shadowOf(Looper.getMainLooper()).idle();
                focused = window.getDecorView().findFocus();
            }
            if (key.startsWith("text:")) {
                if (focused instanceof EditText) ((EditText) focused).append(key.substring(5));
            } else {
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
                boolean handled = window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                handled |= window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                // What the window's view root does with an arrow that no view takes: move the focus.
                int direction = code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                        : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
                if (!handled && focused != null && (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER)) {
                    focused.performClick();
                }
                if (!handled && direction != 0) {
                    View next = focused != null ? focused.focusSearch(direction) : null;
                    if (next != null) next.requestFocus(direction);
                }
                ListPopupWindow list = ShadowListPopupWindow.getLatestListPopupWindow();
                if (focused instanceof Spinner && (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER)
                        && list != null && list.getAnchorView() == focused) {
                    dropdown = (Spinner) focused;
                    dropdownRow = dropdown.getSelectedItemPosition();
                }
            }
            settle();
            activity = follow(activity);
            print(key, activity);
        }
        Bitmap shot = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Opens what the app started, or goes back to the screen below when the shown one finished. */
    private Activity follow(Activity activity) throws Exception {
        while (true) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = open(next);
            } else if (activity.isFinishing() && shown.size() > 1) {
                activity = back();
            } else {
                return activity;
            }
        }
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!shown.isEmpty()) shown.peek().pause().stop();
        // A screen that finished as it started this one goes, and the whole task with CLEAR_TASK.
        while (!shown.isEmpty() && (shown.peek().get().isFinishing() || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)) {
            shown.pop().destroy();
        }
        shown.push(Robolectric.buildActivity(type, intent).setup());
        Activity activity = shown.peek().get();
        settle();
        print("start " + type.getSimpleName(), activity);
        return activity;
    }

    private Activity back() throws Exception {
        shown.pop().pause().stop().destroy();
        Activity activity = shown.peek().restart().resume().get();
        settle();
        print("resume " + activity.getClass().getSimpleName(), activity);
        return activity;
    }

    /** Lets the app's requests and animations finish. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    private static void print(String step, Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append("\n  [dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        if (dropdown != null) {
            texts.append("\n  [list]");
            for (int i = 0; i < dropdown.getAdapter().getCount(); i++) {
                texts.append("\n  ").append(i == dropdownRow ? "> " : "").append(dropdown.getAdapter().getItem(i));
            }
        }
        String screen = "== " + step + " -> " + activity.getClass().getSimpleName() + texts + "\n";
        System.out.print(screen);
        try {
            Files.writeString(Path.of("target/start.txt"), screen, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A spinner's shown choice is marked when the spinner has the focus.
            boolean focused = view.isFocused() || view.getParent() instanceof Spinner && ((View) view.getParent()).isFocused();
            texts.append("\n  ").append(focused ? "> " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
