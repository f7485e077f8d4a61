package com.belraro.onlineincome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class InfoAndContactTest extends AppTest {

    @Test
    public void infoTabShowsTheAboutText() throws InterruptedException {
        call("update_instruction", "status", "about_us", "info", "We pay for simple tasks");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.infoLay).performClick();
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> screen.findViewById(R.id.tvTitle) != null
                && text(screen, R.id.tvTitle).equals("We pay for simple tasks"));
    }

    static ContactFragment contactTab(MainActivity activity) throws InterruptedException {
        activity.findViewById(R.id.contactLay).performClick();
        waitFor(() -> shown(activity) instanceof ContactFragment && ((ContactFragment) shown(activity)).telegram != null);
        return (ContactFragment) shown(activity);
    }

    @Test
    public void contactTabOpensTheTelegramLinkOnceOneIsSet() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        contactTab(activity).btnTelegram.performClick();
        assertEquals("Link not found", ShadowToast.getTextOfLatestToast());

        call("update_instruction", "status", "telegram", "info", "https://t.me/onlineincome");
        contactTab(activity).btnTelegram.performClick();
        Intent open = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://t.me/onlineincome", open.getDataString());

        shadowOf(activity.getApplication()).checkActivities(true); // no app opens links
        contactTab(activity).btnTelegram.performClick();
        assertEquals("Link can't be opened", ShadowToast.getTextOfLatestToast());
    }
}
