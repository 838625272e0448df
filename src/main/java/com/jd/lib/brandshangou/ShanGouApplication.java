/*
 * Application entry point: it installs MultiDex while the base context is attached, then
 * initialises the mall base settings and the core library on create.
 */
package com.jd.lib.brandshangou;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.jingdong.common.auraSetting.AuraGlobalSetting;
import com.jingdong.corelib.CoreLibGateWay;

public class ShanGouApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AuraGlobalSetting.initJdMallBaseApplication(this);
        CoreLibGateWay.init(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
