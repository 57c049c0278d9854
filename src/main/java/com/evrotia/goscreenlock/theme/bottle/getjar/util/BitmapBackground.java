package com.evrotia.goscreenlock.theme.bottle.getjar.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Background drawable that stretches its bitmap over the bounds of the view it is set on.
 */
public final class BitmapBackground extends BitmapDrawable
{
	public BitmapBackground(Resources resources, Bitmap bitmap)
	{
		super(resources, bitmap);
	}
}
