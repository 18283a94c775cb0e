/*
 * Shows a dial pad whose digit, star and hash buttons append one character to the number field,
 * whose delete button removes the last character and whose call button starts a call to the typed
 * number. onCreateView inflates the layout, stores each view in a field and registers this
 * fragment as the click listener of all fourteen buttons, so onClick handles every press by view
 * id. Each time the fragment starts on Marshmallow and up, it asks the system to make this app the
 * default dialer when it is not already. makeCall dials the same field but first checks the
 * CALL_PHONE permission.
 */
package com.drarinex.colorscreen.contacts;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import java.util.Objects;

public class Keypad extends Fragment implements View.OnClickListener {
    public static final int REQUEST_CODE = 1;
    public static int REQUEST_PERMISSION;
    /**
     * Static, so it is shared by every Keypad instance and holds the field found by the most
     * recent onCreateView; onClick and makeCall both read it.
     */
    public static EditText edtPhoneNo;
    public LinearLayout dialpadLayout;
    public TextView infoLabel;
    public ImageView zeroButton;
    public ImageView oneButton;
    public ImageView twoButton;
    public ImageView threeButton;
    public ImageView fourButton;
    public ImageView fiveButton;
    public ImageView sixButton;
    public ImageView sevenButton;
    public ImageView eightButton;
    public ImageView nineButton;
    public ImageView asteriskButton;
    public ImageView deleteButton;
    public ImageView callButton;
    public ImageView hashButton;
    public View rootView;
    /**
     * Filled by offerReplacingDefaultDialer on Lollipop and up, and stays null until that method
     * has run.
     */
    public static TelecomManager telecomManager;

    /**
     * Dials whatever edtPhoneNo holds, but only when CALL_PHONE is granted; otherwise it returns
     * without dialing, asking for the permission or telling the user.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void makeCall() {
        int callPermission = PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE);
        if (callPermission == PackageManager.PERMISSION_GRANTED) {
            // The number is trimmed here, so "  123 " dials "tel:123". Each '#' is encoded, or the
            // URI would take it as the start of a fragment.
            String number = edtPhoneNo.getText().toString().trim();
            Uri uri = Uri.parse("tel:" + number.replace("#", Uri.encode("#")));
            startActivity(new Intent(Intent.ACTION_CALL, uri));
        }
    }

    /**
     * Looks up the telecom service and, on Marshmallow and up, compares this package with the
     * current default dialer. Because Marshmallow is above Lollipop, the first branch always sets
     * telecomManager before requireNonNull reads it in the second. On versions below Lollipop the
     * method does nothing.
     */
    public void offerReplacingDefaultDialer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            telecomManager = (TelecomManager) getActivity().getSystemService(Context.TELECOM_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Offers this app only while another app (or none) is the default dialer.
            if (!getActivity().getPackageName().equals(Objects.requireNonNull(telecomManager).getDefaultDialerPackage())) {
                // Opens the system prompt that asks the user to make this package the default
                // dialer; since onStart calls this method, the prompt can return each time the
                // fragment starts while another app stays the default.
                startActivity(new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                        .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getActivity().getPackageName()));
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The text is read once per press; each case below builds the new string from this copy
        // and writes it back with setText, so the field always holds the whole number.
        String number = edtPhoneNo.getText().toString();
        Log.d("phone", "onClick: " + number);
        // After the first press the field can no longer take focus.
        edtPhoneNo.setFocusable(false);
        // Any exception from a press is caught below, including one from startActivity, and the
        // label then says that the call was not placed.
        try {
            switch (v.getId()) {
                // Each character key clears the info message, then appends its character: with
                // "12" shown, a press on three makes it "123".
                case R.id.btnZero:
                    infoLabel.setText("");
                    number = number + "0";
                    edtPhoneNo.setText(number);
                    break;
                case R.id.btnOne:
                    infoLabel.setText("");
                    number = number + "1";
                    edtPhoneNo.setText(number);
                    break;
                case R.id.btnTwo:
                    infoLabel.setText("");
                    number = number + "2";
                    edtPhoneNo.setText(number);
                    break;
                case R.id.btnThree:
                    infoLabel.setText("");
                    number = number + "3";
                    edtPhoneNo.setText(number);
                    break;
                case R.id.btnFour:
                    infoLabel.setText("");
                    number = number + "4";
                    edtPhoneNo.setText(number);
                    break;
                case R.id.btnFive:
                    infoLabel.setText("");
                    number = number + "5";
                    edtPhoneNo.setText(number);
                    break;
                case R.id.btnSix:
                    infoLabel.setText("");
                    number = number + "6";
                    edtPhoneNo.setText(number);
                    break;
                case R.id.btnSeven:
                    infoLabel.setText("");
                    number = number + "7";
                    edtPhoneNo.setText(number);
                    break;
                case R.id.btnEight:
                    infoLabel.setText("");
                    number = number + "8";
                    edtPhoneNo.setText(number);
                    break;
                case R.id.btnNine:
                    infoLabel.setText("");
                    number = number + "9";
                    edtPhoneNo.setText(number);
                    break;
                case R.id.btnAterisk:
                    infoLabel.setText("");
                    number = number + "*";
                    edtPhoneNo.setText(number);
                    break;
                case R.id.btnHash:
                    infoLabel.setText("");
                    number = number + "#";
                    edtPhoneNo.setText(number);
                    Log.d("hghghghg", "onClick: " + number);
                    break;

                // Removes the last character, so "123" becomes "12"; on an empty field the guard
                // skips the cut and the field stays empty.
                case R.id.btndel:
                    infoLabel.setText("");
                    if (number != null && number.length() > 0) {
                        number = number.substring(0, number.length() - 1);
                    }
                    edtPhoneNo.setText(number);
                    break;

                case R.id.btncall:

                    // A number made only of spaces counts as empty, since "   " trims to "", and
                    // shows the prompt instead of calling.
                    if (number.trim().equals("")) {
                        infoLabel.setText("Please enter a number to call on!");
                    } else {
                        // Each '#' must be URI-encoded or the dialer drops it and what follows: for
                        // "*#06#" the dial string becomes "tel:*%2306%23". Unlike makeCall, the
                        // number is used untrimmed here.
                        String dial = "tel:" + number.replace("#", Uri.encode("#"));
                        // ACTION_CALL places the call at once, with no confirmation screen in
                        // between.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse(dial));
                        startActivity(intent);
                    }
                    break;
            }
        } catch (Exception e) {
            infoLabel.setText("The call could not be placed");
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_keypad, container, false);

        dialpadLayout = rootView.findViewById(R.id.dialpadlayout);
        // Overwrites the static field each time a view is created.
        edtPhoneNo = rootView.findViewById(R.id.edtPhoneNumber);
        infoLabel = rootView.findViewById(R.id.lblinfo);

        zeroButton = rootView.findViewById(R.id.btnZero);
        oneButton = rootView.findViewById(R.id.btnOne);
        twoButton = rootView.findViewById(R.id.btnTwo);
        threeButton = rootView.findViewById(R.id.btnThree);
        fourButton = rootView.findViewById(R.id.btnFour);
        fiveButton = rootView.findViewById(R.id.btnFive);
        sixButton = rootView.findViewById(R.id.btnSix);
        sevenButton = rootView.findViewById(R.id.btnSeven);
        eightButton = rootView.findViewById(R.id.btnEight);
        nineButton = rootView.findViewById(R.id.btnNine);
        asteriskButton = rootView.findViewById(R.id.btnAterisk);
        deleteButton = rootView.findViewById(R.id.btndel);
        hashButton = rootView.findViewById(R.id.btnHash);
        callButton = rootView.findViewById(R.id.btncall);

        // All fourteen buttons share this fragment as listener, and onClick tells them apart by
        // view id; a button left out here would do nothing when pressed.
        zeroButton.setOnClickListener(this);
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        asteriskButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        hashButton.setOnClickListener(this);
        callButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, not only the first, so the default-dialer prompt is offered again
        // after it was declined.
        offerReplacingDefaultDialer();
        Log.d("jbbbbbb", "onStart:jjjjj ");
    }
}
