/*
 * Robolectric tests that start ShanGouActivity against the test gateway and check the title bar
 * bound to the selected bottom tab: image size and description, icon tint, follow button, more
 * menu or share, search box or icon, back, analytics log lines and started intents. setUp builds a
 * new activity for every test and tearDown destroys it. Each helper reads the shared title field,
 * so reassigning it makes every later assertion search that title bar instead.
 */
package com.jd.lib.brandshangou.view.widget.title;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.TestGateway;
import com.jd.lib.brandshangou.activity.ShanGouActivity;
import com.jd.lib.brandshangou.view.widget.tab.ImageTabGroup;
import com.jd.lib.brandshangou.view.widget.tab.ImageTabItem;
import com.jingdong.sdk.utils.DPIUtil;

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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TitleViewTest {

    private ActivityController<ShanGouActivity> controller;
    private ShanGouActivity activity;
    /**
     * The title bar the view helpers search; setUp takes the new one (title_new), and the second
     * test switches to the old one (title).
     */
    private BaseTitleView title;

    @Before
    public void setUp() {
        // Runs before buildActivity, so the gateway is already up when setup() takes the activity
        // through create, start and resume.
        TestGateway.start();
        controller = Robolectric.buildActivity(ShanGouActivity.class).setup();
        activity = controller.get();
        ImageTabGroup tabs = activity.findViewById(R.id.nav_tab_group);
        // Waits on this condition before the title is looked up, so every test starts from a state
        // where a tab is checked.
        TestGateway.await(() -> tabs.getCheckedItem() != null);
        title = activity.findViewById(R.id.title_new);
        // Lets work the activity posted while binding the tab run before the first assertion.
        layout();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private static void layout() {
        // With Robolectric's paused main looper, this moves the clock 200 ms ahead and runs every
        // task due by then; a task delayed longer stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private void selectTab(int index) {
        ((ViewGroup) activity.findViewById(R.id.nav_tab_group)).getChildAt(index).performClick();
        layout();
    }

    private <T extends View> T view(int id) {
        // Looks only inside the current title bar and returns null when the id is not there; the
        // cast to T is unchecked.
        return title.findViewById(id);
    }

    private void assertImageSize(int widthDp) {
        ViewGroup.LayoutParams params = view(R.id.titleImg).getLayoutParams();
        // The one-pixel tolerance absorbs rounding between DPIUtil.dip2px and the width the view
        // code set; the height must match exactly.
        assertEquals(DPIUtil.dip2px(widthDp), params.width, 1);
        assertEquals(DPIUtil.dip2px(20), params.height);
    }

    private void assertTint(int color) {
        // PorterDuffColorFilter equality compares colour and mode, so this passes only for an
        // SRC_ATOP filter of exactly that colour.
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) view(R.id.navigatorMore)).getColorFilter());
    }

    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Analytics");
        // Throws an index error when nothing was logged under the tag.
        return logs.get(logs.size() - 1).msg;
    }

    private Intent nextStarted() {
        // Removes the intent from Robolectric's queue, so each call consumes one and returns null
        // once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the more menu and clicks its item at position; gives the number of items. */
    private int clickMenuItem(int position) {
        view(R.id.navigatorMore).performClick();
        // The popup the click on navigatorMore has just shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // A null view and id 0 are enough to reach the list's item click listener for the
        // position; the click is expected to dismiss the popup.
        list.performItemClick(null, position, 0);
        assertFalse(popup.isShowing());
        // Read after the dismiss, because the adapter keeps its items.
        return list.getAdapter().getCount();
    }

    @Test
    public void bindsTheSeckillTabImageMenuSearchAndBack() {
        // The seckill tab (index 0) is the one checked after setUp.
        assertImageSize(75);
        assertEquals("品牌闪购", view(R.id.titleImg).getContentDescription());
        assertTint(Color.WHITE);
        assertEquals(View.GONE, view(R.id.iconFollow).getVisibility());

        // showCart 1 with share: calendar, cart, feedback and share.
        assertEquals(4, clickMenuItem(0));
        // Menu position 0 is the calendar item, position 2 is feedback and position 3 is share.
        assertEquals("jump://calendar", nextStarted().getDataString());
        clickMenuItem(2);
        assertEquals("feedback", nextStarted().getStringExtra("des"));
        clickMenuItem(3);
        assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
        // The log line is passed as the failure message, so a failing run shows it.
        assertTrue(lastLog(), lastLog().contains("event=Flashbuy_RightTopshare")
                && lastLog().contains("\"tabbottom\":\"brandSeckill\""));

        // Search type 1: the box, shown once laid out.
        assertEquals(View.VISIBLE, view(R.id.llSearch).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.llSearchBox).getVisibility());
        assertEquals(View.GONE, view(R.id.customIcon).getVisibility());
        assertEquals("大牌好物 限时抢", ((TextView) view(R.id.tvSearchInfo)).getText().toString());
        // Clicking the box starts the search page and logs search type 1.
        view(R.id.llSearchBox).performClick();
        assertEquals("search", nextStarted().getStringExtra("des"));
        assertTrue(lastLog(), lastLog().contains("event=Flashbuy_SearchClick") && lastLog().contains("\"type\":\"1\""));

        view(R.id.backIcon).performClick();
        // isFinishing shows that the back icon called finish.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void advanceAndOutletsTabsUsePlaceholderShareOrMenuAndTheirSearchType() {
        // Advance: no image size, share alone, follow, search icon (type 2), black icons.
        selectTab(1);
        assertImageSize(77);
        assertTint(Color.BLACK);
        // On this tab navigatorMore shares directly, with no popup, so the started intent is
        // ACTION_SEND.
        view(R.id.navigatorMore).performClick();
        assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
        assertTrue(lastLog().contains("\"tabbottom\":\"brandSeckillAdvance\""));
        assertEquals(View.VISIBLE, view(R.id.iconFollow).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.llSearch).getVisibility());
        assertEquals(View.GONE, view(R.id.llSearchBox).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.customIcon).getVisibility());
        // With search type 2 the search icon is shown instead of the box, and clicking it logs
        // type 2.
        view(R.id.customIcon).performClick();
        assertEquals("search", nextStarted().getStringExtra("des"));
        assertTrue(lastLog(), lastLog().contains("\"type\":\"2\""));

        // Outlets: 120dp wide image falls back to the outlets placeholder; menu without share.
        selectTab(2);
        assertImageSize(77);
        assertEquals("品牌奥莱", view(R.id.titleImg).getContentDescription());
        // The outlets menu has three items, and position 1 starts the cart page.
        assertEquals(3, clickMenuItem(1));
        assertEquals("cart", nextStarted().getStringExtra("des"));
        assertEquals(View.VISIBLE, view(R.id.llSearchBox).getVisibility());
        assertEquals(View.GONE, view(R.id.customIcon).getVisibility());
        assertEquals("品质好物", ((TextView) view(R.id.tvSearchInfo)).getText().toString());

        // The old title bar follows the same rules.
        ImageTabItem outlets = (ImageTabItem) ((ViewGroup) activity.findViewById(R.id.nav_tab_group)).getChildAt(2);
        // From here on, view() and assertImageSize search the old title bar, which is bound to the
        // outlets tab by hand.
        title = activity.findViewById(R.id.title);
        title.bind(outlets.getTab());
        assertImageSize(77);
        assertEquals("品牌奥莱", view(R.id.titleImg).getContentDescription());
        // Null because binding the old bar started nothing, and the cart intent was already taken
        // at 161.
        assertNull(nextStarted());
    }
}
