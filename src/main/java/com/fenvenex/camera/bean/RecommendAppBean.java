/*
 * Holds one recommended app's name, title, icon address and link. Name and title have no setters,
 * so they stay null unless filled by reflection, as a JSON parser does.
 */
package com.fenvenex.camera.bean;

/** One app of the recommend list; field names follow the server's JSON. */
public class RecommendAppBean {

    private String name;
    private String title;
    private String iconurl;
    private String url;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
