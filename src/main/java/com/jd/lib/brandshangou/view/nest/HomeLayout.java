/*
 * Wraps a RecyclerView in a FrameLayout that turns touch drags into refreshes and tab switches,
 * and shows the next page's load status in a footer. setup() must run before anything touches the
 * header or footer, because both are created there. onInterceptTouchEvent records where a touch
 * went down and decides whether a drag belongs to this layout. onTouchEvent then moves the header
 * and list by half the drag distance, and on release either calls the refresh listener or posts a
 * SWITCH_NEXT_TAB event carrying tabId. The caller drives the rest through setLoadStatus and
 * onRefreshComplete, and the footer's visibility is rechecked on every scroll.
 */
package com.jd.lib.brandshangou.view.nest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.utils.BrandEvent;
import com.jingdong.sdk.utils.DPIUtil;

import de.greenrobot.event.EventBus;

/**
 * Pull-to-refresh list of a feed tab: the RecyclerView, a header shown above it while pulled or
 * refreshing, and a footer at the end of the list telling the load status of the next page.
 */
public class HomeLayout extends FrameLayout {
    /**
     * Footer text by load status: 1 loading, 2 loaded, 3 error, 4 end of a tab that has a next one,
     * 5 release to go to the next tab, 6 end of the last tab. 0 hides the footer.
     */
    private static final int[] STATUS_TEXTS = {0, R.string.shangou_rv_footer_loading,
            R.string.shangou_rv_footer_loaded, R.string.shangou_rv_footer_error,
            R.string.shangou_rv_footer_switch_tab_continue, R.string.shangou_rv_footer_switch_tab_release,
            R.string.shangou_rv_footer_end};

    private final RecyclerView recyclerView;
    /**
     * Both gestures must travel twice this distance, because the drag is halved before it is
     * compared. At 48dp on a 3x screen (144px), a pull has to cover 288px.
     */
    private final int headerHeight = DPIUtil.dip2px(48);
    private TextView header;
    private View footer;
    /**
     * Index into STATUS_TEXTS, so it must stay within 0 to 6. Value 4 is also what enables the
     * upward switch gesture in onInterceptTouchEvent.
     */
    private int loadStatus;
    private OnRefreshListener listener;
    private boolean refreshEnabled = true;
    /**
     * While true, no pull is intercepted or handled, so a second refresh cannot start until
     * onRefreshComplete.
     */
    private boolean refreshing;
    /**
     * Set only on ACTION_DOWN in onInterceptTouchEvent and shared with onTouchEvent, so both
     * measure the drag from the same point.
     */
    private float downY;
    /** Whether the drag under way is an upward one at the end of the list, towards the next tab. */
    private boolean switching;
    /** The category tab whose feed this list shows. */
    private int tabId;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public HomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setId(R.id.recycler_view);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Both getters return the same list.
     */
    public RecyclerView getRefreshableView() {
        return recyclerView;
    }

    public View getContentView() {
        return recyclerView;
    }

    /**
     * Adds the refresh header and the footer. The footer lies over room kept below the last row
     * and shows only once the list is scrolled to its end.
     */
    public void setup() {
        header = new TextView(getContext());
        header.setGravity(Gravity.CENTER);
        header.setText(R.string.shangou_rv_footer_loading);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        footer = LayoutInflater.from(getContext()).inflate(R.layout.shangou_rv_footer, this, false);
        // The footer keeps the height from its inflated layout and sits on the bottom edge, above
        // the list.
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footer.getLayoutParams().height, Gravity.BOTTOM));
        recyclerView.setClipToPadding(false);
        // Bottom padding equal to the footer's height lets the last row scroll clear of the
        // footer. Because clipToPadding is false, rows still draw inside that padding while they
        // scroll.
        recyclerView.setPadding(0, 0, 0, footer.getLayoutParams().height);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Rechecked on each scroll, because reaching or leaving the list's end changes
                // whether the footer should show.
                updateFooter();
            }
        });
        updateFooter();
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    /**
     * Shows the header and tells the listener to refresh.
     */
    public void setRefreshing() {
        refreshing = true;
        setHeaderHeight(headerHeight);
        // A listener must have been set first, since it is called without a null check.
        listener.onRefresh();
    }

    public void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    /**
     * Needs setup() to have run. A status outside 0 to 6 overruns STATUS_TEXTS. Status 0 leaves
     * the old text in place and only hides the footer.
     */
    public void setLoadStatus(int status) {
        loadStatus = status;
        if (status != 0) {
            ((TextView) footer.findViewById(R.id.shangou_rv_footer_text)).setText(STATUS_TEXTS[status]);
            footer.findViewById(R.id.shangou_rv_footer_progress).setVisibility(status == 1 ? VISIBLE : GONE);
        }
        updateFooter();
    }

    private void updateFooter() {
        // canScrollVertically(1) is false once the list cannot scroll further down, meaning its
        // end is on screen.
        footer.setVisibility(loadStatus != 0 && !recyclerView.canScrollVertically(1) ? VISIBLE : GONE);
    }

    /**
     * Takes over a downward drag that starts with the list at its top, and an upward one at the end
     * of a tab that has a next one.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Recomputed on every intercepted event, so it is false on ACTION_DOWN. It turns true only
        // for an upward move beyond the touch slop while the list is at its end and status 4 is
        // showing.
        switching = loadStatus == 4 && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && downY - event.getY() > slop && !recyclerView.canScrollVertically(1);
        // Pulls are taken only when refresh is enabled, no refresh is running, the move goes down
        // past the slop and the list is at its top.
        return switching || refreshEnabled && !refreshing && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && event.getY() - downY > slop
                && !recyclerView.canScrollVertically(-1);
    }

    /**
     * The header follows half the drag; released past its full height, the list refreshes. An
     * upward drag past the same distance shows the release text; released there, the next category
     * tab is shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (switching) {
            // Half the upward travel against headerHeight. With headerHeight at 144px, an upward
            // drag of 300px gives 150, which counts as past.
            boolean past = (int) (downY - event.getY()) / 2 >= headerHeight;
            if (action == MotionEvent.ACTION_UP && past) {
                EventBus.getDefault().post(new BrandEvent("SWITCH_NEXT_TAB", String.valueOf(tabId)));
            }
            // Only a move keeps the switch alive. UP or CANCEL ends it and puts the footer back to
            // status 4, even after the event was posted.
            switching = action == MotionEvent.ACTION_MOVE;
            setLoadStatus(switching && past ? 5 : 4);
            return true;
        }
        // Returning false leaves the event unconsumed once the list has scrolled away from its top
        // or a refresh has started.
        if (!refreshEnabled || refreshing || recyclerView.canScrollVertically(-1)) {
            return false;
        }
        // Clamped at 0, so dragging back above the start point never gives the header a negative
        // height.
        int pulled = Math.max(0, (int) (event.getY() - downY) / 2);
        if (action == MotionEvent.ACTION_UP && pulled >= headerHeight) {
            setRefreshing();
        } else {
            // A release or cancel short of the threshold collapses the header to 0.
            setHeaderHeight(action == MotionEvent.ACTION_MOVE ? pulled : 0);
        }
        return true;
    }

    /** The list moves down by the header's height. */
    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        header.requestLayout();
        // Translating the list by the same amount keeps the header visible above it instead of
        // covered by it.
        recyclerView.setTranslationY(height);
    }
}
