/*
 * Lists VideosListObj items for the player screen with a title, a date and a thumbnail, inflating
 * a new row on each call. When an item has no icon URL, the image view is hidden. Otherwise
 * Picasso loads the icon behind a placeholder. Items and count come from the list passed to
 * ArrayAdapter.
 */
package com.caltelix.businesstvnepal.adapter;

import android.app.Activity;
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

public class YoutubePlayerAdapter extends ArrayAdapter<VideosListObj> {

    private final Activity context;
    private ArrayList<VideosListObj> videosListObjs;
    private ArrayList<String> viewsCount;
    private int position;

    /**
     * The activity is kept so getView can use its layout inflater.
     */
    public YoutubePlayerAdapter(Activity context, ArrayList<VideosListObj> videosListObjs) {

        super(context, R.layout.video_single_item, videosListObjs);
        this.context = context;
        this.videosListObjs = videosListObjs;
        this.viewsCount = viewsCount;
        this.position = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // A new row on every call means an image view hidden for one item never stays hidden for
        // another.
        View rowView = inflater.inflate(R.layout.video_single_item, null, true);

        ImageView videoImage;
        TextView videoTitle, videoDate;

        videoImage = (ImageView) rowView.findViewById(R.id.video_icon);
        videoTitle = (TextView) rowView.findViewById(R.id.video_title);
        videoDate = (TextView) rowView.findViewById(R.id.video_date);

        videoTitle.setText(videosListObjs.get(position).getVideoTitle());
        videoDate.setText(videosListObjs.get(position).getVideoDate());
        // GONE removes the image from the layout, so the title and date take its space.
        if (videosListObjs.get(position).getVideoIcon() == null) {
            videoImage.setVisibility(View.GONE);
        } else
            Picasso.with(context)
                    .load(videosListObjs.get(position).getVideoIcon())
                    .placeholder(R.drawable.image_name)
                    .into(videoImage);

        return rowView;
    }

    /**
     * Delegates unchanged to ArrayAdapter, which finds the item in the backing list by equality
     * and returns -1 when it is absent.
     */
    @Override
    public int getPosition(VideosListObj videosListObjs) {
        return super.getPosition(videosListObjs);
    }

}
