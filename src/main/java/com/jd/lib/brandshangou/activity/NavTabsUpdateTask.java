/*
 * Reads navTabsEntity, which the request callback wrote before this task was posted. It sets
 * useNewTitle from that entity and passes its tab list, or null when there is no answer, to
 * ShanGouActivity.bindNavTabs. The isDestroyed check comes first so a destroyed activity's views
 * are never touched.
 */
package com.jd.lib.brandshangou.activity;

import com.jd.lib.brandshangou.model.entity.NavTabsEntity;

/**
 * Builds the bottom tabs from navTabsEntity on the main thread; without an answer only the default
 * tab is built, with the old title bar.
 */
final class NavTabsUpdateTask implements Runnable {

    final ShanGouActivity activity;

    NavTabsUpdateTask(ShanGouActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // An answer that comes after the page is gone builds nothing.
        if (activity.isDestroyed()) {
            return;
        }
        NavTabsEntity entity = activity.navTabsEntity;
        activity.useNewTitle = entity != null && entity.useNewTitle;
        ShanGouActivity.bindNavTabs(activity, entity == null ? null : entity.tabList);
    }
}
