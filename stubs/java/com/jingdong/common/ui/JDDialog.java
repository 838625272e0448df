// Stand-in for the host app's dialog: a message and one button.
package com.jingdong.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class JDDialog extends Dialog {
    private final Button leftButton;

    public JDDialog(Context context, CharSequence message, CharSequence buttonText) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView messageView = new TextView(context);
        messageView.setId(android.R.id.message);
        messageView.setText(message);
        leftButton = new Button(context);
        leftButton.setId(android.R.id.button1);
        leftButton.setText(buttonText);
        layout.addView(messageView);
        layout.addView(leftButton);
        setContentView(layout);
    }

    public void setOnLeftButtonClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }
}
