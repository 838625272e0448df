/*
 * Shows one feed tab's floors in a RecyclerView, choosing the row holder by the bottom tab type
 * fixed at construction, not by view type, so every row of a tab uses the same holder. setData
 * adopts the page's totalEntities list itself, and release swaps in an empty list. Row views come
 * from the activity's brandLayoutHelper, which hands out views inflated ahead before inflating new
 * ones.
 */
package com.jd.lib.brandshangou.view.adapter.feeds;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.activity.ShanGouActivity;
import com.jd.lib.brandshangou.fragment.feeds.BrandFeedsFragment;
import com.jd.lib.brandshangou.model.entity.BaseExposureEntity;
import com.jd.lib.brandshangou.model.entity.BrandEntity;
import com.jd.lib.brandshangou.model.entity.BrandFeedsEntity;
import com.jd.lib.brandshangou.view.brand.BrandViewHolder;
import com.jd.lib.brandshangou.view.brandcard.BrandBannerHolder;
import com.jd.lib.brandshangou.view.brandcard.BrandCardHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a feed tab: each brand in the row of the tab's bottom tab type, brand cards for
 * brandSeckill, brand banners for brandSeckillAdvance and brand rows for brandOutlets. A brand is
 * marked exposed, at its position, when it is bound. The fragment manager and the skin flag don't
 * change these rows.
 */
public class BrandFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final BrandFeedsFragment fragment;
    private final String tabType;
    private final AdapterListener listener;
    private List<BaseExposureEntity> entities = new ArrayList<>();

    public BrandFeedsAdapter(FragmentManager fragmentManager, BrandFeedsFragment fragment, boolean showSkin,
                             String tabType, AdapterListener listener) {
        this.fragment = fragment;
        this.tabType = tabType;
        this.listener = listener;
    }

    public void setData(BrandFeedsEntity entity) {
        // The adapter shares the entity's list instead of copying it, so changes to totalEntities
        // show on the next notify call.
        entities = entity.totalEntities;
        notifyDataSetChanged();
    }

    /** Drops the rows. */
    public void release() {
        // A fresh empty list rather than clear(), so the entity's own list is left intact.
        entities = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /** Rows come from the layouts ShanGouActivity inflated ahead while they last. */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The fragment must be hosted by a ShanGouActivity, or this cast throws and no
        // brandLayoutHelper is reached.
        ShanGouActivity activity = (ShanGouActivity) fragment.getActivity();
        // A null tabType throws NullPointerException in the switch; any type other than the two
        // listed, brandSeckill included, gets a brand card.
        switch (tabType) {
            case "brandOutlets":
                return new BrandViewHolder(activity,
                        activity.brandLayoutHelper.inflate(R.layout.brandshangou_brand_item_old, parent));
            case "brandSeckillAdvance":
                return new BrandBannerHolder(activity,
                        activity.brandLayoutHelper.inflate(R.layout.brandshangou_brand_item_yugao, parent));
            default:
                return new BrandCardHolder(activity,
                        activity.brandLayoutHelper.inflate(R.layout.brandshangou_brand_item, parent), listener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each floor in the list must be a BrandEntity for this cast to hold.
        BrandEntity brand = (BrandEntity) entities.get(position);
        // Marked exposed and given its position on every bind, so a rebind after scrolling updates
        // the position.
        brand.setExposed(true);
        brand.setExposePosition(position);
        // The holder's class picks the bind, matching the class onCreateViewHolder made for this
        // tab type.
        if (holder instanceof BrandViewHolder) {
            ((BrandViewHolder) holder).bind(brand);
        } else if (holder instanceof BrandBannerHolder) {
            ((BrandBannerHolder) holder).bind(brand);
        } else {
            ((BrandCardHolder) holder).bind(brand);
        }
    }
}
