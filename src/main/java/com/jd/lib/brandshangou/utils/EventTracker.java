/*
 * Has two roles: an instance wraps a root view for typed findView lookups, and static helpers send
 * click reports through Analytics.log and apply visibility, text, price, typeface and
 * rounded-corner styling the rows share. trackClick and trackPageClick both report the context's
 * simple class name as the page class and differ only in passing a page id. The styling helpers
 * take varargs so one call styles several views; styleTags combines setCornerRadius and
 * stylePrices.
 */
package com.jd.lib.brandshangou.utils;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import com.jd.lib.brandshangou.R;
import com.jingdong.common.track.Analytics;
import com.jingdong.sdk.utils.DPIUtil;

/**
 * Tracking reports (through Analytics) and the small view helpers the rows share.
 */
public final class EventTracker {
    private final View root;

    public EventTracker(View root) {
        this.root = root;
    }

    public <T extends View> T findView(int id) {
        // The result is cast to the T the caller expects, so an id of another view type fails with
        // ClassCastException at the call site.
        return root.findViewById(id);
    }

    public static <T extends View> T findViewIn(View parent, int id) {
        return parent.findViewById(id);
    }

    /** A click on the page of ctx (no page id is known here). */
    public static void trackClick(Context ctx, String eventId, String json) {
        // The class name comes from the runtime class, so a report from ShanGouActivity carries
        // "ShanGouActivity".
        sendEvent(ctx, null, ctx.getClass().getSimpleName(), eventId, json);
    }

    public static void trackPageClick(Context ctx, String pageId, String eventId, String json) {
        sendEvent(ctx, pageId, ctx.getClass().getSimpleName(), eventId, json);
    }

    public static void sendEvent(Context ctx, String pageId, String className, String eventId, String json) {
        Analytics.log(ctx, pageId, className, eventId, json);
    }

    /** VISIBLE when visible, else GONE; null views are skipped. */
    public static void setVisible(boolean visible, View... views) {
        for (View view : views) {
            if (view != null) {
                // Only VISIBLE or GONE, never INVISIBLE, so hidden views give up their layout
                // space.
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Sets two views to separate visibilities in one call; a null view is skipped.
     */
    public static void setVisibility(int visibility1, View view1, int visibility2, View view2) {
        if (view1 != null) {
            view1.setVisibility(visibility1);
        }
        if (view2 != null) {
            view2.setVisibility(visibility2);
        }
    }

    /** Shows text; an empty text shows defaultText, or hides the view when hideEmpty. */
    public static void setTextOrHide(TextView view, String text, String defaultText, boolean hideEmpty) {
        boolean empty = TextUtils.isEmpty(text);
        view.setText(empty ? defaultText : text);
        // With hideEmpty false an empty text still shows the view with defaultText; with true,
        // defaultText is set but the view is hidden.
        view.setVisibility(empty && hideEmpty ? View.GONE : View.VISIBLE);
    }

    public static void setPrice(TextView view, String price) {
        // Formats price through the price_text string resource, so the text around the number
        // comes from resources.
        view.setText(view.getContext().getString(R.string.price_text, price));
    }

    /** The jd price is shown only when it is set and differs from the flash-sale price. */
    public static void showPrices(String price, String jdPrice, TextView priceView, TextView jdPriceView) {
        // Only jdPriceView's visibility is set here; the texts are set by the caller. Price "99"
        // with jdPrice "99" hides it, with jdPrice "129" shows it.
        setVisible(!TextUtils.isEmpty(jdPrice) && !jdPrice.equals(price), jdPriceView);
    }

    public static void strikeThrough(TextView... views) {
        for (TextView view : views) {
            // ORing keeps the flags already on the paint while adding strike-through and
            // anti-aliasing.
            view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

    public static void stylePrices(TextView... views) {
        for (TextView view : views) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public static void applyTextStyle(TextView view) {
        // Fake bold thickens the drawn glyphs on the paint without switching typeface.
        view.getPaint().setFakeBoldText(true);
    }

    /** Discount tags: bold text on a background with 2dp corners. */
    public static void styleTags(TextView... views) {
        setCornerRadius(2, views);
        stylePrices(views);
    }

    /** Clips each view to a rounded rectangle of radius dp. */
    public static void setCornerRadius(int dp, View... views) {
        // dp is turned into pixels once, and one provider is shared by all the views.
        final float radius = DPIUtil.dip2px(dp);
        ViewOutlineProvider provider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Width and height are read each time the outline is asked for, so the rounding
                // follows later size changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        };
        for (View view : views) {
            view.setOutlineProvider(provider);
            // Without clipToOutline the outline would only shape the shadow, not clip the content.
            view.setClipToOutline(true);
        }
    }

    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }
}
