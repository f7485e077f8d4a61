/*
 * Shows one button that opens the link stored under the "telegram" setting, fetched through
 * InfoFragment.fetchSetting when the view is created. A click with no value yet or an empty one
 * shows "Link not found", and a link that no installed app can open shows "Link can't be opened".
 */
package com.belraro.onlineincome;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class ContactFragment extends Fragment {

    Button btnTelegram;
    String telegram;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        btnTelegram = view.findViewById(R.id.btn);
        // The listener only stores the value. The click handler reads the field when it runs, so
        // it sees null until the request has answered.
        InfoFragment.fetchSetting(this, "telegram", link -> telegram = link);

        btnTelegram.setOnClickListener(v -> {
            if (telegram != null && !telegram.isEmpty()) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(telegram)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "Link can't be opened", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "Link not found", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }
}
