/*
 * Parses the flashBottomTab answer into the activity's navTabsEntity; on success or failure alike
 * it then calls ShanGouActivity.postNavTabsUpdate, so a tab build always follows the request.
 */
package com.jd.lib.brandshangou.activity;

import com.jd.framework.json.JDJSON;
import com.jd.lib.brandshangou.model.entity.NavTabsEntity;
import com.jingdong.jdsdk.network.toolbox.HttpGroup;

/**
 * Receives the flashBottomTab answer on the network thread and has the tabs built on the main
 * thread. A failure builds them too: navTabsEntity stays null and the default tab is shown.
 */
final class BottomTabCallback implements HttpGroup.OnAllListener {

    final ShanGouActivity activity;

    BottomTabCallback(ShanGouActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(HttpGroup.HttpResponse response) {
        activity.navTabsEntity = JDJSON.parseObject(response.getString(), NavTabsEntity.class);
        ShanGouActivity.postNavTabsUpdate(activity);
    }

    @Override
    public void onError(HttpGroup.HttpError error) {
        // navTabsEntity is left as it was, but the update is still posted so a failed request also
        // leads to a tab build.
        ShanGouActivity.postNavTabsUpdate(activity);
    }
}
