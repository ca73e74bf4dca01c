/*
 * Drives scene selection on a 1280x720 screen, reached each time from the title through
 * Host.selection. A tap on scene 1, 2 or 3 must start GameActivity with that type and release the
 * menu music; taps on the bottom icons must open a mail chooser, a share chooser, the market page,
 * or a dialog that exits the app.
 */
package com.obvilix.lovegirllive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.DrawingSurface.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class SelectionTest {

	@Before
	public void setUp() {
		Host.media();
	}

	@Test
	public void eachSceneStartsItsGameAndStopsTheMusic() throws Exception {
		for (int type = 1; type <= 3; type++) {
			GuanKaActivity activity = Host.selection();
			guankaSurface surface = Host.content(activity);
			assertNotNull(Host.music());
			// scene 1, 2 and 3 start at columns 2, 9 and 16 of 22 and are 5 columns wide
			Host.tap(surface, surface.getWidth() * (7 * type - 2.5f) / 22, surface.getHeight() * 21 / 48);
			Intent game = Host.next(activity);
			assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
			// The default of 0 would show that the type extra was missing.
			assertEquals(type, game.getIntExtra("type", 0));
			// SoundManager holds no music once the game is launched, and selection finishes.
			assertNull(Host.music());
			assertTrue(activity.isFinishing());
		}
	}

	/** Taps the bottom icon whose tap region starts at column of 44, checking it lands on the icon. */
	private Intent tapIcon(GuanKaActivity activity, int column, int icon) throws Exception {
		guankaSurface surface = Host.content(activity);
		// One column past the region's start, at 11/12 of the height: column 36 gives x = 1280 *
		// 37 / 44 = 1076 and y = 720 * 11 / 12 = 660.
		int x = surface.getWidth() * (column + 1) / 44, y = surface.getHeight() * 11 / 12;
		Bitmap image = BitmapFactory.decodeResource(activity.getResources(), icon);
		// The frame's pixel under the tap must equal the icon image's pixel at (70, 90), so the
		// tap is known to land on the drawn icon.
		assertEquals(image.getPixel(70, 90), Host.shadow(surface).posted.getPixel(x, y));
		Host.tap(surface, x, y);
		return Host.next(activity);
	}

	@Test
	public void mailIconOpensMailChooser() throws Exception {
		GuanKaActivity activity = Host.selection();
		Intent chooser = tapIcon(activity, 36, R.drawable.email);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.emai_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The mail intent travels inside the chooser as its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.parse("mailto:feedback@mail.example"), mail.getData());
		assertEquals(activity.getString(R.string.emai_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.emai_body), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareIconOpensShareChooser() throws Exception {
		GuanKaActivity activity = Host.selection();
		Intent chooser = tapIcon(activity, 28, R.drawable.share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(activity.getString(R.string.share_body), share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(activity.getString(R.string.share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
	}

	@Test
	public void rateIconOpensTheMarketPage() throws Exception {
		GuanKaActivity activity = Host.selection();
		Intent market = tapIcon(activity, 12, R.drawable.scroe);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.obvilix.lovegirllive"), market.getData());
		// The market intent must carry FLAG_ACTIVITY_NEW_TASK.
		assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void byeIconAsksBeforeLeavingTheApp() throws Exception {
		GuanKaActivity activity = Host.selection();
		// The bye icon starts no activity; it only shows the dialog.
		assertNull(tapIcon(activity, 4, R.drawable.bye));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Host.exitStatus catches the exit, which must have status 0, and the activity is then
		// finishing.
		assertEquals(0, Host.exitStatus(dialog.findViewById(R.id.positiveButton)::performClick));
		assertTrue(activity.isFinishing());
	}
}
