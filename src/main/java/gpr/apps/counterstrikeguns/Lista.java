/*
 * Shows a scrollable list of 24 gun entries, each with an icon, under a banner image, and opens
 * the Gunshow screen for the entry the user taps. onCreate builds the layout by hand and calls
 * createPreferenceHierarchy, which inflates the entries from the guns XML resource and attaches
 * one click listener to each. onStart decodes the icon and banner bitmaps into static fields and
 * applies them, and onStop recycles the 24 icon bitmaps, so the icons are rebuilt each time the
 * activity becomes visible again. A tap stores the entry's number under the key "numero" in the
 * default shared preferences and then starts Gunshow.
 */
package gpr.apps.counterstrikeguns;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * PreferenceActivity whose rows are IconPreferenceScreen entries; the gunN fields, the bitmapN
 * fields, the XML keys "1" to "24" and the drawables i1 to i24 pair up by number.
 */
public class Lista extends PreferenceActivity {

	/**
	 * Static, so every instance of the activity shares these references; onStart assigns them and
	 * onStop recycles and clears the numbered ones.
	 */
	private static Bitmap bitmap1, bitmap2, bitmap3, bitmap4, bitmap5, bitmap6,
			bitmap7, bitmap8, bitmap9, bitmap10, bitmap11, bitmap12, bitmap13,
			bitmap14, bitmap15, bitmap16, bitmap17, bitmap18, bitmap19,
			bitmap20, bitmap21, bitmap22, bitmap23, bitmap24, bitmapcs;
	/**
	 * Full-screen vertical container that holds the title strip above the list.
	 */
	private LinearLayout rootView;
	private LinearLayout titleView;
	/**
	 * Hosts the preference rows in place of the list that PreferenceActivity would otherwise
	 * inflate.
	 */
	private ListView preferenceView;
	/**
	 * Assigned by createPreferenceHierarchy; onStart dereferences them, so it relies on onCreate
	 * having run first.
	 */
	private IconPreferenceScreen gun1, gun2, gun3, gun4, gun5, gun6, gun7,
			gun8, gun9, gun10, gun11, gun12, gun13, gun14, gun15, gun16, gun17,
			gun18, gun19, gun20, gun21, gun22, gun23, gun24;

	/**
	 * The default shared preferences and one editor, which every click listener reuses; both are
	 * assigned only at the end of onCreate, which works because a listener reads prefsEditor only
	 * when a row is tapped.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * Builds the layout and binds the preference list; the icons and banner are not set here but
	 * in onStart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hardware volume keys adjust the media stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		GetModern.appLaunched(this);

		rootView = new LinearLayout(this);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		rootView.setOrientation(LinearLayout.VERTICAL);

		titleView = new LinearLayout(this);
		// Fixed strip of 320 by 40 pixels; its only content is the banner drawable that onStart
		// sets as its background.
		titleView.setLayoutParams(new ViewGroup.LayoutParams(320, 40));

		preferenceView = new ListView(this);
		preferenceView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// PreferenceActivity finds its list through android.R.id.list, so this id makes it use the
		// hand-made ListView as its own.
		preferenceView.setId(android.R.id.list);
		// Inflates the entries and wires their listeners; this must finish before onStart, which
		// sets icons on the gunN fields.
		PreferenceScreen mPreferenceScreen = createPreferenceHierarchy();
		// Binding attaches the screen to this ListView so that row clicks reach each preference's
		// click listener, and the root adapter supplies one row per entry.
		mPreferenceScreen.bind(preferenceView);
		preferenceView.setAdapter(mPreferenceScreen.getRootAdapter());

		rootView.addView(titleView);
		// Added second, so the list sits below the title strip in the vertical layout.
		rootView.addView(preferenceView);
		// Replaces the default content view with the hand-built layout, and setPreferenceScreen
		// then registers the same screen with the activity.
		setContentView(rootView);
		setPreferenceScreen(mPreferenceScreen);

		// Shared preferences and editor used to store the selected gun
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Edits collect in this single editor and are written by the commit in each click
		// listener.
		prefsEditor = prefs.edit();

	}

	/**
	 * Runs each time the activity becomes visible, including on return from Gunshow, so the
	 * bitmaps that onStop recycled are decoded again here.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// Decode all the icon bitmaps from the resources
		bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.i1);
		bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.i2);
		bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.i3);
		bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.i4);
		bitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.i5);
		bitmap6 = BitmapFactory.decodeResource(getResources(), R.drawable.i6);
		bitmap7 = BitmapFactory.decodeResource(getResources(), R.drawable.i7);
		bitmap8 = BitmapFactory.decodeResource(getResources(), R.drawable.i8);
		bitmap9 = BitmapFactory.decodeResource(getResources(), R.drawable.i9);
		bitmap10 = BitmapFactory
				.decodeResource(getResources(), R.drawable.i10);
		bitmap11 = BitmapFactory
				.decodeResource(getResources(), R.drawable.i11);
		bitmap12 = BitmapFactory
				.decodeResource(getResources(), R.drawable.i12);
		bitmap13 = BitmapFactory
				.decodeResource(getResources(), R.drawable.i13);
		bitmap14 = BitmapFactory
				.decodeResource(getResources(), R.drawable.i14);
		bitmap15 = BitmapFactory
				.decodeResource(getResources(), R.drawable.i15);
		bitmap16 = BitmapFactory
				.decodeResource(getResources(), R.drawable.i16);
		bitmap17 = BitmapFactory
				.decodeResource(getResources(), R.drawable.i17);
		bitmap18 = BitmapFactory
				.decodeResource(getResources(), R.drawable.i18);
		bitmap19 = BitmapFactory
				.decodeResource(getResources(), R.drawable.i19);
		bitmap20 = BitmapFactory
				.decodeResource(getResources(), R.drawable.i20);
		bitmap21 = BitmapFactory
				.decodeResource(getResources(), R.drawable.i21);
		bitmap22 = BitmapFactory
				.decodeResource(getResources(), R.drawable.i22);
		bitmap23 = BitmapFactory
				.decodeResource(getResources(), R.drawable.i23);
		bitmap24 = BitmapFactory
				.decodeResource(getResources(), R.drawable.i24);
		// Banner image for the title strip.
		bitmapcs = BitmapFactory.decodeResource(getResources(), R.drawable.csguns);
					
		// Create BitmapDrawables from the decoded bitmaps
		Drawable icono1 = new BitmapDrawable(bitmap1);
		// New drawables are made on every start because the previous ones wrap bitmaps that onStop
		// has since recycled.
		Drawable icono2 = new BitmapDrawable(bitmap2);
		Drawable icono3 = new BitmapDrawable(bitmap3);
		Drawable icono4 = new BitmapDrawable(bitmap4);
		Drawable icono5 = new BitmapDrawable(bitmap5);
		Drawable icono6 = new BitmapDrawable(bitmap6);
		Drawable icono7 = new BitmapDrawable(bitmap7);
		Drawable icono8 = new BitmapDrawable(bitmap8);
		Drawable icono9 = new BitmapDrawable(bitmap9);
		Drawable icono10 = new BitmapDrawable(bitmap10);
		Drawable icono11 = new BitmapDrawable(bitmap11);
		Drawable icono12 = new BitmapDrawable(bitmap12);
		Drawable icono13 = new BitmapDrawable(bitmap13);
		Drawable icono14 = new BitmapDrawable(bitmap14);
		Drawable icono15 = new BitmapDrawable(bitmap15);
		Drawable icono16 = new BitmapDrawable(bitmap16);
		Drawable icono17 = new BitmapDrawable(bitmap17);
		Drawable icono18 = new BitmapDrawable(bitmap18);
		Drawable icono19 = new BitmapDrawable(bitmap19);
		Drawable icono20 = new BitmapDrawable(bitmap20);
		Drawable icono21 = new BitmapDrawable(bitmap21);
		Drawable icono22 = new BitmapDrawable(bitmap22);
		Drawable icono23 = new BitmapDrawable(bitmap23);
		Drawable icono24 = new BitmapDrawable(bitmap24);
		Drawable iconocs = new BitmapDrawable(bitmapcs);

		// As a background, the banner is stretched to fill the 320 by 40 strip.
		titleView.setBackgroundDrawable(iconocs);
	
		// Icon n goes to entry n, so icono7, built from drawable i7, appears on the row whose key
		// is "7".
		gun1.setIcon(icono1);
		gun2.setIcon(icono2);
		gun3.setIcon(icono3);
		gun4.setIcon(icono4);
		gun5.setIcon(icono5);
		gun6.setIcon(icono6);
		gun7.setIcon(icono7);
		gun8.setIcon(icono8);
		gun9.setIcon(icono9);
		gun10.setIcon(icono10);
		gun11.setIcon(icono11);
		gun12.setIcon(icono12);
		gun13.setIcon(icono13);
		gun14.setIcon(icono14);
		gun15.setIcon(icono15);
		gun16.setIcon(icono16);
		gun17.setIcon(icono17);
		gun18.setIcon(icono18);
		gun19.setIcon(icono19);
		gun20.setIcon(icono20);
		gun21.setIcon(icono21);
		gun22.setIcon(icono22);
		gun23.setIcon(icono23);
		gun24.setIcon(icono24);

	}

	/**
	 * Pairs with onStart: the icon bitmaps are recycled to free their pixel memory while the
	 * screen is hidden, and onStart decodes fresh ones before it is shown again.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// Recycle all the bitmaps
		bitmap1.recycle();
		bitmap2.recycle();
		bitmap3.recycle();
		bitmap4.recycle();
		bitmap5.recycle();
		bitmap6.recycle();
		bitmap7.recycle();
		bitmap8.recycle();
		bitmap9.recycle();
		bitmap10.recycle();
		bitmap11.recycle();
		bitmap12.recycle();
		bitmap13.recycle();
		bitmap14.recycle();
		bitmap15.recycle();
		bitmap16.recycle();
		bitmap17.recycle();
		bitmap18.recycle();
		bitmap19.recycle();
		bitmap20.recycle();
		bitmap21.recycle();
		bitmap22.recycle();
		bitmap23.recycle();
		bitmap24.recycle();
		// Set to null just so the variable can be garbage collected
		bitmap1 = null;
		bitmap2 = null;
		bitmap3 = null;
		bitmap4 = null;
		bitmap5 = null;
		bitmap6 = null;
		bitmap7 = null;
		bitmap8 = null;
		bitmap9 = null;
		bitmap10 = null;
		bitmap11 = null;
		bitmap12 = null;
		bitmap13 = null;
		bitmap14 = null;
		bitmap15 = null;
		bitmap16 = null;
		bitmap17 = null;
		bitmap18 = null;
		bitmap19 = null;
		bitmap20 = null;
		bitmap21 = null;
		bitmap22 = null;
		bitmap23 = null;
		bitmap24 = null;
	
	}

	/**
	 * Inflates R.xml.guns into this activity's preference screen, caches the 24 entries and gives
	 * each one a listener, then returns the root screen for onCreate to bind to its ListView.
	 */
	private PreferenceScreen createPreferenceHierarchy() {
		addPreferencesFromResource(R.xml.guns);

		
		// Each key from "1" to "24" must name an IconPreferenceScreen in the XML: an entry of
		// another type fails this cast with ClassCastException, and a missing key yields null,
		// which throws NullPointerException when its listener is set below.
		gun1 = (IconPreferenceScreen) findPreference("1");
		gun2 = (IconPreferenceScreen) findPreference("2");
		gun3 = (IconPreferenceScreen) findPreference("3");
		gun4 = (IconPreferenceScreen) findPreference("4");
		gun5 = (IconPreferenceScreen) findPreference("5");
		gun6 = (IconPreferenceScreen) findPreference("6");
		gun7 = (IconPreferenceScreen) findPreference("7");
		gun8 = (IconPreferenceScreen) findPreference("8");
		gun9 = (IconPreferenceScreen) findPreference("9");
		gun10 = (IconPreferenceScreen) findPreference("10");
		gun11 = (IconPreferenceScreen) findPreference("11");
		gun12 = (IconPreferenceScreen) findPreference("12");
		gun13 = (IconPreferenceScreen) findPreference("13");
		gun14 = (IconPreferenceScreen) findPreference("14");
		gun15 = (IconPreferenceScreen) findPreference("15");
		gun16 = (IconPreferenceScreen) findPreference("16");
		gun17 = (IconPreferenceScreen) findPreference("17");
		gun18 = (IconPreferenceScreen) findPreference("18");
		gun19 = (IconPreferenceScreen) findPreference("19");
		gun20 = (IconPreferenceScreen) findPreference("20");
		gun21 = (IconPreferenceScreen) findPreference("21");
		gun22 = (IconPreferenceScreen) findPreference("22");
		gun23 = (IconPreferenceScreen) findPreference("23");
		gun24 = (IconPreferenceScreen) findPreference("24");

		
		// Every listener follows the same steps and differs only in the number it stores, which
		// equals the entry's key; tapping the row with key "7", for example, stores 7.
		gun1.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 1);
				// commit writes synchronously, so the number is saved before the next activity
				// starts and can be read there from the default shared preferences.
				prefsEditor.commit(); 
				// The intent carries no extras; the chosen number reaches the next screen only
				// through the "numero" preference.
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				// Returning true marks the click as handled.
				return true;
			}
		});
		
		
		// Entry 2 stores 2, and each later listener follows the same pattern up to 24.
		gun2.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 2);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun3.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 3);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun4.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 4);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun5.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 5);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun6.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 6);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun7.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 7);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun8.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 8);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun9.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 9);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun10.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 10);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun11.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 11);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun12.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 12);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun13.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 13);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun14.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 14);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun15.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 15);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun16.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 16);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun17.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 17);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun18.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 18);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun19.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 19);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun20.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 20);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun21.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 21);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun22.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 22);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		gun23.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 23);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		// Last of the 24 listeners; the stored numbers run from 1 to 24 with no gaps.
		gun24.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				prefsEditor.putInt("numero", 24);
				prefsEditor.commit(); 
				Intent gunshow = new Intent(Lista.this, Gunshow.class);
				startActivity(gunshow);
				return true;
			}
		});
		
		
		// addPreferencesFromResource has already installed the inflated screen, so this returns
		// the same root that holds the 24 entries.
		return getPreferenceScreen();
	}

}
