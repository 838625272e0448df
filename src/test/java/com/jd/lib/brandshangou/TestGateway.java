/*
 * Starts one in-process GatewayServer and points the gateway.url system property at it. Tests can
 * then spin the Robolectric main looper until a condition holds.
 */
package com.jd.lib.brandshangou;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jingdong.gateway.GatewayServer;

import java.util.function.BooleanSupplier;

/**
 * Runs the gateway stand-in in-process for tests and waits for answers to reach the main thread.
 */
public final class TestGateway {
    private static GatewayServer server;

    /** Starts the gateway once, on a free port, and points gateway.url at it. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = new GatewayServer();
            // Port 0 lets the server pick a free port, and the port it returns goes into the URL.
            System.setProperty("gateway.url", "http://localhost:" + server.start(0) + "/api");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until cond holds, failing after about 10 s. */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                // Short real sleeps let network work on other threads progress between looper
                // idles. The condition is checked after every idle before the deadline, so a
                // condition met on the last idle still passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
