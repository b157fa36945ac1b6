/*
 * Shows one gun picked by the stored index "numero": its rounds, background image, shot sound and
 * reload sound. Touching the trigger fires, and so can shaking the phone. onResume reads the
 * preferences and calls setGun, which sets the magazine size, fire interval and reload time, loads
 * sounds into the pool made in onStart, and fills the magazine. onTouch fires once, or runs a
 * CountDownTimer that fires on every tick while the finger is down. shoot spends a round, and
 * recargar later calls setGun again to refill. onStop releases the bitmap, pending callbacks and
 * pool, so onStart must run before the next setGun.
 */
package gpr.apps.counterstrikeguns;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class Gunshow extends Activity implements View.OnTouchListener {

	/**
	 * Menu item ids, offset from Menu.FIRST; onOptionsItemSelected matches on them.
	 */
	private static final int PREF = Menu.FIRST +1;
	private static final int ADS = Menu.FIRST +2;
	private static final int MORE = Menu.FIRST +3;

	/**
	 * Labels for the settings dialog, replaced in onCreate by string resources. settings_true
	 * holds the checked state of each label by index (0 vibration, 1 shake) and is filled in
	 * onResume.
	 */
	CharSequence [] settings = {"Vibration", "Shake to Fire"};
	boolean settings_true[] = new boolean[settings.length];
	Dialog alert;
	AlertDialog.Builder popup;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	private ShakeEventListener mSensorListener;
	private SensorManager mSensorManager;
	private TextView balas;
	/**
	 * True when shaking fires and the round count is shown; read from the "balas" preference,
	 * default true.
	 */
	private boolean mover;
	/**
	 * gun indexes Sound, Reload and Img. tiempo is the auto-fire tick in ms, where 0 means one
	 * shot per press. reloadtime is the ms before refill.
	 */
	private int curB = 0,
	  maxB = 0,
	  gun = 0,
	  tiempo = 0, 
	  reloadtime,
	  shells;
	private static Bitmap bitmap;
	private static Drawable imgfondo;
	Vibrator vibrador;
	/**
	 * 0 means vibrate on each shot and 1 means off, stored under "vibrate" with default 0.
	 */
	int vibrar;
	private Button gatillo, reload;
	private CountDownTimer cuenta;
	/**
	 * BOOM and RELOAD are the keys of soundPoolMap.
	 */
	int BOOM = 1, RELOAD = 2, Volumen;
	AudioManager audioManager;
	private SoundPool soundPool; 
	private HashMap<Integer, Integer> soundPoolMap; 
	/**
	 * Pool sample ids for the current gun; streamID is the last stream played, which onStop stops.
	 */
	private int Disparo, Recarga, streamID;
	Handler handler = new Handler();
	// Plays one shell's reload sound during a shell-by-shell reload.
	private Runnable shell = new Runnable() {
		public void run() {
			playSound(RELOAD);
		}
	};
	/**
	 * Sound, Reload and Img all have 25 entries, indexed by gun from 0 to 24; entry 0 is what gun
	 * 0, the default of "numero", loads.
	 */
	private Integer[] Sound = {
			R.raw.sb,
			R.raw.t1, R.raw.t2, R.raw.t3, R.raw.t4, R.raw.t5, R.raw.t6, R.raw.t7, R.raw.t8, R.raw.t9,R.raw.t10, 
			R.raw.t11, R.raw.t12, R.raw.t13, R.raw.t14, R.raw.t15, R.raw.t16, R.raw.t17, R.raw.t18, R.raw.t19, R.raw.t20,
			R.raw.t21, R.raw.t22, R.raw.t23, R.raw.t24};

	private Integer[] Reload = {
			R.raw.sb,
			R.raw.r1, R.raw.r2, R.raw.r3, R.raw.r4, R.raw.r5, R.raw.r6, R.raw.r7, R.raw.r8, R.raw.r9,R.raw.r10,
			R.raw.r11, R.raw.r12, R.raw.r13, R.raw.r14, R.raw.r15, R.raw.r16, R.raw.r17, R.raw.r18, R.raw.r19, R.raw.r20,
			R.raw.r21, R.raw.r22, R.raw.r23, R.raw.r24 };

	private Integer[] Img = {
			R.drawable.icon,
			R.drawable.g1, R.drawable.g2, R.drawable.g3, R.drawable.g4, R.drawable.g5, R.drawable.g6, R.drawable.g7, R.drawable.g8, 
			R.drawable.g9,R.drawable.g10, R.drawable.g11, R.drawable.g12, R.drawable.g13, R.drawable.g14, R.drawable.g15, R.drawable.g16, 
			R.drawable.g17, R.drawable.g18, R.drawable.g19, R.drawable.g20, R.drawable.g21, R.drawable.g22, R.drawable.g23, R.drawable.g24 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		settings[0] = getString(R.string.vibration);
		settings[1] = getString(R.string.shake);

		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());	
		prefsEditor = prefs.edit();

		vibrador = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// A muted music stream is raised to 5 so that shots are audible, since playSound follows
		// this stream's volume.
		Volumen = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(Volumen==0){
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  5, 0);
		}
		// Hardware volume keys then adjust the music stream while this activity is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);			

		balas = (TextView) findViewById(R.id.textoBalas);
		gatillo = (Button) findViewById(R.id.B_G);
		reload = (Button) findViewById(R.id.B_R);

		// Only the reload button uses this listener; the trigger goes through onTouch so it sees
		// both press and release.
		View.OnClickListener ClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.B_R:
					recargar();

				break;
				}
			}
		};
		gatillo.setOnTouchListener(this);
		reload.setOnClickListener(ClickListener);
	}

	@Override
	protected void onStart() {
		super.onStart();

		mSensorListener = new ShakeEventListener();  

		mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
			public void onShake() {
				// A shake fires only when the option is on and the trigger is enabled, so shaking
				// during a reload does nothing.
				if(mover==true && gatillo.isEnabled()){
					shoot();
				}
			}
		});
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// A new pool is needed on every start because onStop releases the old one. It must exist
		// before setGun loads sounds into it.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC , 100);
		soundPoolMap = new HashMap<Integer, Integer>();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so shakes count only while the activity is
		// in the foreground.
		mSensorManager.registerListener(mSensorListener, 
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);

		// Maps the stored values onto the dialog check states and the visibility of the count.
		vibrar=prefs.getInt("vibrate", 0);
		mover=prefs.getBoolean("balas", true);	
		if(vibrar==0){
			settings_true[0] = true;
		}else if(vibrar==1){
			settings_true[0] = false;
		}
		if(mover==true){
			settings_true[1] = true;
			balas.setVisibility(TextView.VISIBLE);
		}else if(!mover){
			settings_true[1] = false;
			balas.setVisibility(TextView.INVISIBLE);
		}

		// The gun is read on every resume, so a choice stored while paused takes effect, and
		// setGun gives a full magazine.
		gun=prefs.getInt("numero", 0);
		setGun();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(mSensorListener);
		// Stops auto-fire when the activity leaves the foreground.
		cuenta.cancel();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The bitmap is recycled and nulled; setGun decodes a new one on the next resume.
		bitmap.recycle();
		bitmap=null;
		// Drops pending reload and vibration callbacks, so the reload's own re-enable never runs;
		// the trigger is re-enabled here instead.
		handler.removeCallbacksAndMessages(null);
		gatillo.setEnabled(true);
		soundPool.stop(streamID);
		soundPool.unload(Disparo);
		soundPool.unload(Recarga);
		soundPool.release();
		soundPoolMap.clear();
	}

	public void setGun(){
		// Reload stays disabled until the first shot, since the magazine starts full.
		reload.setEnabled(false);
		curB=0;		
		LinearLayout fondo = (LinearLayout) findViewById(R.id.Gun);

		// Per-gun table. For example, gun 9 gives 30 rounds, an 80 ms tick and a 1500 ms reload;
		// guns 1 to 6 have tiempo 0 and fire once per press.
		if (gun == 1) {
			maxB=20;		
			tiempo = 0;	
			reloadtime = 2500;			
		}else if(gun == 2) {
			maxB=12;		
			tiempo = 0;
			reloadtime = 2500;			
		}else if(gun == 3){
			maxB=13;		
			tiempo = 0;						
			reloadtime = 2500;			
		}else if(gun == 4){
			maxB=7;		
			tiempo = 0;						
			reloadtime = 1600;
		}else if(gun == 5){
			maxB=20;		
			tiempo = 0;						
			reloadtime = 2500;			
		}else if(gun == 6){
			maxB=30;		
			tiempo = 0;						
			reloadtime = 3600;			
		}else if(gun == 7){
			maxB=8;		
			tiempo = 1000;				
			reloadtime = 500;			
		}else if(gun == 8) {
			maxB=7;		
			tiempo = 250;
			reloadtime = 500;														
		}else if(gun == 9){
			maxB=30;		
			tiempo = 80;		
			reloadtime = 1500;									
		}else if(gun == 10){
			maxB=30;		
			tiempo = 90;		
			reloadtime = 2300;									
		}else if(gun == 11){
			maxB=30;		
			tiempo = 90;		
			reloadtime = 2100;			
		}else if(gun == 12){
			maxB=25;		
			tiempo = 87;
			reloadtime = 2200;			
		}else if(gun == 13){
			maxB=50;		
			tiempo = 100;
			reloadtime = 2500;			
		}else if(gun == 14){
			maxB=35;		
			tiempo = 80;
			reloadtime = 2000;			
		}else if(gun == 15){
			maxB=25;		
			tiempo = 85;
			reloadtime = 2000;			
		}else if(gun == 16){
			maxB=10;		
			tiempo = 1200;
			reloadtime = 2000;			
		}else if(gun == 17){
			maxB=30;		
			tiempo = 115;
			reloadtime = 1500;			
		}else if(gun == 18){
			maxB=30;		
			tiempo = 100;
			reloadtime = 2000;			
		}else if(gun == 19){
			maxB=30;		
			tiempo = 275;
			reloadtime = 2300;	
		}else if(gun == 20){
			maxB=30;		
			tiempo = 100;
			reloadtime = 2000;	
		}else if(gun == 21){
			maxB=30;		
			tiempo = 90;
			reloadtime = 3000;
		}else if(gun == 22){
			maxB=10;		
			tiempo = 1500;
			reloadtime = 2000;
		}else if(gun == 23){
			maxB=20;		
			tiempo = 260;
			reloadtime = 3500;	
		}else if(gun == 24){
			maxB=100;		
			tiempo = 90;
			reloadtime = 5000;	
		}

		// Each call loads fresh samples and points both map keys at them. This also undoes the
		// remapping that shoot and recargar do.
		Recarga = soundPool.load(this,Reload[gun], 1);
		Disparo = soundPool.load(this,Sound[gun], 1);
		soundPoolMap.put(RELOAD, Recarga);
		soundPoolMap.put(BOOM, Disparo);

		bitmap = BitmapFactory.decodeResource(getResources(),Img[gun]);		
		imgfondo = new BitmapDrawable(bitmap);
		fondo.setBackgroundDrawable(imgfondo);

		curB = maxB;
		balas.setText(getString(R.string.bullets) + " " + curB + "/" + maxB);
		// Runs for 30 s and ticks every tiempo ms, each tick calling shoot. With tiempo 80 that is
		// about 375 ticks unless ACTION_UP cancels it first. With tiempo 0 it is built but onTouch
		// never starts it.
		cuenta = new CountDownTimer(30000, tiempo) {

			@Override
			public void onTick(long millisUntilFinished) {
				shoot();
			}

			@Override
			public void onFinish() {
			}
		};
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Masking drops the pointer index bits so that only the action is compared.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// With auto-fire and rounds left, the timer starts. With none left, only the BOOM
			// sample plays, which shoot has remapped by then.
			if(tiempo>0){
				if(curB>0){
					cuenta.start();
				}else{
					playSound(BOOM);
				}				
			}else{
				shoot();
			}
			break;
		case MotionEvent.ACTION_UP:
			if(tiempo>0){
				cuenta.cancel();
			}
			break;
		}
		// Returning true consumes ACTION_DOWN, so this listener also gets the matching ACTION_UP.
		return true;
	}

	private void crearDialogo() {
		popup = new AlertDialog.Builder(this);
		popup.setIcon(R.drawable.icon);
		popup.setTitle(R.string.cssettings);
		// Each toggle commits at once and updates the field, so it takes effect without waiting
		// for a resume.
		popup.setMultiChoiceItems(settings, settings_true, 
				new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int whichButton,
					boolean isChecked) {
				if (whichButton == 0) {
					if (isChecked) {
						prefsEditor.putInt("vibrate", 0);
						prefsEditor.commit();
						vibrar=0;
					} else {
						prefsEditor.putInt("vibrate", 1);				
						prefsEditor.commit();
						vibrar=1;	
					}
				} else if (whichButton == 1) {
					if (isChecked) {
						balas.setVisibility(TextView.VISIBLE);
						prefsEditor.putBoolean("balas", true);
						prefsEditor.commit();
						mover = true;
					}else{
						balas.setVisibility(TextView.INVISIBLE);
						prefsEditor.putBoolean("balas", false);
						prefsEditor.commit();						
						mover = false;
					}
				}
			}
		});
		alert = popup.create();
		alert.show();
	}

	public void playSound(int sound){
		// Reads the current music volume on each play and passes it as both the left and right
		// volume.
		Volumen = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		streamID = soundPool.play(soundPoolMap.get(sound), Volumen, Volumen, 1, 0, 1f);
	}

	private void shoot(){
		playSound(BOOM);
		// On single-shot guns curB keeps falling below zero with further presses; the text updates
		// only while curB >= 0, so it stays at 0/maxB.
		curB--;
		if(curB == 0){
			// After the last round, BOOM is mapped to the sb sample, so later presses play it
			// until setGun maps BOOM back.
			soundPoolMap.put(BOOM, soundPool.load(this,R.raw.sb, 1));
		}
		if(curB>=0){
			if(vibrar==0){
				// Vibrates for 50 ms, posted 50 ms after the shot through the handler that onStop
				// clears.
				handler.postDelayed(new Runnable() {
					public void run() {
						vibrador.vibrate(50);
					}
				}, 50);
			}
			balas.setText(getString(R.string.bullets) + " " + curB + "/" + maxB);
		}
		// Any shot, even on an empty magazine, enables reload.
		if(reload.isEnabled() == false){
			reload.setEnabled(true);
		}
	}

	private void recargar(){
		reload.setEnabled(false);
		gatillo.setEnabled(false);
		// Guns 7 and 8 load shell by shell, with one reload sound per missing round, 500 ms apart,
		// and at most eight. For example, gun 7 with curB 5 gives 3 sounds over about 1 s. espera
		// is the ms that these sounds take, and the reload time starts after them.
		int espera = 0;
		if(gun == 7 || gun == 8){
			// shells is the number of missing rounds.
			shells=maxB-curB;
			if(gun == 8 && shells>=8){
				shells=7;
			}
			if(shells>=1){
				playSound(RELOAD);
				if(shells>=2){
					handler.postDelayed(shell, espera += 500);
					if(shells>=3){
						handler.postDelayed(shell, espera += 500);
						if(shells>=4){
							handler.postDelayed(shell, espera += 500);
							if(shells>=5){
								handler.postDelayed(shell, espera += 500);
								if(shells>=6){
									handler.postDelayed(shell, espera += 500);
									if(shells>=7){
										handler.postDelayed(shell, espera += 500);
										if(shells>=8){
											handler.postDelayed(shell, espera += 500);
										}
									}
								}
							}
						}
					}
				}
				// Gun 7 ends with an extra r72 sample 600 ms after the last shell, remapping
				// RELOAD until setGun restores it. For example, with curB 5, espera reaches 1000
				// and then 1600, and the refill comes at 1600 + 500 = 2100 ms.
				if(gun == 7){
					final int ultimo = soundPool.load(this,R.raw.r72, 1);
					handler.postDelayed(new Runnable() {
						public void run() {
							soundPoolMap.put(RELOAD, ultimo);
							playSound(RELOAD);
						}
					}, espera += 600);
				}
			}				
		}else{
			// Other guns play a single reload sound, so espera stays 0 and the refill waits only
			// reloadtime.
			playSound(RELOAD);
		}
		// After espera and reloadtime ms, setGun refills curB to maxB and reloads the sounds and
		// background.
		handler.postDelayed(new Runnable() {
			public void run() {
				gatillo.setEnabled(true);
				setGun();
			}
		}, espera + reloadtime);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds three items: settings, ads and more.
		menu.add(0, PREF, 0, R.string.settings).setIcon(R.drawable.ic_menu_preferences);
		menu.add(0, ADS, 0, R.string.ads).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		menu.add(0, MORE, 0, R.string.more).setIcon(R.drawable.ic_menu_search);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Intent ads;
		Intent more;
		switch (item.getItemId()) {
		case PREF:
			crearDialogo();
			return true;
		case ADS:
			// ADS and MORE open market URIs with ACTION_VIEW and then fall through to the
			// superclass return; only PREF returns true itself.
			ads = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=gpr.apps.csgunspro"));
			startActivity(ads);
			break;
		case MORE:
			more = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:%22Example%20Apps%22"));
			startActivity(more);
		}
		return super.onOptionsItemSelected(item);
	}

}
