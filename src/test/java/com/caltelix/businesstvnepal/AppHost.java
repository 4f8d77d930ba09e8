/*
 * Drives the whole app in one JUnit run under Robolectric with native graphics. run puts
 * MainActivity on the activity stack, waits until both horizontal lists of the Live screen have
 * adapters, then reads the comma-separated "steps" property and performs each step on the activity
 * on top of the stack. The stack field is the only navigation state: step pushes a controller when
 * the app starts an activity and "back" pops one, while current always reads the top. After each
 * step Stub.idle is called and print dumps the visible texts and a numbered PNG.
 */
package com.caltelix.businesstvnepal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.caltelix.businesstvnepal.activities.MainActivity;
import com.caltelix.businesstvnepal.navigationDrawerFragement.LiveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Callable;

/**
 * The app's host here: the start command runs this under Robolectric (mvn -q test -Dtest=AppHost).
 * It starts the stub server, launches MainActivity as a device would, waits for the Live screen's
 * requests, then plays the steps given in -Dsteps (see the README), printing the screen's texts and
 * writing a screenshot under target/ after each. It launches the activities the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    /**
     * Controllers of the open activities, newest first; push and peek both work at the head, so
     * current() is always the most recently launched activity still open.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Counter for screenshot names, screen-0.png upward, one per print.
     */
    private int screens;

    @Test
    public void run() throws Exception {
        Stub.start();
        Stub.registerStream(RuntimeEnvironment.getApplication());
        stack.push(Robolectric.buildActivity(MainActivity.class).setup());
        final Activity main = current();
        // The first dump waits until both TwoWayViews of the Live screen have adapters.
        Stub.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TwoWayView videos = (TwoWayView) main.findViewById(R.id.twowayvideo);
                TwoWayView news = (TwoWayView) main.findViewById(R.id.twoway);
                return videos.getAdapter() != null && news.getAdapter() != null;
            }
        });
        print("start");
        // An unset or blank property gives no steps, so only the start screen is printed. Steps
        // are parts joined by colons; "drawer:1,tab:2,item:0" opens News, moves to the third tab
        // and taps the first row.
        String steps = System.getProperty("steps", "").trim();
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            step(step.trim().split(":"));
            Stub.idle(3000);
            print(step);
        }
    }

    private Activity current() {
        return stack.peek().get();
    }

    private void step(String[] step) throws Exception {
        Activity activity = current();
        // step[0] picks the action and the remaining parts are its arguments; a missing argument
        // throws ArrayIndexOutOfBoundsException.
        switch (step[0]) {
            case "drawer":
                AdapterView<?> drawer = (AdapterView<?>) activity.findViewById(R.id.drawer_list);
                // A null row view reaches the drawer's listener, which only uses the position.
                drawer.performItemClick(null, Integer.parseInt(step[1]), 0);
                break;
            case "click":
                view(step[1]).performClick();
                break;
            case "touch":
                long now = SystemClock.uptimeMillis();
                // Only a down event is sent, at 10,10 inside the view, for views that react to
                // touch rather than to a click.
                view(step[1]).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
                break;
            case "tab":
                ((ViewPager) find(activity.getWindow().getDecorView(), ViewPager.class)).setCurrentItem(Integer.parseInt(step[1]), false);
                break;
            case "item":
                // With three parts, such as "item:list_id:2", the list is looked up by its id
                // name; with two, the first visible list is used. The position is always the last
                // part.
                AdapterView<?> list = step.length > 2 ? (AdapterView<?>) view(step[1])
                        : (AdapterView<?>) find(activity.getWindow().getDecorView(), AdapterView.class);
                int position = Integer.parseInt(step[step.length - 1]);
                // A row view is built from the adapter so the listener receives a real view; the
                // position doubles as the row id.
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                break;
            case "button":
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Integer.parseInt(step[1])).performClick();
                break;
            case "rotate":
                Configuration config = new Configuration(activity.getResources().getConfiguration());
                // Any orientation that is not landscape counts as portrait, so each rotate flips
                // it; the qualifiers change before the configuration so the re-created activity
                // loads the matching resources.
                boolean portrait = config.orientation != Configuration.ORIENTATION_LANDSCAPE;
                RuntimeEnvironment.setQualifiers(portrait ? "+land" : "+port");
                config.orientation = portrait ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
                stack.peek().configurationChange(config);
                break;
            case "back":
                // Needs at least two activities on the stack: the top one runs its whole teardown
                // and the one below is restarted and resumed.
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
                break;
            case "stub":
                // Any argument other than "stop" starts it again.
                if (step[1].equals("stop")) {
                    Stub.stop();
                } else {
                    Stub.start();
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step[0]);
        }
        Stub.idle(100);
        // Only the next started Intent is taken per step, so one launch is followed each time.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A chooser, such as a share sheet, is printed instead of launched, with the wrapped
        // intent's action, subject and text.
        if (started != null && Intent.ACTION_CHOOSER.equals(started.getAction())) {
            Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("chooser \"" + started.getStringExtra(Intent.EXTRA_TITLE) + "\": " + send.getAction()
                    + " subject=" + send.getStringExtra(Intent.EXTRA_SUBJECT) + " text=" + send.getStringExtra(Intent.EXTRA_TEXT));
        } else if (started != null) {
            // Any other started activity is built from the class named in its Intent and pushed,
            // after the current one is paused and stopped as a device would do.
            stack.peek().pause().stop();
            stack.push(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup());
        }
    }

    private View view(String idName) {
        // The id is looked up by name in the app's package, so a step names ids as the layouts do;
        // a view that is not in the current activity fails the step.
        int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
        View view = current().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        return view;
    }

    /** The first view of the type that is on screen, in tree order, the drawer's list left out. */
    private static View find(View view, Class<?> type) {
        // A match must pass getGlobalVisibleRect, so ViewPager pages laid out off screen are
        // passed over; the drawer list never matches.
        if (type.isInstance(view) && view.getId() != R.id.drawer_list && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        // Children of groups that are not shown are skipped.
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the texts on screen, every row of each list, and writes the screenshot. */
    private void print(String step) throws Exception {
        Activity activity = current();
        System.out.println("=== " + step + ": " + activity.getClass().getSimpleName()
                + (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? " (landscape)" : ""));
        printTexts(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        // Only the Live screen has play_button; then the fragment in content_frame is the
        // LiveFragment and its player's state is printed.
        if (activity.findViewById(R.id.play_button) != null) {
            LiveFragment live = (LiveFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
            System.out.println("media player: " + shadowOf(live.player).getState()
                    + (LiveFragment.controller.isShowing() ? ", controller showing" : ""));
        }
        View decor = activity.getWindow().getDecorView();
        // Draws the decor view at its laid-out size into an ARGB bitmap and saves it as PNG, a
        // lossless format for which the quality of 100 is ignored.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screen-" + (screens++) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view, String indent) {
        // Views that are not visible, and the drawer list, are left out together with their
        // children.
        if (view.getVisibility() != View.VISIBLE || view.getId() == R.id.drawer_list) {
            return;
        }
        // A list on screen prints every adapter row, not only the rows laid out, by asking the
        // adapter for fresh row views; a list off screen prints nothing.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            if (!view.getGlobalVisibleRect(new Rect())) {
                return;
            }
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            System.out.println(indent + "list of " + adapter.getCount() + ":");
            for (int i = 0; i < adapter.getCount(); i++) {
                StringBuilder row = new StringBuilder();
                rowTexts(adapter.getView(i, null, (ViewGroup) view), row);
                // Rows are numbered from 1, each text view's text following " | ", giving lines
                // like "  1. | title | date".
                System.out.println(indent + "  " + (i + 1) + "." + row);
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(indent + text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static void rowTexts(View view, StringBuilder row) {
        if (view instanceof TextView) {
            // Unlike printTexts, this keeps every text of the row whatever its visibility or
            // length.
            row.append(" | ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rowTexts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
