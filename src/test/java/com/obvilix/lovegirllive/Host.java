package com.obvilix.lovegirllive;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import com.alralor.game.engine.sprite.SoundManager;
import java.security.Permission;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** What the phone does for the app and Robolectric does not: surfaces, media, touches, exit. */
class Host {

	/** A surface whose holder draws into a bitmap; the last posted frame and its canvas are kept. */
	@Implements(SurfaceView.class)
	public static class DrawingSurface extends ShadowSurfaceView {
		volatile Bitmap posted;
		volatile Canvas postedCanvas;
		volatile int frames;
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			private Bitmap bitmap;

			@Override
			public Canvas lockCanvas() {
				bitmap = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
				return new Canvas(bitmap);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				posted = bitmap;
				postedCanvas = canvas;
				frames++;
			}
		};

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	/** Lets MediaPlayer.create prepare the raw clips. */
	static void media() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends View> T content(Activity activity) {
		return (T) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static DrawingSurface shadow(SurfaceView view) {
		return (DrawingSurface) Shadow.extract(view);
	}

	/** Creates the surface, as the window does, and waits for the frame drawn by its thread. */
	static Bitmap create(SurfaceView view) throws InterruptedException {
		((SurfaceHolder.Callback) view).surfaceCreated(view.getHolder());
		await(() -> shadow(view).posted != null);
		return shadow(view).posted;
	}

	/** Waits up to 20 seconds for the condition, which the surfaces' threads make true. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The music that SoundManager holds, or null when it has none. */
	static MediaPlayer music() {
		return ReflectionHelpers.getField(SoundManager.getInstance(), "mediaPlayer");
	}

	/** The title screen, started as the launcher starts it, with its surface created. */
	static MainActivity title() throws InterruptedException {
		MainActivity activity = start(MainActivity.class, null);
		create(content(activity));
		return activity;
	}

	/** Scene selection, opened by a tap on the title's Start button. */
	static GuanKaActivity selection() throws InterruptedException {
		MainActivity title = title();
		View surface = content(title);
		tap(surface, surface.getWidth() / 2, surface.getHeight() * 3 / 4);
		GuanKaActivity activity = start(GuanKaActivity.class, next(title));
		create(content(activity));
		return activity;
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Runs the action and returns the status it ended the process with, or -1 if it did not. */
	static int exitStatus(Runnable action) {
		final int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			action.run();
		} catch (SecurityException ended) {
		} finally {
			System.setSecurityManager(null);
		}
		return status[0];
	}
}
