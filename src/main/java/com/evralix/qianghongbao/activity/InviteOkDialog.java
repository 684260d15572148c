package com.evralix.qianghongbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evralix.qianghongbao.R;

import java.text.DecimalFormat;

/**
 * Shows the money the invite code brought, given in hundredths.
 */
public class InviteOkDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "[LM-InviteOk]";
    private DecimalFormat decimalFormat = new DecimalFormat("##0.00");
    private int money;
    private Handler parentHandler;

    public InviteOkDialog(Context context, int money, Handler callback) {
        super(context, R.style.style_dialog_general);
        this.money = money;
        this.parentHandler = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_dialog_invite_ok);
        ((TextView) findViewById(R.id.txt_money)).setText(decimalFormat.format(money / 100f));
        findViewById(R.id.btn_close_dialog).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
