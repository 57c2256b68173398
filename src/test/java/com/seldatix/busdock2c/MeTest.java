/*
 * Exercises the me tab of Host and the screens it opens: masked number, message badge, avatar kept
 * through album pick and crop, vouchers, messages with paging and local delete, home and common
 * addresses, and feedback with a photo. supplyPicture answers the album pick and then the crop for
 * both the avatar and feedback tests, and the pick must be answered before the crop intent exists.
 * Static message counters on MyApplication are reset first, and network or server loss is used to
 * check that pull headers and footers stop.
 */
package com.seldatix.busdock2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import com.ab.view.pullview.AbPullToRefreshView;

/** The me tab: J24 me, J25 vouchers, J26 messages, J27 addresses, J28 feedback. */
public class MeTest extends AppTest {

	/** Answers the album pick and then the crop with a picture of this colour. */
	static void supplyPicture(Activity screen, int color) throws Exception {
		// The pick must be answered before the crop intent is started, so the two results are
		// supplied in this order.
		Intent pick = followIntent(screen);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = followIntent(screen);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 200x200 bitmap filled with one colour is returned as the crop's data extra, so a
		// single pixel later proves which picture was kept.
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	@Test
	public void meShowsMaskedNumberBadgeAndKeepsTheCroppedAvatar() throws Exception {
		// These counters are static and outlive a test's activities, so they are zeroed before the
		// badge is checked.
		MyApplication.myMsgCnt = 0;
		MyApplication.myMsgCntFlg = false;
		Host anonymous = openHost(new Intent(context(), Host.class).putExtra("page", 2));
		assertEquals("请登录", ((TextView) anonymous.findViewById(R.id.me_headername)).getText().toString());
		// Without a login the orders row leads to the login screen.
		anonymous.findViewById(R.id.rl_meorder).performClick();
		assertEquals(Login.class.getName(), followIntent(anonymous).getComponent().getClassName());

		BackendServer.Account account = signedIn("13912345678");
		// Two messages on the backend make the badge show 2.
		backend.message(account, 1, "购票成功", "仙林大学城 - 新街口");
		backend.message(account, 3, "退票成功", "退还8.0元");
		Host host = openHost(new Intent(context(), Host.class).putExtra("page", 2));
		// The number is masked in its middle four digits: 13912345678 shows as 139****5678.
		assertEquals("139****5678", ((TextView) host.findViewById(R.id.me_headername)).getText().toString());
		View me = StartTest.tab(host, 2).getView();
		// The badge is the second child of the messages row's parent layout.
		View badge = ((android.view.ViewGroup) me.findViewById(R.id.relativeLayout7).getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", ((TextView) badge).getText().toString());

		host.findViewById(R.id.me_header).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.choose_album) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
		supplyPicture(host, 0xff2b9fd6);
		// The cropped avatar is stored in the 2C_myheader preferences under im_header, and a new
		// Host draws it back: the centre pixel at (100,100) must be the supplied colour.
		String kept = context().getSharedPreferences("2C_myheader", Context.MODE_PRIVATE).getString("im_header", null);
		assertNotNull(kept);
		Host again = openHost(new Intent(context(), Host.class).putExtra("page", 2));
		Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) again.findViewById(R.id.me_header)).getDrawable()).getBitmap();
		assertEquals(0xff2b9fd6, shown.getPixel(100, 100));

		again.findViewById(R.id.relativeLayout7).performClick();
		// Opening messages hides the badge.
		assertEquals(View.GONE, ((android.view.ViewGroup) again.findViewById(R.id.relativeLayout7).getParent()).getChildAt(1).getVisibility());
		assertEquals(myMsg.class.getName(), followIntent(again).getComponent().getClassName());
		// Rows and their target screens are paired by index, so both arrays must keep the same
		// order.
		int[] rows = { R.id.rl_hongbao, R.id.relativeLayout4, R.id.relativeLayout5, R.id.relativeLayout, R.id.relativeLayout6 };
		Class<?>[] screens = { MyVoucher.class, MyCustom.class, AddressActivity.class, AdviceActivity.class, More.class };
		for (int i = 0; i < rows.length; i++) {
			again.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), followIntent(again).getComponent().getClassName());
		}

		// A device without a crop app gets a word instead of a crash.
		again.findViewById(R.id.me_header).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.choose_album) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
		Intent pick = followIntent(again);
		// With activity checking on, a start that no activity resolves fails, so the crop cannot
		// be launched and a toast is shown instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		assertEquals("没有找到裁剪程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vouchersShowUsableWithExpiringCountAndHistory() throws Exception {
		BackendServer.Account account = signedIn("13900001313");
		// Marking the first voucher used leaves one usable voucher at 20.0 and one in history at
		// 3.0.
		account.vouchers.get(0).put("used", true);
		MyVoucher vouchers = Robolectric.buildActivity(MyVoucher.class).setup().get();
		ViewPager pager = (ViewPager) vouchers.findViewById(R.id.query_viewpager);
		ListView usable = (ListView) pager.getChildAt(0).findViewById(R.id.mListView);
		waitFor(() -> usable.getAdapter().getCount() == 1);
		assertTrue(rowText(usable, 0).contains("20.0"));
		// The deadline label counts usable vouchers near expiry, here one.
		assertEquals("1", ((TextView) pager.getChildAt(0).findViewById(R.id.tv_voucherdeadline)).getText().toString());
		ListView history = (ListView) pager.getChildAt(1).findViewById(R.id.mListView);
		waitFor(() -> history.getAdapter().getCount() == 1);
		assertTrue(rowText(history, 0).contains("3.0"));
		pager.getChildAt(0).findViewById(R.id.ll_voucherintro).performClick();
		webView intro = follow(vouchers, webView.class);
		assertEquals("代金券说明", BookingTest.text(intro, R.id.tv_title));

		// Pulled with no network, the header stops at once.
		ConnectivityManager net = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network means each pull-down must hide its header at once rather than wait for
		// an answer.
		shadowOf(net).setActiveNetworkInfo(null);
		for (ListView tab : new ListView[] { history, usable }) {
			CustomLinesTest.pullDown((View) tab.getParent());
			assertEquals(View.GONE, ((AbPullToRefreshView) tab.getParent()).getHeaderView().getVisibility());
		}
	}

	@Test
	public void messagesLoadByPageToastOnTapAndDeleteLocally() throws Exception {
		BackendServer.Account account = signedIn("13900001414");
		for (int i = 1; i <= 12; i++) {
			// Even-numbered messages get type 1 and odd ones type 4; the list is newest first, so
			// row 0 is message 12 with the 路线购票 toast and row 1 message 11 with the 路线详情 toast.
			backend.message(account, i % 2 == 0 ? 1 : 4, "消息" + i, "内容" + i);
		}
		openHost(null);
		// Opening Host fetches the message count, here all twelve.
		assertEquals(12, MyApplication.myMsgCnt);
		myMsg messages = Robolectric.buildActivity(myMsg.class).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.mListView_msg);
		// The first page holds ten messages; dragging up from row 9 loads the last two.
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertTrue(rowText(list, 0).contains("消息12"));
		list.setSelection(9);
		waitFor(() -> list.getLastVisiblePosition() == 9);
		OrdersTest.dragUp((View) list.getParent());
		waitFor(() -> list.getAdapter().getCount() == 12);
		clickRow(list, 0);
		assertEquals("路线购票", ShadowToast.getTextOfLatestToast());
		clickRow(list, 1);
		assertEquals("路线详情", ShadowToast.getTextOfLatestToast());

		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		// A long-click turns on the check boxes, and row 0 is rebound and the rows repopulated so
		// every visible row shows its box.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		list.getAdapter().getView(0, row(list, 0), list);
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.msg_ckbox).getVisibility());
		}
		row(list, 0).findViewById(R.id.msg_ckbox).performClick();
		// Deleting the checked row removes message 12, leaving eleven rows.
		messages.findViewById(R.id.textView2).performClick();
		assertEquals(11, list.getAdapter().getCount());
		assertFalse(rowText(list, 0).contains("消息12"));

		// After a refresh that got no answer, a pull for more stops at once.
		serverDown();
		CustomLinesTest.pullDown((View) list.getParent());
		View header = ((AbPullToRefreshView) list.getParent()).getHeaderView();
		waitFor(() -> header.getVisibility() == View.GONE);
		OrdersTest.dragUp((View) list.getParent());
		assertEquals(View.GONE, ((AbPullToRefreshView) list.getParent()).getFooterView().getVisibility());
	}

	@Test
	public void addressesAreSetUploadedAndReadBack() throws Exception {
		BackendServer.Account account = signedIn("13900001515");
		// fromFlag is false for each AddressActivity built in this test.
		AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class,
				new Intent(context(), AddressActivity.class).putExtra("fromFlag", false)).setup().get();
		// The fix is near 新街口, so the first nearby place becomes the home address.
		locate(32.0415, 118.7843);
		addresses.findViewById(R.id.ll_home).performClick();
		AddressSelectActivity select = follow(addresses, AddressSelectActivity.class);
		ListView nearby = (ListView) select.findViewById(R.id.mListView);
		waitFor(() -> nearby.getAdapter().getCount() > 0);
		clickRow(nearby, 0);
		row(nearby, 0).findViewById(R.id.poi_item_btn).performClick();
		addresses = follow(select, AddressActivity.class);
		assertEquals("新街口", ((TextView) addresses.findViewById(R.id.tv_home)).getText().toString());

		addresses.findViewById(R.id.bar_iv_add).performClick();
		select = follow(addresses, AddressSelectActivity.class);
		ListView more = (ListView) select.findViewById(R.id.mListView);
		waitFor(() -> more.getAdapter().getCount() > 1);
		// Row 1 is added as a common address and then cleared, leaving the list empty before
		// upload.
		clickRow(more, 1);
		row(more, 1).findViewById(R.id.poi_item_btn).performClick();
		addresses = follow(select, AddressActivity.class);
		ListView common = (ListView) addresses.findViewById(R.id.address_list);
		assertEquals(1, common.getAdapter().getCount());
		row(common, 0).findViewById(R.id.iv_clear).performClick();
		assertEquals(0, common.getAdapter().getCount());

		// Committing uploads the addresses; the backend's homepos then holds the home name.
		addresses.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> "地址更新成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("新街口", account.positions.getString("homepos"));
		MyApplication app = (MyApplication) context();
		// The home address is cleared locally, and waiting for it shows it is read back from the
		// server along with one address entry.
		app.setHomeAddress(null);
		waitFor(() -> "新街口".equals(app.getHomeAddress()) && app.getAddr().size() == 1);

		// Common addresses are kept as their texts and read back whole, however short.
		locate(30.2428, 120.1486);
		addresses.findViewById(R.id.bar_iv_add).performClick();
		select = follow(addresses, AddressSelectActivity.class);
		ListView hangzhou = (ListView) select.findViewById(R.id.mListView);
		waitFor(() -> hangzhou.getAdapter().getCount() > 0);
		clickRow(hangzhou, 0);
		row(hangzhou, 0).findViewById(R.id.poi_item_btn).performClick();
		follow(select, AddressActivity.class);
		// The common address is stored as a string set holding just the place name.
		assertEquals(java.util.Collections.singleton("西湖"),
				context().getSharedPreferences("address", Context.MODE_PRIVATE).getStringSet("commonAddress", null));
		// With the flag at 0 the reopened screen lists the stored common address.
		app.setAddrflag(0);
		AddressActivity reopened = Robolectric.buildActivity(AddressActivity.class,
				new Intent(context(), AddressActivity.class).putExtra("fromFlag", false)).setup().get();
		assertTrue(rowText((ListView) reopened.findViewById(R.id.address_list), 0).contains("西湖"));

		// A profile with a company address and no home still shows the company.
		account.positions.clear();
		// Only company keys are left on the profile, with no home entry.
		account.positions.put("workpos", "南京站");
		account.positions.put("worklant", 32.0879);
		account.positions.put("worklogt", 118.7974);
		app.setAddrflag(2);
		AddressActivity fetched = Robolectric.buildActivity(AddressActivity.class,
				new Intent(context(), AddressActivity.class).putExtra("fromFlag", false)).setup().get();
		waitFor(() -> "南京站".equals(((TextView) fetched.findViewById(R.id.tv_company)).getText().toString()));
	}

	@Test
	public void feedbackUploadsPhotosAndResendsTextAfterSilentLogin() throws Exception {
		BackendServer.Account account = loggedIn("13900001616");
		AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
		advice.findViewById(R.id.iv_addpicture).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.choose_album) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
		supplyPicture(advice, 0xffffa400);
		waitFor(() -> advice.findViewById(R.id.iv_p1).getVisibility() == View.VISIBLE);
		// The photo is uploaded as soon as it is picked, before the feedback is submitted.
		assertEquals(1, backend.images.size());
		((EditText) advice.findViewById(R.id.advise_et_input)).setText("希望增加晚班车");
		advice.findViewById(R.id.advice_btn_submit).performClick();
		waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("希望增加晚班车", account.feedback.get(0).getString("advice"));
		// The feedback's picture1 field holds the key under which the backend stored the uploaded
		// image.
		assertEquals(backend.images.keySet().iterator().next(), account.feedback.get(0).getString("picture1"));
		// A successful submit empties the input field.
		assertEquals("", ((EditText) advice.findViewById(R.id.advise_et_input)).getText().toString());
	}
}
