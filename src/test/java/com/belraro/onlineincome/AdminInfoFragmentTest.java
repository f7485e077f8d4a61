/*
 * Tests the settings tab, tab index 1 of an admin AdminPanel. A stored setting loads into its
 * field, each of the ten keys is saved by its own button, and an empty field is refused without
 * changing the stored value.
 */
package com.belraro.onlineincome;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdminInfoFragmentTest extends AppTest {

    @Test
    public void settingsLoadAndEachOneIsSaved() throws InterruptedException {
        call("update_instruction", "status", "headline", "info", "Old headline");
        AdminPanel panel = panel("admin", 1);
        View screen = panel.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.etHeadline).equals("Old headline"));
        // keys and fields are parallel arrays: keys[i] is saved from the field and button in
        // fields[i], for example "telegram" from etTelegram and btnTelegram.
        String[] keys = {"headline", "promotion", "about_us", "withdraw_1", "withdraw_2", "withdraw_3", "withdraw_4",
                "withdraw_5", "telegram", "storage"};
        int[][] fields = {{R.id.etHeadline, R.id.btnHeadline}, {R.id.etPromotion, R.id.btnPromotion},
                {R.id.etAbout, R.id.btnAbout}, {R.id.etWithdraw1, R.id.btnWithdraw1}, {R.id.etWithdraw2, R.id.btnWithdraw2},
                {R.id.etWithdraw3, R.id.btnWithdraw3}, {R.id.etWithdraw4, R.id.btnWithdraw4},
                {R.id.etWithdraw5, R.id.btnWithdraw5}, {R.id.etTelegram, R.id.btnTelegram}, {R.id.etStorage, R.id.btnStorage}};
        for (int i = 0; i < keys.length; i++) {
            // Copied to a local so the lambda below can capture it, since i is not effectively
            // final.
            String key = keys[i];
            type(panel, fields[i][0], "new " + key);
            panel.findViewById(fields[i][1]).performClick();
            waitFor(() -> backend.settings.get(key).equals("new " + key));
        }
    }

    @Test
    public void anEmptySettingIsNotSaved() throws InterruptedException {
        call("update_instruction", "status", "about_us", "info", "Kept");
        AdminPanel panel = panel("admin", 1);
        waitFor(() -> text(panel.getWindow().getDecorView(), R.id.etAbout).equals("Kept"));
        type(panel, R.id.etAbout, "");
        panel.findViewById(R.id.btnAbout).performClick();
        // The refusal comes before any request, so the toast is read at once and the backend must
        // still hold the seeded value.
        assertEquals("অনুগ্রহ করে তথ্য লিখুন", ShadowToast.getTextOfLatestToast());
        assertEquals("Kept", backend.settings.get("about_us"));
    }
}
