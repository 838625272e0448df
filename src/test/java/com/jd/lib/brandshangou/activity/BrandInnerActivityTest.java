/*
 * Robolectric tests for BrandInnerActivity, which open it with a fixed brandId in the params extra
 * and an optional source, against the in-process gateway. They check that the source picks the
 * section ids and the isFromMiaoSha flag, and that the brand list fills from the answer while its
 * rows open product detail and log analytics. They also check how a UI mode change and a new
 * intent are handled. Every controller opened is kept so that tearDown can close it.
 */
package com.jd.lib.brandshangou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.TestGateway;
import com.jd.lib.brandshangou.fragment.LuoDiFragment;
import com.jd.lib.brandshangou.utils.BrandConfig;
import com.jd.lib.brandshangou.utils.BrandEvent;
import com.jd.lib.brandshangou.utils.track.SectionIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class BrandInnerActivityTest {

    private final List<ActivityController<BrandInnerActivity>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        TestGateway.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<BrandInnerActivity> controller : controllers) {
            // Each controller was fully set up by open, so pausing before stopping and destroying
            // follows the lifecycle order.
            controller.pause().stop().destroy();
        }
    }

    private ActivityController<BrandInnerActivity> open(String source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandInnerActivity.class)
                .putExtra("params", "{\"brandId\":\"1001\"}");
        if (source != null) {
            intent.putExtra("source", source);
        }
        ActivityController<BrandInnerActivity> controller = Robolectric.buildActivity(BrandInnerActivity.class, intent).setup();
        controllers.add(controller);
        return controller;
    }

    @Test
    public void seckillSourceShowsTheBrandUnderMiaoshaSections() {
        BrandInnerActivity activity = open("seckill").get();
        // The section ids are already set when setup returns, before any answer arrives.
        assertEquals("miaoshaNewBrandDetailSection", SectionIds.detailSection);
        assertEquals("miaoshaNewBrandGoodsSection", SectionIds.goodsSection);
        // The flag is stored as the text true or false, not as a boolean.
        assertEquals("true", BrandConfig.getString("isFromMiaoSha"));

        RecyclerView list = activity.findViewById(R.id.luodi_list_item);
        // The adapter appears only once the answer reaches the main thread; the extra 200 ms of
        // looper time then lets rows lay out so getChildAt finds them.
        TestGateway.await(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("山岚户外", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("三合一冲锋衣", ((TextView) list.getChildAt(1).findViewById(R.id.limit_buy_product_item_name)).getText().toString());

        // Row 0 is the brand header and row 1 the first product, so clicking row 1 opens that
        // product.
        list.getChildAt(1).performClick();
        // getNextStartedActivity takes the intent the click started; the product page is reached
        // through a jump whose des is productDetail.
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals("productDetail", product.getStringExtra("des"));
        assertTrue(product.getStringExtra("params").contains("100101"));
        String events = ShadowLog.getLogsForTag("Analytics").toString();
        // Both section events must appear in the Analytics log, the detail one tagged with
        // LuoDiFragment's class.
        assertTrue(events, events.contains("class=" + LuoDiFragment.class.getName() + " event=miaoshaNewBrandDetailSection")
                && events.contains("event=miaoshaNewBrandGoodsSection"));
    }

    @Test
    public void anotherSourceUsesSeckillSections() {
        open("other");
        assertEquals("seckillNewBrandDetailSection", SectionIds.detailSection);
        assertEquals("seckillNewBrandGoodsSection", SectionIds.goodsSection);
        assertEquals("false", BrandConfig.getString("isFromMiaoSha"));
    }

    @Test
    public void uiModeChangeAppliesThemeAndNewIntentRelaunches() {
        ActivityController<BrandInnerActivity> controller = open(null);
        BrandInnerActivity activity = controller.get();
        // Switching to night qualifiers and then posting UI_MODE_CHANGE makes the activity reapply
        // its theme; idle runs whatever that posts.
        RuntimeEnvironment.setQualifiers("+night");
        EventBus.getDefault().post(new BrandEvent("UI_MODE_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF1D1B1B, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());

        Intent intent = new Intent(activity, BrandInnerActivity.class).putExtra("source", "seckill");
        // A new intent does not update the page in place: the activity starts a fresh copy
        // carrying the new source and finishes itself.
        controller.newIntent(intent);
        assertEquals("seckill", shadowOf(activity).getNextStartedActivity().getStringExtra("source"));
        assertTrue(activity.isFinishing());
    }
}
