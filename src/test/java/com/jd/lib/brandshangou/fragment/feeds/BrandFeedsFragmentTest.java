package com.jd.lib.brandshangou.fragment.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.TestGateway;
import com.jd.lib.brandshangou.activity.ShanGouActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BrandFeedsFragmentTest {

    @Before
    public void setUp() {
        TestGateway.start();
    }

    @Test
    public void listsPagesRefreshesAndOpensABrand() {
        ActivityController<ShanGouActivity> controller = Robolectric.buildActivity(ShanGouActivity.class).setup();
        ShanGouActivity activity = controller.get();
        TestGateway.await(() -> list(activity) != null && list(activity).getAdapter() != null
                && list(activity).getChildCount() > 0);
        RecyclerView list = list(activity);
        System.out.println("count " + list.getAdapter().getItemCount() + " children " + list.getChildCount() + " h " + list.getHeight());
        View row = list.getChildAt(0);
        System.out.println(((TextView) row.findViewById(R.id.bi_brand_title)).getText() + " / " + ((TextView) row.findViewById(R.id.bi_brand_sub_title)).getText());
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after scroll children " + list.getChildCount() + " first " + list.getChildAdapterPosition(list.getChildAt(0)) + " log " + ShadowLog.getLogs().size());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) System.out.println(item.tag + ": " + item.msg + " " + item.throwable);
        TestGateway.await(() -> list.getAdapter().getItemCount() == 20);
        list.scrollBy(0, 100000);
        TestGateway.await(() -> list.getAdapter().getItemCount() == 23);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        View footer = ((View) list.getParent()).findViewById(R.id.shangou_rv_footer_text);
        System.out.println("footer " + ((TextView) footer).getText() + " " + footer.isShown());
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println(intent);
        controller.pause().stop();
        System.out.println(ShadowLog.getLogsForTag("Analytics"));
    }

    private static RecyclerView list(ShanGouActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }
}
