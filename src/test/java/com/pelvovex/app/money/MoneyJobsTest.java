/*
 * Drives the app under Robolectric through the money screens reached from the centre tab, and
 * checks both what each screen shows and the rows left in TestApp.server's store. Each test logs
 * in with one of the seeded phones through centre(), clicks views with the Screens helper, and
 * then waits for asynchronous list, toast or popup changes before asserting. Every click that
 * opens a screen is followed by Screens.next on the screen that was clicked, so clicks and next
 * calls must stay in that order. The helpers read Robolectric's latest toast, dialog and popup, so
 * tests reset ShadowToast before any step whose toast they compare.
 */
package com.pelvovex.app.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.JsonObject;
import com.pelvovex.app.R;
import com.pelvovex.app.Screens;
import com.pelvovex.app.TestApp;
import com.pelvovex.app.activity.PBCActivity;
import com.pelvovex.app.activity.account.RecordListActivity;
import com.pelvovex.app.activity.mall.MallActivity;
import com.pelvovex.app.activity.user.RecordActivity;
import com.pelvovex.app.common.App;
import com.pelvovex.app.common.UserInfoManager;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J39–J44: records, bills, withdrawals, goods payment to balance, recharge, referral; from the 个人中心 tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoneyJobsTest {
    /**
     * Login names of four seeded users. centre() logs in with each one using password 123456, and
     * user(phone) finds the store row whose loginName equals it.
     */
    static final String MEMBER = "13800000001", SELLER = "13800000002", SALER = "13800000003", AGENCY = "13800000004";

    /**
     * Opens the record list from the balance entry and checks its three totals. It then filters by
     * a date range and by the type spinner, checks the sign and colour of rows, and opens the 赞
     * page.
     */
    @Test
    public void recordsAndTheirSummaryFromTheCentre() throws Exception {
        MallActivity mall = centre(MEMBER);
        Screens.click(mall, R.id.ll_ye);
        RecordListActivity list = Screens.next(mall);
        // rows() returns -1 until an adapter is set, so waiting for exactly 4 rows also waits for
        // the first load. The non-empty tv_ye condition keeps the summary from being asserted
        // before it has text.
        Screens.waitFor(() -> rows(list) == 4 && Screens.text(list, R.id.tv_ye).length() > 0);
        assertEquals("1000.00", Screens.text(list, R.id.tv_ye));
        assertEquals("70.00", Screens.text(list, R.id.tv_xfj));
        assertEquals("3.99", Screens.text(list, R.id.tv_zan));
        Screens.screenshot(list, "money-records");

        // 余额 between two dates, then 消费金 from the type list
        pickDate(list, R.id.tv_start_date, 2024, 3, 1);
        // Months passed to pickDate are 1-based: 3 here becomes updateDate(2024, 2, 4), which is
        // March 4.
        pickDate(list, R.id.tv_end_date, 2024, 3, 4);
        Screens.click(list, R.id.tv_search);
        Screens.waitFor(() -> rows(list) == 2);
        ((Spinner) list.findViewById(R.id.mSpinner)).setSelection(1);
        // Settling after the selection lets anything the spinner posted run before the search
        // click reads it.
        Screens.settle();
        // Widening the end date to March 31 for the 消费金 type leaves exactly one matching row.
        pickDate(list, R.id.tv_end_date, 2024, 3, 31);
        Screens.click(list, R.id.tv_search);
        Screens.waitFor(() -> rows(list) == 1);
        // getView(0, null, null) builds a fresh row from the adapter, so this check does not
        // depend on the ListView having laid out any children.
        View row = ((ListView) list.findViewById(R.id.mListView)).getAdapter().getView(0, null, null);
        assertEquals("水果拼盘", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // back to no type chosen: the screen's own 余额 again
        ((Spinner) list.findViewById(R.id.mSpinner)).setSelection(0);
        // Selection 0 with the March 1 to March 31 range must give three rows.
        Screens.settle();
        Screens.click(list, R.id.tv_search);
        Screens.waitFor(() -> rows(list) == 3);

        // 赞 shows an income in red; 消费金 again shows its spending in the same row in black
        ListView records = list.findViewById(R.id.mListView);
        ((Spinner) list.findViewById(R.id.mSpinner)).setSelection(2);
        // Settling lets the 赞 selection apply before the start date changes.
        Screens.settle();
        // Moving the start back to February 1 widens the range the 赞 search covers.
        pickDate(list, R.id.tv_start_date, 2024, 2, 1);
        Screens.click(list, R.id.tv_search);
        // Unlike the adapter-built row above, this reads the first laid-out child of the list, so
        // the sign and the colour checked below are what the screen actually shows.
        Screens.waitFor(() -> "+3.99".equals(((TextView) records.getChildAt(0).findViewById(R.id.tv_record)).getText().toString()));
        ((Spinner) list.findViewById(R.id.mSpinner)).setSelection(1);
        Screens.settle();
        Screens.click(list, R.id.tv_search);
        Screens.waitFor(() -> "-30.00".equals(((TextView) records.getChildAt(0).findViewById(R.id.tv_record)).getText().toString()));
        // The spending row's text colour must equal R.color.black as resolved through the
        // activity's resources.
        assertEquals(list.getResources().getColor(R.color.black),
                ((TextView) records.getChildAt(0).findViewById(R.id.tv_record)).getCurrentTextColor());

        // 赞 opens the signed PBC page at the server's time
        Screens.click(list, R.id.ll_zan);
        // peekNextStartedActivity leaves the intent queued, so Screens.next below can still take
        // the PBC screen.
        Screens.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        String url = Screens.<PBCActivity>next(list).getIntent().getStringExtra("url");
        // The URL must start with the server base, the pbc/zan path, the member's phone and a
        // datetime parameter. The URL is the failure message.
        assertTrue(url, url.startsWith(TestApp.server.url() + "pbc/zan?phone=" + MEMBER + "&datetime="));
        // Fetches the page from the test server over a real URL connection, and try-with-resources
        // closes the stream. The page must contain 签名正确.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(url, new String(page.readAllBytes(), "UTF-8").contains("签名正确"));
        }
    }

    /**
     * Twelve extra records make the list page. The first load must show 10 rows and a load-more
     * 16, and a search after that must return to the first page.
     */
    @Test
    public void recordsLoadedMoreThenSearchedStartAtTheFirstPage() throws Exception {
        // These copies keep record 1's id field, unlike the order copies further down, which
        // remove it.
        JsonObject first = TestApp.server.store().find("records", "id", "1");
        for (int i = 0; i < 12; i++) {
            TestApp.server.store().insert("records", first.deepCopy());
        }
        MallActivity mall = centre(MEMBER);
        Screens.click(mall, R.id.ll_ye);
        RecordListActivity list = Screens.next(mall);
        Screens.waitFor(() -> rows(list) == 10);
        BGARefreshLayout more = list.findViewById(R.id.mBGARefreshLayout);
        // beginLoadingMore starts the layout's load-more the way a pull-up at the end of the list
        // would.
        more.beginLoadingMore();
        Screens.waitFor(() -> rows(list) == 16);
        Screens.click(list, R.id.tv_search);
        // The search is first awaited as any change from 16 rows, and only then pinned to exactly
        // 10, so the test cannot pass before the reload lands.
        Screens.waitFor(() -> rows(list) != 16);
        assertEquals(10, rows(list));
        // after a load-more, 赞 still ends its wait for the server's time
        Screens.settle();
        more.beginLoadingMore();
        Screens.waitFor(() -> rows(list) == 16);
        Screens.click(list, R.id.ll_zan);
        Screens.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        // After the PBC screen has started, the latest dialog must be closed, so the wait shown
        // for the server's time was dismissed even after a load-more.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Checks the points list, then the 惠享 screen with its total and its detail list, and finally
     * that paging the 惠享 orders appends each order only once.
     */
    @Test
    public void pointsAndHuiXiangJoinTheCentre() throws Exception {
        MallActivity mall = centre(MEMBER);
        Screens.click(mall, R.id.rl_all);
        RecordActivity points = Screens.next(mall);
        Screens.waitFor(() -> rows(points) == 4);
        View row = ((ListView) points.findViewById(R.id.mListView)).getAdapter().getView(0, null, null);
        // The expected text starts with a full-width minus sign, unlike the ASCII minus in the
        // record list test.
        assertEquals("－51.60", ((TextView) row.findViewById(R.id.tv_record)).getText().toString());

        Screens.click(mall, R.id.rl_wdhx);
        Activity hx = Screens.next(mall);
        // The expected row count comes from the store's orders for userId 1, counted at run time
        // rather than fixed.
        int orders = TestApp.server.store().rows("orders", o -> "1".equals(o.get("userId").getAsString())).size();
        Screens.waitFor(() -> rows(hx) == orders && Screens.text(hx, R.id.tv_hxf).length() > 0);
        // tv_hxf carries its label and its value on two lines separated by a newline.
        assertEquals("赞:\n3.99", Screens.text(hx, R.id.tv_hxf));
        Screens.screenshot(hx, "money-huixiang");
        // The detail screen is the same RecordListActivity, told apart here by its title 惠享明细.
        Screens.click(hx, R.id.rl_ckmx);
        RecordListActivity detail = Screens.next(hx);
        assertEquals("惠享明细", Screens.text(detail, R.id.tv_title));
        Screens.waitFor(() -> rows(detail) == 2);

        // twelve orders: a page of them, then the rest when pulled up at the end, each once
        for (int i = 0; i < 5; i++) {
            JsonObject copy = TestApp.server.store().find("orders", "id", "1001").deepCopy();
            // Removing id means no copy carries order 1001's id.
            copy.remove("id");
            TestApp.server.store().insert("orders", copy);
        }
        BGARefreshLayout pull = hx.findViewById(R.id.mBGARefreshLayout);
        // Refreshing reloads the list so that the five new orders are fetched. At least 10 rows, a
        // first page, must appear.
        pull.beginRefreshing();
        Screens.waitFor(() -> rows(hx) >= 10);
        pull.beginLoadingMore();
        Screens.waitFor(() -> rows(hx) >= 12);
        Screens.settle();
        // The wait only needs at least 12 rows. Settling and then demanding exactly 12 makes a
        // duplicate append fail the test.
        assertEquals(12, rows(hx));
    }

    /**
     * Bills open from the extension hub. Searching without dates keeps all 6 rows, and March 1 to
     * March 2 leaves 2.
     */
    @Test
    public void billsWithAndWithoutADateRange() throws Exception {
        MallActivity mall = centre(MEMBER);
        Screens.click(mall, R.id.rl_extension);
        Activity hub = Screens.next(mall);
        Screens.click(hub, R.id.ll_bill);
        Activity bills = Screens.next(hub);
        Screens.waitFor(() -> rows(bills) == 6);
        Screens.screenshot(bills, "money-bills");
        // searching before dates are picked asks for everything again
        Screens.click(bills, R.id.tv_search);
        // Settle rather than wait, because the row count is expected to stay at 6.
        Screens.settle();
        assertEquals(6, rows(bills));
        pickDate(bills, R.id.tv_startdate, 2024, 3, 1);
        pickDate(bills, R.id.tv_enddate, 2024, 3, 2);
        Screens.click(bills, R.id.tv_search);
        Screens.waitFor(() -> rows(bills) == 2);
        // Row index 1 is the second of the two rows in the date range.
        View row = ((ListView) bills.findViewById(R.id.mListView)).getAdapter().getView(1, null, null);
        assertEquals("手工牛肉干 250g", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("－45.00", ((TextView) row.findViewById(R.id.tv_record)).getText().toString());
    }

    /**
     * Withdraws once from each of four screens: member balance, seller goods payment, salesman
     * commission and agency thanks award. Each balance is checked in the store afterwards.
     */
    @Test
    public void withdrawsFromTheFourAccounts() throws Exception {
        // balance, from the centre, with the card picked from the card list
        MallActivity mall = centre(MEMBER);
        Screens.click(mall, R.id.withdraw);
        Activity balance = Screens.next(mall);
        // Waits until the default card has been filled into tv_bank before using the screen.
        Screens.waitFor(() -> Screens.text(balance, R.id.tv_bank).equals("工商银行(3445)"));
        Screens.click(balance, R.id.tv_bank);
        // The intent is captured before Screens.next consumes it, because receiveResult below
        // needs it to route the card list's result back to the balance screen.
        Intent pick = shadowOf(balance).peekNextStartedActivity();
        Activity cards = Screens.next(balance);
        Screens.waitFor(() -> Screens.text(cards, R.id.tv_bankName).length() > 0);
        cards.findViewById(R.id.ll_bank).performClick();
        ShadowActivity picked = shadowOf(cards);
        // Replays the card screen's result code and intent into the balance screen, as if the card
        // list had finished and returned.
        shadowOf(balance).receiveResult(pick, picked.getResultCode(), picked.getResultIntent());
        assertEquals("工商银行(3445)", Screens.text(balance, R.id.tv_bank));
        withdraw(balance, "200");
        // 1000.00 minus the 200 withdrawn leaves 800.00.
        assertEquals("800.00", user(MEMBER).get("balance").getAsString());
        Screens.screenshot(balance, "money-withdraw");

        // goods payment, from the store dashboard
        Activity store = business(SELLER);
        // ll_getMoney is looked up by waiting, because the dashboard has it only after loading.
        Screens.waitFor(() -> store.findViewById(R.id.ll_getMoney) != null);
        Screens.click(store, R.id.ll_getMoney);
        withdraw(Screens.next(store), "150");
        // The seller's payment of 350.00, the total shown on the conversion screen, minus 150
        // leaves 200.00.
        assertEquals("200.00", user(SELLER).get("payment").getAsString());

        // commission, from the salesman centre
        Activity saler = business(SALER);
        Screens.click(saler, R.id.rl_withdrawal);
        Activity salerOut = Screens.next(saler);
        // The left tab selects commission, which is the account that bonusNum tracks below.
        Screens.click(salerOut, R.id.tv_withdrawal_left);
        withdraw(salerOut, "100");
        assertEquals("20.00", user(SALER).get("bonusNum").getAsString());

        // thanks award, from the agency centre
        Activity agency = business(AGENCY);
        Screens.click(agency, R.id.rl_withdrawal);
        Activity agencyOut = Screens.next(agency);
        Screens.click(agencyOut, R.id.tv_withdrawal_left);
        withdraw(agencyOut, "150");
        assertEquals("50.00", user(AGENCY).get("oweNum").getAsString());
        // Counts the bills table after all four withdrawals.
        assertEquals(5, TestApp.server.store().table("bills").size());
    }

    /**
     * With the balance raised to 80000, each amount hits one rule: empty input gives no toast at
     * all, 90000 exceeds the total, 99 is below the minimum, and 60000 is under the balance, so
     * only the per-withdrawal cap can refuse it.
     */
    @Test
    public void withdrawalRulesAndRefusals() throws Exception {
        // addProperty replaces the balance in the stored row that later reads of user(MEMBER)
        // return.
        user(MEMBER).addProperty("balance", "80000.00");
        Activity out = withdrawal(MEMBER);
        String[][] cases = {{"", null}, {"90000", "提现金额不可超过总额"}, {"99", "提现金额不可小于一百"},
                {"60000", "提现金额不可超过五万"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            Screens.type(out, R.id.et_out_balance, c[0]);
            Screens.click(out, R.id.bt_withdraw);
            // c[0] is the failure message. An expected null means no toast has appeared since the
            // reset.
            assertEquals(c[0], c[1], toast());
        }
        // the commission tab has its own, empty, limit
        Screens.click(out, R.id.tv_withdrawal_left);
        Screens.type(out, R.id.et_out_balance, "100");
        Screens.click(out, R.id.bt_withdraw);
        assertEquals("提现金额不可超过总额", toast());
        // a wrong payment password takes nothing
        Screens.click(out, R.id.tv_withdrawal_right);
        Screens.click(out, R.id.bt_withdraw);
        popupType(R.id.et_pwd, "111111");
        popupClick(R.id.tv_ensure);
        Screens.waitFor(() -> "支付密码错误".equals(toast()));
        // After the wrong password is refused, the stored balance must be unchanged.
        assertEquals("80000.00", user(MEMBER).get("balance").getAsString());

        // a user without a card is told so
        TestApp.server.store().remove("banks", r -> "1".equals(r.get("userId").getAsString()));
        Activity noCard = withdrawal(MEMBER);
        Screens.waitFor(() -> "没有银行卡数据".equals(toast()));
        // With no card, tv_balance must hold exactly two spaces.
        assertEquals("  ", Screens.text(noCard, R.id.tv_balance));
    }

    /** J41 on each withdrawal screen: a card removed meanwhile, a lone ".", then no card at all. */
    @Test
    public void withdrawalsTakeARefusalADotAndNoCard() throws Exception {
        // A tab of 0 means the screen needs no tab click. The user id lets withoutCard delete that
        // user's cards.
        withoutCard(centre(MEMBER), R.id.withdraw, 0, "200", user(MEMBER).get("id").getAsString());
        Activity store = business(SELLER);
        Screens.waitFor(() -> store.findViewById(R.id.ll_getMoney) != null);
        withoutCard(store, R.id.ll_getMoney, 0, "150", user(SELLER).get("id").getAsString());
        withoutCard(business(SALER), R.id.rl_withdrawal, R.id.tv_withdrawal_left, "100", user(SALER).get("id").getAsString());
        withoutCard(business(AGENCY), R.id.rl_withdrawal, R.id.tv_withdrawal_left, "150", user(AGENCY).get("id").getAsString());
    }

    /**
     * Runs two passes on one withdrawal screen. Pass 0 lets the card load, deletes it from the
     * store, then withdraws and expects 银行卡不存在. Pass 1 opens the screen with no card, expects the
     * no-card toast, tries a lone dot, and withdraws again expecting 没有银行卡数据. Both passes end with
     * the latest dialog closed.
     */
    private static void withoutCard(Activity from, int button, int tab, String amount, String userId) {
        for (int pass = 0; pass < 2; pass++) {
            ShadowToast.reset();
            Screens.click(from, button);
            Activity out = Screens.next(from);
            // Only the salesman and agency screens need the left tab to reach the account under
            // test.
            if (tab != 0) {
                Screens.click(out, tab);
            }
            if (pass == 0) {
                // the card is taken away after the screen listed it: the refusal ends the wait
                Screens.waitFor(() -> !"选择银行卡".equals(Screens.text(out, R.id.tv_bank)));
                TestApp.server.store().remove("banks", r -> userId.equals(r.get("userId").getAsString()));
            } else {
                Screens.waitFor(() -> "没有银行卡数据".equals(toast()));
                Screens.type(out, R.id.et_out_balance, ".");
                Screens.click(out, R.id.bt_withdraw);
                // Resetting after the dot attempt means the final check sees only the toast from
                // the real amount.
                ShadowToast.reset();
            }
            Screens.type(out, R.id.et_out_balance, amount);
            Screens.click(out, R.id.bt_withdraw);
            popupType(R.id.et_pwd, "123456");
            popupClick(R.id.tv_ensure);
            // The wait only checks that a toast appeared, and the assertion picks its expected
            // text by pass.
            Screens.waitFor(() -> toast() != null);
            assertEquals(pass == 0 ? "银行卡不存在" : "没有银行卡数据", toast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /**
     * Converts 100 of the seller's 350.00 goods payment into balance. The confirm popup quotes a
     * cost of 2.00 赞, and success toasts, finishes the screen and leaves 250.00 of payment.
     */
    @Test
    public void goodsPaymentBecomesBalance() throws Exception {
        MallActivity mall = centre(SELLER);
        Screens.click(mall, R.id.rl_covert);
        Activity convert = Screens.next(mall);
        assertEquals("¥350.00", Screens.text(convert, R.id.tv_total));
        Screens.type(convert, R.id.et_money, "100");
        Screens.click(convert, R.id.btn_ensure);
        // The popup is awaited until its tip view exists, because popup() may return null or an
        // older popup first.
        Screens.waitFor(() -> popup() != null && popup().getContentView().findViewById(R.id.tv_tip) != null);
        assertEquals("本次货款转化为余额需要消耗赞的数量为:2.00,是否转化?", popupText(R.id.tv_tip));
        Screens.screenshot(convert, "money-convert");
        popupClick(R.id.tv_ensure);
        Screens.waitFor(() -> "转化成功:100".equals(toast()));
        // isFinishing shows the screen closed itself after the successful conversion.
        assertTrue(convert.isFinishing());
        JsonObject seller = user(SELLER);
        assertEquals("250.00", seller.get("payment").getAsString());
        assertEquals("300.00", seller.get("balance").getAsString());
        assertEquals("28.00", seller.get("pbcSeller").getAsString());
    }

    /**
     * The first Alipay attempt must fail and leave one recharge payment of 100.00 with status 0,
     * so nothing is credited. A successful result then toasts 支付成功, and WeChat passes the server's
     * payment fields into the PayReq it sends.
     */
    @Test
    public void rechargeByAlipayOrWechatIsOnlyDoneWhenPaid() throws Exception {
        MallActivity mall = centre(MEMBER);
        Screens.click(mall, R.id.rl_cz);
        Activity recharge = Screens.next(mall);
        assertEquals("¥1000.00", Screens.text(recharge, R.id.tv_myTotalMoney));
        Screens.screenshot(recharge, "money-recharge");
        Screens.type(recharge, R.id.et_money, "100");
        Screens.click(recharge, R.id.bt_recharge);
        Screens.waitFor(() -> "支付失败".equals(toast()));
        List<JsonObject> pays = TestApp.server.store().rows("payments", p -> "recharge".equals(p.get("type").getAsString()));
        assertEquals(1, pays.size());
        assertEquals("100.00", pays.get(0).get("totalPrice").getAsString());
        assertEquals("0", pays.get(0).get("status").getAsString());

        // The next recharge click runs with this PayTask.nextResult, whose resultStatus is 9000,
        // and must toast 支付成功.
        PayTask.nextResult = "resultStatus={9000};memo={};result={}";
        Screens.click(recharge, R.id.bt_recharge);
        Screens.waitFor(() -> "支付成功".equals(toast()));

        // by WeChat: the server's answer becomes the pay request handed to the WeChat SDK
        List<PayReq> sent = new CopyOnWriteArrayList<>();
        // The proxy records each PayReq passed to sendReq and forwards every call, including
        // sendReq, to the API saved here.
        IWXAPI real = App.api;
        App.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if ("sendReq".equals(method.getName())) {
                        sent.add((PayReq) args[0]);
                    }
                    return method.invoke(real, args);
                });
        Screens.click(recharge, R.id.rl_wx);
        Screens.type(recharge, R.id.et_money, "50");
        Screens.click(recharge, R.id.bt_recharge);
        Screens.waitFor(() -> !sent.isEmpty());
        // The first payment with payWay 1 is the WeChat one. Its tradeNo must arrive as prepayId
        // and its sign unchanged.
        JsonObject wx = TestApp.server.store().first("payments", p -> "1".equals(p.get("payWay").getAsString()));
        assertEquals("50.00", wx.get("totalPrice").getAsString());
        assertEquals("0", wx.get("status").getAsString());
        assertEquals(wx.get("tradeNo").getAsString(), sent.get(0).prepayId);
        assertEquals(wx.get("sign").getAsString(), sent.get(0).sign);
        assertEquals("wx0000000000000000", sent.get(0).appId);
    }

    /**
     * Decodes the referral QR code, fills in the form with the default area from the picker, and
     * checks that the new user row carries referId 1 and that address. Logging in with the new
     * phone and password proves the account works.
     */
    @Test
    public void refersAMemberWhoCanThenLogIn() throws Exception {
        MallActivity mall = centre(MEMBER);
        Screens.click(mall, R.id.rl_extension);
        Activity hub = Screens.next(mall);
        Screens.click(hub, R.id.ll_spread);
        Activity spread = Screens.next(hub);
        assertEquals(TestApp.server.url() + "appRegister?referId=1", qr(spread.findViewById(R.id.mImageView)));
        Screens.type(spread, R.id.et_phone, "13900000009");
        Screens.type(spread, R.id.et_name, "新朋友");
        Screens.type(spread, R.id.et_pwd, "abc123");
        Screens.click(spread, R.id.tv_button_area);
        popupClick(R.id.tv_confirm);
        assertEquals("四川省,成都市,温江区", Screens.text(spread, R.id.tv_button_area));
        Screens.screenshot(spread, "money-spread");
        Screens.click(spread, R.id.tv_button_ensure);
        Screens.waitFor(() -> "推荐会员成功".equals(toast()));
        JsonObject made = user("13900000009");
        assertEquals("1", made.get("referId").getAsString());
        assertEquals("四川省,成都市,温江区", made.get("addr").getAsString());
        Screens.login("13900000009", "abc123");
    }

    /**
     * Checks refusals before any server call on the conversion, recharge and referral screens. It
     * also checks the refusal when seller 赞 runs short and when a phone is already registered.
     */
    @Test
    public void formRulesOfConversionRechargeAndReferral() throws Exception {
        MallActivity mall = centre(SELLER);
        Screens.click(mall, R.id.rl_covert);
        Activity convert = Screens.next(mall);
        Screens.click(convert, R.id.btn_ensure);
        assertEquals("请输入金额", toast());
        Screens.type(convert, R.id.et_money, "350.01");
        Screens.click(convert, R.id.btn_ensure);
        assertEquals("输入金额不得大于总额", toast());
        Screens.type(convert, R.id.et_money, ".");
        Screens.click(convert, R.id.btn_ensure);
        assertEquals("请输入正确的金额", toast());
        // the seller PBC it costs must be there
        user(SELLER).addProperty("pbcSeller", "1.00");
        Screens.type(convert, R.id.et_money, "100");
        Screens.click(convert, R.id.btn_ensure);
        Screens.waitFor(() -> popup() != null && popup().getContentView().findViewById(R.id.tv_tip) != null);
        popupClick(R.id.tv_ensure);
        Screens.waitFor(() -> "商家赞不足".equals(toast()));
        assertEquals("350.00", user(SELLER).get("payment").getAsString());

        Screens.click(mall, R.id.rl_cz);
        Activity recharge = Screens.next(mall);
        Screens.click(recharge, R.id.bt_recharge);
        assertEquals("请填入金额", toast());
        Screens.type(recharge, R.id.et_money, "50001");
        Screens.click(recharge, R.id.bt_recharge);
        assertEquals("单次充值金额不可超过五万", toast());
        Screens.type(recharge, R.id.et_money, ".");
        Screens.click(recharge, R.id.bt_recharge);
        assertEquals("请输入正确的金额", toast());
        // None of the refused recharge attempts created a payment row.
        assertEquals(0, TestApp.server.store().table("payments").size());

        Screens.click(mall, R.id.rl_extension);
        Activity hub = Screens.next(mall);
        Screens.click(hub, R.id.ll_spread);
        Activity spread = Screens.next(hub);
        // MEMBER's phone is already registered, but with no area picked the form check refuses
        // first.
        Screens.type(spread, R.id.et_phone, MEMBER);
        Screens.type(spread, R.id.et_name, "重复");
        Screens.type(spread, R.id.et_pwd, "abc123");
        Screens.click(spread, R.id.tv_button_ensure);
        assertEquals("请完善表单", toast());
        Screens.click(spread, R.id.tv_button_area);
        popupClick(R.id.tv_confirm);
        // an area does not make up for an empty name
        ShadowToast.reset();
        Screens.type(spread, R.id.et_name, "");
        Screens.click(spread, R.id.tv_button_ensure);
        assertEquals("请完善表单", toast());
        Screens.type(spread, R.id.et_name, "重复");
        Screens.click(spread, R.id.tv_button_ensure);
        Screens.waitFor(() -> "该手机号已注册".equals(toast()));
    }

    /** Types an amount that passes the screen's checks, the payment password, and waits for the answer. */
    private static void withdraw(Activity out, String amount) {
        Screens.waitFor(() -> !"选择银行卡".equals(Screens.text(out, R.id.tv_bank)));
        Screens.type(out, R.id.et_out_balance, amount);
        Screens.click(out, R.id.bt_withdraw);
        popupType(R.id.et_pwd, "123456");
        popupClick(R.id.tv_ensure);
        Screens.waitFor(() -> "提交成功".equals(toast()));
        ShadowToast.reset();
    }

    /**
     * Opens the member withdrawal screen from a fresh login as the given phone.
     */
    private static Activity withdrawal(String phone) {
        MallActivity mall = centre(phone);
        Screens.click(mall, R.id.withdraw);
        return Screens.next(mall);
    }

    /** The role's own centre, through the extension hub. */
    private static Activity business(String phone) {
        MallActivity mall = centre(phone);
        Screens.click(mall, R.id.rl_extension);
        Activity hub = Screens.next(mall);
        Screens.click(hub, R.id.ll_business);
        // The role centre starts only after the hub click's own work, so this waits for the
        // started intent before taking it.
        Screens.waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        return Screens.next(hub);
    }

    private static MallActivity centre(String phone) {
        // Clearing the stored user object first means each call starts with no signed-in user
        // before logging in as the given phone.
        UserInfoManager.getInstance().setUserInfoBO(null);
        Screens.login(phone, "123456");
        // the login screen opens the shell; that one is opened here instead
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        MallActivity mall = Screens.mall();
        Screens.click(mall, R.id.layout_nav_me);
        // A non-empty user name shows that the centre tab has loaded the logged-in user.
        Screens.waitFor(() -> Screens.text(mall, R.id.tv_userName).length() > 0);
        return mall;
    }

    /** The text of the QR code an image view shows. */
    private static String qr(ImageView view) throws Exception {
        // The image view must hold a BitmapDrawable, or the cast fails. The pixels are read row by
        // row with the bitmap's width as the stride.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // QRCodeReader throws if no code is found, which fails the calling test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private static int rows(Activity a) {
        ListView list = a.findViewById(R.id.mListView);
        // -1 for a list without an adapter keeps a wait for 0 rows from passing before the first
        // load.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static void pickDate(Activity a, int id, int year, int month, int day) {
        Screens.click(a, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, hence month - 1: pickDate(a, id, 2024, 3, 1)
        // sets March 1.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the positive button posted before the caller reads the
        // chosen date.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject user(String phone) {
        // Looks up the user by loginName in the live store, so reads after an action see the
        // updated values.
        return TestApp.server.store().find("users", "loginName", phone);
    }

    private static PopupWindow popup() {
        // Returns the latest popup in the whole application, so popupText, popupType and
        // popupClick act on whichever popup opened last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String popupText(int id) {
        return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events, on the view with that id in the latest popup.
     */
    private static void popupType(int id, String text) {
        ((TextView) popup().getContentView().findViewById(id)).setText(text);
    }

    private static void popupClick(int id) {
        popup().getContentView().findViewById(id).performClick();
        // Idling after the click lets work the popup posted, such as its request or dismissal, run
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest toast's text: the app shows its own toast view. */
    private static String toast() {
        // Null when no toast has been shown since the last ShadowToast reset.
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // The app's toasts carry a custom view with tv_toast, whose text is read first. Otherwise
        // it falls back to Robolectric's recorded toast text.
        if (t.getView() != null && t.getView().findViewById(R.id.tv_toast) != null) {
            return ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
