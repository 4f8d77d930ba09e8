/*
 * Drives the Live TV screen of MainActivity under Robolectric against the stub server from Stub.
 * It checks playback, the media controller, the error screens, the offline dialog, the video
 * height for each screen size and the interstitial counting. Each test builds its own activity
 * through launch, reads the fragment's player through fragment, and polls with Stub.waitFor, which
 * runs the main looper so that background answers get delivered. The server is started once per
 * class and the stream's media info is registered before each test, so the shadow media player has
 * media info for the stream. Tests that stop the server restart it in finally, so later tests
 * still find it answering.
 */
package com.caltelix.businesstvnepal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caltelix.businesstvnepal.activities.MainActivity;
import com.caltelix.businesstvnepal.navigationDrawerFragement.LiveFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    /**
     * Set by launch and kept so that tests can drive lifecycle steps such as pause, resume and
     * destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void startStub() throws Exception {
        Stub.start();
    }

    @Before
    public void registerStream() {
        Stub.registerStream(RuntimeEnvironment.getApplication());
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Looks the fragment up again on every call rather than keeping it, so it sees whatever
     * fragment the content frame holds after lifecycle changes; the cast assumes Live TV is the
     * screen being shown.
     */
    private LiveFragment fragment() {
        return (LiveFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Sends a single ACTION_DOWN at (10, 10) on the video surface, with no matching ACTION_UP; the
     * tests expect one such touch to toggle the controller.
     */
    private void touchSurface() {
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.video_surface).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    /**
     * Polls the shadow state of the fragment's current player for up to ten seconds; preparation
     * only completes as the looper clock advances, which Stub.waitFor does in 10 ms steps.
     */
    private void waitForPlayer(final ShadowMediaPlayer.State state) throws Exception {
        Stub.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(fragment().player).getState() == state;
            }
        });
    }

    private void waitForTheError() throws Exception {
        Stub.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(R.id.network_error_layout);
            }
        });
    }

    /**
     * Checks the in-between state right after the click, before any looper run: the play button is
     * hidden and the progress bar is shown while the request is pending. Only then does it wait
     * for STARTED.
     */
    private void play() throws Exception {
        activity.findViewById(R.id.play_button).performClick();
        assertFalse(shown(R.id.play_button));
        assertTrue(shown(R.id.progress_bar_live_tv));
        waitForPlayer(ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void playsTheSecuredStreamWithTheController() throws Exception {
        launch();
        play();
        // The player must hold the stub's stream as its data source, built the same way as in
        // registerStream, so equality holds only for that exact Uri.
        assertEquals(DataSource.toDataSource(activity, Uri.parse(Stub.STREAM)), shadowOf(fragment().player).getDataSource());
        assertFalse(shown(R.id.progress_bar_live_tv));
        assertFalse(shown(R.id.network_error_layout));

        // The first touch shows the controller; its pause, fullscreen and EPG buttons are then
        // tried in turn, and a second touch hides it again.
        touchSurface();
        assertTrue(LiveFragment.controller.isShowing());
        activity.findViewById(R.id.controller_pause).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(fragment().player).getState());
        activity.findViewById(R.id.controller_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.findViewById(R.id.controller_epg).performClick();
        assertEquals("EPG not Available", ShadowToast.getTextOfLatestToast());
        touchSurface();
        assertFalse(LiveFragment.controller.isShowing());

        // Pausing and resuming the activity must leave the player reset to IDLE with the play
        // button back, so playback does not restart by itself.
        controller.pause().resume();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(fragment().player).getState());
        assertTrue(shown(R.id.play_button));
    }

    @Test
    public void aFailedTimestampRequestShowsTheErrorAndRetryPlays() throws Exception {
        launch();
        // Stopping the server before the click makes the first request fail. That failure must
        // show the error message and the retry button, and hide the progress bar.
        Stub.stop();
        try {
            activity.findViewById(R.id.play_button).performClick();
            waitForTheError();
            assertTrue(shown(R.id.network_error_msg));
            assertTrue(shown(R.id.network_retry));
            assertFalse(shown(R.id.progress_bar_live_tv));
        } finally {
            // Restarts in finally so that a failed assertion does not leave later tests without a
            // server.
            Stub.start();
        }
        // Retry hides itself at once; now that the server answers again, the player must reach
        // STARTED and the error layout must clear.
        activity.findViewById(R.id.network_retry).performClick();
        assertFalse(shown(R.id.network_retry));
        waitForPlayer(ShadowMediaPlayer.State.STARTED);
        assertFalse(shown(R.id.network_error_layout));
    }

    @Test
    public void aFailedStreamRequestShowsTheErrorToo() throws Exception {
        launch();
        activity.findViewById(R.id.play_button).performClick();
        Thread.sleep(1000); // the timestamp's answer waits on the main looper
        // The server is stopped only after the timestamp request has had time to be answered, so
        // it is the later stream request that fails.
        Stub.stop();
        try {
            waitForTheError();
            assertTrue(shown(R.id.network_retry));
            assertFalse(shown(R.id.progress_bar_live_tv));
        } finally {
            Stub.start();
        }
    }

    @Test
    public void closingTheScreenReleasesThePausedPlayer() {
        launch();
        // The player is taken before destroy, since the fragment lookup may no longer find the
        // fragment afterwards; END is the shadow state of a released player, and play is never
        // pressed here.
        MediaPlayer player = fragment().player;
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aPlayerErrorShowsTheServerUnreachable() throws Exception {
        launch();
        play();
        shadowOf(fragment().player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertTrue(shown(R.id.server_unreachable_error_msg));
        assertTrue(shown(R.id.network_retry));
    }

    @Test
    public void offlineAsksToRetryOrExit() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that connectivity can be restored later; setting null makes the app see no
        // active network at launch.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Connection error !", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());

        // The negative button retries; while the device is still offline it must bring up a new
        // dialog rather than the same one.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());

        // Once online again, a retry lets the screen load, which shows as the video strip getting
        // an adapter; the positive button then finishes the activity.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        final TwoWayView videos = (TwoWayView) activity.findViewById(R.id.twowayvideo);
        Stub.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return videos.getAdapter() != null;
            }
        });

        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPhoneGivesTheVideo240dp() {
        launch();
        // xhdpi has density 2, so 240 dp becomes 480 px.
        assertEquals(480, activity.findViewById(R.id.video_surface_container).getLayoutParams().height);
    }

    @Test
    @Config(qualifiers = "w600dp-h960dp-mdpi")
    public void aSevenToTenInchScreenGivesTheVideo540dp() {
        launch();
        // At mdpi one dp is one pixel, so 540 px is 540 dp; the same holds for the 440 below.
        assertEquals(540, activity.findViewById(R.id.video_surface_container).getLayoutParams().height);
    }

    @Test
    @Config(qualifiers = "w1280dp-h1600dp-mdpi")
    public void aTenInchScreenGivesTheVideo440dp() {
        launch();
        assertEquals(440, activity.findViewById(R.id.video_surface_container).getLayoutParams().height);
    }

    @Test
    public void everyThirdCreationRequestsAnInterstitial() {
        // ADS_COUNT is a static field, so it is set to zero explicitly before counting. Over three
        // launches only the third may log exactly once under the tag, and the counter must be back
        // at zero afterwards.
        MainApplication.ADS_COUNT = 0;
        for (int i = 1; i <= 3; i++) {
            ShadowLog.clear();
            launch();
            assertEquals(i == 3, ShadowLog.getLogsForTag("TAG").size() == 1);
        }
        assertEquals(0, MainApplication.ADS_COUNT);
    }
}
