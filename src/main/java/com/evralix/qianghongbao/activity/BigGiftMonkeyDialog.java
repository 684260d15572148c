package com.evralix.qianghongbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.evralix.qianghongbao.R;

/**
 * Offers the big gift; taking it sends LMGroupHomeActivity.MSG_GET_GIFT_MONKEY to the caller.
 */
public class BigGiftMonkeyDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "[LM-GiftMonkey]";
    private Handler parentHandler;

    public BigGiftMonkeyDialog(Context context, Handler callback) {
        super(context, R.style.style_dialog_general);
        this.parentHandler = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_dialog_monkey_gift);
        findViewById(R.id.btn_gift_get).setOnClickListener(this);
        findViewById(R.id.btn_gift_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_gift_get) {
            parentHandler.obtainMessage(LMGroupHomeActivity.MSG_GET_GIFT_MONKEY).sendToTarget();
        }
        dismiss();
    }
}
