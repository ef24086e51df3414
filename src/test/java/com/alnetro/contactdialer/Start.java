package com.alnetro.contactdialer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

/**
 * Starts the app in Robolectric, its host here: registers the system provider stand-in, adds the
 * sample contacts, calls and messages, starts MainActivity, lets its start-up run, prints what the
 * screen shows and writes target/start.png. Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		TestData.registerProviders();
		TestData.addSamples(RuntimeEnvironment.getApplication().getContentResolver());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 800 ms lets start-up finish so the grid and navigation show loaded data.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

		// The navigation spinner shows its current choice in text1.
		TextView navigation = (TextView) activity.mListNavLayout.findViewById(android.R.id.text1);
		System.out.println("Navigation: " + navigation.getText());
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			System.out.println("Contact: " + ((Map<?, ?>) grid.getAdapter().getItem(i)).get(ContactsGridFragment.NAME));

		View screen = activity.getWindow().getDecorView();
		// NATIVE graphics mode makes draw() render real pixels; the decor view has its size only
		// after setup.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, so target must already exist
		// there.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/start.png");
	}
}
