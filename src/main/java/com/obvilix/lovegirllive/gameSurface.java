/*
 * Runs a timed tap game on a SurfaceView: two rows of 13 image sprites sit in a zero-gravity
 * JBox2D world, and tapping one sets it flying up with the yes sound if its image came from the
 * choose set, or the error sound if it came from the scene set. The constructor loads the shared
 * art and sounds. surfaceCreated then picks the image set from gameType, builds the world once
 * through initWorld and starts a thread running run. Each tick of run draws through drawFrame and
 * drawScene, steps physics, refills slots whose sprite became invisible via respawnThing, and
 * shrinks away any row that has no choose sprite left. Horizontal drags pan the two-screen-wide
 * field through GameData.offsetX, which findBodyIndexAt adds when mapping taps onto sprites. When
 * the countdown runs out the loop stops and the end overlay is drawn; tapping the overlay opens
 * the result activity with the score.
 */
package com.obvilix.lovegirllive;

import org.jbox2d.collision.AABB;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alralor.game.engine.sprite.Actor;
import com.game.engine.core.util.BitmapUtil;
import com.game.engine.physics.core.GameData;
import com.alralor.game.engine.sprite.ImageSprite;
import com.alralor.game.engine.sprite.ObjectFactory;
import com.alralor.game.engine.sprite.RectSprite;
import com.alralor.game.engine.sprite.ScorePopup;
import com.alralor.game.engine.sprite.SoundManager;
import com.alralor.game.engine.sprite.ThingType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class gameSurface extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {
	private SurfaceHolder holder;
	private Canvas lockedCanvas;

	/**
	 * Layout unit: the screen is split into a 22 by 12 grid, and most positions and all text sizes
	 * are multiples of these two values.
	 */
	private int cellWidth;
	private int cellHeight;

	Paint blackTextPaint;
	Paint strokePaint;
	Paint redTextPaint;
	Paint bitmapPaint;

	/**
	 * Scene and choose images for the current game type. surfaceCreated fills them, so they are
	 * null until the surface exists, and initWorld and respawnThing must not run before that.
	 */
	private Bitmap []sceneBitmaps;
	private Bitmap []chooseBitmaps;

	/**
	 * Index layout the rest of the class relies on: 0–4 are the five rect sprites from initWorld,
	 * 5–17 the upper row and 18–30 the lower row of ImageSprites. respawnThing replaces entries in
	 * place, so indices never shift.
	 */
	ArrayList<Actor> bodies = new ArrayList<>();
	World physicsWorld;
	AABB worldAABB;

	int gameType = 0;

	private Random random = new Random();

	private boolean running = false;
	private Thread gameThread;

	private Bitmap []frameBitmaps;

	/**
	 * surfaceCreated sets both counts for the game type before any sprite is picked. Picks draw
	 * from [0, chooseCount + sceneCount).
	 */
	private int chooseCount = 9;
	private int sceneCount = 18;

	/**
	 * Pixel countdown: it starts at screenWidth, loses 0.5 per tick, and the game ends once it
	 * reaches screenWidth/2 - 2*cellWidth.
	 */
	float scrollOffset = 0;

	/**
	 * Drawn each frame above the frame bitmaps; within this class the list is only read.
	 */
	public List<ScorePopup> sprites = new ArrayList<>();

	private Bitmap overlayBitmap;

	private Context context;

	/**
	 * Set per game type in surfaceCreated before the thread starts, so drawScene never sees it
	 * null.
	 */
	private String description = null;

	/**
	 * Ticks left, shown as timeLeft/50; see the derivation in the constructor.
	 */
	private int timeLeft = 0;

	private int errorSoundId = 0;
	private int yesSoundId = 0;

	public gameSurface(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		holder = this.getHolder();
		holder.addCallback(this);

		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		// Example: an 1100-pixel-wide screen gives cellWidth 50, and text size 50*3/4 = 37 with
		// integer division.
		cellWidth = GameData.screenWidth / 22;
		cellHeight = GameData.screenHeight / 12;

		redTextPaint = new Paint();
		redTextPaint.setColor(Color.RED);
		redTextPaint.setTextSize(cellWidth * 3 / 4);

		blackTextPaint = new Paint();
		blackTextPaint.setColor(Color.BLACK);
		blackTextPaint.setTextSize(cellWidth * 3 / 4);

		strokePaint = new Paint();
		strokePaint.setColor(Color.RED);
		strokePaint.setTextSize(cellWidth * 3 / 4);
		strokePaint.setStrokeWidth(5);
		strokePaint.setAlpha(80);

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setColor(Color.RED);
		bitmapPaint.setTextSize(cellWidth * 3 / 4);

		// Starts the countdown that run consumes; see timeLeft below.
		scrollOffset = GameData.screenWidth;

		// End-of-game image, drawn at (screenWidth/3, screenWidth/6) once running is false.
		overlayBitmap = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.jieshu);

		frameBitmaps = new Bitmap[9];
		loadFrameBitmaps();

		// GameData fields are static, so a new game clears the pan and score left from any earlier
		// one.
		GameData.offsetX = 0;
		GameData.score = 0;

		// Equals the number of ticks run needs to move scrollOffset from screenWidth down to
		// screenWidth/2 - 2*cellWidth at 0.5 per tick. Example: width 1100 and cellWidth 50 give
		// (550 + 100) * 2 = 1300 ticks, shown as 26. For an even width both countdowns hit their
		// limits on the same tick.
		timeLeft = (GameData.screenWidth/2 + cellWidth * 2) * 2;

		GameData.loadResources(this.getResources());

		// The pool is set up before loadSound, which needs it.
		SoundManager.getInstance().initSoundPool();
		errorSoundId = SoundManager.getInstance().loadSound(context, R.raw.error);
		yesSoundId = SoundManager.getInstance().loadSound(context, R.raw.yes);

		//播放背景音频
		SoundManager.getInstance().playMusic(context, R.raw.game);

	}

	/**
	 * An interruption only cuts the sleep short; the loop goes on until its next check of running.
	 */
	private void sleepMillis(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new random ImageSprite for slot i and stores it over the old entry; run destroys
	 * the old physics body afterwards. Slot i maps back to a grid column and row with the same
	 * spacing initWorld uses. Example: i = 20 is column 2 of row 1, at x = 2*3*cellWidth +
	 * 2*cellWidth = 8*cellWidth.
	 */
	private void respawnThing(int i, Actor body, ArrayList<Actor> bodies) {
		// With 9 choose and 18 scene images, 0–8 (one chance in three) gives a CHOOSE_THING, and
		// 9–26 map to scene images 0–17.
		int imageIndex = random.nextInt(chooseCount + sceneCount);
		ImageSprite sprite;

		Bitmap bitmap;
		ThingType type = ThingType.SCENE_THING;
		if(imageIndex < chooseCount) {
			bitmap = chooseBitmaps[imageIndex];
			type = ThingType.CHOOSE_THING;
		} else {
			bitmap = sceneBitmaps[imageIndex-chooseCount];
			type = ThingType.SCENE_THING;
		}

		float posX;
		float posY;
		int x;
		int y;
		// Slots 5–17 become columns 0–12 of row 0, and slots 18–30 become columns 0–12 of row 1.
		if(i<=17) {
			x = i-5;
			y = 0;
		} else if(i>17) {
			x = i-18;
			y = 1;
		} else {
			x = 0;
			y = 0;
		}

		// Polygon covering the whole bitmap, measured from its top-left corner. That is the corner
		// findBodyIndexAt treats as the body position.
		float[][] boundingBox = new float[][] { { 0, 0 },
				{ bitmap.getWidth(), 0 },
				{ bitmap.getWidth(), bitmap.getHeight() },
				{ 0, bitmap.getHeight() } };

		posX = x * cellWidth * 3 + cellWidth * 2;
		// Rows are spaced by 4*cellWidth, not cellHeight. Example: cellWidth 50 and cellHeight 40
		// put row 1 at 120 + 200 = 320.
		posY = 3 * cellHeight + y * cellWidth * 4;

		sprite = ObjectFactory
				.createImageSprite(this, posX, posY, boundingBox, false,
						physicsWorld, bitmap, bitmap.getWidth(),
						bitmap.getHeight(), type);

		Log.i("addThingToWorld:", sprite.getType() + ":" + imageIndex + ":" + i);

		// With zero gravity the sprite stays at rest until something moves it.
		sprite.body.setLinearVelocity(new Vec2(0, 0));
		bodies.set(i, sprite);
	}

	/**
	 * Draw order matters: background, sprites, text, frame bands, popups, and the end overlay
	 * last, so the overlay dims everything beneath it.
	 */
	private void drawScene(Canvas canvas) {
		// background
		canvas.drawColor(Color.WHITE);

		for (Actor body : this.bodies) {
			body.draw(canvas, bitmapPaint);
		}

		//描述的文字
		canvas.drawText(description, cellWidth * 9, cellHeight, redTextPaint);
		canvas.drawText("获得分数：", cellWidth * 15, cellHeight, blackTextPaint);

		//分数
		String text = String.valueOf(GameData.score);
		// Digits start one digit width to the right of 18*cellWidth, and each next digit moves
		// right by the width of digit 0. Example: score 305 draws scoreDigits[3], [0] and [5] at
		// scoreX, scoreX+w and scoreX+2w.
		float scoreX = GameData.scoreDigits[0].getWidth() + cellWidth * 18;

		for (int i = 0; i < text.length(); i++) {
			int n = text.charAt(i) - '0';
			canvas.drawBitmap(GameData.scoreDigits[n],
					i * GameData.scoreDigits[0].getWidth() + scoreX,
					0,
					bitmapPaint);
		}

		canvas.drawText("时间限制：", cellWidth * 2, cellHeight, blackTextPaint);

		//时间
		String leftTimeText = String.valueOf(timeLeft/50);
		float leftTimeX = GameData.timeDigits[0].getWidth() + cellWidth * 5;

		for (int i = 0; i < leftTimeText.length(); i++) {
			int n = leftTimeText.charAt(i) - '0';
			canvas.drawBitmap(GameData.timeDigits[n],
					i * GameData.timeDigits[0].getWidth() + leftTimeX,
					0,
					bitmapPaint);
		}

		// Fixed 70-pixel bands at the bottom, not scaled by the grid. The ground image fills the
		// lowest band.
		RectF src = new RectF(0, GameData.screenHeight - 70, GameData.screenWidth,
				GameData.screenHeight);
		canvas.drawBitmap(frameBitmaps[0], null, src, null);

		// This band and the next take the same rectangle, so frameBitmaps[2] is drawn over
		// frameBitmaps[1].
		src = new RectF(0, GameData.screenHeight - 140, GameData.screenWidth, GameData.screenHeight - 70);
		canvas.drawBitmap(frameBitmaps[1], null, src, null);

		src = new RectF(0, GameData.screenHeight - 140, GameData.screenWidth, GameData.screenHeight - 70);
		canvas.drawBitmap(frameBitmaps[2], null, src, null);

		for (ScorePopup popup : sprites) {
			popup.draw(canvas, bitmapPaint);
		}

		// This branch runs only on the last frame, which run draws after setting running to false.
		if(!running) {
			canvas.drawColor(Color.argb(150, 0, 0, 0));

			canvas.drawBitmap(overlayBitmap, GameData.screenWidth / 3, GameData.screenWidth / 6, null);
		}
	}

	/**
	 * lockCanvas can return null while the surface is not ready, and then the frame is skipped.
	 * Unlocking in finally releases the canvas even when drawScene throws.
	 */
	private void drawFrame() {
		try {
			lockedCanvas = holder.lockCanvas();
			if (lockedCanvas != null) {
				drawScene(lockedCanvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (lockedCanvas != null)
				holder.unlockCanvasAndPost(lockedCanvas);
		}
	}

	/**
	 * Loads 18 hua scene images and 8 linlan choose images and rescales each by GameData.scaleX
	 * and scaleY. The 8 matches the chooseCount that surfaceCreated sets for this set.
	 */
	private void loadHuaLinlanBitmaps() {
		sceneBitmaps[0] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.hua1);
		sceneBitmaps[1] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.hua2);
		sceneBitmaps[2] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.hua3);
		sceneBitmaps[3] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.hua4);
		sceneBitmaps[4] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.hua5);
		sceneBitmaps[5] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.hua6);
		sceneBitmaps[6] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.hua7);
		sceneBitmaps[7] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.hua8);
		sceneBitmaps[8] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.hua9);
		sceneBitmaps[9] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.hua10);
		sceneBitmaps[10] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.hua11);
		sceneBitmaps[11] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.hua12);
		sceneBitmaps[12] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.hua13);
		sceneBitmaps[13] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.hua14);
		sceneBitmaps[14] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.hua15);
		sceneBitmaps[15] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.hua16);
		sceneBitmaps[16] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.hua17);
		sceneBitmaps[17] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.hua18);

		for(int i = 0; i < 18; i++) {
			sceneBitmaps[i] = BitmapUtil.scaleBitmap(sceneBitmaps[i], GameData.scaleX, GameData.scaleY);
		}

		chooseBitmaps[0] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.linlan1);
		chooseBitmaps[1] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.linlan2);
		chooseBitmaps[2] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.linlan3);
		chooseBitmaps[3] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.linlan4);
		chooseBitmaps[4] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.linlan5);
		chooseBitmaps[5] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.linlan6);
		chooseBitmaps[6] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.linlan7);
		chooseBitmaps[7] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.linlan8);

		for(int i = 0; i < 8; i++) {
			chooseBitmaps[i] = BitmapUtil.scaleBitmap(chooseBitmaps[i], GameData.scaleX, GameData.scaleY);
		}
	}

	/**
	 * Same pattern with 18 ladycloth scene images and 9 wazi choose images, for game type 2.
	 */
	private void loadLadyclothWaziBitmaps() {
		sceneBitmaps[0] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.ladycloth1);
		sceneBitmaps[1] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.ladycloth2);
		sceneBitmaps[2] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.ladycloth3);
		sceneBitmaps[3] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.ladycloth4);
		sceneBitmaps[4] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.ladycloth5);
		sceneBitmaps[5] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.ladycloth6);
		sceneBitmaps[6] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.ladycloth7);
		sceneBitmaps[7] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.ladycloth8);
		sceneBitmaps[8] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.ladycloth9);
		sceneBitmaps[9] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.ladycloth10);
		sceneBitmaps[10] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.ladycloth11);
		sceneBitmaps[11] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.ladycloth12);
		sceneBitmaps[12] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.ladycloth13);
		sceneBitmaps[13] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.ladycloth14);
		sceneBitmaps[14] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.ladycloth15);
		sceneBitmaps[15] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.ladycloth16);
		sceneBitmaps[16] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.ladycloth17);
		sceneBitmaps[17] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.ladycloth18);

		for(int i = 0; i < 18; i++) {
			sceneBitmaps[i] = BitmapUtil.scaleBitmap(sceneBitmaps[i], GameData.scaleX, GameData.scaleY);
		}

		chooseBitmaps[0] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.wazi1);
		chooseBitmaps[1] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.wazi2);
		chooseBitmaps[2] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.wazi3);
		chooseBitmaps[3] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.wazi4);
		chooseBitmaps[4] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.wazi5);
		chooseBitmaps[5] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.wazi6);
		chooseBitmaps[6] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.wazi7);
		chooseBitmaps[7] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.wazi8);
		chooseBitmaps[8] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.wazi9);

		for(int i = 0; i < 9; i++) {
			chooseBitmaps[i] = BitmapUtil.scaleBitmap(chooseBitmaps[i], GameData.scaleX, GameData.scaleY);
		}
	}

	/**
	 * Same pattern with 18 magic scene images and 9 xing choose images, for game type 3.
	 */
	private void loadMagicXingBitmaps() {
		sceneBitmaps[0] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.magic1);
		sceneBitmaps[1] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.magic2);
		sceneBitmaps[2] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.magic3);
		sceneBitmaps[3] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.magic4);
		sceneBitmaps[4] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.magic5);
		sceneBitmaps[5] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.magic6);
		sceneBitmaps[6] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.magic7);
		sceneBitmaps[7] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.magic8);
		sceneBitmaps[8] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.magic9);
		sceneBitmaps[9] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.magic10);
		sceneBitmaps[10] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.magic11);
		sceneBitmaps[11] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.magic12);
		sceneBitmaps[12] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.magic13);
		sceneBitmaps[13] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.magic14);
		sceneBitmaps[14] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.magic15);
		sceneBitmaps[15] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.magic16);
		sceneBitmaps[16] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.magic17);
		sceneBitmaps[17] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.magic18);

		for(int i = 0; i < 18; i++) {
			sceneBitmaps[i] = BitmapUtil.scaleBitmap(sceneBitmaps[i], GameData.scaleX, GameData.scaleY);
		}

		chooseBitmaps[0] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.xing1);
		chooseBitmaps[1] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.xing2);
		chooseBitmaps[2] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.xing3);
		chooseBitmaps[3] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.xing4);
		chooseBitmaps[4] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.xing5);
		chooseBitmaps[5] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.xing6);
		chooseBitmaps[6] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.xing7);
		chooseBitmaps[7] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.xing8);
		chooseBitmaps[8] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.xing9);

		for(int i = 0; i < 9; i++) {
			chooseBitmaps[i] = BitmapUtil.scaleBitmap(chooseBitmaps[i], GameData.scaleX, GameData.scaleY);
		}
	}

	/**
	 * Loads and scales the ground and the two band images; drawScene stretches them to full-width
	 * bands anyway.
	 */
	private void loadFrameBitmaps() {
		frameBitmaps[0] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.ground);
		frameBitmaps[1] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.c_dd);
		frameBitmaps[2] = BitmapUtil.loadBitmap(this
				.getContext(), R.drawable.c_xd);

		for(int i = 0; i < 3; i++) {
			frameBitmaps[i] = BitmapUtil.scaleBitmap(frameBitmaps[i], GameData.scaleX, GameData.scaleY);
		}
	}

	/**
	 * Returns the index of the first sprite whose box contains the screen point, or -1 if none
	 * does. The loop starts at 5 to skip the walls. Body coordinates are multiplied by
	 * GameData.ratio to get pixels, and offsetX is added only to x because the view pans only
	 * horizontally. The body position is the sprite's top-left corner, where ImageSprite draws
	 * the bitmap, so the box centre lies half a width and half a height from it.
	 */
	public int findBodyIndexAt(float x, float y) {
		// The comparisons are strict, so a tap exactly on an edge misses. Where sprites overlap,
		// the lowest index wins.
		for(int i = 5; i < this.bodies.size(); i++) {
			if(Math.abs(this.bodies.get(i).body.getPosition().x * GameData.ratio + GameData.offsetX + ((ImageSprite)this.bodies.get(i)).width / 2.0F - x) < (((ImageSprite)this.bodies.get(i)).width / 2.0F) &&
					Math.abs(this.bodies.get(i).body.getPosition().y * GameData.ratio + ((ImageSprite)this.bodies.get(i)).height / 2.0F - y) < (((ImageSprite)this.bodies.get(i)).height / 2.0F)
					) {
						return i;
			}
		}

		return -1;
	}

	/**
	 * Builds the world and fills bodies in the index layout described at the field: the five rect
	 * sprites first, then 26 image sprites. It needs the image arrays that surfaceCreated loads.
	 */
	public void initWorld() {
		this.worldAABB = new AABB();
		this.worldAABB.lowerBound.set(-0.0F, -0.0F);
		// Bounds are in physics units. Zero gravity keeps sprites where they are placed, and the
		// last World argument lets resting bodies sleep.
		this.worldAABB.upperBound.set(400.0F, 300.0F);
		Vec2 gravity = new Vec2(0.0F, 0.0F);
		this.physicsWorld = new World(this.worldAABB, gravity, true);

		// The two blue bodies sit at x = 2*screenWidth - cellWidth and x = cellWidth, the two ends
		// of the two-screen field. The three green ones sit at heights 19/2 and 5/2 cellHeight and
		// at mid-screen.
		RectSprite ground = ObjectFactory.createRectSprite(GameData.screenWidth * 2 - cellWidth, GameData.screenHeight / 2, 5, cellHeight * 7 / 2, true, this.physicsWorld, Color.BLUE);
		this.bodies.add(ground);

		ground = ObjectFactory.createRectSprite(cellWidth, GameData.screenHeight / 2, 5, cellHeight * 7 / 2, true, this.physicsWorld, Color.BLUE);
		this.bodies.add(ground);

		ground = ObjectFactory.createRectSprite(GameData.screenWidth, cellHeight * 19 / 2, GameData.screenWidth-cellWidth, 5, true, this.physicsWorld, Color.GREEN);
		this.bodies.add(ground);

		ground = ObjectFactory.createRectSprite(GameData.screenWidth, cellHeight * 5 / 2, GameData.screenWidth-cellWidth, 5, true, this.physicsWorld, Color.GREEN);
		this.bodies.add(ground);

		ground = ObjectFactory.createRectSprite(GameData.screenWidth, GameData.screenHeight / 2, GameData.screenWidth-cellWidth, 5, true, this.physicsWorld, Color.GREEN);
		this.bodies.add(ground);

		// 26 sprites, 13 per row; i from 13 up moves to row 1 and restarts the column at 0.
		for(int i = 0; i < 13 * 2; i++) {
			int imageIndex = random.nextInt(chooseCount + sceneCount);
			ImageSprite sprite;

			Bitmap bitmap;
			ThingType type = ThingType.SCENE_THING;
			if(imageIndex < chooseCount) {
				bitmap = chooseBitmaps[imageIndex];
				type = ThingType.CHOOSE_THING;
			} else {
				bitmap = sceneBitmaps[imageIndex-chooseCount];
				type = ThingType.SCENE_THING;
			}

			float posX;
			float posY;
			int x;
			int y;
			if(i>=13) {
				x = i - 13;
				y = 1;
			} else {
				x = i;
				y = 0;
			}

			float[][] boundingBox = new float[][] { { 0, 0 },
				{ bitmap.getWidth(), 0 },
				{ bitmap.getWidth(), bitmap.getHeight() },
				{ 0, bitmap.getHeight() } };

			// Example: column 12 lands at 38*cellWidth, past the 22-column screen. Reaching it is
			// why the view can pan by a full screen width.
			posX = x * cellWidth * 3 + cellWidth * 2;
			posY = 3 * cellHeight + y * cellWidth * 4;

			sprite = ObjectFactory
				.createImageSprite(this, posX, posY, boundingBox, false,
						physicsWorld, bitmap, bitmap.getWidth(),
						bitmap.getHeight(), type);
			sprite.body.setLinearVelocity(new Vec2(0, 0));

			this.bodies.add(sprite);

			Log.i("startBox2d", i + ":" + sprite.getType() + ":" + imageIndex);
		}
	}

	/**
	 * touchLastX is the finger x at the previous event and drives incremental panning. touchDownX
	 * is where the touch began and separates taps from drags.
	 */
	float touchLastX = 0;
	float touchDownX = 0;

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event, including ACTION_DOWN, keeps MOVE and UP events coming
		// for the gesture.
		super.onTouchEvent(event);
		float downX = event.getX();
		float downY = event.getY();

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Each MOVE adds the finger travel since the previous event, clamped to [-screenWidth,
			// 0]. Example: offsetX -100 and a 30 px move left give -130; from -screenWidth+10 the
			// same move clamps to -screenWidth.
			if(GameData.offsetX >= -GameData.screenWidth &&GameData.offsetX <= 0) {
				GameData.offsetX += downX - touchLastX;
				if(GameData.offsetX  <= -GameData.screenWidth) {
					GameData.offsetX = -GameData.screenWidth ;
				} else if(GameData.offsetX >= 0) {
					GameData.offsetX = 0;
				}
				touchLastX = downX;
			}
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchLastX = downX;
			touchDownX = downX;

			//如果是在结束框
			if(!running &&
				downX >= GameData.screenWidth/3
				&& downX <= GameData.screenWidth*2/3
				&& downY >= GameData.screenWidth/6
				&& downY <= GameData.screenWidth/2) {

				// The score is passed as "total". Music stops and the pool is released before the
				// hosting GameActivity finishes; the cast requires the view to live in that
				// activity.
				Intent intent = new Intent(context, JieshuActivity.class);
				intent.putExtra("total", GameData.score);
				context.startActivity(intent);

				//退出的时候停止播放音频
				SoundManager.getInstance().stopMusic();
				SoundManager.getInstance().releaseSoundPool();

				((GameActivity)context).finish();
				return true;
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			touchLastX = 0;

			int index;
			// Counts as a tap only if the finger moved at most 20 px horizontally since DOWN, so a
			// pan that ends over a sprite does not select it. Vertical movement is not checked.
			if((index = findBodyIndexAt(downX, downY)) >= 0 &&
					Math.abs(touchDownX - downX) <= 20) {
				ImageSprite body = (ImageSprite)this.bodies.get(index);
				body.setFlyingUp(true);
				if(body.getType() == ThingType.CHOOSE_THING) {
					SoundManager.getInstance().playSound(yesSoundId);
				} else {
					SoundManager.getInstance().playSound(errorSoundId);
				}

				Log.i("touch event !", index + ":" + body.getType());
			}
		}

		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * setGameType must be called before the surface is created. Any other type falls back to the
	 * first image set with chooseCount 8.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A time-based seed gives a different layout each time the surface is created.
		random.setSeed(System.currentTimeMillis());

		Log.i("gamesurface", gameType + ":");

		if(gameType == 1) {
			chooseCount = 8;
			sceneCount = 18;
			sceneBitmaps = new Bitmap[sceneCount];
			chooseBitmaps = new Bitmap[chooseCount];
			loadHuaLinlanBitmaps();
			description = getResources().getString(R.string.gs_description1);
		} else if(gameType == 2) {
			chooseCount = 9;
			sceneCount = 18;
			sceneBitmaps = new Bitmap[sceneCount];
			chooseBitmaps = new Bitmap[chooseCount];
			loadLadyclothWaziBitmaps();
			description = getResources().getString(R.string.gs_description2);
		} else if(gameType == 3) {
			chooseCount = 9;
			sceneCount = 18;
			sceneBitmaps = new Bitmap[sceneCount];
			chooseBitmaps = new Bitmap[chooseCount];
			loadMagicXingBitmaps();
			description = getResources().getString(R.string.gs_description3);
		} else {
			chooseCount = 8;
			sceneCount = 18;
			sceneBitmaps = new Bitmap[sceneCount];
			chooseBitmaps = new Bitmap[chooseCount];
			loadHuaLinlanBitmaps();
			description = getResources().getString(R.string.gs_description1);
		}

		// initWorld needs the bitmaps loaded above. A surface created again goes on with the world.
		if(bodies.isEmpty()) {
			initWorld();
		}

		// If the game has already ended, scrollOffset is still past its limit, so the new thread
		// stops on its first tick after redrawing the end overlay.
		running = true;
		gameThread = new Thread(this);
		gameThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// join blocks the UI thread until run leaves its loop, so no frame is drawn to a surface
		// that is gone.
		running = false;
		try {
			gameThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cursors for the shrink sweeps: upperRowIndex walks row 0 (5–17) and lowerRowIndex walks row 1
	 * (18–30).
	 */
	int upperRowIndex = 5;
	/**
	 * True while a row-0 shrink sweep is in progress; it is cleared only when the cursor passes
	 * index 17.
	 */
	boolean upperRowSweeping = false;
	/**
	 * Ticks since the last row-0 shrink step; it counts even when no sweep is active.
	 */
	int upperRowTimer = 0;
	int lowerRowIndex = 18;
	boolean lowerRowSweeping = false;
	int lowerRowTimer = 0;

	@Override
	public void run() {
		while (running) {
			scrollOffset -= 0.5;
			timeLeft--;
			// The end check comes before drawing: the final frame is drawn with running false, so
			// it shows the overlay, and physics is not stepped.
			if(scrollOffset <= GameData.screenWidth/2-cellWidth * 2)
			{
				running = false;

				drawFrame();

				return ;
			}

			long startTime = System.currentTimeMillis();

			drawFrame();

			// Each tick advances the simulation by 1/30 s with 10 solver iterations, while a tick
			// itself takes at least 20 ms.
			physicsWorld.step(1 / 30f, 10);

			for(int i = 0; i < bodies.size(); i++) {
				Actor body = bodies.get(i);

				// Any entry that is no longer visible and not yet handled is replaced in place.
				// The old actor is marked selected, and its body is destroyed after the
				// replacement has been created in the same world.
				if(!body.visible && !body.selected) {
					respawnThing(i, body, bodies);
					body.selected = true;
					physicsWorld.destroyBody(body.body);
				}
			}

			// Scans row 0 for a choose sprite; reaching 18 means the row has none left, which
			// starts a sweep.
			int swipeIndex = 5;

			while(swipeIndex < 18) {
				if(((ImageSprite)bodies.get(swipeIndex)).getType() == ThingType.CHOOSE_THING) {
					break;
				}

				swipeIndex++;
			}

			if(swipeIndex == 18) {
				if(!upperRowSweeping) {
					upperRowSweeping = true;
				}
			}

			upperRowTimer++;

			// Every 10 ticks (about 200 ms) the next sprite from left to right is set shrinking,
			// so a full row takes 13 steps. A choose sprite appearing mid-sweep does not stop it,
			// because the flag is cleared only when the cursor wraps.
			if(upperRowSweeping && upperRowTimer >= 10) {
				upperRowTimer = 0;
				((ImageSprite)bodies.get(upperRowIndex)).setShrinking(true);
				upperRowIndex++;

				if(upperRowIndex >= 18) {
					upperRowSweeping = false;
					upperRowIndex = 5;
				}
			}

			swipeIndex = 18;

			// Same scan for row 1, slots 18–30.
			while(swipeIndex < 31) {
				if(((ImageSprite)bodies.get(swipeIndex)).getType() == ThingType.CHOOSE_THING) {
					break;
				}

				swipeIndex++;
			}

			if(swipeIndex == 31) {
				if(!lowerRowSweeping) {
					lowerRowSweeping = true;
				}
			}

			lowerRowTimer++;

			if(lowerRowSweeping && lowerRowTimer >= 10) {
				lowerRowTimer = 0;
				((ImageSprite)bodies.get(lowerRowIndex)).setShrinking(true);
				lowerRowIndex++;

				if(lowerRowIndex >= 31) {
					lowerRowSweeping = false;
					lowerRowIndex = 18;
				}
			}

			// Caps the counters that run while idle and realigns both rows on the same 20-tick
			// cycle.
			if(lowerRowTimer >= 20 || upperRowTimer >= 20) {
				lowerRowTimer = 0;
				upperRowTimer = 0;
			}

			long duration = System.currentTimeMillis() - startTime;
			// Aims at 20 ms per frame: a 12 ms frame sleeps 8 ms, and a 25 ms frame does not sleep.
			int sleepTime = Math.max(0, 20 - ((int) duration));

			sleepMillis(sleepTime);
		}
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}
}
