/*
 * Binds a TextView to a RemindBuilder and acts as its click listener. The reminder's state is
 * never stored: reminder() asks PendingIntent whether one already exists for the brand, and
 * refresh() styles the view from that answer. A click reverses the state, either scheduling an
 * alarm with a new PendingIntent or cancelling both, then restyles the view and reports the new
 * state. setRemindInfo must have been called on the builder before refresh or any click, because
 * id and jump are read then.
 */
package com.jd.lib.brandshangou.view.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jd.framework.json.JDJSON;
import com.jingdong.common.entity.JumpEntity;
import com.jingdong.common.jump.JumpUtil;

/**
 * Remind toggle on a TextView. A click sets or cancels the reminder of the brand the builder names,
 * shows the new state and tells the builder's listener. A reminder is an alarm at the brand's start
 * time that opens its jump; it is set while its PendingIntent exists.
 */
public class RemindButton implements View.OnClickListener {
    private final Context context;
    private final TextView view;
    private final RemindBuilder builder;

    public RemindButton(Context context, TextView view, RemindBuilder builder) {
        // The application context is the one held and used for the PendingIntent and the
        // AlarmManager.
        this.context = context.getApplicationContext();
        this.view = view;
        this.builder = builder;
        view.setOnClickListener(this);
    }

    public RemindBuilder getBuilder() {
        return builder;
    }

    /**
     * The reminder's PendingIntent, keyed by the brand id; with FLAG_NO_CREATE null while none is set.
     * An empty jump opens no page.
     */
    private PendingIntent reminder(int flag) {
        // jump must not be null, because isEmpty is called on it.
        JumpEntity jump = builder.jump.isEmpty() ? new JumpEntity() : JDJSON.parseObject(builder.jump, JumpEntity.class);
        // The request code is the id's hashCode, so two ids with equal hashes and matching intents
        // refer to the same reminder.
        return PendingIntent.getActivity(context, builder.id.hashCode(), JumpUtil.getIntent(context, jump),
                flag | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Shows the text and drawables of the named brand's state.
     */
    public void refresh() {
        // With FLAG_NO_CREATE a lookup creates nothing, so a non-null result means a reminder is
        // set.
        boolean on = reminder(PendingIntent.FLAG_NO_CREATE) != null;
        view.setText(on ? builder.cancelText : builder.remindText);
        view.setBackgroundResource(on ? builder.cancelBackground : builder.remindBackground);
        // The icon shows only while no reminder is set.
        view.setCompoundDrawablesWithIntrinsicBounds(on ? 0 : builder.icon, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        PendingIntent reminder = reminder(PendingIntent.FLAG_NO_CREATE);
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        // on is the state after this click: no existing reminder means one is being set.
        boolean on = reminder == null;
        if (on) {
            // Flag 0 creates the PendingIntent that later lookups find. The alarm fires at
            // startTime as wall-clock milliseconds and wakes the device.
            alarms.set(AlarmManager.RTC_WAKEUP, builder.startTime, reminder(0));
        } else {
            alarms.cancel(reminder);
            // Cancelling the PendingIntent, not just the alarm, is what makes the next
            // FLAG_NO_CREATE lookup return null and so shows the reminder as off.
            reminder.cancel();
        }
        refresh();
        if (builder.listener != null) {
            // The listener is optional and gets the new state.
            builder.listener.onRemindChanged(on);
        }
    }

    /**
     * Its fields are package-private and are read directly by RemindButton. Every setter returns
     * the builder, so calls can be chained.
     */
    public static class RemindBuilder {
        String remindText;
        String cancelText;
        int icon;
        int remindBackground;
        int cancelBackground;
        String id;
        long startTime;
        String jump;
        RemindListener listener;

        public RemindBuilder setTexts(String remindText, String cancelText) {
            this.remindText = remindText;
            this.cancelText = cancelText;
            return this;
        }

        /**
         * @param icon             drawn left of the text while no reminder is set, 0 for none
         * @param remindBackground background while no reminder is set
         * @param cancelBackground background while a reminder is set
         */
        public RemindBuilder setDrawables(int icon, int remindBackground, int cancelBackground) {
            this.icon = icon;
            this.remindBackground = remindBackground;
            this.cancelBackground = cancelBackground;
            return this;
        }

        /**
         * Names the brand to remind of: the reminder is kept by id, goes off at the start time (ms)
         * and opens the jump (JSON). The title is not used.
         */
        public RemindBuilder setRemindInfo(String id, long startTime, String title, String jump) {
            this.id = id;
            this.startTime = startTime;
            this.jump = jump;
            return this;
        }

        public RemindBuilder setListener(RemindListener listener) {
            this.listener = listener;
            return this;
        }

        public interface RemindListener {
            void onRemindChanged(boolean isRemind);
        }
    }
}
