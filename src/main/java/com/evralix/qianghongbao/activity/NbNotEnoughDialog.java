/*
 * Dialog telling the user how many coins an action needs and offering ways to get more, with each
 * choice sent back as a message to the caller's Handler. The three-argument constructor supplies
 * the amount and the handler. onCreate shows the amount, relabels the main button when the VIP
 * type is above 1, and sizes the window to 90% of the screen width and 40% of its height. Each
 * button click sends message 4000, 4001 or 4002 and then dismisses the dialog.
 */
package com.evralix.qianghongbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.Config;

public class NbNotEnoughDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "[LM-LMOpen]";
    private Button btnJoinVIP;
    private Button btnGotoWall;
    private Button btnGotoNews;
    private int nbNeed;
    /**
     * Set only by the three-argument constructor; the button clicks send messages through it, so
     * the other constructors leave nothing to receive them.
     */
    private Handler parentHandler;

    public NbNotEnoughDialog(Context context, int theme) {
        super(context, theme);
    }

    public NbNotEnoughDialog(Context context) {
        super(context, R.style.style_dialog_general);
    }

    public NbNotEnoughDialog(Context context, int nbNeed, Handler callback) {
        super(context, R.style.style_dialog_general);
        this.nbNeed = nbNeed;
        this.parentHandler = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_dialog_nb_not_enough);
        btnJoinVIP = (Button) findViewById(R.id.btn_nne_big);
        btnGotoNews = (Button) findViewById(R.id.btn_nne_news);// 去赚咨询
        btnJoinVIP.setOnClickListener(this);
        btnGotoNews.setOnClickListener(this);
        TextView tvNbLmNeed = (TextView) findViewById(R.id.tv_lmneed_nb);
        tvNbLmNeed.setText(Integer.toString(nbNeed));
        if (Config.getInstance().user_vip_type > 1) {
            btnJoinVIP.setText("去充值牛币");
        }
        // 设置窗口的宽和高
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // For example, a 1080×1920 screen gives a 972×768 dialog, truncated toward zero.
        layoutParams.width = (int) (dm.widthPixels * 0.9);
        layoutParams.height = (int) (dm.heightPixels * 0.4);
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Back always dismisses the dialog and consumes the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close_dialog) {
            dismiss();
        } else if (v.getId() == R.id.btn_nne_big) {
            MobclickAgent.onEvent(getContext(), "d17_30");
            // Matches the relabel in onCreate: VIP type above 1 sends 4001, every other value
            // sends 4000.
            if (Config.getInstance().user_vip_type > 1) {
                Message message = parentHandler.obtainMessage(4001);
                message.sendToTarget();
            } else {
                Message message = parentHandler.obtainMessage(4000);
                message.sendToTarget();
            }
            dismiss();
        } else if (v.getId() == R.id.btn_nne_news) {
            MobclickAgent.onEvent(getContext(), "d17_32");
            // 4002 is the news choice; the dialog closes after sending, as with the main button.
            Message message = parentHandler.obtainMessage(4002);
            message.sendToTarget();
            dismiss();
        }
    }
}
