/*
 * Renders member records, each a map of string fields, in a RecyclerView using one of two row
 * layouts picked by a single search flag. The owning screen refills the list it passed in, calls
 * setSearchMode, then notifyDataSetChanged, and every row takes the type of the current mode.
 * Plain rows show name, phone, an editable password and buttons that depend on the role. Search
 * rows show referral and task counts plus a payment-status spinner. User actions go out through
 * OnItemClickListener, which has to be set before any row is used, since the callbacks call it
 * directly.
 */
package com.belraro.onlineincome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Shared with the fragment that created the adapter. Rows are read from it by position at bind
     * time, so its contents and the search flag have to be changed together before a notify.
     */
    List<HashMap<String,String>> list;
    OnItemClickListener listener;

    String role;

    /**
     * View types returned by getItemViewType. onCreateViewHolder inflates the search layout for
     * SEARCH and the plain layout for any other value.
     */
    static final int NORMAL = 0;
    static final int SEARCH = 1;

    /**
     * Applies to all rows at once. It has to match the maps in the list, because search rows read
     * keys such as total_completed_task that only search results carry.
     */
    boolean searchMode = false;
    /**
     * Labels indexed by spinner position. Their order must match the items SearchVH puts into the
     * spinner, since onItemSelected maps a position back to a label through this array.
     */
    String [] spinner_list = {"0","1st","2nd","3rd","4th"};


    public MemberAdapter(Context context,
                         List<HashMap<String,String>> list,
                         String role) {
        this.context = context;
        this.list = list;
        this.role = role;
    }

    void setSearchMode(boolean searchMode){
        this.searchMode = searchMode;
    }

    void setOnItemClickListener(OnItemClickListener l){
        this.listener = l;
    }

    // VIEW TYPE
    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so flipping the flag and notifying makes the
        // RecyclerView build holders of the other kind instead of rebinding the old ones.
        return searchMode ? SEARCH : NORMAL;
    }


    // INTERFACE
    interface OnItemClickListener{
        /**
         * onSubmit and onDelete pass the row position for the receiver to look up in its own list.
         * onSpinnerChange passes the member id and the newly chosen label directly.
         */
        public void onSubmit(int position, String value);
        public void onDelete(int position);
        public void onSpinnerChange(String id, String value);
    }

    // VIEW HOLDER
    static class NormalVH extends RecyclerView.ViewHolder{
        /**
         * Holder for plain rows. lay is a container whose visibility onBindViewHolder sets from
         * the role and from whether a password is stored.
         */
        TextView name, phone; EditText pass; AppCompatButton submit, delete; TextView tvPaymentStatus,tvTotalReferral; LinearLayout lay;
        NormalVH(View v){
            super(v);
            name = v.findViewById(R.id.tvName);
            phone = v.findViewById(R.id.tvPhone);
            pass = v.findViewById(R.id.edPassword);
            submit = v.findViewById(R.id.submitBtn);
            delete = v.findViewById(R.id.deleteBtn);
            tvPaymentStatus = v.findViewById(R.id.tvPaymentStatus);
            tvTotalReferral = v.findViewById(R.id.tvTotalReferral);
            lay = v.findViewById(R.id.lay);
        }
    }
    /**
     * Holder for search rows. The spinner gets its five labels once here, so binding only has to
     * set the selection.
     */
    static class SearchVH extends RecyclerView.ViewHolder{
        Spinner spinner;
        TextView phone, pass;
        TextView tvTotalReferral, tvTotalTask, tvReferralTask, tvNoPaymentRef, tvFirstPaymentRef, tvSecPaymentRef, tvThirdPaymentRef, tvFourthPaymentRef;

        SearchVH(View v){
            super(v);
            spinner = v.findViewById(R.id.spinner);
            phone = v.findViewById(R.id.tvPhone);
            pass = v.findViewById(R.id.tvPassword);
            tvTotalReferral = v.findViewById(R.id.tvTotalReferral);
            tvTotalTask = v.findViewById(R.id.tvTotalTask);
            tvReferralTask = v.findViewById(R.id.tvReferralTask);
            tvNoPaymentRef = v.findViewById(R.id.tvNoPaymentRef);
            tvFirstPaymentRef = v.findViewById(R.id.tvFirstPaymentRef);
            tvSecPaymentRef = v.findViewById(R.id.tvSecPaymentRef);
            tvThirdPaymentRef = v.findViewById(R.id.tvThirdPaymentRef);
            tvFourthPaymentRef = v.findViewById(R.id.tvFourthPaymentRef);
            tvTotalReferral = v.findViewById(R.id.tvTotalReferral);

            // --- SPINNER SETUP START ---
            // Spinner এর ভেতরের তালিকাটি সেট করা হলো
            String[] spinnerItems = new String[]{"0", "1st", "2nd", "3rd", "4th"};

            // ArrayAdapter তৈরি করা হলো
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(v.getContext(),
                    android.R.layout.simple_spinner_item,
                    spinnerItems);

            // ড্রপডাউন লিস্টের ডিজাইন সেট করা হলো
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Adapter টি Spinner এ লাগিয়ে দেওয়া হলো
            spinner.setAdapter(adapter);
            // --- SPINNER SETUP END ---
        }
    }

    // CREATE
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup p, int viewType) {

        if(viewType == SEARCH){
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.member_item_search,p,false);
            return new SearchVH(v);
        }

        else{
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.member_item,p,false);
            return new NormalVH(v);
        }
    }

    // BIND
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int pos) {

        // The map is captured by the listeners below, so each callback reports the member this row
        // was bound to.
        HashMap<String,String> m = list.get(pos);

        if(h instanceof SearchVH) {
            SearchVH vh = (SearchVH) h;

            vh.phone.setText("Phone: " + m.get("phone"));
            vh.pass.setText("Password: " + m.get("password"));
            vh.tvTotalReferral.setText("Total Referral: " + m.get("total_referral"));
            vh.tvTotalTask.setText("Total Task Done: " + m.get("total_completed_task"));
            vh.tvReferralTask.setText("Total Referral Task Done: " + m.get("referral_completed_task"));
            vh.tvNoPaymentRef.setText("No Payment Referral: " + m.get("no_payment_referral"));
            vh.tvFirstPaymentRef.setText("1st_payment_referral: " + m.get("1st_payment_referral"));
            vh.tvSecPaymentRef.setText("2nd_payment_referral: " + m.get("2nd_payment_referral"));
            vh.tvThirdPaymentRef.setText("3rd_payment_referral: " + m.get("3rd_payment_referral"));
            vh.tvFourthPaymentRef.setText("4th_payment_referral: " + m.get("4th_payment_referral"));


            // Maps the stored status label to its spinner position, e.g. "2nd" selects index 2. A
            // status outside the five labels sets nothing, so a reused row keeps whatever
            // selection it showed before.
            if(m.get("payment_status").equals("0")){
                vh.spinner.setSelection(0);
            }
            else if(m.get("payment_status").equals("1st")){
                vh.spinner.setSelection(1);
            }
            else if(m.get("payment_status").equals("2nd")){
                vh.spinner.setSelection(2);
            }
            else if(m.get("payment_status").equals("3rd")){
                vh.spinner.setSelection(3);
            }
            else if(m.get("payment_status").equals("4th")){
                vh.spinner.setSelection(4);
            }

            // The listener is attached after the selection is set. The selection event the spinner
            // raises when laid out then carries the stored status, and the check below keeps it
            // from sending an update.
            vh.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes spinner_list directly, e.g. picking the fourth item
                    // (position 3) yields "3rd".
                    String selected = spinner_list[position];
                    // only report a value that differs from the stored status
                    if(!selected.equals(m.get("payment_status")))
                        listener.onSpinnerChange(m.get("id"), selected);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
        }

        else{

            NormalVH vh = (NormalVH) h;

            // Plain rows show the raw field values with no label text, unlike search rows.
            vh.name.setText(m.get("name"));
            vh.phone.setText(m.get("phone"));
            vh.pass.setText(m.get("password"));
            vh.tvPaymentStatus.setText(m.get("payment_status"));
            vh.tvTotalReferral.setText(m.get("total_referral"));

            // pos is the position at bind time. Submit sends whatever is currently typed in the
            // password box, not the stored value.
            vh.submit.setOnClickListener(v ->
                    listener.onSubmit(pos,
                            vh.pass.getText().toString()));

            vh.delete.setOnClickListener(v ->
                    listener.onDelete(pos));

            // The role is read again from AdminLogin on every bind rather than taken from the role
            // field. Admins get delete and lay but no submit. A role other than admin or operator
            // leaves these views as inflated or as last bound.
            if (AdminLogin.loadRole(context).equals("admin")) {
                vh.submit.setVisibility(View.GONE);
                vh.delete.setVisibility(View.VISIBLE);
                vh.lay.setVisibility(View.VISIBLE);
            }
            else if (AdminLogin.loadRole(context).equals("operator")) {
                // Operators get both buttons, with delete relabelled.
                vh.submit.setVisibility(View.VISIBLE);
                vh.delete.setVisibility(View.VISIBLE);
                vh.delete.setText("Reject User");
                String password = m.get("password");

                // A missing key yields null, and null, empty and blank all count as no password,
                // which shows lay.
                if (password == null || password.trim().isEmpty()) {
                    vh.lay.setVisibility(View.VISIBLE);
                }
                else {
                    vh.lay.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount(){
        return list.size();
    }
}
