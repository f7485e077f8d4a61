package com.belraro.onlineincome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginScreenTest extends AppTest {

    @Test
    public void newMemberRegistersThenLogsInWithThePasswordAnOperatorGave() throws InterruptedException {
        register("01611000000", "");
        LoginScreen screen = Robolectric.setupActivity(LoginScreen.class);
        screen.findViewById(R.id.adminBtn).performClick();
        assertEquals(AdminLogin.class.getName(), nextStarted(screen).getComponent().getClassName());

        screen.findViewById(R.id.label).performClick();
        assertEquals("Register", text(screen.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(View.GONE, screen.findViewById(R.id.passwordLay).getVisibility());
        type(screen, R.id.edName, "Karim");
        type(screen, R.id.edPhone, "01611000001");
        type(screen, R.id.edRefferal, "01611000000");
        screen.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> "Registration Success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("01611000000", member("01611000001").get("referral"));

        call("update_member", "id", member("01611000001").get("id"), "password", "pw-1");
        screen.findViewById(R.id.label).performClick();
        type(screen, R.id.edPassword, "pw-1");
        screen.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals("01611000001", screen.getSharedPreferences("phone", 0).getString("phone", "0"));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws InterruptedException {
        LoginScreen screen = Robolectric.setupActivity(LoginScreen.class);
        type(screen, R.id.edPhone, "01611000002");
        screen.findViewById(R.id.submitBtn).performClick();
        assertEquals("Fill all the fields", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.label).performClick();
        screen.findViewById(R.id.submitBtn).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(member("01611000002"));

        register("01611000002", "");
        call("update_member", "id", member("01611000002").get("id"), "password", "right");
        screen.findViewById(R.id.label).performClick();
        type(screen, R.id.edPassword, "wrong");
        screen.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> "Wrong phone or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(screen));
        assertFalse(screen.isFinishing());
    }
}
