/*
 * Shows VideosListObj items as rows with a title and an icon that Picasso loads. Row views are
 * recycled through a ViewHolder stored in each row's tag. The list is handed to ArrayAdapter, so
 * the inherited count and getItem follow it.
 */
package com.caltelix.businesstvnepal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltelix.businesstvnepal.R;
import com.caltelix.businesstvnepal.utils.VideosListObj;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TwoWayListViewVideoAdapter extends ArrayAdapter<VideosListObj> {
    Context context;
    ArrayList<VideosListObj> imagesAndVideosImageList;

    public TwoWayListViewVideoAdapter(Context applicationContext, ArrayList<VideosListObj> videosListObjs) {
        super(applicationContext, R.layout.two_way_list_view_single_item, videosListObjs);
        context = applicationContext;
        imagesAndVideosImageList = videosListObjs;

    }


    /**
     * Caches a row's text and image views so that a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView textView;
        ImageView imageView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        // reuse views
        if (rowView == null) {
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the inflater does not apply the layout parameters set on the XML
            // root, and the attach flag has no effect.
            rowView = inflater.inflate(R.layout.two_way_list_view_single_item, null, true);

            viewHolder.imageView = (ImageView) rowView.findViewById(R.id.image_view);
            viewHolder.textView = (TextView) rowView.findViewById(R.id.text_view);
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();

        // Title and icon are set on every call, so a recycled row always takes on this item's
        // values.
        VideosListObj obj = imagesAndVideosImageList.get(position);

        String videoIcon = obj.getVideoIcon();
        String videoTitle = obj.getVideoTitle();


        holder.textView.setText(videoTitle);


        Picasso.with(context).load(videoIcon).into(holder.imageView);
        return rowView;
    }
}
