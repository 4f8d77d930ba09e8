/*
 * Carries one video's thumbnail URL, title and date between screens. writeToParcel and the Parcel
 * constructor move the three strings in one fixed order, and CREATOR is the field Android looks up
 * to rebuild items and arrays, so a list of them can go into an Intent as a parcelable array list.
 */
package com.caltelix.businesstvnepal.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of a list: thumbnail URL, title and date. Parcelable, so a list of them travels to
 * YoutubePlayerActivity in an Intent.
 */
public class VideosListObj implements Parcelable {

    private String videoIcon;
    private String videoTitle;
    private String videoDate;

    public VideosListObj() {
    }

    protected VideosListObj(Parcel in) {
        videoIcon = in.readString();
        videoTitle = in.readString();
        videoDate = in.readString();
    }

    public static final Creator<VideosListObj> CREATOR = new Creator<VideosListObj>() {
        @Override
        public VideosListObj createFromParcel(Parcel in) {
            return new VideosListObj(in);
        }

        @Override
        public VideosListObj[] newArray(int size) {
            return new VideosListObj[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, icon, title, then
        // date; a field added to one has to be added to the other at the same place.
        dest.writeString(videoIcon);
        dest.writeString(videoTitle);
        dest.writeString(videoDate);
    }

    public String getVideoIcon() {
        return videoIcon;
    }

    public void setVideoIcon(String videoIcon) {
        this.videoIcon = videoIcon;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoDate() {
        return videoDate;
    }

    public void setVideoDate(String videoDate) {
        this.videoDate = videoDate;
    }
}
