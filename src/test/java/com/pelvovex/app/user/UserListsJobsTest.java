/*
 * Robolectric UI tests for the member centre's list screens, run against the in-process stub
 * server that TestApp exposes. Each test opens a screen from the centre and acts through its
 * views. It waits on asynchronous loads with Screens.waitFor, then checks both what the screen
 * shows and the rows in the server's store. The expected counts rest on the store's seed data: two
 * addresses, one bank card, one favourite and two followed shops for the member. Robolectric does
 * not pass a finished screen's result back to the screen that started it, so tests that need one
 * capture the request intent and hand the result back themselves.
 */
package com.pelvovex.app.user;

import static com.pelvovex.app.user.UserJobsTest.MEMBER;
import static com.pelvovex.app.user.UserJobsTest.centre;
import static com.pelvovex.app.user.UserJobsTest.nextController;
import static com.pelvovex.app.user.UserJobsTest.popupClick;
import static com.pelvovex.app.user.UserJobsTest.refused;
import static com.pelvovex.app.user.UserJobsTest.smsCode;
import static com.pelvovex.app.user.UserJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelvovex.app.R;
import com.pelvovex.app.common.App;
import com.pelvovex.app.Screens;
import com.pelvovex.app.TestApp;
import com.pelvovex.app.activity.mall.GoodsDetailActivity;
import com.pelvovex.app.activity.mall.MallActivity;
import com.pelvovex.app.activity.mall.StoreActivity;
import com.pelvovex.app.activity.user.AddressManageActivity;
import com.pelvovex.app.activity.user.BankCardActivity;
import com.pelvovex.app.activity.user.UpgradeRoleActivity;
import com.pelvovex.app.bean.AddressBO;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.util.LocateUtil;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Store;

/** J29 addresses, J30 bank cards, J31 favourites, J32 followed shops, J34–J37, J38 map: from 个人中心. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserListsJobsTest {

    /**
     * Runs the full address life cycle: add, edit, set as default and delete through the
     * management list, then reopen the same screen in pick mode as an order screen would.
     */
    @Test
    public void addressesAddEditDefaultDeleteAndPickForAnOrder() throws Exception {
        MallActivity mall = centre(MEMBER).get();
        Screens.click(mall, R.id.rl_address);
        ActivityController<AddressManageActivity> manageScreen = nextController(mall);
        AddressManageActivity manage = manageScreen.get();
        ListView list = manage.findViewById(R.id.mListView);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        Screens.click(manage, R.id.btn_add);
        // Pausing and stopping the list mirrors it going to the background while the add screen is
        // in front, so the restart below exercises the reload that happens on return.
        manageScreen.pause().stop();
        Activity add = Screens.next(manage);
        Screens.type(add, R.id.et_name, "王小二");
        Screens.type(add, R.id.et_phone, "13912345678");
        Screens.click(add, R.id.btn_ensure);
        // The first ensure comes before a region is chosen, so the form must refuse it with the
        // region prompt and stay open.
        assertEquals("请选择地区", toast());
        Screens.click(add, R.id.tv_address_choose);
        popupClick(R.id.tv_confirm);
        assertEquals("四川省,成都市,温江区", Screens.text(add, R.id.tv_address_choose));
        Screens.type(add, R.id.et_address_detail, "光华大道3号");
        Screens.screenshot(add, "user-address-edit");
        Screens.click(add, R.id.btn_ensure);
        Screens.waitFor(add::isFinishing);
        assertEquals("提交成功", toast());
        JsonObject added = TestApp.server.store().find("addresses", "name", "王小二");
        // The stored address joins the comma-separated region from the picker and the typed detail
        // with no separator between them.
        assertEquals("四川省,成都市,温江区光华大道3号", added.get("addr").getAsString());
        String id = added.get("id").getAsString();

        // back on the list it shows at once
        manageScreen.restart().resume();
        // The count goes from the seeded 2 to 3 only through the restart, with no pull to refresh.
        Screens.waitFor(() -> list.getAdapter().getCount() == 3);
        Screens.screenshot(manage, "user-addresses");
        // The new address is the third row, index 2, because it was appended after the two seeded
        // ones.
        row(list, 2).findViewById(R.id.btn_edit).performClick();
        Activity edit = Screens.next(manage);
        assertEquals("修改地址", Screens.text(edit, R.id.tv_title));
        Screens.type(edit, R.id.et_name, "王二");
        Screens.click(edit, R.id.btn_ensure);
        Screens.waitFor(edit::isFinishing);
        assertEquals("王二", TestApp.server.store().find("addresses", "id", id).get("name").getAsString());

        // After an edit the test forces a pull-to-refresh rather than relying on a restart, and
        // still expects 3 rows.
        reload(manage, list, 3);
        row(list, 2).findViewById(R.id.iv_checked).performClick();
        popupClick(R.id.tv_ensure);
        // Making the new address the default sets its flag to "1" on the server and clears the
        // previous default's flag. The list then moves the new default to the top, so seeded
        // address 1 ends up at row 1.
        Screens.waitFor(() -> "1".equals(TestApp.server.store().find("addresses", "id", id).get("flag").getAsString()));
        assertEquals("0", TestApp.server.store().find("addresses", "id", "1").get("flag").getAsString());
        Screens.waitFor(() -> ((AddressBO) list.getAdapter().getItem(0)).getId().equals(id));

        // After the reorder, row 1 holds address 1, so deleting it leaves 2 rows and removes id 1
        // from the store.
        row(list, 1).findViewById(R.id.btn_delete).performClick();
        popupClick(R.id.tv_ensure);
        Screens.waitFor(() -> list.getAdapter().getCount() == 2);
        assertNull(TestApp.server.store().find("addresses", "id", "1"));

        // an order screen opens the list to pick its address
        Intent pick = new Intent(manage, AddressManageActivity.class).putExtra("isForSelect", true);
        // With isForSelect set, tapping a row finishes the screen and returns the chosen AddressBO
        // as a serializable extra instead of opening it for editing.
        AddressManageActivity picker = Screens.open(pick);
        ListView pickList = picker.findViewById(R.id.mListView);
        Screens.waitFor(() -> pickList.getAdapter() != null && pickList.getAdapter().getCount() == 2);
        shadowOf(pickList).performItemClick(0);
        assertTrue(picker.isFinishing());
        // Row 0 is the address made default above, so the returned id must be that one.
        assertEquals(id, ((AddressBO) shadowOf(picker).getResultIntent().getSerializableExtra("AddressBO")).getId());
    }

    /**
     * Covers bank cards: adding one with SMS verification, deleting one, and choosing a card from
     * the balance withdrawal screen.
     */
    @Test
    public void bankCardsAddWithCodeDeleteAndPickForAWithdrawal() throws Exception {
        MallActivity mall = centre(MEMBER).get();
        BankCardActivity cards = open(mall, R.id.rl_bankCard);
        RecyclerView grid = cards.findViewById(R.id.mRecyclerView);
        Screens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);

        Screens.click(cards, R.id.btn_add);
        // The start request is peeked before Screens.next takes it, so the same intent can be
        // given to receiveResult once the add screen finishes.
        Intent request = shadowOf(cards).peekNextStartedActivity();
        Activity add = Screens.next(cards);
        Screens.click(add, R.id.btn_add);
        assertEquals("请完善表单信息", toast());
        // fields and values are parallel arrays and must stay the same length. The phone "1380000"
        // has only 7 digits, so the first full submit fails on phone validation.
        int[] fields = {R.id.et_realName, R.id.et_idCard, R.id.et_bankCard, R.id.et_bank, R.id.et_province,
                R.id.et_city, R.id.et_bankBranch, R.id.et_phone, R.id.et_code};
        String[] values = {"张会", "510100199001011234", "6228480012345678", "农业银行", "四川省", "成都市", "温江支行",
                "1380000", "000000"};
        for (int i = 0; i < fields.length; i++) {
            Screens.type(add, fields[i], values[i]);
        }
        Screens.click(add, R.id.btn_add);
        assertEquals("输入手机号不合法", toast());
        Screens.type(add, R.id.et_phone, MEMBER);
        // With a valid phone but the placeholder code "000000", which was never requested, the
        // submit is expected to be refused with the verification-code error.
        refused(add, R.id.btn_add, "验证码错误");
        Screens.click(add, R.id.btn_getcode);
        Screens.waitFor(() -> "验证码已发送到您手机上".equals(toast()));
        Screens.type(add, R.id.et_code, smsCode(MEMBER));
        Screens.click(add, R.id.btn_add);
        Screens.waitFor(add::isFinishing);
        assertEquals("添加银行卡成功", toast());
        // The result is handed back by hand, and only then does the list reload to 2 cards.
        shadowOf(cards).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Screens.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        Screens.screenshot(cards, "user-bank-cards");

        // Cell 0 is the seeded card with id 1. Deleting it leaves only the card added above,
        // ending in 5678.
        cell(grid, 0).findViewById(R.id.tv_button).performClick();
        popupClick(R.id.tv_ensure);
        Screens.waitFor(() -> "删除银行卡成功,下拉刷新列表".equals(toast()));
        assertNull(TestApp.server.store().find("banks", "id", "1"));

        // the balance withdrawal picks its card here
        Activity withdraw = open(mall, R.id.withdraw);
        Screens.click(withdraw, R.id.tv_bank);
        request = shadowOf(withdraw).peekNextStartedActivity();
        BankCardActivity chooser = Screens.next(withdraw);
        RecyclerView chooserGrid = chooser.findViewById(R.id.mRecyclerView);
        Screens.waitFor(() -> chooserGrid.getAdapter() != null && chooserGrid.getAdapter().getItemCount() == 1);
        // The only card left is the one added above, so picking it returns bank "农业银行" and card
        // number 6228480012345678. The withdrawal screen shows the bank name followed by the last
        // four digits in brackets: "农业银行(5678)".
        cell(chooserGrid, 0).findViewById(R.id.ll_bank).performClick();
        assertTrue(chooser.isFinishing());
        shadowOf(withdraw).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("农业银行(5678)", Screens.text(withdraw, R.id.tv_bank));
    }

    /**
     * Checks that a favourite opens its goods detail and can be removed, including two removals
     * sent before either reply arrives.
     */
    @Test
    public void favouritesOpenAndRemoveTheGoods() throws Exception {
        Activity collect = open(centre(MEMBER).get(), R.id.rl_collection);
        RecyclerView grid = collect.findViewById(R.id.mRecyclerView);
        Screens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        Screens.screenshot(collect, "user-favourites");
        assertEquals("纯棉男士T恤", ((TextView) cell(grid, 0).findViewById(R.id.tv_name)).getText().toString());

        cell(grid, 0).findViewById(R.id.tv_name).performClick();
        Intent goods = shadowOf(collect).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        // The seeded favourite points at goods 4, passed as the string extra goodsId.
        assertEquals("4", goods.getStringExtra("goodsId"));

        cell(grid, 0).findViewById(R.id.iv_delete).performClick();
        Screens.waitFor(() -> grid.getAdapter().getItemCount() == 0);
        assertTrue(TestApp.server.store().rows("collects", r -> true).isEmpty());

        // two favourites removed one after the other, before the first answer lands
        for (String goodsId : new String[] {"1", "2"}) {
            JsonObject c = new JsonObject();
            c.addProperty("userId", "1");
            c.addProperty("goodsId", goodsId);
            // Each inserted favourite gets a distinct create time built from its goods id, so the
            // two rows differ in more than the goods.
            c.addProperty("createTime", "2024-03-0" + goodsId + " 10:00:00");
            TestApp.server.store().insert("collects", c);
        }
        RecyclerView two = open(centre(MEMBER).get(), R.id.rl_collection).findViewById(R.id.mRecyclerView);
        Screens.waitFor(() -> two.getAdapter() != null && two.getAdapter().getItemCount() == 2);
        cell(two, 0).findViewById(R.id.iv_delete).performClick();
        // The second delete is clicked straight after the first, while its request is still in
        // flight. The test needs both rows gone from the list and the store, so neither removal
        // may be dropped or hit the wrong row.
        cell(two, 1).findViewById(R.id.iv_delete).performClick();
        Screens.waitFor(() -> two.getAdapter().getItemCount() == 0);
        assertTrue(TestApp.server.store().rows("collects", r -> true).isEmpty());
    }

    /**
     * Covers followed shops: pinned-first ordering, opening a shop, pinning another and
     * unfollowing.
     */
    @Test
    public void followedShopsPinUnfollowAndOpenTheShop() throws Exception {
        Activity focus = open(centre(MEMBER).get(), R.id.rl_focus);
        ListView list = focus.findViewById(R.id.mListView);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        Screens.screenshot(focus, "user-focus");
        // the pinned shop comes first
        assertEquals("潮衣馆", text(row(list, 0), R.id.tv_storeName));
        assertEquals("取消置顶", text(row(list, 0), R.id.tv_top));

        // Row 1 is the unpinned shop, whose shopId is "1"; tapping the row body starts
        // StoreActivity for it.
        shadowOf(list).performItemClick(1);
        Intent shop = shadowOf(focus).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shopId"));

        // The more icon reveals the row's hidden button bar, and the pin and cancel buttons live
        // in that bar.
        row(list, 1).findViewById(R.id.iv_more).performClick();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ll_button).getVisibility());
        row(list, 1).findViewById(R.id.tv_top).performClick();
        // Pinning the row 1 shop sets flag "1" on focus 1 and moves it to row 0. The previously
        // pinned shop drops to row 1 and is the one unfollowed next, which removes focus 2.
        Screens.waitFor(() -> "鲜果小铺".equals(text(row(list, 0), R.id.tv_storeName)));
        assertEquals("1", TestApp.server.store().find("focuses", "id", "1").get("flag").getAsString());

        row(list, 1).findViewById(R.id.tv_cancel).performClick();
        Screens.waitFor(() -> list.getAdapter().getCount() == 1);
        assertNull(TestApp.server.store().find("focuses", "id", "2"));
    }

    /**
     * A referrer's list must match the users whose referId is 3, and its QR code must encode a
     * working registration link.
     */
    @Test
    public void referralsShowTheReferredUsersAndTheRegisterQrCode() throws Exception {
        Activity refer = open(centre("13800000003").get(), R.id.rl_wdtj);
        ListView list = refer.findViewById(R.id.mListView);
        Screens.waitFor(() -> list.getAdapter() != null);
        assertEquals(TestApp.server.store().rows("users", r -> "3".equals(Store.s(r, "referId"))).size(),
                list.getAdapter().getCount());
        // The decoded text is compared with the server base URL plus the appRegister path carrying
        // referId=3.
        String url = qr(refer.findViewById(R.id.mImageView));
        assertEquals(TestApp.server.url() + "appRegister?referId=3", url);
        // A real HTTP request to the stub server checks that the encoded link answers 200.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        Screens.screenshot(refer, "user-referrals");
    }

    /**
     * The payment QR code must encode the qrcodeUrl of the logged-in user. The platform data
     * screen must show the user count taken from the store's users table.
     */
    @Test
    public void paymentQrCodeAndPlatformData() throws Exception {
        MallActivity mall = centre(MEMBER).get();
        Activity pay = open(mall, R.id.rl_payCode);
        assertEquals(UserInfoManager.getInstance().getUserInfoBO().getQrcodeUrl(), qr(pay.findViewById(R.id.iv_qr_code)));
        Screens.screenshot(pay, "user-pay-code");

        Activity data = open(mall, R.id.rl_ptsj);
        // The value is filled in asynchronously, so the test waits for non-empty text before
        // comparing.
        Screens.waitFor(() -> Screens.text(data, R.id.tv_hysl).length() > 0);
        assertEquals(String.valueOf(TestApp.server.store().table("users").size()), Screens.text(data, R.id.tv_hysl));
        assertEquals("3", Screens.text(data, R.id.tv_sjsl));
        Screens.screenshot(data, "user-platform-data");
    }

    /**
     * Starts the app through its launcher intent, so the version check done at start-up caches
     * version info for About us. It then clears that cache and checks the up-to-date state.
     */
    @Test
    public void aboutUsShowsTheVersionTheStartCached() throws Exception {
        // a later start checks the version and keeps it
        RuntimeEnvironment.getApplication().getSharedPreferences(App.signature, Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstOpen", false).commit();
        // The launcher intent opens the splash screen, which starts MallActivity on its own; the
        // test waits until that start is queued.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Screens.open(launcher);
        Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MallActivity mall = Screens.next(splash);
        Screens.login(MEMBER, "123456");
        Screens.click(mall, R.id.layout_nav_me);
        Screens.waitFor(() -> Screens.text(mall, R.id.tv_userName).length() > 0);
        Activity latest = open(mall, R.id.rl_about_us);
        assertEquals("最新版本:1.0", Screens.text(latest, R.id.tv_new_version));
        assertTrue(Screens.text(latest, R.id.tv_content).contains("修复已知问题"));
        Screens.screenshot(latest, "user-about");

        // without cached version info
        UserInfoManager.getInstance().setVersionBO(null);
        Activity about = open(mall, R.id.rl_about_us);
        assertEquals("当前已经是最新版本", Screens.text(about, R.id.tv_new_version));
        assertEquals(View.GONE, about.findViewById(R.id.btn_update).getVisibility());
    }

    /**
     * Uses a faked GPS fix to check the nearby-places list and keyword search. The chosen place
     * must be returned through both screens into the role upgrade form.
     */
    @Test
    public void mapLocatesNearbyPlacesAndSearchReturnsThePlaceToTheRoleForm() throws Exception {
        // The location permission is granted and the last known GPS location set before the centre
        // opens, so the locating code finds a fix at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // the locating singleton may have been made by an earlier test's application
        LocateUtil.getInstance().destroy();

        MallActivity mall = centre(MEMBER).get();
        Screens.click(mall, R.id.rl_tjs);
        ActivityController<UpgradeRoleActivity> form = nextController(mall);
        Screens.click(form.get(), R.id.tv_location);
        Activity locate = Screens.next(form.get());
        ListView nearby = locate.findViewById(R.id.mListView);
        Screens.waitFor(() -> nearby.getAdapter() != null && nearby.getAdapter().getCount() > 0);
        Screens.screenshot(locate, "user-locate");
        assertEquals("天安门", text(row(nearby, 0), R.id.tv_title));

        // Tapping the search bar opens keyword search, seeded with the city resolved from the fix.
        Screens.click(locate, R.id.mView);
        Activity search = Screens.next(locate);
        // the keyword is searched in the city of the fix
        assertEquals("北京市", Screens.text(search, R.id.tv_city));
        ((TextView) search.findViewById(R.id.mMyEditText)).setText("博物");
        Screens.click(search, R.id.iv_search);
        ListView found = search.findViewById(R.id.mListView);
        Screens.waitFor(() -> found.getAdapter() != null);
        assertEquals(2, found.getAdapter().getCount());
        Screens.screenshot(search, "user-search-address");
        assertEquals("故宫博物院", text(row(found, 0), R.id.tv_title));
        shadowOf(found).performItemClick(0);
        // Choosing a result finishes both the search and the nearby screens and fills the form.
        // The region goes into tv_address as province, city and district joined by commas, and the
        // street into et_address.
        assertTrue(search.isFinishing());
        assertTrue(locate.isFinishing());
        assertEquals("北京市,北京市,东城区", Screens.text(form.get(), R.id.tv_address));
        assertEquals("东城区景山前街4号", Screens.text(form.get(), R.id.et_address));
    }

    // ---- helpers ----

    /** Clicks a centre entry and opens the screen it starts. */
    private static <T extends Activity> T open(MallActivity mall, int entry) {
        // The generic return type lets callers assign the result to the expected activity class
        // without a cast. A wrong class fails only at that assignment.
        Screens.click(mall, entry);
        return Screens.next(mall);
    }

    private static void reload(AddressManageActivity manage, ListView list, int rows) {
        ((BGARefreshLayout) manage.findViewById(R.id.mBGARefreshLayout)).beginRefreshing();
        Screens.waitFor(() -> list.getAdapter().getCount() == rows);
    }

    /** A row of the list (laid out anew for the clicks, so screenshots come before). */
    private static View row(ListView list, int position) {
        // populateItems makes the shadow ListView create its child views. getChildAt then works by
        // child index, which matches the adapter position only while every row fits without
        // scrolling.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /** A cell of the grid (laid out anew for the clicks, so screenshots come before). */
    private static View cell(RecyclerView grid, int position) {
        // A RecyclerView creates no children until it is measured and laid out, so it is sized to
        // a fixed 480x800 here. With no scroll, child index equals adapter position for the cells
        // that fit.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid.getChildAt(position);
    }

    private static String text(View row, int id) {
        // Assumes the view under id is a TextView; any other view type fails with a
        // ClassCastException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text a QR code image holds, read as a scanner would. */
    private static String qr(ImageView view) throws Exception {
        // The ImageView must hold a BitmapDrawable. The pixels are copied as ARGB ints, turned
        // into luminance, binarised and decoded. The PURE_BARCODE hint tells ZXing the image holds
        // only the code with no surrounding content, and decode throws if no code is found.
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
        return new QRCodeReader().decode(image, java.util.Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
