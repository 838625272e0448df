/*
 * Opens one activity under Robolectric from system properties and prints the visible views once
 * the screen stops changing. The activity property picks the class and the extras property
 * supplies string and int extras. The looper is driven in 100 ms steps alongside real sleeps so
 * that answers from other threads can land. dump walks the decor view depth first and serves both
 * to detect change and to print the result.
 */
package com.jd.lib.brandshangou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (README, `mvn -q test -Pstart [-Dactivity=.activity.X] [-Dextras=k=v,n:int=1]`), not a test:
 * the host's part. Starts the gateway stand-in, starts the launcher activity (or the one given) on the
 * Application Robolectric made from the manifest, runs the main looper until the screen settles and
 * prints each visible view (class, id, text).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestGateway.start();
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        // An empty activity property uses the package's launcher intent. A name starting with a
        // dot is resolved against the package, so .activity.X becomes the package name followed by
        // .activity.X.
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        // Splits only at commas followed by a key and '=', so values may hold commas: a=1,2,b=3
        // gives a=1,2 and b=3. An empty property yields one empty entry, which the length check
        // skips.
        for (String extra : System.getProperty("extras", "").split(",(?=[\\w:]+=)")) {
            String[] kv = extra.split("=", 2);
            // A key ending in :int stores an int under the key without that suffix, so n:int=1
            // puts n = 1; a non-numeric value makes parseInt throw.
            if (kv.length == 2 && kv[0].endsWith(":int")) {
                intent.putExtra(kv[0].substring(0, kv[0].length() - 4), Integer.parseInt(kv[1]));
            } else if (kv.length == 2) {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        String last = "";
        // Settled: the screen (numbers aside, countdowns tick) has stayed the same for 2 s; 30 s at most.
        for (long stable = System.currentTimeMillis(), end = stable + 30_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // idleFor runs main-looper tasks over 100 ms of simulated time; the real sleep gives
            // other threads time to finish and post back.
            Thread.sleep(100);
            // Only the comparison uses the digit-masked dump; the final print dumps again with
            // digits intact.
            String screen = dump(root, new StringBuilder()).toString().replaceAll("\\d", "0");
            if (!screen.equals(last)) {
                last = screen;
                stable = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stable > 2000) {
                break;
            }
        }
        System.out.println("=== " + activity.getLocalClassName() + " ===\n" + dump(root, new StringBuilder()));
    }

    private static StringBuilder dump(View view, StringBuilder out) {
        // A hidden or fully off-screen view is skipped together with all its children, since
        // nothing below it is visited.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        out.append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #0x").append(Integer.toHexString(view.getId()));
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            dump(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
