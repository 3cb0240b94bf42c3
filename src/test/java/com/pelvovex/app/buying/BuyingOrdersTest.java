/*
 * Drives a signed-in buyer through the order screens under Robolectric, against the stub server
 * the helpers from BuyingJobsTest talk to. Each test opens an order list from the personal centre
 * with orders(), taps a button on the row holding a given goods name, and then checks the screen
 * and the server's stored row, read with row(), for the status that action left. entry() reads the
 * counts on the centre's order entries. watchWeChat() swaps App.api for a recording proxy, so
 * shares can be checked here, and get() fetches a shared page so the group-buy test can follow its
 * link back into the app.
 */
package com.pelvovex.app.buying;

import static com.pelvovex.app.buying.BuyingJobsTest.MEMBER;
import static com.pelvovex.app.buying.BuyingJobsTest.checkout;
import static com.pelvovex.app.buying.BuyingJobsTest.detail;
import static com.pelvovex.app.buying.BuyingJobsTest.login;
import static com.pelvovex.app.buying.BuyingJobsTest.pay;
import static com.pelvovex.app.buying.BuyingJobsTest.pickSpec;
import static com.pelvovex.app.buying.BuyingJobsTest.popupClick;
import static com.pelvovex.app.buying.BuyingJobsTest.popupText;
import static com.pelvovex.app.buying.BuyingJobsTest.row;
import static com.pelvovex.app.buying.BuyingJobsTest.rowWith;
import static com.pelvovex.app.buying.BuyingJobsTest.tap;
import static com.pelvovex.app.buying.BuyingJobsTest.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.pelvovex.app.R;
import com.pelvovex.app.Screens;
import com.pelvovex.app.activity.WebViewActivity;
import com.pelvovex.app.activity.mall.GoodsDetailActivity;
import com.pelvovex.app.activity.mall.GoodsDetailByH5Activity;
import com.pelvovex.app.activity.mall.MallActivity;
import com.pelvovex.app.common.App;
import com.pelvovex.app.common.UserInfoManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J18 my orders, J19 review, J20 return or exchange, J21 share and group invite, J24 H5 goods detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuyingOrdersTest {

    @Test
    public void myOrdersCancelTrackShowDetailAndConfirmReceipt() throws Exception {
        login(MEMBER);
        // The unpaid list's tv_button2 cancels the order, after the confirm popup. The test waits
        // for the success toast before reading the server.
        Activity unpaid = orders(R.id.ll_wait_pay);
        assertEquals("待付款", Screens.text(unpaid, R.id.tv_title));
        Screens.screenshot(unpaid, "buying-orders");
        tap(unpaid, "不粘锅炒锅", R.id.tv_button2);
        popupClick(R.id.tv_ensure);
        Screens.waitFor(() -> "取消订单成功".equals(Screens.toast()));
        // A cancelled order is stored with status "-1".
        assertEquals("-1", row("orders", "id", "1004").get("status").getAsString());

        Activity shipped = orders(R.id.ll_wait_receive);
        ListView sent = shipped.findViewById(R.id.mListView);
        View order = rowWith(sent, "纯棉男士T恤");
        order.findViewById(R.id.tv_button4).performClick();
        // The tracking page is only checked as an intent and is never opened. Its url ends with
        // the courier type and the tracking number.
        Intent track = shadowOf(shipped).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), track.getComponent().getClassName());
        assertTrue(track.getStringExtra("url").endsWith("type=shunfeng&postid=SF1234567890"));

        // A tap on the totals area of the same row opens the order detail. The detail joins
        // province, city, district and street into one address line.
        order.findViewById(R.id.rl_total).performClick();
        Activity detail = Screens.next(shipped);
        assertEquals("收件地址:四川省,成都市,温江区柳城大道200号", Screens.text(detail, R.id.tv_address));

        // tv_button3 confirms receipt. The test waits for the server to move order 1002 to "3",
        // then settles so the list has reloaded before the row's absence is checked.
        order.findViewById(R.id.tv_button3).performClick();
        popupClick(R.id.tv_ensure);
        Screens.waitFor(() -> "3".equals(row("orders", "id", "1002").get("status").getAsString()));
        Screens.settle();
        assertFalse(textsOf(sent).contains("纯棉男士T恤"));
    }

    @Test
    public void reviewAnOrderSendsStarsAndTextPerLine() throws Exception {
        login(MEMBER);
        // entry() gives one text per line, the count first and then the label: one order awaits a
        // review.
        assertEquals("1\n待评价\n", entry(R.id.ll_after_sent));
        Activity received = orders(R.id.ll_after_sent);
        tap(received, "手工牛肉干", R.id.tv_button3);
        Activity review = Screens.next(received);
        ListView lines = review.findViewById(R.id.mListView);
        Screens.settle();
        ((ViewGroup) lines.getChildAt(0).findViewById(R.id.ll_quality)).getChildAt(4).performClick();
        Screens.settle();
        ((ViewGroup) lines.getChildAt(0).findViewById(R.id.ll_service)).getChildAt(5).performClick();
        Screens.settle();
        ((EditText) lines.getChildAt(0).findViewById(R.id.et_comments)).setText("香辣有嚼劲");
        Screens.click(review, R.id.btn_submit);
        popupClick(R.id.tv_ensure);
        Screens.waitFor(review::isFinishing);
        assertEquals("评论成功", Screens.toast());
        // The reply row is found by the detail id of order 1003's line, "1003_1". For these taps
        // its star is stored as "good".
        JsonObject reply = row("replies", "detailId", "1003_1");
        assertEquals("香辣有嚼劲", reply.get("reply").getAsString());
        assertEquals("good", reply.get("star").getAsString());
        // A reviewed order moves to status "10".
        assertEquals("10", row("orders", "id", "1003").get("status").getAsString());
    }

    @Test
    public void returnBeforeReceiptExchangeAfterAndWithdrawTheRequest() throws Exception {
        login(MEMBER);
        Activity shipped = orders(R.id.ll_wait_receive);
        View sent = rowWith(shipped.findViewById(R.id.mListView), "纯棉男士T恤");
        // Before receipt, tv_button2 on a shipped row carries the returns label. The screen it
        // opens is in return mode, as its submit label shows.
        assertEquals("退换商品\n", textsOf(sent.findViewById(R.id.tv_button2)));
        sent.findViewById(R.id.tv_button2).performClick();
        Activity ret = Screens.next(shipped);
        assertEquals("提交退货申请", Screens.text(ret, R.id.btn_submit));
        ((Spinner) ret.findViewById(R.id.mSpinner)).setSelection(1);
        Screens.settle();
        Screens.type(ret, R.id.et_reason, "洗后缩水");
        Screens.click(ret, R.id.btn_submit);
        Screens.waitFor(ret::isFinishing);
        JsonObject returned = row("orders", "id", "1002");
        assertEquals("5", returned.get("status").getAsString());
        JsonObject asked = returned.getAsJsonObject("returns");
        assertEquals("0 1 洗后缩水", asked.get("type").getAsString() + " " + asked.get("cause").getAsString()
                + " " + asked.get("applyDesc").getAsString());

        Activity received = orders(R.id.ll_after_sent);
        tap(received, "手工牛肉干", R.id.tv_button2);
        Activity exchange = Screens.next(received);
        // After receipt the same screen starts as a return. A tap on iv_returnMoney switches it to
        // exchange, and the request is then stored with type "1".
        Screens.click(exchange, R.id.iv_returnMoney);
        assertEquals("提交换货申请", Screens.text(exchange, R.id.btn_submit));
        Screens.click(exchange, R.id.btn_submit);
        Screens.waitFor(exchange::isFinishing);
        assertEquals("1", row("orders", "id", "1003").getAsJsonObject("returns").get("type").getAsString());

        // The after-sale entry now counts two requests: the return on order 1002 and the exchange
        // on order 1003.
        assertEquals("2\n退换/售后\n", entry(R.id.ll_finished));
        Activity after = orders(R.id.ll_finished);
        assertEquals("退款/售后", Screens.text(after, R.id.tv_title));
        // On the after-sale list, tv_button2 withdraws the request. Order 1003 goes back to "3",
        // the status a confirmed receipt sets in the first test.
        tap(after, "手工牛肉干", R.id.tv_button2);
        Screens.waitFor(() -> "取消退换申请提交成功".equals(Screens.toast()));
        assertEquals("3", row("orders", "id", "1003").get("status").getAsString());
    }

    @Test
    public void groupBuyInviteLinkOpensTheH5DetailAndAFriendJoins() throws Exception {
        // The recording proxy goes in before anything can send to WeChat.
        List<SendMessageToWX.Req> shared = watchWeChat();
        login(MEMBER);
        GoodsDetailActivity goods = detail("1");
        Screens.click(goods, R.id.tv_takeOrderButton);
        pickSpec(0);
        // tv_button_ping in the spec popup orders as a group buy rather than alone. The payment
        // password is "123456".
        popupClick(R.id.tv_button_ping);
        pay(checkout(goods), "123456");
        // The new group order is the one with status "9" for user "1". Its mergeNum is the group
        // id the invite link must carry.
        String mergeNum = row("orders", "status", "9", "userId", "1").get("mergeNum").getAsString();

        // With no count line, the entry reads only its label.
        assertEquals("待拼单\n", entry(R.id.ll_wait_ping));
        Activity waiting = orders(R.id.ll_wait_ping);
        tap(waiting, "红心猕猴桃", R.id.tv_button2);
        Activity invite = Screens.next(waiting);
        Screens.click(invite, R.id.ll_share_hy);
        Screens.waitFor(() -> !shared.isEmpty());
        assertEquals(SendMessageToWX.Req.WXSceneSession, shared.get(0).scene);
        assertTrue(shared.get(0).message.description.contains("红心猕猴桃 5斤装"));
        String link = ((WXWebpageObject) shared.get(0).message.mediaObject).webpageUrl;
        // The link is passed as the assert message, so a failure shows it.
        assertTrue(link, link.endsWith("pinId=" + mergeNum));
        // a goods name with a plus or a percent sign is shared as it is
        JsonObject kiwi = row("goods", "id", "1");
        // The name is changed on the object row() returned, and the test relies on that object
        // being the stored row. The name is put back right after this check, so the H5 page later
        // shows the original.
        kiwi.addProperty("name", "红心猕猴桃 5+1斤 100%甜");
        Activity again = orders(R.id.ll_wait_ping);
        tap(again, "红心猕猴桃", R.id.tv_button2);
        Screens.click(Screens.next(again), R.id.ll_share_pyq);
        Screens.waitFor(() -> shared.size() == 2);
        assertTrue(shared.get(1).message.description.contains("[红心猕猴桃 5+1斤 100%甜]"));
        kiwi.addProperty("name", "红心猕猴桃 5斤装");

        // a friend opens the shared page and its link to the app, first as a guest
        Matcher m = Pattern.compile("href=\"(intent:[^\"]+)\"").matcher(get(link));
        assertTrue(m.find());
        Intent open = Intent.parseUri(m.group(1).replace("&amp;", "&"), Intent.URI_INTENT_SCHEME);
        // With CATEGORY_BROWSABLE added, resolution matches as it would from a browser: only
        // activities that declare that category accept the intent.
        open.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0);
        assertEquals(GoodsDetailByH5Activity.class.getName(), handler.activityInfo.name);
        // Pinning the resolved class makes the intent explicit, so it starts that activity
        // directly.
        open.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        // Clearing the user info opens the page as a guest. A copy of the intent is started, and
        // open itself is kept for the signed-in start.
        UserInfoManager.getInstance().setUserInfoBO(null);
        GoodsDetailByH5Activity guest = Screens.open(new Intent(open));
        Screens.waitFor(() -> "红心猕猴桃 5斤装".equals(Screens.text(guest, R.id.tv_name)));
        login("13800000004");
        GoodsDetailByH5Activity h5 = Screens.open(open);
        Screens.waitFor(() -> Screens.text(h5, R.id.tv_name).length() > 0);
        WebView page = h5.findViewById(R.id.mWebView);
        // Robolectric's WebView loads no page, so onPageFinished is called by hand with the last
        // loaded url. That runs whatever the activity does once the page is ready.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        pickSpec(0);
        // The joining button shows the group price.
        assertEquals("加入拼单¥31.92", popupText(R.id.tv_button_ping));
        popupClick(R.id.tv_button_ping);
        pay(checkout(h5), "123456");
        // The friend's group order, user "4" with status "9", carries the inviter's mergeNum, so
        // the friend joined that group rather than starting a new one.
        assertEquals(mergeNum, row("orders", "userId", "4", "status", "9").get("mergeNum").getAsString());
    }

    @Test
    public void shareGoodsSendsTheGoodsPageToMoments() throws Exception {
        List<SendMessageToWX.Req> shared = watchWeChat();
        login("13800000007");
        GoodsDetailActivity goods = detail("2");
        Screens.click(goods, R.id.ll_share);
        Activity share = Screens.next(goods);
        Screens.click(share, R.id.ll_share_pyq);
        Screens.waitFor(() -> !shared.isEmpty());
        // ll_share_pyq sends to the timeline, while ll_share_hy in the group test sends to a chat
        // session.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, shared.get(0).scene);
        assertEquals("[四川丑橘 3斤]只需25.80元", shared.get(0).message.description);
        String link = ((WXWebpageObject) shared.get(0).message.mediaObject).webpageUrl;
        // The page's intent link carries the goods and shop as String extras, in intent-URI syntax
        // (S.name=value), ending with "end".
        assertTrue(get(link).contains("S.goodsId=2;S.shopId=1;end"));
    }

    /** 个人中心 → one of the order buttons. */
    static Activity orders(int button) {
        // Opens the personal centre tab and taps the given order entry. It waits until the list
        // has an adapter, which is set only once the orders have arrived, then settles so the rows
        // are laid out.
        MallActivity mall = Screens.mall();
        Screens.click(mall, R.id.layout_nav_me);
        Screens.click(mall, button);
        Activity orders = Screens.next(mall);
        ListView list = orders.findViewById(R.id.mListView);
        Screens.waitFor(() -> list.getAdapter() != null);
        Screens.settle();
        return orders;
    }

    /** The words of an order entry in 个人中心 once the centre has loaded: its count, if any, and its label. */
    static String entry(int id) {
        MallActivity mall = Screens.mall();
        Screens.click(mall, R.id.layout_nav_me);
        // A non-empty user name is the sign that the centre's data has loaded, so the entry counts
        // are filled in by then.
        Screens.waitFor(() -> Screens.text(mall, R.id.tv_userName).length() > 0);
        return textsOf(mall.findViewById(id));
    }

    /** What the app hands the WeChat SDK (no WeChat is installed here to take it). */
    static List<SendMessageToWX.Req> watchWeChat() {
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        // Only sendReq calls are recorded, with their request; every other call does nothing.
        App.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if ("sendReq".equals(method.getName())) {
                        synchronized (sent) {
                            sent.add((SendMessageToWX.Req) args[0]);
                        }
                    }
                    // Boolean methods get FALSE, because a proxy that returns null for a primitive
                    // boolean return type throws NullPointerException when the value is unboxed.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        return sent;
    }

    static String get(String url) throws Exception {
        // Reads the whole body as UTF-8. try-with-resources closes the stream even when reading
        // fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
