/*
 * Builds a non-cancelable dialog whose untitled, transparent window wraps its content and sits
 * centered on screen. The dialog shows a single string resource in the dialog_common layout.
 */
package com.cydero.basegame;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nws.digger1.R;

public class CommonDialog extends AlertDialog {
    private TextView tvConfirm;

    public CommonDialog(Context context, int msg) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        View dialoglayout = View.inflate(context,
                R.layout.dialog_common, (ViewGroup) getCurrentFocus());

        tvConfirm = dialoglayout.findViewById(R.id.tvConfirm);
        tvConfirm.setText(context.getString(msg));
        // Lets links embedded in the message text respond to taps instead of rendering as plain
        // text.
        tvConfirm.setMovementMethod(LinkMovementMethod.getInstance());

        setView(dialoglayout);
        // Back presses and touches outside do not close it, so it stays up until code calls
        // dismiss.
        setCancelable(false);
    }
}
