/*
 * Robolectric tests for Lista check its 24 rows keyed "1" to "24", each with its own icon, and the
 * csguns strip above the list. They also check that a tap stores the row number under "numero" and
 * starts Gunshow. Another test leaves for Gunshow and comes back, then checks that the old row
 * bitmaps were recycled and fresh ones loaded. The remaining tests launch Lista repeatedly and
 * count the dialogs shown, covering when the offer to view the publisher's apps appears and when
 * it stops.
 */
package gpr.apps.counterstrikeguns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListaTest {

	private static int pixel(Resources res, String drawable) {
		// Resolving the drawable by name lets callers build names such as "i" + n; only the
		// top-left pixel is compared.
		return BitmapFactory.decodeResource(res, res.getIdentifier(drawable, "drawable",
				"gpr.apps.counterstrikeguns")).getPixel(0, 0);
	}

	private static List<Bitmap> rowIcons(Lista lista) {
		List<Bitmap> icons = new ArrayList<Bitmap>();
		ListView list = lista.findViewById(android.R.id.list);
		for (int n = 1; n <= 24; n++) {
			// Adapter position n - 1 must hold the row whose key is the string of n.
			IconPreferenceScreen row = (IconPreferenceScreen) list.getAdapter().getItem(n - 1);
			assertEquals("" + n, row.getKey());
			icons.add(((BitmapDrawable) row.getIcon()).getBitmap());
		}
		return icons;
	}

	private static Intent assertOpensGunshow(Lista lista, int gun) {
		ListView list = lista.findViewById(android.R.id.list);
		shadowOf(list).performItemClick(gun - 1);
		assertEquals(gun, PreferenceManager.getDefaultSharedPreferences(lista).getInt("numero", 0));
		Intent next = shadowOf(lista).getNextStartedActivity();
		assertEquals(Gunshow.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void listShowsStripAnd24RowsWithOwnIcons() {
		Lista lista = Robolectric.buildActivity(Lista.class).setup().get();
		ListView list = lista.findViewById(android.R.id.list);
		assertEquals(24, list.getAdapter().getCount());
		List<Bitmap> icons = rowIcons(lista);
		for (int n = 1; n <= 24; n++) {
			assertEquals(pixel(lista.getResources(), "i" + n), icons.get(n - 1).getPixel(0, 0));
		}
		// The strip is taken as the first child of the list's parent.
		BitmapDrawable strip = (BitmapDrawable) ((ViewGroup) list.getParent()).getChildAt(0).getBackground();
		assertEquals(pixel(lista.getResources(), "csguns"), strip.getBitmap().getPixel(0, 0));
	}

	@Test
	public void tapOnRowStoresNumberAndOpensGunshow() {
		Lista lista = Robolectric.buildActivity(Lista.class).setup().get();
		assertOpensGunshow(lista, 1);
		assertOpensGunshow(lista, 17);
	}

	/** Taps row N and brings the gun screen to the front, as Android orders the two lifecycles. */
	private static ActivityController<Gunshow> pick(ActivityController<Lista> list, int gun) {
		Intent intent = assertOpensGunshow(list.get(), gun);
		// Pausing the list, building the gun screen, then stopping the list follows Android's
		// order, in which the new activity is running before the old one stops.
		list.pause();
		ActivityController<Gunshow> gunshow = Robolectric.buildActivity(Gunshow.class, intent).setup();
		list.stop();
		return gunshow;
	}

	@Test
	public void backToListShowsFreshIconsAndNextGunLoadsAnew() {
		ActivityController<Lista> list = Robolectric.buildActivity(Lista.class).setup();
		List<Bitmap> before = rowIcons(list.get());
		ActivityController<Gunshow> first = pick(list, 3);
		first.pause();
		// Returning to the list: the gun screen pauses, the list restarts and resumes, and only
		// then is the gun screen destroyed.
		list.restart().resume();
		first.stop().destroy();
		List<Bitmap> after = rowIcons(list.get());
		for (int n = 0; n < 24; n++) {
			// Every icon from before the trip must be recycled and every icon after it must be
			// fresh.
			assertTrue(before.get(n).isRecycled());
			assertFalse(after.get(n).isRecycled());
		}
		Gunshow next = pick(list, 9).get();
		Bitmap background = ((BitmapDrawable) next.findViewById(R.id.Gun).getBackground()).getBitmap();
		// Picking gun 9 after the round trip must load an unrecycled g9 background and play t9.
		assertFalse(background.isRecycled());
		assertEquals(pixel(next.getResources(), "g9"), background.getPixel(0, 0));
		GunshowTest.hold(next, 0);
		assertTrue(GunshowTest.sounds(next).wasResourcePlayed(R.raw.t9));
	}

	/** Launches the app and returns the offer it shows, or null. */
	private static AlertDialog launch() {
		// Shown dialogs accumulate across launches in a test, so only a dialog added by this
		// launch counts.
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(Lista.class).setup();
		return ShadowDialog.getShownDialogs().size() > shown ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
	}

	private static void answer(AlertDialog offer, int button) {
		offer.getButton(button).performClick();
		// Runs work posted by the button click before the caller inspects the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void offerFromFifthLaunchOpensPublisherAppsOnce() {
		// Launches one to four show no offer; the fifth does. Accepting it opens the publisher
		// search, and the sixth launch shows nothing.
		for (int n = 1; n < 5; n++) {
			assertEquals(null, launch());
		}
		AlertDialog offer = launch();
		assertTrue(offer.isShowing());
		answer(offer, DialogInterface.BUTTON_POSITIVE);
		Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("market://search?q=pub:%22Example%20Apps%22", link.getDataString());
		assertEquals(null, launch());
	}

	@Test
	public void refusedOfferEndsAndDismissedOfferAsksAgain() {
		for (int n = 1; n < 5; n++) {
			launch();
		}
		// Dismissing the fifth offer leaves it active, so the sixth asks again. Refusing that one
		// ends the offers, and the seventh launch shows none.
		launch().dismiss();
		answer(launch(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(null, launch());
	}
}
