/*
 * Part of the stand-in backend server (not part of the app): the shell endpoints (version, start
 * image, web pages, image upload) and the placeholder files the seed data names.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

final class ShellEndpoints {
    private ShellEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        // placeholder pictures for every image path of the seed data, and the fixed files the app names
        placeholders(server, store.root);
        for (String name : new String[]{"help-shangjia", "help-shengdai", "help-shidai", "help-qx", "help-yewu"}) {
            server.files.put("rrhx/" + name + ".jpg", new Object[]{"image/jpeg", picture("rrhx/" + name, "jpg")});
        }
        server.files.put("rrhx/default.png", new Object[]{"image/png", picture("rrhx/default", "png")});
        server.files.put("rrhx/abc.html", new Object[]{"text/html; charset=utf-8",
                page("一起拼单", "<p>打开App，和好友一起拼单更优惠。</p>").getBytes(StandardCharsets.UTF_8)});
        // the app package the update dialog downloads (a small placeholder)
        server.files.put("download/pelvovex.apk", new Object[]{"application/vnd.android.package-archive",
                "placeholder app package".getBytes(StandardCharsets.UTF_8)});

        server.route("getVersion", req -> {
            String device = req.p("deviceType") == null ? "0" : req.p("deviceType");
            JsonObject latest = null;
            for (JsonObject v : store.rows("versions", r -> device.equals(Store.s(r, "deviceType")))) {
                if (latest == null || Store.d(v, "versionNum") >= Store.d(latest, "versionNum")) {
                    latest = v;
                }
            }
            if (latest == null) {
                throw new StubServer.Fail("没有版本信息");
            }
            // the package address the app downloads from, on this server
            latest = latest.deepCopy();
            String apk = Store.s(latest, "versionUrl");
            if (!apk.isEmpty() && !apk.startsWith("http")) {
                latest.addProperty("versionUrl", req.url(apk));
            }
            JsonObject out = new JsonObject();
            out.add("list", list(latest));
            return out;
        });
        server.route("welcome", req -> {
            JsonObject img = store.find("images", "place", "welcome");
            if (img == null) {
                throw new StubServer.Fail("没有启动图");
            }
            return img;
        });
        server.route("protocol", req -> StubServer.Page.html(page("平台协议",
                "<p>一、用户注册时应提供真实的手机号码，并妥善保管登录密码和支付密码。</p>"
                        + "<p>二、平台为买卖双方提供交易服务，商品由入驻商家发布并负责发货与售后。</p>"
                        + "<p>三、余额、货款和积分仅限在本平台内使用，提现按平台规则办理。</p>")));
        // PBC pages: any path under pbc/ shows what was asked and whether the signature fits
        server.route("pbc", req -> {
            String phone = req.p("phone");
            String time = req.p("datetime");
            String sign = phone == null || time == null ? "" : md5Base64(phone + "#" + time);
            StringBuilder body = new StringBuilder("<p>页面: " + esc(req.tail) + "</p>");
            for (Map.Entry<String, String> e : new TreeMap<>(req.form).entrySet()) {
                body.append("<p>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</p>");
            }
            // the app does not escape the Base64 sign, so a "+" arrives as a space
            String sent = req.p("sign") == null ? "" : req.p("sign").replace(' ', '+');
            body.append("<p>").append(sign.equals(sent) ? "签名正确" : "签名错误").append("</p>");
            return StubServer.Page.html(page("PBC", body.toString()));
        });
        // a message or notice: shown, and marked read for the user who opens it
        server.route("forum", req -> {
            JsonObject forum = store.find("forums", "id", req.p("id"));
            if (forum == null) {
                return StubServer.Page.html(page("消息", "<p>消息不存在</p>"));
            }
            String userId = req.p("userId");
            if (userId != null && !MallEndpoints.readBy(forum, userId)) {
                forum.getAsJsonArray("readBy").add(userId);
            }
            return StubServer.Page.html(page(Store.s(forum, "title"),
                    "<p>" + esc(Store.s(forum, "content")) + "</p><p>" + esc(Store.s(forum, "createTime")) + "</p>"));
        });
        // community page: the system notices
        server.route("app", req -> {
            StringBuilder body = new StringBuilder();
            for (JsonObject f : store.rows("forums", r -> "1".equals(Store.s(r, "sign")))) {
                body.append("<h3>").append(esc(Store.s(f, "title"))).append("</h3><p>")
                        .append(esc(Store.s(f, "content"))).append("</p>");
            }
            return StubServer.Page.html(page("社区", body.toString()));
        });
        // the shared goods page: the goods, and a link that opens it in the app
        server.route("goods", req -> {
            JsonObject goods = store.find("goods", "id", req.p("id"));
            if (goods == null) {
                return StubServer.Page.html(page("商品", "<p>商品不存在</p>"));
            }
            String link = "intent://goods#Intent;scheme=pelvovex;S.goodsId=" + Store.s(goods, "id")
                    + ";S.shopId=" + Store.s(goods, "shopId")
                    + (req.p("pinId") == null ? "" : ";S.pinId=" + req.p("pinId")) + ";end";
            return StubServer.Page.html(page(Store.s(goods, "name"),
                    "<img src=\"" + req.url(Store.s(goods, "headImgUrl")) + "\" width=\"100%\"/>"
                            + "<p>¥" + esc(Store.s(goods, "price")) + "</p><p>" + esc(Store.s(goods, "summarize"))
                            + "</p><p><a href=\"" + link + "\">打开App查看</a></p>"));
        });
        // the referral page the QR code of SpreadActivity points at
        server.route("appRegister", req -> {
            JsonObject refer = store.find("users", "id", req.p("referId"));
            String who = refer == null ? "" : "<p>推荐人: " + esc(Store.s(refer, "nickName")) + "(ID "
                    + esc(Store.s(refer, "id")) + ")</p>";
            return StubServer.Page.html(page("注册", who + "<p>下载App并在注册时填写推荐人ID即可成为会员。</p>"
                    + "<p><a href=\"" + req.url("download/pelvovex.apk") + "\">下载App</a></p>"));
        });
        // the app uploads an image as Base64; it is served back under img/
        server.route("saveImg", req -> {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(req.need("dataBase64"));
            } catch (IllegalArgumentException e) {
                throw new StubServer.Fail("图片格式不正确");
            }
            int n = 1;
            while (server.files.containsKey("img/" + n + ".jpg")) {
                n++;
            }
            String path = "img/" + n + ".jpg";
            server.files.put(path, new Object[]{"image/jpeg", bytes});
            JsonObject out = new JsonObject();
            out.addProperty("ASSET_URL", "");
            out.addProperty("imgUrl", path);
            return out;
        });
    }

    private static JsonArray list(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** A picture for each "img/..." string found in the data. */
    private static void placeholders(StubServer server, JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                placeholders(server, en.getValue());
            }
        } else if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                placeholders(server, c);
            }
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("img/")) {
            for (String path : e.getAsString().split(",")) {
                if (path.startsWith("img/") && !server.files.containsKey(path)) {
                    boolean jpg = path.endsWith(".jpg");
                    server.files.put(path, new Object[]{jpg ? "image/jpeg" : "image/png",
                            picture(path, jpg ? "jpg" : "png")});
                }
            }
        }
    }

    /** A small picture in a colour taken from the name, with a lighter band. */
    static byte[] picture(String name, String format) {
        int h = name.hashCode();
        Color c = new Color(80 + (h & 0x7f), 80 + ((h >> 8) & 0x7f), 80 + ((h >> 16) & 0x7f));
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 120, 120);
        g.setColor(c.brighter());
        g.fillRect(0, 45, 120, 30);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/><title>" + esc(title)
                + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** MD5 then Base64, as the app signs PBC links. */
    static String md5Base64(String s) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    /** The form CommonUtil.dealWithPassword gives a password: MD5 in lower-case hex. */
    static String md5Hex(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
