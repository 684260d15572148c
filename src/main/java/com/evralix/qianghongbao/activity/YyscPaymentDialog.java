package com.evralix.qianghongbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.evralix.qianghongbao.R;

/**
 * Shown when the balance is short for lucky codes: paying by WeChat sends 24576.
 */
public class YyscPaymentDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "[LM-YyscPayment]";
    private Handler parentHandler;

    public YyscPaymentDialog(Context context, Handler callback) {
        super(context, R.style.style_dialog_general);
        this.parentHandler = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_dialog_yysc_payment);
        findViewById(R.id.btn_yysc_payment_wx).setOnClickListener(this);
        findViewById(R.id.btn_yysc_dialog_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_yysc_payment_wx) {
            parentHandler.obtainMessage(24576).sendToTarget();
        }
        dismiss();
    }
}
