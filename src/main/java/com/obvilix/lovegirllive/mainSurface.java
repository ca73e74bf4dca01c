/*
 * Title screen. The constructor loads and scales five title images, and surfaceCreated records the
 * view size and starts a thread that draws one frame with case 4. A tap that lifts inside the
 * start area opens GuanKaActivity and finishes the host MainActivity.
 */
package com.obvilix.lovegirllive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.game.engine.core.util.BitmapUtil;
import com.game.engine.physics.core.GameData;

public class mainSurface extends SurfaceView implements SurfaceHolder.Callback,Runnable {
	// 控制游戏更新渲染的线程
	private Thread thread;
	private SurfaceHolder holder;
	private Canvas canvas;
	private Context context;
	private Bitmap[] bitmaps;
	private int width;
	private int height;
	public mainSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		holder = this.getHolder();
		holder.addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		bitmaps = new Bitmap[5];
		loadBitmaps();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		width = this.getWidth();
		height = this.getHeight();
		// A new thread is started on each surface creation, so the title is repainted whenever the
		// surface returns.
		thread = new Thread(this);
		thread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public void surfaceDestroyed(SurfaceHolder holder) {

	}
	/**
	 * 渲染游戏函数
	 * @param cg 要绘制的画面编号
	 */
	private void drawFrame(int cg) {
		
		try {
			canvas = holder.lockCanvas();
			if (canvas != null) {
				drawScene(canvas, cg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {
			if (canvas != null)
				holder.unlockCanvasAndPost(canvas);
		}
	}

	private void drawScene(Canvas canvas, int cg) {
		Bitmap b = bitmaps[0];
		// Cases 1 to 4 select bitmaps[0] to bitmaps[3], and any other value falls back to
		// bitmaps[0]; run passes 4, so title41 is drawn.
		if(cg == 1)
			b = bitmaps[0];
		else if(cg == 2)
			b = bitmaps[1];
		else if(cg == 3)
			b = bitmaps[2];
		else if(cg == 4)
			b = bitmaps[3];
		else
			b = bitmaps[0];
		// A null source rectangle draws the whole bitmap, stretched to the full view bounds
		// whatever its scaled size.
		RectF srcf = new RectF(0, 0, width, height);
		canvas.drawBitmap(b, null, srcf, null);
	}
	/**
	 * 加载并缩放标题图片
	 */
	private void loadBitmaps() {
		bitmaps[0] = BitmapUtil.loadBitmap(context, R.drawable.title1);
		bitmaps[1] = BitmapUtil.loadBitmap(context, R.drawable.title2);
		bitmaps[2] = BitmapUtil.loadBitmap(context, R.drawable.title3);
		bitmaps[3] = BitmapUtil.loadBitmap(context, R.drawable.title41);
		bitmaps[4] = BitmapUtil.loadBitmap(context, R.drawable.title42);

		for (int i = 0; i < 5; i++) {
				bitmaps[i] = BitmapUtil.scaleBitmap(bitmaps[i],  GameData.scaleX, GameData.scaleY);
		}
	}
	/**
	 * 点击事件
	 * 点击start按钮开始游戏 进入选关页面
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Start area: x from 4/11 to 7/11 of the width and y from 2/3 to 5/6 of the height, so
			// a 1100x600 view gives x 400–700 and y 400–500. The cast requires the host to be a
			// MainActivity.
			if (x >= width*4/11 && x <= width*7/11 && y>=height*2/3&&y<=height*5/6) {
				Intent intent = new Intent(context, GuanKaActivity.class);  
				context.startActivity(intent);
				((MainActivity)context).finish();
			}
		}
		// Consuming ACTION_DOWN here is what delivers the ACTION_UP checked above.
		return true;
	}

	public void run() {
			drawFrame(4);
	}

}
