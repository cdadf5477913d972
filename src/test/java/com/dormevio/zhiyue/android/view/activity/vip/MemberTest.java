/*
 * Robolectric tests that drive the VIP member screens (register, log in, bind a phone or card,
 * rename, read messages, withdraw) against a local ZhiyueServer that is started anew before each
 * test. Each test opens an activity from an intent, acts on its views, takes the intent it started
 * from its shadow and opens that in turn. Screen results are handed back by hand through
 * receiveResult, from the innermost screen outwards. The checks read both the views and the
 * server's stored user maps and SMS codes, and they also change those maps to steer what the
 * server answers.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static com.dormevio.zhiyue.android.AppTestSupport.app;
import static com.dormevio.zhiyue.android.AppTestSupport.signIn;
import static com.dormevio.zhiyue.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.sqlite.manager.DBManager;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceProviderActivity;
import com.dormevio.zhiyue.android.view.activity.vip.account.VipAccountCardBindActivity;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import server.ZhiyueServer;

/**
 * Each test signs in or registers its own phone number, so no test depends on a user made by
 * another.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	/**
	 * Gives the tests the server's SMS codes (member.codes, keyed by phone) and its users (users),
	 * which they read and change directly.
	 */
	private ZhiyueServer server;

	@Before
	public void setUp() throws Exception {
		// Clears this static database helper before each test, so no test starts with the helper
		// an earlier test left behind.
		DBManager.helper = null;
		server = AppTestSupport.startServer();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws Exception {
		// The intent must name an explicit component, since its class name is loaded by
		// reflection. A bare action gives a null component and a NullPointerException. setup()
		// takes the activity through its start-up callbacks before it is returned.
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
	}

	static Intent next(Activity activity) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call yields a
		// different one. The waits elsewhere use peekNextStartedActivity so that this method still
		// finds the intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue("an activity was started", intent != null);
		return intent;
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		// performClick returns false when the view has no click listener, so clicking a view that
		// nothing handles fails the test here.
		assertTrue(activity.findViewById(id).performClick());
	}

	static String text(Activity activity, int id) {
		// Also serves EditText fields, which are TextViews.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void waitForToast(String text) {
		// Matches only the latest toast, and it passes at once if that toast already has the same
		// text.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerThenLogInAndSeeTheNameInTheVipCentre() throws Exception {
		Activity centre = open(new Intent(app(), VipCenterActivity.class));
		// The centre starts the login screen as soon as it opens, because no user is signed in
		// yet.
		Intent loginIntent = next(centre);
		VipLoginActivity login = open(loginIntent);
		click(login, R.id.text_register);
		type(login, R.id.input_register_phone, "13800000001");
		click(login, R.id.btn_register_send_code);
		waitForToast("验证码已发送");
		// The code is read from the server for this phone, so the right code is always typed.
		type(login, R.id.input_register_code, server.member.codes.get("13800000001"));
		click(login, R.id.btn_register_next);
		// Peeks rather than takes, so the intent stays queued for next() on the following line.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent detailIntent = next(login);
		VipEditDetailActivity detail = open(detailIntent);
		type(detail, R.id.input_create_name, "小明");
		type(detail, R.id.input_create_password, "secret");
		type(detail, R.id.input_create_password_confirm, "secret");
		click(detail, R.id.btn_create_detail);
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent infoIntent = next(detail);
		assertEquals(VipEditUserInfoActivity.class.getName(), infoIntent.getComponent().getClassName());
		// The server was started empty for this test, so the only stored user is the one just
		// registered.
		Map<String, Object> user = server.users.values().iterator().next();
		assertEquals("小明", user.get("name"));
		assertEquals("secret", user.get("password"));

		VipEditUserInfoActivity info = open(infoIntent);
		assertEquals("小明", text(info, R.id.text_user_name));
		info.findViewById(R.id.rb_gender_girl).performClick();
		// The girl button sets the model's gender to "2", and the boy button below sets it to "1".
		waitFor(() -> "2".equals(app().getZhiyueModel().getUser().getGender()));
		info.findViewById(R.id.rb_gender_boy).performClick();
		assertFalse(((RadioButton) info.findViewById(R.id.rb_gender_girl)).isChecked());
		waitFor(() -> "1".equals(app().getZhiyueModel().getUser().getGender()));
		assertEquals("1", user.get("gender"));
		// A second activity built from the same intent shows the gender already saved, not a
		// default.
		assertTrue(((RadioButton) open(infoIntent).findViewById(R.id.rb_gender_boy)).isChecked());
		click(info, R.id.btn_done);
		// Results go back by hand from info to detail, detail to login, and login to centre, each
		// with the code the inner screen set. The centre shows name and phone only after the login
		// result reaches it.
		shadowOf(detail).receiveResult(infoIntent, shadowOf(info).getResultCode(), null);
		assertTrue(detail.isFinishing());
		shadowOf(login).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
		waitFor(login::isFinishing);
		assertEquals(VipLoginActivityController.RESULT_CODE_LOGIN, shadowOf(login).getResultCode());
		shadowOf(centre).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
		assertEquals("小明", text(centre, R.id.text_vip_name));
		assertEquals("13800000001", text(centre, R.id.text_vip_phone));

		// Built without an intent: a plain login with the password set during registration.
		VipLoginActivity again = Robolectric.buildActivity(VipLoginActivity.class).setup().get();
		type(again, R.id.input_login_phone, "13800000001");
		type(again, R.id.input_login_password, "secret");
		click(again, R.id.btn_login);
		waitFor(again::isFinishing);
		assertEquals(VipLoginActivityController.RESULT_CODE_LOGIN, shadowOf(again).getResultCode());
		assertEquals("小明", app().getZhiyueModel().getUser().getName());
	}

	@Test
	public void theLoginFormRefusesAnEmptyPhoneAndTheServerAWrongPassword() throws Exception {
		server.createUser("13800000002", "right", "老王");
		VipLoginActivity login = Robolectric.buildActivity(VipLoginActivity.class).setup().get();
		click(login, R.id.btn_login);
		// The empty phone is refused on the device at once, so there is no wait. The wrong
		// password below is refused by the server, so that toast is waited for.
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.input_login_phone, "13800000002");
		type(login, R.id.input_login_password, "wrong");
		click(login, R.id.btn_login);
		waitForToast("手机号或密码错误");
		assertFalse(login.isFinishing());
		assertTrue(app().getZhiyueModel().isUserAnonymous());
		click(login, R.id.btn_login_qq);
		assertEquals("QQ登录暂不可用", ShadowToast.getTextOfLatestToast());
		login.finish();
		// Closing the login without signing in gives RESULT_CODE_UNLOGIN.
		assertEquals(VipLoginActivityController.RESULT_CODE_UNLOGIN, shadowOf(login).getResultCode());
	}

	@Test
	public void registeringRefusesATakenPhoneAndAWrongCode() throws Exception {
		server.createUser("13800000003", "pw", "已注册");
		VipLoginActivity login = Robolectric.buildActivity(VipLoginActivity.class).setup().get();
		type(login, R.id.input_register_phone, "13800000003");
		click(login, R.id.btn_register_send_code);
		waitForToast("该手机号已注册");
		type(login, R.id.input_register_phone, "13800000004");
		click(login, R.id.btn_register_send_code);
		waitForToast("验证码已发送");
		// The leading "1" makes the typed code one character longer than the server's, so it can
		// never match.
		type(login, R.id.input_register_code, "1" + server.member.codes.get("13800000004"));
		click(login, R.id.btn_register_next);
		waitForToast("验证码错误");
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void theMenuAsksAnExpiredUserToLogInAndGoesOnAfterIt() throws Exception {
		Map<String, Object> user = signIn(server, "13800000011", "过期");
		// A lifetime of 10 seconds counted from a creation time of 0 makes the user expired. Both
		// the server copy and the model copy are changed, the model through reloadUser and
		// setCreateTime.
		user.put("expireSeconds", 10);
		app().getZhiyueModel().reloadUser();
		user.put("createTime", 0);
		app().getZhiyueModel().getUser().setCreateTime(0);
		Activity navigation = open(new Intent(app(), Navigation.class));
		GridView grid = (GridView) navigation.findViewById(R.id.nav_grid);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		// Grid positions 6 and 3 are the items under test. Here item 6 leads to the VIP centre,
		// which starts a login for the expired user.
		grid.getAdapter().getView(6, null, grid).performClick();
		Activity centre = open(next(navigation));
		Intent loginIntent = next(centre);
		assertEquals(VipLoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		// A login closed without signing in makes the centre finish.
		shadowOf(centre).receiveResult(loginIntent, VipLoginActivityController.RESULT_CODE_UNLOGIN, null);
		assertTrue(centre.isFinishing());

		grid.getAdapter().getView(3, null, grid).performClick();
		loginIntent = next(navigation);
		assertEquals(VipLoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		// The server's user is changed and reloaded before the login result arrives. Only then
		// does the navigation go on to the page item 3 asked for.
		user.put("expireSeconds", -1);
		app().getZhiyueModel().reloadUser();
		shadowOf(navigation).receiveResult(loginIntent, VipLoginActivityController.RESULT_CODE_LOGIN, null);
		assertEquals(TougaoActivity.class.getName(), next(navigation).getComponent().getClassName());
	}

	@Test
	public void bindAPhoneWithTheSmsCodeThenSetItsPassword() throws Exception {
		Map<String, Object> user = signIn(server, "13800000005", "阿强");
		VipSnsLoginBindPhoneVerifyActivity verify = open(new Intent(app(), VipSnsLoginBindPhoneVerifyActivity.class)
				.putExtra("TARGET_ID", (String) user.get("userId")));
		type(verify, R.id.phone_num_new, "13900000005");
		click(verify, R.id.lay_verify_send);
		waitFor(() -> verify.findViewById(R.id.lay_verify_wait).getVisibility() == View.VISIBLE);
		// After sending, the wait layout starts at 60 seconds.
		assertEquals("60秒后重新获取", text(verify, R.id.text_verify_wait));
		String code = server.member.codes.get("13900000005");
		// Picks a code that cannot equal the server's. For example, if the server holds 123456 the
		// typed code is 654321, and otherwise it is 123456.
		type(verify, R.id.input_verify_code, code.equals("123456") ? "654321" : "123456");
		click(verify, R.id.btn_phone_verify);
		waitForToast("验证码错误");
		type(verify, R.id.input_verify_code, code);
		assertEquals(View.VISIBLE, verify.findViewById(R.id.btn_phone_verify).getVisibility());
		// Swaps the server's code for a different one, so the code typed on the line above is now
		// stale and must be refused.
		server.member.codes.put("13900000005", code.equals("123456") ? "654321" : "123456");
		click(verify, R.id.btn_phone_verify);
		// The button becomes clickable again once the refused request is over, so the next line
		// does not check too early.
		waitFor(() -> verify.findViewById(R.id.btn_phone_verify).isClickable());
		assertEquals("a code the server replaced is refused", null, shadowOf(verify).peekNextStartedActivity());
		type(verify, R.id.input_verify_code, server.member.codes.get("13900000005"));
		click(verify, R.id.btn_phone_verify);
		waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
		Intent passwordIntent = next(verify);
		VipSnsLoginBindPhonePasswordActivity password = open(passwordIntent);
		assertEquals("13900000005", text(password, R.id.text_bind_phone));
		type(password, R.id.input_password, "newpw");
		type(password, R.id.input_password_confirm, "newpw");
		click(password, R.id.btn_password_done);
		waitFor(password::isFinishing);
		assertEquals("13900000005", user.get("phone"));
		assertEquals("newpw", user.get("password"));
		assertEquals("13900000005", app().getZhiyueModel().getUser().getPhone());
		// The password screen's result is handed to the verify screen, which then returns
		// RESULT_OK and finishes.
		shadowOf(verify).receiveResult(passwordIntent, shadowOf(password).getResultCode(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
		assertTrue(verify.isFinishing());
	}

	@Test
	public void aPhoneOfAnotherUserOffersToLogInWithIt() throws Exception {
		server.createUser("13900000006", "pw", "手机主人");
		signIn(server, "13800000006", "阿强");
		Activity centre = open(new Intent(app(), VipCenterActivity.class));
		click(centre, R.id.lay_vip_bind_phone);
		Intent verifyIntent = next(centre);
		VipSnsLoginBindPhoneVerifyActivity verify = open(verifyIntent);
		type(verify, R.id.phone_num_new, "13900000006");
		click(verify, R.id.lay_verify_send);
		// Waits for both the stored code and the wait layout, so the code read on the next line is
		// there.
		waitFor(() -> server.member.codes.containsKey("13900000006")
				&& verify.findViewById(R.id.lay_verify_wait).getVisibility() == View.VISIBLE);
		type(verify, R.id.input_verify_code, server.member.codes.get("13900000006"));
		click(verify, R.id.btn_phone_verify);
		// The phone belongs to another user, so the conflict layout shows that user's name and
		// offers to log in with the phone.
		waitFor(() -> verify.findViewById(R.id.lay_conflicted).getVisibility() == View.VISIBLE);
		assertEquals("手机主人", text(verify, R.id.text_user_name));
		assertEquals("用该手机号登录", text(verify, R.id.btn_phone_conflicted));
		click(verify, R.id.btn_phone_conflicted);
		// Code 100 and its result intent make the centre open the login screen with the
		// conflicting phone filled in.
		assertEquals(100, shadowOf(verify).getResultCode());
		shadowOf(centre).receiveResult(verifyIntent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
		VipLoginActivity login = open(next(centre));
		assertEquals("13900000006", text(login, R.id.input_login_phone));
	}

	@Test
	public void aVoiceCodeGoesToTheNumberTypedAfterTheDialogWasCancelled() throws Exception {
		signIn(server, "13800000012", "阿声");
		VipSnsLoginBindPhoneVerifyActivity verify = open(new Intent(app(), VipSnsLoginBindPhoneVerifyActivity.class));
		Field voice = VipSnsLoginBindPhoneVerifyActivity.class.getDeclaredField("voiceCode");
		voice.setAccessible(true);
		// Sets the private voiceCode field to "1" by reflection, after which a send click opens a
		// dialog, as the loop waits for.
		voice.set(verify, "1");
		for (String phone : new String[] { "13900000012", "13900000013" }) {
			// Before the second number, the dialog shown for the first one is cancelled. The new
			// dialog must then show the number typed last, and confirming it must send the code to
			// that number.
			if (ShadowDialog.getLatestDialog() != null) {
				ShadowDialog.getLatestDialog().cancel();
			}
			type(verify, R.id.phone_num_new, phone);
			click(verify, R.id.lay_verify_send);
			waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		}
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("13900000013", ((TextView) dialog.findViewById(R.id.tv_dsl_phone)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> server.member.codes.containsKey("13900000013"));
	}

	@Test
	public void aRenameShowsInTheVipCentreAfterReturn() throws Exception {
		Map<String, Object> user = signIn(server, "13800000007", "旧名");
		Activity centre = open(new Intent(app(), VipCenterActivity.class));
		assertEquals("旧名", text(centre, R.id.text_vip_name));
		click(centre, R.id.lay_vip_rename);
		Intent renameIntent = next(centre);
		VipInfoRenameActivity rename = open(renameIntent);
		assertEquals("旧名", text(rename, R.id.et_vir_nickname));
		// The "!" is refused on the device with a toast, before any request is sent.
		type(rename, R.id.et_vir_nickname, "新名!");
		click(rename, R.id.btn_header_right_0);
		assertEquals("昵称不可含有特殊字符", ShadowToast.getTextOfLatestToast());
		type(rename, R.id.et_vir_nickname, "新名字");
		click(rename, R.id.btn_header_right_0);
		waitFor(rename::isFinishing);
		assertEquals("新名字", user.get("name"));
		shadowOf(centre).receiveResult(renameIntent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
		assertEquals("新名字", text(centre, R.id.text_vip_name));
		centre.finish();
		// After this rename the centre finishes with result code 1.
		assertEquals(1, shadowOf(centre).getResultCode());
	}

	@Test
	public void messagesAreListedByPagesAndByType() throws Exception {
		String userId = (String) signIn(server, "13800000008", "小红").get("userId");
		// 24 system messages of type 1, then one comment of type 3, are stored, so there are 25 in
		// all.
		for (int i = 0; i < 24; i++) {
			server.member.addMessage(userId, 1, "系统消息", "通知" + i);
		}
		server.member.addMessage(userId, 3, "小明", "评论了你的文章");
		VipMessageCenterActivity center = Robolectric.buildActivity(VipMessageCenterActivity.class).setup().get();
		// The controller keeps one adapter per message type, keyed by the type as a string. "-1"
		// is the list of all types.
		final VipMessageCenterAdapter all = center.controller.adapters.get("-1");
		// The first page holds 20 items. The comment, stored last, comes first, so the list is
		// newest first.
		waitFor(() -> all.getCount() == 20);
		LoadMoreListView list = (LoadMoreListView) center.findViewById(R.id.list_message_all);
		assertEquals("评论了你的文章", text(all.getView(0, null, list), R.id.text_message_content));
		assertEquals("小明", text(all.getView(0, null, list), R.id.text_message_name));
		// A scroll whose first visible item plus the visible count reaches the total (0 + 21 of
		// 21) is the end of the list. It loads the next page, which brings the count to 25.
		list.onScroll(list, 0, 21, 21);
		waitFor(() -> all.getCount() == 25);
		// The last item is the oldest: the first notice stored.
		assertEquals("通知0", all.getItem(24).getContent());
		click(center, R.id.text_message_comment);
		final VipMessageCenterAdapter comments = center.controller.adapters.get("3");
		waitFor(() -> comments.getCount() == 1);
		// Choosing the comment tab fills the adapter for type "3" and hides the list of all
		// messages.
		assertEquals(View.GONE, list.getVisibility());
	}

	/**
	 * Reads text from a view that is not an activity, such as a list row built by an adapter.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** From the VIP centre: the SMS code typed in its dialog, a bank chosen, card and owner saved. */
	private VipAccountCardBindActivity bindCard(Activity centre, String code) throws Exception {
		click(centre, R.id.lay_vip_bind_card);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.input_verify_code)).setText(code == null ? server.member.codes.get("13800000009") : code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work queued on the main thread by the dialog click, so the bind screen's intent
		// is queued before next() reads it.
		shadowOf(Looper.getMainLooper()).idle();
		VipAccountCardBindActivity bind = open(next(centre));
		click(bind, R.id.text_bank_name);
		Intent banksIntent = next(bind);
		Activity banks = open(banksIntent);
		ListView bankList = (ListView) banks.findViewById(R.id.list_bank);
		waitFor(() -> bankList.getAdapter() != null);
		// Position 1 in the bank list is the bank checked below.
		bankList.performItemClick(null, 1, 1);
		shadowOf(bind).receiveResult(banksIntent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
		assertEquals("中国建设银行", text(bind, R.id.text_bank_name));
		type(bind, R.id.edit_card_num, "6217000000000000123");
		// The 19 digits are shown in groups of four as they are typed: 6217 0000 0000 0000 123.
		assertEquals("6217 0000 0000 0000 123", text(bind, R.id.edit_card_num));
		type(bind, R.id.edit_card_owner_name, "卡主");
		click(bind, R.id.btn_save);
		// Saving hides the form whether binding succeeds or fails, so this wait serves both calls.
		waitFor(() -> bind.findViewById(R.id.lay_bind_card).getVisibility() == View.GONE);
		// Clears the dialog record so the next call waits for a new dialog and does not find this
		// one.
		ShadowDialog.reset();
		return bind;
	}

	@Test
	public void aCardIsBoundWithTheSmsCodeAndNotWithAWrongOne() throws Exception {
		Map<String, Object> user = signIn(server, "13800000009", "卡主");
		Activity centre = open(new Intent(app(), VipCenterActivity.class));
		// A wrong code shows the failure layout with the server's message, and no card is stored.
		VipAccountCardBindActivity failed = bindCard(centre, "wrong");
		assertEquals(View.VISIBLE, failed.findViewById(R.id.lay_bind_fail).getVisibility());
		assertEquals("验证码错误", text(failed, R.id.text_bind_fail_notice));
		assertEquals(null, user.get("card"));

		VipAccountCardBindActivity bind = bindCard(centre, null);
		assertEquals(View.VISIBLE, bind.findViewById(R.id.lay_bind_success).getVisibility());
		// Shows the bank and the last four digits of the stored account, 0123 for
		// 6217000000000000123.
		assertEquals("中国建设银行 (0123)", text(bind, R.id.text_account_bind_bank_card));
		assertEquals("6217000000000000123", ((Map<?, ?>) user.get("card")).get("account"));
		Bundle state = new Bundle();
		// The saved state is given to a new activity, as when the screen is recreated, and the
		// bound card must still show.
		new Instrumentation().callActivityOnSaveInstanceState(bind, state);
		VipAccountCardBindActivity turned = Robolectric.buildActivity(VipAccountCardBindActivity.class, bind.getIntent())
				.setup(state).get();
		assertEquals("中国建设银行 (0123)", text(turned, R.id.text_account_bind_bank_card));
		click(turned, R.id.btn_withdraw);
		assertEquals(VipAccountCardBindActivity.RESULT_GO_WITHDRAW, shadowOf(turned).getResultCode());
		Intent bindIntent = bind.getIntent();
		click(bind, R.id.btn_back_remain);
		// Going back hands the result to the centre, which then shows the bound card.
		shadowOf(centre).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		waitFor(() -> text(centre, R.id.text_vip_card).equals("中国建设银行 (0123)"));
	}

	@Test
	public void aWithdrawalOverTheBalanceIsRefusedAndOneUnderItReducesTheBalance() throws Exception {
		Map<String, Object> user = signIn(server, "13800000010", "提现人");
		user.put("balance", 100.0);
		user.put("card", ZhiyueServer.map("account", "6217000000000000123", "bank",
				ZhiyueServer.map("id", "b1", "name", "中国工商银行", "icon", ""), "time", "2024-01-01 10:00"));
		Activity centre = open(new Intent(app(), VipCenterActivity.class));
		// The balance 100.0 is shown with two decimals: ¥100.00.
		waitFor(() -> text(centre, R.id.text_vip_balance).equals("¥100.00"));
		click(centre, R.id.lay_vip_withdraw);
		Intent withdrawIntent = next(centre);
		Activity withdraw = open(withdrawIntent);
		// The last four digits of the card account are shown.
		assertEquals("尾号0123储蓄卡", text(withdraw, R.id.text_card_num));
		type(withdraw, R.id.edit_withdraw_amount, "150");
		click(withdraw, R.id.btn_apply);
		// An amount over the balance (150 > 100) is refused on the device with a toast, and no
		// password dialog opens.
		assertEquals("提现金额有误", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());

		type(withdraw, R.id.edit_withdraw_amount, "30");
		withdrawWith(withdraw, "wrong");
		assertEquals("密码错误", text(withdraw, R.id.text_withdraw_fail_notice));
		click(withdraw, R.id.btn_retry);
		// The server's balance drops to 20 after the device has accepted 30, so the server refuses
		// the withdrawal. "pw13800000010" is the password these steps accept.
		user.put("balance", 20.0);
		withdrawWith(withdraw, "pw13800000010");
		assertEquals("提现金额超出余额", text(withdraw, R.id.text_withdraw_fail_notice));
		click(withdraw, R.id.btn_retry);
		user.put("balance", 100.0);
		withdrawWith(withdraw, "pw13800000010");
		assertEquals(View.VISIBLE, withdraw.findViewById(R.id.lay_withdraw_success).getVisibility());
		// 100 - 30 leaves 70 on the server, shown in the centre as ¥70.00.
		assertEquals(70.0, (Double) user.get("balance"), 0.001);
		// Shows the time of this withdrawal, not the card's bind time.
		assertNotEquals("2024-01-01 10:00", text(withdraw, R.id.text_account_withdraw_time));
		click(withdraw, R.id.btn_success);
		shadowOf(centre).receiveResult(withdrawIntent, shadowOf(withdraw).getResultCode(), null);
		waitFor(() -> text(centre, R.id.text_vip_balance).equals("¥70.00"));
	}

	@Test
	public void theMeTabClosedBeforeItsProviderArrivesDoesNotCrash() throws Exception {
		signIn(server, "13800000013", "服务者");
		CountDownLatch answer = new CountDownLatch(1);
		// The server's provider request is held until the latch is counted down, for at most 10
		// seconds, so it is still pending when the activity is destroyed.
		server.route("sa/provider", r -> {
			answer.await(10, TimeUnit.SECONDS);
			return null;
		});
		Robolectric.buildActivity(ServiceProviderActivity.class).setup().pause().stop().destroy();
		answer.countDown();
		AtomicBoolean done = new AtomicBoolean();
		// AsyncTask's serial executor runs one task at a time, in order, so this task runs only
		// after those queued before it. Idling the main looper then delivers anything they posted
		// to the destroyed activity. The test passes if nothing throws.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void withdrawWith(Activity withdraw, String password) {
		click(withdraw, R.id.btn_apply);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edit_withdraw_password)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The form hides once the server has answered, whether the withdrawal succeeded or failed.
		waitFor(() -> withdraw.findViewById(R.id.lay_withdraw).getVisibility() == View.GONE);
		// Clears the dialog record so the next call finds the dialog it opens itself.
		ShadowDialog.reset();
	}
}
