/*
 * Robolectric tests launch the app's screens through the Host helpers, rendering with native
 * graphics and the Host drawing shadow so that frames can be checked pixel by pixel. Host.media()
 * runs before each test. The tests cover how the launcher screen scales and fills the display,
 * which title image and music it uses, where the start button leads, and how Back asks before
 * leaving the app from each of three screens.
 */
package com.obvilix.lovegirllive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import com.game.engine.physics.core.GameData;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.DrawingSurface.class)
public class TitleTest {

	@Before
	public void setUp() {
		Host.media();
	}

	@Test
	public void launcherOpensFullScreenTitleWithMusic() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.obvilix.lovegirllive");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		MainActivity activity = controller.get();

		// the default screen is 320x470 portrait: the longer side becomes the width
		assertEquals(470, GameData.screenWidth);
		assertEquals(320, GameData.screenHeight);
		// Each scale is the screen side divided by its base size, so the width scale uses 470 and
		// the height scale uses 320.
		assertEquals(470 / GameData.baseWidth, GameData.scaleX, 1e-6);
		assertEquals(320 / GameData.baseHeight, GameData.scaleY, 1e-6);
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		Bitmap frame = Host.create(Host.content(activity));
		// The pixel at (2,2) of title41 must differ from the same pixel of title1, so a match
		// below proves that title41 is the image drawn.
		int title4 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.title41).getPixel(2, 2);
		assertNotEquals(BitmapFactory.decodeResource(activity.getResources(), R.drawable.title1).getPixel(2, 2), title4);
		// The same colour 20 pixels in from two opposite corners shows that the image covers the
		// whole frame.
		assertEquals(title4, frame.getPixel(20, 20));
		assertEquals(title4, frame.getPixel(frame.getWidth() - 20, frame.getHeight() - 20));

		MediaPlayer player = Host.music();
		assertEquals(R.raw.zheye, shadowOf(player).getSourceResId());
		assertTrue(player.isPlaying());
		// back on the title after a pause, the music starts over in place of the first player
		controller.pause().resume();
		// END means the first player was released rather than resumed.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertTrue(Host.music().isPlaying());
	}

	@Test
	public void startButtonOpensSceneSelection() throws Exception {
		MainActivity activity = Host.title();
		mainSurface surface = Host.content(activity);
		int w = surface.getWidth(), h = surface.getHeight();
		// A tap at the centre must start nothing, so Host.next gives null and the title stays
		// open.
		Host.tap(surface, w / 2, h / 2);
		assertNull(Host.next(activity));
		assertFalse(activity.isFinishing());

		// A tap three quarters of the way down starts GuanKaActivity and finishes the title.
		Host.tap(surface, w / 2, h * 3 / 4);
		assertEquals(GuanKaActivity.class.getName(), Host.next(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backOnEachScreenAsksBeforeLeavingTheApp() throws Exception {
		Activity[] screens = { Host.title(), Host.selection(),
				Host.start(JieshuActivity.class, new Intent().putExtra("total", 40)) };
		for (Activity screen : screens) {
			Host.back(screen);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(screen.getString(R.string.exit_title),
					((TextView) dialog.findViewById(R.id.title)).getText().toString());
			// The negative button only closes the dialog, and the screen keeps running.
			dialog.findViewById(R.id.negativeButton).performClick();
			assertFalse(dialog.isShowing());
			assertFalse(screen.isFinishing());
		}

		// a screen already destroyed is no longer held for the exit
		GuanKaActivity closed = Robolectric.buildActivity(GuanKaActivity.class).setup().destroy().get();
		// The application's private "activities" list is read by reflection.
		List<?> held = ReflectionHelpers.getField(MyApplication.getInstance(), "activities");
		assertFalse(held.contains(closed));

		Host.back(screens[2]);
		View yes = ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton);
		// Pressing the positive button exits with status 0, which Host.exitStatus captures, and
		// every screen held for the exit then finishes.
		assertEquals(0, Host.exitStatus(yes::performClick));
		for (Activity screen : screens)
			assertTrue(screen.isFinishing());
	}
}
