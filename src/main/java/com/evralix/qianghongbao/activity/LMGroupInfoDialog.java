package com.evralix.qianghongbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evralix.qianghongbao.R;

/**
 * Says that the group needs VIP level 2.
 */
public class LMGroupInfoDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "[LM-GroupInfo]";

    public LMGroupInfoDialog(Context context) {
        super(context, R.style.style_dialog_general);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_dialog_lmgroup_info);
        findViewById(R.id.btn_close_dialog).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
