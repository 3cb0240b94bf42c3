/*
 * Drives the seller's screens, starting from the store screen, against the test server. Each test
 * seeds or edits rows in the server's JSON store directly, clicks and types through the screens,
 * then checks toasts, view text and the stored rows. The shared steps come from ShopJobsTest and
 * Screens. The tests rely on the server writing its changes into the row objects they hold,
 * because the assertions read those objects after the submits. Native graphics mode gives bitmaps
 * real pixels, which the QR decoding at the end of the records test needs.
 */
package com.pelvovex.app.shop;

import static com.pelvovex.app.shop.ShopJobsTest.SELLER;
import static com.pelvovex.app.shop.ShopJobsTest.ensure;
import static com.pelvovex.app.shop.ShopJobsTest.fields;
import static com.pelvovex.app.shop.ShopJobsTest.picture;
import static com.pelvovex.app.shop.ShopJobsTest.row;
import static com.pelvovex.app.shop.ShopJobsTest.scanned;
import static com.pelvovex.app.shop.ShopJobsTest.store;
import static com.pelvovex.app.shop.ShopJobsTest.toast;
import static com.pelvovex.app.shop.ShopJobsTest.type;
import static com.pelvovex.app.shop.ShopJobsTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.JsonArray;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.gson.JsonObject;
import com.pelvovex.app.R;
import com.pelvovex.app.Screens;
import com.pelvovex.app.TestApp;
import com.pelvovex.app.activity.role.MyStoreActivity;
import com.pelvovex.app.activity.store.PublishGoodsActivity;
import com.pelvovex.app.bean.GoodsBO;
import com.pelvovex.app.bean.OrderDetailBO;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J56 publish goods, J57 manage listed goods, J58 seller orders, J59 offline declarations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopSellingJobsTest {
    /**
     * The seeded goods carries this bar code and the scan step feeds it in, so the publish screen
     * opens on that goods.
     */
    private static final String BAR_CODE = "6901234567892";

    @Test
    public void sellerPublishesAScannedGoodsWithImagesSpecsAndGroupBuy() throws Exception {
        // The returned row is the live one; its fields are asserted again after the submit.
        JsonObject goods = stocked();
        MyStoreActivity store = store(SELLER);
        Screens.click(store, R.id.rl_publishGoods);
        Activity method = Screens.next(store);
        Screens.click(method, R.id.ll_scan);
        PublishGoodsActivity publish = scanned(method, BAR_CODE);
        ListView specs = publish.findViewById(R.id.mListView);
        // The spec list gets its adapter only once the scanned goods has loaded, so every row
        // lookup below waits for this.
        Screens.waitFor(() -> specs.getAdapter() != null);
        assertEquals("商品名称:蒲江丑柑", Screens.text(publish, R.id.tv_name));
        assertEquals("口味", Screens.text(publish, R.id.tv_specName));
        // Row 0 is 原味 and row 1 is 辣味, in the order stocked() added the specs; the typed "16" and
        // "14" reappear at the last assertion as "16.00" and "14".
        type(row(specs, 0), R.id.et_price, "15");
        type(row(specs, 0), R.id.et_coms, "13");
        type(row(specs, 1), R.id.et_price, "16");
        type(row(specs, 1), R.id.et_coms, "14");
        Screens.type(publish, R.id.et_price, "15");
        Screens.type(publish, R.id.et_num, "3");
        Screens.type(publish, R.id.et_discount, "8.5");
        // The discount is typed on a ten-point scale and shown as a fraction: 8.5 becomes 0.85.
        assertEquals("0.85", Screens.text(publish, R.id.tv_discount));
        picture();
        // Four image slots are filled, and the stored-row check below expects exactly four
        // img/<n>.jpg paths.
        for (int id : new int[]{R.id.iv_head, R.id.iv_detail, R.id.iv_finish, R.id.simpleDraweeView2}) {
            upload(publish, id);
        }
        Screens.screenshot(publish, "shop-publish");
        Screens.click(publish, R.id.btn_submit);
        ensure();
        Screens.waitFor(publish::isFinishing);
        assertEquals("商品发布成功", toast());

        // The price comes back formatted with two decimals ("15" becomes "15.00"); status moved
        // from the seeded -1.
        assertEquals("0 15.00 7 3 0.85", fields(goods, "status", "price", "goodsType", "mergeNum", "discount"));
        // Joined with single spaces, the four image fields must each hold one uploaded path,
        // matching the regex four times.
        assertTrue(fields(goods, "headImgUrl", "content", "service", "imgList").matches("(img/\\d+\\.jpg ?){4}"));
        assertEquals("辣味 16.00 14", fields(goods.getAsJsonArray("specs").get(1).getAsJsonObject(), "specValue", "price", "coms"));
    }

    @Test
    public void publishingFromTheStorehouseChecksPriceAndGroupBuy() throws Exception {
        JsonObject goods = stocked();
        MyStoreActivity store = store(SELLER);
        Screens.click(store, R.id.rl_publishGoods);
        Activity method = Screens.next(store);
        Screens.click(method, R.id.ll_house);
        Activity house = Screens.next(method);
        ListView rows = house.findViewById(R.id.mListView);
        // The storehouse lists four goods, and row 0 is the stocked one, as the name check shows.
        Screens.waitFor(() -> rows.getAdapter().getCount() == 4);
        row(rows, 0).findViewById(R.id.btn_select).performClick();
        PublishGoodsActivity publish = Screens.next(house);
        ListView specs = publish.findViewById(R.id.mListView);
        Screens.waitFor(() -> specs.getAdapter() != null);
        assertEquals("商品名称:蒲江丑柑", Screens.text(publish, R.id.tv_name));

        // Checks run in order: price first, then group-buy parameters, so each refusal needs the
        // earlier field filled.
        submit(publish, "请输入正确的价格");
        Screens.type(publish, R.id.et_price, "15");
        submit(publish, "拼单参数不正确");
        // A group size of 12 is answered at once while typing, before any submit.
        Screens.type(publish, R.id.et_num, "12");
        assertEquals("请按照提示输入,否则无效", toast());
        Screens.type(publish, R.id.et_num, "3");
        // 11 falls outside the discount range of more than 0 and less than 10 that the toast
        // states.
        Screens.type(publish, R.id.et_discount, "11");
        assertEquals("请输入拼单折扣大于0,小于10", toast());
        submit(publish, "拼单参数不正确");
        // None of the refused submits changed the stored goods.
        assertEquals("-1", goods.get("status").getAsString());

        // without group buy; main, detail and service pictures only
        Screens.click(publish, R.id.ll_refuse);
        // Turning group buy off hides its whole parameter block, so only three pictures are needed
        // below.
        assertEquals(View.GONE, publish.findViewById(R.id.ll_pd).getVisibility());
        picture();
        for (int id : new int[]{R.id.iv_head, R.id.iv_detail, R.id.iv_finish}) {
            upload(publish, id);
        }
        Screens.click(publish, R.id.btn_submit);
        ensure();
        Screens.waitFor(publish::isFinishing);
        assertEquals("商品发布成功", toast());
        // Without group buy, the stored goodsType differs from the scanned, group-buy publish in
        // the first test.
        assertEquals("0 1", fields(goods, "status", "goodsType"));
    }

    @Test
    public void sellerTakesGoodsOffSaleAndPutsOneBack() throws Exception {
        MyStoreActivity store = store(SELLER);
        Screens.click(store, R.id.rl_goodsManage);
        Activity manage = Screens.next(store);
        ViewPager pager = manage.findViewById(R.id.mViewPager);
        Fragment onSale = page(pager, 0);
        ListView onSaleRows = onSale.getView().findViewById(R.id.mListView);
        // The seed data has three goods on sale for this seller.
        Screens.waitFor(() -> onSaleRows.getAdapter().getCount() == 3);
        // type with null is used here to read the button's label.
        assertEquals("下架", type(onSale.getView(), R.id.tv_button, null));
        Screens.screenshot(manage, "shop-manage");

        // nothing chosen; then one row, then all by the select-all box
        click(onSale, R.id.tv_button);
        ensure();
        assertEquals("请选择商品", toast());
        // The select-all box is looked up inside the bottom bar because each row has a view with
        // the same id.
        View selectAll = onSale.getView().findViewById(R.id.rl_bottom_bar).findViewById(R.id.iv_check);
        row(onSaleRows, 0).findViewById(R.id.iv_check).performClick();
        // Checking one row of three does not turn on select-all.
        assertFalse(selectAll.isSelected());
        selectAll.performClick();
        assertTrue(selectAll.isSelected());
        // Row 2 is the last row; select-all marks it too.
        assertTrue(row(onSaleRows, 2).findViewById(R.id.iv_check).isSelected());
        click(onSale, R.id.tv_button);
        ensure();
        Screens.waitFor(() -> onSaleRows.getAdapter().getCount() == 0);
        // All three rows taken off sale end with status 2.
        assertEquals("2 2 2", fields(goods("1"), "status") + " " + fields(goods("2"), "status") + " " + fields(goods("3"), "status"));

        // the 待上架 tab, pulled to refresh, puts one back on sale
        pager.setCurrentItem(1);
        Fragment offSale = page(pager, 1);
        ListView offRows = offSale.getView().findViewById(R.id.mListView);
        ((BGARefreshLayout) offSale.getView().findViewById(R.id.mBGARefreshLayout)).beginRefreshing();
        Screens.waitFor(() -> offRows.getAdapter().getCount() == 3);
        assertEquals("上架", type(offSale.getView(), R.id.tv_button, null));
        row(offRows, 1).findViewById(R.id.iv_check).performClick();
        click(offSale, R.id.tv_button);
        ensure();
        Screens.waitFor(() -> offRows.getAdapter().getCount() == 2);
        // Row 1 of the off-sale list is goods 2, now back with status 1.
        assertEquals("1", fields(goods("2"), "status"));
    }

    @Test
    public void managedGoodsLoadMoreAndComeBackOnReturnWithoutDoubles() throws Exception {
        // Eight copies of goods 1 without an id, each with its own name, so 3 seeded + 8 = 11
        // goods are on sale.
        for (int i = 0; i < 8; i++) {
            JsonObject more = goods("1").deepCopy();
            more.remove("id");
            more.addProperty("name", "加量装" + i);
            TestApp.server.store().insert("goods", more);
        }
        MyStoreActivity store = store(SELLER);
        Screens.click(store, R.id.rl_goodsManage);
        // The screen is built through a controller so the test can drive its lifecycle below.
        ActivityController<Activity> manage = screen(store);
        View onSale = tab(manage.get(), 0).getView();
        ListView rows = onSale.findViewById(R.id.mListView);
        // The first page shows 10 of the 11; loading more brings the eleventh.
        Screens.waitFor(() -> rows.getAdapter().getCount() == 10);
        ((BGARefreshLayout) onSale.findViewById(R.id.mBGARefreshLayout)).beginLoadingMore();
        Screens.waitFor(() -> rows.getAdapter().getCount() == 11);

        // another screen over it and back: the list reloads, each goods once
        manage.pause().stop().restart().start().resume();
        // The list is reloaded, so its count changes from 11 before the duplicates are checked.
        Screens.waitFor(() -> rows.getAdapter().getCount() != 11);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            ids.add(((GoodsBO) rows.getAdapter().getItem(i)).getId());
        }
        // A set as large as the list means no goods id appears twice.
        assertEquals(rows.getAdapter().getCount(), ids.size());
    }

    /** A rotation recreates a tabbed seller screen; each tab comes back with its own list. */
    @Test
    public void tabbedSellerScreensComeBackWithTheirListsWhenRecreated() throws Exception {
        MyStoreActivity store = store(SELLER);
        // Each of the three tiles opens a tabbed screen; the loop checks them one by one on the
        // same store screen.
        for (int tile : new int[]{R.id.rl_goodsManage, R.id.rl_onlineOrder, R.id.rl_report_record}) {
            Screens.click(store, tile);
            ActivityController<Activity> screen = screen(store);
            // counts() shows "-" until both tabs have an adapter, so this waits for both first
            // loads.
            Screens.waitFor(() -> !counts(screen.get()).contains("-"));
            Screens.settle();
            String before = counts(screen.get());
            screen.recreate();
            // counts() finds the restored fragments by their pager tags, so equal counts mean each
            // tab got back its own list.
            Screens.waitFor(() -> before.equals(counts(screen.get())));
        }
    }

    @Test
    public void sellerShipsAnOrderAndAgreesToAReturn() throws Exception {
        JsonObject toShip = order("1001");
        // the buyer asked to return a received order
        JsonObject returned = order("1003");
        // The return request and the status fields put order 1003 in the 退换货 tab, as its single
        // row there shows.
        JsonObject returns = new JsonObject();
        returns.addProperty("type", "0");
        returns.addProperty("reason", "不想要");
        returned.add("returns", returns);
        returned.addProperty("statusBeforeReturn", "3");
        returned.addProperty("status", "5");

        MyStoreActivity store = store(SELLER);
        Screens.click(store, R.id.rl_onlineOrder);
        Activity orders = Screens.next(store);
        ViewPager pager = orders.findViewById(R.id.mViewPager);
        ListView toShipRows = page(pager, 0).getView().findViewById(R.id.mListView);
        Screens.waitFor(() -> toShipRows.getAdapter() != null);
        // The row is found by order number, not by an assumed position.
        int at = position(toShipRows, toShip);
        View row = row(toShipRows, at);
        assertEquals("待发货 ¥51.60", type(row, R.id.tv_edit, null) + " " + type(row, R.id.tv_price, null));
        Screens.screenshot(orders, "shop-orders");

        row.findViewById(R.id.rl_total).performClick();
        Activity detail = Screens.next(orders);
        assertEquals("收件人:张会 订单编号:202403051000001001", Screens.text(detail, R.id.tv_name) + " " + Screens.text(detail, R.id.tv_orderNum));

        // The ship button starts the send screen from the order list, so the next activity is
        // taken from orders.
        row.findViewById(R.id.tv_button2).performClick();
        Activity send = Screens.next(orders);
        assertEquals("收件人:张会", Screens.text(send, R.id.tv_receiver));
        Screens.click(send, R.id.btn_submit);
        // The company is checked before the tracking number.
        assertEquals("请选择物流公司", toast());
        ((Spinner) send.findViewById(R.id.mSpinner)).setSelection(1);
        Screens.settle();
        Screens.click(send, R.id.btn_submit);
        assertEquals("请输入物流单号", toast());
        Screens.type(send, R.id.mEditText, "SF5550001");
        Screens.screenshot(send, "shop-send");
        Screens.click(send, R.id.btn_submit);
        Screens.waitFor(() -> "发货成功".equals(toast()));
        assertEquals("2 shunfeng SF5550001", fields(toShip, "status", "emsType", "emsCode"));
        // Resetting makes the wait below see only the answer to the second submit.
        ShadowToast.reset();
        // Shipping the same order again is refused by the server, since its status is now 2.
        Screens.click(send, R.id.btn_submit);
        Screens.waitFor(() -> toast() != null);
        assertEquals("发货失败,错误信息:该订单不能发货", toast());

        // the 退换货 tab: agreeing refunds the buyer
        pager.setCurrentItem(2);
        Screens.settle();
        ListView returnRows = page(pager, 2).getView().findViewById(R.id.mListView);
        // The returned order is the only row in this tab.
        Screens.waitFor(() -> returnRows.getAdapter() != null && returnRows.getAdapter().getCount() == 1);
        assertEquals("同意退货申请", type(row(returnRows, 0), R.id.tv_button3, null));
        // The buyer's balance before agreeing, so the refund can be checked as a difference.
        double balance = buyer().get("balance").getAsDouble();
        row(returnRows, 0).findViewById(R.id.tv_button3).performClick();
        ensure();
        Screens.waitFor(() -> "同意退换成功".equals(toast()));
        assertEquals(0, returnRows.getAdapter().getCount());
        assertEquals("4", returned.get("status").getAsString());
        // Agreeing adds 45 to the buyer's balance.
        assertEquals(balance + 45, buyer().get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void sellerDeclaresAnOfflineOrderAndFindsItsQrInTheRecords() throws Exception {
        MyStoreActivity store = store(SELLER);
        Screens.click(store, R.id.rl_reportCase);
        Activity report = Screens.next(store);
        // an unknown buyer, an unfinished form, no way chosen
        Screens.type(report, R.id.et_phone, "13900000000");
        // Typing a phone looks the buyer up: an unknown number shows a notice, a known one shows
        // the nickname.
        Screens.waitFor(() -> "该手机号尚未注册".equals(Screens.text(report, R.id.tv_nickName)));
        Screens.type(report, R.id.et_phone, "13800000001");
        Screens.waitFor(() -> "小会员".equals(Screens.text(report, R.id.tv_nickName)));
        // Choosing a payment way before the goods fields are filled is refused.
        Screens.click(report, R.id.iv_check_xj);
        assertEquals("请先完善表单信息", toast());
        Screens.type(report, R.id.et_goodsName, "冰粉");
        Screens.type(report, R.id.et_goodsPrice, "12.5");
        Screens.type(report, R.id.et_goodsNum, "2");
        Screens.click(report, R.id.btn_submit);
        assertEquals("请选择报单方式", toast());
        Screens.click(report, R.id.iv_check_xj);
        assertTrue(report.findViewById(R.id.iv_check_xj).isSelected());
        // The total is price times quantity: 12.5 × 2 = 25.0.
        assertEquals("25.0 2.0", Screens.text(report, R.id.tv_total) + " " + Screens.text(report, R.id.tv_service));
        Screens.screenshot(report, "shop-offline");
        Screens.click(report, R.id.btn_submit);
        Screens.waitFor(report::isFinishing);
        assertEquals("报单成功", toast());
        // The new order is found by its sign and its first goods name, since the test does not
        // know its id.
        JsonObject declared = TestApp.server.store().first("orders",
                o -> "4".equals(o.get("sign").getAsString()) && "冰粉".equals(o.getAsJsonArray("details").get(0).getAsJsonObject().get("goodsName").getAsString()));
        assertEquals("1 1 25.00 2 0", fields(declared, "userId", "shopId", "totalPrice", "lineWay", "status"));

        // the records: all, cash and consumption-money declarations; the new one shows its QR
        Screens.click(store, R.id.rl_report_record);
        Activity records = Screens.next(store);
        ViewPager pager = records.findViewById(R.id.mViewPager);
        ListView all = page(pager, 0).getView().findViewById(R.id.mListView);
        ListView cash = page(pager, 1).getView().findViewById(R.id.mListView);
        Screens.waitFor(() -> all.getAdapter() != null && cash.getAdapter() != null);
        // Of the records, three are listed in the all tab and two in the cash tab; the new one is
        // first.
        assertEquals("3 2", all.getAdapter().getCount() + " " + cash.getAdapter().getCount());
        assertEquals("冰粉", type(row(all, 0), R.id.tv_goodsName, null));
        Screens.screenshot(records, "shop-records");
        all.performItemClick(row(all, 0), 0, 0);
        Activity detail = Screens.next(records);
        assertEquals(fields(declared, "orderNum") + " 13800000001 25.00", Screens.text(detail, R.id.tv_orderNum) + " "
                + Screens.text(detail, R.id.tv_phone) + " " + Screens.text(detail, R.id.tv_price));
        // The QR comes out of the image view's drawable as a bitmap, ready for decoding.
        Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.mSimpleDraweeView)).getDrawable()).getBitmap();
        assertEquals("?orderNum=" + declared.get("orderNum").getAsString() + "&flag=2", decode(qr));
        Screens.screenshot(detail, "shop-record-qr");
    }

    @Test
    public void offlineDeclarationBearsAHalfTypedNumberAndChecksTheFormAgainOnSubmit() throws Exception {
        MyStoreActivity store = store(SELLER);
        Screens.click(store, R.id.rl_reportCase);
        Activity report = Screens.next(store);
        Screens.type(report, R.id.et_phone, "13800000001");
        Screens.waitFor(() -> "小会员".equals(Screens.text(report, R.id.tv_nickName)));
        Screens.type(report, R.id.et_goodsName, "冰粉");
        // a number still being typed: only its decimal point so far
        Screens.type(report, R.id.et_goodsPrice, "12.5");
        // A lone decimal point is shown as an invalid value and causes no failure.
        Screens.type(report, R.id.et_goodsNum, ".");
        assertEquals("数值不合法", Screens.text(report, R.id.tv_total));
        Screens.type(report, R.id.et_goodsNum, "2");
        Screens.type(report, R.id.et_goodsPrice, ".");
        assertEquals("数值不合法", Screens.text(report, R.id.tv_total));
        // With the price still ".", choosing the way also marks the service field invalid.
        Screens.click(report, R.id.iv_check_xj);
        assertEquals("数值不合法", Screens.text(report, R.id.tv_service));
        Screens.type(report, R.id.et_goodsPrice, "12.5");
        Screens.click(report, R.id.iv_check_xj);
        // Once both fields hold numbers again, the total is recomputed: 12.5 × 2 = 25.0.
        assertEquals("25.0", Screens.text(report, R.id.tv_total));

        // the way is chosen, then the goods name is cleared
        int orders = TestApp.server.store().rows("orders", o -> true).size();
        // The form is checked again on submit even though the way was already chosen.
        Screens.type(report, R.id.et_goodsName, "");
        Screens.click(report, R.id.btn_submit);
        Screens.settle();
        assertEquals("请先完善表单信息", toast());
        assertFalse(report.isFinishing());
        assertEquals(orders, TestApp.server.store().rows("orders", o -> true).size());
    }

    // ---- helpers ----

    /** A goods of the seller's shop stocked in but not yet published, with two specs. */
    static JsonObject stocked() {
        // Copying goods 2 keeps the fields that tie it to the seller's shop; dropping the id makes
        // it a separate goods.
        JsonObject goods = goods("2").deepCopy();
        goods.remove("id");
        goods.addProperty("name", "蒲江丑柑");
        goods.addProperty("barCode", BAR_CODE);
        // Status -1 marks the goods as not yet published; the storehouse test checks that refusals
        // leave it so.
        goods.addProperty("status", "-1");
        goods.addProperty("price", "0.00");
        goods.addProperty("headImgUrl", "");
        goods.addProperty("updateTime", "2024-03-08 10:00:00");
        JsonArray specs = new JsonArray();
        specs.add(spec("100", "原味"));
        specs.add(spec("101", "辣味"));
        goods.add("specs", specs);
        // The inserted row is returned so the tests can read what the server later writes into it.
        return TestApp.server.store().insert("goods", goods);
    }

    /**
     * Each spec shares the name 口味 that the publish screen shows; price and coms start empty for
     * the test to type.
     */
    private static JsonObject spec(String id, String value) {
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("specName", "口味");
        s.addProperty("specValue", value);
        s.addProperty("price", "0.00");
        s.addProperty("stock", "10");
        s.addProperty("coms", "");
        return s;
    }

    /** Submits and confirms; the screen answers with a toast and stays open. */
    private static void submit(Activity publish, String msg) {
        // Clearing earlier toasts stops the wait below from matching a message left from a
        // previous step.
        ShadowToast.reset();
        Screens.click(publish, R.id.btn_submit);
        ensure();
        Screens.waitFor(() -> toast() != null);
        assertEquals(msg, toast());
        // A refused publish leaves the screen open.
        assertFalse(publish.isFinishing());
    }

    private static JsonObject order(String id) {
        return TestApp.server.store().find("orders", "id", id);
    }

    private static JsonObject goods(String id) {
        return TestApp.server.store().find("goods", "id", id);
    }

    /**
     * User 1 is the buyer the return refunds and the offline order's userId.
     */
    private static JsonObject buyer() {
        return TestApp.server.store().find("users", "id", "1");
    }

    /** The row of a seller's order list that shows the given order. */
    private static int position(ListView rows, JsonObject order) {
        // A linear search by order number over the adapter's items.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (order.get("orderNum").getAsString().equals(((OrderDetailBO) rows.getAdapter().getItem(i)).getOrderNum())) {
                return i;
            }
        }
        // An order missing from the list fails the test.
        throw new AssertionError("order not listed");
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // The bitmap's ARGB pixels, row by row, become ZXing's luminance source; decode throws if
        // no QR code is found.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static Fragment page(ViewPager pager, int i) {
        // Only a FragmentPagerAdapter fits this cast; other adapter types throw
        // ClassCastException.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    /** The screen the given one started, with its lifecycle in the test's hands. */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> screen(Activity from) throws Exception {
        // Taking the next started intent removes it from the queue, and passing the intent keeps
        // its extras; setup runs create, start and resume.
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
    }

    /** The tab fragment the screen's pager shows at i (after a recreation, the restored one). */
    private static Fragment tab(Activity screen, int i) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the fragment the manager restored after a recreation.
        return ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
    }

    /** The row counts of the first two tabs' lists, "-" for one not loaded yet. */
    private static String counts(Activity screen) {
        // For two loaded tabs with 3 and 0 rows this gives "3 0 "; a tab without a fragment, view
        // or adapter gives "- ".
        String out = "";
        for (int i = 0; i < 2; i++) {
            Fragment f = tab(screen, i);
            ListView list = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.mListView);
            out += list == null || list.getAdapter() == null ? "- " : list.getAdapter().getCount() + " ";
        }
        return out;
    }

    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        // Settling lets the click's posted work run before the caller checks the result.
        Screens.settle();
    }
}
