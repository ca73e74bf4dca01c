package com.obvilix.lovegirllive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.view.WindowManager;
import com.alralor.game.engine.sprite.SoundManager;
import com.game.engine.physics.core.GameData;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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
		MainActivity activity = Host.start(MainActivity.class, launch);

		// the default screen is 320x470 portrait: the longer side becomes the width
		assertEquals(470, GameData.screenWidth);
		assertEquals(320, GameData.screenHeight);
		assertEquals(470 / GameData.baseWidth, GameData.scaleX, 1e-6);
		assertEquals(320 / GameData.baseHeight, GameData.scaleY, 1e-6);
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		Bitmap frame = Host.create(Host.content(activity));
		int title4 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.title41).getPixel(2, 2);
		assertNotEquals(BitmapFactory.decodeResource(activity.getResources(), R.drawable.title1).getPixel(2, 2), title4);
		assertEquals(title4, frame.getPixel(20, 20));
		assertEquals(title4, frame.getPixel(frame.getWidth() - 20, frame.getHeight() - 20));

		MediaPlayer player = ReflectionHelpers.getField(SoundManager.getInstance(), "mediaPlayer");
		assertEquals(R.raw.zheye, shadowOf(player).getSourceResId());
		assertTrue(player.isPlaying());
	}
}
