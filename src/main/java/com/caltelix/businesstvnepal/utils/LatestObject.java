/*
 * A plain holder for one news row, filled field by field from a JSON object by NewsTabFragment.
 * Every field is null until its setter runs, and the title also serves as the key SessionManager
 * stores for visited articles.
 */
package com.caltelix.businesstvnepal.utils;

/**
 * One news item of a list: its date, title, image URL and the link to the article.
 */
public class LatestObject {

    private String date;
    private String title;
    private String image;
    private String link;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
