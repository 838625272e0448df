// Stand-in for the host app's image loader: hands the URL to Fresco's SimpleDraweeView.
package com.jingdong.common.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jingdong.app.util.image.JDDisplayImageOptions;

public class JDImageUtils {
    public static void displayImage(String url, ImageView view) {
        displayImage(url, view, null);
    }

    public static void displayImage(String url, ImageView view, JDDisplayImageOptions options, boolean useCache) {
        displayImage(url, view, options);
    }

    public static void displayImage(String url, ImageView view, JDDisplayImageOptions options) {
        boolean empty = TextUtils.isEmpty(url);
        if (!(view instanceof SimpleDraweeView)) {
            if (options != null && options.imageForEmptyUri != 0) {
                view.setImageResource(options.imageForEmptyUri);
            }
            return;
        }
        SimpleDraweeView drawee = (SimpleDraweeView) view;
        if (options != null) {
            GenericDraweeHierarchy hierarchy = drawee.getHierarchy();
            int placeholder = empty ? options.imageForEmptyUri : options.imageOnLoading;
            if (placeholder != 0) {
                hierarchy.setPlaceholderImage(placeholder);
            }
            if (options.imageOnFail != 0) {
                hierarchy.setFailureImage(options.imageOnFail);
            }
            if (!options.scale) {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            }
        }
        drawee.setImageURI(empty ? null : url);
    }
}
