// Stand-in for the host app's share content.
package com.jingdong.common.entity;

public class ShareInfo {
    public String url;
    public String iconUrl;
    public String title;
    public String summary;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
