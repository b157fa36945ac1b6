package gpr.apps.counterstrikeguns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: Robolectric is its host. Launches Lista as Android would, writes the screen to
 * target/lista.png and prints each row's title; given -Dgun=N it taps row N, starts Gunshow,
 * writes target/gunshow.png and prints the counter. Run with: mvn -q test -Dtest=Start [-Dgun=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Lista lista = Robolectric.buildActivity(Lista.class).setup().get();
		ListView list = lista.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println(((Preference) list.getAdapter().getItem(i)).getTitle());
		}
		draw(lista, "target/lista.png");
		String gun = System.getProperty("gun");
		if (gun != null) {
			shadowOf(list).performItemClick(Integer.parseInt(gun) - 1);
			Intent next = shadowOf(lista).getNextStartedActivity();
			Gunshow gunshow = Robolectric.buildActivity(Gunshow.class, next).setup().get();
			draw(gunshow, "target/gunshow.png");
			System.out.println(((TextView) gunshow.findViewById(R.id.textoBalas)).getText());
		}
	}

	private static void draw(Activity activity, String file) throws Exception {
		View screen = activity.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 320, 480);
		Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
