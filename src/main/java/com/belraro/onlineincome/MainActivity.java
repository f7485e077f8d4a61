/*
 * Shows the user screen: a bottom bar of four tabs (home, withdraw, info, contact) swaps a fresh
 * fragment into R.id.frameLayout and highlights the chosen tab, while the header shows a stored
 * spin count and a logout icon. Before that setup, the role returned by AdminLogin.loadRole sends
 * admin, operator and manager accounts to AdminPanel, passing the role as the "status" extra.
 * Logout overwrites the stored phone with "0" and opens LoginScreen. Back must be pressed twice
 * within two seconds to leave.
 */
package com.belraro.onlineincome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class MainActivity extends AppCompatActivity {

    LinearLayout homeLay;
    LinearLayout widthdrawLay;
    LinearLayout infoLay;
    LinearLayout contactLay;

    TextView homeText;
    TextView widthdrawText;
    TextView infoText;
    TextView contactText;

    ImageView homeImg;
    ImageView widthdrawImg;
    ImageView infoImg;
    ImageView contactImg;

    TextView tvSpin;
    TextView tvLogout;
    ImageView logoutView;

    /**
     * Set by the first back press and cleared two seconds later by the handler posted in
     * onBackPressed; while it is true, the next back press exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);


        homeLay = findViewById(R.id.homeLay);
        widthdrawLay = findViewById(R.id.widthdrawLay);
        infoLay = findViewById(R.id.infoLay);
        contactLay = findViewById(R.id.contactLay);

        homeText = findViewById(R.id.homeText);
        widthdrawText = findViewById(R.id.widthdrawText);
        infoText = findViewById(R.id.infoText);
        contactText = findViewById(R.id.contactText);


        homeImg = findViewById(R.id.homeImg);
        widthdrawImg = findViewById(R.id.widthdrawImg);
        infoImg = findViewById(R.id.infoImg);
        contactImg = findViewById(R.id.contactImg);

        tvSpin = findViewById(R.id.tvSpin);
        tvLogout = findViewById(R.id.tvLogout);
        logoutView = findViewById(R.id.logoutView);


        // loadRole is called again for each branch; any other value falls through and the user
        // screen stays. finishAffinity closes this activity and those below it in the task, so
        // back from AdminPanel does not return here; onCreate does not return, so the setup below
        // still runs.
        if (AdminLogin.loadRole(this).equals("admin")) {
            Intent intent = new Intent(this, AdminPanel.class);
            intent.putExtra("status","admin");
            startActivity(intent);
            finishAffinity();
        } else if (AdminLogin.loadRole(this).equals("operator")) {
            Intent intent = new Intent(this, AdminPanel.class);
            intent.putExtra("status","operator");
            startActivity(intent);
            finishAffinity();
        } else if (AdminLogin.loadRole(this).equals("manager")) {
            Intent intent = new Intent(this, AdminPanel.class);
            intent.putExtra("status","manager");
            startActivity(intent);
            finishAffinity();
        }



        // loadSpin returns the stored string or "0", so a fresh install shows "Spin: 0"; the text
        // is set only here, in onCreate.
        tvSpin.setText("Spin: " + loadSpin());

        //set default fragment
        loadFragment(new HomeFragment());
        // The selected tab gets color_two and the other three get color_four; each tab listener
        // below repeats this pattern with its own tab highlighted.
        setColor(homeImg, homeText, R.color.color_two);
        setColor(widthdrawImg, widthdrawText, R.color.color_four);
        setColor(infoImg, infoText, R.color.color_four);
        setColor(contactImg, contactText, R.color.color_four);
        // INVISIBLE hides the label but keeps its space in the layout.
        tvLogout.setVisibility(View.INVISIBLE);



        // setPhone stores "0", the same value loadPhone returns when no phone is saved; finish
        // removes this screen so back from LoginScreen does not come here.
        logoutView.setOnClickListener(view -> {
            setPhone();
            startActivity(new Intent(MainActivity.this, LoginScreen.class));
            finish();

        });

        //set home onClickListener
        homeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(new HomeFragment());
                setColor(homeImg, homeText, R.color.color_two);
                setColor(widthdrawImg, widthdrawText, R.color.color_four);
                setColor(infoImg, infoText, R.color.color_four);
                setColor(contactImg, contactText, R.color.color_four);
            }
        });
        widthdrawLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(new WidthdrawFragment());
                setColor(homeImg, homeText, R.color.color_four);
                setColor(widthdrawImg, widthdrawText, R.color.color_two);
                setColor(infoImg, infoText, R.color.color_four);
                setColor(contactImg, contactText, R.color.color_four);
            }
        });
        infoLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(new InfoFragment());
                setColor(homeImg, homeText, R.color.color_four);
                setColor(widthdrawImg, widthdrawText, R.color.color_four);
                setColor(infoImg, infoText, R.color.color_two);
                setColor(contactImg, contactText, R.color.color_four);
            }
        });
        contactLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(new ContactFragment());
                setColor(homeImg, homeText, R.color.color_four);
                setColor(widthdrawImg, widthdrawText, R.color.color_four);
                setColor(infoImg, infoText, R.color.color_four);
                setColor(contactImg, contactText, R.color.color_two);
            }
        });

    }

    /**
     * replace removes whatever fragment is in frameLayout and adds the given one; nothing is added
     * to the back stack, so back goes to onBackPressed instead of the previous tab, and each tab
     * tap starts from a new fragment instance.
     */
    void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        fragmentTransaction.commit();
    }


    /**
     * Resolves the color resource id to its value and applies it both as text color and as a tint
     * on the icon, so icon and label always match.
     */
    public void setColor(ImageView img, TextView txt, int color) {
        txt.setTextColor(getResources().getColor(color));
        img.setColorFilter(getResources().getColor(color));
    }

    /**
     * Reads the "spin" key from the private preference file of the same name, defaulting to "0".
     */
    public String loadSpin() {
        return getSharedPreferences("spin",MODE_PRIVATE).getString("spin","0");
    }
    public void setPhone() {
        SharedPreferences sharedPreferences = getSharedPreferences("phone",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("phone","0");
        editor.apply();
    }

    public String loadPhone() {
        return getSharedPreferences("phone",MODE_PRIVATE).getString("phone","0");
    }


    @Override
    public void onBackPressed() {
        // A second press inside the two-second window runs the default back behaviour, which
        // finishes this activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press BACK again to exit", Toast.LENGTH_SHORT).show();

        // The reset runs on the main thread, like onBackPressed. Example: a press at 0 ms shows
        // the toast, a press at 1500 ms exits, but a press at 2500 ms shows the toast again.
        new Handler(getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
    }


}
