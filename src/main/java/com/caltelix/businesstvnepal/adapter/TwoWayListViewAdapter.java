/*
 * Builds the rows for a second news list layout from LatestObject items: date, title, an image
 * loaded by Picasso with a placeholder, and a dark gray background when SessionManager reports the
 * title as visited. Count and items come from the constructor's list rather than from
 * ArrayAdapter's storage.
 */
package com.caltelix.businesstvnepal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltelix.businesstvnepal.R;
import com.caltelix.businesstvnepal.utils.LatestObject;
import com.caltelix.businesstvnepal.utils.SessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TwoWayListViewAdapter extends ArrayAdapter<LatestObject> {
    Context context;
    int resource;
    ArrayList<LatestObject> arrayLatestObject;
    private SessionManager sessionManager;

    public TwoWayListViewAdapter(Context context, int resource, ArrayList<LatestObject> arrayLatestObject) {
        // No list reaches the superclass, so getView and getCount are overridden to use
        // arrayLatestObject.
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.arrayLatestObject = arrayLatestObject;
        sessionManager = new SessionManager(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every call inflates custom_list_layout afresh without reusing convertView. This keeps a
        // row that was darkened for a visited item from showing up darkened for another item.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customLayout = layoutInflater.inflate(R.layout.custom_list_layout, parent, false);

        LinearLayout newsView = (LinearLayout) customLayout.findViewById(R.id.twowaynewsview);
        TextView dateText = (TextView) customLayout.findViewById(R.id.date);
        TextView titleText = (TextView) customLayout.findViewById(R.id.title);
        ImageView imageView = (ImageView) customLayout.findViewById(R.id.img);

        dateText.setText(arrayLatestObject.get(position).getDate());
        titleText.setText(arrayLatestObject.get(position).getTitle());

        Picasso
                .with(context)
                .load(arrayLatestObject.get(position).getImage())
                .placeholder(R.drawable.image_name)
                .into(imageView);

        // Titles are the key for visited state, so articles that share a title are both shaded.
        if (sessionManager.ItemVisited(arrayLatestObject.get(position).getTitle()))
        {
            newsView.setBackgroundColor(Color.DKGRAY);
        }

        return customLayout;
    }

    @Override
    public int getCount() {
        return arrayLatestObject.size();
    }
}
