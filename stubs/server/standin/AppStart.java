/*
 * Does far less than a phone: it follows at most ten started activities and waits at most five
 * wall-clock seconds for each to start another. It never taps anything. It saves a dialog only
 * when its base context is that activity, and draws only views that have a nonzero size.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.wetoken.StandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stand-in for the phone that starts the app: starts the stand-in server, opens the manifest's
 * launcher under Robolectric, follows the activities the app starts as Android would, saves each
 * screen as a PNG under target/screens/ and prints its visible texts. It is run by the README's
 * start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandIn.start();
		String mobile = System.getProperty("start.mobile");
		if (mobile != null) {
			StandIn.bind("+86", mobile);
		}
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int n = 1; intent != null && intent.getComponent() != null && n <= 10; n++) {
			Class cls = Class.forName(intent.getComponent().getClassName());
			Activity activity = (Activity) Robolectric.buildActivity(cls, intent).setup().get();
			Intent next = null;
			for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
				next = shadowOf(activity).getNextStartedActivity();
			}
			System.out.println("== " + n + " " + cls.getSimpleName());
			save(activity.getWindow().getDecorView(), new File(dir, n + "-" + cls.getSimpleName() + ".png"));
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
				System.out.println("  (dialog)");
				save(dialog.getWindow().getDecorView(), new File(dir, n + "-dialog.png"));
			}
			intent = next;
		}
	}

	private static void save(View view, File file) throws Exception {
		printTexts(view);
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("  saved " + file);
		}
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
