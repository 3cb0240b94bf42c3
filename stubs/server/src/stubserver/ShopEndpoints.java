/*
 * Part of the stand-in backend server (not part of the app): the shop and role endpoints (opening a
 * shop, stock-in and publishing goods, offline declarations, role upgrades, agency figures).
 * Shop status: 0 under review, 1 open, 2 rejected. Goods status: -1 stocked in only, 0 published
 * and waiting for review, 1 on sale, 2 taken off sale, 10 platform goods.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ShopEndpoints {
    private ShopEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // an application to open a shop (again, after a rejection), checked by the SMS code
        server.route("replyShop", req -> {
            JsonObject in = MoneyEndpoints.json(req.need("shops"));
            JsonObject user = AccountEndpoints.byId(store, Store.s(in, "userId"));
            String userId = Store.s(user, "id");
            JsonObject shop = store.find("shops", "userId", userId);
            if (shop != null && "1".equals(Store.s(shop, "status"))) {
                throw new StubServer.Fail("您已开店");
            }
            if (shop != null && "0".equals(Store.s(shop, "status"))) {
                throw new StubServer.Fail("开店申请正在审核中");
            }
            if ("refer".equals(Store.s(in, "flag")) && store.find("users", "phone", Store.s(in, "referPhone")) == null) {
                throw new StubServer.Fail("推荐人不存在");
            }
            AccountEndpoints.useCode(store, Store.s(in, "phone"), Store.s(in, "checkCode"));
            if (shop == null) {
                shop = new JsonObject();
                shop.addProperty("userId", userId);
                shop.addProperty("monthMoney", "0.00");
                shop.addProperty("totalMoney", "0.00");
                store.insert("shops", shop);
            }
            for (String f : new String[]{"name", "realName", "card", "catalogId", "shopDes", "account", "bankName",
                    "bank", "phone", "addrDetail", "userAddr", "mainGoods", "referPhone"}) {
                shop.addProperty(f, Store.s(in, f));
            }
            for (String f : new String[]{"cardUrl1", "cardUrl2", "chartUrl", "chartUrl1"}) {
                shop.addProperty(f, path(req, Store.s(in, f)));
            }
            shop.addProperty("logoUrl", path(req, Store.s(in, "chartUrl1")));
            shop.addProperty("checkCode", "");
            shop.addProperty("createTime", AccountEndpoints.now());
            shop.addProperty("status", "0");
            if (Store.s(user, "userRoleId").equals("member")) {
                user.addProperty("userRoleId", "comer");
                user.addProperty("userRoleName", "申请开店");
            }
            return null;
        });
        // name, main goods and description of the shop, and its banners (a banner without id is new)
        server.route("updateShop", req -> {
            JsonObject in = MoneyEndpoints.json(req.need("shops"));
            JsonObject shop = store.find("shops", "id", Store.s(in, "id"));
            if (shop == null) {
                throw new StubServer.Fail("店铺不存在");
            }
            for (String f : new String[]{"name", "mainGoods", "shopDes"}) {
                shop.addProperty(f, Store.s(in, f));
            }
            for (JsonElement e : MoneyEndpoints.jsonArray(req.need("imgs"))) {
                JsonObject img = e.getAsJsonObject();
                JsonObject banner = img.has("id") ? store.first("banners", r -> Store.s(img, "id").equals(Store.s(r, "id"))
                        && Store.s(shop, "id").equals(Store.s(r, "shopId"))) : null;
                if (banner == null) {
                    banner = new JsonObject();
                    banner.addProperty("place", "shop");
                    banner.addProperty("shopId", Store.s(shop, "id"));
                    banner.addProperty("type", "");
                    banner.addProperty("targetId", "");
                    banner.addProperty("name", "");
                    store.insert("banners", banner);
                }
                banner.addProperty("img", path(req, Store.s(img, "imgUrl")));
            }
            return null;
        });
        // stock-in: a new goods of the seller's shop with its properties and specs, not yet on sale
        server.route("saveGoods", req -> {
            JsonObject shop = openShop(store, req.need("userId"));
            JsonObject in = MoneyEndpoints.json(req.need("good"));
            if (Store.s(in, "name").isEmpty()) {
                throw new StubServer.Fail("请填写商品名称");
            }
            JsonObject goods = new JsonObject();
            for (String f : new String[]{"name", "batchNum", "barCode", "summarize", "catalogId", "catalogName", "endTime"}) {
                goods.addProperty(f, Store.s(in, f));
            }
            goods.addProperty("shopId", Store.s(shop, "id"));
            goods.addProperty("publisherId", Store.s(shop, "userId"));
            goods.addProperty("phone", Store.s(shop, "phone"));
            goods.addProperty("status", "-1");
            goods.addProperty("goodsType", "1");
            goods.addProperty("price", "0.00");
            goods.addProperty("postPrice", "0.00");
            goods.addProperty("sellCount", "0");
            goods.addProperty("clickCount", "0");
            goods.addProperty("star", "5");
            goods.addProperty("headImgUrl", "");
            goods.addProperty("updateTime", AccountEndpoints.now());
            JsonArray exts = new JsonArray();
            if (in.has("goodsExts")) {
                for (JsonElement e : in.getAsJsonArray("goodsExts")) {
                    JsonObject x = new JsonObject();
                    for (String f : new String[]{"proKey", "proValue", "seq"}) {
                        x.addProperty(f, Store.s(e.getAsJsonObject(), f));
                    }
                    exts.add(x);
                }
            }
            goods.add("exts", exts);
            goods.add("specs", specs(store, null, in.has("specList") ? in.getAsJsonArray("specList") : new JsonArray()));
            sumSpecs(goods);
            store.insert("goods", goods);
            return publishBO(store, goods);
        });
        server.route("getGoodsByBarCode", req -> {
            String barCode = req.need("barCode");
            JsonObject shop = openShop(store, req.need("userId"));
            JsonObject goods = store.first("goods", r -> barCode.equals(Store.s(r, "barCode"))
                    && Store.s(shop, "id").equals(Store.s(r, "shopId")));
            if (goods == null) {
                throw new StubServer.Fail("该条码的商品尚未入库");
            }
            return publishBO(store, goods);
        });
        // the seller's goods: by status (none: the whole storehouse), catalog (flag) and keyword
        server.route("getSellerGoodsListPage", req -> {
            String userId = req.need("userId");
            String status = req.p("status");
            String catalogId = req.p("flag");
            String keyword = req.p("keyword");
            List<String> shopIds = new ArrayList<>();
            store.rows("shops", r -> userId.equals(Store.s(r, "userId"))).forEach(s -> shopIds.add(Store.s(s, "id")));
            List<JsonObject> rows = store.rows("goods", g -> ("10".equals(status) || shopIds.contains(Store.s(g, "shopId")))
                    && (status == null || status.isEmpty() || status.equals(Store.s(g, "status")))
                    && (catalogId == null || catalogId.isEmpty() || catalogId.equals(Store.s(g, "catalogId")))
                    && (keyword == null || Store.s(g, "name").contains(keyword)));
            MoneyEndpoints.newestFirst(rows);
            JsonArray list = new JsonArray();
            for (JsonObject g : MoneyEndpoints.page(rows, Math.max(1, req.num("pages", 1)))) {
                list.add(sellerGoods(store, g));
            }
            JsonObject out = new JsonObject();
            out.add("list", list);
            return out;
        });
        // publishing a stocked-in goods: price, pictures, specs, group buy; it then waits for review
        server.route("releaseGoods", req -> {
            JsonObject goods = store.find("goods", "id", req.need("goodsId"));
            if (goods == null) {
                throw new StubServer.Fail("商品不存在");
            }
            double price = MoneyEndpoints.amount(req.need("price"));
            JsonArray specs = specs(store, goods, MoneyEndpoints.jsonArray(req.need("specs")));
            if (specs.size() == 0) {
                throw new StubServer.Fail("请添加商品规格");
            }
            goods.addProperty("price", MoneyEndpoints.money(price));
            if (given(req.p("headImg"))) {
                goods.addProperty("headImgUrl", path(req, req.p("headImg")));
                goods.addProperty("topImgUrl", path(req, req.p("headImg")));
            }
            if (given(req.p("contentImg"))) {
                goods.addProperty("content", path(req, req.p("contentImg")));
            }
            if (given(req.p("serviceImg"))) {
                goods.addProperty("service", path(req, req.p("serviceImg")));
            }
            if (given(req.p("imgList"))) {
                List<JsonObject> imgs = new ArrayList<>();
                MoneyEndpoints.jsonArray(req.p("imgList")).forEach(e -> imgs.add(e.getAsJsonObject()));
                imgs.sort(Comparator.comparingDouble(i -> Store.d(i, "seq")));
                List<String> paths = new ArrayList<>();
                imgs.forEach(i -> paths.add(path(req, Store.s(i, "imgUrl"))));
                goods.addProperty("imgList", String.join(",", paths));
            }
            // goods type 7: group buy of mergeNum members at discount (sent as 0-10, e.g. 9 for 9折; kept
            // as the fraction that the goods detail and createOrder multiply the price by)
            if ("7".equals(req.p("goodsType"))) {
                goods.addProperty("goodsType", "7");
                goods.addProperty("mergeNum", req.need("mergeNum"));
                goods.addProperty("discount", new BigDecimal(req.need("discount")).movePointLeft(1).toPlainString());
            } else {
                goods.addProperty("goodsType", "1");
            }
            goods.add("specs", specs);
            sumSpecs(goods);
            goods.addProperty("status", "0");
            goods.addProperty("publishTime", AccountEndpoints.now());
            goods.addProperty("updateTime", AccountEndpoints.now());
            return null;
        });
        server.route("upGoods", req -> {
            for (JsonObject g : ownGoods(store, req.need("userId"), req.need("goodsIds"))) {
                if (!"2".equals(Store.s(g, "status"))) {
                    throw new StubServer.Fail(Store.s(g, "name") + "不在待上架状态");
                }
                g.addProperty("status", "1");
                g.addProperty("updateTime", AccountEndpoints.now());
            }
            return null;
        });
        server.route("downGoods", req -> {
            for (JsonObject g : ownGoods(store, req.need("userId"), req.need("goodsIds"))) {
                if (!"1".equals(Store.s(g, "status"))) {
                    throw new StubServer.Fail(Store.s(g, "name") + "不在上架状态");
                }
                g.addProperty("status", "2");
                g.addProperty("updateTime", AccountEndpoints.now());
            }
            return null;
        });
        // an offline declaration: an unpaid order of the buyer (loginName) at the seller's shop,
        // declared to be paid in cash (2) or consumption money (4); the buyer pays it after
        // scanning its code
        server.route("lineOrder", req -> {
            JsonObject shop = openShop(store, req.need("userId"));
            String loginName = req.need("loginName");
            JsonObject buyer = store.first("users", r -> loginName.equals(Store.s(r, "loginName"))
                    || loginName.equals(Store.s(r, "phone")));
            if (buyer == null) {
                throw new StubServer.Fail("该用户不存在");
            }
            String payWay = req.need("payWay");
            if (!"2".equals(payWay) && !"4".equals(payWay)) {
                throw new StubServer.Fail("请选择报单方式");
            }
            double price = MoneyEndpoints.amount(req.need("price"));
            int count;
            try {
                count = Integer.parseInt(req.need("stock"));
            } catch (NumberFormatException e) {
                throw new StubServer.Fail("数量不正确");
            }
            JsonObject line = new JsonObject();
            line.addProperty("name", req.need("goodsName"));
            JsonObject order = BuyingEndpoints.newOrder(store, Store.s(buyer, "id"), Store.s(shop, "id"), "4");
            order.addProperty("lineWay", payWay);
            BuyingEndpoints.addLine(order, line, null, count, price);
            return BuyingEndpoints.orderBean(store, order);
        });
        // applying for a role (type: 1 province, 2 city, 3 county agency, 4 merchant, 5 referrer);
        // payWay 1: by balance, completed by completeReplyUser, otherwise by Alipay
        server.route("upgradeRole", req -> {
            JsonObject in = MoneyEndpoints.json(req.need("replyUsers"));
            JsonObject user = AccountEndpoints.byId(store, Store.s(in, "userId"));
            JsonObject role = store.find("roles", "type", Store.s(in, "type"));
            if (role == null) {
                throw new StubServer.Fail("申请类型不正确");
            }
            if (Store.s(user, "userRoleId").contains(Store.s(role, "roleId"))) {
                throw new StubServer.Fail("您已是" + Store.s(role, "roleName"));
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("kind", "upgrade");
            apply.addProperty("userId", Store.s(user, "id"));
            apply.addProperty("type", Store.s(role, "type"));
            apply.addProperty("roleId", Store.s(role, "roleId"));
            apply.addProperty("roleName", Store.s(role, "roleName"));
            for (String f : new String[]{"cardImg1", "cardImg2", "cardImg3", "cardImg4", "cardImg5"}) {
                apply.addProperty(f, path(req, Store.s(in, f)));
            }
            apply.addProperty("addr", Store.s(in, "addr"));
            apply.addProperty("addrDetail", Store.s(in, "addrDetail"));
            apply.addProperty("payWay", Store.s(in, "payWay"));
            apply.addProperty("totalPrice", Store.s(role, "price"));
            // 0: not paid yet, 1: paid and waiting for review
            apply.addProperty("status", "0");
            apply.addProperty("createTime", AccountEndpoints.now());
            store.insert("replyUsers", apply);
            if ("1".equals(Store.s(in, "payWay"))) {
                JsonObject out = new JsonObject();
                out.addProperty("id", Store.s(apply, "id"));
                out.addProperty("totalPrice", Store.s(apply, "totalPrice"));
                return out;
            }
            JsonObject payment = BuyingEndpoints.pendingPay(store, user, "upgrade", Store.d(role, "price"), "5",
                    List.of(), null);
            payment.addProperty("applyId", Store.s(apply, "id"));
            return BuyingEndpoints.payAnswer(payment, "5");
        });
        // paying a role application from the balance, with the payment password
        server.route("completeReplyUser", req -> {
            JsonObject apply = store.find("replyUsers", "id", req.need("id"));
            if (apply == null || !"upgrade".equals(Store.s(apply, "kind"))) {
                throw new StubServer.Fail("申请不存在");
            }
            JsonObject user = AccountEndpoints.byId(store, Store.s(apply, "userId"));
            AccountEndpoints.checkPwd2(user, req.need("pwd2"));
            if (!"0".equals(Store.s(apply, "status"))) {
                throw new StubServer.Fail("该申请已支付");
            }
            double price = Store.d(apply, "totalPrice");
            if (Store.d(user, "balance") < price) {
                throw new StubServer.Fail("余额不足");
            }
            MoneyEndpoints.add(user, "balance", -price);
            MoneyEndpoints.add(user, "totalpay", price);
            MoneyEndpoints.record(store, user, "ye", "申请" + Store.s(apply, "roleName"), -price, null, "");
            apply.addProperty("status", "1");
            apply.addProperty("payTime", AccountEndpoints.now());
            return null;
        });
        // the figures of an agency or salesman centre (RoleCenterBean); agencyMoney is what the
        // units below made: the agencies below an agency, the shops below a salesman
        server.route("roleIndex", req -> {
            JsonObject user = AccountEndpoints.byId(store, req.need("userId"));
            JsonObject out = new JsonObject();
            for (String f : new String[]{"monthComs", "monthMoney", "comsYes", "onlineMoney", "lineMoney", "totalMoney"}) {
                out.addProperty(f, MoneyEndpoints.money(Store.d(user, f)));
            }
            double agency = 0;
            double saler = 0;
            for (JsonObject u : store.rows("users", r -> Store.s(user, "id").equals(Store.s(r, "referId")))) {
                String role = Store.s(u, "userRoleId");
                if (role.contains("province") || role.contains("city") || role.contains("county")) {
                    agency += Store.d(u, "totalMoney");
                } else if (role.contains("saler")) {
                    saler += Store.d(u, "totalMoney");
                } else if (role.contains("seller") && Store.s(user, "userRoleId").contains("saler")) {
                    agency += Store.d(u, "totalMoney");
                }
            }
            out.addProperty("agencyMoney", MoneyEndpoints.money(agency));
            out.addProperty("salerMoney", MoneyEndpoints.money(saler));
            return out;
        });
        // the people under a user: city / town (county) agencies, salesmen, shops or members
        server.route("agencyList", req -> {
            String userId = req.need("userId");
            String flag = req.p("flag") == null ? "member" : req.p("flag");
            String role;
            switch (flag) {
                case "city":
                    role = "city";
                    break;
                case "town":
                    role = "county";
                    break;
                case "saler":
                    role = "saler";
                    break;
                case "shop":
                    role = "seller";
                    break;
                default:
                    role = "";
            }
            JsonArray list = new JsonArray();
            for (JsonObject u : store.rows("users", r -> userId.equals(Store.s(r, "referId"))
                    && Store.s(r, "userRoleId").contains(role))) {
                list.add(MoneyEndpoints.userBean(u));
            }
            JsonObject out = new JsonObject();
            out.add("list", list);
            return out;
        });
        // an agency adds a salesman (type 1), city (2) or county (3) agency: an application to review
        server.route("replyUser", req -> {
            JsonObject in = MoneyEndpoints.json(req.need("replyUsers"));
            AccountEndpoints.byId(store, Store.s(in, "referId"));
            if (Store.s(in, "name").isEmpty() || Store.s(in, "phone").isEmpty()) {
                throw new StubServer.Fail("请完善信息");
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("kind", "add");
            for (String f : new String[]{"referId", "name", "phone", "idCard", "addr", "type", "status"}) {
                apply.addProperty(f, Store.s(in, f));
            }
            apply.addProperty("createTime", AccountEndpoints.now());
            store.insert("replyUsers", apply);
            return null;
        });
    }

    /** The open shop of a seller. */
    private static JsonObject openShop(Store store, String userId) throws StubServer.Fail {
        JsonObject shop = store.first("shops", r -> userId.equals(Store.s(r, "userId")) && "1".equals(Store.s(r, "status")));
        if (shop == null) {
            throw new StubServer.Fail("您还没有开店");
        }
        return shop;
    }

    /** The goods of a comma list that belong to the seller's shops. */
    private static List<JsonObject> ownGoods(Store store, String userId, String ids) throws StubServer.Fail {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject g = store.find("goods", "id", id.trim());
            JsonObject shop = g == null ? null : store.find("shops", "id", Store.s(g, "shopId"));
            if (shop == null || !userId.equals(Store.s(shop, "userId"))) {
                throw new StubServer.Fail("商品不存在");
            }
            out.add(g);
        }
        if (out.isEmpty()) {
            throw new StubServer.Fail("请选择商品");
        }
        return out;
    }

    /**
     * Spec rows from what the app sent; a spec with the same name and value as one the goods
     * already has keeps its id, others get new ids (spec ids are unique over all goods).
     */
    private static JsonArray specs(Store store, JsonObject goods, JsonArray in) {
        long max = 0;
        for (JsonElement g : store.table("goods")) {
            if (g.getAsJsonObject().has("specs")) {
                for (JsonElement s : g.getAsJsonObject().getAsJsonArray("specs")) {
                    max = Math.max(max, (long) Store.d(s.getAsJsonObject(), "id"));
                }
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            JsonObject s = e.getAsJsonObject();
            JsonObject spec = new JsonObject();
            String id = null;
            if (goods != null && goods.has("specs")) {
                for (JsonElement old : goods.getAsJsonArray("specs")) {
                    JsonObject o = old.getAsJsonObject();
                    if (Store.s(o, "specName").equals(Store.s(s, "specName")) && Store.s(o, "specValue").equals(Store.s(s, "specValue"))) {
                        id = Store.s(o, "id");
                    }
                }
            }
            spec.addProperty("id", id != null ? id : String.valueOf(++max));
            spec.addProperty("specName", Store.s(s, "specName"));
            spec.addProperty("specValue", Store.s(s, "specValue"));
            spec.addProperty("price", Store.s(s, "price").isEmpty() ? "0.00" : MoneyEndpoints.money(Store.d(s, "price")));
            spec.addProperty("stock", Store.s(s, "stock").isEmpty() ? "0" : String.valueOf((int) Store.d(s, "stock")));
            spec.addProperty("coms", Store.s(s, "coms"));
            out.add(spec);
        }
        return out;
    }

    /** Goods stock is the sum of its specs. */
    private static void sumSpecs(JsonObject goods) {
        int stock = 0;
        for (JsonElement s : goods.getAsJsonArray("specs")) {
            stock += (int) Store.d(s.getAsJsonObject(), "stock");
        }
        goods.addProperty("stock", String.valueOf(stock));
    }

    /** Goods with its properties and specs (PublishGoodsBO). */
    static JsonObject publishBO(Store store, JsonObject goods) {
        JsonObject out = new JsonObject();
        out.add("goods", sellerGoods(store, goods));
        out.add("extList", goods.has("exts") ? goods.getAsJsonArray("exts").deepCopy() : new JsonArray());
        out.add("specList", goods.has("specs") ? goods.getAsJsonArray("specs").deepCopy() : new JsonArray());
        return out;
    }

    /** Goods as the seller's lists read it: updateTime in milliseconds. */
    private static JsonObject sellerGoods(Store store, JsonObject goods) {
        JsonObject g = BuyingEndpoints.goodsBean(store, goods);
        try {
            g.addProperty("updateTime", String.valueOf(
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Store.s(goods, "updateTime")).getTime()));
        } catch (Exception e) {
            // not set
        }
        return g;
    }

    private static boolean given(String v) {
        return v != null && !v.isEmpty() && !"null".equals(v);
    }

    /** An image URL this server handed out, kept as its served path. */
    private static String path(StubServer.Req req, String url) {
        String own = req.url("");
        return url.startsWith(own) ? url.substring(own.length()) : url;
    }
}
