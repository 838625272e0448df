// Stand-in for the host app's image loader: hands the URL to Fresco's SimpleDraweeView, with a plain
// light placeholder (and failure image) where the caller sets no placeholder.
package com.jingdong.common.utils;

import android.graphics.drawable.ColorDrawable;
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
        GenericDraweeHierarchy hierarchy = drawee.getHierarchy();
        if (options != null) {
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
        if (!hierarchy.hasPlaceholderImage()) {
            hierarchy.setPlaceholderImage(new ColorDrawable(0xFFE5E5E5));
            hierarchy.setFailureImage(new ColorDrawable(0xFFE5E5E5));
        }
        drawee.setImageURI(empty ? null : url);
    }
}
