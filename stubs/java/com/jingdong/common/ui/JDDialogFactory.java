// Stand-in for the host app's dialog factory.
package com.jingdong.common.ui;

import android.content.Context;

public class JDDialogFactory {
    private static final JDDialogFactory INSTANCE = new JDDialogFactory();

    public static JDDialogFactory getInstance() {
        return INSTANCE;
    }

    /** A dialog with the message and a single button (ids android.R.id.message and button1). */
    public JDDialog createJdDialogWithStyle1(Context context, String message, String buttonText) {
        return new JDDialog(context, message, buttonText);
    }
}
