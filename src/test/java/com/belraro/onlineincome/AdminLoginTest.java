/*
 * Tests AdminLogin. Staff with the right phone, password and role button reach AdminPanel with
 * their role passed and stored. An empty field or a wrong password is refused and stores no role.
 */
package com.belraro.onlineincome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AdminLoginTest extends AppTest {

    /**
     * Fills both fields, picks the role radio button, then submits. The check is answered by the
     * server, so callers wait for its result themselves.
     */
    static AdminLogin logIn(String phone, String password, int roleButton) {
        AdminLogin screen = Robolectric.setupActivity(AdminLogin.class);
        ((EditText) screen.findViewById(R.id.edPhone)).setText(phone);
        ((EditText) screen.findViewById(R.id.edPassword)).setText(password);
        screen.findViewById(roleButton).performClick();
        screen.findViewById(R.id.addBtn).performClick();
        return screen;
    }

    @Test
    public void staffLogInWithTheirRoleAndReachTheAdminPanel() throws InterruptedException {
        // Adds an operator so both roles go through one loop. The admin account comes from
        // AppTest's constants.
        call("add_manager", "username", "Olive", "phone", "01511000001", "password", "op-pass", "role", "operator");
        String[][] staff = {{ADMIN_PHONE, ADMIN_PASSWORD, "admin"}, {"01511000001", "op-pass", "operator"}};
        int[] buttons = {R.id.radioA, R.id.radioB};
        for (int i = 0; i < staff.length; i++) {
            AdminLogin screen = logIn(staff[i][0], staff[i][1], buttons[i]);
            // peek leaves the intent queued, so nextStarted below can still take it.
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent panel = nextStarted(screen);
            assertEquals(AdminPanel.class.getName(), panel.getComponent().getClassName());
            assertEquals(staff[i][2], panel.getStringExtra("status"));
            // The role saved for later launches must match the status extra passed to the panel.
            assertEquals(staff[i][2], AdminLogin.loadRole(screen));
        }
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws InterruptedException {
        logIn(ADMIN_PHONE, "", R.id.radioA);
        // An empty password is refused before any request, so the toast is there without waiting.
        assertEquals("Fill all the fields", ShadowToast.getTextOfLatestToast());

        AdminLogin screen = logIn(ADMIN_PHONE, "not-it", R.id.radioA);
        waitFor(() -> "Wrong phone, password or role".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // A failed login must leave no role stored and keep the screen open.
        assertEquals("", AdminLogin.loadRole(screen));
    }
}
