// Stand-in for the host app's share panel: sends the share as an ACTION_SEND intent.
package com.jingdong.common.utils;

import android.app.Activity;
import android.content.Intent;

import com.jingdong.common.entity.ShareInfo;

public class ShareUtil {
    public static void panel(Activity activity, ShareInfo info) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, info.title)
                .putExtra(Intent.EXTRA_TEXT, info.summary + "\n" + info.url)
                .putExtra("iconUrl", info.iconUrl);
        activity.startActivity(intent);
    }
}
