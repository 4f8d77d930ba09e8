/*
 * Covers the Videos section and the YouTube player screen against the stub server. openVideos
 * opens the section from the drawer, and titles waits for a list to fill and then reads every
 * row's title. The tests tap rows and check the intent extras handed to YoutubePlayerActivity,
 * which video its player view loads, and the two orders of the Latest and Popular lists.
 * openFromTheLiveStrip reaches the same player from the Live TV screen's strip instead.
 */
package com.caltelix.businesstvnepal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltelix.businesstvnepal.activities.MainActivity;
import com.caltelix.businesstvnepal.activities.YoutubePlayerActivity;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @BeforeClass
    public static void startStub() throws Exception {
        Stub.start();
    }

    private static MainActivity openVideos() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void waitForRows(final AdapterView<?> list) throws Exception {
        Stub.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null adapter and an empty one both count as not loaded yet.
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
    }

    /** The titles of the list, once it holds rows. */
    private static String[] titles(AdapterView<?> list) throws Exception {
        waitForRows(list);
        Adapter adapter = list.getAdapter();
        String[] titles = new String[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            // Builds each row with getView rather than reading on-screen children, so rows outside
            // the visible area are included.
            titles[i] = ((TextView) adapter.getView(i, null, list).findViewById(R.id.video_title)).getText().toString();
        }
        return titles;
    }

    @Test
    public void aTappedVideoPlaysAndARowTapPlaysAnother() throws Exception {
        MainActivity activity = openVideos();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals("Latest", pager.getAdapter().getPageTitle(0));
        assertEquals("Popular", pager.getAdapter().getPageTitle(1));
        ListView latest = (ListView) pager.getChildAt(1);
        assertEquals("Banking Sector Special", titles(latest)[0]);
        Stub.idle(1000); // the view counts, asked for once the list is in
        // Tapping row 1 must pass the position together with parallel lists of video ids and view
        // counts, where index 1 of each belongs to the tapped video.
        latest.performItemClick(null, 1, 1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("POSITION", -1));
        assertEquals("vid0007", intent.getStringArrayListExtra("VIDEO_ID_ARRAY").get(1));
        assertEquals("870", intent.getStringArrayListExtra("VIEWS_COUNT").get(1));
        // The player starts on the intent's POSITION, so it loads the id at index 1; tapping row 3
        // of its own list then switches the view to that row's id.
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        YouTubePlayerView view = (YouTubePlayerView) player.findViewById(R.id.youtube_view);
        assertEquals("vid0007", view.getVideoId());
        ListView rows = (ListView) player.findViewById(R.id.youtube_player_list_view);
        assertEquals("Weekly Economy Roundup", titles(rows)[1]);
        rows.performItemClick(null, 3, 3);
        assertEquals("vid0005", view.getVideoId());
    }

    /** Taps the first video of the Live TV screen's strip and returns the intent it starts. */
    private static Intent openFromTheLiveStrip() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> strip = (AdapterView<?>) activity.findViewById(R.id.twowayvideo);
        waitForRows(strip);
        strip.performItemClick(null, 0, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aRowTappedBeforeThePlayerIsReadyIsTheOneItPlays() throws Exception {
        Intent intent = openFromTheLiveStrip();
        ActivityController<YoutubePlayerActivity> player = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).create();
        ((ListView) player.get().findViewById(R.id.youtube_player_list_view)).performItemClick(null, 2, 2);
        player.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        YouTubePlayerView view = (YouTubePlayerView) player.get().findViewById(R.id.youtube_view);
        assertEquals(intent.getStringArrayListExtra("VIDEO_ID_ARRAY").get(2), view.getVideoId());
    }

    @Test
    public void theLiveStripOpensThePlayerWithItsViewCounts() throws Exception {
        Intent intent = openFromTheLiveStrip();
        assertEquals(YoutubePlayerActivity.class.getName(), intent.getComponent().getClassName());
        // View counts reach the player as comma-grouped strings in the strip's row order, not as
        // numbers.
        assertEquals(Arrays.asList("33,700", "870", "210,500", "3,100", "56,010"), intent.getStringArrayListExtra("VIEWS_COUNT"));
    }

    @Test
    public void popularIsInViewCountOrderAndLatestInDateOrderEachAtMostItsCount() throws Exception {
        ViewPager pager = (ViewPager) openVideos().findViewById(R.id.pager);
        // The pager's second child is the Latest list, as in the first test, and its third child
        // is the Popular list. Each holds five rows, in different orders: for example, Banking
        // Sector Special leads Latest but is fourth in Popular.
        assertEquals(Arrays.asList("Banking Sector Special", "Weekly Economy Roundup", "Tourism Season Outlook",
                "Gold Prices: What Comes Next", "Startups of Kathmandu"), Arrays.asList(titles((ListView) pager.getChildAt(1))));
        assertEquals(Arrays.asList("Tourism Season Outlook", "Interview: The Future of Hydropower", "Startups of Kathmandu",
                "Banking Sector Special", "Morning Market Report"), Arrays.asList(titles((ListView) pager.getChildAt(2))));
    }
}
