/*
 * STARTER, not a test: launches the app's launcher activity, MainActivity, in Robolectric (the app's host here)
 * against the backend stand-in already running (java stubs/Backend.java ...), and prints what the home screen shows.
 * Run by the README's command: mvn -B -ntp test -Dtest=ShowHome [-Dphone=PHONE, a logged-in member; else a guest].
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belraro.onlineincome.MainActivity;
import com.belraro.onlineincome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowHome {

    @Test
    public void showHome() throws InterruptedException {
        String phone = System.getProperty("phone", "0");
        RuntimeEnvironment.getApplication().getSharedPreferences("phone", 0).edit().putString("phone", phone).commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        System.out.println("== Online Income, home screen (member " + phone + ")");
        for (int id : new int[]{R.id.tvHeadLine, R.id.tvSpinCount, R.id.tvBalance, R.id.tvSpecialInstruction}) {
            System.out.println(((TextView) activity.findViewById(id)).getText());
        }
        RecyclerView tasks = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < tasks.getChildCount(); i++) {
            View row = tasks.getChildAt(i);
            TextView task = row.findViewById(R.id.tvTask);
            System.out.println(task == null ? "[" + ((Button) row).getText() + "]" : "- " + task.getText() + "  "
                    + ((TextView) row.findViewById(R.id.tvLink)).getText() + "  ["
                    + ((Button) row.findViewById(R.id.sumbitTaskBtn)).getText() + "]");
        }
    }
}
