package com.belraro.onlineincome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsHomeTabWithStoredSpins() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("Spin: 0", ((TextView) activity.findViewById(R.id.tvSpin)).getText().toString());
    }

    @Test
    public void iconsWheelAndLogoutShow() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        for (int id : new int[] {R.id.homeImg, R.id.widthdrawImg, R.id.infoImg, R.id.contactImg, R.id.logoutView, R.id.wheel}) {
            ImageView image = activity.findViewById(id);
            assertTrue(image.getDrawable() != null && image.getWidth() > 0 && image.getHeight() > 0);
        }
    }

    @Test
    public void tabsLeaveNoRequestThreadsRunning() throws InterruptedException {
        store("phone", register("01611000001", ""));
        long before = volleyThreads();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        for (int tab : new int[] {R.id.widthdrawLay, R.id.infoLay, R.id.contactLay, R.id.homeLay}) {
            app.get().findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        app.pause().stop().destroy();
        waitFor(() -> volleyThreads() <= before);
    }

    @Test
    public void storedStaffRoleOpensAdminPanel() {
        store("role", "admin");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Intent next = nextStarted(activity);
        assertEquals(AdminPanel.class.getName(), next.getComponent().getClassName());
        assertEquals("admin", next.getStringExtra("status"));
    }

    @Test
    public void bottomBarLoadsEachTabAndColoursTheChosenOne() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        int[] tabs = {R.id.widthdrawLay, R.id.infoLay, R.id.contactLay, R.id.homeLay};
        int[] texts = {R.id.widthdrawText, R.id.infoText, R.id.contactText, R.id.homeText};
        Class<?>[] fragments = {WidthdrawFragment.class, InfoFragment.class, ContactFragment.class, HomeFragment.class};
        int chosen = activity.getColor(R.color.color_two);
        int other = activity.getColor(R.color.color_four);
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(fragments[i].isInstance(shown(activity)));
            for (int text : texts) {
                assertEquals(text == texts[i] ? chosen : other, ((TextView) activity.findViewById(text)).getCurrentTextColor());
            }
        }
    }

    @Test
    public void logoutForgetsThePhoneAndOpensLogin() {
        store("phone", "01811111111");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.logoutView).performClick();
        assertEquals("0", activity.loadPhone());
        assertEquals(LoginScreen.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onBackPressed();
        assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
