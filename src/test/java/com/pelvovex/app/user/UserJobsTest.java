/*
 * Tests the personal-centre tab of the mall shell, the profile screen and its password and phone
 * screens against the test server. Each test logs in through the centre, profile or passwordScreen
 * helpers, which build on each other. The tests edit users in the server's store directly, read
 * verification codes from that store and check the server's answers through toasts and stored
 * rows. toast() reads the text of the app's own toast view, and several helpers here are
 * package-visible so other tests can use them.
 */
package com.pelvovex.app.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.JsonObject;
import com.pelvovex.app.R;
import com.pelvovex.app.Screens;
import com.pelvovex.app.TestApp;
import com.pelvovex.app.activity.mall.MallActivity;
import com.pelvovex.app.activity.user.ChangePasswordActivity;
import com.pelvovex.app.activity.user.ChangePhoneActivity;
import com.pelvovex.app.activity.user.UserInfoActivity;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.fragment.main.MineFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J25 personal centre, J26 profile, J27 passwords, J28 phone: from the mall shell's 个人中心 tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserJobsTest {
    /**
     * Members are looked up by this value as their loginName.
     */
    static final String MEMBER = "13800000001";
    /**
     * Stored passwords are compared as MD5 hex digests, as the md5Hex checks below show.
     */
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

    @Test
    public void centreShowsTheUserAndReloadsOnResumeAndPull() throws Exception {
        ActivityController<MallActivity> shell = centre(MEMBER);
        MallActivity mall = shell.get();
        assertEquals("小会员", Screens.text(mall, R.id.tv_userName));
        assertEquals("📱" + MEMBER, Screens.text(mall, R.id.tv_phone));
        // the seed data: one favourite, two followed shops, two addresses
        assertEquals("1", Screens.text(mall, R.id.tv_collection));
        assertEquals("2", Screens.text(mall, R.id.tv_focus));
        assertEquals("2", Screens.text(mall, R.id.tv_address));
        assertEquals("1000.00", Screens.text(mall, R.id.tv_balance));
        Screens.screenshot(mall, "user-centre");

        // Changing the stored user and pausing then resuming the shell makes the centre load the
        // user again.
        user(MEMBER).addProperty("nickName", "回来了");
        shell.pause().resume();
        Screens.waitFor(() -> "回来了".equals(Screens.text(mall, R.id.tv_userName)));

        user(MEMBER).addProperty("nickName", "下拉了");
        ((BGARefreshLayout) mine(mall).getView().findViewById(R.id.mBGARefreshLayout)).beginRefreshing();
        Screens.waitFor(() -> "下拉了".equals(Screens.text(mall, R.id.tv_userName)));
        // The pull also refreshes the cached user held by UserInfoManager, not just the view.
        assertEquals("下拉了", UserInfoManager.getInstance().getUserInfoBO().getNickName());

        // after the pull, a page that first asks the server's time closes its loading dialog
        shadowOf(mall).clearNextStartedActivities();
        Screens.click(mall, R.id.v_right);
        Screens.waitFor(() -> shadowOf(mall).peekNextStartedActivity() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void centreThatCouldNotLoadStillAnswersItsEntries() throws Exception {
        Screens.login(MEMBER, "123456");
        // the account is gone on the server, so the centre's data does not come
        TestApp.server.store().remove("users", r -> MEMBER.equals(r.get("loginName").getAsString()));
        MallActivity mall = Screens.mall();
        Screens.click(mall, R.id.layout_nav_me);
        Screens.waitFor(() -> "用户不存在".equals(toast()));
        Screens.settle();
        shadowOf(mall).clearNextStartedActivities();
        Screens.click(mall, R.id.withdraw);
        assertEquals("获取用户信息失败!", toast());
        // Without loaded user data, the withdraw entry answers with a toast and starts nothing.
        assertNull(shadowOf(mall).getNextStartedActivity());
    }

    @Test
    public void profileChangesAvatarSexAndNickname() throws Exception {
        MallActivity mall = centre(MEMBER).get();
        Screens.click(mall, R.id.iv_head);
        // A controller is used so the test can pause and resume the profile around the nickname
        // screen.
        ActivityController<UserInfoActivity> infoScreen = nextController(mall);
        UserInfoActivity info = infoScreen.get();
        assertEquals("男", Screens.text(info, R.id.tv_sex));

        // the picker hands back the newest picture on the device
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File png = new File(pictures, "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8×8 PNG is written so the upload and the preview can be compared with it.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Both permissions are granted so the picker does not stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.click(info, R.id.mSimpleDraweeView);
        Screens.waitFor(() -> "头像修改成功".equals(toast()));
        // the picked picture shows as the preview
        ImageView preview = info.findViewById(R.id.mSimpleDraweeView);
        Screens.waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);
        assertEquals(8, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        String head = user(MEMBER).get("headImgUrl").getAsString();
        assertTrue(head, head.startsWith("img/"));
        try (InputStream in = new URL(TestApp.server.url() + head).openStream()) {
            // The server serves the uploaded path with the same bytes as the picked file.
            assertArrayEquals(java.nio.file.Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
        Screens.waitFor(() -> UserInfoManager.getInstance().getUserInfoBO().getHeadImgUrl().endsWith(head));

        Screens.click(info, R.id.rl_sex);
        popupClick(R.id.rl_female);
        Screens.waitFor(() -> "女".equals(Screens.text(info, R.id.tv_sex)));
        // Choosing 女 stores sex as "1".
        assertEquals("1", user(MEMBER).get("sex").getAsString());

        Screens.click(info, R.id.rl_nickName);
        // The profile is paused as the nickname screen covers it; resuming it later makes it show
        // the change.
        infoScreen.pause();
        Activity nick = Screens.next(info);
        // An empty nickname is refused.
        Screens.click(nick, R.id.btn_ensure);
        Screens.waitFor(() -> "修改失败".equals(toast()));
        Screens.type(nick, R.id.et_nickname, "新名字");
        Screens.click(nick, R.id.btn_ensure);
        Screens.waitFor(() -> "修改成功".equals(toast()));
        assertEquals("新名字", user(MEMBER).get("nickName").getAsString());
        // the centre hears of the change and reloads; the profile shows it on return
        Screens.waitFor(() -> "新名字".equals(Screens.text(mall, R.id.tv_userName)));
        infoScreen.resume();
        assertEquals("新名字", Screens.text(info, R.id.tv_nickName));
        Screens.screenshot(info, "user-profile");
    }

    @Test
    public void changesTheLoginAndThePaymentPassword() throws Exception {
        UserInfoActivity info = profile(MEMBER);
        Screens.click(info, R.id.rl_password);
        ChangePasswordActivity login = Screens.next(info);
        assertEquals(MEMBER, Screens.text(login, R.id.tv_phone));
        change(login, "abc123");
        assertEquals(DigestUtils.md5Hex("abc123"), user(MEMBER).get("password").getAsString());
        // Changing the login password leaves the payment password at its seeded value.
        assertEquals(MD5_123456, user(MEMBER).get("password2").getAsString());

        Screens.click(info, R.id.rl_password_second);
        ChangePasswordActivity pay = Screens.next(info);
        Screens.screenshot(pay, "user-password");
        change(pay, "654321");
        assertEquals(DigestUtils.md5Hex("654321"), user(MEMBER).get("password2").getAsString());
        Screens.login(MEMBER, "abc123");
    }

    @Test
    public void passwordChangeRefusesEmptyMismatchedWrongCodeAndBadPhone() {
        ChangePasswordActivity screen = passwordScreen();
        // Checks run in order: empty form, then mismatched passwords, then the server's code
        // check.
        Screens.click(screen, R.id.btn_ensure);
        assertEquals("请完善表单信息", toast());
        Screens.type(screen, R.id.et_code, "000000");
        Screens.type(screen, R.id.et_pwd, "abc123");
        Screens.type(screen, R.id.et_pwd_again, "abc124");
        Screens.click(screen, R.id.btn_ensure);
        assertEquals("输入密码不一致", toast());
        Screens.type(screen, R.id.et_pwd_again, "abc123");
        refused(screen, R.id.btn_ensure, "验证码错误");
        // The refused change left the stored password unchanged.
        assertEquals(MD5_123456, user(MEMBER).get("password").getAsString());

        // a user whose stored phone is no mobile number gets no code
        user(MEMBER).addProperty("phone", "123");
        ChangePasswordActivity bad = passwordScreen();
        Screens.click(bad, R.id.btn_getcode);
        assertEquals("输入手机号不合法", toast());
    }

    @Test
    public void changesThePhoneAndTheProfileShowsIt() throws Exception {
        String phone = "13912340000";
        UserInfoActivity info = profile(MEMBER);
        Screens.click(info, R.id.rl_phone);
        // The intent is peeked before it is consumed, because the test hands the result back to
        // the profile itself below.
        Intent request = shadowOf(info).peekNextStartedActivity();
        ChangePhoneActivity screen = Screens.next(info);
        assertEquals(MEMBER, Screens.text(screen, R.id.tv_phone));
        Screens.type(screen, R.id.et_phone, phone);
        Screens.click(screen, R.id.btn_getcode);
        Screens.waitFor(() -> "验证码已发送到您手机上".equals(toast()));
        Screens.type(screen, R.id.et_code, smsCode(phone));
        Screens.type(screen, R.id.et_pwd, "123456");
        Screens.screenshot(screen, "user-phone");
        Screens.click(screen, R.id.btn_ensure);
        Screens.waitFor(screen::isFinishing);
        assertEquals("修改手机号成功", toast());
        assertEquals(1, shadowOf(screen).getResultCode());
        // Robolectric does not return results on its own, so the profile gets the result here and
        // shows the new phone.
        shadowOf(info).receiveResult(request, 1, shadowOf(screen).getResultIntent());
        assertEquals(phone, Screens.text(info, R.id.tv_phone));
        // The phone moved on user 1 rather than creating a new user.
        assertEquals("1", TestApp.server.store().find("users", "phone", phone).get("id").getAsString());
        Screens.login(phone, "123456");
    }

    @Test
    public void phoneChangeRefusesBadInputWrongPayPasswordAndTakenPhones() {
        UserInfoActivity info = profile(MEMBER);
        Screens.click(info, R.id.rl_phone);
        ChangePhoneActivity screen = Screens.next(info);
        Screens.click(screen, R.id.btn_ensure);
        assertEquals("请完善表单信息", toast());
        Screens.type(screen, R.id.et_phone, "1391234");
        Screens.click(screen, R.id.btn_getcode);
        assertEquals("输入手机号不合法", toast());

        // This number belongs to another seeded user; a code is still sent for it.
        String taken = "13800000002";
        Screens.type(screen, R.id.et_phone, taken);
        Screens.click(screen, R.id.btn_getcode);
        Screens.waitFor(() -> "验证码已发送到您手机上".equals(toast()));
        Screens.type(screen, R.id.et_code, smsCode(taken));
        Screens.type(screen, R.id.et_pwd, "000000");
        // The payment password is checked before the taken-phone rule, so a wrong one hides it.
        refused(screen, R.id.btn_ensure, "支付密码错误");
        Screens.type(screen, R.id.et_pwd, "123456");
        refused(screen, R.id.btn_ensure, "该手机号已被绑定");
        assertEquals(MEMBER, user(MEMBER).get("phone").getAsString());
    }

    // ---- helpers ----

    /** Logs in, opens the mall shell's 个人中心 tab and waits for the centre's data. */
    static ActivityController<MallActivity> centre(String phone) {
        Screens.login(phone, "123456");
        ActivityController<MallActivity> shell = Robolectric.buildActivity(MallActivity.class).setup();
        Screens.click(shell.get(), R.id.layout_nav_me);
        // An empty name means the centre's data has not arrived yet.
        Screens.waitFor(() -> Screens.text(shell.get(), R.id.tv_userName).length() > 0);
        return shell;
    }

    private static UserInfoActivity profile(String phone) {
        MallActivity mall = centre(phone).get();
        Screens.click(mall, R.id.iv_setting);
        return Screens.next(mall);
    }

    private static ChangePasswordActivity passwordScreen() {
        UserInfoActivity info = profile(MEMBER);
        Screens.click(info, R.id.rl_password);
        return Screens.next(info);
    }

    private static void change(ChangePasswordActivity screen, String password) {
        Screens.click(screen, R.id.btn_getcode);
        Screens.waitFor(() -> "验证码已发送到您手机上".equals(toast()));
        // The code is read from the store for the phone shown on the screen, so it works for any
        // user.
        Screens.type(screen, R.id.et_code, smsCode(Screens.text(screen, R.id.tv_phone)));
        Screens.type(screen, R.id.et_pwd, password);
        Screens.type(screen, R.id.et_pwd_again, password);
        Screens.click(screen, R.id.btn_ensure);
        Screens.waitFor(screen::isFinishing);
        assertEquals("修改密码成功", toast());
    }

    static MineFragment mine(MallActivity mall) {
        // The centre tab is found by type among the shell's fragments; without one the test fails.
        for (Fragment f : mall.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        throw new AssertionError("no centre tab");
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> nextController(Activity from) throws Exception {
        // Takes the next started intent and builds that class from it, cast to the caller's type.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /**
     * Returns the live stored row, so edits to it change what the server answers.
     */
    static JsonObject user(String phone) {
        return TestApp.server.store().find("users", "loginName", phone);
    }

    static String smsCode(String phone) {
        // Reads the code the server stored when it sent the SMS; it is only there after a get-code
        // click.
        return TestApp.server.store().find("checkCodes", "phone", phone).get("code").getAsString();
    }

    /** Submits and waits for the server's refusal; the screen stays open. */
    static void refused(Activity screen, int button, String msg) {
        // Clearing earlier toasts makes the wait catch only the server's answer to this click.
        ShadowToast.reset();
        Screens.click(screen, button);
        Screens.waitFor(() -> toast() != null);
        assertEquals(msg, toast());
        assertFalse(screen.isFinishing());
    }

    static void popupClick(int id) {
        // The popup is the latest one the application shadow saw; idling the main looper runs the
        // work the click posted.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest toast's text: the app shows its own toast view. */
    static String toast() {
        // Returns null when no toast was shown; otherwise prefers the tv_toast text in the app's
        // view, falling back to the shadow's text.
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() != null && t.getView().findViewById(R.id.tv_toast) != null) {
            return ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
