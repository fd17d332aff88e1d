package com.example.tool.camrea.view;

import android.app.Dialog;
import android.content.Context;

/** The evidence camera's warning dialog. */
public class WarnningDialog extends Dialog {
    public WarnningDialog(Context context) {
        super(context);
    }
}
