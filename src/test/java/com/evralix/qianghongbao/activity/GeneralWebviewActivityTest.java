package com.evralix.qianghongbao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evralix.qianghongbao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeneralWebviewActivityTest {

    @Test
    public void loadsTheGivenUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralWebviewActivity.class)
                .putExtra("url_to_load", "http://shop.example/n7.html");
        GeneralWebviewActivity page = Robolectric.buildActivity(GeneralWebviewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview_general);
        assertEquals("http://shop.example/n7.html", shadowOf(web).getLastLoadedUrl());
    }
}
