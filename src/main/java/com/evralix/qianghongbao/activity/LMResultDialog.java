/*
 * Shows a centered result dialog after a lucky money grab, with the content chosen by arg1 of the
 * Message passed to the public constructor. onCreate binds the views and adds a banner ad for
 * users whose VIP type is 0 or less. It then calls displayContents with the title, amount and sub
 * lines for the group case, the referral reward case or the too-late case. Amounts arrive in
 * hundredths and are shown with two decimals; the too-late case shows fixed text instead of a
 * number.
 */
package com.evralix.qianghongbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.umeng.analytics.MobclickAgent;
import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.Config;

import java.text.DecimalFormat;

/**
 * Dialog to display result of lucky money
 */
public class LMResultDialog extends Dialog implements View.OnClickListener {

    /**
     * Values compared with message.arg1 to pick the dialog content.
     */
    public static final int DIALOG_TYPE_GROUP_LM = 1;
    public static final int DIALOG_TYPE_RECOMMAND = 2;
    public static final int DIALOG_TYPE_LATER = 3;
    private static final String TAG = "[LM-Result]";
    private ImageButton btnCloseDialog;
    private TextView tvDialogTitle, tvResultMoney, tvResultSub1, tvResultSub2;
    /**
     * Set only by the public constructor. onCreate reads its arg1 and, in the group case, its obj,
     * so it must not be null.
     */
    private Message message;

    private LMResultDialog(Context context, int theme) {
        super(context, theme);
    }

    public LMResultDialog(Context context, Message msg) {
        super(context, R.style.style_dialog_general);
        message = msg;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_lm_result);

        btnCloseDialog = (ImageButton) findViewById(R.id.btn_result_dialog_close);
        tvDialogTitle = (TextView) findViewById(R.id.tv_lm_result_title);
        tvResultMoney = (TextView) findViewById(R.id.tv_lm_result_money);
        tvResultSub1 = (TextView) findViewById(R.id.tv_lm_result_sub_1);
        tvResultSub2 = (TextView) findViewById(R.id.tv_lm_result_sub_2);

        // The ad is added before the content is filled in; users with a VIP type above 0 get no
        // banner.
        if (Config.getInstance().user_vip_type <= 0)
            initBaiduAd();

        // In the group case obj must hold an Integer amount in hundredths: any other type throws
        // ClassCastException, and null throws NullPointerException when unboxed. An arg1 that
        // matches no type leaves the layout's default texts in place.
        if (message.arg1 == DIALOG_TYPE_GROUP_LM) {
            displayContents(
                    DIALOG_TYPE_GROUP_LM,
                    "牛牛红包",
                    (Integer) message.obj,
                    "已存入红包账户", ""
            );
        } else if (message.arg1 == DIALOG_TYPE_RECOMMAND) {

            // Records an analytics event before the referral reward is shown.
            MobclickAgent.onEvent(getContext(), "d17_55");

            // Fixed amount of 100 hundredths, displayed as 1.00.
            displayContents(
                    DIALOG_TYPE_RECOMMAND,
                    "奖励红包",
                    100,
                    "",
                    ""
            );
        } else if (message.arg1 == DIALOG_TYPE_LATER) {
            displayContents(
                    DIALOG_TYPE_LATER,
                    "对不起",
                    0,
                    "下次要早点呀",
                    ""
            );
        }

        btnCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Copies the current window attributes so that only the gravity changes, which centers the
        // dialog.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    /**
     * For every type except too-late, money is divided by 100 as a float and formatted with at
     * least one integer digit and exactly two decimals: 1234 gives 12.34 and 5 gives 0.05. Because
     * the division uses a float, very large amounts can be rounded.
     */
    private void displayContents(int type, String title, int money, String sub1, String sub2) {
        tvDialogTitle.setText(title);
        if (type == DIALOG_TYPE_LATER) {//对不起
            tvResultMoney.setText("来晚啦");
        } else {
            float dMoney = (float) money / 100;
            DecimalFormat df2 = new DecimalFormat("##0.00");
            tvResultMoney.setText(df2.format(dMoney));
        }
        tvResultSub1.setText(sub1);
        tvResultSub2.setText(sub2);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_close_dialog) {
            dismiss();
        }
    }

    //baidu ad
    private void initBaiduAd() {
        //将原生AdView动态加到自己的布局中
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.layout_banner);
        String adPlaceID = "YOUR_AD_PLACE_ID";
        // The banner is created in code and added inside the layout_banner container, at full
        // width with its height wrapped to its content.
        AdView adView = new AdView(getContext(), adPlaceID);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerLayout.addView(adView, rllp);
    }
}
