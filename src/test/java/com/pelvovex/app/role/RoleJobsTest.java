/*
 * Robolectric tests that drive the app's role screens against the stub server held by TestApp.
 * Each test logs in and opens a screen from the mall's personal centre or the extension hub. It
 * fills the upgrade or add forms, pays through the password popup, and then checks both the views
 * and the rows in the server store. Tests share the application's started-activity list, the
 * latest toast, dialog and popup, and the server store, which several tests change before they
 * open a screen. The helpers at the bottom handle popups, toasts, list rows, the date dialog and
 * photo uploads, and the @After hook settles answers that are still pending.
 */
package com.pelvovex.app.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelvovex.app.R;
import com.pelvovex.app.Screens;
import com.pelvovex.app.TestApp;
import com.pelvovex.app.activity.mall.GoodsListActivity;
import com.pelvovex.app.activity.mall.MallActivity;
import com.pelvovex.app.activity.role.AgencyActivity;
import com.pelvovex.app.activity.role.ApplyForActivity;
import com.pelvovex.app.activity.role.MyStoreActivity;
import com.pelvovex.app.activity.role.RoleListActivity;
import com.pelvovex.app.activity.role.SaleManActivity;
import com.pelvovex.app.activity.role.ShopAchievementActivity;
import com.pelvovex.app.activity.user.ExtensionActivity;
import com.pelvovex.app.activity.user.UpgradeRoleActivity;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.view.TitleBar;
import com.pelvovex.libzxing.activity.CaptureActivity;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J45 role upgrade, J46 extension hub, J47/J48 agency and salesman centres, J49 subordinates, J50 add a role. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoleJobsTest {
    /**
     * Login phone of the member account. Every later balance check reads store user "1", so after
     * a login with this phone the tests treat that row as the same account.
     */
    static final String MEMBER = "13800000001";

    /** Answers still on their way (a centre reloading after a payment) land in this test, not the next. */
    @After
    public void drain() {
        Screens.settle();
    }

    /**
     * The full merchant application. An empty submit is refused first. Then all five photo slots,
     * the region popup, the detail line and the balance option are filled in before paying. The
     * fee of 980.00 is taken from the member's starting 1000.00 (the agency test asserts that
     * figure unchanged), which leaves the 20.00 checked at the end.
     */
    @Test
    public void memberAppliesAsMerchantWithPhotosAddressAndBalance() throws Exception {
        MallActivity mall = centre(MEMBER);
        Screens.click(mall, R.id.rl_xfs);
        UpgradeRoleActivity apply = Screens.next(mall);
        assertEquals("申请成为商家", Screens.text(apply, R.id.tv_title));
        Screens.click(apply, R.id.tv_submit);
        // The incomplete-form toast is read straight after the click, with no wait, because no
        // popup or request stands in front of it.
        assertEquals("请完善信息", toast());

        // The picture file and the permissions have to exist before any slot is clicked, because
        // each upload goes through the photo picker.
        photo();
        int[] slots = {R.id.mSimpleDraweeView_1, R.id.mSimpleDraweeView_2, R.id.mSimpleDraweeView_3,
                R.id.mSimpleDraweeView_4, R.id.mSimpleDraweeView_5};
        for (int slot : slots) {
            upload(apply, slot);
        }
        Screens.click(apply, R.id.tv_address);
        // Confirming the region popup without moving it accepts whatever it shows first. The later
        // check on addr only looks for a comma, so the exact region does not matter.
        popupClick(R.id.tv_confirm);
        Screens.type(apply, R.id.et_address, "柳城大道1号");
        // Choosing the balance option makes submit lead to the fee tip and the password popup. The
        // agency test shows the default option ending in a failed payment instead.
        Screens.click(apply, R.id.rl_ye);
        Screens.screenshot(apply, "role-upgrade");
        Screens.click(apply, R.id.tv_submit);
        // The fee tip appears only after the server answers, so the test polls popupText until it
        // is non-null instead of reading it right after the click.
        Screens.waitFor(() -> popupText(R.id.tv_tip) != null);
        assertEquals("申请需要缴纳费用980.00元,是否继续?", popupText(R.id.tv_tip));
        popupClick(R.id.tv_ensure);
        password("123456");
        Screens.waitFor(apply::isFinishing);
        assertEquals("支付成功!等待后台审核", toast());

        // The application row the submit left in the store. In these tests status 1 follows a paid
        // application and 0 an unpaid one. Type 4 goes with the merchant form here, 2 with the
        // city agency and 5 with the referrer.
        JsonObject row = TestApp.server.store().find("replyUsers", "kind", "upgrade");
        assertEquals("1", row.get("status").getAsString());
        assertEquals("4", row.get("type").getAsString());
        assertTrue(row.get("addr").getAsString().contains(","));
        assertEquals("柳城大道1号", row.get("addrDetail").getAsString());
        assertEquals("20.00", user("1").get("balance").getAsString());
    }

    /**
     * Checks what each role's form requires. A city agency needs both ID photos and a two-part
     * address, and a referrer needs only the two photos. Each failed payment leaves the form open
     * and the stored row unpaid. No refusal takes money, so the balance is still 1000.00 at the
     * end.
     */
    @Test
    public void agencyAndReferrerFormsCheckTheirFieldsAndUnpaidApplicationsStayOpen() throws Exception {
        MallActivity mall = centre(MEMBER);
        Screens.click(mall, R.id.rl_dl);
        Activity choose = Screens.next(mall);
        Screens.screenshot(choose, "role-agency-choose");
        Screens.click(choose, R.id.rl_sj);
        UpgradeRoleActivity apply = Screens.next(choose);
        assertEquals("申请成为市级代理", Screens.text(apply, R.id.tv_title));
        photo();
        upload(apply, R.id.mSimpleDraweeView_1);
        // One photo is not enough. The same toast comes back after the second photo as well,
        // because the address is still empty.
        Screens.click(apply, R.id.tv_submit);
        assertEquals("请完善信息", toast());
        upload(apply, R.id.mSimpleDraweeView_2);
        Screens.click(apply, R.id.tv_submit);
        assertEquals("请完善信息", toast());
        // a city agency picks a province and a city only
        Screens.click(apply, R.id.tv_address);
        popupClick(R.id.tv_confirm);
        // The address text joins its parts with commas, so a length of two means province and city
        // only. This differs from the merchant form, whose addr only has to contain a comma.
        assertEquals(2, Screens.text(apply, R.id.tv_address).split(",").length);

        // Alipay (the default) answers unpaid: the application waits unpaid, the form stays
        Screens.click(apply, R.id.tv_submit);
        // The failure toast arrives after the server answers. The assertions below show the row
        // was stored with status 0 even though payment failed, and the form stays open.
        Screens.waitFor(() -> "支付失败".equals(toast()));
        assertFalse(apply.isFinishing());
        JsonObject row = TestApp.server.store().find("replyUsers", "kind", "upgrade");
        assertEquals("2", row.get("type").getAsString());
        assertEquals("0", row.get("status").getAsString());

        // by balance: a wrong payment password, then a balance too small for 20000.00
        Screens.click(apply, R.id.rl_ye);
        Screens.click(apply, R.id.tv_submit);
        Screens.waitFor(() -> popupText(R.id.tv_tip) != null);
        assertEquals("申请需要缴纳费用20000.00元,是否继续?", popupText(R.id.tv_tip));
        popupClick(R.id.tv_ensure);
        password("000000");
        // The wrong password is refused first. The retry with the right password then fails
        // because the 20000.00 fee is larger than the 1000.00 balance.
        Screens.waitFor(() -> "支付密码错误".equals(toast()));
        // Submit is pressed again to bring the fee tip back for the second password attempt.
        Screens.click(apply, R.id.tv_submit);
        Screens.waitFor(() -> popupText(R.id.tv_tip) != null);
        popupClick(R.id.tv_ensure);
        password("123456");
        Screens.waitFor(() -> "余额不足".equals(toast()));
        assertFalse(apply.isFinishing());
        assertEquals("1000.00", user("1").get("balance").getAsString());

        // a referrer needs the two ID photos only, no address
        Screens.click(mall, R.id.rl_tjs);
        UpgradeRoleActivity referrer = Screens.next(mall);
        assertEquals("申请成为推荐商", Screens.text(referrer, R.id.tv_title));
        upload(referrer, R.id.mSimpleDraweeView_1);
        upload(referrer, R.id.mSimpleDraweeView_2);
        // The earlier failed payment showed the same text, so the toast record is cleared first.
        // Otherwise the wait below would pass at once on the old toast.
        ShadowToast.reset();
        Screens.click(referrer, R.id.tv_submit);
        Screens.waitFor(() -> "支付失败".equals(toast()));
        // The row is looked up by type 5 and not by kind, because the store already holds the city
        // agency's row with the same "upgrade" kind, which find would match as well.
        JsonObject referral = TestApp.server.store().first("replyUsers", r -> "5".equals(r.get("type").getAsString()));
        assertEquals("0", referral.get("status").getAsString());
        assertEquals("", referral.get("addr").getAsString());
    }

    /**
     * Covers the extension hub. An empty search starts nothing, and a keyword opens the goods list
     * with that keyword. The scanner rejects a code without an order number and pays a declared
     * order from the balance. A member without a shop is sent to the shop application form.
     */
    @Test
    public void extensionHubSearchesAndPaysAScannedOrder() throws Exception {
        MallActivity mall = centre(MEMBER);
        Screens.click(mall, R.id.rl_extension);
        ExtensionActivity hub = Screens.next(mall);
        assertEquals("申请开店", Screens.text(hub, R.id.tv_business));
        Screens.screenshot(hub, "role-extension");
        // Drops whatever the hub's opening started, so the assertion below sees only what the
        // empty search would start.
        clearStarted(hub);
        Screens.click(hub, R.id.iv_search);
        assertNull(shadowOf(hub).getNextStartedActivity());
        Screens.type(hub, R.id.et_search, "猕猴桃");
        Screens.click(hub, R.id.iv_search);
        Intent search = shadowOf(hub).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("猕猴桃", search.getStringExtra("keyword"));

        // the scanner: a code that is no order, then the code of an offline declaration
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan(hub, "http://example.com/");
        assertEquals("未识别出二维码", toast());
        String order = "202403061800001006";
        // Only the orderNum and flag parameters are given. The assertion below shows flag 2
        // arriving as payType "2" on the screen started for the order.
        scan(hub, "?orderNum=" + order + "&flag=2");
        Screens.waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        // peek, unlike getNextStartedActivity, leaves the intent queued, so Screens.next can still
        // take it on the following line.
        Intent pay = shadowOf(hub).peekNextStartedActivity();
        assertEquals("2", pay.getStringExtra("payType"));
        Activity detail = Screens.next(hub);
        // The balance view is filled only once the order detail has loaded, so the total is read
        // after that point.
        Screens.waitFor(() -> Screens.text(detail, R.id.tv_ye).length() > 0);
        assertEquals("¥24.00", Screens.text(detail, R.id.tv_totalPrice));
        Screens.click(detail, R.id.tv_button_pay);
        password("123456");
        Screens.waitFor(detail::isFinishing);
        assertEquals("1", TestApp.server.store().find("orders", "orderNum", order).get("status").getAsString());
        // 1000.00 minus the 24.00 order total leaves 976.00, and the order row's status has turned
        // to 1.
        assertEquals("976.00", user("1").get("balance").getAsString());

        // a member without a shop is sent to open one
        clearStarted(hub);
        Screens.click(hub, R.id.ll_business);
        Screens.waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        assertEquals(ApplyForActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Logs in as each role and checks the screen the hub's business entry opens. User 7's shop
     * starts under review, so the entry only toasts. After its status is set to 2 in the store,
     * the same entry leads to the application form.
     */
    @Test
    public void businessEntryFollowsTheRoleAndTheShopState() {
        assertEquals(MyStoreActivity.class, business("13800000002", "商家").getClass());
        assertEquals(SaleManActivity.class, business("13800000003", "业务员").getClass());
        Activity agency = business("13800000004", "市级代理");
        // The city agency's screen gets level 4 under the agency extra. The county test sees 3 for
        // the same extra.
        assertEquals(4, agency.getIntent().getIntExtra("agency", 0));
        // the comer's shop is still under review, a rejected one goes back to the form
        assertNull(business("13800000007", "申请开店"));
        assertEquals("正在审核中...", toast());
        // The stored shop row is changed in place, and the next business call logs in anew and
        // opens a fresh hub that asks again.
        TestApp.server.store().find("shops", "userId", "7").addProperty("status", "2");
        assertEquals(ApplyForActivity.class, business("13800000007", "申请开店").getClass());
    }

    /**
     * The city agency centre shows 888.00 from user 4's own totalMoney, 321.00 from user 3, and
     * 0.00 for county agencies. The test then goes from the salesman list to one shop's records,
     * filters them by date, and retries a failed load-more.
     */
    @Test
    public void agencyCentreShowsItsFiguresAndListsItsSalesmenDownToShopRecords() throws Exception {
        // Set before the centre opens, so its first load already carries these totals.
        user("3").addProperty("totalMoney", "321.00");
        user("4").addProperty("totalMoney", "888.00");
        AgencyActivity centre = agencyCentre();
        Screens.waitFor(() -> Screens.text(centre, R.id.tv_zyj).length() > 0);
        assertEquals("市级代理", Screens.text(centre, R.id.tv_title));
        assertEquals("888.00", Screens.text(centre, R.id.tv_zyj));
        assertEquals("321.00", Screens.text(centre, R.id.tv_sjyj));
        assertEquals("0.00", Screens.text(centre, R.id.tv_dlyj));
        assertEquals("我的县级代理", Screens.text(centre, R.id.tv_myAgency));
        Screens.screenshot(centre, "role-agency");

        // no county agencies yet: an empty list
        Screens.click(centre, R.id.rl_myAgency);
        RoleListActivity towns = Screens.next(centre);
        // With no rows the list shows the placeholder image, so its becoming visible marks the end
        // of the load.
        Screens.waitFor(() -> towns.findViewById(R.id.mSimpleDraweeView).getVisibility() == View.VISIBLE);
        assertEquals("县级代理业绩", Screens.text(towns, R.id.tv_title));

        Screens.click(centre, R.id.rl_mySale);
        RoleListActivity salers = Screens.next(centre);
        ListView list = salers.findViewById(R.id.mListView);
        Screens.waitFor(() -> list.getCount() == 1);
        assertEquals("业务员业绩", Screens.text(salers, R.id.tv_title));
        Screens.screenshot(salers, "role-list");
        // clickRow returns the screen it clicked on, so the row click and the following
        // Screens.next read as one expression.
        RoleListActivity shops = Screens.next(clickRow(salers, list, 0));
        ListView shopList = shops.findViewById(R.id.mListView);
        Screens.waitFor(() -> shopList.getCount() == 3);
        assertEquals("王业", Screens.text(shops, R.id.tv_name));
        assertEquals("推广店铺:李商", rowText(shopList, 0, R.id.tv_saleMan));

        ShopAchievementActivity records = Screens.next(clickRow(shops, shopList, 0));
        ListView recordList = records.findViewById(R.id.mListView);
        Screens.waitFor(() -> recordList.getCount() == 4);
        assertEquals("李商", Screens.text(records, R.id.tv_name));
        // Months count from 0: month 2 is March, so the start reads 2024-03-01 and the range ends
        // on 2024-03-04.
        pickDate(records, R.id.tv_start_date, 2024, 2, 1);
        pickDate(records, R.id.tv_end_date, 2024, 2, 4);
        assertEquals("2024-03-01", Screens.text(records, R.id.tv_start_date));
        Screens.click(records, R.id.tv_search);
        // Only two of the shop's four records fall inside that range.
        Screens.waitFor(() -> recordList.getCount() == 2);
        assertEquals("+30.00", rowText(recordList, 0, R.id.tv_record));
        Screens.screenshot(records, "role-shop-records");

        // a load-more that fails is asked for again by the next one
        for (int i = 0; i < 10; i++) {
            TestApp.server.store().insert("records", TestApp.server.store().find("records", "id", "7").deepCopy());
        }
        Screens.click(records, R.id.tv_search);
        Screens.waitFor(() -> recordList.getCount() == 10);
        BGARefreshLayout more = records.findViewById(R.id.mBGARefreshLayout);
        // Queues a failure for the next myRecordListPage request, which the busy toast awaited
        // below confirms.
        TestApp.server.failNext.add("myRecordListPage");
        more.beginLoadingMore();
        Screens.waitFor(() -> "服务器繁忙,请稍后再试".equals(toast()));
        // Lets the failed load finish before the retry. The retry must then ask for the same page
        // again to reach 12 rows.
        Screens.settle();
        more.beginLoadingMore();
        Screens.waitFor(() -> recordList.getCount() == 12);
    }

    /**
     * The salesman centre shows this month's 66.00 from user 3. Its shop sales are the sum of
     * users 2 and 5: 200.00 plus 79.00 is 279.00. The online list puts shop 2's onlineMoney of
     * 188.60 in its first row, and that row opens the shop's online records.
     */
    @Test
    public void salesmanCentreShowsItsFiguresAndItsShopsOnlineSales() throws Exception {
        user("3").addProperty("monthMoney", "66.00");
        user("2").addProperty("onlineMoney", "188.60");
        user("2").addProperty("totalMoney", "200.00");
        user("5").addProperty("totalMoney", "79.00");
        SaleManActivity centre = (SaleManActivity) business("13800000003", "业务员");
        Screens.waitFor(() -> Screens.text(centre, R.id.tv_byyj).length() > 0);
        assertEquals("66.00", Screens.text(centre, R.id.tv_byyj));
        assertEquals("业务员小王", Screens.text(centre, R.id.tv_name));
        // its shops' sales
        assertEquals("279.00", Screens.text(centre, R.id.tv_sjyj));
        Screens.click(centre, R.id.rl_xsyj);
        RoleListActivity online = Screens.next(centre);
        // The online list screen repeats the centre's month figure of 66.00.
        assertEquals("66.00", Screens.text(online, R.id.tv_byyj));
        ListView list = online.findViewById(R.id.mListView);
        Screens.waitFor(() -> list.getCount() == 3);
        assertEquals("店铺线上业绩", Screens.text(online, R.id.tv_title));
        assertEquals("188.60", rowText(list, 0, R.id.tv_money));
        // an online shop's records are its online goods payments
        ShopAchievementActivity records = Screens.next(clickRow(online, list, 0));
        ListView recordList = records.findViewById(R.id.mListView);
        Screens.waitFor(() -> recordList.getCount() == 3);
        assertEquals("商家线上业绩", Screens.text(records, R.id.tv_title));
        Screens.screenshot(centre, "role-salesman");
    }

    /**
     * Makes user 4 a county agency and points user 2's referId at it. The centre then gets level 3
     * and hides adding agencies and the agency list. Its offline list shows that one shop.
     */
    @Test
    public void countyAgencyHasNoSubAgenciesAndListsItsShopsDirectly() {
        user("4").addProperty("userRoleId", "county");
        user("2").addProperty("referId", "4");
        AgencyActivity centre = (AgencyActivity) business("13800000004", "县级代理");
        assertEquals(3, centre.getIntent().getIntExtra("agency", 0));
        assertEquals("县级代理", Screens.text(centre, R.id.tv_title));
        assertEquals(View.GONE, centre.findViewById(R.id.rl_addAgency).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.rl_myAgency).getVisibility());
        Screens.click(centre, R.id.rl_xxyj);
        RoleListActivity shops = Screens.next(centre);
        ListView list = shops.findViewById(R.id.mListView);
        Screens.waitFor(() -> list.getCount() == 1);
        assertEquals("店铺线下业绩", Screens.text(shops, R.id.tv_title));
        assertEquals("推广店铺:李商", rowText(list, 0, R.id.tv_saleMan));
    }

    /**
     * The salesman form refuses a submit without a region, and the failure toast carries the error
     * text. The county form refuses a missing name and phone before anything is sent. The stored
     * rows get type 1 for a salesman and 3 for a county agency, and the salesman's referId is 4.
     */
    @Test
    public void agencyAddsASalesmanAndACountyAgency() throws Exception {
        AgencyActivity centre = agencyCentre();
        Screens.click(centre, R.id.rl_addSaleMan);
        Activity add = Screens.next(centre);
        assertEquals("添加业务员", ((TitleBar) add.findViewById(R.id.mTitleBar)).tv_title.getText().toString());
        Screens.type(add, R.id.et_name, "孙新");
        Screens.type(add, R.id.et_phone, "13800000011");
        Screens.type(add, R.id.et_card, "510100199001011234");
        Screens.click(add, R.id.btn_submit);
        assertEquals("添加失败,错误信息:请选择地区", toast());
        Screens.click(add, R.id.et_area);
        popupClick(R.id.tv_confirm);
        Screens.screenshot(add, "role-add");
        Screens.click(add, R.id.btn_submit);
        Screens.waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
        JsonObject row = TestApp.server.store().find("replyUsers", "phone", "13800000011");
        assertEquals("1", row.get("type").getAsString());
        assertEquals("4", row.get("referId").getAsString());
        // The stored addr equals the text that the region popup wrote into the area field.
        assertEquals(Screens.text(add, R.id.et_area), row.get("addr").getAsString());

        Screens.click(centre, R.id.rl_addAgency);
        Activity county = Screens.next(centre);
        assertEquals("添加县级代理", ((TitleBar) county.findViewById(R.id.mTitleBar)).tv_title.getText().toString());
        Screens.click(county, R.id.et_area);
        popupClick(R.id.tv_confirm);
        Screens.click(county, R.id.btn_submit);
        // a name and a phone are needed, before anything is sent
        assertEquals("请完善表单信息后提交", toast());
        assertFalse(county.isFinishing());
        Screens.type(county, R.id.et_name, "周县");
        Screens.type(county, R.id.et_phone, "13800000012");
        Screens.click(county, R.id.btn_submit);
        Screens.waitFor(county::isFinishing);
        assertEquals("3", TestApp.server.store().find("replyUsers", "phone", "13800000012").get("type").getAsString());
    }

    // ---- helpers ----

    /** The city agency's centre, reached from 个人中心 → 推广 → its business entry. */
    static AgencyActivity agencyCentre() {
        // This phone's account is user 4, the city agency that agencyCentreShowsItsFigures and the
        // county test also set up.
        MallActivity mall = centre("13800000004");
        Screens.click(mall, R.id.rl_extension);
        ExtensionActivity hub = Screens.next(mall);
        Screens.click(hub, R.id.ll_business);
        return Screens.next(hub);
    }

    /** Logs in, opens the extension hub and its business entry; the screen it opens, or null. */
    static Activity business(String phone, String label) {
        // Clearing the cached user first gives the wait below meaning: the login name can only
        // match once the new login's user has been loaded.
        UserInfoManager.getInstance().setUserInfoBO(null);
        Screens.login(phone, "123456");
        // earlier tests' centres hear of the login and reload the user: let them answer first
        Screens.settle();
        Screens.waitFor(() -> phone.equals(UserInfoManager.getInstance().getUserInfoBO().getLoginName()));
        // The hub is started directly by intent, so each call gets a new hub showing the fresh
        // login's business label.
        ExtensionActivity hub = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ExtensionActivity.class));
        assertEquals(label, Screens.text(hub, R.id.tv_business));
        // The toast and the started list are both cleared, so the wait ends only on this click's
        // own result: a started screen or a toast.
        ShadowToast.reset();
        clearStarted(hub);
        Screens.click(hub, R.id.ll_business);
        Screens.waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null || toast() != null);
        // peek keeps the intent for Screens.next. With nothing started, the caller gets null and
        // reads the toast instead.
        return shadowOf(hub).peekNextStartedActivity() == null ? null : Screens.next(hub);
    }

    /** Forgets the screens started so far (the started list is the application's). */
    static void clearStarted(Activity a) {
        // Each call removes one intent, and null ends the loop once the list is empty. The body
        // has nothing to do.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Starts the scanner from the hub and answers it with the given text. */
    static void scan(ExtensionActivity hub, String text) {
        // Reset, so a toast from an earlier step cannot pass for this scan's answer.
        ShadowToast.reset();
        Screens.click(hub, R.id.iv_scanner);
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), open.getComponent().getClassName());
        // The capture screen never runs. The hub gets a RESULT_OK answer with the text under
        // "result", and idling the main looper lets it handle that answer before the caller
        // checks.
        shadowOf(hub).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("result", text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity clickRow(Activity screen, ListView list, int position) {
        // The row view is built anew from the adapter instead of being taken from the laid-out
        // children, so rows that were never drawn can still be clicked. The position is passed as
        // the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return screen;
    }

    static String rowText(ListView list, int position, int id) {
        // Reads one text view from a freshly built row, independent of what the list has laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Picks a date in the date dialog a text view opens (month from 0). */
    static void pickDate(Activity screen, int id, int year, int month, int day) {
        Screens.click(screen, id);
        // Assumes the click showed a DatePickerDialog as the latest dialog. updateDate takes the
        // zero-based month unchanged.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        // Confirms the dialog and idles the looper so the text view shows the picked date before
        // the caller reads it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void password(String pwd) {
        ((TextView) popup().getContentView().findViewById(R.id.et_pwd)).setText(pwd);
        popupClick(R.id.tv_ensure);
    }

    static JsonObject user(String id) {
        // The tests change these rows with addProperty and then see the change on screen, so the
        // row returned is the one the server answers from.
        return TestApp.server.store().find("users", "id", id);
    }

    /** Logs in, opens the mall shell's 个人中心 tab and waits for the centre's data. */
    static MallActivity centre(String phone) {
        Screens.login(phone, "123456");
        MallActivity mall = Screens.mall();
        Screens.click(mall, R.id.layout_nav_me);
        // An empty user name means the centre's data has not arrived yet.
        Screens.waitFor(() -> Screens.text(mall, R.id.tv_userName).length() > 0);
        return mall;
    }

    /** A small picture on the device for the photo picker, with the permissions it needs. */
    static void photo() throws Exception {
        // An 8 by 8 PNG named card.png in the public pictures folder is what the picker finds.
        // mkdirs runs first in case the folder does not exist yet.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "card.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Camera and storage read are granted together, as the picker may need either one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Picks the picture for one slot and waits until the server's image shows there. */
    static void upload(UpgradeRoleActivity apply, int slot) {
        Screens.click(apply, slot);
        // Finishes when the latest dialog, which the slot click is expected to have shown, is
        // hidden again. It fails with a null dialog if that click showed none.
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static PopupWindow popup() {
        // The newest popup the application has shown. It may already be dismissed, which popupText
        // checks for.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String popupText(int id) {
        PopupWindow pop = popup();
        // Returns null instead of throwing when there is no popup, it is hidden, or it lacks the
        // view, so it can be polled inside waitFor.
        if (pop == null || !pop.isShowing() || pop.getContentView().findViewById(id) == null) {
            return null;
        }
        return ((TextView) pop.getContentView().findViewById(id)).getText().toString();
    }

    static void popupClick(int id) {
        popup().getContentView().findViewById(id).performClick();
        // The looper is idled so that whatever the click posts runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest toast's text: the app shows its own toast view. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // The app's toasts carry their own view with tv_toast. Plain text toasts fall back to the
        // text the shadow recorded.
        if (t.getView() != null && t.getView().findViewById(R.id.tv_toast) != null) {
            return ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
