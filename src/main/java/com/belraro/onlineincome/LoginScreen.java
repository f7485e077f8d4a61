/*
 * Drives one form that switches between login and registration, then posts the entered fields to a
 * server with Volley. The label toggles loginMode and which input rows are shown. Submit checks
 * the required fields for the current mode before building the POST map and handing it to send. A
 * busy animation is visible while the request runs. A reply of exactly "Login Success" in login
 * mode stores the phone number and moves on to MainActivity.
 */
package com.belraro.onlineincome;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class LoginScreen extends AppCompatActivity {

    TextView tvTitle, label;
    LinearLayout nameLay, passwordLay, refferalLay;
    EditText edName, edPhone, edPassword, edRefferal;
    Button submitBtn, adminBtn;
    LottieAnimationView lottieAnimationView;
    /**
     * Starts in login mode; each tap on the label flips it, and both submit and the response
     * handler read it.
     */
    boolean loginMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_login_screen);

        tvTitle = findViewById(R.id.tvTitle);
        label = findViewById(R.id.label);
        nameLay = findViewById(R.id.nameLay);
        passwordLay = findViewById(R.id.passwordLay);
        refferalLay = findViewById(R.id.refferalLay);
        edName = findViewById(R.id.edName);
        edPhone = findViewById(R.id.edPhone);
        edPassword = findViewById(R.id.edPassword);
        edRefferal = findViewById(R.id.edRefferal);
        submitBtn = findViewById(R.id.submitBtn);
        adminBtn = findViewById(R.id.adminBtn);
        lottieAnimationView = findViewById(R.id.animationView);
        // Keeps the animation hidden until a request is in flight.
        hideAnimation();

        label.setOnClickListener(v -> {
            loginMode = !loginMode;
            tvTitle.setText(loginMode ? "Login" : "Register");
            label.setText(loginMode ? "New here? Register" : "Have an account? Login");
            // The phone row is never toggled; the password row shows only in login mode, while the
            // name and referral rows show only when registering.
            passwordLay.setVisibility(loginMode ? View.VISIBLE : View.GONE);
            nameLay.setVisibility(loginMode ? View.GONE : View.VISIBLE);
            refferalLay.setVisibility(loginMode ? View.GONE : View.VISIBLE);
        });

        adminBtn.setOnClickListener(v -> startActivity(new Intent(LoginScreen.this, AdminLogin.class)));

        submitBtn.setOnClickListener(v -> {
            String name = edName.getText().toString().trim();
            String phone = edPhone.getText().toString().trim();
            String password = edPassword.getText().toString().trim();
            Map<String, String> data = new HashMap<>();
            data.put("phone", phone);
            // Fields are trimmed first, so whitespace-only input counts as empty. Login needs
            // phone and password; registration needs name and phone. The referral is optional and
            // is sent even when blank, and no password is sent when registering.
            if (loginMode && !phone.isEmpty() && !password.isEmpty()) {
                data.put("password", password);
                send("https://wheelbonus.example/WheelBonus/user_login.php", data, phone);
            } else if (!loginMode && !name.isEmpty() && !phone.isEmpty()) {
                data.put("name", name);
                data.put("referral", edRefferal.getText().toString().trim());
                send("https://wheelbonus.example/WheelBonus/user_register.php", data, phone);
            } else {
                Toast.makeText(LoginScreen.this, "Fill all the fields", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The phone is passed separately so it can be saved on success without re-reading the field.
     */
    private void send(String url, Map<String, String> data, String phone) {
        showAnimation();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                s -> {
                    hideAnimation();
                    // Every server reply is shown as a toast, including failures the server
                    // reports as text.
                    Toast.makeText(LoginScreen.this, "" + s, Toast.LENGTH_SHORT).show();
                    // loginMode is read when the reply arrives. Any reply other than the exact
                    // text, or any registration reply, leaves the user on this screen.
                    if (loginMode && s.equals("Login Success")) {
                        setPhone(phone);
                        startActivity(new Intent(LoginScreen.this, MainActivity.class));
                        finish();
                    }
                },
                volleyError -> {
                    // Network or HTTP failures come here instead, so the animation must be hidden
                    // on this path too.
                    hideAnimation();
                    new AlertDialog.Builder(LoginScreen.this)
                            .setTitle("Error")
                            .setMessage(volleyError.getMessage())
                            .setPositiveButton("OK", null)
                            .show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes the map returned here as the POST body.
                return data;
            }
        };
        // A new request queue is created for each submit.
        Volley.newRequestQueue(LoginScreen.this).add(stringRequest);
    }

    public void setPhone(String phone) {
        // The number goes into the "phone" preferences file under the key "phone"; apply writes it
        // asynchronously.
        SharedPreferences.Editor editor = getSharedPreferences("phone", MODE_PRIVATE).edit();
        editor.putString("phone", phone);
        editor.apply();
    }

    private void showAnimation() {
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();
    }

    private void hideAnimation() {
        // The animation is stopped before it is hidden, so it does not keep running while off
        // screen.
        lottieAnimationView.cancelAnimation();
        lottieAnimationView.setVisibility(View.GONE);
    }
}
