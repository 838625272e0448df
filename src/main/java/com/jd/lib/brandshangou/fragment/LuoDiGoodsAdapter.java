/*
 * Adapts one BrandEntity to a list whose position 0 is the header and whose positions 1 to n are
 * brand.goodsList entries 0 to n-1. View types are the layout ids themselves, so
 * onCreateViewHolder inflates viewType directly. Each row carries its goods index as the view tag,
 * which onClick reads back to open the product and report the click.
 */
package com.jd.lib.brandshangou.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.model.entity.BrandEntity;
import com.jd.lib.brandshangou.model.entity.GoodEntity;
import com.jd.lib.brandshangou.utils.BrandConfig;
import com.jd.lib.brandshangou.utils.EventTracker;
import com.jd.lib.brandshangou.utils.GoodsImageUtils;
import com.jd.lib.brandshangou.utils.track.SectionIds;
import com.jingdong.common.utils.JDImageUtils;

/**
 * The landing page's list: the brand's header first (luodi_head), then a row per good; a row
 * click opens the product.
 */
final class LuoDiGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final BrandEntity brand;

    LuoDiGoodsAdapter(BrandEntity brand) {
        this.brand = brand;
    }

    @Override
    public int getItemViewType(int position) {
        // The header and the rows never share a recycled view, since each layout id is its own
        // view type.
        return position == 0 ? R.layout.luodi_head : R.layout.shangou_luodi_list_floor;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // This is an anonymous subclass because RecyclerView.ViewHolder is abstract; all lookups
        // go through itemView in onBindViewHolder.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (position == 0) {
            JDImageUtils.displayImage(brand.backgroundImg, view.findViewById(R.id.header_background));
            JDImageUtils.displayImage(brand.logoImg, view.findViewById(R.id.brand_logo));
            ((TextView) view.findViewById(R.id.title)).setText(brand.title);
            EventTracker.setTextOrHide(view.findViewById(R.id.sub_title), brand.subTitle, "", true);
            return;
        }
        // Example: with 3 goods the count is 4, and position 2 binds goodsList entry 1.
        GoodEntity good = brand.goodsList.get(position - 1);
        SimpleDraweeView image = view.findViewById(R.id.product_image);
        JDImageUtils.displayImage(good.imageUrl, image);
        ((TextView) view.findViewById(R.id.limit_buy_product_item_name)).setText(good.wname);
        TextView price = view.findViewById(R.id.tv_miaosha_item_miaosha_price);
        TextView jdPrice = view.findViewById(R.id.tv_miaosha_item_jd_price);
        EventTracker.setPrice(price, good.miaoShaPrice);
        EventTracker.setPrice(jdPrice, good.jdPrice);
        EventTracker.strikeThrough(jdPrice);
        EventTracker.showPrices(good.miaoShaPrice, good.jdPrice, price, jdPrice);
        // The tag is written on every bind, because a recycled row still holds the index of the
        // good it showed before.
        view.setTag(position - 1);
        view.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // The header is counted even when goodsList is empty, which gives a count of 1; goodsList
        // itself must not be null.
        return 1 + brand.goodsList.size();
    }

    @Override
    public void onClick(View v) {
        // Tags and this listener are only set on row views; skuposition reports this 0-based
        // index.
        int index = (Integer) v.getTag();
        GoodEntity good = brand.goodsList.get(index);
        GoodsImageUtils.openProduct(good.jump, v.findViewById(R.id.product_image), v.getContext(), good.imageUrl);
        EventTracker.trackClick(v.getContext(), SectionIds.goodsSection,
                BrandConfig.newTrackData()
                        .put("sku", good.wareId)
                        .put("skuposition", index)
                        .put("activeid", brand.id)
                        .toJSONString());
    }
}
