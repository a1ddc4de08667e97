/*
 * Picasso transformation that makes the loaded bitmap round at a given width and recycles the
 * source, as Picasso requires when a new bitmap is returned; key() joins url and width, so each
 * pair caches separately.
 */
package com.renvarex.hxsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class MaskTransform implements Transformation
{
    private String url;
    private int width;

    public MaskTransform(Context context, String url, int width)
    {
        this.url = url;
        this.width = width;
    }

    @Override
    public String key()
    {
        return url + "_" + width;
    }

    @Override
    public Bitmap transform(Bitmap source)
    {
    	if( source == null ){
    		return null;
    	}
        Bitmap output = BitmapUtils.toRoundBitmap2(source,width);
        if(!source.isRecycled())
            source.recycle();
        return output;
    }
}
