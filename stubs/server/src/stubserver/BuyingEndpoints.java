/*
 * Part of the stand-in backend server (not part of the app): the buying endpoints (cart, orders,
 * payment, vouchers, addresses). Order status: 0 to pay, 1 to ship, 2 shipped, 3 to review,
 * 4 returned, 5 return or exchange asked, 9 group buy waiting for members, 10 done, -1 cancelled.
 * Order sign: 1 plain, 2 group buy, 4 offline declaration. Pay way: 1 WeChat, 3 balance,
 * 4 consumption money, 5 Alipay.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class BuyingEndpoints {
    private BuyingEndpoints() {
    }

    /** A group buy stays open this long after it was started. */
    static final long GROUP_MILLIS = 24L * 3600 * 1000;

    static void register(StubServer server) {
        Store store = server.store;

        // the cart, grouped by shop (CartBO)
        server.route("myCar", req -> {
            String userId = req.need("userId");
            Map<String, JsonObject> shops = new LinkedHashMap<>();
            for (JsonObject c : store.rows("carts", r -> userId.equals(Store.s(r, "userId")))) {
                JsonObject goods = store.find("goods", "id", Store.s(c, "goodsId"));
                JsonObject spec = spec(goods, Store.s(c, "specId"));
                if (spec == null) {
                    continue;
                }
                String shopId = Store.s(goods, "shopId");
                JsonObject shop = shops.get(shopId);
                if (shop == null) {
                    shop = new JsonObject();
                    shop.addProperty("id", shopId);
                    shop.addProperty("name", Store.s(store.find("shops", "id", shopId), "name"));
                    shop.addProperty("isSelected", false);
                    shop.add("dateList", new JsonArray());
                    shops.put(shopId, shop);
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", Store.s(c, "id"));
                item.addProperty("shopId", shopId);
                item.addProperty("stock", Store.s(c, "stock"));
                item.addProperty("isSelected", false);
                JsonObject g = goodsBean(store, goods);
                // the price of the chosen spec, as the cart sums it
                g.addProperty("price", Store.s(spec, "price"));
                item.add("goods", g);
                item.add("spec", spec.deepCopy());
                shop.getAsJsonArray("dateList").add(item);
            }
            JsonArray list = new JsonArray();
            shops.values().forEach(list::add);
            JsonObject out = new JsonObject();
            out.add("list", list);
            return out;
        });
        // adds goods of a spec, or sets the count of a cart row (carId)
        server.route("saveInCar", req -> {
            String userId = req.need("userId");
            int count = count(req.need("stock"));
            String carId = req.p("carId");
            JsonObject cart;
            boolean added = false;
            if (carId != null && !carId.isEmpty()) {
                cart = store.first("carts", r -> carId.equals(Store.s(r, "id")) && userId.equals(Store.s(r, "userId")));
                if (cart == null) {
                    throw new StubServer.Fail("购物车商品不存在");
                }
            } else {
                String goodsId = req.need("goodsId");
                String specId = req.need("specId");
                cart = store.first("carts", r -> userId.equals(Store.s(r, "userId"))
                        && goodsId.equals(Store.s(r, "goodsId")) && specId.equals(Store.s(r, "specId")));
                if (cart == null) {
                    cart = new JsonObject();
                    cart.addProperty("userId", userId);
                    cart.addProperty("goodsId", goodsId);
                    cart.addProperty("specId", specId);
                    cart.addProperty("stock", "0");
                    cart.addProperty("createTime", AccountEndpoints.now());
                    if (spec(store.find("goods", "id", goodsId), specId) == null) {
                        throw new StubServer.Fail("商品规格不存在");
                    }
                    added = true;
                }
                count += (int) Store.d(cart, "stock");
            }
            JsonObject spec = spec(store.find("goods", "id", Store.s(cart, "goodsId")), Store.s(cart, "specId"));
            if (spec == null || Store.d(spec, "stock") < count) {
                throw new StubServer.Fail("库存不足");
            }
            cart.addProperty("stock", String.valueOf(count));
            if (added) {
                store.insert("carts", cart);
            }
            return cart;
        });
        server.route("delCar", req -> {
            String carId = req.need("carId");
            String userId = req.need("userId");
            if (!store.remove("carts", r -> carId.equals(Store.s(r, "id")) && userId.equals(Store.s(r, "userId")))) {
                throw new StubServer.Fail("购物车商品不存在");
            }
            return null;
        });
        // one order per shop from the chosen cart rows ("1,2,"), which leave the cart
        server.route("createCarOrder", req -> {
            String userId = req.need("userId");
            List<String> ids = List.of(req.need("carIds").split(","));
            List<JsonObject> carts = store.rows("carts", r -> userId.equals(Store.s(r, "userId"))
                    && ids.contains(Store.s(r, "id")));
            if (carts.isEmpty()) {
                throw new StubServer.Fail("请选择商品");
            }
            Map<String, JsonObject> byShop = new LinkedHashMap<>();
            for (JsonObject c : carts) {
                JsonObject goods = store.find("goods", "id", Store.s(c, "goodsId"));
                JsonObject spec = spec(goods, Store.s(c, "specId"));
                if (spec == null) {
                    throw new StubServer.Fail("商品已下架");
                }
                int count = (int) Store.d(c, "stock");
                if (Store.d(spec, "stock") < count) {
                    throw new StubServer.Fail(Store.s(goods, "name") + "库存不足");
                }
                JsonObject order = byShop.get(Store.s(goods, "shopId"));
                if (order == null) {
                    order = newOrder(store, userId, Store.s(goods, "shopId"), "1");
                    byShop.put(Store.s(goods, "shopId"), order);
                }
                addLine(order, goods, spec, count, Store.d(spec, "price"));
            }
            store.remove("carts", carts::contains);
            return orderBO(store, new ArrayList<>(byShop.values()));
        });
        // buy now; with signs 2 a group buy, joining the group mergeNum names or starting one
        server.route("createOrder", req -> {
            String userId = req.need("userId");
            AccountEndpoints.byId(store, userId);
            JsonObject goods = store.find("goods", "id", req.need("goodsId"));
            JsonObject spec = spec(goods, req.need("specId"));
            if (spec == null) {
                throw new StubServer.Fail("商品规格不存在");
            }
            int count = count(req.need("stock"));
            if (Store.d(spec, "stock") < count) {
                throw new StubServer.Fail("库存不足");
            }
            boolean group = "2".equals(req.p("signs"));
            String mergeNum = req.p("mergeNum");
            if (group && mergeNum != null && openGroup(store, mergeNum) == null) {
                throw new StubServer.Fail("该拼单已结束");
            }
            double price = Store.d(spec, "price");
            if (group && !Store.s(goods, "discount").isEmpty()) {
                price *= Store.d(goods, "discount");
            }
            JsonObject order = newOrder(store, userId, Store.s(goods, "shopId"), group ? "2" : "1");
            addLine(order, goods, spec, count, price);
            if (group) {
                // a new group is named after the order that starts it
                order.addProperty("mergeNum", mergeNum != null ? mergeNum : Store.s(order, "orderNum"));
                // the page the buyer shares to invite others into the group
                order.addProperty("pinUrl", req.url("goods/getGoodsById?id=" + Store.s(goods, "id")
                        + "&pinId=" + Store.s(order, "mergeNum")));
            }
            return orderBO(store, List.of(order));
        });
        server.route("payOrder", req -> {
            JsonObject user = AccountEndpoints.byId(store, req.need("userId"));
            String payWay = req.p("payWay") == null ? "" : req.p("payWay");
            if ("recharge".equals(req.p("type"))) {
                double amount = MoneyEndpoints.amount(req.need("totalPrice"));
                return payAnswer(pendingPay(store, user, "recharge", amount, payWay, List.of(), null), payWay);
            }
            List<JsonObject> orders = orders(store, req.need("orderIds"));
            if (orders.isEmpty()) {
                throw new StubServer.Fail("订单不存在");
            }
            for (JsonObject o : orders) {
                if (!"0".equals(Store.s(o, "status"))) {
                    throw new StubServer.Fail("订单" + Store.s(o, "orderNum") + "已支付或已取消");
                }
            }
            String addrId = req.p("addrId");
            if (addrId != null && !addrId.isEmpty()) {
                JsonObject addr = store.find("addresses", "id", addrId);
                if (addr == null) {
                    throw new StubServer.Fail("收货地址不存在");
                }
                orders.forEach(o -> o.add("addr", addr.deepCopy()));
            }
            JsonObject voucher = null;
            double off = 0;
            String voucherId = req.p("voucherIds");
            if (voucherId != null && !voucherId.isEmpty() && !"0".equals(voucherId)) {
                voucher = userVoucher(store, voucherId, Store.s(user, "id"));
                off = voucherOff(store, voucher, orders);
            }
            double total = Math.max(0, total(orders) - off);
            switch (payWay) {
                case "3": {
                    // flag 1 or 2: part of it from consumption money of that kind
                    String part = "1".equals(req.p("flag")) ? "rechargeNum" : "2".equals(req.p("flag")) ? "rechargeBlock" : null;
                    double fromPart = part == null ? 0 : Math.min(Store.d(user, part), total);
                    double fromBalance = total - fromPart;
                    if (Store.d(user, "balance") < fromBalance) {
                        throw new StubServer.Fail("余额不足");
                    }
                    Map<String, Double> paid = new LinkedHashMap<>();
                    paid.put("balance", fromBalance);
                    if (part != null) {
                        paid.put(part, fromPart);
                    }
                    pay(store, user, orders, "3", paid, voucher);
                    return null;
                }
                case "4": {
                    if (Store.d(user, "rechargeNum") < total) {
                        throw new StubServer.Fail("赞不够");
                    }
                    Map<String, Double> paid = new LinkedHashMap<>();
                    paid.put("rechargeNum", total);
                    pay(store, user, orders, "4", paid, voucher);
                    return null;
                }
                case "1":
                case "5":
                    return payAnswer(pendingPay(store, user, "buy", total, payWay, orders, voucher), payWay);
                default:
                    throw new StubServer.Fail("暂不支持该支付方式");
            }
        });
        // a buyer's orders (buyerIds), a seller's (sellerIds: the seller's user id), by status,
        // sign (orderSign 4: offline declarations) and pay way; one page of them when pages is sent
        server.route("orderListPage", req -> {
            String buyer = req.p("buyerIds");
            String seller = req.p("sellerIds");
            String status = req.p("status");
            String sign = req.p("orderSign");
            String payWay = req.p("orderPayWay");
            List<String> shopIds = new ArrayList<>();
            if (seller != null) {
                store.rows("shops", r -> seller.equals(Store.s(r, "userId"))).forEach(s -> shopIds.add(Store.s(s, "id")));
            }
            List<JsonObject> rows = store.rows("orders", o -> (buyer == null || buyer.equals(Store.s(o, "userId")))
                    && (seller == null || shopIds.contains(Store.s(o, "shopId")))
                    && (status == null ? !"-1".equals(Store.s(o, "status")) : status.equals(Store.s(o, "status")))
                    && (sign == null || sign.equals(Store.s(o, "sign")))
                    && (payWay == null || payWay.equals(shownPayWay(o))));
            MoneyEndpoints.newestFirst(rows);
            if (req.p("pages") != null) {
                rows = MoneyEndpoints.page(rows, Math.max(1, req.num("pages", 1)));
            }
            return orderBO(store, rows);
        });
        // one order by its number: orderDetail/{orderNum}, or orderDetail/?orderNum=..&flag=.. from a scanned code
        server.route("orderDetail", req -> {
            String orderNum = req.tail.isEmpty() ? req.need("orderNum") : req.tail;
            JsonObject order = byNum(store, orderNum);
            JsonObject out = new JsonObject();
            out.add("order", orderBean(store, order));
            return out;
        });
        // unpaid or not yet shipped; a paid order is refunded
        server.route("cancelOrder", req -> {
            JsonObject order = byNum(store, req.need("orderNum"));
            String status = Store.s(order, "status");
            if ("1".equals(status) || "9".equals(status)) {
                refund(store, order, "订单取消退款");
            } else if (!"0".equals(status)) {
                throw new StubServer.Fail("该订单不能取消");
            }
            order.addProperty("status", "-1");
            return null;
        });
        server.route("completeOrder", req -> {
            JsonObject order = byNum(store, req.need("orderNum"));
            if (!"2".equals(Store.s(order, "status"))) {
                throw new StubServer.Fail("订单尚未发货");
            }
            order.addProperty("status", "3");
            order.addProperty("receiveTime", AccountEndpoints.now());
            return null;
        });
        // one review per order line; the order is then done
        server.route("replyOrder", req -> {
            JsonObject order = byNum(store, req.need("orderNum"));
            if (!"3".equals(Store.s(order, "status"))) {
                throw new StubServer.Fail("该订单不能评价");
            }
            for (JsonElement e : MoneyEndpoints.jsonArray(req.need("replyList"))) {
                JsonObject in = e.getAsJsonObject();
                JsonObject reply = new JsonObject();
                for (String f : new String[]{"userId", "goodsId", "detailId", "reply", "star"}) {
                    reply.addProperty(f, Store.s(in, f));
                }
                reply.addProperty("orderNum", Store.s(order, "orderNum"));
                reply.addProperty("createTime", AccountEndpoints.now());
                store.insert("replies", reply);
            }
            order.addProperty("status", "10");
            return null;
        });
        // return (type 0: money back) or exchange (type 1)
        server.route("returnsOrder", req -> {
            JsonObject order = byNum(store, req.need("orderNum"));
            String status = Store.s(order, "status");
            if (!List.of("1", "2", "3", "10").contains(status)) {
                throw new StubServer.Fail("该订单不能退换");
            }
            JsonObject returns = MoneyEndpoints.json(req.need("returns"));
            returns.addProperty("createTime", AccountEndpoints.now());
            order.add("returns", returns);
            order.addProperty("statusBeforeReturn", status);
            order.addProperty("status", "5");
            return null;
        });
        // status 1: the seller agrees (a return is refunded), 6: the buyer withdraws the request
        server.route("updateReturn", req -> {
            JsonObject order = byNum(store, req.need("orderNum"));
            if (!"5".equals(Store.s(order, "status"))) {
                throw new StubServer.Fail("该订单没有退换申请");
            }
            switch (req.need("status")) {
                case "1":
                    if ("0".equals(Store.s(order.getAsJsonObject("returns"), "type"))) {
                        refund(store, order, "退货退款");
                    }
                    order.addProperty("status", "4");
                    break;
                case "6":
                    order.addProperty("status", Store.s(order, "statusBeforeReturn"));
                    break;
                default:
                    throw new StubServer.Fail("状态不正确");
            }
            return null;
        });
        // shipping: carrier code and tracking number
        server.route("postGoods", req -> {
            JsonObject tracks = MoneyEndpoints.json(req.need("tracks"));
            JsonObject order = byNum(store, Store.s(tracks, "orderNum"));
            if (!"1".equals(Store.s(order, "status"))) {
                throw new StubServer.Fail("该订单不能发货");
            }
            if (Store.s(tracks, "emsCode").isEmpty()) {
                throw new StubServer.Fail("请填写快递单号");
            }
            order.addProperty("emsType", Store.s(tracks, "emsType"));
            order.addProperty("emsCode", Store.s(tracks, "emsCode"));
            order.addProperty("postTime", AccountEndpoints.now());
            order.addProperty("status", "2");
            return null;
        });
        // the user's unused vouchers these orders reach
        server.route("voucherList", req -> {
            String userId = req.need("userId");
            List<JsonObject> orders = orders(store, req.need("orderIds"));
            double total = total(orders);
            JsonArray list = new JsonArray();
            for (JsonObject uv : unusedVouchers(store, userId)) {
                JsonObject v = store.find("vouchers", "id", Store.s(uv, "voucherId"));
                if (total >= Store.d(v, "minPrice") && fitsShops(v, orders)) {
                    list.add(voucherBean(uv, v));
                }
            }
            JsonObject out = new JsonObject();
            out.add("userVouchers", list);
            return out;
        });
        server.route("myVoucherList", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject uv : unusedVouchers(store, req.need("userId"))) {
                list.add(voucherBean(uv, store.find("vouchers", "id", Store.s(uv, "voucherId"))));
            }
            JsonObject out = new JsonObject();
            out.add("userVouchers", list);
            return out;
        });
        // what a voucher takes off these orders (used for real when they are paid)
        server.route("useVoucher", req -> {
            List<JsonObject> orders = orders(store, req.need("orderIds"));
            if (orders.isEmpty()) {
                throw new StubServer.Fail("订单不存在");
            }
            JsonObject uv = userVoucher(store, req.need("voucherIds"), Store.s(orders.get(0), "userId"));
            double off = voucherOff(store, uv, orders);
            JsonObject out = new JsonObject();
            out.addProperty("vName", Store.s(store.find("vouchers", "id", Store.s(uv, "voucherId")), "name"));
            out.addProperty("prePayment", MoneyEndpoints.money(off));
            out.addProperty("voucherId", Store.s(uv, "id"));
            out.addProperty("totalPrice", MoneyEndpoints.money(Math.max(0, total(orders) - off)));
            return out;
        });
        server.route("addrList", req -> {
            String userId = req.need("userId");
            List<JsonObject> rows = store.rows("addresses", r -> userId.equals(Store.s(r, "userId")));
            rows.sort(Comparator.comparing(r -> "1".equals(Store.s(r, "flag")) ? 0 : 1));
            JsonArray list = new JsonArray();
            rows.forEach(r -> list.add(r.deepCopy()));
            JsonObject out = new JsonObject();
            out.add("addrList", list);
            return out;
        });
        // a new address (no id) or changes to one; the first address becomes the default
        server.route("addAddr", req -> {
            JsonObject in = MoneyEndpoints.json(req.need("addr"));
            String userId = Store.s(in, "userId");
            AccountEndpoints.byId(store, userId);
            JsonObject addr;
            if (in.has("id")) {
                String id = Store.s(in, "id");
                addr = store.first("addresses", r -> id.equals(Store.s(r, "id")) && userId.equals(Store.s(r, "userId")));
                if (addr == null) {
                    throw new StubServer.Fail("地址不存在");
                }
            } else {
                addr = new JsonObject();
                addr.addProperty("userId", userId);
                boolean first = store.first("addresses", r -> userId.equals(Store.s(r, "userId"))) == null;
                addr.addProperty("flag", first ? "1" : "0");
                store.insert("addresses", addr);
            }
            for (String f : new String[]{"addr", "name", "phone", "postalcode"}) {
                addr.addProperty(f, Store.s(in, f));
            }
            return addr;
        });
        // type del: delete; default: make it the default address
        server.route("editAddr", req -> {
            JsonObject addr = store.find("addresses", "id", req.need("addrId"));
            if (addr == null) {
                throw new StubServer.Fail("地址不存在");
            }
            String userId = Store.s(addr, "userId");
            switch (req.need("type")) {
                case "del":
                    store.remove("addresses", r -> r == addr);
                    break;
                case "default":
                    store.rows("addresses", r -> userId.equals(Store.s(r, "userId"))).forEach(r -> r.addProperty("flag", "0"));
                    addr.addProperty("flag", "1");
                    break;
                default:
                    throw new StubServer.Fail("操作类型不正确");
            }
            return null;
        });
    }

    // ---- orders ----

    /** A new unpaid order of the buyer at the shop, addressed to the buyer's default address. */
    static JsonObject newOrder(Store store, String userId, String shopId, String sign) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("shopId", shopId);
        o.addProperty("sign", sign);
        o.addProperty("status", "0");
        o.addProperty("payWay", "");
        o.addProperty("totalPrice", "0.00");
        o.addProperty("totalStock", "0");
        o.addProperty("assessed", "0");
        o.addProperty("pbcNum", "0.00");
        o.addProperty("createTime", AccountEndpoints.now());
        JsonObject addr = store.first("addresses", r -> userId.equals(Store.s(r, "userId")) && "1".equals(Store.s(r, "flag")));
        if (addr != null) {
            o.add("addr", addr.deepCopy());
        }
        o.add("details", new JsonArray());
        store.insert("orders", o);
        o.addProperty("orderNum", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + Store.s(o, "id"));
        return o;
    }

    /** An order line; goods and spec may be null for an offline declaration (name and price only). */
    static void addLine(JsonObject order, JsonObject goods, JsonObject spec, int count, double price) {
        JsonArray details = order.getAsJsonArray("details");
        JsonObject line = new JsonObject();
        line.addProperty("id", Store.s(order, "id") + "_" + (details.size() + 1));
        line.addProperty("goodsId", Store.s(goods, "id"));
        line.addProperty("goodsName", Store.s(goods, "name"));
        line.addProperty("specId", Store.s(spec, "id"));
        if (spec != null) {
            line.add("spec", spec.deepCopy());
        }
        line.addProperty("price", MoneyEndpoints.money(price));
        line.addProperty("stock", String.valueOf(count));
        details.add(line);
        double total = 0;
        int stock = 0;
        for (JsonElement e : details) {
            total += Store.d(e.getAsJsonObject(), "price") * Store.d(e.getAsJsonObject(), "stock");
            stock += (int) Store.d(e.getAsJsonObject(), "stock");
        }
        order.addProperty("totalPrice", MoneyEndpoints.money(total));
        order.addProperty("totalStock", String.valueOf(stock));
        // PBC the order earns, handed out later by the platform (assessed 0: not yet)
        order.addProperty("pbcNum", MoneyEndpoints.money(total * 0.1));
    }

    static JsonObject byNum(Store store, String orderNum) throws StubServer.Fail {
        JsonObject order = store.find("orders", "orderNum", orderNum);
        if (order == null) {
            throw new StubServer.Fail("订单不存在");
        }
        return order;
    }

    /** Orders by id: a comma list ("1001,1002,") as the checkout screens send it. */
    static List<JsonObject> orders(Store store, String ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject o = store.find("orders", "id", id.trim());
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    static double total(List<JsonObject> orders) {
        double t = 0;
        for (JsonObject o : orders) {
            t += Store.d(o, "totalPrice");
        }
        return t;
    }

    /** Paid and not cancelled or returned. */
    static boolean paid(JsonObject o) {
        return List.of("1", "2", "3", "9", "10", "5").contains(Store.s(o, "status"));
    }

    /**
     * Settles paid orders: the payer's accounts go down by paid (field -> amount), each order
     * keeps its share for refunds, the seller gets the goods payment, stock goes down, and a
     * group buy that is now full moves on to shipping.
     */
    static void pay(Store store, JsonObject payer, List<JsonObject> orders, String payWay, Map<String, Double> paid,
                    JsonObject voucher) {
        double total = total(orders);
        for (Map.Entry<String, Double> p : paid.entrySet()) {
            if (p.getValue() > 0) {
                MoneyEndpoints.add(payer, p.getKey(), -p.getValue());
                MoneyEndpoints.record(store, payer, "balance".equals(p.getKey()) ? "ye" : "xfq",
                        "balance".equals(p.getKey()) ? "余额支付" : "消费金支付", -p.getValue(), orders.get(0), "");
            }
        }
        MoneyEndpoints.add(payer, "totalpay", paid.values().stream().mapToDouble(Double::doubleValue).sum());
        if (voucher != null) {
            voucher.addProperty("status", "1");
            voucher.addProperty("orderNum", Store.s(orders.get(0), "orderNum"));
        }
        String now = AccountEndpoints.now();
        for (JsonObject o : orders) {
            double share = total == 0 ? 0 : Store.d(o, "totalPrice") / total;
            JsonObject own = new JsonObject();
            paid.forEach((field, amount) -> own.addProperty(field, MoneyEndpoints.money(amount * share)));
            o.add("paid", own);
            o.addProperty("payWay", payWay);
            o.addProperty("payTime", now);
            o.addProperty("status", "2".equals(Store.s(o, "sign")) ? "9" : "1");
            for (JsonElement e : o.getAsJsonArray("details")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject goods = store.find("goods", "id", Store.s(line, "goodsId"));
                JsonObject spec = spec(goods, Store.s(line, "specId"));
                double count = Store.d(line, "stock");
                if (spec != null) {
                    spec.addProperty("stock", String.valueOf((int) (Store.d(spec, "stock") - count)));
                    goods.addProperty("stock", String.valueOf((int) (Store.d(goods, "stock") - count)));
                    goods.addProperty("sellCount", String.valueOf((int) (Store.d(goods, "sellCount") + count)));
                }
            }
            sellerTakes(store, o, Store.d(o, "totalPrice"), "货款收入");
            if ("2".equals(Store.s(o, "sign"))) {
                closeGroupIfFull(store, Store.s(o, "mergeNum"));
            }
        }
    }

    /** Money back to the buyer's accounts the order was paid from; the seller gives the goods payment back. */
    static void refund(Store store, JsonObject order, String why) {
        JsonObject buyer = store.find("users", "id", Store.s(order, "userId"));
        JsonObject paid = order.has("paid") ? order.getAsJsonObject("paid") : new JsonObject();
        for (String field : paid.keySet()) {
            double amount = Store.d(paid, field);
            if (buyer != null && amount > 0) {
                MoneyEndpoints.add(buyer, field, amount);
                MoneyEndpoints.add(buyer, "totalpay", -amount);
                MoneyEndpoints.record(store, buyer, "balance".equals(field) ? "ye" : "xfq", why, amount, order, "");
            }
        }
        order.add("paid", new JsonObject());
        sellerTakes(store, order, -Store.d(order, "totalPrice"), why);
        for (JsonElement e : order.getAsJsonArray("details")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject goods = store.find("goods", "id", Store.s(line, "goodsId"));
            JsonObject spec = spec(goods, Store.s(line, "specId"));
            if (spec != null) {
                spec.addProperty("stock", String.valueOf((int) (Store.d(spec, "stock") + Store.d(line, "stock"))));
                goods.addProperty("stock", String.valueOf((int) (Store.d(goods, "stock") + Store.d(line, "stock"))));
            }
        }
    }

    /** The goods payment of an order moves to (or, negative, back from) the seller and the shop figures. */
    private static void sellerTakes(Store store, JsonObject order, double amount, String why) {
        JsonObject shop = store.find("shops", "id", Store.s(order, "shopId"));
        JsonObject seller = shop == null ? null : store.find("users", "id", Store.s(shop, "userId"));
        if (seller == null) {
            return;
        }
        boolean offline = "4".equals(Store.s(order, "sign"));
        MoneyEndpoints.add(seller, "payment", amount);
        MoneyEndpoints.add(seller, "totalMoney", amount);
        MoneyEndpoints.add(seller, "monthMoney", amount);
        MoneyEndpoints.add(seller, offline ? "lineMoney" : "onlineMoney", amount);
        MoneyEndpoints.add(shop, "totalMoney", amount);
        MoneyEndpoints.add(shop, "monthMoney", amount);
        MoneyEndpoints.record(store, seller, "hk", why, amount, order, offline ? "0" : "1");
    }

    // ---- group buys ----

    /** The first paid order of a group still waiting for members, or null. */
    static JsonObject openGroup(Store store, String mergeNum) {
        List<JsonObject> waiting = store.rows("orders", o -> mergeNum.equals(Store.s(o, "mergeNum"))
                && "9".equals(Store.s(o, "status")));
        if (waiting.isEmpty()) {
            return null;
        }
        waiting.sort(Comparator.comparing(o -> Store.s(o, "payTime")));
        JsonObject first = waiting.get(0);
        return groupEnd(first) > System.currentTimeMillis() ? first : null;
    }

    private static long groupEnd(JsonObject first) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Store.s(first, "payTime")).getTime() + GROUP_MILLIS;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Members a group of this goods needs: goods.mergeNum. */
    private static int groupSize(Store store, JsonObject order) {
        JsonObject line = order.getAsJsonArray("details").get(0).getAsJsonObject();
        return (int) Store.d(store.find("goods", "id", Store.s(line, "goodsId")), "mergeNum");
    }

    private static void closeGroupIfFull(Store store, String mergeNum) {
        List<JsonObject> waiting = store.rows("orders", o -> mergeNum.equals(Store.s(o, "mergeNum"))
                && "9".equals(Store.s(o, "status")));
        if (!waiting.isEmpty() && waiting.size() >= groupSize(store, waiting.get(0))) {
            waiting.forEach(o -> o.addProperty("status", "1"));
        }
    }

    /** The open group buys of a goods (MergeBO list of GoodsDetailBO): who started it, how many are missing, time left. */
    static JsonArray mergeList(Store store, String goodsId) {
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject o : store.rows("orders", o -> "9".equals(Store.s(o, "status"))
                && goodsId.equals(Store.s(o.getAsJsonArray("details").get(0).getAsJsonObject(), "goodsId")))) {
            String mergeNum = Store.s(o, "mergeNum");
            JsonObject first = openGroup(store, mergeNum);
            if (seen.contains(mergeNum) || first == null) {
                continue;
            }
            seen.add(mergeNum);
            int members = store.rows("orders", r -> mergeNum.equals(Store.s(r, "mergeNum"))
                    && "9".equals(Store.s(r, "status"))).size();
            JsonObject starter = store.find("users", "id", Store.s(first, "userId"));
            JsonObject m = new JsonObject();
            m.addProperty("mergeNum", mergeNum);
            m.addProperty("num", String.valueOf(Math.max(0, groupSize(store, first) - members)));
            m.addProperty("remainTime", String.valueOf(groupEnd(first) - System.currentTimeMillis()));
            m.addProperty("userName", Store.s(starter, "nickName"));
            m.addProperty("headImg", Store.s(starter, "headImgUrl"));
            list.add(m);
        }
        return list;
    }

    // ---- payments the app hands to an outside payer ----

    /** A payment waiting for Alipay or WeChat to confirm it (they never do here). */
    static JsonObject pendingPay(Store store, JsonObject user, String type, double amount, String payWay,
                                         List<JsonObject> orders, JsonObject voucher) {
        JsonObject p = new JsonObject();
        p.addProperty("userId", Store.s(user, "id"));
        p.addProperty("type", type);
        p.addProperty("payWay", payWay);
        p.addProperty("totalPrice", MoneyEndpoints.money(amount));
        JsonArray nums = new JsonArray();
        orders.forEach(o -> nums.add(Store.s(o, "orderNum")));
        p.add("orderNums", nums);
        p.addProperty("voucherId", voucher == null ? "" : Store.s(voucher, "id"));
        p.addProperty("status", "0");
        p.addProperty("createTime", AccountEndpoints.now());
        store.insert("payments", p);
        p.addProperty("tradeNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "P" + Store.s(p, "id"));
        return p;
    }

    /** The stand-in WeChat merchant: the app's WeChat app id and a partner number. */
    static final String WX_APP_ID = "wx0000000000000000", WX_PARTNER_ID = "1000000001";

    /**
     * Alipay (5) gets its order text (ZFBBO); WeChat (1) the fields of its pay request, signed with
     * a digest of the others that the payment keeps; other ways the payment itself. The app reads
     * WeChat's fields back from Gson's map text, so none holds a space, comma, colon or equals sign.
     */
    static Object payAnswer(JsonObject payment, String payWay) throws Exception {
        if ("1".equals(payWay)) {
            Map<String, String> req = new TreeMap<>();
            req.put("appid", WX_APP_ID);
            req.put("partnerid", WX_PARTNER_ID);
            req.put("prepay_id", Store.s(payment, "tradeNo"));
            req.put("package", "WXPay");
            req.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            req.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is the uppercase MD5 of the TreeMap's own text ("{appid=..., nonceStr=...,
            // ...}") with no merchant key. WeChat Pay signs the sorted fields joined as
            // key=value&... with the merchant's API key appended.
            String sign = ShellEndpoints.md5Hex(req.toString()).toUpperCase();
            payment.addProperty("sign", sign);
            JsonObject out = new JsonObject();
            req.forEach(out::addProperty);
            out.addProperty("sign", sign);
            return out;
        }
        if (!"5".equals(payWay)) {
            return payment;
        }
        String type = Store.s(payment, "type");
        String subject = "recharge".equals(type) ? "余额充值" : "upgrade".equals(type) ? "角色申请" : "订单支付";
        JsonObject out = new JsonObject();
        // The order text carries only out_trade_no, subject and total_fee, with no partner or
        // signature fields, which a real Alipay mobile order text includes.
        out.addProperty("zfbResult", "out_trade_no=\"" + Store.s(payment, "tradeNo") + "\"&subject=\"" + subject
                + "\"&total_fee=\"" + Store.s(payment, "totalPrice") + "\"");
        return out;
    }

    // ---- vouchers ----

    private static List<JsonObject> unusedVouchers(Store store, String userId) {
        String today = AccountEndpoints.now().substring(0, 10);
        return store.rows("userVouchers", r -> userId.equals(Store.s(r, "userId")) && "0".equals(Store.s(r, "status"))
                && Store.s(store.find("vouchers", "id", Store.s(r, "voucherId")), "endTime").compareTo(today) >= 0);
    }

    private static JsonObject userVoucher(Store store, String id, String userId) throws StubServer.Fail {
        JsonObject uv = store.first("userVouchers", r -> id.equals(Store.s(r, "id")) && userId.equals(Store.s(r, "userId")));
        if (uv == null || !"0".equals(Store.s(uv, "status"))) {
            throw new StubServer.Fail("优惠券不可用");
        }
        return uv;
    }

    private static double voucherOff(Store store, JsonObject uv, List<JsonObject> orders) throws StubServer.Fail {
        JsonObject v = store.find("vouchers", "id", Store.s(uv, "voucherId"));
        if (total(orders) < Store.d(v, "minPrice") || !fitsShops(v, orders)) {
            throw new StubServer.Fail("该订单不满足优惠券使用条件");
        }
        return Math.min(Store.d(v, "money"), total(orders));
    }

    /** A voucher of a shop is for that shop's orders; one without a shop for all. */
    private static boolean fitsShops(JsonObject v, List<JsonObject> orders) {
        String shopId = Store.s(v, "shopId");
        return shopId.isEmpty() || orders.stream().allMatch(o -> shopId.equals(Store.s(o, "shopId")));
    }

    private static JsonObject voucherBean(JsonObject uv, JsonObject v) {
        JsonObject out = new JsonObject();
        out.addProperty("id", Integer.parseInt(Store.s(uv, "id")));
        out.addProperty("name", Store.s(v, "name"));
        out.addProperty("money", Store.s(v, "money"));
        out.addProperty("endTime", Store.s(v, "endTime"));
        return out;
    }

    // ---- shaping ----

    /** Orders with their sum (OrderBO; ReportBO reads the same orderList). */
    static JsonObject orderBO(Store store, List<JsonObject> orders) {
        JsonArray list = new JsonArray();
        orders.forEach(o -> list.add(orderBean(store, o)));
        JsonObject out = new JsonObject();
        out.add("orderList", list);
        out.addProperty("totalPrice", MoneyEndpoints.money(total(orders)));
        return out;
    }

    /** An order as the app reads it (OrderDetailBO, and ReportOrderBO for declarations). */
    static JsonObject orderBean(Store store, JsonObject o) {
        JsonObject out = new JsonObject();
        for (String f : new String[]{"id", "orderNum", "shopId", "status", "totalPrice", "totalStock",
                "assessed", "pbcNum", "createTime", "postTime", "receiveTime", "emsType", "emsCode", "pinUrl"}) {
            if (o.has(f)) {
                out.addProperty(f, Store.s(o, f));
            }
        }
        out.addProperty("payWay", shownPayWay(o));
        JsonObject shop = store.find("shops", "id", Store.s(o, "shopId"));
        if (shop != null) {
            out.add("shop", shopBean(shop));
        }
        if (o.has("addr")) {
            out.add("addr", o.getAsJsonObject("addr").deepCopy());
        }
        out.addProperty("buyUserId", Store.s(store.find("users", "id", Store.s(o, "userId")), "loginName"));
        JsonArray lines = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("details")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject l = new JsonObject();
            l.addProperty("id", Store.s(line, "id"));
            l.addProperty("goodsId", Store.s(line, "goodsId"));
            l.addProperty("goodsName", Store.s(line, "goodsName"));
            l.addProperty("shopId", Store.s(o, "shopId"));
            l.addProperty("stock", Store.s(line, "stock"));
            if (line.has("spec")) {
                l.add("spec", line.getAsJsonObject("spec").deepCopy());
            }
            JsonObject goods = store.find("goods", "id", Store.s(line, "goodsId"));
            JsonObject g;
            if (goods != null) {
                g = goodsBean(store, goods);
            } else {
                g = new JsonObject();
                g.addProperty("name", Store.s(line, "goodsName"));
            }
            // the price paid for the line
            g.addProperty("price", Store.s(line, "price"));
            l.add("goods", g);
            lines.add(l);
        }
        out.add("detailList", lines);
        return out;
    }

    /** An offline declaration shows the way it was declared with (lineWay: 2 cash, 4 consumption money). */
    private static String shownPayWay(JsonObject o) {
        return o.has("lineWay") ? Store.s(o, "lineWay") : Store.s(o, "payWay");
    }

    /** A goods row as GoodsBO (as the mall shows it), without the nested property list. */
    static JsonObject goodsBean(Store store, JsonObject goods) {
        JsonObject g = MallEndpoints.goods(store, goods);
        g.remove("exts");
        return g;
    }

    /** A shop row as ShopBO: without the application's private fields. */
    static JsonObject shopBean(JsonObject shop) {
        JsonObject s = shop.deepCopy();
        for (String f : new String[]{"checkCode", "account", "bank", "bankName", "card", "cardUrl1", "cardUrl2"}) {
            s.remove(f);
        }
        return s;
    }

    static JsonObject spec(JsonObject goods, String specId) {
        if (goods == null || !goods.has("specs")) {
            return null;
        }
        for (JsonElement e : goods.getAsJsonArray("specs")) {
            if (specId.equals(Store.s(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int count(String text) throws StubServer.Fail {
        try {
            int n = Integer.parseInt(text.trim());
            if (n > 0) {
                return n;
            }
        } catch (NumberFormatException e) {
            // below
        }
        throw new StubServer.Fail("数量不正确");
    }
}
