/*
 * Checks what MainActivity shows on a fresh start against the stub server: a three-entry drawer
 * with Live TV loaded into the content frame, and the Live TV screen's two horizontal strips
 * filled from the server. The strips load in the background, so the test runs the main looper
 * through Stub.waitFor until both have adapters before it reads any rows.
 */
package com.caltelix.businesstvnepal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.caltelix.businesstvnepal.activities.MainActivity;
import com.caltelix.businesstvnepal.navigationDrawerFragement.LiveFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startStub() throws Exception {
        Stub.start();
    }

    @Test
    public void startsOnLiveTvWithBothStripsFilledFromTheStub() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
        // Order matters here: drawer positions 1 and 2 are the ones the News and Videos tests
        // click.
        assertEquals(3, drawer.getAdapter().getCount());
        assertEquals("Live TV", drawer.getAdapter().getItem(0));
        assertEquals("News", drawer.getAdapter().getItem(1));
        assertEquals("Videos", drawer.getAdapter().getItem(2));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LiveFragment);

        final TwoWayView videos = (TwoWayView) activity.findViewById(R.id.twowayvideo);
        final TwoWayView news = (TwoWayView) activity.findViewById(R.id.twoway);
        Stub.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return videos.getAdapter() != null && news.getAdapter() != null;
            }
        });
        // Five videos and twenty news items are expected from the stub; row 0 of each strip is
        // built with getView so its bound text can be read.
        assertEquals(5, videos.getAdapter().getCount());
        assertEquals("Banking Sector Special",
                ((TextView) videos.getAdapter().getView(0, null, videos).findViewById(R.id.text_view)).getText().toString());
        assertEquals(20, news.getAdapter().getCount());
        assertEquals("2026-12-01 15:25",
                ((TextView) news.getAdapter().getView(0, null, news).findViewById(R.id.date)).getText().toString());
    }
}
