/*
 * Feeds a ViewPager from the rank tabs. Each page is a fresh RecyclerView whose Rows adapter binds
 * the tab's productList, one RankProductViewHolder per product in list order. As ViewPager reports
 * the current page, the tab's text and rankId are written to BrandConfig under fixed keys, so only
 * the latest page's values remain.
 */
package com.jd.lib.brandshangou.view.rank;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.model.entity.CatTabEntity;
import com.jd.lib.brandshangou.model.entity.rank.RankProductEntity;
import com.jd.lib.brandshangou.utils.BrandConfig;

import java.util.List;

/**
 * One page per rank tab: a list of its products in rank order. The shown page's tab name and
 * rank id are kept in BrandConfig for the rows' click tracking.
 */
public class RankPagerAdapter extends PagerAdapter {

    /**
     * Kept by reference, so getCount and the pages read whatever this list holds at the time.
     */
    private final List<CatTabEntity> tabs;

    public RankPagerAdapter(List<CatTabEntity> tabs) {
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the RecyclerView itself, so identity is the match.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new list and adapter are built each time a page comes back, and destroyItem simply
        // removes the old view.
        RecyclerView list = new RecyclerView(container.getContext());
        list.setLayoutManager(new LinearLayoutManager(container.getContext()));
        list.setAdapter(new Rows(tabs.get(position).productList));
        container.addView(list);
        return list;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        CatTabEntity tab = tabs.get(position);
        // Runs whenever ViewPager reports the primary page, which can be more than once for the
        // same page, and each run overwrites both keys.
        BrandConfig.putString("RANK_TAB_NAME", tab.tabText);
        BrandConfig.putString("RANK_TAB_ID", tab.rankId);
    }

    /**
     * Binds one product per row in productList order, so position matches list index.
     */
    static final class Rows extends RecyclerView.Adapter<RankProductViewHolder> {

        private final List<RankProductEntity> products;

        Rows(List<RankProductEntity> products) {
            this.products = products;
        }

        @NonNull
        @Override
        public RankProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RankProductViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rank_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RankProductViewHolder holder, int position) {
            holder.bind(products.get(position));
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }
}
