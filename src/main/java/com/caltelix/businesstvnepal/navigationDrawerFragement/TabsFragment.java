/*
 * Builds the News or Videos section as a ViewPager inflated from swipe_tabs, choosing by the
 * boolean "videos" argument that getInstance stores. Each tab is a CategoryObj, and the pager
 * adapter gets the child fragment manager so the tab fragments belong to this fragment.
 */
package com.caltelix.businesstvnepal.navigationDrawerFragement;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltelix.businesstvnepal.R;
import com.caltelix.businesstvnepal.activities.MainActivity;
import com.caltelix.businesstvnepal.adapter.NewsSwipePageAdapter;
import com.caltelix.businesstvnepal.adapter.VideosSwipePageAdapter;
import com.caltelix.businesstvnepal.utils.CategoryObj;

import java.util.ArrayList;

/**
 * The News or the Videos section: a ViewPager with a tab strip, one tab per category.
 */
public class TabsFragment extends Fragment {

    /**
     * The flag travels in the arguments bundle rather than a constructor, so it is still there
     * when Android re-creates the fragment.
     */
    public static TabsFragment getInstance(boolean videos) {
        TabsFragment fragment = new TabsFragment();
        Bundle args = new Bundle();
        args.putBoolean("videos", videos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = (ViewPager) inflater.inflate(R.layout.swipe_tabs, container, false);
        Resources res = getResources();
        ArrayList<CategoryObj> categories = new ArrayList<>();
        // Video categories have names only, their links stay null; the adapter takes the channel
        // and counts from MainActivity's static settings, which must already be loaded.
        if (getArguments().getBoolean("videos")) {
            for (String name : res.getStringArray(R.array.video_category_names)) {
                categories.add(new CategoryObj(name, null));
            }
            pager.setAdapter(new VideosSwipePageAdapter(getChildFragmentManager(), categories,
                    MainActivity.vodChannel, MainActivity.countLatest, MainActivity.countPopular));
        } else {
            // Names and links are paired by index, so links needs at least as many entries as
            // names, or links[i] throws ArrayIndexOutOfBoundsException; extra links are ignored.
            String[] names = res.getStringArray(R.array.news_category_names);
            String[] links = res.getStringArray(R.array.news_category_links);
            for (int i = 0; i < names.length; i++) {
                categories.add(new CategoryObj(names[i], links[i]));
            }
            pager.setAdapter(new NewsSwipePageAdapter(getChildFragmentManager(), categories));
        }
        return pager;
    }
}
