// Stand-in for the host app's base activity of every page.
package com.jingdong.common;

import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.jingdong.common.unification.statusbar.UnStatusBarTintUtil;

public class BaseActivity extends FragmentActivity {
    /** When set before setContentView, the status bar is made translucent and content draws under it. */
    public boolean statusBarTransparentEnable;
    public boolean isUseBasePV = true;
    private String pageId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public Handler getHandler() {
        return handler;
    }

    public void post(Runnable action) {
        handler.post(action);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (statusBarTransparentEnable) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.setContentView(layoutResID);
    }

    public boolean isStatusBarTintEnable() {
        return UnStatusBarTintUtil.isEnable(this);
    }

    public int getStatusHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public void onTitleBack() {
        onBackPressed();
    }
}
