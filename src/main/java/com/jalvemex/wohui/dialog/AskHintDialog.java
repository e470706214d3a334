/*
 * Builds a centered, animated confirmation dialog with a message and two buttons. Both buttons use
 * the single listener passed to the constructor, so the caller tells them apart by view id.
 * showDialog sets the message and whether an outside tap closes the dialog, and getDialog exposes
 * the underlying Dialog.
 */
package com.jalvemex.wohui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvemex.wohui.R;

public class AskHintDialog {

    private Dialog dialog;
    private Window window;
    private TextView mText, mQuit, mSure;

    public AskHintDialog(Context context, View.OnClickListener onItemClickListener) {
        dialog = new Dialog(context, R.style.progress_Dialog);
        window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.listDialogAnim);
        View v = View.inflate(context, R.layout.ask_hint_dialog_layout, null);
        mText = (TextView) v.findViewById(R.id.ask_call_dialog_layout_text);
        mQuit = (TextView) v.findViewById(R.id.ask_call_dialog_layout_no);
        mSure = (TextView) v.findViewById(R.id.ask_call_dialog_layout_yes);
        // The width is the display width minus 100 pixels, which leaves 50 px on each side once
        // centered; for example, a 1080 px display gives 980.
        dialog.addContentView(v, new LinearLayout.LayoutParams((window.getWindowManager().getDefaultDisplay().getWidth() - 100), LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        //设置监听事件
        mQuit.setOnClickListener(onItemClickListener);
        mSure.setOnClickListener(onItemClickListener);
    }

    /**
     * Back-key cancel is always turned on, while isOutSide controls only whether a tap outside the
     * dialog closes it.
     */
    public void showDialog(String hint, boolean isOutSide) {
        if (dialog != null) {
            mText.setText(hint);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(isOutSide);
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

}
