/*
 * Checks Navigation_Activity's main screen under Robolectric: tabs and their icons, the permission
 * request, drawer items, the On switch, the exit dialog, the options menu, and the keypad
 * fragment's number entry and call intent. setUp grants every permission and makes this app the
 * default dialer, so a plain start requests nothing and starts nothing. Tests undo one of these to
 * see the app react. Each started activity is read, and thereby taken, from the application's
 * started-activity queue.
 */
package com.drarinex.colorscreen.contacts;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.drarinex.colorscreen.contacts.stubs.ContactsStandIn;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The seven permissions granted in setUp; denying one makes the next start request all seven
     * at once.
     */
    static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.CALL_PHONE, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.READ_CONTACTS};
    /**
     * Used as this app's package in expected intents and as the default dialer.
     */
    static final String PACKAGE = "com.drarinex.colorscreen.contacts";
    /**
     * Expected data of the rate intents; DEVELOPER is expected for both more-apps entries.
     */
    static final String STORE = "http://play.google.com/store/apps/details?id=" + PACKAGE;
    static final String DEVELOPER = "https://play.google.com/store/apps/developer?id=Sample+Developer";
    Application app;
    ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        Navigation_Activity.progressDialog = null; // a static: a dialog of an earlier test's window
        // An empty address book for every test.
        ContactsStandIn.install();
        shadowApp.grantPermissions(PERMISSIONS);
        // Matches PACKAGE, so the keypad does not ask to become the default dialer.
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(PACKAGE);
    }

    Navigation_Activity start(Intent intent) {
        // setup runs the full create-to-resume cycle, so the screen is interactive on return.
        return Robolectric.buildActivity(Navigation_Activity.class, intent).setup().get();
    }

    static int icon(TabLayout tabs, int tab) {
        Drawable icon = tabs.getTabAt(tab).getIcon();
        // The drawable resource the tab icon was built from, for comparing against R.drawable ids.
        return shadowOf(icon).getCreatedFromResId();
    }

    void click(View root, int id) {
        root.findViewById(id).performClick();
        // Lets work the click posted run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTwoIconTabsAndAsksForMissingPermissions() {
        Navigation_Activity activity = start(null);
        assertEquals(2, activity.tabLayout.getTabCount());
        // The keypad page is shown first.
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(R.drawable.keypadshow, icon(activity.tabLayout, 0));
        assertEquals(R.drawable.inactiveallcontacts, icon(activity.tabLayout, 1));
        // With everything granted, no request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        shadowApp.denyPermissions(Manifest.permission.READ_CONTACTS);
        // With READ_CONTACTS denied, the new start asks for all seven together, not just the
        // missing one.
        assertEquals(7, shadowOf(start(null)).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void selectingATabSwapsBothIconsAndTheFragmentExtraOpensContacts() {
        Navigation_Activity activity = start(null);
        // Selecting the contacts tab swaps both icons to their opposite images; selecting the
        // keypad tab swaps them back.
        activity.tabLayout.getTabAt(1).select();
        assertEquals(R.drawable.keypadhide, icon(activity.tabLayout, 0));
        assertEquals(R.drawable.allcontacts, icon(activity.tabLayout, 1));
        activity.tabLayout.getTabAt(0).select();
        assertEquals(R.drawable.keypadshow, icon(activity.tabLayout, 0));
        assertEquals(R.drawable.inactiveallcontacts, icon(activity.tabLayout, 1));

        // The "fragment" extra with value "contacts" opens on page 1.
        Intent intent = new Intent(app, Navigation_Activity.class).putExtra("fragment", "contacts");
        assertEquals(1, start(intent).viewPager.getCurrentItem());
    }

    @Test
    public void drawerItemsOpenTheirPagesAndClose() {
        Navigation_Activity activity = start(null);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // The more-apps and rate drawer items each start a view intent at a store page.
        nav.getMenu().performIdentifierAction(R.id.moreapp, 0);
        assertEquals(DEVELOPER, shadowApp.getNextStartedActivity().getDataString());
        nav.getMenu().performIdentifierAction(R.id.rate, 0);
        Intent rate = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());

        nav.getMenu().performIdentifierAction(R.id.share, 0);
        // Share goes through a chooser whose EXTRA_INTENT carries the subject and recommendation
        // text.
        Intent chooser = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Color Screen", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("I recommend you this application"));

        // Opened without animation, so the drawer is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        nav.getMenu().performIdentifierAction(R.id.home, 0);
        // One simulated second of main-looper time passes before the slide is settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // what the next frame's drawing does: the slide settles
        shadowOf(Looper.getMainLooper()).idle();
        // Home only closes the drawer and starts nothing.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(shadowApp.getNextStartedActivity());

        nav.getMenu().performIdentifierAction(R.id.exit, 0);
        // Exit shows the static progress dialog.
        assertTrue(Navigation_Activity.getProgressDialog().isShowing());
    }

    @Test
    public void settingSwitchShowsAndWritesTheOnPreference() {
        // Stored as false before start, so the switch must open unchecked.
        app.getSharedPreferences(Navigation_Activity.PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("On", false).commit();
        Navigation_Activity activity = start(null);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        SwitchCompat setting = (SwitchCompat) nav.getMenu().findItem(R.id.setting).getActionView();
        assertFalse(setting.isChecked());
        setting.setChecked(true);
        // Each check change writes On to spref at once.
        assertTrue(Navigation_Activity.spref.getBoolean("On", false));
        setting.setChecked(false);
        assertFalse(Navigation_Activity.spref.getBoolean("On", true));
    }

    @Test
    public void exitDialogButtons() {
        Navigation_Activity activity = start(null);
        // Back opens the exit dialog; its views are reached through the root view of any of its
        // buttons.
        activity.onBackPressed();
        View dialog = Navigation_Activity.getProgressDialog().findViewById(R.id.rateit).getRootView();
        assertEquals(app.getString(R.string.app), ((TextView) dialog.findViewById(R.id.tvDialogText)).getText().toString());
        assertEquals(app.getString(R.string.rateapp), ((TextView) dialog.findViewById(R.id.text3)).getText().toString());

        click(dialog, R.id.rateit);
        assertEquals(STORE, shadowApp.getNextStartedActivity().getDataString());
        // Rate starts the store intent but leaves the dialog open; tvOk closes it.
        assertTrue(Navigation_Activity.getProgressDialog().isShowing());
        click(dialog, R.id.tvOk);
        assertFalse(Navigation_Activity.getProgressDialog().isShowing());

        activity.onBackPressed();
        // More apps and exit each close the dialog; exit also finishes the activity.
        click(Navigation_Activity.getProgressDialog().findViewById(R.id.moreapp), R.id.moreapp);
        assertEquals(DEVELOPER, shadowApp.getNextStartedActivity().getDataString());
        assertFalse(Navigation_Activity.getProgressDialog().isShowing());

        activity.onBackPressed();
        click(Navigation_Activity.getProgressDialog().findViewById(R.id.exit), R.id.exit);
        assertFalse(Navigation_Activity.getProgressDialog().isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuShowsSettingsAndConsumesIt() {
        Navigation_Activity activity = start(null);
        // Lets posted work run so the action bar's menu is filled before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Toolbar actionBar = activity.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.action_bar);
        assertNotNull(actionBar.getMenu().findItem(R.id.action_settings));
        // The settings item is consumed; an id that is not an options item is not.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings)));
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(R.id.exit)));
    }

    @Test
    public void keysAppendAndDeleteTrimsTheNumber() {
        View keypad = start(null).findViewById(R.id.dialpadlayout);
        TextView number = keypad.getRootView().findViewById(R.id.edtPhoneNumber);
        TextView info = keypad.getRootView().findViewById(R.id.lblinfo);
        // Clicked in this order, the keys must build "0123456789*#".
        int[] keys = {R.id.btnZero, R.id.btnOne, R.id.btnTwo, R.id.btnThree, R.id.btnFour, R.id.btnFive,
                R.id.btnSix, R.id.btnSeven, R.id.btnEight, R.id.btnNine, R.id.btnAterisk, R.id.btnHash};
        for (int key : keys) {
            // Reset before each key, so the check proves every key press clears the info line.
            info.setText("x");
            click(keypad, key);
            assertEquals("", info.getText().toString());
        }
        assertEquals("0123456789*#", number.getText().toString());
        // Delete drops the last character, so "0123456789*#" becomes "0123456789*". On an empty
        // number it leaves the number empty.
        click(keypad, R.id.btndel);
        assertEquals("0123456789*", number.getText().toString());
        number.setText("");
        click(keypad, R.id.btndel);
        assertEquals("", number.getText().toString());
    }

    @Test
    public void callKeyPromptsOnBlankEncodesEachHashAndTellsOfAFailedCall() {
        View keypad = start(null).findViewById(R.id.dialpadlayout);
        TextView number = keypad.getRootView().findViewById(R.id.edtPhoneNumber);
        TextView info = keypad.getRootView().findViewById(R.id.lblinfo);
        // Spaces only count as blank: the prompt is shown and no call is started.
        number.setText("  ");
        click(keypad, R.id.btncall);
        assertEquals("Please enter a number to call on!", info.getText().toString());
        assertNull(shadowApp.getNextStartedActivity());

        number.setText("*123#");
        click(keypad, R.id.btncall);
        Intent call = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Every # becomes %23 and * stays: "*123#" gives tel:*123%23, and "*#06#" gives
        // tel:*%2306%23.
        assertEquals("tel:*123%23", call.getDataString());
        number.setText("*#06#");
        click(keypad, R.id.btncall);
        assertEquals("tel:*%2306%23", shadowApp.getNextStartedActivity().getDataString());
        number.setText("#31#5550100");
        click(keypad, R.id.btncall);
        assertEquals("tel:%2331%235550100", shadowApp.getNextStartedActivity().getDataString());

        shadowApp.checkActivities(true); // no app here handles ACTION_CALL
        click(keypad, R.id.btncall);
        // The failed start is caught and reported in the info line instead.
        assertEquals("The call could not be placed", info.getText().toString());
    }

    @Test
    public void makeCallDialsTheTrimmedNumberOnlyWithCallPhone() {
        Navigation_Activity activity = start(null);
        // The first fragment of the activity is the Keypad. edtPhoneNo is static, so it is set
        // through the class.
        Keypad keypad = (Keypad) activity.getSupportFragmentManager().getFragments().get(0);
        Keypad.edtPhoneNo.setText("  #31#123 ");
        shadowApp.denyPermissions(Manifest.permission.CALL_PHONE);
        keypad.makeCall();
        // Without CALL_PHONE, makeCall starts nothing.
        assertNull(shadowApp.getNextStartedActivity());
        shadowApp.grantPermissions(Manifest.permission.CALL_PHONE);
        keypad.makeCall();
        Intent call = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number is trimmed, then each # is encoded, so "  #31#123 " becomes tel:%2331%23123.
        assertEquals("tel:%2331%23123", call.getDataString());
    }

    @Test
    public void keypadOffersThisAppOnlyWhenAnotherIsTheDefaultDialer() {
        start(null);
        // With this app as default dialer, a start offers nothing.
        assertNull(shadowApp.getNextStartedActivity());
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage("com.other.dialer");
        start(null);
        Intent offer = shadowApp.getNextStartedActivity();
        // Another default dialer makes the start ask to switch to this package.
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, offer.getAction());
        assertEquals(PACKAGE, offer.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME));
    }
}
