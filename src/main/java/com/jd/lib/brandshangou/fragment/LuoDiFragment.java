/*
 * Sends one seckillNewBrand request as the view is created, with parameters built from the
 * activity's intent; the fragment is its own listener. The answer is parsed on the request's
 * thread into brand. A posted Runnable then sets the adapter and sends the detail exposure with
 * the brand id, so views are only touched from the posted code.
 */
package com.jd.lib.brandshangou.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.framework.json.JDJSON;
import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.model.entity.BrandEntity;
import com.jd.lib.brandshangou.request.IntentParams;
import com.jd.lib.brandshangou.utils.BrandConfig;
import com.jd.lib.brandshangou.utils.EventTracker;
import com.jd.lib.brandshangou.utils.NetworkRequest;
import com.jd.lib.brandshangou.utils.track.SectionIds;
import com.jingdong.cleanmvp.ui.BaseFragment;
import com.jingdong.jdsdk.network.toolbox.HttpGroup;

/**
 * 品牌落地页: asks the gateway for the brand the intent names and lists its header and goods.
 */
public class LuoDiFragment extends BaseFragment implements HttpGroup.OnAllListener {

    RecyclerView goodsList;

    BrandEntity brand;

    @Override
    public View onCreateViews(LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.luodi_fragment, null);
        goodsList = root.findViewById(R.id.luodi_list_item);
        // The list gets its layout manager before the request is sent, so the adapter set when the
        // answer arrives can lay out at once.
        goodsList.setLayoutManager(new LinearLayoutManager(thisActivity));
        NetworkRequest.send(thisActivity, "seckillNewBrand",
                IntentParams.buildParams(2, 0, thisActivity.getIntent()), this);
        return root;
    }

    @Override
    public void onEnd(HttpGroup.HttpResponse response) {
        brand = JDJSON.parseObject(response.getString(), BrandEntity.class);
        post(new Runnable() {
            @Override
            public void run() {
                // The adapter reads brand's fields when it binds, so brand must not be null here.
                goodsList.setAdapter(new LuoDiGoodsAdapter(brand));
                EventTracker.sendEvent(thisActivity, null, LuoDiFragment.class.getName(), SectionIds.detailSection,
                        BrandConfig.newTrackData().put("brandid", brand.id).toJSONString());
            }
        });
    }

    @Override
    public void onError(HttpGroup.HttpError error) {
        // The page stays empty; leaving and opening it again asks anew.
    }
}
