/*
 * One tab's display name and link as TabsFragment builds them; the link is null for video tabs, so
 * callers of getCategoryLink have to allow null.
 */
package com.caltelix.businesstvnepal.utils;

/**
 * A tab of the News or Videos section: its name and, for news, the URL of its article list.
 */
public class CategoryObj {

    private String categoryName;
    private String categoryLink;

    public CategoryObj(String categoryName, String categoryLink) {
        this.categoryName = categoryName;
        this.categoryLink = categoryLink;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryLink() {
        return categoryLink;
    }
}
