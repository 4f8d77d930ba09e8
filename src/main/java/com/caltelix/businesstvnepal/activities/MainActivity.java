/*
 * Starts the app: copies string and boolean settings into public static fields that other screens
 * read, sets the toolbar as the action bar with a drawer toggle, and fills the drawer list from
 * the drawer_items array. A tap on a drawer row swaps the fragment in content_frame and closes the
 * drawer. The settings have to be in place before any section fragment reads them, which holds
 * because onCreate assigns them before its first showSection call.
 */
package com.caltelix.businesstvnepal.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltelix.businesstvnepal.R;
import com.caltelix.businesstvnepal.navigationDrawerFragement.LiveFragment;
import com.caltelix.businesstvnepal.navigationDrawerFragement.TabsFragment;
import com.caltelix.businesstvnepal.utils.LinkConfig;

/**
 * The start: reads the settings, sets the toolbar as the action bar and shows the drawer's
 * sections, Live TV first.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Other classes read these directly, for instance TabsFragment reads vodChannel, countLatest
     * and countPopular; onCreate overwrites them every time the activity is created.
     */
    public static String rootUrl, recent_news, countLatest, countPopular, vodChannel, timeStampUrl,
            channelUrl, channelEpg, addCodeBannerAddKey;
    public static boolean adflag;

    private DrawerLayout drawerLayout;
    private String[] sections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootUrl = getString(R.string.root_url);
        recent_news = getString(R.string.recent_news);
        countLatest = getString(R.string.count_latest);
        countPopular = getString(R.string.count_popular);
        vodChannel = getString(R.string.vod_channel);
        timeStampUrl = getString(R.string.timestamp_url);
        channelUrl = getString(R.string.channel_url);
        channelEpg = getString(R.string.channel_epg);
        addCodeBannerAddKey = getString(R.string.banner_ad_unit_id);
        adflag = getResources().getBoolean(R.bool.adflag);
        // LinkConfig builds its YouTube URLs from these two fields, so they must be set before any
        // video list asks for a URL.
        LinkConfig.youtubeApiUrl = getString(R.string.youtube_api_url);
        LinkConfig.API_KEY_ANDROID = getString(R.string.youtube_api_key);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The section name goes into the toolbar_title view, which showSection fills, so the
        // action bar's own title is turned off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState makes the drawer icon match whether the drawer is open at this moment.
        drawerToggle.syncState();

        sections = getResources().getStringArray(R.array.drawer_items);
        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sections));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSection(position);
                drawerLayout.closeDrawers();
            }
        });
        // On re-creation the fragment manager restores the fragment that was showing, so Live TV
        // is only added on a fresh start; calling showSection(0) here would put Live TV back in
        // place of the restored section.
        if (savedInstanceState == null) {
            showSection(0);
        }
    }

    /**
     * 0 is Live TV, 1 News and 2 Videos, as in the drawer.
     */
    private void showSection(int position) {
        ((TextView) findViewById(R.id.toolbar_title)).setText(sections[position]);
        findViewById(R.id.toolbar_logo).setVisibility(View.GONE);
        // Position 0 builds a LiveFragment; any other position builds a TabsFragment whose videos
        // flag is true only for 2, so 1 and any further position give News.
        Fragment fragment = position == 0 ? new LiveFragment() : TabsFragment.getInstance(position == 2);
        // replace removes whatever fragment is in content_frame before adding the new one, so
        // switching sections never stacks them.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}
