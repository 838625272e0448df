// Stand-in for the host app's router: opens the jump target as an ACTION_VIEW intent.
package com.jingdong.common.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jingdong.common.entity.JumpEntity;

public class JumpUtil {
    /**
     * Starts jump://des?params=... ; the intent also carries des, params and each parameter as
     * extras, as the target pages read them.
     */
    public static void execJump(Context context, JumpEntity jump, int flag) {
        if (jump == null) {
            return;
        }
        context.startActivity(getIntent(context, jump));
    }

    /**
     * The intent execJump starts; outside an activity it starts a new task.
     */
    public static Intent getIntent(Context context, JumpEntity jump) {
        Uri.Builder uri = new Uri.Builder().scheme("jump").authority(jump.des);
        if (jump.params != null) {
            uri.appendQueryParameter("params", jump.params);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build())
                .putExtra("des", jump.des)
                .putExtra("params", jump.params);
        JDJSONObject values = JDJSON.parseObject(jump.params);
        if (values != null) {
            for (String key : values.keySet()) {
                intent.putExtra(key, values.getString(key));
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
