package com.dormevio.zhiyue.android;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.util.function.BooleanSupplier;

import stub.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test with the API stand-in serving stubs/data.json at the app's api_base_url.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {

	protected ZhiyueApplication application;
	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		// Every test starts on the default data; a test that needs other data stops the server and
		// starts it again with its own file.
		startServer(new File("stubs/data.json"));
	}

	protected void startServer(File data) throws Exception {
		// The port comes from the configured base URL, so the app's own requests reach this
		// server.
		server = new ApiServer(data, URI.create(application.getString(R.string.api_base_url)).getPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Runs the main looper until the condition holds; fails after 10 s.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked before any sleep, so a condition that already holds returns at
		// once.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			// Idling the main looper runs posted work such as AsyncTask results, which would
			// otherwise never reach the callbacks.
			shadowOf(getMainLooper()).idle();
		}
	}

	/**
	 * Runs the main looper for a while, for work that should leave no trace.
	 */
	public static void settle() throws InterruptedException {
		// This runs for about 1 s of real time, 50 × 20 ms, giving late work a chance to show
		// itself before an absence is asserted.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
	}

	public static void touch(View view, int action, int y) {
		long now = SystemClock.uptimeMillis();
		// x is fixed at 100, and the down time equals the event time.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
	}
}
