/*
 * Compound view inflated from its own layout. Both buttons go through onClick to setNumber, which
 * clamps the value and redraws it. Until setSNPRules is called, minimum and maximum are both 0, so
 * every click leaves the number at 0.
 */
package com.evralix.qianghongbao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evralix.qianghongbao.R;

/**
 * A minus button, the number and a plus button. The buttons move the number by the step and keep
 * it within the minimum and the maximum.
 */
public class SimpleNumberPicker extends LinearLayout implements View.OnClickListener {

    private int number;

    private int minimum;

    private int maximum;

    private int step = 1;

    private TextView tvNumber;

    public SimpleNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.layout_widget_simple_number_picker, this, true);
        tvNumber = (TextView) findViewById(R.id.snp_number_value);
        findViewById(R.id.snp_btn_decrease).setOnClickListener(this);
        findViewById(R.id.snp_btn_increase).setOnClickListener(this);
        showNumber();
    }

    /**
     * The default is clamped as well, so a default outside the range moves to the nearer bound.
     */
    public void setSNPRules(int defaultValue, int minimum, int maximum, int step) {
        this.minimum = minimum;
        this.maximum = maximum;
        this.step = step;
        setNumber(defaultValue);
    }

    public int getNumber() {
        return number;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.snp_btn_decrease) {
            setNumber(number - step);
        } else if (v.getId() == R.id.snp_btn_increase) {
            setNumber(number + step);
        }
    }

    private void setNumber(int value) {
        // Clamping example: with minimum 1, maximum 10 and step 3, pressing plus at 9 gives 10,
        // and pressing minus at 1 stays at 1. If minimum is larger than maximum, the result is
        // always minimum.
        number = Math.max(minimum, Math.min(maximum, value));
        showNumber();
    }

    private void showNumber() {
        tvNumber.setText(Integer.toString(number));
    }
}
