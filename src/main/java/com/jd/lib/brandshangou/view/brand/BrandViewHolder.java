/*
 * Binds one brand floor of a RecyclerView list: a banner with background image and logo, title
 * lines, an optional start-time line, a remind button and up to three product slots. The
 * constructor finds and styles every view once and hands itself, the item view and the three slot
 * views to EventTracker.setOnClickListener. bind then fills the views from a BrandEntity. bind
 * must run before clicks do anything, because onClick returns while brand is null. bindGoods fills
 * slots 0 to 2 from goodsList, and onClick maps a clicked slot id back to the same index through
 * openGood. The darkMode field keeps theme colors from being reapplied on every bind.
 */
package com.jd.lib.brandshangou.view.brand;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.utils.BrandConfig;
import com.jd.lib.brandshangou.utils.EventTracker;
import com.jd.lib.brandshangou.utils.FontUtil;
import com.jd.lib.brandshangou.utils.GoodsImageUtils;
import com.jd.lib.brandshangou.utils.ThemeHelper;
import com.jd.lib.brandshangou.model.entity.BrandEntity;
import com.jd.lib.brandshangou.model.entity.GoodEntity;
import com.jd.lib.brandshangou.view.widget.RemindButton;
import com.jd.lib.brandshangou.view.widget.draw.ClipRoundRectImage;
import com.jingdong.common.BaseActivity;
import com.jingdong.common.jump.JumpUtil;
import com.jingdong.common.utils.JDImageUtils;
import com.jingdong.sdk.utils.DPIUtil;

public final class BrandViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Set by bind and read by onClick and openGood. It is null until the first bind.
     */
    private BrandEntity brand;

    /**
     * Package-visible so BrandRemindListener can pass it to tracking.
     */
    final Context context;
    /**
     * The theme the colors were last applied for. It starts false, and bind passes it to
     * ThemeHelper.isThemeChanged before recoloring.
     */
    private boolean darkMode;

    private SimpleDraweeView brandBg;
    /**
     * Recolored only in the theme block of bind, through setColorFilter with a dark or light gray.
     */
    private SimpleDraweeView bottomShadow;
    private ClipRoundRectImage brandLogo;
    private TextView title;
    private TextView subTitle;
    private TextView startTimeText;

    private LinearLayout skuLayout;

    private SimpleDraweeView sku1Pic;
    private TextView tag1;
    private SimpleDraweeView sku2Pic;
    private TextView tag2;
    private SimpleDraweeView sku3Pic;
    private TextView tag3;

    private TextView price1;
    private TextView price2;
    private TextView price3;

    private TextView jdPrice1;
    private TextView jdPrice2;
    private TextView jdPrice3;
    private View separatorLine;

    /**
     * Created once per holder. Each bind replaces its remind info and listener, then refreshes it.
     */
    private RemindButton remindView;

    /**
     * Takes a BaseActivity but keeps it only as a Context. Nothing is bound here, so brand stays
     * null until bind.
     */
    public BrandViewHolder(BaseActivity context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        EventTracker tracker = new EventTracker(itemView);
        // 顶部厂商背景图
        brandBg = tracker.findView(R.id.brand_bg);
        bottomShadow = tracker.findView(R.id.bottom_circle_shadow);
        // 厂商logo
        brandLogo = tracker.findView(R.id.brand_logo);
        // 品牌名
        title = tracker.findView(R.id.title);
        // 品牌名副标题
        subTitle = tracker.findView(R.id.sub_title);
        // 开始时间文案
        startTimeText = tracker.findView(R.id.outlets_start_time_text);
        skuLayout = tracker.findView(R.id.sku_layout);

        // The slot ids are spelled sku_lauout1 to sku_lauout3 both here and in onClick, and the
        // two places must stay in step.
        View skuView1 = tracker.findView(R.id.sku_lauout1);
        View skuView2 = tracker.findView(R.id.sku_lauout2);
        View skuView3 = tracker.findView(R.id.sku_lauout3);

        // sku图片
        sku1Pic = EventTracker.findViewIn(skuView1, R.id.sku_pic);
        // All three slots use the same child ids, so each child is searched inside its own slot
        // view rather than from the item root.
        tag1 = EventTracker.findViewIn(skuView1, R.id.tag);

        sku2Pic = EventTracker.findViewIn(skuView2, R.id.sku_pic);
        tag2 = EventTracker.findViewIn(skuView2, R.id.tag);

        sku3Pic = EventTracker.findViewIn(skuView3, R.id.sku_pic);
        tag3 = EventTracker.findViewIn(skuView3, R.id.tag);

        // sku秒杀价
        price1 = EventTracker.findViewIn(skuView1, R.id.price);
        price2 = EventTracker.findViewIn(skuView2, R.id.price);
        price3 = EventTracker.findViewIn(skuView3, R.id.price);

        // sku原价
        jdPrice1 = EventTracker.findViewIn(skuView1, R.id.jd_price);
        jdPrice2 = EventTracker.findViewIn(skuView2, R.id.jd_price);
        jdPrice3 = EventTracker.findViewIn(skuView3, R.id.jd_price);

        // 分割线
        separatorLine = tracker.findView(R.id.separator_line);

        // 提醒
        TextView textView = tracker.findView(R.id.outlets_remind_btn);
        // Corner radii, strike-through, tag and price styling run once here because the views are
        // reused. bind changes only content and theme colors.
        EventTracker.setCornerRadius(4, textView);
        EventTracker.applyTextStyle(textView);
        FontUtil.styleSubTitle(subTitle);
        FontUtil.styleStartTime(startTimeText);
        EventTracker.setCornerRadius(12, brandBg);
        EventTracker.setCornerRadius(15, brandLogo);
        EventTracker.setCornerRadius(6, sku1Pic, sku2Pic, sku3Pic);
        brandLogo.setStrokeColor(0x1a000000);
        EventTracker.strikeThrough(jdPrice1, jdPrice2, jdPrice3);
        EventTracker.styleTags(tag1, tag2, tag3);
        EventTracker.stylePrices(price1, price2, price3);
        EventTracker.setOnClickListener(this, itemView, skuView1, skuView2, skuView3);

        // bind later reaches the builder through remindView.getBuilder() to set the per-brand id,
        // time, title and jump.
        remindView = new RemindButton(this.context, textView,
                new RemindButton.RemindBuilder()
                        .setTexts(this.context.getString(R.string.remind_me), this.context.getString(R.string.cancel_remind))
                        .setDrawables(0, R.drawable.remind, R.drawable.cancel_remind_bg));
    }

    /**
     * Assumes brand is non-null, since its fields are read at once.
     */
    public final void bind(BrandEntity brand) {
        this.brand = brand;
        JDImageUtils.displayImage(brand.backgroundImg, brandBg);
        JDImageUtils.displayImage(brand.logoImg, brandLogo);
        title.setText(brand.title);
        subTitle.setText(brand.subTitle);
        String startTimeShow = brand.startTimeShow;

        if (!TextUtils.isEmpty(startTimeShow)) {
            // range[1] is treated as an inclusive index, so spans run to end + 1. Example: with
            // range {2, 5}, characters 2 to 5 are bolded. A start below zero or not below end
            // means the text shows unstyled.
            int[] range = BrandConfig.findTimeRange(startTimeShow);
            // Only the first two entries of the returned array are read.
            int start = range[0];
            int end = range[1];
            // The plain text is set first, so when the range check fails the previous brand's
            // spanned text is not left in the view.
            startTimeText.setText(startTimeShow);
            if (start >= 0 && start < end) {
                SpannableString spannableString = new SpannableString(startTimeShow);
                // Dark mode colors the whole string light and only bolds the range. Light mode
                // uses gray before the range, black bold for the range, and gray again from end +
                // 1 to the end. Example: for range {3, 7} the bold black span covers indices 3 to
                // 7, and the trailing gray starts at index 8.
                if (ThemeHelper.isDarkMode()) {
                        spannableString.setSpan(new ForegroundColorSpan(0xffececec), 0, startTimeShow.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    } else {
                        spannableString.setSpan(new ForegroundColorSpan(0xff3d3d3d), 0, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(0xff000000), start, end + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(0xff3d3d3d), end + 1, startTimeShow.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                startTimeText.setText(spannableString);
            }
        }
        // The same emptiness test drives visibility. An empty startTimeShow leaves the old text in
        // place but hides the line.
        EventTracker.setVisible(!TextUtils.isEmpty(startTimeShow), startTimeText);

        // The product row is 129 dp when there is no start-time text or startTime is below zero,
        // and 171 dp otherwise, converted by DPIUtil.dip2px. Example: text present with startTime
        // -1 gives 129 dp even though the start-time line is shown.
        int skuHeight;
        if (TextUtils.isEmpty(brand.startTimeShow) || brand.startTime < 0) {
            skuHeight = 129;
        } else {
            skuHeight = 171;
        }
        ViewGroup.LayoutParams layoutParams = skuLayout.getLayoutParams();
        layoutParams.height = DPIUtil.dip2px(skuHeight);
        skuLayout.setLayoutParams(layoutParams);

        // A new BrandRemindListener is made on each bind, so tracking names the brand now shown. A
        // missing jump becomes an empty string instead of JSON. refresh runs after the builder
        // update so it works with the new brand's data.
        remindView.getBuilder()
                .setRemindInfo(String.valueOf(brand.id), brand.startTime,
                        brand.title, (brand.jump != null) ? brand.jump.toJsonString() : "")
                .setListener(new BrandRemindListener(this, brand));
        remindView.refresh();

        // Slots 1 to 3 read goodsList indices 0 to 2, and bindGoods accepts a null good for an
        // empty slot.
        bindGoods(BrandConfig.getItem(brand.goodsList, 0), sku1Pic, price1, jdPrice1, tag1);
        bindGoods(BrandConfig.getItem(brand.goodsList, 1), sku2Pic, price2, jdPrice2, tag2);
        bindGoods(BrandConfig.getItem(brand.goodsList, 2), sku3Pic, price3, jdPrice3, tag3);
        // Colors are reapplied only when ThemeHelper reports a change from darkMode, and darkMode
        // is then updated. Later binds in the same theme skip this block.
        if (ThemeHelper.isThemeChanged(darkMode)) {
            ThemeHelper.applyTitleColor(title, subTitle, tag1, tag2, tag3);
            bottomShadow.setColorFilter(ThemeHelper.isDarkMode() ? 0xff302e2e : 0xfff2f2f2);
            ThemeHelper.applySubTitleColor(subTitle);
            ThemeHelper.applyBackground(skuLayout);
            ThemeHelper.applyPriceColor(price1, jdPrice1);
            ThemeHelper.applyPriceColor(price2, jdPrice2);
            ThemeHelper.applyPriceColor(price3, jdPrice3);
            ThemeHelper.applyTextColors(0xffececec, 0xff3d3d3d, startTimeText);
            ThemeHelper.applyBackgroundColor(separatorLine, 0xff555353, 0xffe8e8e8);
            darkMode = ThemeHelper.isDarkMode();
        }
    }

    /**
     * priceView shows the flash-sale price and jdPriceView the original price. All four views are
     * hidden when good is null.
     */
    private void bindGoods(GoodEntity good, SimpleDraweeView imageView, TextView priceView, TextView jdPriceView, TextView tag) {
        EventTracker.setVisible(good != null, imageView, priceView, jdPriceView, tag);
        if (good != null) {
            JDImageUtils.displayImage(good.imageUrl, imageView);
            // 无障碍
            imageView.setContentDescription(good.wname);
            // The sale price is written through EventTracker and the original price through the
            // price_text format. Both raw values then go to showPrices with their views.
            EventTracker.setPrice(priceView, good.miaoShaPrice);
            jdPriceView.setText(context.getString(R.string.price_text, good.jdPrice));
            EventTracker.showPrices(good.miaoShaPrice, good.jdPrice, priceView, jdPriceView);
            // 折扣

            tag.setText(context.getString(R.string.discount, good.discount));
            // The discount text is always set, but the tag shows only when discount is non-empty
            // and BrandConfig.isValidDiscount accepts it.
            EventTracker.setVisible(!TextUtils.isEmpty(good.discount)
                    && BrandConfig.isValidDiscount(good.discount), tag);
        }
    }

    /**
     * Slot ids open the product at the matching index, passing that slot's image view to
     * openProduct. The outletsFloor id runs the brand jump and logs a banner click, and other ids
     * do nothing.
     */
    @Override
    public final void onClick(View v) {
        if (brand == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.sku_lauout1) {
            openGood(0, sku1Pic);
        } else if (id == R.id.sku_lauout2) {
            openGood(1, sku2Pic);
        } else if (id == R.id.sku_lauout3) {
            openGood(2, sku3Pic);
        } else if (id == R.id.outletsFloor) {
            JumpUtil.execJump(context, brand.jump, 0);
            EventTracker.trackClick(context, "Flashbuy_BrandBanner",
                    BrandConfig.newTrackData()
                            .put("brandname", brand.brandName)
                            .put("activeid", brand.id)
                            .put("floornum", getAdapterPosition())
                            .put("tabname", BrandConfig.getString("TAB_NAME_OUTLETS"))
                            .put("tabbottom", BrandConfig.getString("TAB_BOTTOM"))
                            .put("biinfo", brand.biinfo)
                            .put("ischoice", brand.isSelected)
                            .put("isalternate", brand.isAlternate)
                            .toJSONString());
        }
    }

    /**
     * Fetches the good again from the bound brand's list instead of caching it in bindGoods, and
     * does nothing for an empty slot. Tracking uses the good's own brand name and id but the
     * brand's isSelected and isAlternate flags.
     */
    private void openGood(int position, SimpleDraweeView view) {
        GoodEntity good = BrandConfig.getItem(brand.goodsList, position);
        if (good != null) {
            GoodsImageUtils.openProduct(good.jump, view, context, good.imageUrl);
            EventTracker.trackClick(context, "Flashbuy_BrandProductNew",
                    BrandConfig.newTrackData()
                            .put("sku", good.wareId)
                            .put("skuposition", position)
                            .put("brandname", good.brandName)
                            .put("activeid", good.brandId)
                            .put("floornum", getAdapterPosition())
                            .put("tabname", BrandConfig.getString("TAB_NAME_OUTLETS"))
                            .put("tabbottom", BrandConfig.getString("TAB_BOTTOM"))
                            .put("biinfo", good.biInfo)
                            .put("ischoice", brand.isSelected)
                            .put("isalternate", brand.isAlternate)
                            .toJSONString());
        }
    }

}
