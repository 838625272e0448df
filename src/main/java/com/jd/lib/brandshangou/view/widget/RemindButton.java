package com.jd.lib.brandshangou.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * Remind toggle on a TextView. A click sets or cancels the reminder of the brand the builder names,
 * shows the new state and tells the builder's listener. Reminders are kept for the app's run.
 */
public class RemindButton implements View.OnClickListener {
    private static final Set<String> REMINDED = new HashSet<>();

    private final TextView view;
    private final RemindBuilder builder;

    public RemindButton(Context context, TextView view, RemindBuilder builder) {
        this.view = view;
        this.builder = builder;
        view.setOnClickListener(this);
    }

    public RemindBuilder getBuilder() {
        return builder;
    }

    /**
     * Shows the text and drawables of the named brand's state.
     */
    public void refresh() {
        boolean on = REMINDED.contains(builder.id);
        view.setText(on ? builder.cancelText : builder.remindText);
        view.setBackgroundResource(on ? builder.cancelBackground : builder.remindBackground);
        view.setCompoundDrawablesWithIntrinsicBounds(on ? 0 : builder.icon, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        boolean on = !REMINDED.remove(builder.id);
        if (on) {
            REMINDED.add(builder.id);
        }
        refresh();
        if (builder.listener != null) {
            builder.listener.onRemindChanged(on);
        }
    }

    public static class RemindBuilder {
        String remindText;
        String cancelText;
        int icon;
        int remindBackground;
        int cancelBackground;
        String id;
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
         * Names the brand to remind of. The reminder is kept by id; start time (ms), title and
         * jump (JSON) are what a reminder service of the host would show.
         */
        public RemindBuilder setRemindInfo(String id, long startTime, String title, String jump) {
            this.id = id;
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
