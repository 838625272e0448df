/*
 * AppBarLayout behaviour that stops any fling still running on each touch down, then intercepts as
 * usual. It reaches the inherited scroller by reflection, reading a field named scroller declared
 * three classes above the runtime class. If the lookup fails, null comes back and nothing is
 * aborted.
 */
package com.jd.lib.brandshangou.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class FixAppBarLayout extends AppBarLayout.Behavior {
    private final String tag = getClass().getSimpleName();

    public FixAppBarLayout() {
        super();
    }

    public FixAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下时停止仍在进行的惯性滚动
            Object scroller = getSuperSuperField(this, "scroller");
            if (scroller instanceof OverScroller) {
                ((OverScroller) scroller).abortAnimation();
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    /**
     * 通过反射读取上三级父类中声明的字段
     * @param object object to read the field from
     * @param fieldName field name
     * @return Object
     */
    private Object getSuperSuperField(Object object, String fieldName) {
        Object result = null;
        try {
            // The depth is counted from the runtime class, so a subclass of this behaviour would
            // look one level higher. Any lookup or access error is caught below and yields null.
            Field field = object.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField(fieldName);
            Log.e("appbar_debug", "field is " + field);
            field.setAccessible(true);
            result = field.get(object);
        } catch (Exception e) {
            Log.e(tag, "getSuperSuperField: " + e.toString());
        }
        return result;
    }
}
