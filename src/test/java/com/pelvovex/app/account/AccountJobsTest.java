/*
 * Drives the login, registration, password-reset and logout screens through Robolectric against
 * the app's test server. Each test asserts on three things: the toast text, the user held by
 * UserInfoManager, and the rows in TestApp.server's store. Most tests reach the login screen
 * through the mall shell's centre tab, using loginScreen or loginScreenClick. Server refusals go
 * through submitRefused, which clears old toasts, clicks, and waits for the new toast. SMS codes
 * are read from the store's checkCodes table by smsCode, in the way a user would read the message.
 */
package com.pelvovex.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelvovex.app.R;
import com.pelvovex.app.Screens;
import com.pelvovex.app.TestApp;
import com.pelvovex.app.activity.WebViewActivity;
import com.pelvovex.app.activity.account.ForgotPwdActivity;
import com.pelvovex.app.activity.account.LoginActivity;
import com.pelvovex.app.activity.account.RegisterActivity;
import com.pelvovex.app.activity.mall.MallActivity;
import com.pelvovex.app.activity.user.UserInfoActivity;
import com.pelvovex.app.common.Api;
import com.pelvovex.app.common.UserInfoManager;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J6 login, J7 register, J8 reset password, J9 logout, from the mall shell's 个人中心 tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
    /**
     * An existing account that signs in with "123456"; the reset tests change its password or
     * check that it stayed the same.
     */
    private static final String MEMBER = "13800000001";
    /**
     * A number with no account; registerRefusesBadPhonesAndCodes asserts that it still has no
     * users row at the end.
     */
    private static final String NEW_PHONE = "13912345678";

    @Test
    public void loginFromCentreShowsTheUser() throws Exception {
        MallActivity mall = Screens.mall();
        LoginActivity login = loginScreen(mall);
        Screens.screenshot(login, "account-login");
        Screens.type(login, R.id.et_username, MEMBER);
        Screens.type(login, R.id.et_pwd, "123456");
        Screens.click(login, R.id.btn_login);
        // Login answers asynchronously, so the toast and user checks wait until the login screen
        // is finishing.
        Screens.waitFor(login::isFinishing);
        assertEquals("登陆成功", toast());
        assertEquals(MEMBER, UserInfoManager.getInstance().getUserInfoBO().getPhone());

        // The centre tab loads the user name after the click, so the test polls until tv_userName
        // is non-empty before comparing.
        MallActivity again = Screens.next(login);
        Screens.click(again, R.id.layout_nav_me);
        Screens.waitFor(() -> Screens.text(again, R.id.tv_userName).length() > 0);
        assertEquals("小会员", Screens.text(again, R.id.tv_userName));
        Screens.screenshot(again, "account-centre");
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswords() {
        LoginActivity login = loginScreen(Screens.mall());
        Screens.type(login, R.id.et_username, MEMBER);
        // Only the username is filled in, so the form check refuses at once and the toast can be
        // read without waiting.
        Screens.click(login, R.id.btn_login);
        assertEquals("请完善表单信息", toast());

        // One case pairs the right phone with a wrong password, the other an unknown phone with a
        // right password; both must give the same message.
        for (String[] wrong : new String[][] {{MEMBER, "654321"}, {"13800009999", "123456"}}) {
            Screens.type(login, R.id.et_username, wrong[0]);
            Screens.type(login, R.id.et_pwd, wrong[1]);
            submitRefused(login, R.id.btn_login, "账号或密码错误");
        }
        // None of the refused attempts may leave a user logged in.
        assertNull(UserInfoManager.getInstance().getUserInfoBO());
    }

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        RegisterActivity reg = Screens.next(loginScreenClick(R.id.tv_register));
        Screens.click(reg, R.id.agreement);
        // The agreement link must start WebViewActivity with Api.protocol as its url extra, and a
        // real HTTP request checks that this URL answers 200.
        Intent page = shadowOf(reg).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Api.protocol, page.getStringExtra("url"));
        HttpURLConnection http = (HttpURLConnection) new URL(Api.protocol).openConnection();
        assertEquals(200, http.getResponseCode());

        Screens.type(reg, R.id.et_phone, NEW_PHONE);
        Screens.click(reg, R.id.btn_get_code);
        // The code-sent toast comes only after the server answers, and only then does the store
        // hold the code that smsCode reads.
        Screens.waitFor(() -> "验证码已发送到您手机上".equals(toast()));
        Screens.type(reg, R.id.et_code, smsCode(NEW_PHONE));
        Screens.type(reg, R.id.et_nickname, "新朋友");
        Screens.type(reg, R.id.et_pwd, "abc123");
        Screens.type(reg, R.id.et_pwd_again, "abc123");
        Screens.type(reg, R.id.et_refer, "3");
        Screens.screenshot(reg, "account-register");
        Screens.click(reg, R.id.btn_register);
        Screens.waitFor(reg::isFinishing);
        assertEquals("注册成功,请登陆", toast());

        Screens.login(NEW_PHONE, "abc123");
        assertEquals("新朋友", UserInfoManager.getInstance().getUserInfoBO().getNickName());
    }

    @Test
    public void registerRefusesBadPhonesAndCodes() {
        RegisterActivity reg = Screens.next(loginScreenClick(R.id.tv_register));
        // A seven-digit number fails the phone check before any code is requested.
        Screens.type(reg, R.id.et_phone, "1234567");
        Screens.click(reg, R.id.btn_get_code);
        assertEquals("输入手机号不合法", toast());
        // With every other field empty, the form check is reported ahead of the phone check.
        Screens.click(reg, R.id.btn_register);
        assertEquals("请完善表单信息", toast());

        Screens.type(reg, R.id.et_code, "000000");
        Screens.type(reg, R.id.et_nickname, "x");
        Screens.type(reg, R.id.et_pwd, "abc123");
        Screens.type(reg, R.id.et_pwd_again, "abc123");
        // Once every field is filled, the invalid phone is checked again at submit.
        Screens.click(reg, R.id.btn_register);
        assertEquals("输入手机号不合法", toast());

        // the server refuses a code never sent, a repeated password that differs, a phone taken
        Screens.type(reg, R.id.et_phone, NEW_PHONE);
        // No code was ever sent to this phone, so the server rejects the typed "000000".
        submitRefused(reg, R.id.btn_register, "验证码错误");
        Screens.click(reg, R.id.btn_get_code);
        Screens.waitFor(() -> "验证码已发送到您手机上".equals(toast()));
        Screens.type(reg, R.id.et_code, smsCode(NEW_PHONE));
        Screens.type(reg, R.id.et_pwd_again, "abc124");
        submitRefused(reg, R.id.btn_register, "两次输入的密码不一致");
        // The code just sent was for NEW_PHONE; switching to the taken number must make the server
        // refuse it as already registered.
        Screens.type(reg, R.id.et_phone, MEMBER);
        Screens.type(reg, R.id.et_pwd_again, "abc123");
        submitRefused(reg, R.id.btn_register, "该手机号已注册");
        // None of the three refused submits created an account.
        assertNull(TestApp.server.store().find("users", "phone", NEW_PHONE));
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        ForgotPwdActivity forgot = Screens.next(loginScreenClick(R.id.tv_find));
        Screens.type(forgot, R.id.et_phone, MEMBER);
        Screens.click(forgot, R.id.btn_getcode);
        Screens.waitFor(() -> "验证码已发送到您手机上".equals(toast()));
        Screens.type(forgot, R.id.et_code, smsCode(MEMBER));
        Screens.type(forgot, R.id.et_pwd, "newpw1");
        Screens.type(forgot, R.id.et_pwd_again, "newpw1");
        Screens.screenshot(forgot, "account-forgot");
        Screens.click(forgot, R.id.btn_ensure);
        Screens.waitFor(forgot::isFinishing);
        assertEquals("修改密码成功", toast());

        // The reset screen has finished, so the login screen is opened directly by intent.
        LoginActivity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Screens.type(login, R.id.et_username, MEMBER);
        Screens.type(login, R.id.et_pwd, "123456");
        // The old password must now fail and leave nobody logged in, while the new one must
        // succeed.
        submitRefused(login, R.id.btn_login, "账号或密码错误");
        assertNull(UserInfoManager.getInstance().getUserInfoBO());
        Screens.login(MEMBER, "newpw1");
    }

    @Test
    public void resetRefusesUnknownPhonesMismatchesAndWrongCodes() {
        ForgotPwdActivity forgot = Screens.next(loginScreenClick(R.id.tv_find));
        // An empty phone is refused by the screen itself, before any request.
        Screens.click(forgot, R.id.btn_getcode);
        assertEquals("请先输入手机号码", toast());
        Screens.type(forgot, R.id.et_phone, "13800009999");
        submitRefused(forgot, R.id.btn_getcode, "该手机号尚未注册");
        Screens.type(forgot, R.id.et_code, "000000");
        Screens.type(forgot, R.id.et_pwd, "newpw1");
        Screens.type(forgot, R.id.et_pwd_again, "newpw2");
        // The mismatch is caught before the verification check, so the code field's content does
        // not matter yet.
        Screens.click(forgot, R.id.btn_ensure);
        assertEquals("输入密码不一致", toast());
        Screens.type(forgot, R.id.et_pwd_again, "newpw1");
        Screens.click(forgot, R.id.btn_ensure);
        // The passwords now match, but no code was sent for this number, so the screen asks for
        // verification again.
        assertEquals("为了您的账户安全,请重新验证", toast());

        Screens.type(forgot, R.id.et_phone, MEMBER);
        Screens.click(forgot, R.id.btn_getcode);
        Screens.waitFor(() -> "验证码已发送到您手机上".equals(toast()));
        // another number typed after the check needs a new check
        Screens.type(forgot, R.id.et_phone, "13800000002");
        Screens.click(forgot, R.id.btn_ensure);
        assertEquals("为了您的账户安全,请重新验证", toast());

        Screens.type(forgot, R.id.et_phone, MEMBER);
        Screens.click(forgot, R.id.btn_getcode);
        Screens.waitFor(() -> "验证码已发送到您手机上".equals(toast()));
        String code = smsCode(MEMBER);
        // Picks a code that is sure to differ from the one sent: "111111" if the sent code is
        // "000000", otherwise "000000".
        Screens.type(forgot, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        submitRefused(forgot, R.id.btn_ensure, "验证码错误");
        // The member's stored password still holds this fixed value, so none of the refused resets
        // wrote to it.
        assertEquals("e10adc3949ba59abbe56e057f20f883e",
                TestApp.server.store().find("users", "phone", MEMBER).get("password").getAsString());
    }

    @Test
    public void logoutFromUserInfoAsksForLoginAgain() throws Exception {
        Screens.login(MEMBER, "123456");
        // The shell is built through an ActivityController so that the test can pause it and later
        // resume it.
        ActivityController<MallActivity> shell = Robolectric.buildActivity(MallActivity.class).setup();
        MallActivity mall = shell.get();
        Screens.click(mall, R.id.layout_nav_me);
        Screens.waitFor(() -> Screens.text(mall, R.id.tv_userName).length() > 0);
        Screens.click(mall, R.id.iv_setting);
        // Pausing here lets the resume below run the shell's resume path after logout, which is
        // the path that starts LoginActivity.
        shell.pause();
        UserInfoActivity info = Screens.next(mall);
        assertEquals(MEMBER, Screens.text(info, R.id.tv_phone));
        Screens.screenshot(info, "account-userinfo");

        Screens.click(info, R.id.btn_login_out);
        // Cancelling the confirmation popup must keep the user logged in.
        popupClick(R.id.tv_cancel);
        assertNotNull(UserInfoManager.getInstance().getUserInfoBO());
        Screens.click(info, R.id.btn_login_out);
        popupClick(R.id.tv_ensure);
        assertNull(UserInfoManager.getInstance().getUserInfoBO());
        assertTrue(info.isFinishing());

        // back in the shell the centre asks for a login
        shell.resume();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
    }

    /** The login screen the 个人中心 tab opens when no one is logged in. */
    private static LoginActivity loginScreen(MallActivity mall) {
        Screens.click(mall, R.id.layout_nav_me);
        return Screens.next(mall);
    }

    /**
     * Opens a fresh mall shell, goes to its login screen and taps the link with the given id; the
     * caller then opens the screen that the tap started.
     */
    private static LoginActivity loginScreenClick(int id) {
        LoginActivity login = loginScreen(Screens.mall());
        Screens.click(login, id);
        return login;
    }

    /** Submits and waits for the server's refusal; the screen stays open. */
    private static void submitRefused(Activity screen, int button, String msg) {
        // Clearing old toasts makes the wait below end only on the toast that this submit
        // produces.
        ShadowToast.reset();
        Screens.click(screen, button);
        Screens.waitFor(() -> toast() != null);
        assertEquals(msg, toast());
        assertTrue(!screen.isFinishing());
    }

    /** The code the stub server sent to the phone, read as the user reads the SMS. */
    private static String smsCode(String phone) {
        // A missing row fails the assertion, naming the phone.
        JsonObject row = TestApp.server.store().find("checkCodes", "phone", phone);
        assertNotNull("no SMS code for " + phone, row);
        return row.get("code").getAsString();
    }

    private static void popupClick(int id) {
        // The click acts on the most recent popup; idling the main looper then runs the work the
        // click posted before the caller asserts.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The latest toast's text: the app shows its own toast view (App.isCustomStyle). */
    private static String toast() {
        // Returns null when no toast has been shown since the last reset.
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // The app's own toast view keeps its text in tv_toast; any other toast falls back to
        // ShadowToast's text.
        if (t.getView() != null && t.getView().findViewById(R.id.tv_toast) != null) {
            return ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
