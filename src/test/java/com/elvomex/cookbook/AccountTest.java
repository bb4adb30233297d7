/*
 * Robolectric tests that drive the login, register and forgot-password screens and the main
 * screen's left menu against the local CookServer. They check the results the screens hand back,
 * the values written to CookBookAplication.systemSp, and what the server stored. Small helpers
 * open the login popup, type into fields, pick an avatar through the photo popup by writing a JPEG
 * where the app expects it, and fill and save the sign-up form. The tests chain screens through
 * the started-activity intents Robolectric records, feeding each screen's result back with
 * receiveResult.
 */
package com.elvomex.cookbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvomex.cookbook.activity.ForgetPasswordActivity;
import com.elvomex.cookbook.activity.LoginActivity;
import com.elvomex.cookbook.activity.MainActivity;
import com.elvomex.cookbook.activity.RegisterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/** Account jobs: register with avatar, phone and third-party login, forgotten password, logout. */
public class AccountTest extends AppTestBase {

	/**
	 * Popup views live in the popup's own content view, not in the activity's tree, so they are
	 * looked up there.
	 */
	static void click(PopupWindow popup, int id) {
		popup.getContentView().findViewById(id).performClick();
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/**
	 * Clicking login_txt brings up the login form as a popup, which the tests then reach through
	 * popup().
	 */
	static LoginActivity loginScreen(Intent intent) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		login.findViewById(R.id.login_txt).performClick();
		return login;
	}

	/** Picks the avatar through the photo popup: the picked picture is written, then the result is delivered. */
	static byte[] pickPhoto(RegisterActivity register, int button, int color) throws Exception {
		// The avatar image opens the photo popup, whose gallery or camera button makes the screen
		// ask for a result.
		register.findViewById(R.id.photo_img).performClick();
		click(popup(), button);
		IntentForResult asked = shadowOf(register).getNextStartedActivityForResult();
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		Intent reply = new Intent();
		File file;
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
			file = new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		} else {
			assertEquals("image/*", asked.intent.getType());
			file = new File(register.getCacheDir(), "gallery.jpg");
			reply.setData(Uri.fromFile(file));
		}
		// The JPEG is written before the result is delivered, because the app reads the file while
		// handling that result.
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(register).receiveResult(asked.intent, Activity.RESULT_OK, reply);
		assertTrue(((ImageView) register.findViewById(R.id.photo_img)).getDrawable() instanceof BitmapDrawable);
		// Returns the written bytes, so a test can compare them with the avatar the server serves
		// later.
		return Files.readAllBytes(file.toPath());
	}

	/** Fills the sign-up form and saves it. */
	static void signUp(RegisterActivity register, String phone, String password, String nickname, String email) {
		// The same password goes into both password fields, so the match check passes.
		View root = register.getWindow().getDecorView();
		type(root, R.id.phone_edit, phone);
		type(root, R.id.password_edit, password);
		type(root, R.id.again_password_edit, password);
		type(root, R.id.nickname_edit, nickname);
		type(root, R.id.email_edit, email);
		register.findViewById(R.id.save_btn).performClick();
	}

	/** The popup says so, and two seconds later the screen closes with the credentials (result 100). */
	static void awaitSignedUp(RegisterActivity register, String hint) {
		// Waits until the popup's hint line equals the expected text, then runs the main clock two
		// seconds so the delayed close happens.
		await(() -> popup().isShowing() && hint.equals(((TextView) popup().getContentView()
				.findViewById(R.id.hint_content)).getText().toString()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(register.isFinishing());
		assertEquals(100, shadowOf(register).getResultCode());
	}

	@Test
	public void registerWithAvatarFillsTheLoginPopup() throws Exception {
		LoginActivity login = loginScreen(new Intent().putExtra("type", 1));
		PopupWindow loginPopup = popup();
		click(loginPopup, R.id.register_btn);
		IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		// The register screen is built from the very intent the login screen asked for, so its
		// result can be fed back to that request.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, asked.intent).setup().get();
		// Two picks in a row: the camera picture, picked last, is the avatar the server must end
		// up with.
		pickPhoto(register, R.id.gallery_btn, Color.GREEN);
		byte[] avatar = pickPhoto(register, R.id.take_phto_btn, Color.RED);
		signUp(register, "13900000009", "secret9", "新厨", "new@cookbook.test");

		awaitSignedUp(register, "注册成功");
		// Feeding the register result back must copy the new phone number and password into the
		// login popup's fields.
		shadowOf(login).receiveResult(asked.intent, 100, shadowOf(register).getResultIntent());
		assertEquals("13900000009", ((EditText) loginPopup.getContentView().findViewById(R.id.username_edit)).getText().toString());
		assertEquals("secret9", ((EditText) loginPopup.getContentView().findViewById(R.id.password_edit)).getText().toString());

		// queryAllUserLog with login_state 0 is the phone login request; its data holds the stored
		// user row.
		JSONObject user = call("queryAllUserLog", new JSONObject().put("login_state", 0).put("mobile", "13900000009")
				.put("pwd", "secret9")).getJSONObject("data");
		assertEquals("新厨", user.getString("NICK_NAME"));
		assertEquals("new@cookbook.test", user.getString("EMAIL"));
		// HEAD_PIC is a URL on the server. Its bytes must equal the JPEG the test wrote, showing
		// that the upload sent the last picked file unchanged.
		try (InputStream in = new URL(user.getString("HEAD_PIC")).openStream()) {
			assertArrayEquals(avatar, in.readAllBytes());
		}
	}

	@Test
	public void aSignUpWhoseAvatarCannotBeSentStillEndsWithTheCredentials() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		pickPhoto(register, R.id.gallery_btn, Color.GREEN);
		// imagePath is the app's private field naming the avatar file. Deleting the file makes the
		// upload fail while the sign-up itself goes through, and the hint must say so.
		new File((String) field(register, "imagePath")).delete(); // the picture is gone before it is sent
		signUp(register, "13900000008", "secret8", "小新", "x@cookbook.test");
		awaitSignedUp(register, "注册成功,头像上传失败");
	}

	@Test
	public void phoneLoginShowsTheUserInTheLeftMenu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View menu = main.findViewById(R.id.left_menu);
		menu.findViewById(R.id.login_btn).performClick();
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		LoginActivity login = loginScreen(asked.intent);
		type(popup().getContentView(), R.id.username_edit, "13800000001");
		type(popup().getContentView(), R.id.password_edit, "123456");
		click(popup(), R.id.login_btn);

		// The login request finishes in the background; await idles the main looper until the
		// screen closes.
		await(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(login).getResultCode());
		// Member 10001 is the server's demo account, while openid and headImage are copied from
		// the server's reply.
		assertEquals("10001", CookBookAplication.systemSp.getString("member", null));
		assertEquals("13800000001", CookBookAplication.systemSp.getString("mobile", null));
		assertFalse(CookBookAplication.systemSp.getString("openid", "").isEmpty());
		assertTrue(CookBookAplication.systemSp.getString("headImage", "").startsWith("http://127.0.0.1:8765/CookBook/files/"));
		// The menu switches to the logged-in view, with nickname and address, only once the main
		// screen receives result 1.
		shadowOf(main).receiveResult(asked.intent, 1, null);
		TextView nickname = (TextView) menu.findViewById(R.id.user_nickname_text);
		assertEquals(View.VISIBLE, nickname.getVisibility());
		assertEquals("小厨", nickname.getText().toString());
		assertEquals("上海", ((TextView) menu.findViewById(R.id.user_address_text)).getText().toString());
		assertEquals(View.GONE, menu.findViewById(R.id.unlogin_rl).getVisibility());
	}

	@Test
	public void qqWeiboAndWechatLoginsCreateThenFindTheirAccounts() {
		// QQ comes twice: the first three logins must create distinct accounts, and the second QQ
		// login must find the account the first one made.
		int[] buttons = { R.id.qq_btn, R.id.sina_btn, R.id.weixin_btn, R.id.qq_btn };
		String[] members = new String[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(buttons[i]).performClick();
			await(login::isFinishing);
			assertEquals(5, shadowOf(login).getResultCode());
			// i % 3 maps the buttons to loginType 0, 1 and 2 in order; the repeated QQ at index 3
			// gives 0 again.
			assertEquals(String.valueOf(i % 3), CookBookAplication.systemSp.getString("loginType", null));
			assertTrue(CookBookAplication.systemSp.getBoolean("isThree", false));
			assertTrue(CookBookAplication.systemSp.getString("nick_name", "").startsWith(i % 3 == 0 ? "QQ_" : i == 1 ? "SinaWeibo_" : "Wechat_"));
			members[i] = CookBookAplication.systemSp.getString("member", null);
		}
		assertNotEquals(members[0], members[1]);
		assertNotEquals(members[1], members[2]);
		// None of the new third-party accounts may reuse the demo member.
		assertNotEquals("10001", members[0]);
		assertEquals(members[0], members[3]);
	}

	@Test
	public void forgottenPasswordIsSentToTheRegisteredEmail() {
		LoginActivity login = loginScreen(new Intent());
		click(popup(), R.id.forget_password_text);
		// The forgot-password screen is started without asking for a result, so the plain
		// started-activity queue holds it.
		Intent next = shadowOf(login).getNextStartedActivity();
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
		type(forget.getWindow().getDecorView(), R.id.register_email_edit, "demo@cookbook.test");
		forget.findViewById(R.id.find_password_btn).performClick();
		await(forget::isFinishing);
		assertEquals("找回密码成功,请查收邮件", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutClearsTheUserAndOpensLogin() {
		// Stores a logged-in demo state directly instead of going through the login screens.
		logInAsDemo();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.logout_text).performClick();
		// In the logout popup, cancellation_text is the button that confirms the logout.
		click(popup(), R.id.cancellation_text);
		// peek leaves the intent queued, so the next line can still take it.
		await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("type", 0));
		assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
		// Logout must clear both the in-memory flag and the stored member and openid.
		assertFalse(CookBookAplication.isLogin);
		assertNull(CookBookAplication.systemSp.getString("member", null));
		assertNull(CookBookAplication.systemSp.getString("openid", null));
		assertEquals(View.VISIBLE, main.findViewById(R.id.unlogin_rl).getVisibility());
	}

	@Test
	public void wrongPasswordAndEmptyRegistrationFieldAreRefused() throws Exception {
		LoginActivity login = loginScreen(new Intent());
		type(popup().getContentView(), R.id.username_edit, "13800000001");
		type(popup().getContentView(), R.id.password_edit, "654321");
		click(popup(), R.id.login_btn);
		await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login keeps the screen open and stores no member.
		assertFalse(login.isFinishing());
		assertNull(CookBookAplication.systemSp.getString("member", null));

		click(popup(), R.id.register_btn);
		Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		type(register.getWindow().getDecorView(), R.id.phone_edit, "13900000008");
		type(register.getWindow().getDecorView(), R.id.password_edit, "secret8");
		type(register.getWindow().getDecorView(), R.id.again_password_edit, "secret8");
		// Every field except the nickname is filled, so the empty nickname is the only check that
		// can fail.
		type(register.getWindow().getDecorView(), R.id.email_edit, "x@cookbook.test");
		register.findViewById(R.id.save_btn).performClick();
		// The toast is read straight after the click, with no idling, so the refusal must happen
		// synchronously inside the click.
		assertEquals("昵称不能 为空", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
		// iCode 0 from a phone login with that number and password means no account was created by
		// the refused form.
		assertEquals(0, call("queryAllUserLog", new JSONObject().put("login_state", 0).put("mobile", "13900000008")
				.put("pwd", "secret8")).getInt("iCode"));
	}
}
