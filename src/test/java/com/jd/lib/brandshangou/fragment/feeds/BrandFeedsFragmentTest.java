/*
 * Robolectric tests that drive the brand feed screens through clicks, scrolls, touch events and
 * EventBus posts, then check the rows, footer text, dialogs, alarms and started activities that
 * result. Reported events are checked by reading every message under the "Analytics" log tag as
 * one joined text and searching it. Most tests open the real activity with open(), wait for rows,
 * then reach the first feed fragment through feed() and its list through list(). Others build a
 * bare BrandFeedsFragment and call its package-level members directly (buildPageParams, isNearEnd,
 * reset) with hand-built entities. TestGateway.start runs before each test.
 */
package com.jd.lib.brandshangou.fragment.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.TestGateway;
import com.jd.lib.brandshangou.activity.ShanGouActivity;
import com.jd.lib.brandshangou.model.entity.BaseExposureEntity;
import com.jd.lib.brandshangou.model.entity.BrandEntity;
import com.jd.lib.brandshangou.model.entity.BrandFeedsEntity;
import com.jd.lib.brandshangou.model.entity.InsertBannerEntity;
import com.jd.lib.brandshangou.model.entity.InsertOutletsEntity;
import com.jd.lib.brandshangou.model.entity.rank.InsertRankFloorEntity;
import com.jd.lib.brandshangou.model.entity.rank.InsertRankSkuEntity;
import com.jd.lib.brandshangou.utils.BrandConfig;
import com.jd.lib.brandshangou.utils.BrandEvent;
import com.jd.lib.brandshangou.utils.ThemeHelper;
import com.jd.lib.brandshangou.view.adapter.feeds.AdapterListener;
import com.jd.lib.brandshangou.view.brand.BrandViewHolder;
import com.jd.lib.brandshangou.view.brandcard.BrandBannerHolder;
import com.jd.lib.brandshangou.view.brandcard.BrandCardHolder;
import com.jd.lib.brandshangou.view.nest.HomeLayout;
import com.jingdong.common.BaseActivity;
import com.jingdong.sdk.utils.DPIUtil;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The qualifiers fix the screen at 360dp by 760dp, so how many rows fit and where the drag
 * gestures start depend on this size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class BrandFeedsFragmentTest {

    @Before
    public void setUp() {
        // Runs before every test, ahead of any activity being built or any fragment method being
        // called.
        TestGateway.start();
    }

    /**
     * The first row of the main page shows brand 山岚户外 with ¥399 in its first sku slot. Paging to
     * the end shows the switch-tab footer and the scroll-to-top button, which brings row 0 back
     * and hides itself. Taps on the row, on its second sku and on remind (twice) then start
     * activities and log their events.
     */
    @Test
    public void mainPageListsBrandRowsPagesToTheEndAndOpensABrand() {
        ActivityController<ShanGouActivity> controller = open();
        ShanGouActivity activity = controller.get();
        RecyclerView list = list(activity);
        View row = list.getChildAt(0);
        assertEquals("山岚户外", text(row, R.id.bi_brand_title));
        // Every sku slot reuses the same price id, so the lookup is scoped to brand_sku_layout1 to
        // read the first slot's price.
        assertEquals("¥399", text(row.findViewById(R.id.brand_sku_layout1), R.id.bi_goods_miaoShaPrice));

        scrollToTheEnd(list);
        // The footer lives in the list's parent layout and not among the list's children, so it is
        // looked up from the parent.
        TextView footer = ((View) list.getParent()).findViewById(R.id.shangou_rv_footer_text);
        assertEquals(activity.getString(R.string.shangou_rv_footer_switch_tab_continue), footer.getText().toString());
        assertTrue(footer.isShown());
        View scrollToTop = activity.findViewById(R.id.scroll_to_top);
        assertTrue(scrollToTop.isShown());
        scrollToTop.performClick();
        // Lets delayed main-looper work posted by the click run before the first child's position
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        row = list.getChildAt(0);
        assertEquals(0, list.getChildAdapterPosition(row));
        assertFalse(scrollToTop.isShown());

        row.performClick();
        // getNextStartedActivity removes the intent it returns, so the next call reads the intent
        // from the following tap.
        assertEquals("brandInner", shadowOf(activity).getNextStartedActivity().getStringExtra("des"));
        row.findViewById(R.id.brand_sku_layout2).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("params").contains("100102"));
        // The first tap turns the reminder on and the second turns it off, which gives the status
        // 1 and status 0 lines asserted below.
        row.findViewById(R.id.shangou_yugao_remind_btn).performClick();
        row.findViewById(R.id.shangou_yugao_remind_btn).performClick();
        assertLogged("Flashbuy_BrandBanner", "\"activeid\":1001", "\"brandname\":\"山岚户外\"");
        // The second sku slot logs skuposition 1, so slot positions are counted from zero.
        assertLogged("Flashbuy_BrandProductNew", "\"sku\":\"100102\"", "\"skuposition\":1");
        assertLogged("Flashbuy_RemindMe", "\"activeid\":1001", "\"status\":1");
        assertLogged("Flashbuy_RemindMe", "\"activeid\":1001", "\"status\":0");
        controller.destroy();
    }

    /**
     * The bottomTabType extra opens the advance tab. There, remind schedules exactly one alarm at
     * the brand's startTime, with an intent that carries the brand id, and the label changes to
     * 取消提醒. A second tap removes the alarm and restores 提醒我.
     */
    @Test
    public void remindOnAnAdvanceRowSetsAnAlarmAtItsStartAndASecondTapCancelsIt() {
        ActivityController<ShanGouActivity> controller = Robolectric.buildActivity(ShanGouActivity.class,
                new Intent().putExtra("bottomTabType", "brandSeckillAdvance")).setup();
        ShanGouActivity activity = controller.get();
        // Rows arrive after setup returns, so the test waits until the list exists and holds at
        // least one child.
        TestGateway.await(() -> list(activity) != null && list(activity).getChildCount() > 0);
        // The first entity of totalEntities is the one bound to the first row, so its startTime
        // and id are the values the alarm must carry.
        BrandEntity brand = (BrandEntity) feed(activity).feedsEntity.totalEntities.get(0);
        // findViewById searches depth first, so it returns the remind button of the first row that
        // has one.
        View list = (View) feed(activity).getRefreshLayout().getRefreshableView();
        TextView remind = list.findViewById(R.id.shangou_yugao_remind_btn);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        remind.performClick();
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(brand.startTime, alarm.getTriggerAtMs());
        // The saved intent holds brandId as a string, so the numeric id is converted with
        // String.valueOf before the compare.
        assertEquals(String.valueOf(brand.id), shadowOf(alarm.operation).getSavedIntent().getStringExtra("brandId"));
        assertEquals("取消提醒", remind.getText().toString());
        remind.performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals("提醒我", remind.getText().toString());
        controller.destroy();
    }

    /**
     * Checks that a refresh drops back to one page of 10, and that two CONTINUE_LOADING posts in a
     * row load only one more page. Then the expired view replaces the list, and confirming the
     * expired dialog loads the first page again.
     */
    @Test
    public void refreshContinueLoadingAndTheExpiredDialogLoadPagesOnce() throws InterruptedException {
        ActivityController<ShanGouActivity> controller = open();
        RecyclerView list = list(controller.get());
        // One large scroll reaches the end of page one and loads page two, for 20 items in all.
        list.scrollBy(0, 100000);
        TestGateway.await(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(0);
        // The list is scrolled back to the top first, then the refresh event replaces both pages
        // with a fresh first page of 10.
        EventBus.getDefault().post(new BrandEvent("REFRESH_BRAND_DATA"));
        TestGateway.await(() -> list.getAdapter().getItemCount() == 10);
        // CONTINUE_LOADING asks for the next page once while that page loads.
        EventBus.getDefault().post(new BrandEvent("CONTINUE_LOADING"));
        EventBus.getDefault().post(new BrandEvent("CONTINUE_LOADING"));
        TestGateway.await(() -> list.getAdapter().getItemCount() >= 20);
        // The pause gives a second, duplicate request time to land. The count still being 20 after
        // idling shows that only one page was added.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        EventBus.getDefault().post(new BrandEvent("REFRESH_BRAND_DATA"));
        TestGateway.await(() -> list.getAdapter().getItemCount() == 10);

        // The expired view stands in for the list; the expired dialog's confirm loads the feed anew.
        BrandFeedsFragment feed = feed(controller.get());
        // showExpiredView hides the refresh layout and shows emptyView in its place, as the next
        // two asserts check.
        feed.showExpiredView();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feed.emptyView.isShown());
        assertFalse(feed.getRefreshLayout().isShown());
        // onFirstShown, while in the expired state, opens the dialog whose message is the
        // activity_expired string.
        feed.onFirstShown();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(controller.get().getString(R.string.activity_expired),
                text(dialog.getWindow().getDecorView(), android.R.id.message));
        // android.R.id.button1 is the dialog's positive button. Clicking it dismisses the dialog
        // and starts the reload awaited below.
        dialog.findViewById(android.R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        TestGateway.await(() -> feed.getRefreshLayout().isShown() && list.getAdapter().getItemCount() == 10);
        assertFalse(feed.emptyView.isShown());
        controller.destroy();
    }

    /**
     * Tapping the floating image opens the big floating floor, tapping that floor opens rankList,
     * and its close button hides it. Each of these four steps logs an event carrying tab id 1 and
     * tab name 精选.
     */
    @Test
    public void floatingFloorsAndStopReportsCarryTheTab() {
        ActivityController<ShanGouActivity> controller = open();
        ShanGouActivity activity = controller.get();
        activity.findViewById(R.id.miaosha_floating_img).performClick();
        activity.findViewById(R.id.app_big_supernatant).performClick();
        assertEquals("rankList", shadowOf(activity).getNextStartedActivity().getStringExtra("des"));
        activity.findViewById(R.id.bt_close_supernatant).performClick();
        assertFalse(activity.findViewById(R.id.app_big_supernatant).isShown());
        for (String event : new String[]{"SupernatantExpo", "SupernatantExpand", "Supernatant", "SupernatantClose"}) {
            assertLogged("Flashbuy_" + event, "\"tabid\":1", "\"tabname\":\"精选\"");
        }

        // onStop reports depth and the rows shown once; a second stop has nothing new to report.
        list(activity).scrollBy(0, 1000);
        // pause then stop follows the normal lifecycle order. The stop is what sends the scroll
        // depth and the exposure events of the rows seen so far.
        controller.pause().stop();
        assertLogged("Flashbuy_ScrollDepth", "\"tabname\":\"精选\"", "\"depth\":");
        assertLogged("Flashbuy_BrandBannerExpo", "\"activeid\":1001", "\"floornum\":0");
        int exposures = count(analytics(), "Flashbuy_BrandBannerExpo");
        // A second start and stop, with no new rows scrolled into view, must leave the
        // BrandBannerExpo count unchanged.
        controller.start().stop();
        assertEquals(exposures, count(analytics(), "Flashbuy_BrandBannerExpo"));
        controller.destroy();
    }

    /**
     * Switching from 精选 to 美妆 and back must leave 精选's fragment with the same feedsEntity object
     * and 10 rows. Any new request would have replaced that object.
     */
    @Test
    public void aCategoryTabShownAgainKeepsItsRowsWithoutAsking() throws InterruptedException {
        ActivityController<ShanGouActivity> controller = open();
        BrandFeedsFragment first = feed(controller.get());
        BrandFeedsEntity shown = first.feedsEntity;
        // 精选 → 美妆 → 精选: the pager lets 精选's page go once its scroll ends, and takes it back.
        View pager = first.getParentFragment().getView().findViewById(R.id.home_view_pager);
        // Tab index 2 is 美妆 and index 0 is 精选. Each click is followed by idle time and two manual
        // scroll frames, so the pager finishes settling before the next switch.
        for (int index : new int[]{2, 0}) {
            catTabs(controller.get()).getChildAt(index).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Two frames: the scroll reaches its end, then ends.
            pager.computeScroll();
            pager.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Gives any request the switches might have started time to arrive, so the identity check
        // below would see a replaced entity.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = first.getView().findViewById(R.id.recycler_view);
        assertTrue(list.isShown());
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("山岚户外", text(list.getChildAt(0), R.id.bi_brand_title));
        // Compares by reference, so a reload that returns equal content in a new object still
        // fails the test.
        assertEquals(shown, first.feedsEntity);
        controller.destroy();
    }

    /**
     * Tapping the outlets bottom tab while it is already shown must load a new first page.
     * Reference inequality of feedsEntity proves it was replaced, and the page holds 4 rows.
     */
    @Test
    public void selectingTheShownOutletsTabAgainLoadsItsFirstPageAnew() {
        ActivityController<ShanGouActivity> controller = open();
        ViewGroup bottomTabs = controller.get().findViewById(R.id.nav_tab_group);
        // Child 2 of the bottom tab group is the outlets tab, and it is tapped again below.
        bottomTabs.getChildAt(2).performClick();
        // The outlets page is added as the second fragment of the activity, and its feed is the
        // first child fragment of that page.
        TestGateway.await(() -> controller.get().getSupportFragmentManager().getFragments().size() == 2);
        BrandFeedsFragment outlets = (BrandFeedsFragment) controller.get().getSupportFragmentManager().getFragments()
                .get(1).getChildFragmentManager().getFragments().get(0);
        TestGateway.await(() -> outlets.feedsEntity != null);
        BrandFeedsEntity shown = outlets.feedsEntity;
        bottomTabs.getChildAt(2).performClick();
        // Waits for an entity that is a different object from the one first shown.
        TestGateway.await(() -> outlets.feedsEntity != null && outlets.feedsEntity != shown);
        RecyclerView list = outlets.getView().findViewById(R.id.recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());
        controller.destroy();
    }

    /**
     * Once the list of 精选 is at its end, a drag of 30dp leaves the footer text alone. A drag of
     * 120dp switches it to the release text, and lifting there selects category tab 1 (服饰), whose
     * fragment then shows 4 rows.
     */
    @Test
    public void anUpwardDragPastTheEndOfACategoryTabShowsTheNextOne() {
        ActivityController<ShanGouActivity> controller = open();
        ShanGouActivity activity = controller.get();
        RecyclerView list = list(activity);
        scrollToTheEnd(list);
        HomeLayout layout = (HomeLayout) list.getParent();
        TextView footer = layout.findViewById(R.id.shangou_rv_footer_text);
        String end = activity.getString(R.string.shangou_rv_footer_switch_tab_continue);
        // A short drag changes nothing; one past the threshold shows the release text, and lifting there the next tab.
        for (int dy : new int[]{DPIUtil.dip2px(30), DPIUtil.dip2px(120)}) {
            // Each drag starts 10px above the bottom of the layout so it lies inside the layout.
            float y = layout.getHeight() - 10f;
            // Step 0 is the down event. Steps 1 to 4 each move up a further quarter of dy, so the
            // last move sits at y − dy.
            for (int step = 0; step <= 4; step++) {
                layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, step == 0 ? MotionEvent.ACTION_DOWN
                        : MotionEvent.ACTION_MOVE, 100, y - dy * step / 4f, 0));
            }
            // The threshold tested is 100dp. At 30dp the footer keeps the continue text, and at
            // 120dp it shows the release text.
            assertEquals(dy > DPIUtil.dip2px(100) ? activity.getString(R.string.shangou_rv_footer_switch_tab_release) : end,
                    footer.getText().toString());
            // After the finger lifts, the footer returns to the continue text in both cases.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, y - dy, 0));
            assertEquals(end, footer.getText().toString());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(catTabs(activity).getChildAt(1).isSelected());
        // The next tab's fragment is picked by its tabText (服饰) and not by position among the
        // child fragments.
        BrandFeedsFragment next = (BrandFeedsFragment) feed(activity).getParentFragment().getChildFragmentManager()
                .getFragments().stream().filter(f -> "服饰".equals(((BrandFeedsFragment) f).tabText)).findFirst().get();
        TestGateway.await(() -> next.getView().isShown() && next.adapter != null && next.adapter.getItemCount() == 4);
        controller.destroy();
    }

    /** Tab 精选 holds 23 brands: pages of 10, 10 and 3, then the end of a tab that has a next one. */
    private static void scrollToTheEnd(RecyclerView list) {
        // Each large scroll loads the next page: 10 + 10 = 20 items, then 20 + 3 = 23.
        for (int count : new int[]{20, 23}) {
            list.scrollBy(0, 100000);
            TestGateway.await(() -> list.getAdapter().getItemCount() == count);
        }
        // A last scroll with no page left brings the footer into view.
        list.scrollBy(0, 100000);
    }

    /**
     * The cat_tabs view wraps its tabs in a single child group, so that inner group is returned
     * and getChildAt(index) picks a tab.
     */
    private static ViewGroup catTabs(ShanGouActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.cat_tabs)).getChildAt(0);
    }

    /**
     * With 25 ids, page p asks for ids 10p up to min(10p + 10, 25). Page 1 gets 1010–1019 and page
     * 2 gets 1020–1024, with hasMore still true. Page 3 would start at 30, so it returns null and
     * clears hasMore. Page 0 carries no brandIdList, and a later page with no id list returns
     * null.
     */
    @Test
    public void pagesAskTheNextTenIdsUntilNoneAreLeftNearTheEnd() {
        BrandFeedsFragment fragment = new BrandFeedsFragment();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            ids.add(String.valueOf(1000 + i));
        }
        assertFalse(fragment.buildPageParams(1, 5, 0, null).containsKey("brandIdList"));
        assertEquals(ids.subList(10, 20), fragment.buildPageParams(1, 5, 1, ids).get("brandIdList"));
        assertEquals(ids.subList(20, 25), fragment.buildPageParams(1, 5, 2, ids).get("brandIdList"));
        assertTrue(fragment.hasMore);
        assertNull(fragment.buildPageParams(1, 5, 3, ids));
        assertFalse(fragment.hasMore);
        // hasMore is set back to true so the next assert shows that a null id list clears it by
        // itself.
        fragment.hasMore = true;
        assertNull(fragment.buildPageParams(1, 5, 1, null));
        assertFalse(fragment.hasMore);

        // Rows of 100px in a 1000px list: near the end once the last fully shown row is within 6.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // HomeLayout is built directly and given a 1000px tall frame, so row visibility follows
        // from 100px rows alone.
        HomeLayout layout = new HomeLayout(activity, null);
        activity.setContentView(layout, new ViewGroup.LayoutParams(500, 1000));
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        layout.getRefreshableView().setLayoutManager(manager);
        fragment.refreshLayout = layout;
        // With no adapter set yet, isNearEnd already reports true.
        assertTrue(fragment.isNearEnd());
        layout.getRefreshableView().setAdapter(new Rows(20));
        // With 20 rows and first row 4, rows 4–13 are fully shown, leaving 20 − 13 = 7, which is
        // not near. First row 5 shows rows 5–14, leaving 6, which is near.
        assertNearEnd(fragment, manager, 0, false);
        assertNearEnd(fragment, manager, 4, false);
        assertNearEnd(fragment, manager, 5, true);
        layout.getRefreshableView().setAdapter(new Rows(5));
        // Only 5 rows all fit on screen, so the list is near its end from the top.
        assertNearEnd(fragment, manager, 0, true);
    }

    /**
     * Builds one feed with each floor type, some entities marked as exposed. It checks that reset
     * sends one Expo event per floor group, only for exposed brands, and the tab banner event only
     * when the stored frequency is set. A lone tab banner is always reported.
     */
    @Test
    public void exposuresGoOutOncePerFloorGroupAndBannersOnlyWithAFrequency() {
        BrandFeedsFragment fragment = new BrandFeedsFragment();
        BrandEntity recommend = exposed(new BrandEntity());
        recommend.floorType = "recommend";
        recommend.recommend = new BrandEntity.Recommend();
        recommend.recommend.brandList = Arrays.asList(brand(1004), brand(1005));
        InsertOutletsEntity outlets = exposed(new InsertOutletsEntity());
        outlets.brandIds = "31,32";
        InsertRankFloorEntity rank = exposed(new InsertRankFloorEntity());
        rank.rankList = Arrays.asList(new InsertRankSkuEntity(), new InsertRankSkuEntity());
        BrandFeedsEntity feeds = new BrandFeedsEntity();
        feeds.totalEntities.addAll(Arrays.asList(exposed(brand(1001)), brand(1002), recommend,
                exposed(new InsertBannerEntity()), outlets, rank));
        feeds.tabBanners = Arrays.asList(new BrandFeedsEntity.TabBanner(), new BrandFeedsEntity.TabBanner(),
                new BrandFeedsEntity.TabBanner());
        // reset reads this stored frequency into the banner event and then writes "0" back, as
        // asserted below.
        BrandConfig.putString("FREQUENCY_HOME1", "2");

        fragment.feedsEntity = feeds;
        fragment.reset();
        String log = analytics();
        // Even though the recommend floor holds two brands and the rank floor two skus, each
        // group's Expo event appears exactly once.
        for (String event : new String[]{"AolaiFloor", "MidfloorBanner", "RankFloor", "BrandBanner", "SmallPictureFloor"}) {
            assertEquals(event, 1, count(log, "Flashbuy_" + event + "Expo"));
        }
        // Brand 1002 was never marked as exposed, so its id must not appear anywhere in the log.
        assertTrue(log, log.contains("\"activeid\":1001") && !log.contains("\"activeid\":1002"));
        assertTrue(log, log.contains("\"activeid\":1004") && log.contains("\"activeid\":1005"));
        // One rankPos for each of the two InsertRankSkuEntity items.
        assertEquals(2, count(log, "\"rankPos\""));
        assertEquals(1, count(log, "Flashbuy_FocuspicNewExpo"));
        assertLogged("Flashbuy_FocuspicNewExpo", "\"frame\":1", "\"frequency\":2");
        assertEquals("0", BrandConfig.getString("FREQUENCY_HOME1"));

        // Nothing exposed and no frequency since: nothing goes out. A single banner always does.
        fragment.feedsEntity = feeds;
        fragment.reset();
        // The whole log text must be unchanged, so this second reset sent nothing at all.
        assertEquals(log, analytics());
        feeds.tabBanners = Collections.singletonList(new BrandFeedsEntity.TabBanner());
        fragment.feedsEntity = feeds;
        fragment.reset();
        assertEquals(2, count(analytics(), "Flashbuy_FocuspicNewExpo"));
        assertTrue(analytics().contains("\"frequency\":1"));
    }

    /**
     * Binds one brand into three row layouts. In "今天 10:00 开抢" the characters 3 up to 8 are
     * "10:00". That range is bold, any black span ends at 8, and any other colour span that
     * reaches the end of the text starts at 8.
     */
    @Test
    public void rowsShowTheTitleOverTheSubtitleAndTheStartTimeBoldAndBlackThroughItsLastCharacter() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ThemeHelper.applyWindowTheme(activity);
        BrandEntity brand = brand(1003);
        brand.subTitle = "sub 1003";
        brand.startTimeShow = "今天 10:00 开抢";
        brand.startTime = 1;
        BrandCardHolder card = new BrandCardHolder(activity, inflate(activity, R.layout.brandshangou_brand_item), new AdapterListener());
        BrandBannerHolder banner = new BrandBannerHolder(activity, inflate(activity, R.layout.brandshangou_brand_item_yugao));
        BrandViewHolder outlets = new BrandViewHolder(activity, inflate(activity, R.layout.brandshangou_brand_item_old));
        card.bind(brand);
        banner.bind(brand);
        outlets.bind(brand);
        // views holds the three inflated rows in inflate order. The old outlets layout has root id
        // outletsFloor and uses its own view ids.
        for (View view : views) {
            boolean old = view.getId() == R.id.outletsFloor;
            assertEquals("brand 1003", text(view, old ? R.id.title : R.id.bi_brand_title));
            assertEquals("sub 1003", text(view, old ? R.id.sub_title : R.id.bi_brand_sub_title));
            // The start time text must be a Spanned, because the bold and colour spans are read
            // back from it.
            Spanned text = (Spanned) ((TextView) view.findViewById(startTime(view))).getText();
            StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
            assertEquals(3, text.getSpanStart(bold));
            assertEquals(8, text.getSpanEnd(bold));
            for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
                if (span.getForegroundColor() == 0xFF000000) {
                    assertEquals(8, text.getSpanEnd(span));
                } else if (text.getSpanEnd(span) == text.length()) {
                    assertEquals(8, text.getSpanStart(span));
                }
            }
        }

        // A recycled row whose start text has no time in it shows that text, not the last one.
        brand.startTimeShow = "即将开抢";
        card.bind(brand);
        banner.bind(brand);
        outlets.bind(brand);
        for (View view : views) {
            // Without a time in the text, the row must show the new text and not keep the spans or
            // text of the previous bind.
            assertEquals("即将开抢", text(view, startTime(view)));
            assertEquals(View.VISIBLE, view.findViewById(startTime(view)).getVisibility());
        }
    }

    /**
     * The outlets layout names its start time view differently from the other two layouts.
     */
    private static int startTime(View row) {
        return row.getId() == R.id.outletsFloor ? R.id.outlets_start_time_text : R.id.bi_brand_start_time;
    }

    /**
     * Filled by inflate. JUnit builds a new test instance for each test method, so the list starts
     * empty every time.
     */
    private final List<View> views = new ArrayList<>();

    private View inflate(Activity activity, int layout) {
        // With a null parent, the layout's root LayoutParams from XML are not applied. The test
        // only reads text and spans from these rows.
        View view = activity.getLayoutInflater().inflate(layout, null);
        views.add(view);
        return view;
    }

    private static void assertNearEnd(BrandFeedsFragment fragment, LinearLayoutManager manager, int first, boolean near) {
        // After the scroll, idling the main looper lets the requested layout pass run before
        // isNearEnd reads the visible rows.
        manager.scrollToPositionWithOffset(first, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first row " + first, near, fragment.isNearEnd());
    }

    private static BrandEntity brand(int id) {
        // The title "brand <id>" is what the row title asserts expect.
        BrandEntity brand = new BrandEntity();
        brand.id = id;
        brand.title = "brand " + id;
        return brand;
    }

    private static <T extends BaseExposureEntity> T exposed(T entity) {
        // Generic so the caller gets back the same subtype and can keep setting its floor fields.
        entity.setExposed(true);
        return entity;
    }

    /** The main page, once its first feed tab shows rows. */
    private static ActivityController<ShanGouActivity> open() {
        // Builds the main page through setup, then waits until the first list exists and shows a
        // row.
        ActivityController<ShanGouActivity> controller = Robolectric.buildActivity(ShanGouActivity.class).setup();
        TestGateway.await(() -> list(controller.get()) != null && list(controller.get()).getChildCount() > 0);
        return controller;
    }

    private static BrandFeedsFragment feed(ShanGouActivity activity) {
        // The activity's first fragment holds the feed tabs as child fragments, and the first of
        // those is the first feed tab.
        return (BrandFeedsFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0);
    }

    private static RecyclerView list(ShanGouActivity activity) {
        // Returns the first recycler_view found in the hierarchy, which in these tests is the
        // first feed tab's list.
        return activity.findViewById(R.id.recycler_view);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String analytics() {
        // Each message is preceded by a newline, so no logs give "" and splitting the text yields
        // an empty first line.
        return ShadowLog.getLogsForTag("Analytics").stream().map(item -> item.msg).reduce("", (a, b) -> a + "\n" + b);
    }

    /** Some line of the event holds every part. */
    private static void assertLogged(String event, String... parts) {
        for (String line : analytics().split("\n")) {
            // The trailing space after the event name stops Flashbuy_BrandBanner from matching
            // Flashbuy_BrandBannerExpo.
            if (line.contains("event=" + event + " ") && Arrays.stream(parts).allMatch(line::contains)) {
                return;
            }
        }
        // The message includes the whole log text, so a failure shows everything that was
        // reported.
        throw new AssertionError(event + " " + Arrays.toString(parts) + " not in" + analytics());
    }

    private static int count(String text, String part) {
        // Pattern.quote makes the part literal, and limit −1 keeps trailing empty pieces. For
        // example, "aXbX" split on "X" gives 3 pieces, which is 2 matches.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** Rows of 100px. */
    private static final class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The fixed number of rows reported to the list.
         */
        private final int count;

        Rows(int count) {
            this.count = count;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            // Every row is exactly 100px tall and as wide as the list, which the near-end
            // arithmetic above relies on.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        /**
         * Rows carry no data, so there is nothing to bind.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
