/*
 * Part of the stand-in backend server (not part of the app): the money endpoints (records,
 * withdrawals, bank cards, conversions, referrals) and the money helpers the buying and shop
 * endpoints share. Amounts are kept in the rows as strings with two decimals.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class MoneyEndpoints {
    private MoneyEndpoints() {
    }

    /** Rows of a record page. */
    static final int PAGE_SIZE = 10;
    /** Goods payment to balance costs 2 yuan of seller PBC per 100 yuan. */
    static final double PBC_COST_RATE = 0.02;

    static void register(StubServer server) {
        Store store = server.store;

        // records of one account kind (or all), optionally between two dates, one page
        server.route("myRecordListPage", req -> {
            String userId = req.need("userId");
            String type = req.p("type");
            String begin = req.p("beginTime");
            String end = req.p("endTime");
            List<JsonObject> rows = store.rows("records", r -> userId.equals(Store.s(r, "userId"))
                    && (type == null || type.isEmpty() || kindMatches(type, r))
                    && (begin == null || Store.s(r, "createTime").substring(0, 10).compareTo(begin) >= 0)
                    && (end == null || Store.s(r, "createTime").substring(0, 10).compareTo(end) <= 0));
            newestFirst(rows);
            int pageNum = Math.max(1, req.num("pages", 1));
            JsonArray list = new JsonArray();
            for (JsonObject r : page(rows, pageNum)) {
                list.add(recordBean(store, r));
            }
            JsonObject info = new JsonObject();
            info.addProperty("pageNum", pageNum);
            info.addProperty("pageSize", PAGE_SIZE);
            info.addProperty("total", rows.size());
            JsonObject out = new JsonObject();
            out.add("recordList", list);
            out.add("pageInfo", info);
            return out;
        });
        server.route("countDetail", req -> {
            JsonObject user = AccountEndpoints.byId(store, req.need("userId"));
            JsonObject out = new JsonObject();
            out.addProperty("balance", money(Store.d(user, "balance")));
            out.addProperty("payment", money(Store.d(user, "payment")));
            out.addProperty("rechargeNum", money(Store.d(user, "rechargeNum")));
            out.addProperty("rechargeBlock", money(Store.d(user, "rechargeBlock")));
            out.addProperty("totalRecharge", money(Store.d(user, "rechargeNum") + Store.d(user, "rechargeBlock")));
            out.addProperty("pbcUser", money(Store.d(user, "pbcUser")));
            out.addProperty("pbcSeller", money(Store.d(user, "pbcSeller")));
            out.addProperty("pbcBlock", money(Store.d(user, "pbcBlock")));
            out.addProperty("totalPbc", money(Store.d(user, "pbcTotal")));
            return out;
        });
        // the server time the PBC pages are signed with
        server.route("nowDateTime", req -> new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        // withdrawal: type names the account it is taken from
        server.route("saveBill", req -> {
            JsonObject user = AccountEndpoints.byId(store, req.need("userId"));
            double amount = amount(req.need("pickNum"));
            JsonObject bank = store.find("banks", "id", req.need("bankId"));
            if (bank == null || !Store.s(bank, "userId").equals(Store.s(user, "id"))) {
                throw new StubServer.Fail("银行卡不存在");
            }
            String type = req.need("type");
            String field = billField(user, type);
            if (field == null) {
                throw new StubServer.Fail("提现类型不正确");
            }
            if (Store.d(user, field) < amount) {
                throw new StubServer.Fail("余额不足");
            }
            add(user, field, -amount);
            JsonObject bill = new JsonObject();
            bill.addProperty("userId", Store.s(user, "id"));
            bill.addProperty("bankId", Store.s(bank, "id"));
            bill.addProperty("bank", Store.s(bank, "bank"));
            bill.addProperty("cardCode", Store.s(bank, "cardCode"));
            bill.addProperty("pickNum", money(amount));
            bill.addProperty("type", type);
            bill.addProperty("field", field);
            // 0: waiting for the platform to pay out
            bill.addProperty("status", "0");
            bill.addProperty("createTime", AccountEndpoints.now());
            store.insert("bills", bill);
            record(store, user, "tx", "提现", -amount, null, "");
            return bill;
        });
        server.route("myBanks", req -> {
            String userId = req.need("userId");
            JsonArray list = new JsonArray();
            for (JsonObject b : store.rows("banks", r -> userId.equals(Store.s(r, "userId")))) {
                list.add(bankBean(b));
            }
            JsonObject out = new JsonObject();
            out.add("bankList", list);
            return out;
        });
        // the card comes as one JSON object, with the SMS code sent to its phone
        server.route("addBank", req -> {
            JsonObject in = json(req.need("bank"));
            JsonObject user = AccountEndpoints.byId(store, Store.s(in, "userId"));
            String phone = Store.s(in, "phone");
            AccountEndpoints.useCode(store, phone, Store.s(in, "checkCode"));
            JsonObject bank = new JsonObject();
            bank.addProperty("userId", Store.s(user, "id"));
            for (String f : new String[]{"bankNam", "idCard", "cardCode", "bank", "prov", "city", "branch", "phone"}) {
                bank.addProperty(f, Store.s(in, f));
            }
            bank.addProperty("createTime", AccountEndpoints.now());
            store.insert("banks", bank);
            return bankBean(bank);
        });
        server.route("delBank", req -> {
            String id = req.need("bankId");
            if (!store.remove("banks", r -> id.equals(Store.s(r, "id")))) {
                throw new StubServer.Fail("银行卡不存在");
            }
            return null;
        });
        // the seller PBC a conversion of goods payment to balance costs
        server.route("costPBCToTransformBalance", req -> money(amount(req.need("payment")) * PBC_COST_RATE));
        server.route("paymentToBalance", req -> {
            JsonObject user = AccountEndpoints.byId(store, req.need("userId"));
            double amount = amount(req.need("payment"));
            double cost = Double.parseDouble(money(amount * PBC_COST_RATE));
            if (Store.d(user, "payment") < amount) {
                throw new StubServer.Fail("货款不足");
            }
            if (Store.d(user, "pbcSeller") < cost) {
                throw new StubServer.Fail("商家赞不足");
            }
            add(user, "payment", -amount);
            add(user, "balance", amount);
            add(user, "pbcSeller", -cost);
            add(user, "pbcTotal", -cost);
            record(store, user, "hk", "货款转余额", -amount, null, "");
            record(store, user, "ye", "货款转余额", amount, null, "");
            record(store, user, "pbc", "货款转余额扣除商家赞", -cost, null, "");
            return null;
        });
        // how much consumption money of each kind the orders may use: at most their total
        server.route("checkRechargeNum", req -> {
            List<JsonObject> orders = BuyingEndpoints.orders(store, req.need("orderId"));
            if (orders.isEmpty()) {
                throw new StubServer.Fail("订单不存在");
            }
            JsonObject user = AccountEndpoints.byId(store, Store.s(orders.get(0), "userId"));
            double total = BuyingEndpoints.total(orders);
            JsonObject out = new JsonObject();
            out.addProperty("rechargeNum", money(Math.min(Store.d(user, "rechargeNum"), total)));
            out.addProperty("rechargeBlock", money(Math.min(Store.d(user, "rechargeBlock"), total)));
            return out;
        });
        // the service fee of an offline declaration (8%)
        server.route("servicePrice", req -> money(amount(req.need("totalPrice")) * 0.08));
        server.route("myRedPacket", req -> {
            JsonObject user = AccountEndpoints.byId(store, req.need("userId"));
            String id = Store.s(user, "id");
            double gained = 0;
            for (JsonObject r : store.rows("records", r -> id.equals(Store.s(r, "userId")) && kindMatches("hx", r))) {
                if (Store.d(r, "nums") > 0) {
                    gained += Store.d(r, "nums");
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("totalPrice", money(Store.d(user, "pbcTotal")));
            out.addProperty("redNum", money(Store.d(user, "rechargeNum")));
            out.addProperty("redPrice", money(Store.d(user, "rechargeBlock")));
            out.addProperty("givePrice", money(Store.d(user, "totalpay")));
            out.addProperty("totalPay", money(gained));
            return out;
        });
        // platform figures: paid orders, sellers and members
        server.route("mySysDate", req -> {
            JsonObject user = AccountEndpoints.byId(store, req.need("userId"));
            String today = AccountEndpoints.now().substring(0, 10);
            double total = 0;
            double day = 0;
            double own = 0;
            double ownDay = 0;
            for (JsonObject o : store.rows("orders", BuyingEndpoints::paid)) {
                double price = Store.d(o, "totalPrice");
                boolean isToday = Store.s(o, "payTime").startsWith(today);
                total += price;
                day += isToday ? price : 0;
                if (Store.s(o, "userId").equals(Store.s(user, "id"))) {
                    own += price;
                    ownDay += isToday ? price : 0;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("totalPatment", money(total));
            out.addProperty("dayPayment", money(day));
            out.addProperty("totalPay", money(own));
            out.addProperty("dayPay", money(ownDay));
            out.addProperty("sellerNum", String.valueOf(store.rows("users",
                    r -> Store.s(r, "userRoleId").contains("seller")).size()));
            out.addProperty("memberNum", String.valueOf(store.table("users").size()));
            return out;
        });
        server.route("myReferList", req -> {
            JsonObject user = AccountEndpoints.byId(store, req.need("userId"));
            String id = Store.s(user, "id");
            JsonArray list = new JsonArray();
            for (JsonObject u : store.rows("users", r -> id.equals(Store.s(r, "referId")))) {
                list.add(userBean(u));
            }
            JsonObject out = new JsonObject();
            out.add("userList", list);
            out.addProperty("qrcodeUrl", req.url("appRegister?referId=" + id));
            out.addProperty("referImg", Store.s(user, "headImgUrl"));
            return out;
        });
        // a member registered by the one who refers them; the password comes as typed
        server.route("referMember", req -> {
            JsonObject refer = AccountEndpoints.byId(store, req.need("userId"));
            String phone = req.need("phone");
            if (store.find("users", "phone", phone) != null) {
                throw new StubServer.Fail("该手机号已注册");
            }
            AccountEndpoints.newMember(store, phone, req.need("name"), req.need("name"), req.need("addr"),
                    Store.s(refer, "id"), ShellEndpoints.md5Hex(req.need("pwd")));
            return null;
        });
    }

    /** The user field a withdrawal of this type is taken from. */
    private static String billField(JsonObject user, String type) {
        switch (type) {
            case "0":
                return "balance";
            case "1":
                // agencies withdraw their performance, merchants their commission
                String role = Store.s(user, "userRoleId");
                return role.contains("province") || role.contains("city") || role.contains("county") ? "comsYes" : "bonusNum";
            case "2":
                return "oweNum";
            case "3":
                return "bonusNum";
            case "4":
                return "referNum";
            case "5":
                return "payment";
            default:
                return null;
        }
    }

    /** Record filters: an account kind, or one of the groups the screens ask for. */
    static boolean kindMatches(String type, JsonObject r) {
        String kind = Store.s(r, "kind");
        switch (type) {
            case "hx":
                return "pbc".equals(kind) || "xfq".equals(kind);
            case "payment":
                return "hk".equals(kind);
            case "xspayment":
                return "hk".equals(kind) && "1".equals(Store.s(r, "online"));
            case "xxpayment":
                return "hk".equals(kind) && "0".equals(Store.s(r, "online"));
            default:
                return type.equals(kind);
        }
    }

    /**
     * Adds a line to the user's records. kind is the account that moved (ye balance, hk goods
     * payment, pbc, xfq consumption money, tx withdrawal, cz recharge); online marks sales
     * ("1" online, "0" offline declaration).
     */
    static JsonObject record(Store store, JsonObject user, String kind, String typeName, double amount,
                             JsonObject order, String online) {
        JsonObject r = new JsonObject();
        r.addProperty("userId", Store.s(user, "id"));
        r.addProperty("kind", kind);
        // 1: money in, 2: money out
        r.addProperty("type", amount >= 0 ? "1" : "2");
        r.addProperty("typeName", typeName);
        r.addProperty("nums", (amount >= 0 ? "+" : "-") + money(Math.abs(amount)));
        r.addProperty("givemoney", money(Math.abs(amount)));
        r.addProperty("name", typeName);
        r.addProperty("orderNum", order == null ? "" : Store.s(order, "orderNum"));
        r.addProperty("online", online);
        if (order != null && order.has("details") && order.getAsJsonArray("details").size() > 0) {
            JsonObject line = order.getAsJsonArray("details").get(0).getAsJsonObject();
            r.addProperty("goodsId", Store.s(line, "goodsId"));
            r.addProperty("name", Store.s(line, "goodsName"));
        }
        r.addProperty("createTime", AccountEndpoints.now());
        return store.insert("records", r);
    }

    /** A record as the app reads it (RecordListBO); detail names the goods, or the record itself. */
    private static JsonObject recordBean(Store store, JsonObject r) {
        JsonObject out = r.deepCopy();
        JsonObject goods = store.find("goods", "id", Store.s(r, "goodsId"));
        JsonObject g = new JsonObject();
        g.addProperty("id", Store.s(r, "goodsId"));
        g.addProperty("name", Store.s(r, "name"));
        g.addProperty("headImgUrl", Store.s(goods, "headImgUrl"));
        JsonObject detail = new JsonObject();
        detail.addProperty("goodsId", Store.s(r, "goodsId"));
        detail.addProperty("goodsName", Store.s(r, "name"));
        detail.add("goods", g);
        out.add("detail", detail);
        out.addProperty("imgUrl", Store.s(goods, "headImgUrl"));
        return out;
    }

    private static JsonObject bankBean(JsonObject b) {
        JsonObject out = new JsonObject();
        out.addProperty("id", Store.s(b, "id"));
        out.addProperty("bank", Store.s(b, "bank"));
        out.addProperty("cardCode", Store.s(b, "cardCode"));
        return out;
    }

    /** A user in a list (UserInfoBO): no passwords, updateTime in milliseconds as the lists read it. */
    static JsonObject userBean(JsonObject row) {
        JsonObject u = AccountEndpoints.user(row);
        try {
            u.addProperty("updateTime", String.valueOf(
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Store.s(row, "updateTime")).getTime()));
        } catch (Exception e) {
            // already milliseconds, or not set
        }
        return u;
    }

    static void add(JsonObject row, String field, double delta) {
        row.addProperty(field, money(Store.d(row, field) + delta));
    }

    static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A positive amount from a form field. */
    static double amount(String text) throws StubServer.Fail {
        double v;
        try {
            v = Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            throw new StubServer.Fail("金额不正确");
        }
        if (v <= 0) {
            throw new StubServer.Fail("金额不正确");
        }
        return v;
    }

    static JsonObject json(String text) throws StubServer.Fail {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            throw new StubServer.Fail("参数格式不正确");
        }
    }

    static JsonArray jsonArray(String text) throws StubServer.Fail {
        try {
            return JsonParser.parseString(text).getAsJsonArray();
        } catch (Exception e) {
            throw new StubServer.Fail("参数格式不正确");
        }
    }

    /** By createTime, then id, newest first. */
    static void newestFirst(List<JsonObject> rows) {
        rows.sort((a, b) -> {
            int byTime = Store.s(b, "createTime").compareTo(Store.s(a, "createTime"));
            return byTime != 0 ? byTime : Long.compare(Long.parseLong(Store.s(b, "id")), Long.parseLong(Store.s(a, "id")));
        });
    }

    /** One page (from 1) of PAGE_SIZE rows. */
    static <T> List<T> page(List<T> rows, int pageNum) {
        int from = Math.min(rows.size(), (pageNum - 1) * PAGE_SIZE);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }
}
