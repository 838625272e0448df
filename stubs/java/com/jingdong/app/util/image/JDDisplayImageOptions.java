// Stand-in for the host app's image display options (placeholders, scaling).
package com.jingdong.app.util.image;

public class JDDisplayImageOptions {
    public int imageOnLoading;
    public int imageForEmptyUri;
    public int imageOnFail;
    public boolean scale = true;

    public JDDisplayImageOptions showImageOnLoading(int resId) {
        imageOnLoading = resId;
        return this;
    }

    public JDDisplayImageOptions showImageForEmptyUri(int resId) {
        imageForEmptyUri = resId;
        return this;
    }

    public JDDisplayImageOptions showImageOnFail(int resId) {
        imageOnFail = resId;
        return this;
    }

    public JDDisplayImageOptions isScale(boolean scale) {
        this.scale = scale;
        return this;
    }
}
