/*
 * Robolectric tests that walk a user through the shop screens: applying to open a shop, the shop
 * dashboard, editing shop info, stocking in goods and browsing the storehouse. Each test drives
 * views through the Screens helpers and then checks toasts, view text or rows in the in-process
 * server store (TestApp.server.store()). The static helpers chain together: extension logs in and
 * opens the hub, business taps its entry, and scanned, back and spec pass activity results between
 * parent and child screens. picture must run before upload, since it writes the file the picker
 * returns and grants the permissions. Popups are confirmed through popup, which idles the main
 * looper so their click handlers finish before the next step.
 */
package com.pelvovex.app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelvovex.app.R;
import com.pelvovex.app.Screens;
import com.pelvovex.app.TestApp;
import com.pelvovex.app.activity.mall.MallActivity;
import com.pelvovex.app.activity.role.ApplyForActivity;
import com.pelvovex.app.activity.role.MyStoreActivity;
import com.pelvovex.app.activity.store.HouseGoodsDetailActivity;
import com.pelvovex.app.activity.user.ExtensionActivity;
import com.pelvovex.libzxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J51 apply to open a shop, J52 dashboard, J53 shop info, J54 stock-in, J55 storehouse. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobsTest {
    /**
     * Seeded phones: MEMBER belongs to the user with userId "1", who has no shop yet, and SELLER
     * to userId "2", who owns the shop with id "1" named 鲜果小铺.
     */
    static final String MEMBER = "13800000001";
    static final String SELLER = "13800000002";

    @Test
    public void memberAppliesToOpenAShop() throws Exception {
        ApplyForActivity apply = business(MEMBER);
        Spinner kinds = apply.findViewById(R.id.mSpinner);
        // The shop kinds load asynchronously, so the test waits for the spinner's adapter before
        // setSelection(1) can pick anything.
        Screens.waitFor(() -> kinds.getAdapter() != null);
        Screens.type(apply, R.id.et_storeName, "小会员便利店");
        Screens.type(apply, R.id.et_realName, "王小");
        Screens.type(apply, R.id.et_referPhone, "13800000003");
        // Index 1 is the kind the assertion below expects to be stored as catalogId 102.
        kinds.setSelection(1);
        Screens.click(apply, R.id.tv_addressArea);
        // tv_addressArea opens an area picker popup, and tv_confirm accepts its current choice,
        // which is why userAddr is non-empty afterwards.
        popup(R.id.tv_confirm);
        picture();
        // The four image slots give the four stored URLs checked at the end, each expected to be
        // img/<digits>.jpg.
        for (int id : new int[]{R.id.iv_frontOfIdCard, R.id.iv_backOfIdCard, R.id.iv_businessLicense, R.id.iv_storePicture}) {
            upload(apply, id);
        }
        previewed(apply, R.id.iv_storePicture);
        Screens.type(apply, R.id.et_phone, MEMBER);
        Screens.click(apply, R.id.btn_getcode);
        // The code request is asynchronous, so the test waits for the confirming toast; smsCode
        // then reads the code the server stored for this phone.
        Screens.waitFor(() -> "验证码已发送到您手机上".equals(toast()));
        Screens.type(apply, R.id.et_checkCode, smsCode(MEMBER));
        Screens.screenshot(apply, "shop-apply");
        Screens.click(apply, R.id.btn_ensure);
        // btn_ensure only opens a confirmation popup, and ensure taps its tv_ensure.
        ensure();
        Screens.waitFor(apply::isFinishing);
        assertEquals("申请表单提交成功", toast());

        JsonObject shop = TestApp.server.store().find("shops", "userId", "1");
        // fields joins with spaces, so this reads as name 小会员便利店, catalogId 102, status 0 and
        // referPhone 13800000003.
        assertEquals("小会员便利店 102 0 13800000003", fields(shop, "name", "catalogId", "status", "referPhone"));
        assertFalse(shop.get("userAddr").getAsString().isEmpty());
        assertTrue(fields(shop, "cardUrl1", "cardUrl2", "chartUrl", "chartUrl1").matches("(img/\\d+\\.jpg ?){4}"));
    }

    @Test
    public void applicationUnderReviewWaitsAndARejectedOneIsSentAgain() throws Exception {
        // under review: the hub only says so
        ExtensionActivity hub = extension("13800000007");
        // Clearing toasts means the waitFor below only passes on a toast raised by this tap, not
        // on an older one left over from login.
        ShadowToast.reset();
        Screens.click(hub, R.id.ll_business);
        Screens.waitFor(() -> toast() != null);
        assertEquals("正在审核中...", toast());

        // rejected: the form opens again for the same shop
        JsonObject shop = TestApp.server.store().find("shops", "userId", "7");
        // The test changes the stored row object in place. The server answers the next tap with
        // status 2, and the same object shows the resubmitted values at the end.
        shop.addProperty("status", "2");
        Screens.click(hub, R.id.ll_business);
        Screens.waitFor(() -> "审核未通过".equals(toast()));
        ApplyForActivity apply = Screens.next(hub);
        Screens.waitFor(() -> ((Spinner) apply.findViewById(R.id.mSpinner)).getAdapter() != null);
        Screens.type(apply, R.id.et_storeName, "吴记小吃二店");
        // Ten digits is rejected at once, without a server call, so the toast is asserted without
        // waiting.
        Screens.type(apply, R.id.et_phone, "1380000000");
        Screens.click(apply, R.id.btn_getcode);
        assertEquals("输入手机号不合法", toast());
        Screens.type(apply, R.id.et_phone, "13800000007");
        Screens.click(apply, R.id.btn_getcode);
        Screens.waitFor(() -> "验证码已发送到您手机上".equals(toast()));
        // Picks a code that cannot match: 111111 if the stored code is 000000, and 000000
        // otherwise.
        Screens.type(apply, R.id.et_checkCode, "000000".equals(smsCode("13800000007")) ? "111111" : "000000");
        Screens.click(apply, R.id.btn_ensure);
        ensure();
        Screens.waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(apply.isFinishing());
        Screens.type(apply, R.id.et_checkCode, smsCode("13800000007"));
        Screens.click(apply, R.id.btn_ensure);
        ensure();
        Screens.waitFor(apply::isFinishing);
        assertEquals("0 吴记小吃二店", fields(shop, "status", "name"));
        // Exactly one shop row for userId 7 shows the rejected application was updated, not added
        // again.
        assertEquals(1, TestApp.server.store().rows("shops", r -> "7".equals(r.get("userId").getAsString())).size());
    }

    @Test
    public void dashboardShowsTheShopAndOpensEachTile() throws Exception {
        JsonObject shop = TestApp.server.store().find("shops", "userId", "2");
        // Money is set on the row before the dashboard opens, so the screen shows these values.
        shop.addProperty("totalMoney", "320.00");
        shop.addProperty("monthMoney", "88.00");
        MyStoreActivity store = store(SELLER);
        assertEquals("鲜果小铺", Screens.text(store, R.id.tv_storeName));
        assertEquals("320.00", Screens.text(store, R.id.tv_balance));
        assertEquals("88.00", Screens.text(store, R.id.tv_balanceMonth));
        Screens.screenshot(store, "shop-dashboard");
        int[] tiles = {R.id.iv_head, R.id.rl_addGoods, R.id.rl_goodsHouse, R.id.rl_publishGoods, R.id.rl_goodsManage,
                R.id.rl_onlineOrder, R.id.rl_reportCase, R.id.rl_report_record};
        String[] screens = {"ShopInfoActivity", "CaptureActivity", "GoodsStorehouseActivity", "PublishMethodActivity",
                "GoodsManageActivity", "SellerOrderActivity", "OfflineReportActivity", "ReportRecordActivity"};
        for (int i = 0; i < tiles.length; i++) {
            Screens.click(store, tiles[i]);
            // getNextStartedActivity removes the intent from the queue, so each pass sees only the
            // screen its own tile started.
            Intent next = shadowOf(store).getNextStartedActivity();
            // Matching on "." plus the simple name checks the class without depending on its
            // package. The screen name is the failure message, so a failure shows which tile
            // broke.
            assertTrue(screens[i], next.getComponent().getClassName().endsWith("." + screens[i]));
        }
    }

    @Test
    public void sellerEditsTheShopInfoAndBanners() throws Exception {
        MyStoreActivity store = store(SELLER);
        Screens.click(store, R.id.iv_head);
        Activity info = Screens.next(store);
        assertEquals("鲜果小铺", Screens.text(info, R.id.et_name));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The info screen loads with a dialog up, and editing starts only after it has closed.
        Screens.waitFor(() -> !loading.isShowing());
        Screens.type(info, R.id.et_name, "鲜果大铺");
        Screens.type(info, R.id.et_zysp, "水果");
        picture();
        // slot 2 replaces the second banner, slot 3 adds one
        upload(info, R.id.simpleDraweeView2);
        upload(info, R.id.simpleDraweeView3);
        previewed(info, R.id.simpleDraweeView3);
        Screens.screenshot(info, "shop-info");
        Screens.click(info, R.id.btn_ensure);
        Screens.waitFor(info::isFinishing);
        assertEquals("更新成功", toast());
        JsonObject shop = TestApp.server.store().find("shops", "id", "1");
        assertEquals("鲜果大铺 水果", fields(shop, "name", "mainGoods"));
        List<JsonObject> banners = TestApp.server.store().rows("banners", r -> "1".equals(r.get("shopId").getAsString()));
        List<String> imgs = new ArrayList<>();
        banners.forEach(b -> imgs.add(fields(b, "img")));
        // The first banner keeps its seeded image, and slots 2 and 3 now hold uploaded jpgs. The
        // list is printed on failure.
        assertTrue(imgs.toString(), String.join(" ", imgs).matches("img/shopbanner1.png img/\\d+\\.jpg img/\\d+\\.jpg"));
    }

    @Test
    public void sellerStocksInAScannedGoodsWithPropertiesCatalogAndSpecs() throws Exception {
        MyStoreActivity store = store(SELLER);
        Screens.click(store, R.id.rl_addGoods);
        // The add-goods tile starts the scanner, and scanned answers it with this barcode.
        Activity add = scanned(store, "6901234567892");
        assertEquals("6901234567892", Screens.text(add, R.id.tv_goodsCode));
        Screens.type(add, R.id.et_goodsName, "蒲江丑柑");
        Screens.type(add, R.id.et_desc, "当季鲜果");
        Screens.click(add, R.id.btn_submit);
        // With no catalog or specs chosen yet, submit only shows this toast.
        assertEquals("请完善信息", toast());

        // properties: a row can be added only when the one before is filled
        Screens.click(add, R.id.tv_param);
        Activity props = Screens.next(add);
        ListView propRows = props.findViewById(R.id.mListView);
        Screens.click(props, R.id.tv_spec);
        type(row(propRows, 0), R.id.et_proKey, "产地");
        Screens.click(props, R.id.tv_spec);
        // Row 0 still has no value, so a second row is refused.
        assertEquals("请先填写完整已有的属性", toast());
        type(row(propRows, 0), R.id.et_proValue, "蒲江");
        Screens.click(props, R.id.tv_spec);
        type(row(propRows, 1), R.id.et_proKey, "重量");
        type(row(propRows, 1), R.id.et_proValue, "2kg");
        Screens.click(props, R.id.tv_save);
        // props has finished by saving, and back hands its result to the stock-in screen.
        back(add, props);

        // catalog: the catalog screen in choose mode
        Screens.click(add, R.id.tv_catalog);
        Activity chooser = Screens.next(add);
        ListView second = chooser.findViewById(R.id.mListView_two);
        Screens.waitFor(() -> second.getChildCount() > 0);
        // The first row of the second-level list holds a grid, and tapping its first image chooses
        // that catalog. This gives the 水果 label here and catalogId 11 in the stored goods.
        RecyclerView grid = second.getChildAt(0).findViewById(R.id.mRecyclerView);
        Screens.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mSimpleDraweeView).performClick();
        back(add, chooser);
        assertEquals("水果", Screens.text(add, R.id.tv_catalog));

        // two specs, then the second is edited: it must replace the second, not the first
        spec(add, "口味", "原味", "12");
        spec(add, "包装", "礼盒", "30");
        ListView specRows = add.findViewById(R.id.mListView_property);
        // tv_add on row 1 opens the editor for the second spec. The stored values must come out as
        // [原味, 精品礼盒], with 原味 left untouched.
        row(specRows, 1).findViewById(R.id.tv_add).performClick();
        Activity edit = Screens.next(add);
        type(row(edit.findViewById(R.id.mListView), 0), R.id.et_specValue, "精品礼盒");
        Screens.click(edit, R.id.tv_save);
        Screens.screenshot(add, "shop-stock-in");
        Screens.click(add, R.id.btn_submit);
        Screens.waitFor(add::isFinishing);
        assertEquals("商品录入成功", toast());

        JsonObject goods = TestApp.server.store().find("goods", "barCode", "6901234567892");
        // The new goods are stored with catalogId 11 and status -1.
        assertEquals("蒲江丑柑 11 -1", fields(goods, "name", "catalogId", "status"));
        // exts holds the two properties entered above, 产地 and 重量.
        assertEquals(2, goods.getAsJsonArray("exts").size());
        assertEquals("[原味, 精品礼盒]", values(goods));
    }

    @Test
    public void storehouseListsAndSearchesTheShopsGoodsAndOpensADetail() throws Exception {
        MyStoreActivity store = store(SELLER);
        Screens.click(store, R.id.rl_goodsHouse);
        Activity house = Screens.next(store);
        ListView rows = house.findViewById(R.id.mListView);
        // The seller's shop has three goods in the seeded store.
        Screens.waitFor(() -> rows.getAdapter().getCount() == 3);
        assertEquals("商品名称:手工牛肉干 250g", type(row(rows, 0), R.id.tv_goodsName, null));
        // In this listing the row's select button is hidden.
        assertEquals(View.INVISIBLE, row(rows, 0).findViewById(R.id.btn_select).getVisibility());
        Screens.type(house, R.id.et_search, "丑橘");
        Screens.click(house, R.id.iv_search);
        Screens.waitFor(() -> rows.getAdapter().getCount() == 1);
        // The adapter count can change before the first row is rebound, so the test waits for the
        // row text itself.
        Screens.waitFor(() -> type(row(rows, 0), R.id.tv_goodsName, null).endsWith("四川丑橘 3斤"));
        assertEquals("商品总数:80", type(row(rows, 0), R.id.tv_goodsStock, null));
        Screens.screenshot(house, "shop-storehouse");
        // Simulates a list item tap on row 0 with position 0 and id 0.
        rows.performItemClick(row(rows, 0), 0, 0);
        assertEquals(HouseGoodsDetailActivity.class, Screens.next(house).getClass());
    }

    // ---- helpers ----

    /** Logs in and opens the extension hub from the 个人中心 tab. */
    static ExtensionActivity extension(String phone) {
        // Every seeded user used here logs in with the password 123456.
        Screens.login(phone, "123456");
        MallActivity mall = Screens.mall();
        Screens.click(mall, R.id.layout_nav_me);
        // A non-empty user name shows the profile has loaded before the extension entry is tapped.
        Screens.waitFor(() -> Screens.text(mall, R.id.tv_userName).length() > 0);
        Screens.click(mall, R.id.rl_extension);
        return Screens.next(mall);
    }

    /** The hub's business entry: the apply form or the store, by the user's shop state. */
    static <T extends Activity> T business(String phone) {
        ExtensionActivity hub = extension(phone);
        // Empties the queue of started activities, so that Screens.next below reaches the one
        // started by the business tap.
        while (shadowOf(hub).getNextStartedActivity() != null) {
            // what the login started before
        }
        ShadowToast.reset();
        Screens.click(hub, R.id.ll_business);
        // A business tap ends in either a new screen or a toast. peekNextStartedActivity leaves
        // the intent queued for Screens.next.
        Screens.waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null || toast() != null);
        return Screens.next(hub);
    }

    /** Answers the scanner the screen started with a code; opens what the screen started then. */
    static <T extends Activity> T scanned(Activity screen, String code) {
        // This takes the scanner intent off the queue. The assertion makes sure it really was
        // CaptureActivity.
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The barcode goes back under the extra key "result" with RESULT_OK.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));
        Screens.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || toast() != null);
        // It returns null when the scan ended in a toast and no screen was started.
        return shadowOf(screen).peekNextStartedActivity() == null ? null : Screens.next(screen);
    }

    /** Hands a finished child screen's result back to the screen that started it. */
    static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // The child's own starting intent is used as the request, so the parent's result handling
        // matches it.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Adds a spec with one checked item through the two spec screens. */
    static void spec(Activity add, String name, String value, String price) {
        Screens.click(add, R.id.tv_spec);
        // First spec screen: the spec name is entered here, and btn_add opens the value screen.
        Activity first = Screens.next(add);
        Screens.type(first, R.id.et_spec, name);
        Screens.click(first, R.id.btn_add);
        Activity second = Screens.next(first);
        View item = row(second.findViewById(R.id.mListView), 0);
        type(item, R.id.et_specValue, value);
        type(item, R.id.et_price, price);
        type(item, R.id.et_stock, "10");
        // Only this checked item is saved with the spec.
        item.findViewById(R.id.iv_check).performClick();
        Screens.click(second, R.id.tv_save);
        // The value screen must have closed by saving.
        assertTrue(second.isFinishing());
    }

    static View row(ListView list, int i) {
        // getChildAt counts only children that have been laid out, so the test waits until row i
        // exists. Row i must also fit on screen.
        Screens.waitFor(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    /** Types into a view of a list row (text null: only reads it); returns its text. */
    static String type(View row, int id, String text) {
        TextView view = row.findViewById(id);
        if (text != null) {
            view.setText(text);
        }
        // The text is read back after the optional write, so a null text gives the row's current
        // text.
        return view.getText().toString();
    }

    /** The named fields of a store row, joined by spaces. */
    static String fields(JsonObject row, String... names) {
        List<String> out = new ArrayList<>();
        for (String name : names) {
            // A missing field makes row.get return null and the call throw, so a typo in a name
            // fails the test.
            out.add(row.get(name).getAsString());
        }
        return String.join(" ", out);
    }

    static String values(JsonObject goods) {
        List<String> out = new ArrayList<>();
        // Spec values are kept in stored order, so the result is order-sensitive, for example [原味,
        // 精品礼盒].
        goods.getAsJsonArray("specs").forEach(e -> out.add(e.getAsJsonObject().get("specValue").getAsString()));
        return out.toString();
    }

    static MyStoreActivity store(String seller) {
        // The generic return of business is inferred as MyStoreActivity, and a user without an
        // approved shop would fail with a cast error.
        return business(seller);
    }

    /** A picture on the device for the picker, and the camera and storage granted. */
    static void picture() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "shop.png"))) {
            // An 8×8 PNG at full quality is enough for the picker to return a real image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Taps an image slot: the picker answers and the picture is uploaded (while the loader shows). */
    static void upload(Activity screen, int id) {
        Screens.click(screen, id);
        // The dialog is captured right after the tap, while the upload runs, and the test waits
        // until it closes.
        Dialog loading = ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> !loading.isShowing());
    }

    /** The picked picture shows in the slot before it is sent. */
    static void previewed(Activity screen, int id) {
        ImageView slot = screen.findViewById(id);
        // The slot holds a BitmapDrawable only once the picked picture has been decoded and set.
        Screens.waitFor(() -> slot.getDrawable() instanceof BitmapDrawable);
    }

    /** Confirms the latest dialog popup. */
    static void ensure() {
        popup(R.id.tv_ensure);
    }

    static void popup(int button) {
        // Uses the application's most recent popup window, then idles the main looper so work
        // posted by the click runs before the test goes on.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String smsCode(String phone) {
        // This is the last code the server stored for the phone in checkCodes.
        return TestApp.server.store().find("checkCodes", "phone", phone).get("code").getAsString();
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has shown since the last reset, which the waitFor conditions
        // above rely on.
        if (t == null) {
            return null;
        }
        return Screens.toast();
    }
}
