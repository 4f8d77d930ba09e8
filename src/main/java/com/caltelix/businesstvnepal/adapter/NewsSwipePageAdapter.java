/*
 * Backs a pager of news categories. Each page is a new NewsTabFragment whose "link" argument is
 * that category's link, and each tab is titled with the category name. The page count is the list
 * size, so the list passed in fixes both the number and the order of the tabs.
 */
package com.caltelix.businesstvnepal.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.caltelix.businesstvnepal.navigationDrawerFragement.NewsTabFragment;
import com.caltelix.businesstvnepal.utils.CategoryObj;

import java.util.ArrayList;

public class NewsSwipePageAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "SwipeAdapter";

    ArrayList<CategoryObj> categoryList;


    public NewsSwipePageAdapter(FragmentManager fm, ArrayList<CategoryObj> categoryArraylist) {
        super(fm);
        this.categoryList = categoryArraylist;
        Log.d(TAG, "NewsSwipePageAdapter: constructor");
    }

    @Override
    public Fragment getItem(int position) {

        // A new fragment is built on each call, because FragmentStatePagerAdapter may destroy an
        // off-screen page and ask for the same position again later.
        NewsTabFragment fragment = new NewsTabFragment();
        Bundle args = new Bundle();
        args.putString("link", categoryList.get(position).getCategoryLink());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String catName = categoryList.get(position).getCategoryName();
        Log.e("log_name", catName);
        return catName;
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

}
