/*
 * Shows a pointer image spinning around its own centre for five seconds, then closes itself when
 * the spin ends. onCreate builds the animation and attaches it to the view. onResume adds the
 * finishing listener and starts the spin, so each resume restarts the full five seconds.
 */
package com.evralix.qianghongbao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.evralix.qianghongbao.R;

public class OneKeySwitchActivity extends Activity {
	
	private static final String TAG = "[LM-OnKeySwitchActivity]";
	
	private ImageView ivRadoPointer;
	private RotateAnimation radoRotateAnim;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_one_key_switch);
		
		ivRadoPointer = (ImageView) findViewById(R.id.oks_img_rado_pointer);
    	// 1800 degrees is five full turns, pivoting at half the view's width and height.
    	radoRotateAnim = new RotateAnimation(0, 1800.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	// A linear interpolator keeps the rotation speed constant instead of easing in and out.
    	radoRotateAnim.setInterpolator(new LinearInterpolator());
    	radoRotateAnim.setDuration(5 * 1000);
    	
    	ivRadoPointer.setAnimation(radoRotateAnim);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		radoRotateAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The only exit path shown: the activity finishes as soon as the rotation
				// completes.
				OneKeySwitchActivity.this.finish();
			}
		});
    	
    	radoRotateAnim.start();
	}

}
