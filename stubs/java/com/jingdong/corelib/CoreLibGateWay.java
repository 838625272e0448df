// Stand-in for the host app's core library start-up; the module needs nothing of it.
package com.jingdong.corelib;

public class CoreLibGateWay {
    public static void init(boolean debug) {
    }
}
