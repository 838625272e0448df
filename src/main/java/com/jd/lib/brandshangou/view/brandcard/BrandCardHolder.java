/*
 * Binds one brand card row in a RecyclerView: rounded background and logo images, an optional
 * promo tag, title, subtitle, a start-time line, up to three goods slots, a separator and a remind
 * button. The constructor resolves and styles the views once, gives the background image the clip
 * path held by the adapter listener, and routes clicks on the row and the slots to onClick. bind
 * rewrites everything from a BrandEntity on each reuse and keeps the entity for the click
 * handlers, which open the brand or a product and send tracking events. A nightMode flag records
 * the last applied theme. Both bind and bindGoods check it before it is updated at the end of
 * bind, so a theme change recolours the row and the prices in the same pass.
 */
package com.jd.lib.brandshangou.view.brandcard;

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
import com.jd.lib.brandshangou.view.adapter.feeds.AdapterListener;
import com.jd.lib.brandshangou.view.widget.RemindButton;
import com.jd.lib.brandshangou.view.widget.draw.ClipRoundRectImage;
import com.jingdong.common.BaseActivity;
import com.jingdong.common.jump.JumpUtil;
import com.jingdong.common.utils.JDImageUtils;
import com.jingdong.sdk.utils.DPIUtil;

public final class BrandCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final Context context;
    private boolean nightMode;

    /**
     * Both images are ClipRoundRectImage, so they can take a clip path, corner radii and a stroke
     * colour.
     */
    private ClipRoundRectImage backgroundImage;
    private ClipRoundRectImage logoImage;
    /**
     * Shown only when the brand has a promo tag image URL.
     */
    private SimpleDraweeView promoTagImage;

    private TextView title;
    private TextView subTitle;
    private LinearLayout goodsLayout;
    private TextView startTime;

    private SimpleDraweeView sku1Image;
    private TextView sku1SeckillPrice;
    private TextView sku1JdPrice;
    private SimpleDraweeView sku2Image;
    private TextView sku2SeckillPrice;
    private TextView sku2JdPrice;
    private SimpleDraweeView sku3Image;
    private TextView sku3SeckillPrice;
    private TextView sku3JdPrice;

    /**
     * Recoloured by the theme block at the end of bind.
     */
    private View separatorLine;
    private RemindButton remindButton;
    private BrandEntity brand;

    /**
     * The listener is read only for its clipPath, which is handed to the background image.
     */
    public BrandCardHolder(BaseActivity context, @NonNull View itemView, AdapterListener listener) {
        super(itemView);
        this.context = context;

        EventTracker tracker = new EventTracker(itemView);

        logoImage = tracker.findView(R.id.bi_brand_logo);
        promoTagImage = tracker.findView(R.id.bi_brand_promo_tag_img);
        backgroundImage = tracker.findView(R.id.bi_brand_image);
        title = tracker.findView(R.id.bi_brand_title);
        subTitle = tracker.findView(R.id.bi_brand_sub_title);
        goodsLayout = tracker.findView(R.id.bi_goods_layout);
        startTime = tracker.findView(R.id.bi_brand_start_time);
        View sku1Layout = tracker.findView(R.id.brand_sku_layout1);
        sku1Image = sku1Layout.findViewById(R.id.bi_goods_img);
        sku1SeckillPrice = sku1Layout.findViewById(R.id.bi_goods_miaoShaPrice);
        sku1JdPrice = sku1Layout.findViewById(R.id.bi_goods_jdPrice);
        View sku2Layout = tracker.findView(R.id.brand_sku_layout2);
        sku2Image = sku2Layout.findViewById(R.id.bi_goods_img);
        sku2SeckillPrice = sku2Layout.findViewById(R.id.bi_goods_miaoShaPrice);
        sku2JdPrice = sku2Layout.findViewById(R.id.bi_goods_jdPrice);
        View sku3Layout = tracker.findView(R.id.brand_sku_layout3);
        sku3Image = sku3Layout.findViewById(R.id.bi_goods_img);
        sku3SeckillPrice = sku3Layout.findViewById(R.id.bi_goods_miaoShaPrice);
        sku3JdPrice = sku3Layout.findViewById(R.id.bi_goods_jdPrice);
        separatorLine = tracker.findView(R.id.separator_line);
        // This local TextView shadows the remindButton field. It is styled here and then wrapped
        // by the RemindButton built at the end of the constructor.
        TextView remindButton = tracker.findView(R.id.shangou_yugao_remind_btn);
        EventTracker.setCornerRadius(4, remindButton);
        EventTracker.applyTextStyle(remindButton);

        backgroundImage.setClipPath(listener.clipPath);
        // Two of the four radii are 10 dp converted to pixels, and the other two are zero.
        backgroundImage.setRadii(DPIUtil.dip2px(10.0f), DPIUtil.dip2px(10.0f), 0, 0);
        FontUtil.styleSubTitle(subTitle);
        FontUtil.styleStartTime(startTime);
        EventTracker.setCornerRadius(10, backgroundImage);
        EventTracker.setCornerRadius(15, logoImage);
        EventTracker.setCornerRadius(6, sku1Image, sku2Image, sku3Image);
        // Black at alpha 0x1A, which is about 10% opacity.
        logoImage.setStrokeColor(0x1A000000);
        EventTracker.strikeThrough(sku1JdPrice, sku2JdPrice, sku3JdPrice);
        EventTracker.stylePrices(sku1SeckillPrice, sku2SeckillPrice, sku3SeckillPrice);
        // The row and the three slot layouts share this listener, and onClick tells them apart by
        // id.
        EventTracker.setOnClickListener(this, itemView, sku1Layout, sku2Layout, sku3Layout);

        this.remindButton = new RemindButton(this.context, remindButton, new RemindButton.RemindBuilder()
                .setTexts(this.context.getString(R.string.remind_me), this.context.getString(R.string.cancel_remind))
                .setDrawables(0, R.drawable.remind, R.drawable.cancel_remind_bg));
    }

    /**
     * Rewrites every view from the new brand on each reuse. The entity is stored first because
     * onClick and onSkuClick read it.
     */
    public void bind(BrandEntity brand) {
        this.brand = brand;
        JDImageUtils.displayImage(brand.logoImg, logoImage);
        // The tag image is loaded only when it has a URL. Its visibility is set either way, so a
        // reused row drops the previous brand's tag.
        boolean showPromoTag = !TextUtils.isEmpty(brand.promoTagImg);
        if (showPromoTag) {
            JDImageUtils.displayImage(brand.promoTagImg, promoTagImage);
        }
        EventTracker.setVisible(showPromoTag, promoTagImage);
        JDImageUtils.displayImage(brand.backgroundImg, backgroundImage);
        title.setText(brand.title);
        // Unlike the banner, the subtitle is set directly even when it is empty.
        subTitle.setText(brand.subTitle);
        title.setContentDescription(brand.title);
        subTitle.setContentDescription(brand.subTitle);

        String timeText = brand.startTimeShow;
        TextView startView = this.startTime;
        // When the start-time text is null or empty, the view becomes INVISIBLE, so it keeps its
        // space in the layout.
        if (!TextUtils.isEmpty(timeText)) {
            // The first two elements are used as the first and last character index of the part to
            // emphasise.
            int[] timeInfo = BrandConfig.findTimeRange(timeText);
            int timeStart = timeInfo[0];
            int timeEnd = timeInfo[1];
            // Without a range the text shows unstyled.
            startView.setText(timeText);
            startView.setVisibility(View.VISIBLE);
            // A negative start, or an end that is not past the start, leaves the plain text set
            // above. For example, start 3 and end 7 make indexes 3 to 7 bold (exclusive end 8),
            // and the normal colour runs from 8 to the end. timeEnd must be below the text length
            // because the spans end at timeEnd + 1.
            if (timeStart >= 0 && timeStart < timeEnd) {
                // In dark mode both colours are the same light grey, so the time part stands out
                // only by being bold.
                int normalColor = ThemeHelper.isDarkMode() ? 0xFFECECEC : 0xFF3D3D3D;
                int timeColor = ThemeHelper.isDarkMode() ? 0xFFECECEC : 0xFF000000;
                // 时间部分加粗高亮
                SpannableString spannableString = new SpannableString(timeText);
                spannableString.setSpan(new ForegroundColorSpan(normalColor), 0, timeStart + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), timeStart, timeEnd + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(timeColor), timeStart, timeEnd + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(normalColor), timeEnd + 1, timeText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                startView.setText(spannableString);
                startView.setVisibility(View.VISIBLE);
            }
        } else {
            startView.setVisibility(View.INVISIBLE);
        }

        // The goods area is 139 dp, or 182 dp when a start-time text exists and startTime is not
        // negative, and is converted to pixels below.
        int goodsHeightDp = 139;
        if (!TextUtils.isEmpty(this.brand.startTimeShow) && this.brand.startTime >= 0) {
            goodsHeightDp = 182;
        }

        ViewGroup.LayoutParams layoutParams = goodsLayout.getLayoutParams();
        layoutParams.height = DPIUtil.dip2px(goodsHeightDp);
        goodsLayout.setLayoutParams(layoutParams);

        // The reused builder gets this brand's remind info and a new listener before refresh. A
        // null jump becomes an empty string.
        remindButton.getBuilder().setRemindInfo(String.valueOf(brand.id), brand.startTime,
                brand.title, brand.jump != null ? brand.jump.toJsonString() : "")
                .setListener(new BrandRemindCallback(this, brand));
        remindButton.refresh();

        // Slots 0 to 2 take the first three goods, and bindGoods treats a null item as an empty
        // slot.
        bindGoods(BrandConfig.getItem(brand.goodsList, 0), sku1Image, sku1SeckillPrice, sku1JdPrice);
        bindGoods(BrandConfig.getItem(brand.goodsList, 1), sku2Image, sku2SeckillPrice, sku2JdPrice);
        bindGoods(BrandConfig.getItem(brand.goodsList, 2), sku3Image, sku3SeckillPrice, sku3JdPrice);

        // 日夜间模式
        if (ThemeHelper.isThemeChanged(nightMode)) {
            // Recolours the goods background, titles, start time and separator for the current
            // theme. nightMode is updated last, so the next bind compares against this theme.
            ThemeHelper.applyBackground(goodsLayout);
            ThemeHelper.applyTitleColor(title, subTitle);
            ThemeHelper.applySubTitleColor(subTitle);
            ThemeHelper.applyTextColors(0xFFECECEC, 0xFF3D3D3D, startTime);
            ThemeHelper.applyBackgroundColor(separatorLine, 0xFF555353, 0xFFE8E8E8);
            nightMode = ThemeHelper.isDarkMode();
        }
    }

    /**
     * Shows the three slot views only when an item exists. It runs before nightMode is updated at
     * the end of bind, so isThemeChanged still reports a pending change here and the prices are
     * recoloured in the same bind.
     */
    private void bindGoods(GoodEntity goodEntity, SimpleDraweeView simpleDraweeView, TextView seckillPrice, TextView jdPrice) {
        EventTracker.setVisible(goodEntity != null, simpleDraweeView, seckillPrice, jdPrice);
        if (goodEntity != null) {
            JDImageUtils.displayImage(goodEntity.imageUrl, simpleDraweeView);
            simpleDraweeView.setContentDescription(goodEntity.wname);
            EventTracker.setPrice(seckillPrice, goodEntity.miaoShaPrice);

            // The list price is formatted through the price_text string. showPrices then gets both
            // prices together with both views.
            jdPrice.setText(context.getString(R.string.price_text, goodEntity.jdPrice));

            EventTracker.showPrices(goodEntity.miaoShaPrice, goodEntity.jdPrice, seckillPrice, jdPrice);
            if (ThemeHelper.isThemeChanged(nightMode)) {
                ThemeHelper.applyPriceColor(seckillPrice, jdPrice);
            }
        }
    }

    /**
     * Clicks on an unbound row are ignored. Slot clicks open the product at that index. The view
     * with id bi_brand_layout opens the brand's jump and records a brand click, and any other id
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        if (brand == null) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.brand_sku_layout1) {
            onSkuClick(0, sku1Image);
            return;
        }
        if (viewId == R.id.brand_sku_layout2) {
            onSkuClick(1, sku2Image);
            return;
        }
        if (viewId == R.id.brand_sku_layout3) {
            onSkuClick(2, sku3Image);
            return;
        }
        if (viewId == R.id.bi_brand_layout) {
            JumpUtil.execJump(context, brand.jump, 0);
            // The fields come from the bound brand plus the config strings TAB_NAME_HOME and
            // TAB_BOTTOM, under the same event name the banner holder uses.
            int activeId = brand.id;
            String brandName = brand.brandName;
            String alphaTraceId = brand.biinfo;
            int exposureNumber = brand.getExposePosition();
            String tabName = BrandConfig.getString("TAB_NAME_HOME");
            String bottomTab = BrandConfig.getString("TAB_BOTTOM");
            String isSelected = brand.isSelected;
            String isAlternate = brand.isAlternate;
            EventTracker.trackClick(context, "Flashbuy_BrandBanner", BrandConfig.newTrackData()
                    .put("brandname", brandName)
                    .put("activeid", activeId)
                    .put("floornum", exposureNumber)
                    .put("tabname", tabName)
                    .put("tabbottom", bottomTab)
                    .put("biinfo", alphaTraceId)
                    .put("ischoice", isSelected)
                    .put("isalternate", isAlternate)
                    .toJSONString());
        }
    }

    /**
     * Looks the item up again in the bound brand's goods list, so a slot without an item does
     * nothing. The slot's image view and the item's image URL are passed to openProduct.
     */
    private void onSkuClick(int index, SimpleDraweeView simpleDraweeView) {
        GoodEntity goodEntity = BrandConfig.getItem(brand.goodsList, index);
        if (goodEntity != null) {
            GoodsImageUtils.openProduct(goodEntity.jump, simpleDraweeView, context, goodEntity.imageUrl);

            // Brand name, activity id and trace info come from the goods item, while floor number
            // and the two flags come from the brand. skuposition is the 0-based slot index.
            String sku = goodEntity.wareId;
            String brandName = goodEntity.brandName;
            int activeId = goodEntity.brandId;
            int exposureNumber = brand.getExposePosition();
            String tabName = BrandConfig.getString("TAB_NAME_HOME");
            String bottomTab = BrandConfig.getString("TAB_BOTTOM");
            String traceId = goodEntity.biInfo;
            String isSelected = brand.isSelected;
            String isAlternate = brand.isAlternate;

            EventTracker.trackClick(context, "Flashbuy_BrandProductNew", BrandConfig.newTrackData()
                    .put("sku", sku)
                    .put("skuposition", index)
                    .put("brandname", brandName)
                    .put("activeid", activeId)
                    .put("floornum", exposureNumber)
                    .put("tabname", tabName)
                    .put("tabbottom", bottomTab)
                    .put("biinfo", traceId)
                    .put("ischoice", isSelected)
                    .put("isalternate", isAlternate)
                    .toJSONString());
        }
    }
}
