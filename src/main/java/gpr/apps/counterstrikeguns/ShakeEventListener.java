package gpr.apps.counterstrikeguns;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells a shake from accelerometer readings and calls the OnShakeListener once per shake.
 */
public class ShakeEventListener implements SensorEventListener {

	/** Acceleration beyond gravity, in m/s², that counts as a shake. */
	private static final float SHAKE_THRESHOLD = 8f;
	/** Jolts less than this many ns after the last one belong to the same shake. */
	private static final long SHAKE_GAP_NS = 500000000L;

	private OnShakeListener mShakeListener;
	private boolean shaken;
	private long lastJolt;

	public interface OnShakeListener {
		void onShake();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// A device lying still measures gravity alone.
		double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		if (force > SHAKE_THRESHOLD) {
			if (!shaken || event.timestamp - lastJolt > SHAKE_GAP_NS) {
				mShakeListener.onShake();
			}
			shaken = true;
			lastJolt = event.timestamp;
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
