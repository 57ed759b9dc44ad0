package com.renlalio.exam.common.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlalio.exam.R;

/**
 * The app's standard message dialog: a title, a message and a button bar with a cancel button
 * (common_btn_left) and an ok button (common_btn_middle). Both buttons show from the start with
 * the default texts and close the dialog until a caller gives them a listener of its own.
 */
public class CommonDialog extends CommonBaseDialog {
    private TextView mTitle;
    private TextView mContent;
    private TextView mBtnCancel;
    private TextView mBtnOk;

    public CommonDialog(Context context, String title, String message) {
        super(context, R.style.common_dialog);
        // The layout is set before the findViewById calls, which return null until it is set.
        setContentView(R.layout.common_dialog);

        mTitle = (TextView) findViewById(R.id.common_txt_title);
        mContent = (TextView) findViewById(R.id.common_txt_content);
        mBtnCancel = (TextView) findViewById(R.id.common_btn_left);
        mBtnOk = (TextView) findViewById(R.id.common_btn_middle);

        // A null title or message shows as empty text.
        mTitle.setText(title);
        mContent.setText(message);
        mBtnCancel.setText(R.string.common_cancel);
        mBtnOk.setText(R.string.common_confirm);

        // One listener serves both buttons; dismiss() here is the dialog's method.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mBtnCancel.setOnClickListener(dismiss);
        mBtnOk.setOnClickListener(dismiss);
    }

    /**
     * Replaces what the cancel button does; the listener has to dismiss the dialog itself.
     */
    public void setBtnCancelListener(View.OnClickListener listener) {
        // With null, taps do nothing and the dialog stays open.
        mBtnCancel.setOnClickListener(listener);
    }

    /**
     * Replaces what the ok button does; the listener has to dismiss the dialog itself.
     */
    public void setBtnOkListener(View.OnClickListener listener) {
        mBtnOk.setOnClickListener(listener);
    }

    /**
     * This drops the default dismiss, so listener must close the dialog itself.
     */
    public void setBtnCancel(String text, View.OnClickListener listener) {
        mBtnCancel.setText(text);
        setBtnCancelListener(listener);
    }

    public void setBtnOk(String text, View.OnClickListener listener) {
        // This drops the default dismiss, so listener must close the dialog itself.
        mBtnOk.setText(text);
        setBtnOkListener(listener);
    }

    /**
     * Shows or hides (GONE) the button with the given id, e.g. R.id.common_btn_middle for the ok
     * button. Ids not in the dialog are ignored.
     */
    public void setButtonVisibility(int id, boolean visible) {
        View v = findViewById(id);
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
