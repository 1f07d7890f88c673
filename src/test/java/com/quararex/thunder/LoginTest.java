/*
 * Tests the login form. A correct pair opens the main menu and is stored for the next visit,
 * unless the password box is unticked. Wrong or empty input gives its own toast, and a stopped
 * backend gives the failure toast. The login helper starts a fresh LoginActivity, fills both
 * fields and presses the button, leaving any result to be awaited.
 */
package com.quararex.thunder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.quararex.thunder.otheractivity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    private LoginActivity login(String account, String password) {
        LoginActivity activity = start(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.ed_username)).setText(account);
        ((EditText) activity.findViewById(R.id.ed_userpassword)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
        return activity;
    }

    @Test
    public void rightPairOpensTheMenuAndIsRemembered() throws Exception {
        // The reply arrives asynchronously, so the started activity is awaited before next checks
        // that it is the menu.
        LoginActivity activity = login("admin", "123456");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        next(activity, MainListActivity.class);
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());

        // A new LoginActivity reads the saved account and password back into its fields.
        LoginActivity again = start(LoginActivity.class);
        assertEquals("admin", ((EditText) again.findViewById(R.id.ed_username)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.ed_userpassword)).getText().toString());

        // with 记住密码 unticked the password is not kept
        again.findViewById(R.id.cb_password).performClick();
        again.findViewById(R.id.bt_login).performClick();
        // The saved password is read only after login finishes, and by then the key must be
        // absent.
        waitFor(again::isFinishing);
        assertNull(again.getSharedPreferences("userInfo", 0).getString("userPassWord", null));
    }

    @Test
    public void wrongPairAndEmptyFieldGiveTheirToasts() throws Exception {
        LoginActivity activity = login("admin", "wrong");
        waitFor(() -> "账号或密码有误，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The empty-field toast is asserted without waiting, so it appears before any request
        // completes.
        login("admin", "");
        assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachableServerGivesTheFailureToast() throws Exception {
        // Stopping the shared backend makes the request fail. It is restarted with default data in
        // finally, so later tests still reach it.
        backend.stop();
        try {
            login("admin", "123456");
            waitFor(() -> "请求失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            startBackend(defaultData());
        }
    }
}
