/*
 * Opens a product page by handing the product's jump and the caller's context to
 * JumpUtil.execJump, called when a product picture is tapped.
 */
package com.jd.lib.brandshangou.utils;

import android.content.Context;
import android.view.View;

import com.jingdong.common.entity.JumpEntity;
import com.jingdong.common.jump.JumpUtil;

/**
 * Opens a product page from its picture.
 */
public final class GoodsImageUtils {
    private GoodsImageUtils() {
    }

    /** Opens the product's jump (the picture and its URL are the tapped image's). */
    public static void openProduct(JumpEntity jump, View imageView, Context context, String imageUrl) {
        JumpUtil.execJump(context, jump, 0);
    }
}
