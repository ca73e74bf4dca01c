/*
 * Plays rounds as a user reaches them: the title, Start, a scene tap, then GameActivity's
 * gameSurface is created and its own thread draws into Host's bitmap-backed holder. Tests fix the
 * sprites by swapping the surface's random, read private state by reflection, and poll with
 * Host.await for what the thread changes. Every surface started goes into rounds, so its thread
 * can be stopped after the test.
 */
package com.obvilix.lovegirllive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.widget.TextView;
import com.alralor.game.engine.sprite.ImageSprite;
import com.alralor.game.engine.sprite.RectSprite;
import com.alralor.game.engine.sprite.SoundManager;
import com.alralor.game.engine.sprite.ThingType;
import com.game.engine.core.util.BitmapUtil;
import com.game.engine.physics.core.GameData;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** Rounds on a 320x256 screen: 376 frames, about eight seconds, with row 0 above the strips. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.DrawingSurface.class, qualifiers = "w320dp-h256dp-land-mdpi")
public class GameTest {

	/**
	 * Lets stopRounds end each started thread, so no round keeps running into a later test.
	 */
	private final List<gameSurface> rounds = new ArrayList<>();

	@Before
	public void setUp() {
		Host.media();
	}

	@After
	public void stopRounds() throws InterruptedException {
		for (gameSurface surface : rounds) {
			ReflectionHelpers.setField(surface, "running", false);
			// join waits for the thread to finish once its flag is cleared.
			thread(surface).join();
		}
	}

	private static Thread thread(gameSurface surface) {
		return ReflectionHelpers.getField(surface, "gameThread");
	}

	/** Picks that alternate a choose-thing and a scene-thing, so each row keeps choose-things. */
	private static Random alternating() {
		return new Random() {
			int n;

			@Override
			public int nextInt(int bound) {
				// Counts every call, whatever the bound: calls 0, 2, 4 return 0 and calls 1, 3, 5
				// return bound - 1, so with bound 8 the picks run 0, 7, 0, 7.
				return n++ % 2 == 0 ? 0 : bound - 1;
			}
		};
	}

	/** Picks that are all scene-things, so no row holds a choose-thing. */
	private static Random scenesOnly() {
		return new Random() {
			@Override
			public int nextInt(int bound) {
				return bound - 1;
			}
		};
	}

	/** A round of the type, started from scene selection, its sprites picked by picks. */
	private gameSurface round(int type, Random picks) throws Exception {
		GuanKaActivity selection = Host.selection();
		guankaSurface scenes = Host.content(selection);
		// x is column 7 * type - 2.5 of 22, the middle of a five-column scene: type 1 gives 4.5,
		// inside columns 2 to 7; y is 21/48 of the height.
		Host.tap(scenes, scenes.getWidth() * (7 * type - 2.5f) / 22, scenes.getHeight() * 21 / 48);
		gameSurface surface = Host.content(Host.start(GameActivity.class, Host.next(selection)));
		// Set before Host.create, so the sprites built when the surface is created come from
		// picks.
		ReflectionHelpers.setField(surface, "random", picks);
		rounds.add(surface);
		Host.create(surface);
		return surface;
	}

	private static ImageSprite sprite(gameSurface surface, int index) {
		return (ImageSprite) surface.bodies.get(index);
	}

	/** Where the sprite's centre is on the screen. */
	private static float[] centre(ImageSprite sprite) {
		// Pixels are physics units times GameData.ratio; x adds the pan offsetX, and half the size
		// moves the point to the centre. Example: x 10, ratio 10, offsetX -42 and width 20 give
		// 100 - 42 + 10 = 68.
		return new float[] { sprite.body.getPosition().x * GameData.ratio + GameData.offsetX + sprite.width / 2,
				sprite.body.getPosition().y * GameData.ratio + sprite.height / 2 };
	}

	private static ShadowSoundPool sounds() {
		return shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool"));
	}

	@Test
	public void eachTypePlaysARoundThatEndsWithTheEndImage() throws Exception {
		// For each type from 1 to 3: the description string, the image expected last in
		// chooseBitmaps, and the one expected last in sceneBitmaps.
		int[][] sets = { { R.string.gs_description1, R.drawable.linlan8, R.drawable.hua18 },
				{ R.string.gs_description2, R.drawable.wazi9, R.drawable.ladycloth18 },
				{ R.string.gs_description3, R.drawable.xing9, R.drawable.magic18 } };
		for (int type = 1; type <= 3; type++) {
			gameSurface surface = round(type, new Random());
			assertEquals(surface.getContext().getString(sets[type - 1][0]),
					ReflectionHelpers.getField(surface, "description"));
			Bitmap[] choose = ReflectionHelpers.getField(surface, "chooseBitmaps");
			Bitmap[] scene = ReflectionHelpers.getField(surface, "sceneBitmaps");
			assertEquals(type == 1 ? 8 : 9, choose.length);
			assertEquals(18, scene.length);
			for (int k = 1; k <= 2; k++) {
				Bitmap last = k == 1 ? choose[choose.length - 1] : scene[17];
				Bitmap image = BitmapUtil.loadBitmap(surface.getContext(), sets[type - 1][k]);
				// Scaled by GameData's scale before the pixel-for-pixel sameAs comparison.
				assertTrue(BitmapUtil.scaleBitmap(image, GameData.scaleX, GameData.scaleY).sameAs(last));
			}
			assertEquals(31, surface.bodies.size());
			// Bodies 0 to 4 are RectSprites; bodies 5 to 30, which the other tests pick by index,
			// are not.
			for (int i = 0; i < 31; i++)
				assertEquals(i < 5, surface.bodies.get(i) instanceof RectSprite);
			assertEquals(R.raw.game, shadowOf(Host.music()).getSourceResId());
			assertTrue(Host.music().isPlaying());
			int timeLeft = ReflectionHelpers.getField(surface, "timeLeft");
			Host.await(() -> (int) ReflectionHelpers.getField(surface, "timeLeft") < timeLeft);
		}
		int end = BitmapFactory.decodeResource(rounds.get(0).getResources(), R.drawable.jieshu).getPixel(5, 5);
		for (gameSurface surface : rounds) {
			// running is left set, so join returns only when the round ends by itself.
			thread(surface).join();
			Bitmap last = Host.shadow(surface).posted;
			// The end image is drawn from (screenWidth / 3, screenWidth / 6); on the 320-wide
			// screen that is (106, 53), so (111, 58) is pixel (5, 5) of the image.
			assertEquals(end, last.getPixel(GameData.screenWidth / 3 + 5, GameData.screenWidth / 6 + 5));
			// the white background is dimmed
			assertTrue(Color.red(last.getPixel(0, 0)) < 128);
		}
	}

	@Test
	public void anotherTypePlaysTheFirstSet() throws Exception {
		// Type 0 is outside 1 to 3; the activity is started straight from an intent, skipping
		// selection, and the surface keeps its own random.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("type", 0);
		gameSurface surface = Host.content(Host.start(GameActivity.class, intent));
		Host.create(surface);
		rounds.add(surface);
		assertEquals(surface.getContext().getString(R.string.gs_description1),
				ReflectionHelpers.getField(surface, "description"));
		assertEquals(31, surface.bodies.size());
	}

	@Test
	public void aNewSurfaceGoesOnWithTheRoundTheOldOneStopped() throws Exception {
		gameSurface surface = round(1, alternating());
		Thread first = thread(surface);
		Object sprite = surface.bodies.get(5);
		surface.surfaceDestroyed(surface.getHolder());
		assertFalse(first.isAlive());
		// Read after the old thread stopped, so the wait below can pass only through the new
		// thread's counting.
		int timeLeft = ReflectionHelpers.getField(surface, "timeLeft");
		surface.surfaceCreated(surface.getHolder());
		assertEquals(31, surface.bodies.size());
		// The same object, not a rebuilt one: recreating the surface goes on with the existing
		// round.
		assertSame(sprite, surface.bodies.get(5));
		Host.await(() -> (int) ReflectionHelpers.getField(surface, "timeLeft") < timeLeft);
	}

	@Test
	public void dragPansWithinTheBoardAndPicksNothing() throws Exception {
		gameSurface surface = round(1, alternating());
		float[] at = centre(sprite(surface, 10));
		Host.touch(surface, MotionEvent.ACTION_DOWN, at[0], at[1]);
		// one column to the left: the sprite follows the finger, the next one comes to where it was
		float column = 3 * (GameData.screenWidth / 22);
		// On the 320-wide screen column is 3 * (320 / 22) = 3 * 14 = 42 pixels, with integer
		// division.
		Host.touch(surface, MotionEvent.ACTION_MOVE, at[0] - column, at[1]);
		Host.touch(surface, MotionEvent.ACTION_UP, at[0] - column, at[1]);
		assertEquals(-column, GameData.offsetX, 0);
		// A drag is not a pick, so neither the hit clip nor the miss clip plays.
		assertFalse(sounds().wasResourcePlayed(R.raw.yes) || sounds().wasResourcePlayed(R.raw.error));
		assertEquals(10, surface.findBodyIndexAt(at[0] - column, at[1]));
		assertEquals(11, surface.findBodyIndexAt(at[0], at[1]));

		int frames = Host.shadow(surface).frames;
		Host.await(() -> Host.shadow(surface).frames > frames + 1);
		Bitmap image = ReflectionHelpers.getField(sprite(surface, 10), "bitmap");
		// Centre minus 0.3 of the height is 0.2 of the height down from the sprite's top, the row
		// image.getHeight() / 5 of its bitmap.
		assertEquals(image.getPixel(image.getWidth() / 2, image.getHeight() / 5),
				Host.shadow(surface).posted.getPixel((int) at[0] - (int) column, (int) (at[1] - image.getHeight() * 0.3f)));

		Host.touch(surface, MotionEvent.ACTION_DOWN, 300, 100);
		Host.touch(surface, MotionEvent.ACTION_MOVE, -1000, 100);
		// The pan is clamped: a 1300-pixel drag to the left stops at -screenWidth, -320 here.
		assertEquals(-GameData.screenWidth, GameData.offsetX, 0);
		Host.touch(surface, MotionEvent.ACTION_DOWN, 0, 100);
		Host.touch(surface, MotionEvent.ACTION_MOVE, 1000, 100);
		// A fresh press starts a new drag, and 1000 pixels to the right stops at 0, the other end
		// of the range.
		assertEquals(0, GameData.offsetX, 0);
	}

	@Test
	public void tapOnAChooseThingScoresAndReplacesIt() throws Exception {
		gameSurface surface = round(1, alternating());
		ImageSprite choose = sprite(surface, 5);
		ImageSprite scene = sprite(surface, 6);
		assertEquals(ThingType.CHOOSE_THING, choose.getType());
		assertEquals(ThingType.SCENE_THING, scene.getType());
		float[] beside = centre(choose);
		// One sprite width left of the centre lands on no body, so a tap between sprites hits
		// nothing.
		assertEquals(-1, surface.findBodyIndexAt(beside[0] - choose.width, beside[1]));

		Host.tap(surface, centre(choose)[0], centre(choose)[1]);
		assertTrue(sounds().wasResourcePlayed(R.raw.yes));
		Host.await(() -> sprite(surface, 5) != choose);
		// One choose-thing tap scores 300, and the replacement sprite stands where the tapped one
		// stood.
		assertEquals(300, GameData.score);
		assertEquals(1, surface.sprites.size());
		assertEquals(choose.body.getPosition().x, sprite(surface, 5).body.getPosition().x, 1e-4);
		assertEquals(choose.body.getPosition().y, sprite(surface, 5).body.getPosition().y, 1e-4);

		Host.tap(surface, centre(scene)[0], centre(scene)[1]);
		assertTrue(sounds().wasResourcePlayed(R.raw.error));
		// A scene-thing tap plays the error clip and sends the sprite flying up; once it lands it
		// is the same object at index 6, at scale 30, and it scored nothing.
		assertTrue(ReflectionHelpers.getField(scene, "flyingUp"));
		Host.await(() -> !(boolean) ReflectionHelpers.getField(scene, "flyingUp"));
		assertEquals(30f, ReflectionHelpers.getField(scene, "scale"), 0);
		assertSame(scene, sprite(surface, 6));
		assertEquals(300, GameData.score);
	}

	@Test
	public void rowWithoutChooseThingsIsSweptAway() throws Exception {
		gameSurface surface = round(1, scenesOnly());
		// A copy of bodies 5 to 17, the 13 sprites of the first row, kept because the list itself
		// changes.
		List<Object> row = new ArrayList<>(surface.bodies.subList(5, 18));
		Host.await(() -> surface.bodies.get(17) != row.get(12));
		for (int i = 0; i < 13; i++) {
			ImageSprite old = (ImageSprite) row.get(i);
			assertNotSame(old, sprite(surface, 5 + i));
			assertEquals(old.body.getPosition().x, sprite(surface, 5 + i).body.getPosition().x, 1e-4);
		}
		// Each swept sprite adds 150: 13 of them give at least 1950, and more rows may be swept
		// before the check, always in steps of 150.
		assertTrue(GameData.score >= 13 * 150);
		assertEquals(0, GameData.score % 150);
	}

	@Test
	public void tapOnTheEndImageShowsTheResult() throws Exception {
		gameSurface surface = round(2, alternating());
		ImageSprite choose = sprite(surface, 5);
		Host.tap(surface, centre(choose)[0], centre(choose)[1]);
		// Waits for the round to end by itself after one scoring tap.
		thread(surface).join();
		GameActivity game = (GameActivity) surface.getContext();

		Host.tap(surface, 1, 1);
		assertNull(Host.next(game));
		Host.tap(surface, GameData.screenWidth / 3 + 5, GameData.screenWidth / 6 + 5);
		Intent result = Host.next(game);
		assertEquals(JieshuActivity.class.getName(), result.getComponent().getClassName());
		// The total handed to the result screen is the 300 from the one choose-thing tap.
		assertEquals(300, result.getIntExtra("total", 0));
		assertNull(Host.music());
		assertTrue(game.isFinishing());
	}

	@Test
	public void backAsksBeforeGoingBackToTheTitle() throws Exception {
		gameSurface surface = round(3, alternating());
		GameActivity game = (GameActivity) surface.getContext();
		Host.back(game);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(game.getString(R.string.come_back_main),
				((TextView) dialog.findViewById(R.id.title)).getText().toString());
		// The negative button dismisses the dialog and the round goes on: nothing is started and
		// the music still plays.
		dialog.findViewById(R.id.negativeButton).performClick();
		assertFalse(dialog.isShowing());
		assertNull(Host.next(game));
		assertTrue(Host.music().isPlaying());

		Host.back(game);
		// The positive button of a fresh dialog returns to MainActivity, and SoundManager then
		// holds no music.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(MainActivity.class.getName(), Host.next(game).getComponent().getClassName());
		assertNull(Host.music());
	}
}
