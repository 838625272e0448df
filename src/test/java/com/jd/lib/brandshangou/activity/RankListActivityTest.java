/*
 * Robolectric tests for RankListActivity and RankProductViewHolder against the in-process gateway.
 * open builds the activity with rankId and topSku extras and waits until currentTab is no longer
 * negative, which marks the answer as applied. It then advances the looper 200 ms so the pages lay
 * out. The tests cover which tab and page the rank id selects, row contents and clicks, and the
 * holder's medal and stock choices. They also cover keeping the tab bar, category row and pager in
 * step, the collapsing app bar, the error view with retry, and stopping an app bar fling on touch.
 */
package com.jd.lib.brandshangou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.TestGateway;
import com.jd.lib.brandshangou.model.entity.rank.RankProductEntity;
import com.jd.lib.brandshangou.view.rank.RankProductViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RankListActivityTest {

    private final List<ActivityController<RankListActivity>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        TestGateway.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<RankListActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Registers the controller for tearDown before any lifecycle step, so the activity is closed
     * even if a later assertion fails.
     */
    private ActivityController<RankListActivity> opened(ActivityController<RankListActivity> controller) {
        controllers.add(controller);
        return controller;
    }

    private RankListActivity open(String rankId, String topSku) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankListActivity.class)
                .putExtra("rankId", rankId).putExtra("topSku", topSku);
        RankListActivity activity = opened(Robolectric.buildActivity(RankListActivity.class, intent)).setup().get();
        TestGateway.await(() -> activity.currentTab >= 0);
        layout();
        return activity;
    }

    private static void layout() {
        // 200 ms of looper time lets posted layout and scroll work finish before views are
        // measured or read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The list of the shown page (the pager scrolls to it). */
    private static RecyclerView shownPage(RankListActivity activity) {
        for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
            View child = activity.viewPager.getChildAt(i);
            // Pages sit side by side, each at its position times the pager width, so the one whose
            // left equals scrollX is on screen: width 480 and item 1 give scrollX 480.
            if (child.getLeft() == activity.viewPager.getScrollX()) {
                return (RecyclerView) child;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View tab(ViewGroup bar, int index) {
        // The bar's first child is the row holding the tabs, so index counts tabs, not bar
        // children.
        return ((ViewGroup) bar.getChildAt(0)).getChildAt(index);
    }

    @Test
    public void showsTheRankIdTabWithTopSkuFirstAndOpensProductAndBrand() {
        RankListActivity activity = open("9002", "100601");
        // Rank id 9002 selects the second tab, so the pager shows item 1 and the rank name falls
        // back to the default string.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(tab(activity.tabBar, 1).isSelected());
        assertEquals(activity.getString(R.string.default_rank_name), activity.rankNameView.getText().toString());

        RecyclerView list = shownPage(activity);
        // topSku 100601 is placed first, so row 0 is that product, with medal 1 and the buy text
        // on its button.
        View first = list.getChildAt(0);
        assertEquals("实木餐桌", text(first, R.id.rank_item_product_name));
        assertEquals("1", text(first, R.id.rank_item_medal));
        assertEquals(activity.getString(R.string.limit_buy_go_buy), text(first, R.id.rank_item_button));
        assertEquals("洗发水", text(list.getChildAt(1), R.id.rank_item_product_name));
        assertEquals(activity.getString(R.string.miaosha_product_area_empty), text(list.getChildAt(1), R.id.rank_item_button));

        // Clicking the row opens the product and clicking the brand title inside it opens the
        // brand page; each is read from the next started intent.
        first.performClick();
        assertEquals("productDetail", shadowOf(activity).getNextStartedActivity().getStringExtra("des"));
        first.findViewById(R.id.rank_item_brand_title).performClick();
        assertEquals("brandInner", shadowOf(activity).getNextStartedActivity().getStringExtra("des"));
        String clicks = ShadowLog.getLogsForTag("Analytics").toString();
        // The two clicks log des 1 and des 2, both with rank id 9002.
        assertTrue(clicks, clicks.contains("\"des\":\"1\"") && clicks.contains("\"des\":\"2\"")
                && clicks.contains("\"rankId\":\"9002\""));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void holderChoosesMedalRecommendAndStock() {
        // The parent only supplies a context; rows are inflated without a parent and bound
        // directly, with no adapter or activity.
        ViewGroup parent = new LinearLayout(RuntimeEnvironment.getApplication());
        int[] medals = {R.drawable.icon_rank_top1, R.drawable.icon_rank_top2, R.drawable.icon_rank_top3, R.drawable.icon_rank_top4};
        // Ids 1 to 4 expect the matching medal drawable. Id 2 has areaStock set, so its button
        // shows the area-empty text. Id 5 has bi set, so the recommend mark shows, the medal
        // hides, and its drawable goes unchecked.
        for (int id = 1; id <= 5; id++) {
            RankProductViewHolder holder = new RankProductViewHolder(View.inflate(parent.getContext(), R.layout.rank_list_item, null));
            RankProductEntity product = new RankProductEntity();
            product.id = id;
            product.areaStock = id == 2;
            product.bi = id == 5;
            holder.bind(product);
            View row = holder.itemView;
            View medal = row.findViewById(R.id.rank_item_medal);
            if (id < 5) {
                assertEquals(medals[id - 1], shadowOf(medal.getBackground()).getCreatedFromResId());
            }
            assertEquals(id == 5, row.findViewById(R.id.rank_item_recommend).getVisibility() == View.VISIBLE);
            assertEquals(id != 5, medal.getVisibility() == View.VISIBLE);
            assertEquals(row.getContext().getString(id == 2 ? R.string.miaosha_product_area_empty : R.string.limit_buy_go_buy),
                    text(row, R.id.rank_item_button));
        }
    }

    @Test
    public void pagingTabsAndCategoriesKeepInStepAndAppBarCollapses() {
        RankListActivity activity = open("9001", null);
        ViewGroup catTabs = activity.findViewById(R.id.cat_tabs);
        // Without topSku, rank id 9001 opens on item 0 with the answer's own rank name.
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals("数码热卖榜", activity.rankNameView.getText().toString());
        assertTrue(catTabs.getChildAt(0).isSelected());

        // Tapping tab 1 must move the pager and the selection in both the tab bar and the category
        // row, and the rank name follows the new page.
        tab(activity.tabBar, 1).performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(tab(activity.tabBar, 1).isSelected() && !tab(activity.tabBar, 0).isSelected());
        assertTrue(catTabs.getChildAt(1).isSelected() && !catTabs.getChildAt(0).isSelected());
        assertEquals(activity.getString(R.string.default_rank_name), activity.rankNameView.getText().toString());

        // The category button opens the category row and logs its click; choosing a category there
        // closes the row and moves everything back to item 0.
        activity.catTabsButton.performClick();
        assertEquals(View.VISIBLE, catTabs.getVisibility());
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("event=Flashbuy_Rank_Classify"));
        catTabs.getChildAt(0).performClick();
        assertEquals(View.GONE, catTabs.getVisibility());
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertTrue(tab(activity.tabBar, 0).isSelected() && catTabs.getChildAt(0).isSelected());
        assertEquals("数码热卖榜", activity.rankNameView.getText().toString());
        layout();

        AppBarLayout appBar = activity.findViewById(R.id.appBarLayout);
        // The pager is as tall as the screen minus the title offset and the tab row, so it fills
        // the rest once the app bar collapses. Root 800, offset 100 and tab height 50 give 650;
        // after collapse the bar ends at 150 and the pager at 800.
        int pageHeight = activity.rootLayout.getHeight() - activity.titleOffset - RankListActivity.tabHeight;
        assertEquals(pageHeight, activity.viewPager.getHeight());
        // Collapsing without animation lets the next layout show the end state at once, with the
        // rank name fully transparent.
        appBar.setExpanded(false, false);
        layout();
        assertEquals(0f, activity.rankNameView.getAlpha(), 0.01f);
        assertEquals(activity.titleOffset + RankListActivity.tabHeight, appBar.getBottom());
        assertEquals(activity.rootLayout.getHeight(), activity.viewPager.getBottom());
    }

    @Test
    public void failureShowsErrorViewWhoseButtonAsksAgain() {
        String url = System.getProperty("gateway.url");
        // Port 1 on localhost makes the requests fail, which drives the activity to its error
        // view. The old URL is restored in finally so that the retry below and later tests reach
        // the gateway again.
        System.setProperty("gateway.url", "http://localhost:1/api");
        RankListActivity activity;
        try {
            activity = opened(Robolectric.buildActivity(RankListActivity.class,
                    new Intent().putExtra("rankId", "9001"))).setup().get();
            RankListActivity failed = activity;
            TestGateway.await(() -> failed.loadingErrorLayout.getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("gateway.url", url);
        }
        // The retry asks again with the restored URL; two pages and currentTab 0 show that the
        // answer was applied.
        activity.findViewById(R.id.loading_error_but).performClick();
        RankListActivity retried = activity;
        TestGateway.await(() -> retried.currentTab == 0);
        assertEquals(View.GONE, activity.loadingErrorLayout.getVisibility());
        assertEquals(2, activity.viewPager.getAdapter().getCount());

        // The error view lies under the title bar: a touch on the back icon reaches it.
        activity.loadingErrorLayout.setVisibility(View.VISIBLE);
        layout();
        View back = activity.findViewById(R.id.iv_back);
        int[] at = new int[2];
        // The touch goes to the centre of the back icon in window coordinates and is sent through
        // the decor view, so it reaches the icon only if no view above it takes the touch.
        back.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, action, at[0] + back.getWidth() / 2f, at[1] + back.getHeight() / 2f, 0));
        }
        // A view posts its click on ACTION_UP, so the looper must run before the activity is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void touchOnAppBarStopsItsFling() throws Exception {
        RankListActivity activity = opened(Robolectric.buildActivity(RankListActivity.class)).setup().get();
        AppBarLayout appBar = activity.findViewById(R.id.appBarLayout);
        FixAppBarLayout behavior = (FixAppBarLayout) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
        OverScroller scroller = new OverScroller(activity);
        // A fling upward at 8000 px/s with a range down to -100000 keeps the scroller running when
        // the check starts.
        scroller.fling(0, 0, 0, -8000, 0, 0, -100000, 0);
        // The field named scroller is declared three classes above FixAppBarLayout; reflection
        // swaps in the running scroller so a fling is in progress without a real gesture.
        Field field = FixAppBarLayout.class.getSuperclass().getSuperclass().getSuperclass().getDeclaredField("scroller");
        field.setAccessible(true);
        field.set(behavior, scroller);
        assertFalse(scroller.isFinished());

        // An ACTION_DOWN passed to onInterceptTouchEvent must end the fling at once.
        behavior.onInterceptTouchEvent(activity.rootLayout, appBar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(scroller.isFinished());
    }
}
