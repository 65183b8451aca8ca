/*
 * Hosts the booking screen. A radio group switches a child container between the
 * BmBookingOkFragment, BmBookingDJFragment and BmBookingCancelFragment lists. The right button
 * opens BmAddBookingActivity, and the left button fetches a customer service number from the
 * server and offers to call it. Each tab change builds a fresh child fragment and replaces the
 * previous one in booking_main_lin. The user id sent with the phone request comes from the
 * "phoneNameID" preferences.
 */
package com.example.biomobie.fragmentview;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.biomobie.R;
import com.example.biomobie.booking.BmAddBookingActivity;
import com.example.biomobie.fragmentview.bookingview.BmBookingCancelFragment;
import com.example.biomobie.fragmentview.bookingview.BmBookingDJFragment;
import com.example.biomobie.fragmentview.bookingview.BmBookingOkFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BmBookingMainFragment extends Fragment {

    private RadioGroup bradio;
    private RadioButton radioButton1;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private BmBookingOkFragment okFragment;
    private BmBookingCancelFragment cancelFragment;
    private BmBookingDJFragment djFragment;
    private SharedPreferences sharedPreferences;
    private AsyncHttpClient asyncHttpClient;

    private Fragment mContent;
    private TextView btright;
    private TextView main_btleft;
    private Context context;

    public BmBookingMainFragment(Context context) {
        this.context = context;
    }

    /**
     * Android needs a public no-argument constructor to recreate the fragment after process death
     * or a configuration change.
     */
    public BmBookingMainFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.booking_main_layout, container, false);
        main_btleft = (TextView) view.findViewById(R.id.main_btleft);
        btright = (TextView) view.findViewById(R.id.main_btright);
        bradio = (RadioGroup) view.findViewById(R.id.booking_radiogroup);
        // The same name is used for the preferences file and for the key read in
        // GetCustomerPhoneNo.
        sharedPreferences = getActivity().getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);


        // The child manager ties the nested list fragments to this fragment's lifecycle instead of
        // the activity's.
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        radioButton1 = view.findViewById(R.id.booking_suss);
        // The button is checked before the listener is attached below, so this fires no replace;
        // the first list is added explicitly two steps later.
        radioButton1.setChecked(true);

        asyncHttpClient = new AsyncHttpClient();

        okFragment = new BmBookingOkFragment(getActivity());
        replaceFragment(okFragment);

        btright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BmAddBookingActivity.class);
                startActivity(intent);
            }
        });

        main_btleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without CALL_PHONE, this click only requests the permission with request code
                // 12, and the result is delivered to the hosting activity. The number is fetched
                // only when the permission is already granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // 进入到这里代表没有权限.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 12);
                } else {
                    GetCustomerPhoneNo();
                }
            }
        });

        bradio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Ids other than the three buttons are ignored, leaving the current child in
                // place.
                switch (i) {
                    case R.id.booking_suss:
                        okFragment = new BmBookingOkFragment(getActivity());
                        replaceFragment(okFragment);
                        break;
                    case R.id.booking_daojian:
                        djFragment = new BmBookingDJFragment(getActivity());
                        replaceFragment(djFragment);
                        break;
                    case R.id.booking_bcancel:
                        cancelFragment = new BmBookingCancelFragment(getActivity());
                        replaceFragment(cancelFragment);
                        break;
                }
            }
        });
        return view;
    }

    public void replaceFragment(Fragment fragment) {
        // A new transaction is begun on every call because a committed transaction cannot be
        // reused; the one created in onCreateView is simply overwritten.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.booking_main_lin, fragment);
        // commit is applied asynchronously, and it throws IllegalStateException if it is called
        // after the fragment's state has been saved.
        fragmentTransaction.commit();
    }

    public void GetCustomerPhoneNo() {
        String url = BasUrl.BASURL + "api/Booking/GetCustomerPhoneNo";
        RequestParams params = new RequestParams();
        // With no stored id, an empty UserId is posted.
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        asyncHttpClient.post(getActivity(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The response arrives asynchronously. isAdded stops getActivity and getString
                // from being used after the fragment has been detached.
                if (statusCode == 200 && isAdded()) {
                    try {
                        // A missing CustomerPhoneNo key throws JSONException, which is caught
                        // below, so no dialog appears.
                        final String CustomerPhoneNo = response.getString("CustomerPhoneNo");
                        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                        ab.create();
                        ab.setTitle(getString(R.string.string_service_tel));
                        ab.setMessage(CustomerPhoneNo);
                        ab.setPositiveButton(BmBookingMainFragment.this.getString(R.string.string_call_phone),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // ACTION_CALL places the call directly rather than opening
                                        // the dialer, which is why CALL_PHONE is checked before
                                        // this request.
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CustomerPhoneNo));
                                        startActivityForResult(intent, 1);
                                        arg0.cancel();
                                    }
                                });
                        ab.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        });
                        ab.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the first tab is already checked, RadioGroup fires no change, so nothing is replaced.
        // If another tab is checked, the listener runs and swaps in a fresh BmBookingOkFragment.
        radioButton1.setChecked(true);
    }
}
