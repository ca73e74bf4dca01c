/*
 * Checks JieshuActivity's result screen under legacy graphics: the score and top score it draws,
 * the stars and top score it stores in the result_data preferences, its music, and its Home and
 * Exit buttons. result starts a fresh activity for each total and waits for its first frame, so
 * the stored values add up across calls within a test.
 */
package com.obvilix.lovegirllive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
/** In legacy graphics, where a canvas keeps the text drawn on it. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = Host.DrawingSurface.class, qualifiers = "w640dp-h360dp-land-mdpi")
public class ResultTest {

	@Before
	public void setUp() {
		Host.media();
	}

	/** The result of a round that scored total, started as gameSurface starts it, drawn once. */
	private static JieshuActivity result(int total) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JieshuActivity.class);
		JieshuActivity activity = Host.start(JieshuActivity.class, intent.putExtra("total", total));
		Host.create(Host.content(activity));
		return activity;
	}

	private static SharedPreferences kept() {
		// Mode 0 is Context.MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("result_data", 0);
	}

	@Test
	public void resultAddsStarsAndKeepsTheTopScore() throws Exception {
		jieshuSurface surface = Host.content(result(45));
		ShadowLegacyCanvas frame = (ShadowLegacyCanvas) Shadow.extract(Host.shadow(surface).postedCanvas);
		// The first two texts drawn in the posted frame: the round's score, then the top score,
		// both 45 on a first result.
		assertEquals("当前分数：45分", frame.getDrawnTextEvent(0).text);
		assertEquals("最高分数：45分", frame.getDrawnTextEvent(1).text);
		assertEquals(R.raw.game1, shadowOf(Host.music()).getSourceResId());
		assertTrue(Host.music().isPlaying());
		// 45 falls in the 40 to 49 band, which is worth 2 stars.
		assertEquals(2, kept().getInt("star_num", -1));
		assertEquals(45, kept().getInt("top_score", -1));
		// the screen comes back: its surface is created and drawn again, and adds no stars
		surface.surfaceCreated(surface.getHolder());
		Host.await(() -> Host.shadow(surface).frames == 2);
		// A second frame from the recreated surface leaves the stars at 2, so stars are added once
		// per result, not once per draw.
		assertEquals(2, kept().getInt("star_num", -1));

		result(52);
		// 52 adds 3 stars, 2 + 3 = 5, and becomes the top score.
		assertEquals(5, kept().getInt("star_num", -1));
		assertEquals(52, kept().getInt("top_score", -1));
	}

	@Test
	public void starBandsStartAt30And40And50AndTheTopScoreNeverDrops() throws Exception {
		int[] totals = { 29, 30, 39, 40, 49, 50, 12 };
		int[] stars = { 0, 1, 1, 2, 2, 3, 0 };
		int sum = 0, top = 0;
		// Traced: the stars add 0, 1, 1, 2, 2, 3, 0 for a sum of 9, and the top rises to 50 and
		// stays there when 12 comes.
		for (int i = 0; i < totals.length; i++) {
			result(totals[i]);
			sum += stars[i];
			top = Math.max(top, totals[i]);
			assertEquals(sum, kept().getInt("star_num", -1));
			assertEquals(top, kept().getInt("top_score", -1));
		}
	}

	@Test
	public void homeOpensSceneSelection() throws Exception {
		JieshuActivity activity = result(60);
		jieshuSurface surface = Host.content(activity);
		// The Home button's spot: 9/11 of the width, 23/48 of the height.
		Host.tap(surface, surface.getWidth() * 9 / 11, surface.getHeight() * 23 / 48);
		assertEquals(GuanKaActivity.class.getName(), Host.next(activity).getComponent().getClassName());
	}

	@Test
	public void exitAsksBeforeLeavingTheApp() throws Exception {
		JieshuActivity activity = result(60);
		jieshuSurface surface = Host.content(activity);
		Host.tap(surface, surface.getWidth() * 9 / 11, surface.getHeight() * 33 / 48);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.negativeButton).performClick();
		assertFalse(dialog.isShowing());
		// The negative button closes the dialog and the screen stays open.
		assertFalse(activity.isFinishing());

		Host.tap(surface, surface.getWidth() * 9 / 11, surface.getHeight() * 33 / 48);
		Dialog again = ShadowDialog.getLatestDialog();
		// The same button shows a new dialog each time it is tapped.
		assertTrue(again.isShowing());
		assertEquals(0, Host.exitStatus(again.findViewById(R.id.positiveButton)::performClick));
		// The positive button ends the process with status 0 and finishes the activity.
		assertTrue(activity.isFinishing());
	}
}
