package com.evralix.qianghongbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evralix.qianghongbao.R;

/**
 * Shows the secret gift tips (tips_secret_gift).
 */
public class SecretGiftDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "[LM-SecretGift]";

    public SecretGiftDialog(Context context) {
        super(context, R.style.style_dialog_general);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_dialog_secret);
        findViewById(R.id.btn_dialog_secret_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
