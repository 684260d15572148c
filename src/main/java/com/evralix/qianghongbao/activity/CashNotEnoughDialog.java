package com.evralix.qianghongbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.evralix.qianghongbao.R;

/**
 * Offers ways to earn when the balance is short: the offers wall sends 32769, news sends 32770.
 */
public class CashNotEnoughDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "[LM-CashNotEnough]";
    private Handler parentHandler;

    public CashNotEnoughDialog(Context context, Handler callback) {
        super(context, R.style.style_dialog_general);
        this.parentHandler = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_dialog_not_enough);
        findViewById(R.id.btn_not_enough_wall).setOnClickListener(this);
        findViewById(R.id.btn_not_enough_news).setOnClickListener(this);
        findViewById(R.id.tv_not_enough_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_not_enough_wall) {
            parentHandler.obtainMessage(32769).sendToTarget();
        } else if (v.getId() == R.id.btn_not_enough_news) {
            parentHandler.obtainMessage(32770).sendToTarget();
        }
        dismiss();
    }
}
