/*
 * Part of the stand-in backend server (not part of the app): the account endpoints. Login
 * passwords are kept as the app sends them (MD5 hex); payment passwords in the same form, so the
 * ones the app sends as typed are hashed here before they are compared.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

final class AccountEndpoints {
    private AccountEndpoints() {
    }

    private static final Random RANDOM = new Random();

    static void register(StubServer server) {
        Store store = server.store;

        server.route("sendCheckCode", req -> {
            String phone = req.need("phoneNum");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            store.remove("checkCodes", r -> phone.equals(Store.s(r, "phone")));
            JsonObject row = new JsonObject();
            row.addProperty("phone", phone);
            row.addProperty("code", code);
            row.addProperty("createTime", now());
            store.insert("checkCodes", row);
            // stand-in for the SMS gateway
            System.out.println("SMS code for " + phone + ": " + code);
            return new JsonObject();
        });
        server.route("login", req -> {
            String name = req.need("loginName");
            JsonObject user = store.first("users", r -> name.equals(Store.s(r, "loginName")) || name.equals(Store.s(r, "phone")));
            if (user == null || !req.need("password").equals(Store.s(user, "password"))) {
                throw new StubServer.Fail("账号或密码错误");
            }
            JsonObject out = new JsonObject();
            out.add("user", user(user));
            return out;
        });
        server.route("regist", req -> {
            String phone = req.need("phoneNum");
            String password = req.need("password");
            if (store.find("users", "phone", phone) != null) {
                throw new StubServer.Fail("该手机号已注册");
            }
            if (!password.equals(ShellEndpoints.md5Hex(req.need("password2")))) {
                throw new StubServer.Fail("两次输入的密码不一致");
            }
            String referId = req.p("referID") == null ? "" : req.p("referID").trim();
            if (!referId.isEmpty() && store.find("users", "id", referId) == null) {
                throw new StubServer.Fail("推荐人不存在");
            }
            useCode(store, phone, req.need("checkCode"));
            return user(newMember(store, phone, req.need("nickName"), "", "", referId, password));
        });
        server.route("updatePassword", req -> {
            JsonObject user = byPhone(store, req.need("phoneNum"));
            useCode(store, Store.s(user, "phone"), req.need("checkCode"));
            user.addProperty("password", req.need("newPassword"));
            user.addProperty("updateTime", now());
            return new JsonObject();
        });
        server.route("updateTwoPassword", req -> {
            JsonObject user = byPhone(store, req.need("phoneNum"));
            useCode(store, Store.s(user, "phone"), req.need("checkCode"));
            user.addProperty("password2", req.need("newPassword"));
            user.addProperty("updateTime", now());
            return new JsonObject();
        });
        server.route("checkPwd2", req -> {
            checkPwd2(byId(store, req.need("userId")), req.need("pwd2"));
            return new JsonObject();
        });
        server.route("getUserByPhone", req -> {
            JsonObject user = byPhone(store, req.need("phone"));
            JsonObject out = new JsonObject();
            out.addProperty("userName", Store.s(user, "nickName"));
            out.addProperty("hxf", Store.s(user, "rechargeNum"));
            return out;
        });
        server.route("bindPhone", req -> {
            JsonObject user = byId(store, req.need("userId"));
            String phone = req.need("phone");
            checkPwd2(user, req.need("pwd2"));
            JsonObject other = store.find("users", "phone", phone);
            if (other != null && other != user) {
                throw new StubServer.Fail("该手机号已被绑定");
            }
            useCode(store, phone, req.need("checkCode"));
            // the phone is also the login name
            user.addProperty("phone", phone);
            user.addProperty("loginName", phone);
            user.addProperty("updateTime", now());
            return user(user);
        });
        server.route("center", req -> center(store, byId(store, req.need("userId"))));
        server.route("updateHeadImgUrl", req -> {
            JsonObject user = byId(store, req.need("userId"));
            String url = req.need("headPhoto");
            // kept as the served path, so the row does not depend on the address the app used
            String own = req.url("");
            user.addProperty("headImgUrl", url.startsWith(own) ? url.substring(own.length()) : url);
            user.addProperty("updateTime", now());
            return center(store, user);
        });
        server.route("updateNickName", req -> {
            JsonObject user = byId(store, req.need("userId"));
            user.addProperty("nickName", req.need("nickName"));
            user.addProperty("updateTime", now());
            return user(user);
        });
        server.route("updateSex", req -> {
            JsonObject user = byId(store, req.need("userId"));
            user.addProperty("sex", req.need("sex"));
            user.addProperty("updateTime", now());
            return user(user);
        });
        // code 1: open shop, 0: application under review, 2: application rejected, 4: no application
        server.route("isSeller", req -> {
            JsonObject user = byId(store, req.need("userId"));
            JsonObject shop = store.find("shops", "userId", Store.s(user, "id"));
            JsonObject out = new JsonObject();
            if (shop == null) {
                out.addProperty("code", 4);
            } else {
                String status = Store.s(shop, "status");
                out.addProperty("code", "1".equals(status) ? 1 : "2".equals(status) ? 2 : 0);
                out.add("shop", MallEndpoints.shop(shop));
            }
            return out;
        });
    }

    /** A user row as the app sees it (UserInfoBO): without the passwords. */
    static JsonObject user(JsonObject row) {
        JsonObject u = row.deepCopy();
        u.remove("password");
        u.remove("password2");
        u.addProperty("userId", Store.s(row, "id"));
        // the member's payment code, shown as a QR code for a seller to scan (MyQRCodePayActivity)
        u.addProperty("qrcodeUrl", "pay?userId=" + Store.s(row, "id"));
        return u;
    }

    /** A new member with nothing on the account yet; the password as it is to be kept (MD5 hex). */
    static JsonObject newMember(Store store, String phone, String nickName, String realName, String addr,
                                String referId, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("loginName", phone);
        user.addProperty("phone", phone);
        user.addProperty("nickName", nickName);
        user.addProperty("realName", realName);
        user.addProperty("sex", "");
        user.addProperty("headImgUrl", "");
        user.addProperty("userRoleId", "member");
        user.addProperty("userRoleName", "会员");
        for (String money : new String[]{"balance", "payment", "totalpay", "totalPayment", "monthComs", "totalComs",
                "comsYes", "monthMoney", "totalMoney", "onlineMoney", "lineMoney"}) {
            user.addProperty(money, "0.00");
        }
        for (String count : new String[]{"pbcTotal", "pbcFloat", "rechargeNum", "rechargeBlock"}) {
            user.addProperty(count, "0");
        }
        user.addProperty("pbcPrice", "1.00");
        user.addProperty("addr", addr);
        user.addProperty("openId", "");
        user.addProperty("updateTime", now());
        user.addProperty("referId", referId);
        user.addProperty("password", password);
        // no payment password until the user sets one
        user.addProperty("password2", "");
        store.insert("users", user);
        user.addProperty("userId", Store.s(user, "id"));
        return user;
    }

    static JsonObject byId(Store store, String id) throws StubServer.Fail {
        JsonObject user = store.find("users", "id", id);
        if (user == null) {
            throw new StubServer.Fail("用户不存在");
        }
        return user;
    }

    static JsonObject byPhone(Store store, String phone) throws StubServer.Fail {
        JsonObject user = store.find("users", "phone", phone);
        if (user == null) {
            throw new StubServer.Fail("该手机号尚未注册");
        }
        return user;
    }

    /** The payment password as typed, against the stored one. */
    static void checkPwd2(JsonObject user, String pwd2) throws Exception {
        if (Store.s(user, "password2").isEmpty()) {
            throw new StubServer.Fail("请先设置支付密码");
        }
        if (!Store.s(user, "password2").equals(ShellEndpoints.md5Hex(pwd2))) {
            throw new StubServer.Fail("支付密码错误");
        }
    }

    /** The last code sent to the phone must match; it is used up. */
    static void useCode(Store store, String phone, String code) throws StubServer.Fail {
        JsonObject sent = store.find("checkCodes", "phone", phone);
        if (sent == null || !Store.s(sent, "code").equals(code)) {
            throw new StubServer.Fail("验证码错误");
        }
        store.remove("checkCodes", r -> r == sent);
    }

    /** The personal centre (UserCenterBO): the user and the counts the centre shows. */
    static JsonObject center(Store store, JsonObject user) {
        String id = Store.s(user, "id");
        JsonObject out = new JsonObject();
        out.add("user", user(user));
        out.addProperty("focusCount", store.rows("focuses", r -> id.equals(Store.s(r, "userId"))).size());
        out.addProperty("storeCount", store.rows("collects", r -> id.equals(Store.s(r, "userId"))).size());
        // orders by status: 0 unpaid, 1 to ship, 2 shipped, 3 to review, 5 return or exchange
        String[][] counts = {{"NOPAY", "0"}, {"NOEMS", "1"}, {"EMSING", "2"}, {"SUCCESS", "3"}, {"FALSE", "5"}};
        for (String[] c : counts) {
            out.addProperty(c[0], store.rows("orders", r -> id.equals(Store.s(r, "userId"))
                    && c[1].equals(Store.s(r, "status"))).size());
        }
        out.addProperty("carCount", String.valueOf(store.rows("carts", r -> id.equals(Store.s(r, "userId"))).size()));
        out.addProperty("hxdz", Store.s(user, "rechargeNum"));
        out.addProperty("hxdCount", Store.s(user, "rechargeBlock"));
        // the number of delivery addresses
        out.addProperty("addr", String.valueOf(store.rows("addresses", r -> id.equals(Store.s(r, "userId"))).size()));
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
