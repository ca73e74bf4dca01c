/*
 * Result screen shown after a game. The constructor starts the game1 music and loads five scaled
 * images. surfaceCreated records the size and starts a thread that draws one frame with case 2.
 * Drawing that case also updates saved progress: it adds the stars earned by totalScore to the
 * stored count and raises the stored top score if it is beaten. It then shows both scores with
 * home and exit buttons, whose taps open level select or the exit dialog. The static helpers keep
 * both counters in the "result_data" preferences.
 */
package com.obvilix.lovegirllive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.game.engine.core.util.BitmapUtil;
import com.game.engine.physics.core.GameData;
import com.alralor.game.engine.sprite.SoundManager;
import com.obvilix.base.CustomDialog;

public class jieshuSurface extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {
	// 控制游戏更新渲染的线程
	private Thread thread;
	private SurfaceHolder holder;
	private Canvas canvas;
	private Paint paint;
	private Context context;
	private Bitmap[] bitmaps;
	private int width;
	private int height;
	/**
	 * setTotalScore must run before the surface is created. Otherwise the single frame draws and
	 * scores 0.
	 */
	private int totalScore = 0;
	/**
	 * Per instance: a new jieshuSurface starts false, so a recreated result screen adds the same
	 * score's stars again.
	 */
	private boolean starsSaved = false;
	public jieshuSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		holder = this.getHolder();
		holder.addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		paint = new Paint();
		paint.setStrokeWidth(5.0f);
		paint.setColor(Color.RED);
		//播放音乐
		SoundManager sm = SoundManager.getInstance();
		sm.playMusic(this.context, R.raw.game1);
		// 加载位图,并根据需要拉伸成合适的大小
		bitmaps = new Bitmap[9];
		loadBitmaps();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		width = this.getWidth();
		height = this.getHeight();
		thread = new Thread(this);
		thread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	private void showDialog() {
				final CustomDialog dialog = new CustomDialog(getContext());
				dialog.setPositiveClickListener(new JieshuExitListener(this));
				dialog.setNegativeClickListener(new JieshuDismissDialogListener(this,dialog));
				dialog.show();
			}

	public void surfaceDestroyed(SurfaceHolder holder) {

	}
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
		canvas.drawColor(Color.WHITE);
		// The bottom 140 pixels form a ground strip. In the 100-pixel band above it, the second
		// image is drawn over the first in the same rectangle.
		canvas.drawLine(0, height - 140, width, height - 140, paint);

		// 画背景矩形框
		RectF srcf2 = new RectF(0, height - 140, width, height);
		canvas.drawBitmap(bitmaps[0], null, srcf2, null);

		// 画背景矩形框
		RectF xd = new RectF(0, height - 240, width, height-140);
		canvas.drawBitmap(bitmaps[1], null, xd, null);
		RectF dd = new RectF(0, height - 240, width, height-140);
		canvas.drawBitmap(bitmaps[2], null, dd, null);
		
		// Case 1 fills everything above the strip with the ground image. run only passes 2, and
		// every save, score and button step sits inside the case 2 branch.
		if (cg == 1) {
			RectF srcf1 = new RectF(0, 0, width, height - 140);
			canvas.drawBitmap(bitmaps[0], null, srcf1, null);
		} else if (cg == 2) {
			
			// The panel spans 1/11 to 7/11 of the width; its top is height*3/12 minus height/12,
			// each part rounded down separately.
			RectF scroe = new RectF(width*1/11, height*3/12-height*1/12, width*7/11,
					height - 145 - height*1/12);
			// 画背景
			canvas.drawBitmap(bitmaps[3], null, scroe, null);

			// Stars are added the first time this branch runs, so a redraw adds none.
			int topS = jieshuSurface.getTopScore(context);
			// Example: a stored star count of 7 and totalScore 45 save 7 + 2 = 9.
			if (!starsSaved) {
				//加星
				int starnum = jieshuSurface.getStarNum(context)+this.scoreToStars(totalScore);
				//保存星星数目
				jieshuSurface.saveStarNum(context,starnum);
				starsSaved = true;
			}
			
			// Only a strictly higher score is saved, so a stored 40 and a score of 40 write
			// nothing. topS is updated so the text below shows the new best right away.
			if(totalScore >topS){
				jieshuSurface.saveTopScore(context,totalScore);
				topS = totalScore;
			}
		// 分数
		Paint paint = new Paint();
		// This local Paint hides the red field, so the text is white. Text sizes are fractions of
		// the width: width/30 gives 40 for a 1200-pixel-wide view.
		paint.setColor(Color.WHITE);
		paint.setTextSize(width/30); 
		canvas.drawText("当前分数："+totalScore + "分", width*5/22, height*5/12, paint);

		paint.setTextSize(width/35);
		canvas.drawText("最高分数：" + topS+"分", width*7/22, height*7/12, paint);

		// 主页按钮
		RectF homeButton = new RectF(width*8/11, height*9/24, width*10/11, height*13/24);
		// Both buttons use the same image, between 8/11 and 10/11 of the width.
		canvas.drawBitmap(bitmaps[4], null, homeButton, null);
		paint.setTextSize(width/26); 
		canvas.drawText("主页", width*17/22, height*11/22, paint);
		//推出游戏
		RectF exitButton = new RectF(width*8/11, height*14/24, width*10/11, height*18/24);
		canvas.drawBitmap(bitmaps[4], null, exitButton, null);
		paint.setTextSize(width/26); 
		canvas.drawText("退出", width*17/22, height*16/22, paint);
		}
	}

	private void loadBitmaps() {
		bitmaps[0] = BitmapUtil.loadBitmap(context, R.drawable.ground);
		bitmaps[1] = BitmapUtil.loadBitmap(context, R.drawable.c_dd);
		bitmaps[2] = BitmapUtil.loadBitmap(context, R.drawable.c_xd);
		bitmaps[3] = BitmapUtil.loadBitmap(context, R.drawable.gamezhu1);
		bitmaps[4] = BitmapUtil.loadBitmap(context, R.drawable.anniu);
		for (int i = 0; i < 5; i++) {
				bitmaps[i] = BitmapUtil.scaleBitmap(bitmaps[i],  GameData.scaleX, GameData.scaleY);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			
			// Touch zones: home covers 10/24 to 13/24 of the height and exit covers 15/24 to
			// 18/24, both from 8/11 to 10/11 of the width. Home starts GuanKaActivity without
			// finishing the current activity.
			if((x >= width*8/11) && (x <= width*10/11) && (y>=height*10/24)&&(y<=height*13/24)){
				Intent intent = new Intent(context, GuanKaActivity.class); 
				context.startActivity(intent);
				}
			else if((x >= width*8/11) && (x <= width*10/11) && (y>=height*15/24)&&(y<=height*18/24)){
				//退出游戏
				showDialog();
				}
		}
		return true;
	}

	public void run() {
			// Draws a single frame; the star and top-score saves happen inside it.
			drawFrame(2);
	}

	static public void saveTopScore(Context ctx, int value) {// 保存得分
		// Mode 0 is Context.MODE_PRIVATE. commit writes synchronously and its boolean result is
		// ignored; because drawScene calls these helpers, the write runs on the render thread.
		SharedPreferences spf = ctx.getSharedPreferences("result_data", 0);
		SharedPreferences.Editor editor = spf.edit();
		editor.putInt("top_score", value);
		editor.commit();
	}

	static public void saveStarNum(Context ctx, int value) {// 保存星数
		SharedPreferences spf = ctx.getSharedPreferences("result_data", 0);
		SharedPreferences.Editor editor = spf.edit();
		editor.putInt("star_num", value);
		editor.commit();
	}
		
	static public int getTopScore(Context ctx) {// 得到得分
		SharedPreferences spf = ctx.getSharedPreferences("result_data", 0);
		// Returns 0 while nothing is saved, so a first game is compared against a best of 0 and a
		// star count of 0.
		return spf.getInt("top_score", 0);
	}

	static public int getStarNum(Context ctx) {// 得到星数
				SharedPreferences spf = ctx.getSharedPreferences("result_data", 0);
				return spf.getInt("star_num", 0);
			}
/**
 * 获得分数
 * @return 分数
 */
	public int getTotalScore() {
		return totalScore;
	}
	/**
	 * 设置分数
	 * @param totalScore 分数
	 */
	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}
	/**
	 * 根据总分数 计算星星
	 * @param n 总分数
	 * @return 星星数
	 */
	private int scoreToStars(int n) {
		// Below 30 (negatives included) gives 0, 30–39 gives 1, 40–49 gives 2, and 50 or more
		// gives 3; for example 39 gives 1 and 50 gives 3.
		if (n >= 30 && n < 40)
			return 1;
		else if (n >= 40 && n < 50)
			return 2;
		else if (n >= 50)
			return 3;
		else
			return 0;
	}
	
}
