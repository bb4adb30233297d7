package com.elvomex.cookbook;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import cookserver.CookServer;

/** Starts the stand-in server and gives the app's background work time to come back to the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected CookServer server;

	@Before
	public void startServer() {
		server = CookServer.start(8765);
		server.reset();
		CookBookAplication.isLogin = false;
		CookBookAplication.isThree = false;
		CookBookAplication.MSG_ID = "";
		CookBookAplication.msgCount = 0;
		// the device plays any sound file for one second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Stores the seed's demo member 10001 as a phone login stores it. */
	protected static void logInAsDemo() {
		CookBookAplication.systemSp.edit().putString("member", "10001").putString("openid", "test")
				.putString("nick_name", "小厨").putString("mobile", "13800000001").commit();
		CookBookAplication.isLogin = true;
	}

	/** Idles the main looper until the condition holds (10 s at most). */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
