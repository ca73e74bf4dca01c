/*
 * Level-select screen drawn on a SurfaceView. The constructor loads and scales the images.
 * surfaceCreated records the view size and starts a thread that paints one static frame.
 * onTouchEvent maps each finger lift to an action by its position, using fractions of a 22-column
 * by 12-row grid. The three upper images start GameActivity with type 1, 2 or 3, and the bottom
 * row opens an email composer, a share chooser, the store page or an exit dialog.
 */
package com.obvilix.lovegirllive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.game.engine.core.util.BitmapUtil;
import com.game.engine.physics.core.GameData;
import com.alralor.game.engine.sprite.SoundManager;
import com.obvilix.base.CustomDialog;

public class guankaSurface extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	// 控制游戏更新渲染的线程
	private Thread thread;
	private SurfaceHolder holder;
	private Canvas canvas;
	private int width;
	private int height;
	/**
	 * Set in surfaceCreated as width/22 and height/12, and zero until then; a 1320x720 view gives
	 * 60x60 cells.
	 */
	private int cellWidth;
	private int cellHeight;
	private Paint paint;
	private Paint titlePaint;
	private Paint linePaint;
	private Context context;
	private Bitmap[] bitmaps;

	public guankaSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		holder = this.getHolder();
		holder.addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		paint = new Paint();
		paint.setStrokeWidth(10.0f);
		paint.setColor(Color.BLACK);
		paint.setTextSize(45.0f); // 设置字体大小
		titlePaint = new Paint();
		titlePaint.setStrokeWidth(10.0f);
		titlePaint.setColor(Color.BLACK);
		titlePaint.setTextSize(60.0f); // 设置字体大小
		linePaint = new Paint();
		linePaint.setColor(Color.RED);
		linePaint.setTextSize(45.0f);
		linePaint.setStrokeWidth(10.0f); 

		bitmaps = new Bitmap[9];
		// Bitmaps are loaded and scaled in the constructor, so GameData.scaleX and scaleY must
		// already hold their values when the view is inflated.
		loadBitmaps();
	}
	public void surfaceCreated(SurfaceHolder holder) {
		width = this.getWidth();
		height = this.getHeight();
		cellWidth = width/22;
		cellHeight = height/12;
		// Each surfaceCreated starts a new thread, so a recreated surface is redrawn at its new
		// size; surfaceChanged is empty, so a size change after creation is not picked up.
		thread = new Thread(this);
		thread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {


	}

	private void showDialog() {
		// Builds the exit dialog for the bottom-left button: the positive button gets a listener
		// holding this view, and the negative one a listener holding this view and the dialog.
		final CustomDialog dialog = new CustomDialog(getContext());
		dialog.setPositiveClickListener(new GuankaExitListener(this));
		dialog.setNegativeClickListener(new GuankaDismissDialogListener(this,dialog));
		dialog.show();
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {


	}
	private void drawFrame(int cg) {
		
		try {
			// lockCanvas returns null when the surface cannot be drawn; the field then stays null,
			// so neither drawing nor posting happens. A drawing exception is printed, and the
			// locked canvas is still posted.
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
		// Divider at 19/24 of the height, just above the bottom button row, which starts at row 10
		// of 12 (20/24).
		canvas.drawLine(0, height*19/24, width,height*19/24, linePaint);
        // Bottom buttons sit in columns 2, 6, 14 and 18. Each touch zone runs 3/44 of the width
        // from its column: at width 1320, column 18 covers x 1080 to 1170.
        canvas.drawBitmap( bitmaps[4], cellWidth*2, cellHeight*10, null);
        canvas.drawBitmap( bitmaps[5], cellWidth*6, cellHeight*10, null);
        canvas.drawBitmap( bitmaps[6], cellWidth*14, cellHeight*10, null);
        canvas.drawBitmap( bitmaps[7], cellWidth*18, cellHeight*10, null);
        // Level images at columns 2, 9 and 16, a quarter of the way down; their touch zones are
        // five columns wide and reach 15/24 of the height.
        canvas.drawBitmap( bitmaps[1], width*2/22, height*3/12, null);
        canvas.drawBitmap( bitmaps[2], width*9/22, height*3/12, null);
        canvas.drawBitmap( bitmaps[3], width*16/22, height*3/12, null);
        canvas.drawText("场景选择",width*9/22, height*22/24, titlePaint);
	}

	private void loadBitmaps() {
		bitmaps[0] = BitmapUtil.loadBitmap(context, R.drawable.gamezhu1);
		bitmaps[1] = BitmapUtil.loadBitmap(context, R.drawable.flower);
		bitmaps[2] = BitmapUtil.loadBitmap(context, R.drawable.wazi);
		bitmaps[3] = BitmapUtil.loadBitmap(context, R.drawable.star);
		bitmaps[4] = BitmapUtil.loadBitmap(context, R.drawable.bye);
		bitmaps[5] = BitmapUtil.loadBitmap(context, R.drawable.scroe);
		bitmaps[6] = BitmapUtil.loadBitmap(context, R.drawable.share);
		bitmaps[7] = BitmapUtil.loadBitmap(context, R.drawable.email);
		for (int i = 0; i < 8; i++) {
				bitmaps[i] = BitmapUtil.scaleBitmap(bitmaps[i],  GameData.scaleX, GameData.scaleY);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			
			// For each level: start GameActivity with the type, stop the shared music, then finish
			// the host activity. The cast requires this view to live in a GuanKaActivity.
			if((x >= width*2/22) && (x <= width*7/22) && (y>=height*3/12)&&(y<=height*15/24)){
				Intent intent = new Intent(context, GameActivity.class); 
				intent.putExtra("type", 1);
				context.startActivity(intent);
				SoundManager.getInstance().stopMusic();
				((GuanKaActivity)context).finish();	
				}
			else if((x >= width*9/22) && (x <= width*14/22) && (y>=height*3/12)&&(y<=height*15/24)){
				Intent intent = new Intent(context, GameActivity.class); 
				intent.putExtra("type", 2);
				context.startActivity(intent);
				SoundManager.getInstance().stopMusic();
				((GuanKaActivity)context).finish();	
				}
			else if((x >=  width*16/22) && (x <= width*21/22) && (y>=height*3/12)&&(y<=height*15/24)){
				Intent intent = new Intent(context, GameActivity.class); 
				intent.putExtra("type", 3);
				context.startActivity(intent);
				SoundManager.getInstance().stopMusic();
				((GuanKaActivity)context).finish();	
				}
			else if((x >= width*18/22) && (x <= width*39/44) && (y>=height*10/12)&&(y<=height*12/12)){
				// Email subject, body and chooser title all come from string resources.
				final String ESUBJECT = this.getResources().getString(R.string.emai_subject);
				final String ETEXT = this.getResources().getString(R.string.emai_body);
				final String ETILE = this.getResources().getString(R.string.emai_title);
				//跳转到邮件	
				Intent i = new Intent(Intent.ACTION_SENDTO);  
				i.setData(Uri.parse("mailto:feedback@mail.example")); 
				i.putExtra(Intent.EXTRA_SUBJECT, ESUBJECT);  
				i.putExtra(Intent.EXTRA_TEXT, ETEXT);  
				context.startActivity(Intent.createChooser(i, ETILE)); 
			}
			else if((x >= width*7/11) && (x <= width*31/44) && (y>=height*10/12)&&(y<=height*12/12)){
				// Share sends plain text through a chooser.
				Intent intent = new Intent(Intent.ACTION_SEND);
				final String shareTitle = this.getResources().getString(R.string.share_title);
				final String shareText = this.getResources().getString(R.string.share_body);
				//分享文本
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT,shareText);
				getContext().startActivity(Intent.createChooser(intent, shareTitle));
				}
			else if((x >= width*3/11) && (x <= width*15/44) && (y>=height*10/12)&&(y<=height*12/12)){
				//跳转到市场
				Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
				// The market: URI targets this app's own package; FLAG_ACTIVITY_NEW_TASK opens the
				// store page in its own task.
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity( it );
				
				}
			else if((x >= width*1/11) && (x <= width*7/44) && (y>=height*10/12)&&(y<=height*12/12)){
				//推出游戏
				this.showDialog();
				}
		}
		// Returning true for every event, ACTION_DOWN included, is what lets the later ACTION_UP
		// reach this handler.
		return true;
	}

	public void run() {
			// Paints one frame and the thread ends; nothing repaints until the surface is created
			// again.
			drawFrame(2);
	}

}
