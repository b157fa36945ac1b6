/*
 * Keeps a launch count and a "dontshowagain" flag in the private "getmodern" preferences, and
 * `appLaunched` reads and updates both on each call. Once the count reaches the threshold, each
 * call builds a two-button dialog. Either button sets the flag, which stops all later counting and
 * offers. Closing the dialog without a button leaves the flag unset, so the next launch asks
 * again.
 */
package gpr.apps.counterstrikeguns;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the app's launches and, from LAUNCHES_UNTIL_PROMPT on, offers the publisher's other apps
 * at each launch until the user answers the offer.
 */
public class GetModern {

	private static final int LAUNCHES_UNTIL_PROMPT = 5;

	public static void appLaunched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("getmodern", Context.MODE_PRIVATE);
		// Returns before the increment, so the count freezes once the user has answered.
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		// A missing count reads as 0, so the first launch stores 1 and the fifth stores 5. Since 5
		// is not below 5, the fifth launch is the first to reach the dialog.
		int launches = prefs.getInt("launch_count", 0) + 1;
		prefs.edit().putInt("launch_count", launches).commit();
		if (launches < LAUNCHES_UNTIL_PROMPT) {
			return;
		}

		AlertDialog.Builder popup = new AlertDialog.Builder(context);
		popup.setIcon(R.drawable.icon);
		popup.setTitle(R.string.getmodern_title);
		popup.setMessage(R.string.getmodern_message);
		popup.setPositiveButton(R.string.getmodern_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean("dontshowagain", true).commit();
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pub:%22Example%20Apps%22")));
			}
		});
		// The refusal records the same flag as acceptance but starts nothing.
		popup.setNegativeButton(R.string.getmodern_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean("dontshowagain", true).commit();
			}
		});
		popup.create().show();
	}

}
