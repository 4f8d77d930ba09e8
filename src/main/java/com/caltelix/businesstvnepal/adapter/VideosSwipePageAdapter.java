/*
 * Provides a two-page video pager for one channel. Position 0 is a VideosListView for the URL from
 * LinkConfig's latest-search builder with countLatest, and position 1 uses the popular-search
 * builder with countPopular. Tab titles and the page count come from categoryList. Only positions
 * 0 and 1 produce a fragment, and any other position returns null.
 */
package com.caltelix.businesstvnepal.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.caltelix.businesstvnepal.navigationDrawerFragement.VideosListView;
import com.caltelix.businesstvnepal.utils.CategoryObj;
import com.caltelix.businesstvnepal.utils.LinkConfig;

import java.util.ArrayList;

public class VideosSwipePageAdapter extends FragmentStatePagerAdapter {

    ArrayList<CategoryObj> categoryList;
    private String vodChannel, countPopular, countLatest;


    /**
     * The counts arrive in the order latest then popular, the reverse of their field declaration
     * order.
     */
    public VideosSwipePageAdapter(FragmentManager fm, ArrayList<CategoryObj> categoryArraylist,
                                  String vodChannelId, String countLatest, String countPopular) {
        super(fm);
        this.categoryList = categoryArraylist;
        this.vodChannel = vodChannelId;
        this.countLatest = countLatest;
        this.countPopular = countPopular;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:

                return VideosListView.getInstance(LinkConfig.getYoutubeSearchUrlForLatest(vodChannel, countLatest));

            case 1:

                return VideosListView.getInstance(LinkConfig.getYoutubeSearchUrlForPopular(vodChannel, countPopular));

        }

        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categoryList.get(position).getCategoryName();
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }


}
