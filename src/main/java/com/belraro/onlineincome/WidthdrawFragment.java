/*
 * Shows four withdrawal steps and lets the user open a withdrawal link for each step they qualify
 * for. When the view is created, one GET request loads the four links, and one POST sends the
 * stored phone number to get balance, referral count and payment status. The balance and referral
 * reply sets the valid flags by threshold tiers, and the status reveals the step rows and marks
 * finished steps. Button clicks read the flags and links at click time, so a tap before a reply
 * arrives sees false flags and null links.
 */
package com.belraro.onlineincome;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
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

public class WidthdrawFragment extends Fragment {

    LinearLayout layOne, layTwo, layThree, layFour;
    Button btnWithdraw1, btnWithdraw2, btnWithdraw3, btnWithdraw4;
    View dot1, dot2, dot3, dot4;
    /**
     * Filled by fetch_instruction; they stay null until its reply is parsed.
     */
    String link1, link2, link3, link4;
    LottieAnimationView lottieAnimationView;
    /**
     * Created in onCreateView and stopped in onDestroyView, so each view gets its own queue.
     */
    RequestQueue queue;

    // ভ্যালিডিটি ফ্ল্যাগ
    boolean valid1 = false, valid2 = false, valid3 = false, valid4 = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_widthdraw, container, false);

        layOne = view.findViewById(R.id.layOne);
        layTwo = view.findViewById(R.id.layTwo);
        layThree = view.findViewById(R.id.layThree);
        layFour = view.findViewById(R.id.layFour);

        btnWithdraw1 = view.findViewById(R.id.btnWithdraw1);
        btnWithdraw2 = view.findViewById(R.id.btnWithdraw2);
        btnWithdraw3 = view.findViewById(R.id.btnWithdraw3);
        btnWithdraw4 = view.findViewById(R.id.btnWithdraw4);

        dot1 = view.findViewById(R.id.dot1);
        dot2 = view.findViewById(R.id.dot2);
        dot3 = view.findViewById(R.id.dot3);
        dot4 = view.findViewById(R.id.dot4);

        lottieAnimationView = view.findViewById(R.id.animationView);

        // শুরুতে পরের ধাপগুলো ইনভিজিবল রাখা
        layTwo.setVisibility(View.INVISIBLE);
        // Rows two to four stay hidden until updateUIBasedOnStatus runs; layOne keeps its inflated
        // visibility until then.
        layThree.setVisibility(View.INVISIBLE);
        layFour.setVisibility(View.INVISIBLE);

        // The queue must exist before the two fetch calls below, since both add requests to it.
        queue = Volley.newRequestQueue(requireContext());
        // Both requests run at the same time, and their replies may arrive in either order.
        fetch_instruction();
        // If no phone is stored, the request still goes out with "0".
        fetchData(loadPhone());
        setupClickListeners();

        return view;
    }

    private void setupClickListeners() {
        // Each listener passes its own flag and link when clicked, so it uses whatever the latest
        // replies set.
        btnWithdraw1.setOnClickListener(v -> {
            handleWithdraw(valid1, link1, "কন্ডিশন পূরণ হয়নি");
        });

        btnWithdraw2.setOnClickListener(v -> {
            handleWithdraw(valid2, link2, "কন্ডিশন পূরণ হয়নি");
        });

        btnWithdraw3.setOnClickListener(v -> {
            handleWithdraw(valid3, link3, "কন্ডিশন পূরণ হয়নি");
        });

        btnWithdraw4.setOnClickListener(v -> {
            handleWithdraw(valid4, link4, "কন্ডিশন পূরণ হয়নি");
        });
    }

    /**
     * Checks run in order: login, then eligibility, then link. For example, valid1 true with link1
     * empty shows the missing-link toast and starts nothing.
     */
    private void handleWithdraw(boolean isValid, String link, String conditionMsg) {
        // "0" is the value loadPhone returns when no phone is saved or no activity is attached.
        if (loadPhone().equals("0")) {
            showLoginDialog();
        } else if (isValid) {
            if (link != null && !link.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                try {
                    // Throws ActivityNotFoundException when no installed app can handle the URI.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast("উইথড্র লিঙ্ক খোলা যায়নি");
                }
            } else {
                showToast("উইথড্র লিঙ্ক পাওয়া যায়নি");
            }
        } else {
            // This toast is shown when the step's eligibility flag is false.
            showToast("\u0995\u09a8\u09cd\u09a1\u09bf\u09b6\u09a8 \u09aa\u09c2\u09b0\u09a3 \u09b9\u09af\u09bc\u09a8\u09bf");
        }
    }

    private void fetchData(String phone) {
        String url = "https://backend.example/app/fetch_spin.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    // The reply can arrive after the fragment is detached; returning here keeps
                    // requireContext in markAsCompleted from throwing.
                    if (!isAdded()) return;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optString("status").equals("success")) {
                            // Missing keys fall back to 0 balance, 0 referrals and status "0",
                            // which takes the else branch in updateUIBasedOnStatus.
                            double balance = jsonObject.optDouble("balance", 0.0);
                            int totalReferral = jsonObject.optInt("total_referral", 0);
                            String payment_status = jsonObject.optString("payment_status", "0");

                            // শর্তাবলী
                            valid1 = false; valid2 = false; valid3 = false; valid4 = false;
                            // Both limits must hold, and the tiers are checked from the highest
                            // down. For example, balance 1500 with 35 referrals fails the 5000 and
                            // 2000 tiers and passes 1000/10, which sets steps 1 and 2. Balance
                            // 6000 with 8 referrals only meets 300/5, which sets step 1.
                            if (balance >= 5000 && totalReferral >= 40) {
                                valid1 = true; valid2 = true; valid3 = true; valid4 = true;
                            } else if (balance >= 2000 && totalReferral >= 30) {
                                valid1 = true; valid2 = true; valid3 = true;
                            } else if (balance >= 1000 && totalReferral >= 10) {
                                valid1 = true; valid2 = true;
                            } else if (balance >= 300 && totalReferral >= 5) {
                                valid1 = true;
                            }

                            // Row visibility follows the server status alone, independent of the
                            // flags just computed.
                            updateUIBasedOnStatus(payment_status);
                        } else {
                            showToast("সার্ভার থেকে সঠিক তথ্য পাওয়া যায়নি");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("ডেটা প্রসেসিং ত্রুটি!");
                    }
                },
                error -> showToast("নেটওয়ার্ক ত্রুটি! চেক করুন আপনার ইন্টারনেট কানেকশন।")) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as the form-encoded POST body.
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                return params;
            }
        };

        if (getContext() != null) {
            queue.add(stringRequest);
        }
    }

    /**
     * The status names the last completed step. Every earlier step is marked completed, and rows
     * are shown up to the next step. For "2nd", steps 1 and 2 turn green and rows two and three
     * show, while row four keeps the hidden state set at creation. Any unknown status hides rows
     * two to four.
     */
    private void updateUIBasedOnStatus(String status) {
        layOne.setVisibility(View.VISIBLE);
        if (status.equals("1st")) {
            markAsCompleted(btnWithdraw1, dot1);
            layTwo.setVisibility(View.VISIBLE);
        } else if (status.equals("2nd")) {
            markAsCompleted(btnWithdraw1, dot1);
            markAsCompleted(btnWithdraw2, dot2);
            layTwo.setVisibility(View.VISIBLE);
            layThree.setVisibility(View.VISIBLE);
        } else if (status.equals("3rd")) {
            markAsCompleted(btnWithdraw1, dot1);
            markAsCompleted(btnWithdraw2, dot2);
            markAsCompleted(btnWithdraw3, dot3);
            layTwo.setVisibility(View.VISIBLE);
            layThree.setVisibility(View.VISIBLE);
            layFour.setVisibility(View.VISIBLE);
        } else if (status.equals("4th")) {
            markAsCompleted(btnWithdraw1, dot1);
            markAsCompleted(btnWithdraw2, dot2);
            markAsCompleted(btnWithdraw3, dot3);
            markAsCompleted(btnWithdraw4, dot4);
            layTwo.setVisibility(View.VISIBLE);
            layThree.setVisibility(View.VISIBLE);
            layFour.setVisibility(View.VISIBLE);
        } else {
            layTwo.setVisibility(View.INVISIBLE);
            layThree.setVisibility(View.INVISIBLE);
            layFour.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Disabling the button stops repeat withdrawals, and the button and dot share the green color.
     */
    private void markAsCompleted(Button btn, View dot) {
        btn.setText("Completed");
        btn.setEnabled(false);
        // requireContext throws if detached; the response callback checks isAdded before reaching
        // here.
        btn.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.green));
        dot.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.green));
    }

    /**
     * The animation is shown before the request and hidden in both callbacks. optString gives ""
     * for a missing key, which handleWithdraw reports as a missing link. On a parse error, the
     * links keep their earlier values.
     */
    public void fetch_instruction() {
        showAnimation();
        String url = "https://backend.example/app/fetch_instruction_again.php";
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            if (!isAdded() || getContext() == null) return;
            hideAnimation();
            try {
                JSONObject jsonObject = new JSONObject(response);
                link1 = jsonObject.optString("withdraw_1");
                link2 = jsonObject.optString("withdraw_2");
                link3 = jsonObject.optString("withdraw_3");
                link4 = jsonObject.optString("withdraw_4");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // The error toast needs no guard here, because showToast checks attachment itself.
            if (isAdded()) hideAnimation();
            showToast("ইন্সট্রাকশন লোড করতে ব্যর্থ: " + error.getMessage());
        });

        if (getContext() != null) queue.add(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops dispatching the queued requests when the view goes away.
        queue.stop();
    }

    private void showToast(String message) {
        // Late network callbacks may call this after detach, so the toast is skipped then.
        if (isAdded() && getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public String loadPhone() {
        if (getActivity() != null) {
            // Reads key "phone" from the private preferences file "phone"; "0" is the default when
            // the key is absent.
            SharedPreferences prefs = getActivity().getSharedPreferences("phone", Context.MODE_PRIVATE);
            return prefs.getString("phone", "0");
        }
        return "0";
    }

    private void showAnimation() {
        // Null until onCreateView has run.
        if (lottieAnimationView != null) {
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.playAnimation();
        }
    }

    private void hideAnimation() {
        if (lottieAnimationView != null) {
            lottieAnimationView.cancelAnimation();
            lottieAnimationView.setVisibility(View.GONE);
        }
    }

    private void showLoginDialog() {
        // Only a positive button is set. Tapping it opens LoginScreen and finishes the host
        // activity, so Back does not return here.
        new AlertDialog.Builder(requireContext())
                .setTitle("লগইন প্রয়োজন")
                .setPositiveButton("লগইন", (dialog, which) -> {
                    startActivity(new Intent(getContext(), LoginScreen.class));
                    getActivity().finish();
                })

                .show();
    }
}
