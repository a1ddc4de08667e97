/*
 * Wraps Picasso loads so that each request carries a placeholder; callers still attach the target
 * themselves.
 */
package com.renvarex.hxsdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.renvarex.hxsdk.values.Drawables;

public class PicassoUtils {
	public static RequestCreator loadImage(String assetsUrl,Context context,Drawable defaultDrawable){
    	RequestCreator requestCreator = null;
    	requestCreator=Picasso.with(context).load(assetsUrl).placeholder(defaultDrawable);
    	return requestCreator;
    }

    public static RequestCreator loadImage(String assetsUrl,Context context,int defaultImgRes){
    	RequestCreator requestCreator = null;
    	requestCreator=Picasso.with(context).load(assetsUrl).placeholder(defaultImgRes);
    	return requestCreator;
    }
    
    public static RequestCreator loadImage(String assetsUrl,Context context,String imgUri){
    	RequestCreator requestCreator = null;
    	Drawable drawable = DynamicLayoutUtil.getDrawableFromAssets(context, imgUri);
    	if (drawable != null) {
    	    if (assetsUrl == null||assetsUrl.equals("")) {
    		assetsUrl = Drawables.path + imgUri;
    	    }
    	    requestCreator = Picasso.with(context).load(assetsUrl).placeholder(drawable);
    	}
    	return requestCreator;
    }
}
