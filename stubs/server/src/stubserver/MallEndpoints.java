/*
 * Part of the stand-in backend server (not part of the app): the mall endpoints (home, catalogs,
 * goods, shops, follows, favourites, messages). Goods rows carry their specs under "specs";
 * goods status "1" is on sale; shop status "1" is open.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class MallEndpoints {
    private MallEndpoints() {
    }

    /** Rows a list page holds. */
    static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        Store store = server.store;

        server.route("index", req -> {
            JsonObject out = new JsonObject();
            out.add("bannerList", imageSets(store.rows("banners", r -> "home".equals(Store.s(r, "place")))));
            out.add("parentCatalogList", catalogs(store, "goods", "0"));
            for (String place : new String[]{"hxjx", "yhw", "dng", "hyzq", "pzss", "zx", "gg"}) {
                out.add(place + "ImgSet", imageSet(store.find("images", "place", place)));
            }
            List<JsonObject> onSale = store.rows("goods", r -> "1".equals(Store.s(r, "status")));
            // special prices: the deepest cuts first
            List<JsonObject> cut = new ArrayList<>();
            for (JsonObject g : onSale) {
                if (Store.d(g, "priceBefore") > Store.d(g, "price")) {
                    cut.add(g);
                }
            }
            cut.sort(Comparator.comparingDouble(g -> Store.d(g, "price") / Store.d(g, "priceBefore")));
            out.add("xgmsList", goodsSets(cut.subList(0, Math.min(6, cut.size()))));
            // recommended: the best sellers
            onSale.sort(Comparator.comparingDouble((JsonObject g) -> Store.d(g, "sellCount")).reversed());
            out.add("wntjList", goodsSets(onSale.subList(0, Math.min(6, onSale.size()))));
            return out;
        });
        server.route("forumCount", req -> {
            String userId = req.need("userId");
            int unread = 0;
            for (JsonObject f : forums(store, userId, null)) {
                if (!readBy(f, userId)) {
                    unread++;
                }
            }
            return unread;
        });
        // the popup ads now running
        server.route("forumList", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject ad : store.rows("ads", r -> "1".equals(Store.s(r, "status")))) {
                JsonObject bo = pick(ad, "title", "summary", "headImgUrl");
                // the app adds "&userId=" to the ad's page address
                bo.addProperty("url", req.url(Store.s(ad, "url")));
                out.add(bo);
            }
            return out;
        });
        // messages: sign "1" the platform's notices, "2" the user's own; newest first
        server.route("getForumListPage", req -> {
            String userId = req.need("userId");
            List<JsonObject> list = forums(store, userId, req.p("sign"));
            list.sort(Comparator.comparing((JsonObject f) -> Store.s(f, "createTime")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject f : page(list, req)) {
                JsonObject m = new JsonObject();
                m.addProperty("title", Store.s(f, "title"));
                m.addProperty("url", req.url("forum?id=" + Store.s(f, "id")));
                out.add(m);
            }
            return out;
        });
        server.route("catalogList", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject parent : store.rows("catalogs", r -> "goods".equals(Store.s(r, "type"))
                    && "0".equals(Store.s(r, "parentId")))) {
                JsonObject c = new JsonObject();
                c.addProperty("name", Store.s(parent, "name"));
                c.add("dateList", catalogs(store, "goods", Store.s(parent, "id")));
                c.addProperty("selected", false);
                list.add(c);
            }
            JsonObject out = new JsonObject();
            out.add("catalogList", list);
            return out;
        });
        server.route("shopCatalog", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : store.rows("catalogs", r -> "shop".equals(Store.s(r, "type")))) {
                list.add(pick(c, "id", "name"));
            }
            JsonObject out = new JsonObject();
            out.add("catalogList", list);
            return out;
        });
        server.route("getGoodsById", req -> {
            JsonObject goods = goodsRow(store, req.need("goodsId"));
            if (!"1".equals(Store.s(goods, "status"))) {
                throw new StubServer.Fail("商品已下架");
            }
            goods.addProperty("clickCount", String.valueOf((long) Store.d(goods, "clickCount") + 1));
            JsonObject out = new JsonObject();
            out.add("goods", goods(store, goods));
            out.add("shop", shop(store.find("shops", "id", Store.s(goods, "shopId"))));
            out.add("specList", specs(goods));
            JsonArray imgs = new JsonArray();
            for (String path : Store.s(goods, "imgList").split(",")) {
                if (!path.isEmpty()) {
                    JsonObject i = new JsonObject();
                    i.addProperty("imgUrl", path);
                    imgs.add(i);
                }
            }
            out.add("imgList", imgs);
            out.add("mergeList", BuyingEndpoints.mergeList(store, Store.s(goods, "id")));
            JsonArray replies = new JsonArray();
            for (JsonObject r : store.rows("replies", r -> Store.s(goods, "id").equals(Store.s(r, "goodsId")))) {
                replies.add(r);
            }
            out.add("replyList", replies);
            out.add("extList", new JsonArray());
            return out;
        });
        // the seller's view of one of his goods (PublishGoodsBO)
        server.route("goodsDetail", req -> {
            JsonObject goods = goodsRow(store, req.need("goodsId"));
            JsonObject out = new JsonObject();
            out.add("goods", goods(store, goods));
            out.add("specList", specs(goods));
            out.add("extList", new JsonArray());
            return out;
        });
        // goods on sale by catalog (with its sub-catalogs), shop and keyword; orderBy sorts
        server.route("getGoodsByKeywordListPage", req -> {
            String catalogId = req.p("catalogId");
            String shopId = req.p("shopId");
            String keyword = req.p("keyword");
            List<JsonObject> list = store.rows("goods", g -> "1".equals(Store.s(g, "status"))
                    && (catalogId == null || inCatalog(store, g, catalogId))
                    && (shopId == null || shopId.equals(Store.s(g, "shopId")))
                    && (keyword == null || Store.s(g, "name").contains(keyword) || Store.s(g, "summarize").contains(keyword)
                    || Store.s(g, "catalogName").contains(keyword)));
            String orderBy = req.p("orderBy") == null ? "" : req.p("orderBy");
            switch (orderBy) {
                case "sell":
                    list.sort(Comparator.comparingDouble((JsonObject g) -> Store.d(g, "sellCount")).reversed());
                    break;
                case "price_up":
                    list.sort(Comparator.comparingDouble(g -> Store.d(g, "price")));
                    break;
                case "price_down":
                    list.sort(Comparator.comparingDouble((JsonObject g) -> Store.d(g, "price")).reversed());
                    break;
                case "click":
                    list.sort(Comparator.comparingDouble((JsonObject g) -> Store.d(g, "clickCount")).reversed());
                    break;
                default:
                    list.sort(Comparator.comparing((JsonObject g) -> Store.s(g, "publishTime")).reversed());
                    break;
            }
            JsonArray goods = new JsonArray();
            for (JsonObject g : page(list, req)) {
                goods.add(goods(store, g));
            }
            JsonObject out = new JsonObject();
            JsonObject catalog = catalogId == null ? null : store.find("catalogs", "id", catalogId);
            if (catalog != null) {
                out.add("catalog", pick(catalog, "imgUrl", "imgUrl1"));
            }
            out.add("list", goods);
            return out;
        });
        server.route("shopIndex", req -> {
            JsonObject out = new JsonObject();
            out.add("shopBannerList", imageSets(store.rows("images", r -> "shopBanner".equals(Store.s(r, "place")))));
            out.add("shopMBannerList", imageSets(store.rows("images", r -> "shopMBanner".equals(Store.s(r, "place")))));
            out.add("parentCatalogList", catalogs(store, "shop", "0"));
            for (String place : new String[]{"ms", "dy", "wm", "sh"}) {
                out.add(place + "ImgSet", imageSet(store.find("images", "place", place)));
            }
            return out;
        });
        // open shops; addr "province,city,district" keeps those of that area
        server.route("shopListPage", req -> {
            String name = req.p("name");
            String addr = req.p("addr");
            String catalogId = req.p("catalogId");
            List<JsonObject> list = store.rows("shops", s -> "1".equals(Store.s(s, "status"))
                    && (name == null || Store.s(s, "name").contains(name) || Store.s(s, "mainGoods").contains(name))
                    && (addr == null || Store.s(s, "userAddr").startsWith(addr))
                    && (catalogId == null || catalogId.equals(Store.s(s, "catalogId"))));
            JsonArray shops = new JsonArray();
            for (JsonObject s : page(list, req)) {
                shops.add(shop(s));
            }
            JsonObject out = new JsonObject();
            out.add("list", shops);
            return out;
        });
        server.route("shopDetail", req -> {
            JsonObject shop = store.find("shops", "id", req.need("shopId"));
            if (shop == null) {
                throw new StubServer.Fail("店铺不存在");
            }
            String userId = req.p("userId");
            JsonObject focus = store.first("focuses", r -> Store.s(shop, "id").equals(Store.s(r, "shopId"))
                    && Store.s(r, "userId").equals(userId));
            JsonArray banners = new JsonArray();
            for (JsonObject b : store.rows("banners", r -> "shop".equals(Store.s(r, "place"))
                    && Store.s(shop, "id").equals(Store.s(r, "shopId")))) {
                banners.add(pick(b, "id", "img"));
            }
            JsonObject out = new JsonObject();
            out.add("bannerImgList", banners);
            out.add("shop", shop(shop));
            out.addProperty("ISFocus", focus == null ? "0" : "1");
            out.addProperty("focusId", focus == null ? "" : Store.s(focus, "id"));
            return out;
        });
        server.route("addFocus", req -> {
            String userId = AccountEndpoints.byId(store, req.need("userId")).get("id").getAsString();
            String shopId = req.need("shopId");
            if (store.find("shops", "id", shopId) == null) {
                throw new StubServer.Fail("店铺不存在");
            }
            JsonObject focus = store.first("focuses", r -> shopId.equals(Store.s(r, "shopId")) && userId.equals(Store.s(r, "userId")));
            if (focus == null) {
                focus = new JsonObject();
                focus.addProperty("userId", userId);
                focus.addProperty("shopId", shopId);
                focus.addProperty("flag", "0");
                focus.addProperty("createTime", AccountEndpoints.now());
                store.insert("focuses", focus);
            }
            return focus;
        });
        server.route("deleteFocus", req -> {
            String id = req.need("focusId");
            if (!store.remove("focuses", r -> id.equals(Store.s(r, "id")))) {
                throw new StubServer.Fail("未关注该店铺");
            }
            return new JsonObject();
        });
        // flag "1" pins the followed shop to the top, "0" unpins it
        server.route("topFocus", req -> {
            JsonObject focus = store.find("focuses", "id", req.need("focusId"));
            if (focus == null) {
                throw new StubServer.Fail("未关注该店铺");
            }
            if ("1".equals(req.p("flag"))) {
                focus.addProperty("flag", "1");
                focus.addProperty("topTime", AccountEndpoints.now());
            } else {
                focus.addProperty("flag", "0");
                focus.remove("topTime");
            }
            return focus;
        });
        // pinned shops first (last pinned on top), then by time followed
        server.route("myFocusListPage", req -> {
            String userId = req.need("userId");
            List<JsonObject> list = store.rows("focuses", r -> userId.equals(Store.s(r, "userId")));
            list.sort(Comparator.comparing((JsonObject f) -> Store.s(f, "flag"))
                    .thenComparing(f -> Store.s(f, "topTime")).thenComparing(f -> Store.s(f, "createTime")).reversed());
            JsonArray focuses = new JsonArray();
            for (JsonObject f : page(list, req)) {
                JsonObject shop = store.find("shops", "id", Store.s(f, "shopId"));
                if (shop != null) {
                    JsonObject bo = pick(f, "id", "flag", "shopId");
                    bo.add("shop", shop(shop));
                    focuses.add(bo);
                }
            }
            JsonObject out = new JsonObject();
            out.add("focusList", focuses);
            return out;
        });
        // favourite goods, newest first
        server.route("storeList", req -> {
            String userId = req.need("userId");
            List<JsonObject> list = store.rows("collects", r -> userId.equals(Store.s(r, "userId")));
            list.sort(Comparator.comparing((JsonObject c) -> Store.s(c, "createTime")).reversed());
            JsonArray collects = new JsonArray();
            for (JsonObject c : list) {
                JsonObject goods = store.find("goods", "id", Store.s(c, "goodsId"));
                if (goods != null) {
                    JsonObject bo = pick(c, "id");
                    bo.add("goods", goods(store, goods));
                    collects.add(bo);
                }
            }
            JsonObject out = new JsonObject();
            out.add("storeList", collects);
            return out;
        });
        server.route("addStore", req -> {
            String userId = AccountEndpoints.byId(store, req.need("userId")).get("id").getAsString();
            String goodsId = goodsRow(store, req.need("goodsId")).get("id").getAsString();
            JsonObject collect = collect(store, goodsId, userId);
            if (collect == null) {
                collect = new JsonObject();
                collect.addProperty("userId", userId);
                collect.addProperty("goodsId", goodsId);
                collect.addProperty("flag", req.p("flag") == null ? "1" : req.p("flag"));
                collect.addProperty("createTime", AccountEndpoints.now());
                store.insert("collects", collect);
            }
            return collect;
        });
        // storeIds: one favourite id or several joined by commas
        server.route("delStore", req -> {
            List<String> ids = List.of(req.need("storeIds").split(","));
            if (!store.remove("collects", r -> ids.contains(Store.s(r, "id")))) {
                throw new StubServer.Fail("收藏不存在");
            }
            return new JsonObject();
        });
        // "1" when the user keeps the goods among his favourites, else "0"
        server.route("isStored", req -> collect(store, req.need("goodsId"), req.need("userId")) == null ? "0" : "1");
    }

    /** Rows of the page "pages" asks for (from 1). */
    static List<JsonObject> page(List<JsonObject> all, StubServer.Req req) {
        int from = (Math.max(req.num("pages", 1), 1) - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /** A copy of the named fields of a row. */
    static JsonObject pick(JsonObject row, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            out.addProperty(f, Store.s(row, f));
        }
        return out;
    }

    static JsonObject goodsRow(Store store, String id) throws StubServer.Fail {
        JsonObject goods = store.find("goods", "id", id);
        if (goods == null) {
            throw new StubServer.Fail("商品不存在");
        }
        return goods;
    }

    /** A goods row as the app sees it (GoodsBO): without its specs, with its shop's name and phone. */
    static JsonObject goods(Store store, JsonObject row) {
        JsonObject g = row.deepCopy();
        g.remove("specs");
        JsonObject shop = store.find("shops", "id", Store.s(row, "shopId"));
        g.addProperty("shop", Store.s(shop, "name"));
        g.addProperty("phone", Store.s(shop, "phone"));
        return g;
    }

    /** The specs of a goods row (GoodsParamItemBO list). */
    static JsonArray specs(JsonObject goods) {
        return goods.has("specs") ? goods.getAsJsonArray("specs").deepCopy() : new JsonArray();
    }

    /** A shop row as the app sees it (ShopBO). */
    static JsonObject shop(JsonObject row) {
        return row == null ? null : row.deepCopy();
    }

    private static boolean inCatalog(Store store, JsonObject goods, String catalogId) {
        String id = Store.s(goods, "catalogId");
        JsonObject catalog = store.find("catalogs", "id", id);
        return catalogId.equals(id) || catalogId.equals(Store.s(catalog, "parentId"));
    }

    /** The catalogs of a type under a parent ("0": the top level), as ParentCatalogBO. */
    private static JsonArray catalogs(Store store, String type, String parentId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : store.rows("catalogs", r -> type.equals(Store.s(r, "type")) && parentId.equals(Store.s(r, "parentId")))) {
            out.add(pick(c, "id", "name", "imgUrl"));
        }
        return out;
    }

    /** An image tile (ImageSet): id is what it leads to, type says what that is. */
    private static JsonObject imageSet(JsonObject row) {
        if (row == null) {
            return new JsonObject();
        }
        JsonObject set = pick(row, "type", "name", "img", "xPrice", "yPrice");
        set.addProperty("id", Store.s(row, "targetId"));
        set.addProperty("imgUrl", Store.s(row, "img"));
        return set;
    }

    private static JsonArray imageSets(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) {
            out.add(imageSet(r));
        }
        return out;
    }

    /** Goods as image tiles: xPrice the price now, yPrice the price before. */
    private static JsonArray goodsSets(List<JsonObject> goods) {
        JsonArray out = new JsonArray();
        for (JsonObject g : goods) {
            JsonObject set = new JsonObject();
            set.addProperty("id", Store.s(g, "id"));
            set.addProperty("type", "goods");
            set.addProperty("name", Store.s(g, "name"));
            set.addProperty("img", Store.s(g, "headImgUrl"));
            set.addProperty("imgUrl", Store.s(g, "headImgUrl"));
            set.addProperty("xPrice", Store.s(g, "price"));
            set.addProperty("yPrice", Store.s(g, "priceBefore"));
            out.add(set);
        }
        return out;
    }

    /** The messages a user sees: the notices for all and his own, of one sign or both. */
    private static List<JsonObject> forums(Store store, String userId, String sign) {
        return store.rows("forums", f -> (sign == null || sign.equals(Store.s(f, "sign")))
                && ("1".equals(Store.s(f, "sign")) || userId.equals(Store.s(f, "userId"))));
    }

    static boolean readBy(JsonObject forum, String userId) {
        if (!forum.has("readBy")) {
            forum.add("readBy", new JsonArray());
        }
        for (JsonElement e : forum.getAsJsonArray("readBy")) {
            if (userId.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject collect(Store store, String goodsId, String userId) {
        return store.first("collects", r -> goodsId.equals(Store.s(r, "goodsId")) && userId.equals(Store.s(r, "userId")));
    }
}
