/*
 * Robolectric tests of the app's shell against the stub server held by TestApp. They cover version
 * offers with download and install, the server switch in RootActivity, push delivery that opens a
 * web page, web pages reached from the centre and elsewhere, and the older MainActivity home.
 * Tests check views and also fetch the loaded urls over HTTP to check what the server serves.
 * State shared across steps includes the application's started-activity and service lists, the
 * latest toast, dialog and popup, preferences named by App.signature, static fields on App,
 * Build.VERSION and PushManager, and the process-killed flag.
 */
package com.pelvovex.app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.pelvovex.app.R;
import com.pelvovex.app.Screens;
import com.pelvovex.app.TestApp;
import com.pelvovex.app.activity.PBCActivity;
import com.pelvovex.app.activity.RootActivity;
import com.pelvovex.app.activity.WebViewActivity;
import com.pelvovex.app.activity.account.LoginActivity;
import com.pelvovex.app.activity.launch.MainActivity;
import com.pelvovex.app.activity.launch.SplashActivity;
import com.pelvovex.app.activity.mall.MallActivity;
import com.pelvovex.app.activity.user.AboutUsActivity;
import com.pelvovex.app.bean.VersionBO;
import com.pelvovex.app.common.App;
import com.pelvovex.app.service.MyGTIntentService;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.StubServer;

/** Shell jobs: update, engineering mode, push, web pages, the old home shell (J2-J5, J23). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellJobsTest {
    /**
     * Member account without a shop; the engineering-mode, push and web page tests and the old
     * shell's rules use it.
     */
    private static final String MEMBER = "13800000001";
    /**
     * Seller account; the old home shell test expects it to show the merchant business and a shop
     * in the started intent.
     */
    private static final String SELLER = "13800000002";
    /**
     * The shared Robolectric application. Its shadow holds the started activities, services and
     * popups that the helpers read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** J2: the start offers the newer version; About us offers it again and downloads and installs it. */
    @Test
    public void updateFromTheStartAndAboutUs() throws Exception {
        publishVersion("1.1");
        // With isFirstOpen false the splash's next screen is the mall, as the Screens.next cast
        // below expects.
        prefs().edit().putBoolean("isFirstOpen", false).commit();
        SplashActivity splash = Screens.open(new Intent(app, SplashActivity.class));
        Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MallActivity guest = Screens.next(splash);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("V 1.1", text(notice, R.id.tv_version_code));
        // The dialog is captured from its decor view, since it does not belong to an activity's
        // view tree.
        shot(notice.getWindow().getDecorView(), "shell-update-notice");
        notice.findViewById(R.id.btn_cancel).performClick();
        assertFalse(notice.isShowing());

        // a guest logs in from the centre; the mall that the login opens still offers the version
        Screens.click(guest, R.id.layout_nav_me);
        LoginActivity login = Screens.next(guest);
        Screens.type(login, R.id.et_username, MEMBER);
        Screens.type(login, R.id.et_pwd, "123456");
        Screens.click(login, R.id.btn_login);
        Screens.waitFor(login::isFinishing);
        MallActivity mall = Screens.next(login);
        AboutUsActivity about = aboutUs(mall);
        assertEquals("最新版本:1.1", Screens.text(about, R.id.tv_new_version));
        Screens.screenshot(about, "shell-about-us");
        Screens.click(about, R.id.btn_update);
        // The download lands under download/ on external storage with App.pathName as its name.
        // The storage is marked mounted, and the file is registered as this package with the
        // installed signature, before the dialog's update button is pressed.
        File apk = new File(Environment.getExternalStorageDirectory(), "download/" + App.pathName);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ownPackage(apk);
        // Drops earlier starts, so the wait below ends on the install intent only.
        drain();
        // This btn_update belongs to the dialog that the About us click showed. The earlier click
        // opened it, and this one starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is handed over through a content uri, not a file uri.
        assertEquals("content", install.getData().getScheme());
        // The saved file holds exactly the bytes the stub server serves at the version url.
        assertEquals(fetch(versionUrl()), new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        Screens.waitFor(() -> !progress.isShowing());
    }

    /** J2 rules: "later" or "quit" by the forced flag; no offer when up to date; a foreign package is dropped. */
    @Test
    public void updateRules() throws Exception {
        String url = App.server + "download/" + App.pathName;
        MallActivity mall = mallWith(version("1.1", "0", url));
        Dialog later = ShadowDialog.getLatestDialog();
        assertEquals("下次再说", text(later, R.id.btn_cancel));
        later.findViewById(R.id.btn_cancel).performClick();
        assertFalse(later.isShowing());
        // The non-forced cancel leaves the process alive, unlike the forced case below.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        mallWith(version("1.1", "1", url));
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals("退出应用", text(forced, R.id.btn_cancel));
        forced.findViewById(R.id.btn_cancel).performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // a downloaded file that is not this app, signed as installed, is deleted, never installed
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = new File(Environment.getExternalStorageDirectory(), "download/" + App.pathName);
        mall = mallWith(version("1.1", "0", url));
        drain();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> !progress.isShowing());
        // A progress text past 0% shows that the download ran before the file was deleted.
        assertFalse("0%".equals(text(progress, R.id.tv_progress)));
        assertFalse(apk.exists());
        assertNull(shadowOf(mall).getNextStartedActivity());

        // the same version: no offer at the start, About us says it is the newest
        ShadowDialog.reset();
        mall = mallWith(version("1.0", "0", url));
        assertNull(ShadowDialog.getLatestDialog());
        AboutUsActivity about = Screens.open(new Intent(app, AboutUsActivity.class));
        Screens.click(about, R.id.btn_update);
        assertEquals("当前已经是最新版本", toast());
    }

    /** J3: six logo taps open nothing in this build (no "测试" in the name); RootActivity rewrites the server. */
    @Test
    public void engineeringMode() throws Exception {
        login(MEMBER);
        AboutUsActivity about = aboutUs(Screens.mall());
        drain();
        for (int i = 0; i < 6; i++) {
            Screens.click(about, R.id.iv_logo);
        }
        assertNull(shadowOf(about).getNextStartedActivity());
        assertEquals("user", App.role);

        // RootActivity, opened by hand, points the app at another server
        StubServer another = StubServer.start("127.0.0.1", 0);
        try {
            // The url from the server ends in a slash, which is cut off before typing. After the
            // restart App.server is expected to carry the slash again.
            String other = another.url().substring(0, another.url().length() - 1);
            RootActivity root = Screens.open(new Intent(app, RootActivity.class));
            // an empty address is refused before anything is asked
            Screens.click(root, R.id.btn_change);
            assertEquals("请输入url", toast());
            Screens.type(root, R.id.et_url, other);
            Screens.click(root, R.id.btn_change);
            Screens.screenshot(root, "shell-root");
            popupEnsure();
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
            assertEquals(other, prefs().getString("url", null));
            // the next start reads it and its pages come from there
            App next = new App();
            ReflectionHelpers.callInstanceMethod(Application.class, next, "attach",
                    ClassParameter.from(Context.class, app.getBaseContext()));
            next.onCreate();
            assertEquals(another.url(), App.server);
            Activity help = Screens.open(new Intent(app, com.pelvovex.app.activity.home.HelpActivity.class));
            Screens.click(help, R.id.mTextView2);
            String url = loaded(Screens.next(help));
            assertEquals(another.url() + "rrhx/help-shengdai.jpg", url);
            assertEquals("image/jpeg", contentType(url));
        } finally {
            // The extra server is stopped in finally, so it does not stay running if an assertion
            // fails.
            another.stop();
        }
    }

    /** J4: the old shell registers push (below API 24); a payload "x=====url=====title" opens the page. */
    @Test
    public void pushMessageOpensAWebPage() throws Exception {
        ReflectionHelpers.setStaticField(PushManager.class, "instance", null);
        login(MEMBER);
        Screens.open(new Intent(app, MainActivity.class));
        assertFalse(PushManager.getInstance().deliver(app, "x"));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is restored in finally, so later tests see the real level even if opening fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            Screens.open(new Intent(app, MainActivity.class));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        String url = App.server + "forum?id=1";
        assertTrue(PushManager.getInstance().deliver(app, "notice=====" + url + "=====平台公告"));
        // deliver only records a started service. The service is built and run by hand from that
        // intent so its handling happens.
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MyGTIntentService.class, start).create().startCommand(0, 1);
        WebViewActivity page = Screens.open(shadowOf(app).getNextStartedActivity());
        assertEquals("平台公告", Screens.text(page, R.id.tv_title));
        assertEquals(url, loaded(page));
        assertTrue(fetch(url).contains("平台升级公告"));

        // a payload without url and title opens nothing
        PushManager.getInstance().deliver(app, "只有文字");
        Robolectric.buildService(MyGTIntentService.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, 2);
        // A payload without the ===== parts starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** J5: the pages of the personal centre: community, help images, the signed PBC pages, QQ support. */
    @Test
    public void webPagesOfThePersonalCentre() throws Exception {
        login(MEMBER);
        MallActivity mall = mine();
        Screens.click(mall, R.id.rl_community);
        WebViewActivity community = Screens.next(mall);
        assertEquals("社区", Screens.text(community, R.id.tv_title));
        assertTrue(fetch(loaded(community)).contains("春季水果节开幕"));

        Screens.click(mall, R.id.rl_help);
        Activity help = Screens.next(mall);
        Screens.screenshot(help, "shell-help");
        Screens.click(help, R.id.mTextView1);
        WebViewActivity image = Screens.next(help);
        assertEquals(App.server + "rrhx/help-shangjia.jpg", loaded(image));
        assertEquals("image/jpeg", contentType(loaded(image)));

        // The guide url carries the member's phone and a datetime. The other two pages are checked
        // only by prefix, and all three by the server's answer.
        assertTrue(signedPage(mall, R.id.v_right).startsWith(App.pbcServer + "guide?phone=" + MEMBER + "&datetime="));
        assertTrue(signedPage(mall, R.id.v_left).startsWith(App.pbcServer + "wazan?"));
        Screens.click(mall, R.id.ll_hxf);
        assertTrue(signedPage(Screens.next(mall), R.id.ll_zan).startsWith(App.pbcServer + "zan?"));

        // QQ support: a toast without QQ, the chat with it
        Screens.click(mall, R.id.rl_kf);
        assertEquals("未安装QQ", toast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a bare PackageInfo with that name is enough for the second click to find the
        // app.
        shadowOf(app.getPackageManager()).installPackage(qq);
        Screens.click(mall, R.id.rl_kf);
        assertTrue(shadowOf(mall).getNextStartedActivity().getData().toString()
                .startsWith("mqq://im/chat?chat_type=wpa&uin=" + App.QQ));
    }

    /** J5: the protocol from register, a message row, a goods picture. */
    @Test
    public void webPagesElsewhere() throws Exception {
        Activity login = Screens.open(new Intent(app, com.pelvovex.app.activity.account.LoginActivity.class));
        Screens.click(login, R.id.tv_register);
        Activity register = Screens.next(login);
        Screens.click(register, R.id.agreement);
        WebViewActivity protocol = Screens.next(register);
        assertEquals("《Pelvovex商城平台协议》", Screens.text(protocol, R.id.tv_title));
        assertTrue(fetch(loaded(protocol)).contains("平台协议"));

        login(MEMBER);
        MallActivity mall = Screens.mall();
        drain();
        // The mall has no fixed id for the goods list, so the first shown list with rows is
        // searched for.
        Screens.waitFor(() -> listWithRows(mall) != null);
        ListView goods = listWithRows(mall);
        // getChildAt(0) works here because the wait above made sure the list has laid out rows.
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        Activity detail = Screens.next(mall);
        Screens.waitFor(() -> ((android.widget.Gallery) detail.findViewById(R.id.mADGallery)).getCount() > 0);
        android.widget.Gallery gallery = detail.findViewById(R.id.mADGallery);
        gallery.performItemClick(gallery.getChildAt(0), 0, 0);
        Activity picture = Screens.next(detail);
        assertTrue(contentType(loaded(picture)).startsWith("image/"));

        Screens.click(mall, R.id.iv_button_msg);
        Activity messages = Screens.next(mall);
        Screens.waitFor(() -> listWithRows(messages) != null);
        ListView rows = listWithRows(messages);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        WebViewActivity message = Screens.next(messages);
        assertTrue(loaded(message).endsWith("&userId=1"));
        // The fetch is what the readBy check below depends on, since the page is only recorded as
        // loaded and not fetched otherwise.
        fetch(loaded(message));
        // Takes the digits of the id query parameter out of the loaded url.
        String id = loaded(message).replaceAll(".*[?&]id=(\\d+).*", "$1");
        JsonObject row = TestApp.server.store().find("forums", "id", id);
        assertTrue(row.getAsJsonArray("readBy").toString().contains("\"1\""));
    }

    /** J5 rules: without a title the page's own shows; back steps through the page history first. */
    @Test
    public void webViewRules() throws Exception {
        String url = App.server + "protocol";
        WebViewActivity untitled = Screens.open(new Intent(app, WebViewActivity.class).putExtra("url", url));
        WebView web = untitled.findViewById(R.id.mWebView);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "平台协议");
        assertEquals("平台协议", Screens.text(untitled, R.id.tv_title));
        WebViewActivity titled = Screens.open(new Intent(app, WebViewActivity.class).putExtra("url", url)
                .putExtra("title", "协议"));
        WebView web2 = titled.findViewById(R.id.mWebView);
        shadowOf(web2).getWebChromeClient().onReceivedTitle(web2, "平台协议");
        assertEquals("协议", Screens.text(titled, R.id.tv_title));

        // The shadow reports a history to go back to, so back should call goBack once and keep the
        // screen open.
        shadowOf(web2).setCanGoBack(true);
        back(titled);
        assertEquals(1, shadowOf(web2).getGoBackInvocations());
        assertFalse(titled.isFinishing());
        shadowOf(web2).setCanGoBack(false);
        back(titled);
        assertTrue(titled.isFinishing());
    }

    /** J23: the old home shell shows the seller's business, opens the store, scans an order QR. */
    @Test
    public void oldHomeShell() throws Exception {
        login(SELLER);
        MainActivity main = Screens.open(new Intent(app, MainActivity.class));
        // The label is filled only after the server answers, so the test waits for it.
        Screens.waitFor(() -> "商家".equals(Screens.text(main, R.id.tv_business)));
        Screens.screenshot(main, "shell-main");
        Screens.click(main, R.id.ll_business);
        Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("com.pelvovex.app.activity.role.MyStoreActivity", store.getComponent().getClassName());
        assertEquals("鲜果小铺", ((com.pelvovex.app.bean.ShopBO) store.getSerializableExtra("shop")).getName());

        // The same order and flag as the hub test. flag 2 comes back as payType "2" on
        // OrderDetailActivity, with the same 24.00 total.
        scan(main, "?orderNum=202403061800001006&flag=2");
        Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity order = Screens.next(main);
        assertEquals("OrderDetailActivity", order.getClass().getSimpleName());
        assertEquals("2", order.getIntent().getStringExtra("payType"));
        assertEquals("¥24.00", Screens.text(order, R.id.tv_totalPrice));

        Screens.click(main, R.id.layout_nav_classify);
        Screens.waitFor(() -> Screens.texts(main).contains("食品生鲜"));
        Screens.click(main, R.id.layout_nav_me);
        Screens.waitFor(() -> Screens.texts(main).contains("鲜果掌柜"));
    }

    /** J23 rules: a member is sent to apply, a pending shop waits; a code without an order number. */
    @Test
    public void oldHomeShellRules() throws Exception {
        login(MEMBER);
        MainActivity main = Screens.open(new Intent(app, MainActivity.class));
        assertEquals("申请开店", Screens.text(main, R.id.tv_business));
        Screens.click(main, R.id.ll_business);
        Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("com.pelvovex.app.activity.role.ApplyForActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        scan(main, "http://example.com/x");
        assertEquals("未识别出二维码", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        login("13800000007");
        MainActivity pending = Screens.open(new Intent(app, MainActivity.class));
        Screens.click(pending, R.id.ll_business);
        Screens.waitFor(() -> "正在审核中...".equals(toast()));
        assertNull(shadowOf(pending).getNextStartedActivity());
    }

    // --- helpers ---

    /** Logs in through the login screen and forgets what it started. */
    private void login(String phone) {
        // Drains afterwards, so the login's own started screens do not reach a test's assertions.
        Screens.login(phone, "123456");
        drain();
    }

    /** Forgets the activities started so far (Robolectric hands out the newest first). */
    private void drain() {
        // Each call removes one intent from the application's list, and null ends the loop.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /**
     * Adds a version row to the store with a relative versionUrl and mustUpdate "0". The splash in
     * the first test reads it from the server.
     */
    private void publishVersion(String num) {
        JsonObject v = new JsonObject();
        v.addProperty("deviceType", "0");
        v.addProperty("versionNum", num);
        v.addProperty("versionUrl", "download/" + App.pathName);
        v.addProperty("mustUpdate", "0");
        v.addProperty("adUrl", "");
        v.addProperty("content", "新版本");
        TestApp.server.store().insert("versions", v);
    }

    private String versionUrl() {
        return App.server + "download/" + App.pathName;
    }

    /**
     * Builds the VersionBO with Gson from the same field names the server rows use, so mallWith
     * can hand it to the mall directly.
     */
    private static VersionBO version(String num, String must, String url) {
        JsonObject v = new JsonObject();
        v.addProperty("versionNum", num);
        v.addProperty("mustUpdate", must);
        v.addProperty("versionUrl", url);
        v.addProperty("content", "修复问题");
        return new Gson().fromJson(v, VersionBO.class);
    }

    /** The mall as the start opens it with this version info. */
    private MallActivity mallWith(VersionBO v) {
        // The extra key is "VersionBO", the same name the mall is expected to read the offer from.
        return Screens.open(new Intent(app, MallActivity.class).putExtra("VersionBO", v));
    }

    /** The personal centre tab, loaded. */
    private MallActivity mine() {
        MallActivity mall = Screens.mall();
        Screens.click(mall, R.id.layout_nav_me);
        Screens.waitFor(() -> Screens.text(mall, R.id.tv_userName).length() > 0);
        return mall;
    }

    private AboutUsActivity aboutUs(MallActivity mall) {
        Screens.click(mall, R.id.layout_nav_me);
        Screens.waitFor(() -> Screens.text(mall, R.id.tv_userName).length() > 0);
        Screens.click(mall, R.id.rl_about_us);
        return Screens.next(mall);
    }

    /** The device reads the file at apk as this app's package, signed as the installed app. */
    private void ownPackage(File apk) {
        // The same signature goes on the installed package and on the archive, so the two compare
        // equal.
        Signature[] signed = {new Signature("0a0b0c")};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signed;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = signed;
        // Registers archive info for the apk path, so reading the downloaded file's package gives
        // this package.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
    }

    /** Opens the PBC page behind a control; the server finds its signature right. Returns its url. */
    private String signedPage(Activity from, int id) throws Exception {
        // Drains first, so the wait below ends on this control's page.
        drain();
        Screens.click(from, id);
        Screens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        PBCActivity page = Screens.next(from);
        assertTrue(fetch(loaded(page)).contains("签名正确"));
        return loaded(page);
    }

    /** A press of the back key. */
    private static void back(Activity activity) {
        // A full key press, down then up, followed by idling so any finish or goBack has run
        // before the caller checks.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scans through the scanner screen the fragment opens: the text typed there comes back as the result. */
    private void scan(Activity from, String code) {
        // Unlike the role tests, the real capture screen runs here. Its content's first child
        // holds a text field and a button. The text typed there returns in that screen's result,
        // which is forwarded to the caller.
        drain();
        Screens.click(from, R.id.iv_scanner);
        Intent open = shadowOf(from).getNextStartedActivity();
        Activity capture = Screens.open(open);
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) capture
                .findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        // The capture screen's own result code and intent are handed back to the screen that
        // started it.
        shadowOf(from).receiveResult(open, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView listWithRows(Activity activity) {
        return findList(activity.getWindow().getDecorView());
    }

    private static ListView findList(View v) {
        // Depth-first search for the first ListView that is shown and has laid-out rows. It
        // returns null while none has rows, so it can be polled.
        if (v instanceof ListView && v.isShown() && ((ListView) v).getChildCount() > 0) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = findList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Confirms the latest CustomDialogPopWindow. */
    private void popupEnsure() {
        // Clicks the ensure button on the application's latest popup and idles so its action has
        // run.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        // The same preferences file the app stores the server url and isFirstOpen in, named by
        // App.signature.
        return app.getSharedPreferences(App.signature, Context.MODE_PRIVATE);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String loaded(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl();
    }

    private static HttpURLConnection get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Fails with the url as the message unless the server answers 200.
        assertEquals(url, 200, c.getResponseCode());
        return c;
    }

    /** The page the stub server serves at url. */
    private static String fetch(String url) throws Exception {
        return new String(get(url).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String contentType(String url) throws Exception {
        HttpURLConnection c = get(url);
        // The body is read before the content type is taken.
        c.getInputStream().readAllBytes();
        return c.getContentType();
    }

    /** The text of the latest toast, also for the app's own toast layout. */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        TextView custom = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.tv_toast);
        // The app's toasts carry a tv_toast view. Other toasts fall back to the text the shadow
        // recorded.
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static void shot(View root, String name) throws Exception {
        // Math.max keeps the bitmap at least 1 by 1, because createBitmap throws on a zero width
        // or height when the dialog has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Written under target relative to the working directory, which has to exist already.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
