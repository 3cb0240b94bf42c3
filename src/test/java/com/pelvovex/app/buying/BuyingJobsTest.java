/*
 * Drives the goods detail screen, its spec selector popup, the cart tab, checkout and payment, and
 * the history and voucher lists through Robolectric against TestApp.server. Each test asserts on
 * visible texts, toasts, started intents and rows in the server's store. Server answers arrive
 * asynchronously, so most steps poll with Screens.waitFor and settle layouts with Screens.settle.
 * The static helpers open screens (login, detail, checkout, waitNext), read the store (row, s),
 * find list rows by their visible text (rowWith, textsOf), and act on the latest popup window.
 * After every popup click they idle the main looper.
 */
package com.pelvovex.app.buying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.pelvovex.app.R;
import com.pelvovex.app.Screens;
import com.pelvovex.app.TestApp;
import com.pelvovex.app.activity.account.LoginActivity;
import com.pelvovex.app.activity.mall.GoodsDetailActivity;
import com.pelvovex.app.activity.mall.MallActivity;
import com.pelvovex.app.activity.mall.OrderDetailActivity;
import com.pelvovex.app.activity.user.PayFailActivity;
import com.pelvovex.app.activity.user.PaySuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J13 goods detail, J16 cart, J17 checkout and pay, J22 history, J33 vouchers, from the mall shell. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuyingJobsTest {
    /**
     * The member whose store rows carry userId "1" in the assertions below; login signs every
     * phone in with "123456".
     */
    static final String MEMBER = "13800000001";

    @Test
    public void goodsDetailCollectsAddsToCartAndLeavesHistory() throws Exception {
        login(MEMBER);
        MallActivity mall = Screens.mall();
        // The specials list fills after the server answers; performItemClick with the row's own
        // position fires the list's item listener, and that listener opens the goods detail.
        ListView specials = mall.findViewById(R.id.mListView);
        Screens.waitFor(() -> specials.getCount() > 0);
        View goodsRow = rowWith(specials, "红心猕猴桃");
        specials.performItemClick(goodsRow, specials.getPositionForView(goodsRow), 0);
        GoodsDetailActivity detail = Screens.next(mall);
        // The detail name is filled from the server, so the test waits for it before tapping
        // anything.
        Screens.waitFor(() -> "红心猕猴桃 5斤装".equals(Screens.text(detail, R.id.tv_name)));
        Screens.click(detail, R.id.ll_collect);
        Screens.waitFor(() -> "已收藏".equals(Screens.text(detail, R.id.tv_collect)));
        // Collecting must add a collects row for goods 1 and user 1.
        assertNotNull(row("collects", "goodsId", "1", "userId", "1"));

        Screens.click(detail, R.id.tv_takeToCart);
        // Selects the second spec of the first group in the selector popup, then taps the plus
        // button once before confirming.
        pickSpec(1);
        popupClick(R.id.tv_button_jia);
        assertEquals("已选:规格:10斤装", popupText(R.id.tv_choose));
        popupClick(R.id.tv_button_ensure);
        Screens.waitFor(() -> "添加购物车成功".equals(Screens.toast()));
        // The test reads the cart row for spec 2 of goods 1 from the store to check the resulting
        // stock.
        assertEquals("3", row("carts", "goodsId", "1", "specId", "2").get("stock").getAsString());

        Screens.click(mall, R.id.layout_nav_me);
        Screens.click(mall, R.id.rl_wdzj);
        Activity history = Screens.next(mall);
        // Tapping the name in the history row must start the detail screen for goods "1".
        rowWith(history.findViewById(R.id.mRecyclerView), "红心猕猴桃 5斤装").findViewById(R.id.tv_name).performClick();
        assertEquals("1", shadowOf(history).getNextStartedActivity().getStringExtra("goodsId"));
    }

    @Test
    public void goodsSelectorRulesAndGroupBuy() {
        // No login has happened yet in this test, so confirming the selector starts the login
        // screen instead of adding to the cart.
        GoodsDetailActivity guest = detail("3");
        Screens.click(guest, R.id.tv_takeToCart);
        pickSpec(0);
        popupClick(R.id.tv_button_ensure);
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        // The detail's WebView must have loaded the goods image URL, and the contact button must
        // start a tel: intent.
        assertTrue(shadowOf((WebView) guest.findViewById(R.id.mWebView)).getLastLoadedUrl().endsWith("/img/goodsc3.png"));
        Screens.click(guest, R.id.ll_contact);
        assertEquals("tel:13800000002", shadowOf(guest).getNextStartedActivity().getDataString());

        login(MEMBER);
        GoodsDetailActivity detail = detail("1");
        Screens.click(detail, R.id.tv_takeOrderButton);
        // Confirming before a spec is picked is refused, and the minus button refuses to go below
        // a quantity of 1.
        popupClick(R.id.tv_button_ensure);
        assertEquals("请选择规格", Screens.toast());
        popupClick(R.id.tv_button_jian);
        assertEquals("数量不能小于1", Screens.toast());
        pickSpec(0);
        // Once a spec is picked, the group-buy button shows the price of that spec.
        assertEquals("开始拼单¥31.92", popupText(R.id.tv_button_ping));
        popupClick(R.id.tv_button_ping);
        OrderDetailActivity checkout = checkout(detail);
        assertEquals("¥31.92", Screens.text(checkout, R.id.tv_totalPrice));
        // The new unpaid group order (sign 2) must carry its own orderNum as its mergeNum.
        JsonObject order = row("orders", "status", "0", "sign", "2");
        assertEquals(order.get("orderNum").getAsString(), order.get("mergeNum").getAsString());
    }

    @Test
    public void buyNowPaysByBalanceWithAnotherAddressAndAVoucher() throws Exception {
        login(MEMBER);
        GoodsDetailActivity detail = detail("3");
        Screens.click(detail, R.id.tv_takeOrderButton);
        pickSpec(1);
        popupClick(R.id.tv_button_ensure);
        OrderDetailActivity checkout = checkout(detail);
        // Checkout starts with the member's first address; picking the second row of the address
        // list must replace it.
        assertTrue(Screens.text(checkout, R.id.tv_addInfo).contains("柳城大道200号"));

        Screens.click(checkout, R.id.rl_address);
        Activity addresses = Screens.next(checkout);
        ListView addrList = addresses.findViewById(R.id.mListView);
        Screens.waitFor(() -> addrList.getChildCount() == 2);
        // Row position 1 with id 1 is the second address shown in the list.
        addrList.performItemClick(addrList.getChildAt(1), 1, 1);
        returnResult(checkout, addresses);
        assertTrue(Screens.text(checkout, R.id.tv_addInfo).contains("人民南路一段1号"));

        Screens.click(checkout, R.id.tv_ticket);
        Activity tickets = Screens.next(checkout);
        ListView ticketList = tickets.findViewById(R.id.mListView);
        Screens.waitFor(() -> ticketList.getChildCount() > 0);
        // Only the fruit shop's voucher is offered for this order; textsOf puts a newline after
        // each text, hence the "\n" in the expected string.
        assertEquals("鲜果小铺满30减3  ¥3.00\n有效期至 2030-12-31", textsOf(ticketList).trim());
        ticketList.getChildAt(0).performClick();
        returnResult(checkout, tickets);
        // Taking the 3.00 voucher off the 45.00 stored totalPrice gives the 42.00 shown: 45 − 3 =
        // 42.
        Screens.waitFor(() -> "¥42.00".equals(Screens.text(checkout, R.id.tv_totalPrice)));
        assertEquals("鲜果小铺满30减3:3.00元", Screens.text(checkout, R.id.tv_ticket_tp));
        Screens.screenshot(checkout, "buying-checkout");
        Screens.click(checkout, R.id.rl_zfb);
        // Alipay is tried first and refused, leaving the checkout open so that the balance payment
        // can follow.
        payWith(checkout, "123456");
        Screens.waitFor(() -> "支付失败".equals(Screens.toast()));

        Screens.click(checkout, R.id.rl_ye);
        PaySuccessActivity done = pay(checkout, "123456");
        assertEquals("¥42.00", Screens.text(done, R.id.tv_money));
        JsonObject order = row("orders", "status", "1", "userId", "1", "totalPrice", "45.00", "payWay", "3");
        assertEquals("2", order.getAsJsonObject("addr").get("id").getAsString());
        // After the balance payment, the user's balance and voucher 2's status in the store must
        // both have changed.
        assertEquals("958.00", row("users", "id", "1").get("balance").getAsString());
        assertEquals("1", row("userVouchers", "id", "2").get("status").getAsString());
    }

    @Test
    public void checkoutRefusesWhatItMustAndAlipayPaysOnlyWhenPaid() {
        login("13800000007"); // no address, a short balance
        GoodsDetailActivity detail = detail("6");
        Screens.click(detail, R.id.tv_takeOrderButton);
        pickSpec(0);
        popupClick(R.id.tv_button_ensure);
        OrderDetailActivity poor = checkout(detail);
        Screens.click(poor, R.id.tv_button_pay);
        // A member without an address is stopped before any payment popup appears.
        assertEquals("请选择填入地址信息", Screens.toast());

        login(MEMBER);
        OrderDetailActivity checkout = checkoutOfUnpaidOrder();
        Screens.click(checkout, R.id.rl_hxf);
        Screens.click(checkout, R.id.tv_button_pay);
        // Paying with rl_hxf selected is refused when the member does not have enough.
        assertEquals("赞不够", Screens.toast());
        Screens.click(checkout, R.id.rl_ye);
        payWith(checkout, "654321");
        Screens.waitFor(() -> "支付密码错误".equals(Screens.toast()));
        Screens.click(checkout, R.id.rl_zfb);
        payWith(checkout, "123456");
        Screens.waitFor(() -> "支付失败".equals(Screens.toast()));
        // A failed Alipay payment keeps the screen open and leaves order 1004 unpaid (status 0).
        assertFalse(checkout.isFinishing());
        assertEquals("0", row("orders", "id", "1004").get("status").getAsString());

        // With a 9000 resultStatus the next Alipay payment succeeds, and the success screen shows
        // that it was paid by Alipay.
        PayTask.nextResult = "resultStatus={9000};memo={};result={}";
        assertEquals("支付宝", Screens.text(pay(checkout, "123456"), R.id.tv_payWay));

        // a second checkout of an order paid meanwhile: the server refuses
        OrderDetailActivity again = checkoutOfUnpaidOrder();
        // The order is marked paid directly in the store after the checkout has opened, so only
        // the server can catch it; the screen then finishes and opens PayFailActivity.
        row("orders", "id", "1004").addProperty("status", "1");
        payWith(again, "123456");
        Screens.waitFor(again::isFinishing);
        PayFailActivity fail = Screens.next(again);
        assertTrue(Screens.text(fail, R.id.tv_reason).contains("已支付或已取消"));

        GoodsDetailActivity pans = detail("6");
        Screens.click(pans, R.id.tv_takeOrderButton);
        pickSpec(0);
        // Six plus taps raise the quantity of goods 6 until the order costs more than the member's
        // balance, which the checkout refuses before paying.
        for (int i = 0; i < 6; i++) {
            popupClick(R.id.tv_button_jia);
        }
        popupClick(R.id.tv_button_ensure);
        Screens.click(checkout(pans), R.id.tv_button_pay);
        assertEquals("余额不足", Screens.toast());

        // the consumption money and the user's data failed to load: nothing to tick, nothing to pay
        GoodsDetailActivity blind = detail("3");
        Screens.click(blind, R.id.tv_takeOrderButton);
        pickSpec(0);
        // Each name added to failNext makes the server fail the next call to that endpoint; the
        // test waits until both have been used, then settles the layout.
        TestApp.server.failNext.add("checkRechargeNum");
        TestApp.server.failNext.add("center");
        popupClick(R.id.tv_button_ensure);
        OrderDetailActivity unloaded = waitNext(blind);
        Screens.waitFor(TestApp.server.failNext::isEmpty);
        Screens.settle();
        Screens.click(unloaded, R.id.rl_block);
        assertEquals("未获取到消费金信息", Screens.toast());
        // Resetting the toast makes the second assertion read the toast of the rl_num click, not
        // the earlier one.
        ShadowToast.reset();
        Screens.click(unloaded, R.id.rl_num);
        assertEquals("未获取到消费金信息", Screens.toast());
        // A failed load must leave the consumption option unticked, and paying must then be
        // refused for missing user data.
        assertFalse(unloaded.findViewById(R.id.iv_check_num).isSelected());
        Screens.click(unloaded, R.id.tv_button_pay);
        assertEquals("未获取到用户信息", Screens.toast());
    }

    @Test
    public void cartSelectsEditsDeletesAndChecksOutTwoShopsAtOnce() throws Exception {
        login(MEMBER);
        MallActivity mall = Screens.mall();
        Screens.click(mall, R.id.layout_nav_me);
        Screens.click(mall, R.id.rl_cart);
        Activity cart = Screens.next(mall);
        // Opening the cart from the centre first waits until the shops have loaded; the cart tab's
        // market fragment then lists three shops.
        Screens.waitFor(() -> Screens.texts(cart).contains("家居生活馆"));
        Screens.click(mall, R.id.layout_nav_cart);
        View tab = mall.getSupportFragmentManager().findFragmentByTag("market").getView();
        ListView shops = tab.findViewById(R.id.mListView);
        View bar = (View) tab.findViewById(R.id.tv_takeOrderButton).getParent();
        Screens.waitFor(() -> shops.getChildCount() == 3);
        Screens.settle();
        // With nothing selected, checking out must start no screen.
        bar.findViewById(R.id.tv_takeOrderButton).performClick();
        Screens.settle();
        assertNull(shadowOf(mall).getNextStartedActivity());

        shops.getChildAt(0).findViewById(R.id.iv_check).performClick();
        shops.getChildAt(1).findViewById(R.id.iv_check).performClick();
        Screens.settle();
        String cost = ((TextView) bar.findViewById(R.id.tv_cost)).getText().toString();
        // Selecting the first two shops gives 69.9 + 2 × 129 = 327.9; the cost text carries a
        // currency sign, which is dropped before parsing.
        assertEquals(69.9 + 2 * 129, Double.parseDouble(cost.substring(1)), 0.001);
        Screens.screenshot(mall, "buying-cart");

        View shop1 = shops.getChildAt(0);
        // The first edit tap opens edit mode, plus raises the first goods, and the second edit tap
        // saves, so cart row 1 must reach stock 2.
        shop1.findViewById(R.id.tv_edit).performClick();
        Screens.settle();
        ((ListView) shop1.findViewById(R.id.mListView)).getChildAt(0).findViewById(R.id.tv_button_jia).performClick();
        shop1.findViewById(R.id.tv_edit).performClick();
        Screens.waitFor(() -> "2".equals(row("carts", "id", "1").get("stock").getAsString()));
        TextView total = bar.findViewById(R.id.tv_cost);
        // The total then becomes 2 × 69.9 + 2 × 129 = 397.8, compared to within 0.001.
        Screens.waitFor(() -> Math.abs(Double.parseDouble(total.getText().toString().substring(1)) - (2 * 69.9 + 2 * 129)) < 0.001);
        ((ListView) shops.getChildAt(2).findViewById(R.id.mListView)).getChildAt(0).findViewById(R.id.tv_delete).performClick();
        Screens.waitFor(() -> row("carts", "id", "3") == null && shops.getChildCount() == 2);

        bar.findViewById(R.id.tv_takeOrderButton).performClick();
        OrderDetailActivity checkout = checkout(mall);
        // Checking out the two selected shops carries the 397.80 total computed above.
        assertEquals("¥397.80", Screens.text(checkout, R.id.tv_totalPrice));
        pay(checkout, "123456");
        // Two paid orders for user 1 must exist, one per shop; the count leaves out rows whose
        // payTime starts with "2024".
        assertEquals(2, TestApp.server.store().rows("orders", r -> "1".equals(s(r, "userId"))
                && "1".equals(s(r, "status")) && !s(r, "payTime").startsWith("2024")).size());
        assertNull(row("carts", "id", "1"));
    }

    @Test
    public void cartDeletesTwoGoodsOfAShopBeforeEitherAnswer() throws Exception {
        // Adds a second cart row for the member before login, so that the shop named below holds
        // two goods.
        JsonObject second = new JsonObject();
        second.addProperty("userId", "1");
        second.addProperty("goodsId", "2");
        second.addProperty("specId", "3");
        second.addProperty("stock", "1");
        second.addProperty("createTime", "2024-03-06 09:15:00");
        TestApp.server.store().insert("carts", second);
        login(MEMBER);
        MallActivity mall = Screens.mall();
        Screens.click(mall, R.id.layout_nav_cart);
        ListView shops = mall.getSupportFragmentManager().findFragmentByTag("market").getView().findViewById(R.id.mListView);
        Screens.waitFor(() -> shops.getChildCount() == 3);
        View fruit = rowWith(shops, "鲜果小铺");
        fruit.findViewById(R.id.tv_edit).performClick();
        Screens.settle();
        ListView goods = fruit.findViewById(R.id.mListView);
        // Both delete taps are made before either answer arrives; both rows must still be removed
        // and the shop must leave the list.
        goods.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        goods.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        Screens.waitFor(() -> shops.getChildCount() == 2);
        assertNull(row("carts", "id", "1"));
        assertNull(row("carts", "goodsId", "2"));
    }

    @Test
    public void cartChecksOutOnlyWhatItShowsSelected() throws Exception {
        login(MEMBER);
        MallActivity mall = Screens.mall();
        // the server is slow to answer: select-all before the cart has come does nothing
        synchronized (TestApp.server.store()) {
            Screens.click(mall, R.id.layout_nav_cart);
            mall.getSupportFragmentManager().findFragmentByTag("market").getView().findViewById(R.id.rb_allChoose).performClick();
        }
        View tab = mall.getSupportFragmentManager().findFragmentByTag("market").getView();
        ListView shops = tab.findViewById(R.id.mListView);
        Screens.waitFor(() -> shops.getChildCount() == 3);
        Screens.settle();
        // A select-all tap made before the cart has loaded leaves the button unselected.
        assertFalse(tab.findViewById(R.id.rb_allChoose).isSelected());

        // all chosen, then the cart pulled to reload: it comes back unchosen, and so is checked out
        tab.findViewById(R.id.rb_allChoose).performClick();
        Screens.settle();
        ((BGARefreshLayout) tab.findViewById(R.id.mBGARefreshLayout)).beginRefreshing();
        Screens.waitFor(() -> !shops.getChildAt(0).findViewById(R.id.iv_check).isSelected());
        shadowOf(mall).clearNextStartedActivities();
        tab.findViewById(R.id.tv_takeOrderButton).performClick();
        Screens.settle();
        assertNull(shadowOf(mall).getNextStartedActivity());
        assertNotNull(row("carts", "id", "1"));
        View bar = (View) tab.findViewById(R.id.tv_takeOrderButton).getParent();
        // With nothing selected, checking out starts nothing, keeps cart row 1, and the cost shows
        // ¥0.0.
        assertEquals("¥0.0", ((TextView) bar.findViewById(R.id.tv_cost)).getText().toString());
    }

    @Test
    public void voucherListShowsTheUsableVouchersOfTheUser() throws Exception {
        login(MEMBER);
        MallActivity mall = Screens.mall();
        Screens.click(mall, R.id.layout_nav_me);
        Screens.click(mall, R.id.rl_ticket);
        Activity tickets = Screens.next(mall);
        ListView list = tickets.findViewById(R.id.mListView);
        Screens.waitFor(() -> list.getChildCount() > 0);
        // Both of the member's vouchers are listed, each as a name and price line followed by a
        // validity line.
        assertEquals("满50减5  ¥5.00\n有效期至 2030-12-31\n鲜果小铺满30减3  ¥3.00\n有效期至 2030-12-31",
                textsOf(list).trim());
        Screens.screenshot(tickets, "buying-tickets");
        list.getChildAt(0).performClick();
        // Tapping a voucher in the list opened from the centre leaves the screen open.
        assertFalse(tickets.isFinishing());
    }

    // ---- helpers (BuyingOrdersTest uses them too) ----

    /** Logs in through the login screen and forgets the screens it started. */
    static void login(String phone) {
        Screens.login(phone, "123456");
        // Clearing the application's started activities stops a later getNextStartedActivity from
        // returning screens that the login started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The goods detail screen as a goods row opens it. */
    static GoodsDetailActivity detail(String goodsId) {
        GoodsDetailActivity detail = Screens.open(new Intent(RuntimeEnvironment.getApplication(),
                GoodsDetailActivity.class).putExtra("goodsId", goodsId));
        // The goods name loads from the server, so an empty tv_name means the screen is not ready
        // yet.
        Screens.waitFor(() -> Screens.text(detail, R.id.tv_name).length() > 0);
        return detail;
    }

    /** The checkout screen the screen starts, once it has the balance. */
    static OrderDetailActivity checkout(Activity from) {
        OrderDetailActivity checkout = waitNext(from);
        // The balance field tv_ye is filled from the server; waiting for it makes the later pay
        // checks see loaded data.
        Screens.waitFor(() -> Screens.text(checkout, R.id.tv_ye).length() > 0);
        return checkout;
    }

    /** 个人中心 → 待付款 → 去付款 on order 1004. */
    static OrderDetailActivity checkoutOfUnpaidOrder() {
        MallActivity mall = Screens.mall();
        Screens.click(mall, R.id.layout_nav_me);
        Screens.click(mall, R.id.ll_wait_pay);
        Activity orders = Screens.next(mall);
        Screens.waitFor(() -> ((ListView) orders.findViewById(R.id.mListView)).getChildCount() > 0);
        // Taps tv_button3 on the order row that shows the pan's name.
        tap(orders, "不粘锅炒锅", R.id.tv_button3);
        return checkout(orders);
    }

    static void payWith(OrderDetailActivity checkout, String password) {
        // Clearing old toasts lets the callers wait for the toast of this payment only.
        ShadowToast.reset();
        Screens.click(checkout, R.id.tv_button_pay);
        ((TextView) popup().findViewById(R.id.et_pwd)).setText(password);
        popupClick(R.id.tv_ensure);
    }

    static PaySuccessActivity pay(OrderDetailActivity checkout, String password) {
        payWith(checkout, password);
        return waitNext(checkout);
    }

    /** Waits until the screen starts another, and opens it. */
    static <T extends Activity> T waitNext(Activity from) {
        // getNextStartedActivity removes what it returns, so the one-element array keeps the
        // intent that the poll found for opening afterwards.
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return Screens.open(next[0]);
    }

    /** Hands the result the picked screen set back to the screen that asked for it. */
    static void returnResult(Activity caller, Activity picked) {
        assertTrue(picked.isFinishing());
        // Takes the caller's pending start-for-result and delivers the picked screen's result code
        // and intent; idling then runs what the caller's result handling posted.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(asked.intent, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first stored row whose fields have the values (field, value, field, value...). */
    static JsonObject row(String table, String... fieldValues) {
        // fieldValues alternates field and value, so it needs an even length; fields are compared
        // through s, where a missing or JSON-null field reads as "". Tests assert null for rows
        // they expect to be gone.
        return TestApp.server.store().first(table, r -> {
            for (int i = 0; i < fieldValues.length; i += 2) {
                if (!fieldValues[i + 1].equals(s(r, fieldValues[i]))) {
                    return false;
                }
            }
            return true;
        });
    }

    static String s(JsonObject row, String field) {
        // Turns a missing field or a JSON null into "", so that row matching never throws on an
        // absent field.
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    /** Taps the button of the order row that holds the text. */
    static void tap(Activity orders, String text, int button) {
        rowWith(orders.findViewById(R.id.mListView), text).findViewById(button).performClick();
    }

    /** The shown row of the list that holds the text. */
    static View rowWith(ViewGroup list, String text) {
        // Settling first lets the list lay out its children before they are searched.
        Screens.settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textsOf(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure lists every shown text of the list, to show what was there instead.
        throw new AssertionError("no row with " + text + " in\n" + textsOf(list));
    }

    /** The shown texts of a view and its children. */
    static String textsOf(View view) {
        StringBuilder out = new StringBuilder();
        // Only visible views are read, and a hidden group hides its whole subtree; each text is
        // followed by a newline.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void popupClick(int id) {
        popup().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String popupText(int id) {
        return ((TextView) popup().findViewById(id)).getText().toString();
    }

    /** Taps the spec at the position in the goods selector. */
    static void pickSpec(int position) {
        // Settles so the popup's list is laid out, then taps the value at the position in the
        // first spec group's RecyclerView, and settles again so the selection reaches the views.
        Screens.settle();
        ListView groups = popup().findViewById(R.id.mListView);
        RecyclerView values = groups.getChildAt(0).findViewById(R.id.mRecyclerView);
        values.getChildAt(position).findViewById(R.id.tv_value).performClick();
        Screens.settle();
    }
}
