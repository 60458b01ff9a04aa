/*
 * Starts view animations: one plays an arbitrary animation resource, one plays the modal_in
 * resource, and showSlideUpWindow pins the activity window to the bottom at full width and slides
 * a view up into place. showSlideUpWindow also records the screen size in static fields.
 */
package com.gardenia.eduol.util.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.gardenia.eduol.R;

public class AnimationUtils2{

	 static int defaultDuration;

	    public static void startModalInAnimation(View targetView,Context c,int animId) {
	        Animation animation = com.gardenia.eduol.widget.pedant.SweetAlert.ModalAnimationLoader.loadAnimation(c, R.anim.modal_in);
	        targetView.startAnimation(animation);
	    }

	    public static void playAnimationResource(View targetView, Context c,int animId) {
	    	Animation animation = AnimationUtils.loadAnimation(c,animId);
	        targetView.startAnimation(animation);
	    }
	    /**
	     * Overwritten on each showSlideUpWindow call with the default display's size in pixels.
	     */
	    private static int screenHeight;  
	    private static int screenWidth;  
	     /** 
	     * 弹出视图从下方结束 
	     * @param activity 
	     * @param parent 
	     */  
	    public static void showSlideUpWindow(Activity activity, View parent,int width,int height) {  
	         WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
	         screenHeight = activity.getWindow().getWindowManager().getDefaultDisplay().getHeight();  
	         screenWidth = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();  
	         lp.width = WindowManager.LayoutParams.MATCH_PARENT;    
	         lp.gravity = Gravity.BOTTOM;    //设置弹窗方向  
	        // Moves the view vertically from lp.height pixels below its spot to its final position
	        // over 500 ms; with a height of 600 px it starts 600 px lower.
	        TranslateAnimation animation = new TranslateAnimation(  
	                 TranslateAnimation.ABSOLUTE, 0f,  
	                 TranslateAnimation.ABSOLUTE, 0f,  
	                 TranslateAnimation.ABSOLUTE, (float) lp.height,   //起始高度  
	                 TranslateAnimation.ABSOLUTE, 0F);  
	        animation.setDuration(500);  
	        parent.startAnimation(animation);  
	          
	       // Applies the full width and bottom gravity to the window.
	       activity.getWindow().setAttributes(lp);  
	    }  
}
