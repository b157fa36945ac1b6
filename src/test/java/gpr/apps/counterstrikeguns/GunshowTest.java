/*
 * Robolectric tests drive Gunshow through its trigger view B_G, its reload button B_R, its options
 * menu and a simulated accelerometer. They check the counter text, which controls are enabled,
 * what the SoundPool shadow recorded as played and how long the vibrator ran. The gun comes from
 * the default preferences' "numero" key, which must be written before the activity is built. Time
 * moves only when `idle` advances the paused main looper, so every timed assertion depends on how
 * far the clock has been moved.
 */
package gpr.apps.counterstrikeguns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GunshowTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Opens the gun screen as Lista does: the gun's number stored under "numero" first. */
	private Gunshow open(int gun) {
		// Commits before setup because the assertions expect the screen to be built for this gun
		// from its first frame.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("numero", gun).commit();
		return Robolectric.buildActivity(Gunshow.class).setup().get();
	}

	static ShadowSoundPool sounds(Gunshow gunshow) {
		// The pool sits in a non-public field, so it is read by name; its shadow records each
		// resource id it was asked to play.
		return shadowOf((SoundPool) ReflectionHelpers.getField(gunshow, "soundPool"));
	}

	private static void trigger(Gunshow gunshow, int action) {
		// Down and up events both use time 0 at point (0,0); only the action differs, which is all
		// the trigger responds to here.
		gunshow.findViewById(R.id.B_G).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/** Presses the trigger, lets ms pass and releases it. */
	static void hold(Gunshow gunshow, long ms) {
		trigger(gunshow, MotionEvent.ACTION_DOWN);
		// Advancing the looper is what lets repeated shots posted during the press run before
		// release.
		idle(ms);
		trigger(gunshow, MotionEvent.ACTION_UP);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String counter(Gunshow gunshow) {
		return ((TextView) gunshow.findViewById(R.id.textoBalas)).getText().toString();
	}

	/** Fires one shot and returns the length of the vibration that it started, 0 for none. */
	private static long shotVibration(Gunshow gunshow) {
		// Clearing the last duration first makes 0 mean this shot started no vibration.
		ShadowVibrator.reset();
		hold(gunshow, 0);
		// The 60 ms lets any work posted by the shot run before the duration is read.
		idle(60);
		return shadowOf(gunshow.vibrador).getMilliseconds();
	}

	private static int background(Gunshow gunshow) {
		// Compares the top-left pixel rather than the drawable object, since each decode yields a
		// new bitmap.
		return ((BitmapDrawable) gunshow.findViewById(R.id.Gun).getBackground()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void gunScreenOpensLoadedAndRaisesMutedVolume() {
		AudioManager audio = context.getSystemService(AudioManager.class);
		// Volume 0 before opening; the later check expects the activity to have raised it to 5.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		Gunshow gunshow = open(13);
		assertEquals(BitmapFactory.decodeResource(gunshow.getResources(), R.drawable.g13).getPixel(0, 0), background(gunshow));
		assertEquals("Bullets 50/50", counter(gunshow));
		assertTrue(gunshow.findViewById(R.id.B_G).isEnabled());
		assertFalse(gunshow.findViewById(R.id.B_R).isEnabled());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		hold(gunshow, 0);
		assertTrue(sounds(gunshow).wasResourcePlayed(R.raw.t13));
	}

	@Test
	public void singleShotCountsDownVibratesThenClicksWhenEmpty() {
		Gunshow gunshow = open(4);
		// Gun 4 holds 7 rounds. The loop fires seven shots, counting n from 6 to 0, each with a 50
		// ms vibration.
		for (int n = 6; n >= 0; n--) {
			assertEquals(50, shotVibration(gunshow));
			assertEquals("Bullets " + n + "/7", counter(gunshow));
		}
		assertTrue(gunshow.findViewById(R.id.B_R).isEnabled());
		assertEquals(7, sounds(gunshow).getResourcePlaybacks(R.raw.t4).size());
		// An eighth shot on the empty gun plays sb once, vibrates for 0 ms, adds no t4 play and
		// leaves the counter at 0.
		assertEquals(0, shotVibration(gunshow));
		assertEquals(1, sounds(gunshow).getResourcePlaybacks(R.raw.sb).size());
		assertEquals(7, sounds(gunshow).getResourcePlaybacks(R.raw.t4).size());
		assertEquals("Bullets 0/7", counter(gunshow));
	}

	@Test
	public void heldTriggerFiresEveryIntervalUntilReleased() {
		Gunshow gunshow = open(9);
		hold(gunshow, 800);
		int shots = sounds(gunshow).getResourcePlaybacks(R.raw.t9).size();
		// Gun 9 held for 800 ms gives 10 or 11 shots; the range allows one shot of slack at the
		// moment of release.
		assertTrue("shots: " + shots, shots >= 10 && shots <= 11);
		assertEquals("Bullets " + (30 - shots) + "/30", counter(gunshow));
		// A further second after release must add no shots, so repeat firing ends with the
		// release.
		idle(1000);
		assertEquals(shots, sounds(gunshow).getResourcePlaybacks(R.raw.t9).size());

		// Built without `open`, so it reuses the "numero" of 9 stored earlier in this test.
		// Stopping the activity while the trigger is still down must freeze the counter.
		ActivityController<Gunshow> left = Robolectric.buildActivity(Gunshow.class).setup();
		trigger(left.get(), MotionEvent.ACTION_DOWN);
		idle(200);
		left.pause().stop();
		String counter = counter(left.get());
		idle(1000);
		assertEquals(counter, counter(left.get()));
	}

	@Test
	public void emptyAutomaticPlaysOnlyPlaceholder() {
		Gunshow gunshow = open(7);
		// 7500 ms of holding empties gun 7's 8 rounds.
		hold(gunshow, 7500);
		assertEquals("Bullets 0/8", counter(gunshow));
		// Clears the record so the next assertions see only the second press.
		sounds(gunshow).clearPlayed();
		hold(gunshow, 100);
		assertFalse(sounds(gunshow).wasResourcePlayed(R.raw.t7));
		assertTrue(sounds(gunshow).wasResourcePlayed(R.raw.sb));
	}

	@Test
	public void reloadWaitsReloadTimeThenRefills() {
		Gunshow gunshow = open(2);
		hold(gunshow, 0);
		hold(gunshow, 0);
		// Gun 2 has fired two of 12 rounds. The reload plays r2 and disables both buttons. The
		// trigger is still off at 2400 ms but back on by 2600 ms, so the reload time falls between
		// the two.
		gunshow.findViewById(R.id.B_R).performClick();
		assertTrue(sounds(gunshow).wasResourcePlayed(R.raw.r2));
		assertFalse(gunshow.findViewById(R.id.B_G).isEnabled());
		assertFalse(gunshow.findViewById(R.id.B_R).isEnabled());
		idle(2400);
		assertFalse(gunshow.findViewById(R.id.B_G).isEnabled());
		idle(200);
		assertTrue(gunshow.findViewById(R.id.B_G).isEnabled());
		assertEquals("Bullets 12/12", counter(gunshow));
	}

	@Test
	public void shellByShellReloadPlaysOneSoundPerMissingShell() {
		Gunshow gunshow = open(7);
		hold(gunshow, 2100);
		// A 2100 ms hold fires three of gun 7's 8 rounds, leaving 5.
		assertEquals("Bullets 5/8", counter(gunshow));
		long tap = SystemClock.uptimeMillis();
		gunshow.findViewById(R.id.B_R).performClick();
		// The clock barely moves during the tap, so the per-shell sounds must be scheduled on the
		// looper rather than waited out inside the click.
		assertTrue(SystemClock.uptimeMillis() - tap < 100);
		idle(1600);
		// Three missing shells give three r7 plays and one closing r72. The trigger is still off
		// at 1600 ms but back on by 2100 ms.
		assertEquals(3, sounds(gunshow).getResourcePlaybacks(R.raw.r7).size());
		assertEquals(1, sounds(gunshow).getResourcePlaybacks(R.raw.r72).size());
		assertFalse(gunshow.findViewById(R.id.B_G).isEnabled());
		idle(500);
		assertTrue(gunshow.findViewById(R.id.B_G).isEnabled());

		Gunshow gun8 = open(8);
		hold(gun8, 3000);
		gun8.findViewById(R.id.B_R).performClick();
		idle(3000);
		// Gun 8 after a 3000 ms hold hears r8 seven times, once per missing shell.
		assertEquals(7, sounds(gun8).getResourcePlaybacks(R.raw.r8).size());
	}

	@Test
	public void noGunChosenShowsPlaceholder() {
		// With no "numero" stored, the screen shows the icon, reads 0/0, and the trigger plays
		// only sb.
		Gunshow gunshow = Robolectric.buildActivity(Gunshow.class).setup().get();
		assertEquals(BitmapFactory.decodeResource(gunshow.getResources(), R.drawable.icon).getPixel(0, 0),
				background(gunshow));
		assertEquals("Bullets 0/0", counter(gunshow));
		hold(gunshow, 0);
		assertTrue(sounds(gunshow).wasResourcePlayed(R.raw.sb));
		assertEquals("Bullets 0/0", counter(gunshow));
	}

	@Test
	public void settingsBoxesStorePrefsAndTakeEffect() {
		Gunshow gunshow = open(1);
		shadowOf(gunshow).clickMenuItem(Menu.FIRST + 1);
		// Runs the work posted by the menu click so the settings dialog is showing before it is
		// read.
		idle(0);
		ListView boxes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertTrue(boxes.isItemChecked(0));
		assertTrue(boxes.isItemChecked(1));
		// Both boxes start checked. Clicking each one stores "vibrate" as 1 and "balas" as false,
		// hides the counter and ends shot vibration.
		shadowOf(boxes).performItemClick(0);
		shadowOf(boxes).performItemClick(1);
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("vibrate", 0));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("balas", true));
		assertEquals(View.INVISIBLE, gunshow.findViewById(R.id.textoBalas).getVisibility());
		assertEquals(0, shotVibration(gunshow));
	}

	@Test
	public void menuItemsOpenMarketLinks() {
		Gunshow gunshow = open(1);
		// Menu.FIRST + 2 opens the market details link; Menu.FIRST + 3 opens the publisher search.
		shadowOf(gunshow).clickMenuItem(Menu.FIRST + 2);
		assertEquals("market://details?id=gpr.apps.csgunspro", shadowOf(gunshow).getNextStartedActivity().getDataString());
		shadowOf(gunshow).clickMenuItem(Menu.FIRST + 3);
		Intent more = shadowOf(gunshow).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("market://search?q=pub:%22Example%20Apps%22", more.getDataString());
	}

	private Gunshow openWithAccelerometer(int gun, boolean shakeToFire) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("balas", shakeToFire).commit();
		// The sensor is added before `open` so an accelerometer exists when the activity is
		// created.
		shadowOf(context.getSystemService(SensorManager.class))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return open(gun);
	}

	private static void accelerate(long ms, float x, float y, float z) {
		SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		// Event timestamps are in nanoseconds, so the millisecond argument is multiplied by
		// 1,000,000.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {x, y, z}).setTimestamp(ms * 1000000L).build());
	}

	@Test
	public void eachShakeFiresOneShot() {
		Gunshow gunshow = openWithAccelerometer(1, true);
		// (25, 3, 9.8) has a magnitude of about 27 m/s² and (-20, 0, 9.8) about 22. The second
		// comes 100 ms after the first and counts as the same shake, so only one round goes.
		accelerate(1000, 25, 3, 9.8f);
		accelerate(1100, -20, 0, 9.8f);
		assertEquals("Bullets 19/20", counter(gunshow));
		// 1900 ms after the last jolt, the same jolt counts as a new shake and fires a second
		// round.
		accelerate(3000, 25, 3, 9.8f);
		assertEquals("Bullets 18/20", counter(gunshow));
		assertEquals(2, sounds(gunshow).getResourcePlaybacks(R.raw.t1).size());
	}

	@Test
	public void stillDeviceOrShakeOffFiresNothing() {
		Gunshow still = openWithAccelerometer(1, true);
		for (long ms = 0; ms < 2000; ms += 100) {
			// (0.3, 0.2, 9.81) has a magnitude of about 9.82, essentially gravity alone, so twenty
			// such readings fire nothing.
			accelerate(ms, 0.3f, 0.2f, 9.81f);
		}
		assertEquals("Bullets 20/20", counter(still));

		Gunshow off = openWithAccelerometer(2, false);
		// With "balas" false, the same jolt that fired before neither fires nor plays t2.
		accelerate(3000, 25, 3, 9.8f);
		assertEquals("Bullets 12/12", counter(off));
		assertFalse(sounds(off).wasResourcePlayed(R.raw.t2));
	}
}
