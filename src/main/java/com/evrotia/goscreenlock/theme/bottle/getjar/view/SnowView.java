/*
 * Draws a snowfall of 40 flakes that are created on the first draw and then moved and redrawn on
 * each later draw. refresh requests a frame from any thread, and release recycles the flakes and
 * clears the view's state.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class SnowView extends View
{
	private List<SnowFlake> snowflakes = null; // 雪花
    private Random random = null;
    private Context context = null;
    
    private boolean started = false;
    
    public SnowView(Context context) {
		super(context);
		init(context);
	}
    
    public SnowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
    
    private void init(Context context)
	{	
		this.context = context;
		this.random = new Random();
		this.snowflakes = new ArrayList<SnowFlake>(); // 雪花
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Flakes are built here, not in init, because each SnowFlake takes the canvas. The started
		// flag makes sure this happens only once per life of the view.
		if (!started)
		{
			int i = 0;
			
			while (i < 40) { // 生成雪花
            	SnowFlake snowFlake = new SnowFlake(this.random, context.getResources(), canvas);
            	this.snowflakes.add(snowFlake);
                i++;
            }
			
			started = true;
		}
		
        // 更新并绘制每一片雪花
		if (this.snowflakes != null && this.random != null)
		{
	        Iterator<SnowFlake> snowflakeIterator = this.snowflakes.iterator();
	        while (snowflakeIterator.hasNext()) {
	            // Each flake is updated with the shared random before it is drawn, so the frame
	            // shows its new position.
	            SnowFlake snowflake = snowflakeIterator.next();
	
	            // 更新雪花
	            snowflake.update(this.random, canvas);
	            // 绘制雪花
	            snowflake.draw(canvas);
	        }
		}
	}

	/**
     * 刷新雪花效果。
     */
    public final void refresh() {
        postInvalidate();
    }
    
    /**
     * After release the view must not be drawn again, because onDraw would rebuild the flakes from
     * the cleared context and random.
     */
    public final void release()
    {
    	if (this.snowflakes != null) {
    		Iterator<SnowFlake> snowflakeIterator = this.snowflakes.iterator();
	        while (snowflakeIterator.hasNext()) {
	            SnowFlake snowflake = snowflakeIterator.next();
	            snowflake.recycle();
	        }
    		this.snowflakes.clear();
    		this.snowflakes = null;
    	}
    	this.random = null;
    	this.context = null;
    	// Cleared together with the list so the view's state matches a fresh view that has not
    	// drawn yet.
    	started = false;
    }
}
