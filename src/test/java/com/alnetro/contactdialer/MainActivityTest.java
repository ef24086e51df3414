package com.alnetro.contactdialer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		TestData.registerProviders();
		TestData.addSamples(RuntimeEnvironment.getApplication().getContentResolver());
	}

	@Test
	public void startsOnContactsPane() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		MainActivity activity = controller.get();
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		assertEquals(3, grid.getAdapter().getCount());
	}
}
