/*
 * Robolectric tests of the account screens: splash auto-login, login, registration with an SMS
 * code and the sex, birthday and nickname onboarding steps, password reset and the invite code
 * screen. Each test drives the app through host from AppTest: it launches, waits for a screen,
 * types into fields and clicks views. It then checks toasts, the screen in front or the intent
 * started next, the credentials saved in SharedPreferencesUtil, MyApplication's login state and
 * user records from the base class. Phones and SMS codes come from base-class helpers and server.
 * The click helper acts on whichever activity is in front, so after a screen change clicks reach
 * the new screen.
 */
package child.sennotech.com.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import child.sennotech.com.child.ui.activity.ForgotPasswordActivity_;
import child.sennotech.com.child.ui.activity.LoginActivity_;
import child.sennotech.com.child.ui.activity.MainActivity_;
import child.sennotech.com.child.ui.activity.RegisterActivity_;
import child.sennotech.com.child.ui.activity.SetBirthdayActivity_;
import child.sennotech.com.child.ui.activity.SetNicknameActivity_;
import child.sennotech.com.child.ui.activity.SetSexActivity_;
import child.sennotech.com.child.ui.activity.setInviteCodeActivity_;
import child.sennotech.com.child.utils.SharedPreferencesUtil;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /**
     * A freshly registered phone is logged in from saved credentials; the logged-in user id must
     * equal the one userId gives for the same phone and password.
     */
    @Test
    public void splashWithSavedCredentialsLogsInAndOpensMain() throws Exception {
        String phone = register("secret1");
        openMainAs(phone, "secret1");
        assertTrue(MyApplication.isLogined);
        assertEquals(userId(phone, "secret1"), MyApplication.userinfo.getUserId());
    }

    @Test
    public void splashWhoseLoginFailsOpensLogin() {
        String phone = register("secret1");
        // The saved password differs from the registered one, so the automatic login fails, and
        // the login screen comes up with the saved username filled in.
        SharedPreferencesUtil.edit().putString("username", phone).putString("password", "changed1").apply();
        host.launch();
        assertEquals(phone, text(host.waitForScreen(LoginActivity_.class), R.id.et_username));
    }

    @Test
    public void splashGoesOnWhenPermissionsAreRefused() {
        // With permissions refused, the splash still moves on to login and shows the warning
        // toast.
        host.grantPermissions = false;
        host.launch();
        host.waitForScreen(LoginActivity_.class);
        assertEquals("App未能获取全部需要的相关权限，部分功能可能不能正常使用.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginWithTypedCredentialsOpensMain() throws Exception {
        String phone = register("secret1");
        host.launch();
        type(host.waitForScreen(LoginActivity_.class), R.id.et_username, phone);
        type(host.front(), R.id.et_password, "secret1");
        click(R.id.btn_login);
        host.waitForScreen(MainActivity_.class);
        assertTrue(MyApplication.isLogined);
        // Login saves the credentials under the same keys the splash reads, which the tests above
        // fill by hand.
        assertEquals(phone, SharedPreferencesUtil.getString("username"));
        assertEquals("secret1", SharedPreferencesUtil.getString("password"));
    }

    /**
     * Each check is passed only after the field before it is fixed: empty phone, the invalid
     * 12345678901, empty password, then a 5-character password. A well-formed wrong password then
     * reaches the server, its refusal is shown and the login screen stays in front.
     */
    @Test
    public void loginChecksInputAndShowsServerRefusal() throws Exception {
        String phone = register("secret1");
        host.launch();
        Activity login = host.waitForScreen(LoginActivity_.class);
        assertToast(login, "手机号不能为空!", R.id.btn_login);
        type(login, R.id.et_username, "12345678901");
        assertToast(login, "手机号无效!", R.id.btn_login);
        type(login, R.id.et_username, phone);
        assertToast(login, "密码不能为空!", R.id.btn_login);
        type(login, R.id.et_password, "12345");
        assertToast(login, "密码不符合长度", R.id.btn_login);
        type(login, R.id.et_password, "wrong12");
        click(R.id.btn_login);
        waitToast("用户名或密码错误");
        assertTrue(host.front() instanceof LoginActivity_);
    }

    @Test
    public void loginScreenControls() {
        host.launch();
        Activity login = host.waitForScreen(LoginActivity_.class);
        EditText password = login.findViewById(R.id.et_password);
        click(R.id.iv_show_pwd);
        // The eye icon switches the field between visible and hidden password input types.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(R.id.iv_show_pwd);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        click(R.id.ic_logo);
        assertNotNull(login.findViewById(R.id.ic_logo).getAnimation());
        click(R.id.tv_register);
        // Links are checked by the intent they start, without waiting for the new screen.
        assertEquals(RegisterActivity_.class.getName(), nextStarted(login).getComponent().getClassName());
        click(R.id.tv_forgetPassword);
        assertEquals(ForgotPasswordActivity_.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void registerWithSmsCodeThenOnboarding() throws Exception {
        String phone = newPhone();
        host.launch();
        host.waitForScreen(LoginActivity_.class);
        click(R.id.tv_register);
        Activity register = host.waitForScreen(RegisterActivity_.class);
        type(register, R.id.et_username, phone);
        click(R.id.send_validate);
        TextView send = register.findViewById(R.id.send_validate);
        // After a code is sent, the button counts down with text starting "剩余" and stays disabled;
        // idling 61 seconds ends the countdown and restores the label and the button.
        assertTrue(host.waitFor(() -> send.getText().toString().startsWith("剩余")));
        assertFalse(send.isEnabled());
        idle(61000);
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());
        type(register, R.id.et_verificationCode, server.smsCode(phone));
        type(register, R.id.et_password, "secret1");
        click(R.id.btn_register);

        host.waitForScreen(SetSexActivity_.class);
        click(R.id.iv_man);
        Activity birthday = host.waitForScreen(SetBirthdayActivity_.class);
        // Month and day are passed as shown in the result, so 3 and 7 give "2015-03-07".
        pickDate(birthday, 2015, 3, 7);
        assertEquals("2015-03-07", text(birthday, R.id.tv_inputBirthda));
        click(R.id.tv_nextStep);
        type(host.waitForScreen(SetNicknameActivity_.class), R.id.et_nickName, "小明爸爸");
        click(R.id.tv_nextStep);
        host.waitForScreen(MainActivity_.class);

        // The server's user record must hold every onboarding choice.
        JsonObject user = user(userId(phone, "secret1"));
        assertEquals("male", user.get("gender").getAsString());
        assertEquals("2015-03-07", user.get("birthday").getAsString());
        assertEquals("小明爸爸", user.get("nickname").getAsString());
    }

    @Test
    public void registerChecksInputAndShowsServerRefusals() throws Exception {
        String taken = register("secret1");
        host.launch();
        host.waitForScreen(LoginActivity_.class);
        click(R.id.tv_register);
        Activity register = host.waitForScreen(RegisterActivity_.class);
        // Each listed button gets the same toast for the same bad input, so the send-code and
        // register buttons validate the phone alike; 2380000000 has ten digits.
        assertToast(register, "手机号不能为空!", R.id.send_validate, R.id.btn_register);
        type(register, R.id.et_username, "2380000000");
        assertToast(register, "手机号无效!", R.id.send_validate, R.id.btn_register);
        type(register, R.id.et_username, taken);
        // A phone that is already registered passes the local checks and is refused by the server
        // when a code is requested.
        click(R.id.send_validate);
        waitToast("该手机号已注册");
        type(register, R.id.et_username, newPhone());
        assertToast(register, "验证码不能为空!", R.id.btn_register);
        type(register, R.id.et_verificationCode, "000000");
        assertToast(register, register.getString(R.string.Password_cannot_be_empty), R.id.btn_register);
        type(register, R.id.et_password, "12345");
        assertToast(register, "密码太短，请输入大于6位", R.id.btn_register);
        type(register, R.id.et_password, "secret1");
        click(R.id.btn_register);
        // The code 000000 passes the local checks, so this refusal comes from the server.
        waitToast("验证码错误");
        assertTrue(host.front() instanceof RegisterActivity_);
    }

    @Test
    public void resetPasswordThenBackToLogin() throws Exception {
        String phone = register("secret1");
        host.launch();
        host.waitForScreen(LoginActivity_.class);
        click(R.id.tv_forgetPassword);
        Activity reset = host.waitForScreen(ForgotPasswordActivity_.class);
        type(reset, R.id.et_username, phone);
        click(R.id.send_validate);
        TextView send = reset.findViewById(R.id.send_validate);
        assertTrue(host.waitFor(() -> !send.isEnabled()));
        type(reset, R.id.et_verificationCode, server.smsCode(phone));
        type(reset, R.id.et_password, "newpass");
        click(R.id.btn_enter);
        Activity login = host.waitForScreen(LoginActivity_.class);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // After a reset the login screen comes up with an empty username.
        assertEquals("", text(login, R.id.et_username));
        // Looks up the user with the new password as the last step.
        userId(phone, "newpass");
    }

    @Test
    public void resetPasswordChecksInputAndShowsServerRefusals() throws Exception {
        host.launch();
        host.waitForScreen(LoginActivity_.class);
        click(R.id.tv_forgetPassword);
        Activity reset = host.waitForScreen(ForgotPasswordActivity_.class);
        assertToast(reset, "手机号不能为空!", R.id.send_validate);
        type(reset, R.id.et_username, "1380000000");
        // Both the send-code and confirm buttons reject the 10-digit 1380000000.
        assertToast(reset, "手机号无效!", R.id.send_validate, R.id.btn_enter);
        type(reset, R.id.et_username, newPhone());
        click(R.id.send_validate);
        // An unregistered phone is refused by the server when a code is requested; the next line
        // switches to a newly registered phone.
        waitToast("该手机号未注册");
        type(reset, R.id.et_username, register("secret1"));
        assertToast(reset, "验证码不能为空!", R.id.btn_enter);
        type(reset, R.id.et_verificationCode, "000000");
        assertToast(reset, reset.getString(R.string.Password_cannot_be_empty), R.id.btn_enter);
        type(reset, R.id.et_password, "12345");
        assertToast(reset, "密码太短，请输入大于6位", R.id.btn_enter);
        type(reset, R.id.et_password, "newpass");
        click(R.id.btn_enter);
        waitToast("验证码错误");
    }

    @Test
    public void onboardingSkipsLogInAndBackReturns() throws Exception {
        String phone = register("secret1");
        SharedPreferencesUtil.edit().putString("username", phone).putString("password", "secret1").apply();
        // Each onboarding screen's right-hand button logs in with the saved credentials and opens
        // the main screen; the login flag is cleared before each so the check reflects that screen
        // alone.
        for (Intent screen : new Intent[]{SetSexActivity_.intent(host.app()).get(),
                SetBirthdayActivity_.intent(host.app()).get(), SetNicknameActivity_.intent(host.app()).get()}) {
            MyApplication.isLogined = false;
            host.open(screen);
            click(R.id.tv_right);
            host.waitForScreen(MainActivity_.class);
            assertTrue(MyApplication.isLogined);
        }
        Activity birthday = host.open(SetBirthdayActivity_.intent(host.app()).get());
        Calendar now = Calendar.getInstance();
        // January 1 of next year is in the future whenever the test runs, so the date is refused
        // and the field stays empty.
        pickDate(birthday, now.get(Calendar.YEAR) + 1, 1, 1);
        assertEquals("不能选定未来日期", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(birthday, R.id.tv_inputBirthda));
        click(R.id.tv_previousStep);
        assertTrue(birthday.isFinishing());
        Activity nickname = host.open(SetNicknameActivity_.intent(host.app()).get());
        click(R.id.tv_previousStep);
        assertTrue(nickname.isFinishing());
        host.open(SetSexActivity_.intent(host.app()).get());
        // Leaving the sex screen returns to login with the saved username and password filled in.
        click(R.id.iv_left);
        Activity login = host.waitForScreen(LoginActivity_.class);
        assertEquals(phone, text(login, R.id.et_username));
        assertEquals("secret1", text(login, R.id.et_password));
    }

    @Test
    public void inviteCodeScreenGoesOnToMain() {
        // Pairs each button with the screen it must start; a fresh invite screen is opened each
        // round because the click finishes it.
        int[] buttons = {R.id.tv_skip, R.id.tv_complete, R.id.tv_right, R.id.iv_left};
        Class<?>[] next = {MainActivity_.class, MainActivity_.class, MainActivity_.class, LoginActivity_.class};
        for (int i = 0; i < buttons.length; i++) {
            Activity invite = host.open(setInviteCodeActivity_.intent(host.app()).get());
            click(buttons[i]);
            assertTrue(invite.isFinishing());
            assertEquals(next[i].getName(), nextStarted(invite).getComponent().getClassName());
        }
    }

    /**
     * Acts on the activity in front, not on the one a test holds.
     */
    private void click(int id) {
        host.front().findViewById(id).performClick();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Takes the next started intent off the shadow's queue, so successive calls see successive
     * starts.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Each click shows the toast and keeps the screen. */
    private void assertToast(Activity activity, String toast, int... ids) {
        // The toast record is reset before each click so an earlier toast cannot satisfy the
        // check, and host.step runs pending work so the toast is shown.
        for (int id : ids) {
            ShadowToast.reset();
            click(id);
            host.step();
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            assertTrue(host.front() == activity);
        }
    }

    /** Opens the birthday picker, turns its wheels to the date and confirms. */
    private void pickDate(Activity birthday, int year, int month, int day) {
        // Collects every view of the dialog, takes the first three number wheels in tree order as
        // year, month and day, and confirms with the button whose text is "确定".
        click(R.id.ll_setBirthday);
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        Button ok = null;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                wheels.add((NumberPicker) v);
            } else if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                ok = (Button) v;
            }
        }
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        wheels.get(2).setValue(day);
        ok.performClick();
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        // The walk does not go inside a NumberPicker, so its inner parts are not collected, while
        // the picker itself is.
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
