/*
 * Drives the mall shell's home, catalog and merchant tabs, and the message and store screens,
 * against the stub server under Robolectric. Each test checks what the lists show and what the
 * server store holds. The helpers read back what the screens render: goods() scrolls a
 * RecyclerView one position at a time, because only laid-out rows have view holders. names() and
 * titles() build a fresh row per adapter position, and popup() takes the latest popup window
 * Robolectric recorded. Several tests hold the server store's monitor to stand for a slow server,
 * so requests made meanwhile wait or time out.
 */
package com.pelvovex.app.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvovex.app.R;
import com.pelvovex.app.Screens;
import com.pelvovex.app.TestApp;
import com.pelvovex.app.activity.WebViewActivity;
import com.pelvovex.app.activity.account.LoginActivity;
import com.pelvovex.app.activity.mall.CatalogStoreListActivity;
import com.pelvovex.app.activity.mall.GoodsCatalogActivity;
import com.pelvovex.app.activity.mall.GoodsListActivity;
import com.pelvovex.app.activity.mall.GoodsParentCatalogActivity;
import com.pelvovex.app.activity.mall.MallActivity;
import com.pelvovex.app.activity.mall.StoreActivity;
import com.pelvovex.app.activity.store.CatalogChooseActivity;
import com.pelvovex.app.activity.user.MessageActivity;
import com.pelvovex.app.util.LocateUtil;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * J10 mall home and messages, J11 catalog browse, J12 goods lists, J14 store page and follow,
 * J15 merchant directory: from the mall shell's tabs, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MallJobsTest {
    /**
     * This member's rows in the store use userId "1", as the follow checks and the userId in
     * opened urls show. Its password is "123456".
     */
    private static final String MEMBER = "13800000001";

    @Before
    public void freshLocator() {
        // LocateUtil is a singleton: drop the one an earlier test's app made
        LocateUtil.getInstance().destroy();
    }

    @Test
    public void homeShowsIndexMessageCountAndPopupAd() throws Exception {
        Screens.login(MEMBER, "123456");
        MallActivity mall = Screens.mall();
        RecyclerView catalogs = mall.findViewById(R.id.mRecyclerView);
        TextView count = mall.findViewById(R.id.iv_button_msg).findViewById(R.id.tv_num);
        // A single wait covers three things that arrive on their own: the catalog adapter, the
        // visible message badge and the popup ad.
        Screens.waitFor(() -> catalogs.getAdapter() != null && count.getVisibility() == View.VISIBLE && popup() != null);
        assertEquals(3, catalogs.getAdapter().getItemCount());
        assertEquals("食品生鲜", name(catalogs, 0));
        assertEquals("3", count.getText().toString());
        assertEquals(3, ((ViewGroup) mall.findViewById(R.id.mViewGroup)).getChildCount());
        PopupWindow ad = popup();
        assertTrue(ad.isShowing());
        assertEquals("春季水果节", ((TextView) ad.getContentView().findViewById(R.id.tv_title)).getText().toString());
        Screens.screenshot(mall, "mall-home");

        // btn_detail opens WebViewActivity with the ad's title and a goods url carrying id=1 and
        // the member's userId=1.
        ad.getContentView().findViewById(R.id.btn_detail).performClick();
        Intent page = shadowOf(mall).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("春季水果节", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").matches("http://.*/goods\\?id=1&userId=1"));
        // the next home shows the ad again, and a tap on the ad card closes it
        Screens.mall();
        // The wait is for a window other than the one already checked, so rl_cancel is tapped on
        // the newly shown ad.
        Screens.waitFor(() -> popup() != ad);
        popup().getContentView().findViewById(R.id.rl_cancel).performClick();
        assertFalse(popup().isShowing());

        // a home tile of type catalog opens that catalog's goods
        Screens.click(mall, R.id.iv_hxjx);
        // The iv_hxjx tile is of type catalog and opens GoodsCatalogActivity with catalogId "1".
        GoodsCatalogActivity tile = Screens.next(mall);
        assertEquals("1", tile.catalogId);
        assertEquals(List.of("手工牛肉干 250g", "四川丑橘 3斤", "红心猕猴桃 5斤装"), goods(tile));
    }

    @Test
    public void searchFromHomeListsGoodsPageByPage() throws Exception {
        // Twelve on-sale goods go into catalog 12, with publish times rising with i. A page holds
        // ten, so the search spans two pages.
        for (int i = 1; i <= 12; i++) {
            JsonObject g = new JsonObject();
            g.addProperty("name", "测试袜子 " + i);
            g.addProperty("shopId", "1");
            g.addProperty("catalogId", "12");
            g.addProperty("price", "9.90");
            g.addProperty("sellCount", "0");
            g.addProperty("status", "1");
            // Locale.ROOT keeps %02d in ASCII digits whatever the default locale is.
            g.addProperty("publishTime", String.format(Locale.ROOT, "2024-05-%02d 10:00:00", i));
            TestApp.server.store().insert("goods", g);
        }
        MallActivity mall = Screens.mall();
        Screens.type(mall, R.id.mMyEditText, "测试袜子");
        Screens.click(mall, R.id.iv_search);
        GoodsListActivity list = Screens.next(mall);
        assertEquals("测试袜子", list.keyword);
        // The first page holds 10 rows and starts with item 12, the latest published, so results
        // are newest first.
        Screens.waitFor(() -> goodsCount(list) == 10 && first(list).length() > 0);
        assertEquals("测试袜子 12", first(list));
        Screens.screenshot(list, "mall-goods-list");

        // pulled up at the end, the list loads the next page, then says there is no more
        BGARefreshLayout more = list.findViewById(R.id.mBGARefreshLayout);
        // beginLoadingMore stands for a pull-up at the end: 10 + 2 = 12 rows. A third pull finds
        // nothing and toasts instead, and the last row is item 1, the oldest.
        more.beginLoadingMore();
        Screens.waitFor(() -> goodsCount(list) == 12);
        Screens.settle();
        more.beginLoadingMore();
        Screens.waitFor(() -> Screens.toast() != null);
        assertEquals("没有更多数据", Screens.toast());
        assertEquals("测试袜子 1", goods(list).get(11));
    }

    @Test
    public void searchRulesAndEmptyResults() {
        MallActivity mall = Screens.mall();
        // an empty keyword opens nothing, on the home tab and on the catalog tab
        Screens.click(mall, R.id.iv_search);
        assertNull(shadowOf(mall).getNextStartedActivity());
        Screens.click(mall, R.id.layout_nav_classify);
        Screens.click(mall, R.id.iv_search);
        assertNull(shadowOf(mall).getNextStartedActivity());
        // a keyword nothing matches shows the empty-list picture
        Screens.type(mall, R.id.mMyEditText, "不存在的商品");
        Screens.click(mall, R.id.iv_search);
        GoodsListActivity list = Screens.next(mall);
        View empty = list.findViewById(R.id.iv_background);
        Screens.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, goodsCount(list));
        // a goods taken off sale is not listed
        Intent byCatalog = new Intent(mall, GoodsCatalogActivity.class).putExtra("catalogId", "21");
        assertEquals(List.of("纯棉男士T恤"), goods(Screens.open(byCatalog)));
    }

    @Test
    public void messagesListBothTabsAndOpenTheirPage() throws Exception {
        Screens.login(MEMBER, "123456");
        MallActivity mall = Screens.mall();
        Screens.click(mall, R.id.iv_button_msg);
        MessageActivity messages = Screens.next(mall);
        // The message screen has one fragment per tab. rows() stays null until a tab's list has
        // its adapter, so the wait covers both tabs loading.
        Screens.waitFor(() -> messages.getSupportFragmentManager().getFragments().size() == 2
                && rows(messages, 0) != null && rows(messages, 1) != null);
        ListView notices = rows(messages, 0);
        assertEquals(List.of("春季水果节开幕", "平台升级公告"), titles(notices));
        assertEquals(List.of("您的订单已发货"), titles(rows(messages, 1)));
        Screens.screenshot(messages, "mall-messages");

        ListAdapter adapter = notices.getAdapter();
        // getView builds a fresh row for position 0, and the item click on it hides that row's
        // tv_tag.
        View row = adapter.getView(0, null, notices);
        notices.performItemClick(row, 0, 0);
        assertEquals(View.GONE, row.findViewById(R.id.tv_tag).getVisibility());
        Intent page = shadowOf(messages).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("春季水果节开幕", page.getStringExtra("title"));
        // The first notice has id 2, so its page url carries id=2 with the member's userId.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").matches("http://.*/forum\\?id=2&userId=1"));
    }

    @Test
    public void messagesNeedALogin() {
        MallActivity mall = Screens.mall();
        Screens.click(mall, R.id.iv_button_msg);
        MessageActivity messages = Screens.next(mall);
        // For a guest the message screen finishes itself and starts LoginActivity. The settle lets
        // that happen before the checks.
        Screens.settle();
        assertTrue(messages.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void catalogTabBrowsesSortsSearchesAndSwitchesCatalog() throws Exception {
        MallActivity mall = Screens.mall();
        Screens.click(mall, R.id.layout_nav_classify);
        ListView first = mall.findViewById(R.id.mListView_one);
        ListView second = mall.findViewById(R.id.mListView_two);
        // The left list holds the three top catalogs. The right pane shows the child grid of the
        // selected one: position 1 shows "男装", and position 0 shows "水果" again.
        Screens.waitFor(() -> first.getAdapter() != null && first.getAdapter().getCount() == 3);
        RecyclerView children = childGrid(second);
        assertEquals("水果", name(children, 0));
        first.performItemClick(first.getAdapter().getView(1, null, first), 1, 1);
        Screens.settle();
        assertEquals("男装", name(childGrid(second), 0));
        first.performItemClick(first.getAdapter().getView(0, null, first), 0, 0);
        Screens.settle();
        Screens.screenshot(mall, "mall-classify");

        // The first child tile of position 0 is catalog 11, with two goods.
        tile(childGrid(second), 0).performClick();
        GoodsParentCatalogActivity catalog = Screens.next(mall);
        assertEquals("11", catalog.catalogId);
        assertEquals(List.of("四川丑橘 3斤", "红心猕猴桃 5斤装"), goods(catalog));
        Screens.screenshot(catalog, "mall-catalog-goods");

        // Each tap on the price header flips the price order, so the first row swaps between the
        // two goods. The sales sort then puts the kiwi first.
        Screens.click(catalog, R.id.tv_price_order);
        Screens.waitFor(() -> first(catalog).startsWith("红心"));
        assertEquals("价格 ▴", Screens.text(catalog, R.id.tv_price_order));
        Screens.click(catalog, R.id.tv_price_order);
        Screens.waitFor(() -> first(catalog).startsWith("四川"));
        Screens.click(catalog, R.id.tv_saleFirst);
        Screens.waitFor(() -> first(catalog).startsWith("红心"));

        // The keyword filters within the current catalog and leaves one match.
        Screens.type(catalog, R.id.et_title, "猕猴桃");
        Screens.click(catalog, R.id.iv_button_right);
        Screens.waitFor(() -> goodsCount(catalog) == 1);
        assertEquals(List.of("红心猕猴桃 5斤装"), goods(catalog));

        // another catalog, chosen on the catalog picker
        Screens.click(catalog, R.id.tv_button_right);
        // peek leaves the chooser intent queued for Screens.next. It is kept so its result can be
        // fed back to the catalog.
        Intent pick = shadowOf(catalog).peekNextStartedActivity();
        CatalogChooseActivity chooser = Screens.next(catalog);
        ListView pickFirst = chooser.findViewById(R.id.mListView_one);
        Screens.waitFor(() -> pickFirst.getAdapter() != null);
        // The second child tile in the chooser finishes it with a result. receiveResult hands that
        // result to the catalog as onActivityResult, and the catalog then shows catalog 12 and its
        // one goods.
        tile(childGrid(chooser.findViewById(R.id.mListView_two)), 1).performClick();
        assertTrue(chooser.isFinishing());
        shadowOf(catalog).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Screens.waitFor(() -> goodsCount(catalog) == 1 && first(catalog).startsWith("手工"));
        assertEquals("零食", Screens.text(catalog, R.id.tv_button_right));
        assertEquals("12", catalog.catalogId);
    }

    @Test
    public void storePageListsItsGoodsAndFollows() throws Exception {
        // a guest sees the shop and its goods too
        StoreActivity guest = Screens.open(new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("shopId", "3"));
        Screens.waitFor(() -> "家居生活馆".equals(Screens.text(guest, R.id.tv_storeName)));
        assertEquals(List.of("厨房清洁剂 2瓶装", "不粘锅炒锅 32cm"), goods(guest));

        Screens.login(MEMBER, "123456");
        MallActivity mall = Screens.mall();
        Screens.click(mall, R.id.layout_nav_merchant);
        ListView shops = mall.findViewById(R.id.mListView);
        Screens.waitFor(() -> shops.getAdapter() != null);
        // the member follows shop 1 but not shop 3 (both in the default area)
        int third = names(shops).indexOf("家居生活馆");
        shops.performItemClick(shops.getAdapter().getView(third, null, shops), third, third);
        StoreActivity store = Screens.next(mall);
        Screens.waitFor(() -> Screens.text(store, R.id.tv_storeName).length() > 0);
        assertEquals("家居生活馆", Screens.text(store, R.id.tv_storeName));
        assertEquals("主营:厨具 清洁", Screens.text(store, R.id.tv_mainGoods));
        assertEquals(List.of("厨房清洁剂 2瓶装", "不粘锅炒锅 32cm"), goods(store));
        // getCreatedFromResId tells which mipmap the follow icon was drawn from.
        assertEquals(R.mipmap.ic_unfollow, shadowOf(store.findViewById(R.id.iv_focus).getBackground()).getCreatedFromResId());
        Screens.screenshot(store, "mall-store");

        // Earlier toasts are cleared here, so the assertNull further down checks that neither
        // follow nor unfollow showed a toast.
        ShadowToast.reset();
        Screens.click(store, R.id.iv_focus);
        // Following stores a focuses row for user 1 and shop 3 and swaps the icon. The second tap
        // removes the row again.
        Screens.waitFor(() -> focus("1", "3") != null
                && shadowOf(store.findViewById(R.id.iv_focus).getBackground()).getCreatedFromResId() == R.mipmap.ic_follow);
        Screens.settle();
        Screens.click(store, R.id.iv_focus);
        Screens.waitFor(() -> focus("1", "3") == null);
        Screens.settle();
        assertNull(Screens.toast());
        assertEquals(R.mipmap.ic_unfollow, shadowOf(store.findViewById(R.id.iv_focus).getBackground()).getCreatedFromResId());

        // a followed shop opens followed, and unfollows
        StoreActivity followed = Screens.open(new Intent(mall, StoreActivity.class).putExtra("shopId", "1"));
        Screens.waitFor(() -> Screens.text(followed, R.id.tv_storeName).length() > 0);
        assertEquals(R.mipmap.ic_follow, shadowOf(followed.findViewById(R.id.iv_focus).getBackground()).getCreatedFromResId());
        // Shop 1's mViewGroup holds two children.
        assertEquals(2, ((ViewGroup) followed.findViewById(R.id.mViewGroup)).getChildCount());
        Screens.click(followed, R.id.iv_focus);
        Screens.waitFor(() -> focus("1", "1") == null);
    }

    @Test
    public void merchantTabListsShopsOfTheLocatedAreaPickedAreaAndKeyword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permission plus a last-known GPS fix lets the tab locate the device. The area becomes
        // "武侯区", where only one shop is listed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.642);
        here.setLongitude(104.043);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MallActivity mall = Screens.mall();
        Screens.click(mall, R.id.layout_nav_merchant);
        ListView shops = mall.findViewById(R.id.mListView);
        Screens.waitFor(() -> "武侯区".equals(Screens.text(mall, R.id.tv_area)) && names(shops).equals(List.of("潮衣馆")));
        Screens.screenshot(mall, "mall-merchant");

        Screens.click(mall, R.id.tv_area);
        View wheel = popup().getContentView();
        ((NumberPicker) wheel.findViewById(R.id.np_district)).setValue(2);
        wheel.findViewById(R.id.tv_confirm).performClick();
        Screens.waitFor(() -> names(shops).equals(List.of("鲜果小铺", "家居生活馆")));
        assertEquals("温江区", Screens.text(mall, R.id.tv_area));

        // a keyword searches every area
        Screens.type(mall, R.id.et_search, "潮衣");
        Screens.click(mall, R.id.iv_search);
        Screens.waitFor(() -> names(shops).equals(List.of("潮衣馆")));

        // the shop's address offers the map apps
        ListAdapter rows = shops.getAdapter();
        // ll_locate on a shop row shows the map-app popup. With that app missing in the test,
        // rl_bd_map toasts and closes the popup.
        rows.getView(0, null, shops).findViewById(R.id.ll_locate).performClick();
        PopupWindow maps = popup();
        assertTrue(maps.isShowing());
        maps.getContentView().findViewById(R.id.rl_bd_map).performClick();
        assertEquals("请确认是否已经安装百度地图", Screens.toast());
        assertTrue(!maps.isShowing());

        // a shop catalog lists its shops
        RecyclerView kinds = mall.findViewById(R.id.mRecyclerView);
        assertEquals("服装", name(kinds, 1));
        // Position 1 of the shop catalog grid is "服装". Its tile opens a store list titled the
        // same, with one shop.
        tile(kinds, 1).performClick();
        CatalogStoreListActivity kind = Screens.next(mall);
        ListView kindShops = kind.findViewById(R.id.mListView);
        Screens.waitFor(() -> kindShops.getAdapter() != null);
        assertEquals(List.of("潮衣馆"), names(kindShops));
        assertEquals("服装", Screens.text(kind, R.id.tv_title));
    }

    @Test
    public void merchantTabWithoutLocationAsksForItAndKeepsTheDefaultArea() {
        MallActivity mall = Screens.mall();
        Screens.click(mall, R.id.layout_nav_merchant);
        ListView shops = mall.findViewById(R.id.mListView);
        // Without the location permission, the tab asks to go to settings and keeps the default
        // area and its two shops.
        Screens.waitFor(() -> shops.getAdapter() != null && popup() != null);
        assertEquals("没有定位权限,是否去设置?", ((TextView) popup().getContentView().findViewById(R.id.tv_tip)).getText().toString());
        assertEquals("温江区", Screens.text(mall, R.id.tv_area));
        assertEquals(List.of("鲜果小铺", "家居生活馆"), names(shops));
    }

    @Test
    public void merchantTabWithoutAFixOrItsDataYetKeepsTheDefaultAreaAndPagesAKeyword() {
        // located is allowed, but the device knows no position yet
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MallActivity mall = Screens.mall();
        View tab;
        // the server is slow to answer: a tile and a pull for more before the tab's data has come
        synchronized (TestApp.server.store()) {
            Screens.click(mall, R.id.layout_nav_merchant);
            tab = mall.getSupportFragmentManager().findFragmentByTag("merchant").getView();
            tab.findViewById(R.id.iv_cms).performClick();
            ((BGARefreshLayout) tab.findViewById(R.id.mBGARefreshLayout)).beginLoadingMore();
        }
        ListView shops = tab.findViewById(R.id.mListView);
        Screens.waitFor(() -> names(shops).equals(List.of("鲜果小铺", "家居生活馆")));
        Screens.settle();
        assertEquals("温江区", Screens.text(mall, R.id.tv_area));
        assertEquals(List.of("鲜果小铺", "家居生活馆"), names(shops));

        // a keyword found in other areas goes on to its second page
        for (int i = 0; i < 11; i++) {
            // deepCopy keeps the stored shop 2 unchanged, and removing "id" leaves the insert to
            // give each copy a new one.
            JsonObject shop = TestApp.server.store().find("shops", "id", "2").deepCopy();
            shop.remove("id");
            shop.addProperty("name", "面馆" + i);
            TestApp.server.store().insert("shops", shop);
        }
        Screens.type(mall, R.id.et_search, "面馆");
        Screens.click(mall, R.id.iv_search);
        Screens.waitFor(() -> names(shops).size() == 10);
        // the server too slow for the second page: that pull ends, and the next one gets the page
        BGARefreshLayout more = tab.findViewById(R.id.mBGARefreshLayout);
        synchronized (TestApp.server.store()) {
            more.beginLoadingMore();
            // The timeout toast is awaited inside the block, so that pull ends unanswered. Once
            // the monitor is released, the next pull brings the 11th shop.
            Screens.waitFor(() -> "请求超时".equals(Screens.toast()));
        }
        Screens.settle();
        more.beginLoadingMore();
        Screens.waitFor(() -> names(shops).size() == 11);
    }

    @Test
    public void catalogGoodsWhoseFirstLoadTimedOutShowOnASortTab() {
        GoodsParentCatalogActivity catalog;
        synchronized (TestApp.server.store()) {
            catalog = Screens.open(new Intent(RuntimeEnvironment.getApplication(), GoodsParentCatalogActivity.class)
                    .putExtra("catalogId", "11"));
            // The first load times out while the monitor is held. The tap on the sales sort loads
            // again and shows both goods, the kiwi first.
            Screens.waitFor(() -> "请求超时".equals(Screens.toast()));
        }
        Screens.click(catalog, R.id.tv_saleFirst);
        Screens.waitFor(() -> goodsCount(catalog) == 2);
        assertEquals(List.of("红心猕猴桃 5斤装", "四川丑橘 3斤"), goods(catalog));
    }

    private static PopupWindow popup() {
        // This can be a window that is already dismissed, so callers check isShowing or wait for a
        // different window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static JsonObject focus(String userId, String shopId) {
        // Gives the first focuses row matching both ids, or null when there is none.
        return TestApp.server.store().first("focuses",
                r -> userId.equals(r.get("userId").getAsString()) && shopId.equals(r.get("shopId").getAsString()));
    }

    /** The goods names a goods grid shows, once it has answered. */
    private static List<String> goods(Activity activity) {
        Screens.waitFor(() -> goodsGrid(activity).getAdapter() != null);
        Screens.settle();
        List<String> out = new ArrayList<>();
        RecyclerView grid = goodsGrid(activity);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // The grid lays out and creates holders only for rows near the visible area, so each
            // position is scrolled to before it is read.
            grid.scrollToPosition(i);
            // An always-true wait, there so the scroll is processed before holder() looks up the
            // row.
            Screens.waitFor(() -> true);
            out.add(((TextView) holder(grid, i).findViewById(R.id.tv_goodsName)).getText().toString());
        }
        // Scrolling back to the top keeps position 0 laid out for first().
        grid.scrollToPosition(0);
        return out;
    }

    /** The name on the first goods row laid out, or "". */
    private static String first(Activity activity) {
        RecyclerView.ViewHolder h = goodsGrid(activity).findViewHolderForAdapterPosition(0);
        // "" stands for not laid out yet, which the waits on length() and startsWith keep polling
        // through.
        return h == null ? "" : ((TextView) h.itemView.findViewById(R.id.tv_goodsName)).getText().toString();
    }

    private static int goodsCount(Activity activity) {
        RecyclerView grid = goodsGrid(activity);
        // Gives 0 before the adapter is set, so waits can poll it from the start.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    private static RecyclerView goodsGrid(Activity activity) {
        return activity.findViewById(R.id.mRecyclerView);
    }

    private static View holder(RecyclerView grid, int position) {
        RecyclerView.ViewHolder h = grid.findViewHolderForAdapterPosition(position);
        // Failing with the position named gives a clearer failure than a NullPointerException
        // further on.
        if (h == null) {
            throw new AssertionError("no row " + position + " laid out");
        }
        return h.itemView;
    }

    private static String name(RecyclerView grid, int position) {
        Screens.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) holder(grid, position).findViewById(R.id.mTextView)).getText().toString();
    }

    private static View tile(RecyclerView grid, int position) {
        Screens.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        // The image view is what takes the tile's click.
        return holder(grid, position).findViewById(R.id.mSimpleDraweeView);
    }

    /** The grid of child catalogs in the right pane of the catalog screen. */
    private static RecyclerView childGrid(ListView second) {
        // The right pane's single row, which holds the child grid, exists only after the pane's
        // adapter has filled it.
        Screens.waitFor(() -> second.getChildCount() > 0);
        return second.getChildAt(0).findViewById(R.id.mRecyclerView);
    }

    private static List<String> names(ListView shops) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = shops.getAdapter();
        // A null adapter yields an empty list, which waits simply compare against until the data
        // arrives.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built fresh from the adapter, so shops off screen are read too.
            out.add(((TextView) adapter.getView(i, null, shops).findViewById(R.id.tv_storeName)).getText().toString());
        }
        return out;
    }

    private static ListView rows(MessageActivity messages, int tab) {
        Fragment f = messages.getSupportFragmentManager().getFragments().get(tab);
        // Gives null until the tab's fragment has a view and its list has an adapter, which is how
        // the message waits test for a loaded tab.
        ListView list = f.getView() == null ? null : f.getView().findViewById(R.id.mListView);
        return list == null || list.getAdapter() == null ? null : list;
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // This expects the adapter to be set, and builds each row fresh as names() does.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }
}
