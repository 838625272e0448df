/*
 * Robolectric tests for ShanGouActivity, its bottom tabs and their pages, against the in-process
 * gateway. Each test registers with EventBus to record the types of posted BrandEvents. launch
 * builds a controller from key and value pairs; open also sets it up, waits until tabKey is set
 * (which marks the tab answer as applied) and advances the looper 200 ms. The cases cover tab and
 * page switching with title heights and events, which tab the extras select, the fallback when the
 * answer fails, the preload kept in RequestCache, and relaunch on a new intent.
 */
package com.jd.lib.brandshangou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.TestGateway;
import com.jd.lib.brandshangou.fragment.feeds.BrandFeedsFragment;
import com.jd.lib.brandshangou.fragment.tabs.HomeFragment;
import com.jd.lib.brandshangou.model.entity.CatTabEntity;
import com.jd.lib.brandshangou.model.entity.NavTabEntity;
import com.jd.lib.brandshangou.request.IntentParams;
import com.jd.lib.brandshangou.utils.BrandConfig;
import com.jd.lib.brandshangou.utils.BrandEvent;
import com.jd.lib.brandshangou.utils.RequestCache;
import com.jd.lib.brandshangou.view.brandcard.BrandBannerHolder;
import com.jingdong.sdk.utils.DPIUtil;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShanGouActivityTest {

    /**
     * Copy-on-write, so an event delivered on another thread can be added while the test reads the
     * list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Static and cleared in tearDown; launch adds to it before any lifecycle step, so even pages
     * that were only created get closed.
     */
    private static final List<ActivityController<ShanGouActivity>> launched = new ArrayList<>();

    /**
     * EventBus calls this public onEvent for each BrandEvent posted while the test is registered.
     */
    public void onEvent(BrandEvent event) {
        events.add(event.getType());
    }

    @Before
    public void setUp() {
        TestGateway.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // BrandConfig is shared: every page gets its answer and is destroyed before the next test.
        for (ActivityController<ShanGouActivity> controller : launched) {
            // Waiting on every page, even ones only created, lets its answer land before it is
            // destroyed; a page the test already destroyed is skipped rather than destroyed again.
            TestGateway.await(() -> controller.get().tabKey != null);
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        launched.clear();
        EventBus.getDefault().unregister(this);
        System.clearProperty("switch.preloadNewBrand");
        System.clearProperty("switch.shanGouLayoutSwitch");
    }

    private static ActivityController<ShanGouActivity> launch(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShanGouActivity.class);
        // Arguments come in key, value order; an odd count throws on the missing value.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ActivityController<ShanGouActivity> controller = Robolectric.buildActivity(ShanGouActivity.class, intent);
        launched.add(controller);
        return controller;
    }

    private static ShanGouActivity open(String... extras) {
        ShanGouActivity activity = launch(extras).setup().get();
        TestGateway.await(() -> activity.tabKey != null);
        layout();
        return activity;
    }

    private static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static int titleHeight(ShanGouActivity activity) {
        // The status bar height is taken off so only the title's own height is compared: 86 dp
        // with the category row shown, 48 dp without it.
        return activity.findViewById(R.id.title_bg).getLayoutParams().height - activity.getStatusHeight();
    }

    private static HomeFragment page(ShanGouActivity activity, String key) {
        // Pages are cached by tab type, so the same key returns the same fragment after switching
        // away and back.
        return (HomeFragment) activity.fragmentCache.get(key);
    }

    private static void select(ShanGouActivity activity, int index) {
        activity.navTabGroup.getChildAt(index).performClick();
        layout();
    }

    private static int visibility(ShanGouActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheGatewayTabsAndThePageOfTheSelectedOne() {
        ShanGouActivity activity = open();
        // The answer has three bottom tabs with brandSeckill checked; a tab answer switches to the
        // new title and shows the tab group.
        assertEquals(3, activity.navTabGroup.getChildCount());
        assertEquals("brandSeckill", activity.navTabGroup.getCheckedItem().getTabType());
        assertEquals(View.VISIBLE, visibility(activity, R.id.tab_group_layout));
        assertEquals(View.VISIBLE, visibility(activity, R.id.title_new));
        assertEquals(View.GONE, visibility(activity, R.id.title));
        assertEquals("大牌好物 限时抢", ((TextView) activity.newTitleView.findViewById(R.id.tvSearchInfo)).getText().toString());
        assertEquals(DPIUtil.dip2px(86), titleHeight(activity));
        assertTrue(activity.getStatusHeight() > 0);

        HomeFragment seckill = page(activity, "brandSeckill");
        // The page is added directly to the contents container, and its category row shows because
        // this tab has several category tabs.
        assertSame(activity.findViewById(R.id.shangou_contents), seckill.getView().getParent());
        assertEquals(View.VISIBLE, seckill.getView().findViewById(R.id.cat_tabs).getVisibility());
        assertEquals("精选", BrandConfig.getString("TAB_NAME_HOME"));
        // The home tab's feed fills in and its first answer makes the page ready.
        BrandFeedsFragment feed = (BrandFeedsFragment) seckill.getChildFragmentManager().getFragments().get(0);
        TestGateway.await(() -> seckill.isReady()
                && ((RecyclerView) feed.getRefreshLayout().getRefreshableView()).getChildCount() > 0);

        // Selecting the third tab hides the seckill page instead of removing it, records
        // brandOutlets as TAB_BOTTOM, posts TOP_TAB_GONE and shortens the title.
        select(activity, 2);
        HomeFragment outlets = page(activity, "brandOutlets");
        assertTrue(seckill.isHidden() && !outlets.isHidden());
        assertEquals("brandOutlets", BrandConfig.getString("TAB_BOTTOM"));
        assertEquals(View.GONE, outlets.getView().findViewById(R.id.cat_tabs).getVisibility());
        assertTrue(events.contains("TOP_TAB_GONE"));
        assertEquals(DPIUtil.dip2px(48), titleHeight(activity));

        // Tapping the already selected tab posts a refresh event for that tab rather than
        // switching: REFRESH_OUTLETS_DATA here, REFRESH_BRAND_DATA for the seckill tab below.
        select(activity, 2);
        assertTrue(events.contains("REFRESH_OUTLETS_DATA"));
        select(activity, 0);
        // Returning reuses the cached seckill page and restores the tall title.
        assertSame(seckill, page(activity, "brandSeckill"));
        assertTrue(!seckill.isHidden() && outlets.isHidden());
        assertEquals(DPIUtil.dip2px(86), titleHeight(activity));
        select(activity, 0);
        assertTrue(events.contains("REFRESH_BRAND_DATA"));

        // SWITCH_OUTLETS_TAB moves the selection to the outlets tab from outside the tab group.
        EventBus.getDefault().post(new BrandEvent("SWITCH_OUTLETS_TAB"));
        layout();
        assertEquals("brandOutlets", activity.tabKey);

        TextView unselected = (TextView) activity.navTabGroup.getChildAt(0);
        assertEquals(0xFF8C8C8C, unselected.getCurrentTextColor());
        RuntimeEnvironment.setQualifiers("+night");
        EventBus.getDefault().post(new BrandEvent("UI_MODE_CHANGE"));
        // No looper idle runs between the post and the check, so the unselected tab's colour must
        // change while post delivers the event.
        assertEquals(0xFFAAAAAA, unselected.getCurrentTextColor());
    }

    @Test
    public void rowsTakeTheTypeOfTheBottomTabHoldingTheirCategoryTab() {
        ShanGouActivity activity = open();
        // The advance and outlets tabs swap their category tabs: the advance tab now holds 201.
        List<NavTabEntity> tabs = activity.navTabsEntity.tabList;
        List<CatTabEntity> advance = tabs.get(1).catTabs;
        tabs.get(1).catTabs = tabs.get(2).catTabs;
        tabs.get(2).catTabs = advance;
        // Rebinding the edited list takes the place of a new answer.
        ShanGouActivity.bindNavTabs(activity, tabs);
        select(activity, 1);
        BrandFeedsFragment feed = (BrandFeedsFragment) page(activity, "brandSeckillAdvance")
                .getChildFragmentManager().getFragments().get(0);
        RecyclerView list = (RecyclerView) feed.getRefreshLayout().getRefreshableView();
        TestGateway.await(() -> list.getChildCount() > 0);
        // The first row's holder type shows which bottom tab's style the feed used.
        assertTrue(list.getChildViewHolder(list.getChildAt(0)) instanceof BrandBannerHolder);
    }

    @Test
    public void selectsTheTabNamedByTheExtras() {
        ShanGouActivity activity = open("bottomTabType", "brandOutlets");
        // The bottomTabType extra picks the outlets tab when the activity opens.
        assertEquals("brandOutlets", activity.navTabGroup.getCheckedItem().getTabType());
        // Outlets has one category tab: its row is hidden and the title is short.
        assertEquals(DPIUtil.dip2px(48), titleHeight(activity));

        NavTabEntity pageOne = mPage("p1");
        NavTabEntity pageTwo = mPage("p2");
        // Three tabs: m_page p1, the default tab and m_page p2; the default's type is
        // brandSeckill, as the second case expects.
        List<NavTabEntity> tabs = Arrays.asList(pageOne, NavTabEntity.getDefaultTabEntity(), pageTwo);
        // {bottomTabType, bottomTabMPageId, index}: an m_page tab needs its id; the first otherwise.
        String[][] cases = {{"m_page", "p2", "2"}, {"brandSeckill", "p2", "1"}, {"m_page", null, "0"},
                {"m_page", "p3", "0"}, {"brandOutlets", null, "0"}, {null, null, "0"}};
        for (String[] c : cases) {
            // setIntent changes only what the next bind reads; the activity is not relaunched.
            activity.setIntent(new Intent().putExtra("bottomTabType", c[0]).putExtra("bottomTabMPageId", c[1]));
            // Each bind gets its own modifiable copy of the same three tabs.
            ShanGouActivity.bindNavTabs(activity, new ArrayList<>(tabs));
            // The message names the failing case; the index is that of the checked child in the
            // group.
            assertEquals(Arrays.toString(c), Integer.parseInt(c[2]),
                    activity.navTabGroup.indexOfChild(activity.navTabGroup.getCheckedItem()));
        }
    }

    private static NavTabEntity mPage(String id) {
        NavTabEntity tab = NavTabEntity.getDefaultTabEntity();
        tab.tabType = "m_page";
        tab.mpageId = id;
        return tab;
    }

    @Test
    public void aFailedAnswerShowsTheDefaultTabWithTheOldTitle() {
        String url = System.getProperty("gateway.url");
        // Port 1 makes the tab request fail; the previous URL comes back in finally so later tests
        // reach the gateway.
        System.setProperty("gateway.url", "http://localhost:1/api");
        try {
            ShanGouActivity activity = open();
            // On failure the page still sets tabKey to the single default tab, hides the tab group
            // and keeps the old title.
            assertEquals(1, activity.navTabGroup.getChildCount());
            assertEquals("brandSeckill", activity.tabKey);
            assertEquals(View.GONE, visibility(activity, R.id.tab_group_layout));
            assertEquals(View.VISIBLE, visibility(activity, R.id.title));
            assertEquals(View.GONE, visibility(activity, R.id.title_new));
            // The default tab has one category tab, so its title is short.
            assertEquals(DPIUtil.dip2px(48), titleHeight(activity));
        } finally {
            System.setProperty("gateway.url", url);
        }
    }

    @Test
    public void preloadFeedsTheFirstTabAndDestroyClearsState() {
        // Both switches are set before create, because the preload entry must already exist when
        // create returns.
        System.setProperty("switch.preloadNewBrand", "true");
        System.setProperty("switch.shanGouLayoutSwitch", "true");
        // Created only: not laid out, so no feed has taken the preload yet.
        ActivityController<ShanGouActivity> first = launch().create();
        // The key is built from this activity's hash code, so each activity instance has its own
        // cache entry.
        String firstKey = IntentParams.buildSeckillKey(first.get().hashCode(), 1);
        assertTrue(RequestCache.getInstance().contains(firstKey));
        TestGateway.await(() -> first.get().tabKey != null);
        // Destroying the activity drops its preload entry even though no feed used it.
        first.destroy();
        assertFalse(RequestCache.getInstance().contains(firstKey));

        ActivityController<ShanGouActivity> controller = launch().create();
        ShanGouActivity activity = controller.get();
        String key = IntentParams.buildSeckillKey(activity.hashCode(), 1);
        assertTrue(RequestCache.getInstance().contains(key));
        // Driving the rest of the lifecycle by hand after create lets the test check the cache
        // between create and layout.
        controller.start().postCreate(null).resume().visible();
        TestGateway.await(() -> activity.tabKey != null);
        layout();
        HomeFragment seckill = page(activity, "brandSeckill");
        BrandFeedsFragment feed = (BrandFeedsFragment) seckill.getChildFragmentManager().getFragments().get(0);
        TestGateway.await(() -> ((RecyclerView) feed.getRefreshLayout().getRefreshableView()).getChildCount() > 0);
        // The feed took its first page from the preload (only deliver drops a key) instead of asking again.
        assertFalse(RequestCache.getInstance().contains(key));
        assertTrue(seckill.isReady());

        controller.destroy();
        // Destroy also clears TAB_BOTTOM from the shared BrandConfig.
        assertNull(BrandConfig.getString("TAB_BOTTOM"));

        // A bottom-tab extra skips the preload.
        ShanGouActivity other = launch("bottomTabType", "brandOutlets").create().get();
        assertFalse(RequestCache.getInstance().contains(IntentParams.buildSeckillKey(other.hashCode(), 1)));
    }

    @Test
    public void aNewIntentRelaunchesThePage() {
        // setup brings the page to resumed before the new intent arrives.
        ActivityController<ShanGouActivity> controller = launch().setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShanGouActivity.class)
                .putExtra("bottomTabType", "brandOutlets");
        controller.newIntent(intent);
        // The activity relaunches itself with the new intent's extras and finishes rather than
        // rebinding in place.
        assertEquals("brandOutlets", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("bottomTabType"));
        assertTrue(controller.get().isFinishing());
    }
}
