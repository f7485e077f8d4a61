/*
 * Admin form for a set of named text settings: a headline, promotion, about text, five withdraw
 * entries, telegram and storage. When the view is created, and again on every resume,
 * fetch_instruction GETs one JSON object and fills each EditText from the key of the same name.
 * Each button posts its field's text to the update script, with that same key name sent as
 * "status". A queue created in onCreateView serves the fetches and is stopped in onDestroyView.
 */
package com.belraro.onlineincome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminInfoFragment extends Fragment {

    private EditText etPromotion, etAbout, etWithdraw1, etWithdraw2, etWithdraw3, etWithdraw4, etWithdraw5, etTelegram, etStorage,etHeadline;
    private Button btnPromotion, btnAbout, btnWithdraw1, btnWithdraw2, btnWithdraw3, btnWithdraw4, btnWithdraw5, btnTelegram, btnStorage,btnHeadline;
    LottieAnimationView lottieAnimationView;
    /**
     * Created once per view in onCreateView and stopped in onDestroyView. fetch_instruction needs
     * it to be non-null, so it must not run before the view is created.
     */
    RequestQueue queue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_info, container, false);

        etPromotion = view.findViewById(R.id.etPromotion);
        etAbout = view.findViewById(R.id.etAbout);
        etWithdraw1 = view.findViewById(R.id.etWithdraw1);
        etWithdraw2 = view.findViewById(R.id.etWithdraw2);
        etWithdraw3 = view.findViewById(R.id.etWithdraw3);
        etWithdraw4 = view.findViewById(R.id.etWithdraw4);
        etWithdraw5 = view.findViewById(R.id.etWithdraw5);
        etTelegram = view.findViewById(R.id.etTelegram);
        etStorage = view.findViewById(R.id.etStorage);
        etHeadline=view.findViewById(R.id.etHeadline);
        btnHeadline=view.findViewById(R.id.btnHeadline);

        btnPromotion = view.findViewById(R.id.btnPromotion);
        btnAbout = view.findViewById(R.id.btnAbout);
        btnWithdraw1 = view.findViewById(R.id.btnWithdraw1);
        btnWithdraw2 = view.findViewById(R.id.btnWithdraw2);
        btnWithdraw3 = view.findViewById(R.id.btnWithdraw3);
        btnWithdraw4 = view.findViewById(R.id.btnWithdraw4);
        btnWithdraw5 = view.findViewById(R.id.btnWithdraw5);
        btnTelegram = view.findViewById(R.id.btnTelegram);
        btnStorage = view.findViewById(R.id.btnStorage);
        lottieAnimationView = view.findViewById(R.id.animationView);
        queue = Volley.newRequestQueue(requireContext());
        // Runs before the click listeners are attached. onResume also fetches, so first display
        // issues a second request as well.
        fetch_instruction();

        btnHeadline.setOnClickListener(v -> updateInfo("headline", etHeadline.getText().toString()));
        btnPromotion.setOnClickListener(v -> updateInfo("promotion", etPromotion.getText().toString()));
        btnAbout.setOnClickListener(v -> updateInfo("about_us", etAbout.getText().toString()));
        btnWithdraw1.setOnClickListener(v -> updateInfo("withdraw_1", etWithdraw1.getText().toString()));
        btnWithdraw2.setOnClickListener(v -> updateInfo("withdraw_2", etWithdraw2.getText().toString()));
        btnWithdraw3.setOnClickListener(v -> updateInfo("withdraw_3", etWithdraw3.getText().toString()));
        btnWithdraw4.setOnClickListener(v -> updateInfo("withdraw_4", etWithdraw4.getText().toString()));
        btnWithdraw5.setOnClickListener(v -> updateInfo("withdraw_5", etWithdraw5.getText().toString()));
        btnTelegram.setOnClickListener(v -> updateInfo("telegram", etTelegram.getText().toString()));
        btnStorage.setOnClickListener(v -> updateInfo("storage", etStorage.getText().toString()));

        return view;
    }

    /**
     * Sends one setting: "status" names the key and "info" carries its text. Empty text is refused
     * locally with a toast before any request is made, so a setting cannot be set to an empty
     * string from this screen.
     */
    private void updateInfo(String status, String info) {
        showAnimation();
        if (info.isEmpty()) {
            hideAnimation();
            // Toasts check isAdded and getContext because these paths can run after the fragment
            // has been detached, when there is no context to show them in.
            if (isAdded() && getContext() != null) {
                Toast.makeText(getContext(), "অনুগ্রহ করে তথ্য লিখুন", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        String url = "https://backend.example/api/update_instruction.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    hideAnimation();
                    if (isAdded() && getContext() != null) {
                        Toast.makeText(getContext(), response, Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    hideAnimation();
                    if (isAdded() && getContext() != null) {
                        Toast.makeText(getContext(), "সার্ভার এরর!", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("info", info);
                params.put("status", status);
                return params;
            }
        };

        // This request goes through a new queue from getContext() rather than the shared queue, so
        // stopping queue in onDestroyView does not affect saves already in flight.
        Volley.newRequestQueue(getContext()).add(stringRequest);
    }

    /**
     * Reads every field with optString and a "" default, so a missing key blanks its field instead
     * of failing. If the body is not a JSON object, the constructor throws before any setText, the
     * exception is logged, and all fields keep their previous text.
     */
    public void fetch_instruction() {
        showAnimation();
        String url = "https://backend.example/api/fetch_instruction_again.php";
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    hideAnimation();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        etHeadline.setText(jsonObject.optString("headline", ""));
                        etTelegram.setText(jsonObject.optString("telegram", ""));
                        etStorage.setText(jsonObject.optString("storage", ""));
                        etWithdraw1.setText(jsonObject.optString("withdraw_1", ""));
                        etWithdraw2.setText(jsonObject.optString("withdraw_2", ""));
                        etWithdraw3.setText(jsonObject.optString("withdraw_3", ""));
                        etWithdraw4.setText(jsonObject.optString("withdraw_4", ""));
                        etWithdraw5.setText(jsonObject.optString("withdraw_5", ""));
                        etAbout.setText(jsonObject.optString("about_us", ""));
                        etPromotion.setText(jsonObject.optString("promotion", ""));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    hideAnimation();
                    if (isAdded() && getContext() != null) {
                        Toast.makeText(getContext(), "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        queue.add(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        fetch_instruction();
    }

    /**
     * Same pair of helpers as the activities use; every callback path in this fragment calls
     * hideAnimation.
     */
    private void showAnimation() {
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();
    }

    private void hideAnimation() {
        lottieAnimationView.cancelAnimation();
        lottieAnimationView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the shared queue ends dispatch of pending fetches once the views are gone. A
        // fresh queue is made in onCreateView if the view is recreated.
        queue.stop();
    }
}
