/*
 * Builds each screen through the same Robolectric lifecycle the tests use and draws its window
 * into a PNG, printing what it shows along the way. The one test runs in order: address book,
 * keypad with typed digits, contacts tab, then a ringing call whose started intent opens
 * CallActivity.
 */
package com.drarinex.colorscreen.contacts;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.TelecomManager;
import android.view.View;

import com.drarinex.colorscreen.contacts.stubs.ContactsStandIn;
import com.drarinex.colorscreen.contacts.stubs.TelecomStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static android.content.pm.PackageManager.FEATURE_CAMERA_FLASH;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app started as Android would start it, for a user who grants its permissions: a few
 * contacts in the address book, the main screen on both tabs, then an incoming call that the
 * app's InCallService shows on the call screen. Each screen is saved under target/. Not part of
 * the test run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shared permission list, so the main screen requests none.
        shadowOf(app).grantPermissions(MainScreenTest.PERMISSIONS);
        // This app is the default dialer, so no change-dialer screen is started.
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        shadowOf(app.getPackageManager()).setSystemFeature(FEATURE_CAMERA_FLASH, true);
        ContactsStandIn contacts = ContactsStandIn.install();
        contacts.add("Anna Berg", "+1 555 0100", null);
        contacts.add("Carl Dahl", "+1 555 0102", null);
        // The contacts are added unsorted, with one lowercase name; the printed order assumes the
        // list sorts ignoring case.
        contacts.add("bo Ek", "+1 555 0101", null);
        System.out.println("Address book: Anna Berg, bo Ek, Carl Dahl");

        Navigation_Activity main = Robolectric.buildActivity(Navigation_Activity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Three presses of the five key fill the keypad number.
        for (int key : new int[]{R.id.btnFive, R.id.btnFive, R.id.btnFive}) {
            main.findViewById(key).performClick();
        }
        save(main, "main-keypad");
        // edtPhoneNo and All_Contacts.adapter are static, so the screen's state is read through
        // the classes.
        System.out.println("Main screen, keypad tab: typed " + Keypad.edtPhoneNo.getText());
        main.tabLayout.getTabAt(1).select();
        save(main, "main-contacts");
        System.out.println("Main screen, contacts tab: " + All_Contacts.adapter.getItemCount() + " rows");

        // Adding a ringing call makes CallService start the call screen, whose intent is taken
        // next.
        new TelecomStandIn(CallService.class).addCall("1", Call.STATE_RINGING, "+15550100");
        Intent callScreen = shadowOf(app).getNextStartedActivity();
        CallActivity call = Robolectric.buildActivity(CallActivity.class, callScreen).setup().get();
        save(call, "call-screen");
        // The scheme-specific part is the number without tel:.
        System.out.println("Incoming call from " + callScreen.getData().getSchemeSpecificPart() + ": the call screen shows "
                + call.callNameText.getText() + ", " + call.callInfoText.getText());
    }

    static void save(Activity activity, String name) throws Exception {
        // Three simulated seconds of main-looper work, so posted layout and animations settle
        // before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out window; the white fill keeps transparent parts white in the
        // image.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must exist. The stream closes
        // even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/" + name + ".png");
    }
}
