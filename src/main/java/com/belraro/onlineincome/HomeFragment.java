/*
 * Runs the home screen of a spin-wheel earning app, loading spins, balance, tasks, completed
 * tasks, instructions and referral status from PHP endpoints through Volley. A logged-in member
 * can spin the wheel, submit photo proof for tasks, and share or view referrals. The member's
 * phone number in SharedPreferences serves as identity; when it reads "0", each protected action
 * opens a login dialog instead. fetchSpins caches the spin count locally, and the spin button
 * reads it back, so server answers feed state that later clicks depend on. Task submission runs in
 * order: pick a photo, upload it as Base64 JSON to the storage URL learned from fetch_instruction,
 * record completion, then add a spin and reload completed tasks.
 */
package com.belraro.onlineincome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds view references, wheel state and task lists for one fragment instance. Network callbacks
 * check isAdded before touching views because answers can arrive after the fragment has been
 * detached.
 */
public class HomeFragment extends Fragment {

    TextView tvHeadline, tvSpinCount, tvBalance;
    RecyclerView recyclerView;
    TaskAdapter taskAdapter;
    ImageView wheel;
    Button btnSpin, inviteBtn;
    LottieAnimationView lottieAnimationView;
    /**
     * Shared queue for the refresh requests; several other calls build a fresh queue instead, so
     * stopping this one in onDestroyView leaves those running.
     */
    RequestQueue queue;

    /**
     * Upload endpoint for task photos; it stays empty until fetch_instruction stores the server's
     * "storage" value.
     */
    private String SCRIPT_URL = "";
    TextView tvTotalSpin, tvSpecialInstruction;

    /**
     * Set to true once addBalance gets an answer.
     */
    boolean paid = false;
    Random random = new Random();
    /**
     * Wheel rotation, in degrees within [0, 360), where the previous spin ended; the next
     * animation starts from here so the wheel does not jump back.
     */
    float lastAngle = 0;
    int[] rewards = {10, 20, 30, 40, 50};
    /**
     * Stops a second click from starting another spin while the 3.5 second animation is still
     * running.
     */
    boolean isSpinning = false;
    /**
     * Task rows from fetch_task.php, and completed-task ids for this phone; both are refilled in
     * place, so the instances handed to TaskAdapter stay the ones being updated.
     */
    List<HashMap<String, String>> taskList = new ArrayList<>();
    List<HashMap<String, String>> taskCompleteList = new ArrayList<>();

    /**
     * Photo picked from the gallery; processTaskSubmission needs it, and it is cleared only after
     * the backend confirms completion.
     */
    private Uri selectedImageUri = null;
    private ActivityResultLauncher<Intent> galleryLauncher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launcher is registered during creation, as the Activity Result API requires, rather
        // than when the photo button is clicked. A cancelled pick, or one without data, leaves any
        // earlier selection in place.
        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        selectedImageUri = result.getData().getData();
                        if (isAdded()) {
                            Toast.makeText(getContext(), "ছবি যুক্ত হয়েছে। কাজ সাবমিট করো।", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        tvHeadline = view.findViewById(R.id.tvHeadLine);
        tvSpinCount = view.findViewById(R.id.tvSpinCount);
        wheel = view.findViewById(R.id.wheel);
        btnSpin = view.findViewById(R.id.btnSpin);
        inviteBtn = view.findViewById(R.id.inviteBtn);
        lottieAnimationView = view.findViewById(R.id.animationView);
        tvSpecialInstruction = view.findViewById(R.id.tvSpecialInstruction);
        tvBalance = view.findViewById(R.id.tvBalance);
        tvTotalSpin = view.findViewById(R.id.tvSpin);

        // Puts the headline into the selected state.
        tvHeadline.setSelected(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Turns off the list's own nested scrolling, so scroll gestures go to whatever view
        // contains it.
        recyclerView.setNestedScrollingEnabled(false);

        taskAdapter = new TaskAdapter(getContext(), taskList, taskCompleteList);
        recyclerView.setAdapter(taskAdapter);

        // Creates the queue before refreshData, because most of refreshData's requests go through
        // this field.
        queue = Volley.newRequestQueue(requireContext());
        refreshData();

        // The spin count comes from the value fetchSpins last cached, not from the server.
        // spinWheel and updateSpin start together, so the server decrements while the wheel turns,
        // and updateSpin's success triggers a fetch that refreshes the cached count and labels.
        btnSpin.setOnClickListener(v -> {
            if (loadPhone().equals("0")) {
                showLoginDialog();
                return;
            }

            int currentSpins = Integer.parseInt(loadSpin());

            // A click during a spin with spins left does nothing, and no message is shown.
            if (!isSpinning && currentSpins > 0) {
                spinWheel();
                updateSpin(loadPhone());
            } else if (currentSpins <= 0) {
                Toast.makeText(getContext(), "আপনার স্পিন শেষ!", Toast.LENGTH_SHORT).show();
            }
        });

        // The invite button shares the phone number as a referral code, so it needs a login first.
        inviteBtn.setOnClickListener(v -> {
            if (loadPhone().equals("0")) {
                showLoginDialog();
                return;
            }
            shareApp();
        });

        // Each adapter callback except onLinkClick checks for a login before acting, because the
        // phone number is the key for every later request.
        taskAdapter.setOnItemClickListener(new TaskAdapter.OnItemClickListener() {
            @Override
            public void onSubmitClick(int position) {
                if (loadPhone().equals("0")) {
                    showLoginDialog();
                } else {
                    processTaskSubmission(position);
                }
            }

            @Override
            public void onLinkClick(String link, int position) {
                // A null or empty link is ignored silently. A link no installed app can open shows
                // a toast instead of crashing.
                if (link != null && !link.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), "লিংক খোলা যায়নি", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onPhotoClick(int position) {
                if (loadPhone().equals("0")) {
                    showLoginDialog();
                    return;
                }
                openGallery();
            }

            @Override
            public void onReferClick() {
                if (loadPhone().equals("0")) {
                    showLoginDialog();
                    return;
                }

                showReferralListDialog(loadPhone());
            }

        });

        // Shows the cached count right away; fetchSpins overwrites both labels once the server
        // answers.
        tvTotalSpin.setText("Spin: " + loadSpin());
        tvSpinCount.setText("Spin: " + loadSpin());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops only the shared queue; requests sent through their own newRequestQueue instances
        // are not affected.
        queue.stop();
    }

    /**
     * ACTION_PICK on the external images collection asks a gallery app for a single image; the
     * result arrives in the launcher callback registered in onCreate.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryLauncher.launch(intent);
    }

    /**
     * Submits proof for the task at the given adapter position. The upload must answer "Success"
     * (trimmed, ignoring case) before completion is recorded; any other answer hides the spinner
     * and shows the raw text.
     */
    private void processTaskSubmission(int position) {
        if (selectedImageUri == null) {
            Toast.makeText(getContext(), "Please select a photo first!", Toast.LENGTH_SHORT).show();
            return;
        }

        String tId = taskList.get(position).get("task_id");
        String phone = loadPhone();

        showAnimation();
        uploadToDrive(tId, phone, response -> {
            if (!isAdded()) return;

            if (response.trim().equalsIgnoreCase("Success")) {
                completeTaskInBackend(tId, phone);
            } else {
                hideAnimation();
                Toast.makeText(getContext(), "Upload Failed: " + response, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Downsamples and compresses the selected photo, then posts it as JSON. A null activity
     * returns at once without hiding the spinner, while an undecodable image or any exception
     * hides it; in none of these cases is the listener called.
     */
    private void uploadToDrive(String tId, String phone, Response.Listener<String> listener) {
        try {
            if (getActivity() == null) return;

            InputStream imageStream = getActivity().getContentResolver().openInputStream(selectedImageUri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 halves width and height, so a 4000x3000 photo decodes to 2000x1500, a
            // quarter of the pixels.
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);

            if (bitmap == null) {
                hideAnimation();
                return;
            }

            java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
            // JPEG quality 50 shrinks the payload further before Base64 encoding. Base64 output is
            // about a third larger than the raw bytes, and DEFAULT mode also inserts line breaks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("phone", phone);
            jsonBody.put("taskId", tId);
            jsonBody.put("image", encodedImage);

            // The body is sent as a raw JSON string instead of form parameters, so getBody and
            // getBodyContentType are overridden together.
            StringRequest driveRequest = new StringRequest(Request.Method.POST, SCRIPT_URL,
                    listener,
                    error -> {
                        if (!isAdded()) return;
                        hideAnimation();
                        Toast.makeText(getContext(), "Drive Error", Toast.LENGTH_LONG).show();
                    }) {
                @Override
                public byte[] getBody() {
                    // getBytes() uses the platform default charset, while the header declares
                    // UTF-8.
                    return jsonBody.toString().getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // 30 second timeout with zero retries, so a slow upload fails once instead of being
            // sent again.
            driveRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
            Volley.newRequestQueue(requireContext()).add(driveRequest);

        } catch (Exception e) {
            hideAnimation();
        }
    }

    /**
     * Records the task as done for this phone. On "Success" it drops the selected photo so it
     * can't be reused, grants a spin through addSpin, and reloads completed ids so the adapter can
     * mark the row.
     */
    private void completeTaskInBackend(String tId, String phone) {
        String url = "https://wheelbonus.example/WheelBonus/add_complete_task.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    if (!isAdded()) return;
                    hideAnimation();
                    if (response.trim().equalsIgnoreCase("Success")) {
                        selectedImageUri = null;
                        Toast.makeText(getContext(), "কাজ জমা দেয়া হয়েছে", Toast.LENGTH_LONG).show();
                        addSpin(phone);
                        fetchTaskComplete();
                    } else {
                        Toast.makeText(getContext(), response, Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    if (isAdded()) hideAnimation();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("task_id", tId);
                map.put("phone", phone);
                return map;
            }
        };
        Volley.newRequestQueue(requireContext()).add(request);
    }

    /**
     * Shows the loading animation and sends seven requests at once. Most handlers hide the
     * animation, so it disappears when the first of them answers, not when all have finished. The
     * isAdded check avoids requireContext and view access after detach.
     */
    private void refreshData() {
        if (!isAdded()) return;
        showAnimation();
        fetchSpins(loadPhone());
        loadTasks();
        fetchTaskComplete();
        checkReferral(loadPhone());
        fetch_instruction();
        fetchSpecialInstruction();
        updateReferral(loadPhone());
    }

    /**
     * Reads spins and balance for the phone. Only a "success" status updates the cached spin count
     * and the labels; a malformed reply is logged and nothing changes.
     */
    private void fetchSpins(String phone) {
        String url = "https://wheelbonus.example/WheelBonus/fetch_spin.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    if (!isAdded()) return;
                    hideAnimation();
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.getString("status").equals("success")) {
                            String spins = obj.getString("spin");
                            String balance = obj.getString("balance");
                            // Caching the count here is what the spin button's check relies on.
                            setSpin(spins);
                            tvTotalSpin.setText("Spin: " + spins);
                            tvSpinCount.setText("Spin: " + spins);
                            tvBalance.setText("Bal: " + balance + " Tk");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    if (isAdded()) hideAnimation();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("phone", phone);
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Asks the server to use up one spin. Only an exact "Success" (case-sensitive, untrimmed)
     * triggers a fetch of the new count, and failures are dropped.
     */
    public void updateSpin(String phone) {
        String url = "https://wheelbonus.example/WheelBonus/update_spin.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                s -> {
                    if (isAdded() && s.equals("Success")) fetchSpins(phone);
                },
                e -> {
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("phone", phone);
                return map;
            }
        };
        Volley.newRequestQueue(requireContext()).add(request);
    }

    /**
     * Any reply, whatever its text, refetches spins, and that fetch also hides the animation.
     */
    public void addSpin(String phone) {
        String url = "https://wheelbonus.example/WheelBonus/add_spin.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    if (isAdded()) fetchSpins(phone);
                },
                error -> {
                    if (isAdded()) hideAnimation();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("phone", phone);
                return map;
            }
        };
        Volley.newRequestQueue(requireContext()).add(request);
    }

    /**
     * Credits the won amount. Any reply calls refreshData, which refetches spins, balance and
     * tasks and shows the animation again, before the win toast appears.
     */
    public void addBalance(String phone, String balance) {
        String url = "https://wheelbonus.example/WheelBonus/add_balance.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    if (isAdded()) {
                        hideAnimation();
                        refreshData();
                        paid = true;
                        Toast.makeText(getContext(), "🎉 আপনি জিতেছেন " + balance + " টাকা!", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    if (isAdded()) hideAnimation();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("phone", phone);
                map.put("balance", balance);
                return map;
            }
        };
        Volley.newRequestQueue(requireContext()).add(request);
    }

    /**
     * Posts the phone to the referral-number endpoint and ignores the reply apart from hiding the
     * animation.
     */
    public void updateReferral(String phone) {
        String url = "https://wheelbonus.example/WheelBonus/update_referral_number.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    if (isAdded()) hideAnimation();
                },
                error -> {
                    if (isAdded()) hideAnimation();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("phone", phone);
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * The phone is read when the request is sent, not when this method runs, because getParams
     * runs on Volley's side.
     */
    public void fetchTaskComplete() {
        String url = "https://wheelbonus.example/WheelBonus/fetch_complete_task.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    if (!isAdded()) return;
                    try {
                        // The array is parsed before the list is cleared, so a non-JSON reply
                        // leaves the old list intact. A bad element partway through leaves the
                        // list partly filled, and the adapter is not notified.
                        JSONArray array = new JSONArray(response);
                        taskCompleteList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("task_id", obj.getString("task_id"));
                            taskCompleteList.add(map);
                        }
                        taskAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after a successful parse and after a caught parse error alike.
                    hideAnimation();
                },
                error -> {
                    if (isAdded()) hideAnimation();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("phone", loadPhone());
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Fetches the full task catalogue with GET. A parse failure here does not hide the animation;
     * another refresh handler has to hide it.
     */
    public void loadTasks() {
        String url = "https://wheelbonus.example/WheelBonus/fetch_task.php";
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    if (!isAdded()) return;
                    try {
                        JSONArray array = new JSONArray(response);
                        taskList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", object.getString("id"));
                            map.put("task_id", object.getString("task_id"));
                            map.put("task", object.getString("task"));
                            map.put("link", object.getString("link"));
                            // Each task starts with link_opened set to the string "false" whenever
                            // tasks are reloaded.
                            map.put("link_opened", "false");
                            taskList.add(map);
                        }
                        taskAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    if (isAdded()) hideAnimation();
                });
        queue.add(request);
    }

    /**
     * Chooses where the pointer lands first, then rotates the wheel to match. The payout is read
     * back from the final angle, so animation and reward always agree.
     */
    private void spinWheel() {
        isSpinning = true;
        int chance = random.nextInt(100);
        int targetDegree;

        // Weighted choice of the sector the pointer lands on
        if (chance < 50) targetDegree = random.nextInt(150);
        else if (chance < 75) targetDegree = 150 + random.nextInt(80);
        else if (chance < 95) targetDegree = 230 + random.nextInt(80);
        else targetDegree = 310 + random.nextInt(50);

        // Rotating the wheel by 360 minus the target puts the target sector under a fixed pointer;
        // a target of 0 gives 0, not 360, because of the modulo.
        float finalRotationDegree = (360 - targetDegree) % 360;
        // Subtracting lastAngle makes the end position 1800 + finalRotationDegree, five full turns
        // plus the offset, whatever the start. Example: target 200 gives final 160; with lastAngle
        // 90, totalRotation is 1870 and the wheel ends at 1960.
        float totalRotation = 1800 + finalRotationDegree - lastAngle;

        RotateAnimation rotate = new RotateAnimation(lastAngle, lastAngle + totalRotation,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(3500);
        // Keeps the wheel at its end angle after the animation; otherwise it would snap back to
        // its pre-spin position.
        rotate.setFillAfter(true);
        rotate.setInterpolator(requireContext(), android.R.interpolator.accelerate_decelerate);

        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isAdded()) return;
                isSpinning = false;
                // 1960 % 360 gives 160, which equals finalRotationDegree because 1800 is exactly
                // five turns.
                lastAngle = (lastAngle + totalRotation) % 360;
                // Reverses the earlier mapping: 360 - 160 = 200, the original target.
                float pointerDegree = (360 - lastAngle) % 360;
                // 200 falls in [150, 230), so the member wins 20. The thresholds match the bucket
                // edges in the weighted choice.
                int wonCoins = (pointerDegree < 150) ? 10 : (pointerDegree < 230) ? 20 : (pointerDegree < 310) ? 30 : 50;

                addBalance(loadPhone(), String.valueOf(wonCoins)); // its answer tells the member what they won
            }
        });
        wheel.startAnimation(rotate);
    }

    /**
     * The stored phone number doubles as the referral code in the shared text. A chooser lets the
     * member pick the app to share with.
     */
    private void shareApp() {
        String myReferralCode = loadPhone();
        String shareMessage = "🎁 অফার: " + myReferralCode + " কোড ব্যবহার করলেই পাবেন ৩টি ফ্রি স্পিন!\n" +
                "লিংক: https://wheelbonus.example/app.apk";

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(shareIntent, "Share EarnSpin via"));
    }

    /**
     * Stores the spin count as a string; loadSpin returns "0" when nothing is stored or no
     * activity is attached.
     */
    public void setSpin(String spin) {
        if (getActivity() == null) return;
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("spin", Context.MODE_PRIVATE).edit();
        editor.putString("spin", spin);
        editor.apply();
    }

    public String loadSpin() {
        if (getActivity() == null) return "0";
        return getActivity().getSharedPreferences("spin", Context.MODE_PRIVATE).getString("spin", "0");
    }

    /**
     * "0" is the logged-out marker checked by every protected action, and it is also returned when
     * the fragment has no activity.
     */
    public String loadPhone() {
        if (getActivity() == null) return "0";
        return getActivity().getSharedPreferences("phone", Context.MODE_PRIVATE).getString("phone", "0");
    }

    /**
     * Both helpers check for null because responses can arrive before onCreateView assigns the
     * view, or after it is torn down.
     */
    private void showAnimation() {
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

    /**
     * The dialog has only a positive button. Choosing it opens LoginScreen and finishes the host
     * activity, so the member cannot come back to this screen with the Back button.
     */
    private void showLoginDialog() {
        new AlertDialog.Builder(requireContext()).setTitle("লগইন প্রয়োজন").setPositiveButton("লগইন", (d, w) -> {
            startActivity(new Intent(getContext(), LoginScreen.class));
            getActivity().finish();
        }).show();
    }

    /**
     * Only an exact "Success" reply refetches spins and shows the congratulation dialog. Any other
     * reply and any error are silently ignored, and neither one hides the animation.
     */
    public void checkReferral(String phone) {
        String url = "https://wheelbonus.example/WheelBonus/check_referral.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    if (isAdded() && response.equals("Success")) {
                        fetchSpins(loadPhone());
                        new AlertDialog.Builder(getContext()).setTitle("অভিনন্দন!").setMessage("৩ টি ফ্রি স্পিন পেয়েছেন!").show();
                    }
                }, e -> {
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("phone", phone);
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Loads the headline, the storage URL used by uploads, and the promotion text passed to the
     * adapter. If the JSON lacks a key, the values set before that key stay in place.
     */
    public void fetch_instruction() {
        String url = "https://wheelbonus.example/WheelBonus/fetch_instruction_again.php";
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    if (!isAdded()) return;
                    hideAnimation();
                    try {
                        JSONObject json = new JSONObject(response);
                        tvHeadline.setText(json.getString("headline"));
                        SCRIPT_URL = json.getString("storage");
                        if (taskAdapter != null) {
                            taskAdapter.setPromotion(json.getString("promotion"));
                            taskAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    if (isAdded()) hideAnimation();
                });
        queue.add(request);
    }

    /**
     * Shows the raw response body as the special instruction text, without parsing it.
     */
    private void fetchSpecialInstruction() {
        String url = "https://wheelbonus.example/WheelBonus/fetch_instruction.php";
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    if (!isAdded()) return;
                    hideAnimation();
                    tvSpecialInstruction.setText(response);
                },
                error -> {
                    if (isAdded()) hideAnimation();
                });
        queue.add(request);
    }

    /**
     * Opens a dialog listing referred numbers, titled with the server's total_count. A status
     * other than "success" just hides the animation. Passing null as the item listener means
     * tapping a row does nothing.
     */
    private void showReferralListDialog(String phone) {
        showAnimation();
        String url = "https://wheelbonus.example/WheelBonus/fetch_referral_list.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    if (!isAdded()) return;
                    hideAnimation();
                    try {
                        JSONObject json = new JSONObject(response);

                        if (json.getString("status").equals("success")) {
                            JSONArray arr = json.getJSONArray("referrals");
                            ArrayList<String> referralList = new ArrayList<>();

                            for (int i = 0; i < arr.length(); i++) {
                                referralList.add(arr.getString(i));
                            }

                            new AlertDialog.Builder(getContext())
                                    .setTitle("মোট সফল রেফার: " + json.getInt("total_count"))
                                    .setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, referralList), null)
                                    .setPositiveButton("ঠিক আছে", null)
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    if (isAdded()) hideAnimation();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("phone", phone);
                return map;
            }
        };
        Volley.newRequestQueue(requireContext()).add(request);
    }
}
