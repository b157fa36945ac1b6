package gpr.apps.counterstrikeguns;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A row of the gun list. Preference already shows the icon that Lista sets with setIcon, so this
 * class only lets the preference inflater create it from guns.xml.
 */
public class IconPreferenceScreen extends Preference {

	public IconPreferenceScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
