/*
 * Covers the News section and the article screen against the stub server. The list test opens News
 * from the drawer, waits for a category page to fill and taps a row, then checks the started
 * NewsReading intent and that the row is grayed as visited. The article tests open NewsReading
 * directly with a link extra and check its fields, its banner, its Volley disk cache entry and its
 * share intent. Another test counts Volley network dispatcher threads to show that articles reuse
 * one request queue, and the last checks that visits survive across SessionManager instances.
 */
package com.caltelix.businesstvnepal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.android.volley.toolbox.DiskBasedCache;
import com.caltelix.businesstvnepal.activities.MainActivity;
import com.caltelix.businesstvnepal.activities.NewsReading;
import com.caltelix.businesstvnepal.utils.CacheRequest;
import com.caltelix.businesstvnepal.utils.SessionManager;
import com.google.android.gms.ads.AdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @BeforeClass
    public static void startStub() throws Exception {
        Stub.start();
    }

    /** Opens the article as the app does: from MainActivity, which reads the settings. */
    private static NewsReading openArticle(String link) {
        Robolectric.buildActivity(MainActivity.class).create();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsReading.class).putExtra("link", link);
        return Robolectric.buildActivity(NewsReading.class, intent).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void newsListsTheCategoriesAndGraysAVisitedRow() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Market", pager.getAdapter().getPageTitle(2));

        final ListView list = (ListView) pager.getChildAt(1);
        Stub.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The page counts as ready once it holds the nine rows the stub serves for this
                // category.
                return list.getAdapter().getCount() == 9;
            }
        });
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Dairy cooperative in Chitwan launches new cheese line", text(row, R.id.title));
        // Clicking the row records the visit. The row is then rebuilt with getView so its
        // background reflects the visited state, dark gray, while an unvisited row keeps the row
        // color.
        list.performItemClick(row, 1, 1);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsReading.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("link").startsWith(Stub.ROOT + "article?id="));
        View visited = list.getAdapter().getView(1, null, list).findViewById(R.id.newsview);
        assertEquals(Color.DKGRAY, ((ColorDrawable) visited.getBackground()).getColor());
        View other = list.getAdapter().getView(0, null, list).findViewById(R.id.newsview);
        assertEquals(activity.getResources().getColor(R.color.row), ((ColorDrawable) other.getBackground()).getColor());
    }

    @Test
    public void anArticleShowsItsFieldsSharesItsLinkAndHasABanner() throws Exception {
        final String link = Stub.ROOT + "article?id=2";
        final NewsReading activity = openArticle(link);
        // Polls on the title text because the article arrives asynchronously; until it does, the
        // layout's own text stays in place.
        Stub.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity.getWindow().getDecorView(), R.id.title).startsWith("Remittance");
            }
        });
        View screen = activity.getWindow().getDecorView();
        assertEquals("2026-11-18 10:40", text(screen, R.id.date));
        assertTrue(text(screen, R.id.content).startsWith("Money sent home"));
        AdView banner = (AdView) ((android.view.ViewGroup) activity.findViewById(R.id.gad_bottom)).getChildAt(0);
        assertEquals(activity.getString(R.string.banner_ad_unit_id), banner.getAdUnitId());
        // Opens the Volley disk cache from the volley folder under the activity's cache dir and
        // looks the entry up with the key a CacheRequest for the same GET link would use. The
        // entry must exist, or the call fails, and it must not yet need a refresh.
        DiskBasedCache cache = new DiskBasedCache(new File(activity.getCacheDir(), "volley"));
        cache.initialize();
        assertFalse(cache.get(new CacheRequest(Request.Method.GET, link, null, null).getCacheKey()).refreshNeeded());

        // The share button must start a chooser wrapping an ACTION_SEND intent, with the article's
        // title as the subject and its link as the text.
        activity.findViewById(R.id.shareit).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Remittance inflows rise for fifth straight month", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void articlesShareOneRequestQueue() {
        openArticle(Stub.ROOT + "article?id=1");
        // A Volley RequestQueue starts its own network dispatcher threads when started, so a
        // second queue would raise the live count after the second article.
        int dispatchers = networkDispatchers();
        openArticle(Stub.ROOT + "article?id=2");
        assertEquals(dispatchers, networkDispatchers());
    }

    private static int networkDispatchers() {
        int count = 0;
        // Counts across all threads in the JVM, not just this test's, and only those still alive,
        // so dispatchers of queues stopped earlier are left out.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkDispatcher && thread.isAlive()) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void anEmptyArticleLeavesTheLayoutText() throws Exception {
        // Per the test's name, id 999 gives an empty article; after 1.5 seconds of looper time the
        // title must still show the layout's loading text.
        NewsReading activity = openArticle(Stub.ROOT + "article?id=999");
        Stub.idle(1500);
        assertEquals(activity.getString(R.string.loading), text(activity.getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void aVisitIsKeptForANewSessionManager() {
        // Uses two separate instances, so the visit must be stored somewhere beyond the first
        // object for the second one to see it.
        new SessionManager(RuntimeEnvironment.getApplication()).setItemVisited("Some title");
        assertTrue(new SessionManager(RuntimeEnvironment.getApplication()).ItemVisited("Some title"));
    }
}
