/*
 * Hosts the app's main screen: a navigation drawer, a toolbar toggle and a ViewPager with a keypad
 * tab and a contacts tab supplied by Simplepageradapter. onCreate sets the layout, asks for the
 * permissions the app lists, wires the drawer, loads the settings switch from the "On" preference
 * and builds the tabs, opening the contacts tab when the launching intent carries a "fragment"
 * extra. The back key and the drawer's exit item both show one rate-or-exit dialog, kept in the
 * static progressDialog so its button listeners can reach it. retrieveContactPhoto is a static
 * helper that finds a contact by phone number and returns its photo or a placeholder.
 */
package com.drarinex.colorscreen.contacts;

import android.Manifest;
import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Navigation_Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    public static final int REQUEST_CODE = 1;
    public static EditText edtPhoneNo;
    public static Boolean plainNumber = false;
    public static Activity navigation_activity;
    public static boolean Confrence_call = false;
    public static ProgressDialog progressDialog;
    public static Switch simpleswitch;
    /**
     * Opened in onCreate from the file named by PREF_NAME; holds the "On" flag that the settings
     * switch writes.
     */
    public static SharedPreferences spref;
    public static Bitmap Photo;
    public static boolean on;
    public static boolean of;
    public static ArrayList<String> manage = new ArrayList<>();
    public static String PREF_NAME = "preferences";
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Starting icons: the active keypad icon and the inactive contacts icon, matching the keypad
     * tab being selected first; the tab listener swaps them on each change.
     */
    public int[] tabIcons = {
            R.drawable.keypadshow,
            R.drawable.inactiveallcontacts
    };
    public Simplepageradapter pagerAdapter;
    public String fragment;

    /**
     * Static accessor the tab listener uses to reach this activity's tabLayout.
     */
    public static TabLayout getTabLayout(Navigation_Activity navigation_activity) {
        return navigation_activity.tabLayout;
    }

    /**
     * Shows a non-cancelable dialog with rate, ok, exit and more-apps buttons. A dialog already on
     * screen is dismissed first so two never stack, and the new one replaces the static reference.
     * Any exception while building it is only printed, so the back key then shows nothing.
     */
    private void exitDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // ProgressDialog.show creates and displays the dialog; setContentView below then
            // replaces its content with the rate-us layout, so the empty title and message passed
            // here are not shown.
            Navigation_Activity.progressDialog = ProgressDialog.show(Navigation_Activity.this, "", "", true);
            Navigation_Activity.progressDialog.setCanceledOnTouchOutside(false);
            // Neither the back key nor a touch outside closes it, so the user must pick one of its
            // buttons.
            Navigation_Activity.progressDialog.setCancelable(false);
            Navigation_Activity.progressDialog.setContentView(R.layout.rate_us_dialog);
            ImageView rate_it = Navigation_Activity.progressDialog.findViewById(R.id.rateit);
            ImageView btnOk = Navigation_Activity.progressDialog.findViewById(R.id.tvOk);
            ImageView btnExit = Navigation_Activity.progressDialog.findViewById(R.id.exit);
            ImageView btnMoreApp = Navigation_Activity.progressDialog.findViewById(R.id.moreapp);
            TextView textView = Navigation_Activity.progressDialog.findViewById(R.id.text3);
            TextView textViewDialogText = Navigation_Activity.progressDialog.findViewById(R.id.tvDialogText);
            rate_it.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens this app's store page, built from its package name.
                    String url = "http://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            });
            textViewDialogText.setText(R.string.app);
            textView.setText(R.string.rateapp);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Navigation_Activity.getProgressDialog().dismiss();
                }
            });

            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Navigation_Activity.getProgressDialog().dismiss();
                    // Finishes this activity and the activities below it in the task that share
                    // its affinity.
                    finishAffinity();
                }
            });
            btnMoreApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
                    startActivity(intent);
                    // Dismissed after startActivity, so the dialog is gone when the user comes
                    // back.
                    Navigation_Activity.getProgressDialog().dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries PhoneLookup for the number and returns that contact's photo, or the noimage drawable
     * when none is found. The query needs READ_CONTACTS; without it the content resolver throws.
     */
    public static Bitmap retrieveContactPhoto(Context context, String number) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(String.valueOf(number)));
        Cursor cursor = contentResolver.query(uri, new String[]{
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup._ID}, null, null, null);
        // Stays null when no row matches, and then no photo is looked up.
        String contactId = null;

        if (cursor != null) {
            // When several contacts share the number, the loop keeps the _ID from the last row.
            while (cursor.moveToNext()) {
                contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                Log.d("fgghfh", "retrieveContactPhoto: " + contactId);
            }
            cursor.close();
        }
        // Decoded before the try, so no match or a missing or failed stream returns the placeholder.
        Bitmap photo = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.noimage);
        try {
            // Passing true asks for the full-size display photo when the contact has one, and the
            // thumbnail otherwise.
            InputStream inputStream = contactId == null ? null : ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactId)), true);
            if (inputStream != null) {
                photo = BitmapFactory.decodeStream(inputStream);
            }
            if (inputStream != null)
                inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return photo;
    }

    /**
     * Must run after setupWithViewPager, which creates one tab per adapter page; before that
     * getTabAt returns null. Only indexes 0 and 1 are set, matching the adapter's two pages.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
    }

    /**
     * Builds the seven permissions the app uses and, when any one is not yet granted, asks for all
     * seven at once with REQUEST_CODE; the answers arrive in onRequestPermissionsResult.
     */
    private void verify() {
        String[] permissions = {};

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissions = new String[]{
                    Manifest.permission.INTERNET,
                    permission.CAMERA,
                    permission.READ_PHONE_STATE,
                    permission.ANSWER_PHONE_CALLS,
                    Manifest.permission.CALL_PHONE,
                    permission.MODIFY_AUDIO_SETTINGS,
                    permission.READ_CONTACTS};
        }
        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, permissions[2]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, permissions[3]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, permissions[4]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, permissions[5]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, permissions[6]) == PackageManager.PERMISSION_GRANTED) {
        } else {
            // The whole array is requested, including permissions already granted; the system
            // prompts only for the ones still missing.
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the activity by itself; leaving goes
        // through the dialog's exit button.
        exitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_);
        // Requested right after the layout is set; onCreate goes on building the screen without
        // waiting for the answer.
        verify();
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Installs a VM policy built with no checks enabled, replacing any VM policy set earlier
        // in the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // A null tint list shows the menu icons in their own colors instead of one shared tint.
        navigationView.setItemIconTintList(null);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        // Brings the toolbar's drawer icon in line with the drawer's current open or closed state.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tabLayout);
        edtPhoneNo = findViewById(R.id.edtPhoneNumber);
        // Private mode keeps the preferences file readable only by this app.
        spref = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        final MenuItem settingItem = navigationView.getMenu().findItem(R.id.setting);
        // The setting row carries a switch as its action view; its listener writes the "On"
        // preference each time it is toggled.
        final SwitchCompat settingSwitch = (SwitchCompat) settingItem.getActionView();
        // With no stored value the switch starts checked.
        on = spref.getBoolean("On", true);
        settingSwitch.setChecked(on);
        settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isChecked here matches the b argument; apply updates the in-memory preferences
                // at once and writes to disk in the background.
                if (settingSwitch.isChecked()) {
                    SharedPreferences.Editor editor = spref.edit();
                    editor.putBoolean("On", true);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = spref.edit();
                    editor.putBoolean("On", false);
                    editor.apply();
                    of = spref.getBoolean("On", false);
                    Log.d("devtag", "onCreate: onnnn" + of);
                }
            }
        });

        // Any non-null "fragment" extra opens the contacts tab; its value is not read further.
        fragment = getIntent().getStringExtra("fragment");
        if (fragment != null) {
            pagerAdapter = new Simplepageradapter(Navigation_Activity.this, getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // With only two pages, ViewPager clamps index 2 to the last page, 1, which is the
            // contacts tab; setupWithViewPager then selects that tab.
            viewPager.setCurrentItem(2);
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
            // The tab listener is added later, so the icons are swapped here for the contacts tab.
            tabLayout.getTabAt(0).setIcon(R.drawable.keypadhide);
            tabLayout.getTabAt(1).setIcon(R.drawable.allcontacts);
        } else {
            pagerAdapter = new Simplepageradapter(Navigation_Activity.this, getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
        }

        // Swaps each tab's icon between its active and inactive drawable. The icons set above
        // match the tab selected at start.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab sets its active icon and onTabUnselected sets the inactive one
                // on the tab being left, so only the selected tab shows an active icon.
                if (tab.getPosition() == 0) {
                    getTabLayout(Navigation_Activity.this).getTabAt(0).setIcon(R.drawable.keypadshow);
                }
                if (tab.getPosition() == 1) {
                    getTabLayout(Navigation_Activity.this).getTabAt(1).setIcon(R.drawable.allcontacts);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    getTabLayout(Navigation_Activity.this).getTabAt(0).setIcon(R.drawable.keypadhide);
                }
                if (tab.getPosition() == 1) {
                    getTabLayout(Navigation_Activity.this).getTabAt(1).setIcon(R.drawable.inactiveallcontacts);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the inflated menu in the toolbar.
        getMenuInflater().inflate(R.menu.navigation_, menu);
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Home has no action; like every item except setting, it only closes the drawer below.
        if (id == R.id.home) {
        } else if (id == R.id.moreapp) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
            startActivity(intent);
        } else if (id == R.id.rate) {
            String url1 = "http://play.google.com/store/apps/details?id=" + this.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
            startActivity(intent);
        } else if (id == R.id.share) {
            try {
                // Shares a plain-text recommendation with the app's store link through a chooser;
                // any exception is swallowed and the drawer still closes.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String sAux = getString(R.string.app_name);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, sAux);
                sAux = "\n I recommend you this application. Please download \n \n";
                sAux += "http://play.google.com/store/apps/details?id=" + this.getPackageName() + "\n\nPlease install this App";
                sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(sendIntent, "Choose One"));

            } catch (Exception e) {
            }

        } else if (id == R.id.setting) {
            // Returns before the drawer close below, so tapping the setting row leaves the drawer
            // open; false also keeps the row from showing as selected.
            return false;
        } else if (id == R.id.exit) {

            exitDialog();
        }
        // Looked up again here because onCreate keeps the drawer only in a local variable.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // true marks the picked item as selected in the drawer.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumes the settings action with no effect; other items go to the default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("devuser", "onRequestPermissionsResult: " + grantResults);
        // Only logs each result; a denied permission changes nothing here, and verify asks again
        // on the next onCreate.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Log.d("ifffffffff", "onRequestPermissionsResult: insideif");
            } else {
                Log.d("ifff11111", "onRequestPermissionsResult: insideelse");
            }
        }
    }

    /**
     * Static accessor for the dialog's button listeners; null until exitDialog first runs.
     */
    static public ProgressDialog getProgressDialog() {
        return progressDialog;
    }
}
