/*
 * Builds a centred dialog from an inflated layout holding a title, an edit field and two text
 * buttons, and fills these in through chained setters. The constructor inflates the layout and
 * caches the four views, so each setter depends on those ids being found in the layout. The left
 * view serves as the positive button and the right view as the negative one.
 */
package com.selnomex.kayou.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selnomex.kayou.R;

public class CustomEditDialog extends Dialog {

    private Context mContext;

    private final int DEFAULT_LAYOUT = R.layout.dialog_edit;

    private TextView mTitle;
    public EditText mMsg;
    private TextView mLeftBtn;
    private TextView mRightBtn;

    public CustomEditDialog(Context context) {
        super(context, R.style.custom_dialog);
        mContext = context;
        initDialog(DEFAULT_LAYOUT);
    }

    /**
     * The given layout replaces the default and needs the same four view ids, since the setters
     * call methods on the views found here.
     */
    public CustomEditDialog(Context context, int layout) {
        super(context, R.style.custom_dialog);
        mContext = context;
        initDialog(layout);
    }

    private void initDialog(int layout) {
        View v = LayoutInflater.from(mContext).inflate(layout, null);
        mTitle = (TextView) v.findViewById(R.id.custom_dialog_title);
        mMsg = (EditText) v.findViewById(R.id.custom_dialog_text);
        mLeftBtn = (TextView) v.findViewById(R.id.custom_dialog_left);
        mRightBtn = (TextView) v.findViewById(R.id.custom_dialog_right);

        setContentView(v);

        // Centres the window on screen at full opacity.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.alpha = 1f;
        getWindow().setAttributes(params);

        setCanceledOnTouchOutside(true);
    }

    public CustomEditDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    /**
     * The text is set as a hint, not as content, so it shows only while the field is empty and is
     * never part of the typed value.
     */
    public CustomEditDialog setMessage(String msg) {
        mMsg.setHint(msg);
        return this;
    }

    public CustomEditDialog setPositiveButton(String text,
            View.OnClickListener listener) {
        mLeftBtn.setText(text);
        mLeftBtn.setOnClickListener(listener);
        mLeftBtn.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Keeps the button's text from the layout, then only wires the listener and shows the button.
     */
    public CustomEditDialog setPositiveButton(View.OnClickListener listener) {
        mLeftBtn.setOnClickListener(listener);
        mLeftBtn.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomEditDialog setNegativeButton(String text,
            View.OnClickListener listener) {
        mRightBtn.setText(text);
        mRightBtn.setOnClickListener(listener);
        mRightBtn.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomEditDialog setNegativeButton(View.OnClickListener listener) {
        mRightBtn.setOnClickListener(listener);
        mRightBtn.setVisibility(View.VISIBLE);
        return this;
    }

}
