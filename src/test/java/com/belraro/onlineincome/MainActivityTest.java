package com.belraro.onlineincome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsHomeTabWithStoredSpins() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof HomeFragment);
        assertEquals("Spin: 0", ((TextView) activity.findViewById(R.id.tvSpin)).getText().toString());
    }

    @Test
    public void storedStaffRoleOpensAdminPanel() {
        store("role", "admin");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdminPanel.class.getName(), next.getComponent().getClassName());
        assertEquals("admin", next.getStringExtra("status"));
    }
}
