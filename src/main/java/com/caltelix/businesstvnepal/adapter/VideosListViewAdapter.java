/*
 * Lists VideosListObj items with an icon, a title and a date. Rows are recycled through a
 * ViewHolder kept in each row's tag. The item list is passed to ArrayAdapter, so the inherited
 * count and item lookups follow it, and getView reads the same list by position.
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

public class VideosListViewAdapter extends ArrayAdapter<VideosListObj> {

    Context context;
    private ArrayList<VideosListObj> videosList;
    private ArrayList<String> viewsCount;

    public VideosListViewAdapter(Context applicationContext, ArrayList<VideosListObj> videosListObjs, ArrayList<String> viewsCount) {
        super(applicationContext, R.layout.video_single_item, videosListObjs);
        context = applicationContext;
        videosList = videosListObjs;
        this.viewsCount = viewsCount;
    }

    /**
     * Stores the row's child views once per inflated row, so recycled rows reuse the references
     * instead of searching the layout again.
     */
    static class ViewHolder {
        ImageView videoIcon;
        TextView videoTitle;
        TextView videoDate;
        TextView videoCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        // reuse views
        if (rowView == null) {
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against parent without attaching keeps the row's XML layout parameters,
            // and leaves adding the row to the ListView itself.
            rowView = inflater.inflate(R.layout.video_single_item, parent, false);
            viewHolder.videoIcon = (ImageView) rowView.findViewById(R.id.video_icon);
            viewHolder.videoTitle = (TextView) rowView.findViewById(R.id.video_title);
            viewHolder.videoDate = (TextView) rowView.findViewById(R.id.video_date);

            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // Every field is written on each call, replacing whatever a recycled row showed for an
        // earlier position.
        VideosListObj obj = videosList.get(position);
        String videoIcon = obj.getVideoIcon();
        String videoTitle = obj.getVideoTitle();
        String videoDate = obj.getVideoDate();

        // Picasso binds the request to this holder's image view, so a fast scroll that recycles
        // the row moves the load to the new item.
        Picasso.with(context).load(videoIcon).into(holder.videoIcon);
        holder.videoTitle.setText(videoTitle);
        holder.videoDate.setText(videoDate);
        return rowView;
    }
}
