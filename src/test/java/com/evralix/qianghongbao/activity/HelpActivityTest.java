package com.evralix.qianghongbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.evralix.qianghongbao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    private HelpActivity open(String helpTo) {
        Intent intent = new Intent().putExtra("help_to", helpTo);
        return Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
    }

    private static int colourOf(HelpActivity help) {
        return ((BitmapDrawable) help.findViewById(R.id.ll_help).getBackground()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void showsTheChosenHelpAndBackCloses() {
        assertEquals(0xFF4CAF50, colourOf(open("wechat")));
        HelpActivity access = open("access");
        assertEquals(0xFF1E88E5, colourOf(access));

        access.findViewById(R.id.btn_help_back).performClick();
        assertTrue(access.isFinishing());
    }
}
