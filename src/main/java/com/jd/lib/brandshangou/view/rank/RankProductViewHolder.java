/*
 * Binds one row of a product ranking list and handles its clicks. The constructor finds and styles
 * the views once, including a tinted arrow drawn after the brand title. bind fills the row from a
 * RankProductEntity and marks it exposed. onClick follows the brand link for the brand title, or
 * opens the product for any other registered view, then logs a click. The darkMode field keeps
 * theme colors from being reapplied on every bind.
 */
package com.jd.lib.brandshangou.view.rank;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.utils.BrandConfig;
import com.jd.lib.brandshangou.utils.EventTracker;
import com.jd.lib.brandshangou.utils.GoodsImageUtils;
import com.jd.lib.brandshangou.utils.ThemeHelper;
import com.jd.lib.brandshangou.model.entity.rank.RankProductEntity;
import com.jingdong.common.jump.JumpUtil;
import com.jingdong.common.utils.JDImageUtils;
import com.jingdong.sdk.utils.DPIUtil;

public final class RankProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Null until bind runs, and onClick does nothing while it is null.
     */
    private RankProductEntity product;

    private SimpleDraweeView productImage;

    private SimpleDraweeView recommendImage;
    private TextView medalText;

    private TextView priceText;

    private TextView jdPriceText;

    private SimpleDraweeView shopLogo;

    private TextView brandTitle;

    private TextView productName;

    private TextView saleNum;

    private TextView button;
    /**
     * The theme the colors were last applied for. It is compared through
     * ThemeHelper.isThemeChanged at the end of bind.
     */
    private boolean darkMode;

    public RankProductViewHolder(@NonNull View itemView) {
        super(itemView);
        productImage = itemView.findViewById(R.id.rank_item_image);
        recommendImage = itemView.findViewById(R.id.rank_item_recommend);
        medalText = itemView.findViewById(R.id.rank_item_medal);
        priceText = itemView.findViewById(R.id.rank_item_price);
        jdPriceText = itemView.findViewById(R.id.rank_item_jdPrice);
        shopLogo = itemView.findViewById(R.id.rank_item_shop_logo);
        brandTitle = itemView.findViewById(R.id.rank_item_brand_title);
        productName = itemView.findViewById(R.id.rank_item_product_name);
        saleNum = itemView.findViewById(R.id.rank_item_sale_num);
        button = itemView.findViewById(R.id.rank_item_button);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set by hand
        // to 6 by 8 dp. SRC_IN tints only the drawn shape with the color.
        Drawable drawable = itemView.getContext().getResources().getDrawable(R.drawable.rank_arrow);
        drawable.setBounds(0, 0, DPIUtil.dip2px(6.0f), DPIUtil.dip2px(8.0f));
        drawable.setColorFilter(0xffbf7a37, PorterDuff.Mode.SRC_IN);
        brandTitle.setCompoundDrawables(null, null, drawable, null);
        brandTitle.setCompoundDrawablePadding(DPIUtil.dip2px(6.0f));
        EventTracker.setCornerRadius(6, productImage);
        EventTracker.applyTextStyle(medalText);
        EventTracker.strikeThrough(jdPriceText);
        EventTracker.stylePrices(priceText);
        // The item view and the brand title both reach onClick, which tells them apart by the
        // brand title's id.
        EventTracker.setOnClickListener(this, itemView, brandTitle);
    }

    public final void bind(RankProductEntity product) {
        this.product = product;
        JDImageUtils.displayImage(product.imageUrl, productImage);
        JDImageUtils.displayImage(product.shopLogo, shopLogo, null, false);
        // When bi is set, the recommend image replaces the medal. Otherwise ids 1, 2 and 3 get
        // their own medal backgrounds, and any other id, including zero or negatives, shares the
        // fourth and shows the id as text. Both branches set both visibilities, so a recycled row
        // never shows both.
        if (product.bi) {
            recommendImage.setVisibility(View.VISIBLE);
            medalText.setVisibility(View.GONE);
        } else {
            int id = product.id;
            if (id == 1) {
                medalText.setBackgroundResource(R.drawable.icon_rank_top1);
            } else if (id == 2) {
                medalText.setBackgroundResource(R.drawable.icon_rank_top2);
            } else if (id == 3) {
                medalText.setBackgroundResource(R.drawable.icon_rank_top3);
            } else {
                medalText.setBackgroundResource(R.drawable.icon_rank_top4);
            }
            medalText.setText(String.valueOf(id));
            recommendImage.setVisibility(View.GONE);
            medalText.setVisibility(View.VISIBLE);
        }
        EventTracker.setTextOrHide(brandTitle, product.brandTitle, "", true);
        productName.setText(product.wname);
        saleNum.setText(product.saleNum);
        EventTracker.setTextOrHide(saleNum, product.saleNum, "", true);


        // areaStock true selects the sold-out background and area-empty text, and false shows the
        // go-buy button.
        if (!product.areaStock) {
            button.setBackgroundResource(R.drawable.rank_button_background_go_buy);
            button.setText(R.string.limit_buy_go_buy);
        } else {
            button.setBackgroundResource(R.drawable.miaosha_aura_limit_buy_btn_soldout);
            button.setText(R.string.miaosha_product_area_empty);
        }
        EventTracker.setPrice(priceText, product.price);
        jdPriceText.setText(itemView.getContext().getString(R.string.price_text, product.jdPrice));
        EventTracker.showPrices(product.price, product.jdPrice, priceText, jdPriceText);
        // Sets the exposed flag on the entity itself on each bind, so it stays on the model rather
        // than in the holder.
        product.exposed = true;
        // Colors are reapplied only when ThemeHelper reports a change from darkMode, and darkMode
        // is then updated.
        if (ThemeHelper.isThemeChanged(darkMode)) {
            ThemeHelper.applyBackground(itemView);
            ThemeHelper.applyTitleColor(productName);
            ThemeHelper.applyTextColors(0xffde1616, 0xfffa0303, saleNum);
            ThemeHelper.applyPriceColor(priceText, jdPriceText);
            ThemeHelper.applyBackgroundColor(saleNum, 0xff302e2e, 0xffffefef);
            darkMode = ThemeHelper.isDarkMode();
        }
    }

    @Override
    public final void onClick(View v) {
        if (product != null) {
            String des;
            // des marks the click target in tracking: 2 for the brand title and 1 for the rest of
            // the row.
            if (v.getId() == R.id.rank_item_brand_title) {
                JumpUtil.execJump(v.getContext(), product.brandJump, 0);
                des = "2";
            } else {
                GoodsImageUtils.openProduct(product.jump, productImage, v.getContext(), product.imageUrl);
                des = "1";
            }
            // skuPos adds one to the adapter position, so the first row reports 1, and a holder
            // with no position (-1) reports 0.
            EventTracker.trackPageClick(itemView.getContext(), "Flashbuy_RankPage", "Flashbuy_Rank_Product",
                    BrandConfig.newTrackData()
                            .put("skuPos", getAdapterPosition() + 1)
                            .put("sku", product.wareId)
                            .put("tabName", BrandConfig.getString("RANK_TAB_NAME"))
                            .put("rankId", BrandConfig.getString("RANK_TAB_ID"))
                            .put("des", des)
                            .toJSONString());
        }
    }
}
