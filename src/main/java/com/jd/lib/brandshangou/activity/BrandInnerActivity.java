/*
 * Hosts one LuoDiFragment for the brand landing page. On create it reads the source extra, stores
 * the result as a flag in BrandConfig and picks the static tracking section ids, then adds the
 * fragment and themes the window. Registering with EventBus in onStart lets a UI mode change
 * re-theme the window, and onStop drops any pending handler messages.
 */
package com.jd.lib.brandshangou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.utils.BrandConfig;
import com.jd.lib.brandshangou.utils.BrandEvent;
import com.jd.lib.brandshangou.utils.EventBusHelper;
import com.jd.lib.brandshangou.utils.ThemeHelper;
import com.jd.lib.brandshangou.utils.track.SectionIds;
import com.jd.lib.brandshangou.fragment.LuoDiFragment;
import com.jingdong.common.BaseActivity;

/**
 * 品牌落地页，承载 LuoDiFragment
 */
public class BrandInnerActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBarTransparentEnable = true;
        setContentView(R.layout.miaosha_pinpai_shangou_activity);
        isUseBasePV = false;

        String source = getIntent().getStringExtra("source");
        // Only the exact value "seckill" counts; a missing or different source gives false and
        // takes the else branch below.
        boolean isFromSeckill = !TextUtils.isEmpty(source) && ("seckill").equals(source);
        BrandConfig.putBoolean("isFromMiaoSha", isFromSeckill);

        // SectionIds fields are static, so the values set here stay in place for later code until
        // another landing page overwrites them.
        if (isFromSeckill) {
            SectionIds.detailSection = "miaoshaNewBrandDetailSection";
            SectionIds.goodsSection = "miaoshaNewBrandGoodsSection";
        } else {
            SectionIds.detailSection = "seckillNewBrandDetailSection";
            SectionIds.goodsSection = "seckillNewBrandGoodsSection";
        }

        LuoDiFragment luoDiFragment = new LuoDiFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (!luoDiFragment.isAdded()) {
                fragmentTransaction.replace(R.id.pinpai_shangou, luoDiFragment);
                fragmentTransaction.show(luoDiFragment);
            }

            // commitAllowingStateLoss lets the transaction go through even if the activity state
            // has already been saved.
            fragmentTransaction.commitAllowingStateLoss();
        }

        ThemeHelper.applyWindowTheme(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    public void onEventMainThread(BrandEvent event) {
        if (event == null) return;
        if ("UI_MODE_CHANGE".equals(event.getType())) {
            ThemeHelper.applyWindowTheme(this);
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * A new intent relaunches the page as a fresh activity and closes this one, so onCreate runs
     * again with the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        startActivity(intent);
        finish();
    }
}
