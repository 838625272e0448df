/*
 * Shows one of two Fresco images, the small floor or the big floor, at the bottom end of its
 * parent. Every setter and lifecycle call ends in update(), which derives visibility from started,
 * closed and smallFloor, picks the image from expanded and bigFloor, and reports the first showing
 * to showListener. collapseTask is posted by collapse() and dropped by pause() and stop(), and it
 * returns the view to the small floor. Clicks go through onClick, which closes the view, expands
 * it, or runs the floor's jump. The click, close and expand listeners are called without null
 * checks, so they must be set before the user can tap.
 */
package com.jd.lib.brandshangou.view.widget.floating;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.brandshangou.R;
import com.jingdong.common.entity.JumpEntity;
import com.jingdong.common.jump.JumpUtil;
import com.jingdong.common.utils.JDImageUtils;

/**
 * Floating picture over a feed tab, shown while it has a small floor. A click on the small floor
 * expands to the big floor (or, with no big floor, opens the small one's jump); a click on the big
 * floor opens its jump; the close button hides the view. A floor is
 * a JSON object with imgUrl and jump.
 */
public class MiaoshaFloatingView extends FrameLayout implements View.OnClickListener {
    private final SimpleDraweeView smallImage;
    private final SimpleDraweeView bigImage;
    /**
     * A single Runnable instance, so removeCallbacks can cancel exactly what collapse() posted.
     */
    private final Runnable collapseTask = () -> setExpanded(false);
    private JDJSONObject smallFloor;
    private JDJSONObject bigFloor;
    private String tabId;
    private boolean started;
    private boolean expanded;
    /**
     * Set once the show was reported, and cleared only by reset().
     */
    private boolean shown;
    /**
     * Only ever set to true here, so once closed the view stays hidden.
     */
    private boolean closed;
    private FloatingListener showListener;
    private FloatingListener clickListener;
    private FloatingListener closeListener;
    private FloatingListener expandListener;

    /**
     * Told of an event of the view, with the floor concerned: "smallFloor" or "bigFloor".
     */
    public interface FloatingListener {
        void onFloating(String floorType);
    }

    public MiaoshaFloatingView(Context context) {
        super(context);
        inflate(context, R.layout.layout_floating_view, this);
        smallImage = findViewById(R.id.miaosha_floating_img);
        bigImage = findViewById(R.id.app_big_supernatant);
        smallImage.setOnClickListener(this);
        bigImage.setOnClickListener(this);
        findViewById(R.id.bt_close_supernatant).setOnClickListener(this);
        // The gravity takes effect when the parent is a FrameLayout, placing the view at its
        // bottom end.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        // Hidden until start() and a small floor make it visible.
        setVisibility(GONE);
    }

    public void setShowListener(FloatingListener listener) {
        showListener = listener;
    }

    public void setClickListener(FloatingListener listener) {
        clickListener = listener;
    }

    public void setCloseListener(FloatingListener listener) {
        closeListener = listener;
    }

    public void setExpandListener(FloatingListener listener) {
        expandListener = listener;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
        update();
    }

    public void setSmallFloor(JDJSONObject floor) {
        smallFloor = floor;
        // A null floor passes a null URL to the image.
        JDImageUtils.displayImage(floor == null ? null : floor.optString("imgUrl"), smallImage);
        update();
    }

    public void setBigFloor(JDJSONObject floor) {
        bigFloor = floor;
        JDImageUtils.displayImage(floor == null ? null : floor.optString("imgUrl"), bigImage);
        update();
    }

    public void start() {
        started = true;
        update();
    }

    public void stop() {
        started = false;
        // Stopping also cancels a pending collapse so it cannot fire after the view is stopped.
        removeCallbacks(collapseTask);
        update();
    }

    /** Drops a pending collapse. */
    public void pause() {
        removeCallbacks(collapseTask);
    }

    /** Back to the small floor, to be reported as shown again. */
    public void reset() {
        expanded = false;
        shown = false;
        update();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        update();
    }

    /** Goes back to the small floor after delayMillis. */
    public void collapse(int delayMillis) {
        removeCallbacks(collapseTask);
        // Any earlier pending collapse is replaced, so only the latest delay counts.
        postDelayed(collapseTask, delayMillis);
    }

    /** Lays the view out again for the activity's new configuration. */
    public void updateLayout(Activity activity) {
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_close_supernatant) {
            closed = true;
            update();
            // The floor type is read after closing, so it names the floor that was on screen.
            closeListener.onFloating(currentFloorType());
        } else if (v == smallImage && bigFloor != null) {
            // Expanding is possible only when a big floor exists; otherwise the small image runs
            // its own jump in the else branch.
            setExpanded(true);
            expandListener.onFloating("bigFloor");
        } else {
            // Reached from the big image, or from the small image when there is no big floor.
            JDJSONObject floor = v == bigImage ? bigFloor : smallFloor;
            JumpUtil.execJump(getContext(), floor.getObject("jump", JumpEntity.class), 0);
            clickListener.onFloating(v == bigImage ? "bigFloor" : "smallFloor");
        }
    }

    /**
     * expanded alone is not enough: without a big floor the small image stays on screen.
     */
    private boolean isBigShown() {
        return expanded && bigFloor != null;
    }

    private String currentFloorType() {
        return isBigShown() ? "bigFloor" : "smallFloor";
    }

    /**
     * Shows the current floor while started, not closed and holding a small floor;
     * reports the first showing.
     */
    private void update() {
        // Only the small floor counts, so a big floor alone never shows the view.
        boolean visible = started && !closed && smallFloor != null;
        setVisibility(visible ? VISIBLE : GONE);
        smallImage.setVisibility(isBigShown() ? GONE : VISIBLE);
        bigImage.setVisibility(isBigShown() ? VISIBLE : GONE);
        // Reported at most once until reset(). showListener, unlike the others, may be null.
        if (visible && !shown && showListener != null) {
            shown = true;
            showListener.onFloating(currentFloorType());
        }
    }
}
