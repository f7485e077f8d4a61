/*
 * Fetches the settings object from the server and shows its "about_us" value. The static
 * fetchSetting is also used by ContactFragment. Each call makes its own Volley queue and sends one
 * GET. It stops that queue when the answer or the error comes back. It passes the value for the
 * requested key to the listener only if the fragment is still attached.
 */
package com.belraro.onlineincome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoFragment extends Fragment {

    TextView tvAbout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        tvAbout = view.findViewById(R.id.tvTitle);
        fetchSetting(this, "about_us", about -> tvAbout.setText(about));
        return view;
    }

    // reads one of the settings that AdminInfoFragment saves, on a queue stopped once its answer is in
    static void fetchSetting(Fragment fragment, String key, Response.Listener<String> listener) {
        String url = "https://wheelbonus.example/WheelBonus/fetch_instruction_again.php";
        RequestQueue queue = Volley.newRequestQueue(fragment.requireContext());
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    // The queue is stopped before the attachment check, so a fragment that has
                    // already left still has its queue's threads ended.
                    queue.stop();
                    if (!fragment.isAdded()) return;
                    try {
                        // optString gives an empty string, not an exception, for a key that is
                        // absent. Only a body that is not a JSON object reaches the catch.
                        listener.onResponse(new JSONObject(response).optString(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    queue.stop();
                    if (fragment.isAdded()) {
                        Toast.makeText(fragment.getContext(), "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
        queue.add(request);
    }
}
