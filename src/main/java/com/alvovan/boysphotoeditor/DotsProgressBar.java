/*
 * Draws a horizontal row of filled circles, one white and the rest translucent black, and moves
 * the white one along the row every 300 ms. A Handler reposts tickRunnable after each step,
 * restart() resets the step state, and the attach and detach callbacks start and stop that loop.
 * onMeasure fixes the height to one dot diameter plus vertical padding, and onDraw centres the row
 * in the measured width.
 */
package com.alvovan.boysphotoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class DotsProgressBar extends View {

	/**
	 * Index of the white dot. It is -1 only between restart() and the first tick.
	 */
	private int activeIndex;
	/**
	 * direction is +1 or -1, the step added to activeIndex on each tick.
	 */
	private int dotsCount, dotSpacing, direction;
	private Paint activePaint, inactivePaint;

	private float dotRadius;
	/**
	 * Created in init on the constructing thread's looper, so every tick runs on that thread.
	 */
	private Handler handler;
	private int viewWidth, viewHeight;

	public DotsProgressBar(Context context){
		super(context);
		init(context);
	}

	public DotsProgressBar(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}

	public DotsProgressBar(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		handler = new Handler();
		activeIndex = 0;

		activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		activePaint.setStyle(Paint.Style.FILL);
		activePaint.setColor(0xFFFFFFFF);

		inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		inactivePaint.setStyle(Paint.Style.FILL);
		inactivePaint.setColor(0x99000000);

		dotSpacing = 4;
		dotRadius = 10;

		dotsCount = 5;
		direction = 1;

		restart();
	}

	/**
	 * The new count is drawn on the next tick's invalidate. The measured height doesn't depend on
	 * it.
	 */
	public void setDotsCount(int dotsCount){
		this.dotsCount = dotsCount;
	}

	// Moves the active dot back and forth, bouncing at both ends
	private Runnable tickRunnable = new Runnable(){
		// With 5 dots the index runs 0,1,2,3,4,3,2,1,0,1 and so on. For 1 or 0 dots, dotsCount-2
		// is negative, so the index stays at 0.
		public void run(){
			activeIndex += direction;

			if(activeIndex < 0){
				activeIndex = 1;
				direction = 1;
			}else if(activeIndex > dotsCount-1){
				if(dotsCount-2 >= 0){
					activeIndex = dotsCount-2;
					direction = -1;
				}else{
					activeIndex = 0;
					direction = 1;
				}
			}

			invalidate();
			handler.postDelayed(tickRunnable, 300);
		}
	};

	/**
	 * Starting at -1 makes the first tick, posted at once, land on dot 0. Pending callbacks are
	 * removed first so that only one loop runs, even though init and onAttachedToWindow both call
	 * this.
	 */
	public void restart(){
		activeIndex = -1;
		direction = 1;
		handler.removeCallbacks(tickRunnable);
		handler.post(tickRunnable);
	}

	// A detached view stops ticking, and starts again from dot 0 when it is attached.
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		restart();
	}

	@Override
	protected void onDetachedFromWindow(){
		handler.removeCallbacks(tickRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The width spec's size is taken whatever its mode.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		// With radius 10 and padding 4 at top and bottom, the height is 20 + 8 = 28 px.
		viewHeight = (int) (dotRadius*2) + getPaddingBottom() + getPaddingTop();

		setMeasuredDimension(viewWidth,viewHeight);

	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);

		// For example, 5 dots of radius 10 with spacing 4 give 5*20 + 4*4 = 116 px, centred in the
		// view width. startX is the centre of the first dot, one radius in from the row's left edge.
		float totalWidth = dotsCount*(dotRadius*2)+(dotsCount-1)*dotSpacing;

		float startX = (viewWidth-totalWidth)/2+dotRadius;
		// This is integer halving, so a height of 25 puts the centre at 12.
		float startY = viewHeight/2;

		for(int i=0;i < dotsCount;i++){
			if(i == activeIndex){
				canvas.drawCircle(startX, startY, dotRadius, activePaint);
			}else{
				canvas.drawCircle(startX, startY, dotRadius, inactivePaint);
			}

			startX += dotRadius*2+dotSpacing;

		}

	}

}
