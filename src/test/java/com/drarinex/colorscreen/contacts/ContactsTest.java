/*
 * Loads the contacts tab of Navigation_Activity over a three-row address book. It checks row
 * order, photos or placeholder, and search through the list's own adapter. Search types into the
 * screen's text field, then idles the filter's worker looper and the main looper in that order, so
 * both halves of the Filter run.
 */
package com.drarinex.colorscreen.contacts;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarinex.colorscreen.contacts.stubs.ContactsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    RecyclerView list;
    ContactsStandIn contacts;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // This app is the default dialer, so starting the main screen does not offer the dialer
        // change.
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        contacts = ContactsStandIn.install();
        // Two rows share one lowercase name with different numbers; the third has no photo.
        contacts.add("Bob", "5550102", null);
        contacts.add("anna", "5550100", photo());
        contacts.add("anna", "5550101", photo());
        Navigation_Activity activity = Robolectric.setupActivity(Navigation_Activity.class);
        // Page 1 holds the contacts list.
        activity.viewPager.setCurrentItem(1);
        list = activity.findViewById(R.id.contact);
        // Runs posted main-thread work for one simulated second before rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A contact photo as the address book stores it. */
    static byte[] photo() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    String row(int position) {
        // Returns null for a row that is not laid out, so only positions on screen can be read.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.contactname)).getText() + " "
                + ((TextView) holder.itemView.findViewById(R.id.contactnumber)).getText();
    }

    int photo(int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Gives the resource id the shown bitmap was decoded from, which is noimage only for the
        // placeholder.
        return shadowOf(((BitmapDrawable) ((ImageView) holder.itemView.findViewById(R.id.contactphoto))
                .getDrawable()).getBitmap()).getCreatedFromResId();
    }

    int search(String text) {
        ((EditText) list.getRootView().findViewById(R.id.editTextInput1)).setText(text);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle(); // the filter's own thread
            }
        }
        // Then publishResults, posted to the main thread, replaces the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list.getAdapter().getItemCount();
    }

    @Test
    public void listsEveryPhoneRowByNameIgnoringCase() {
        assertEquals(3, list.getAdapter().getItemCount());
        // The lowercase name sorts before the capitalised one, so the order ignores case.
        assertEquals("anna 5550100", row(0));
        assertEquals("anna 5550101", row(1));
        assertEquals("Bob 5550102", row(2));
        assertNotEquals(R.drawable.noimage, photo(0));
        assertEquals(R.drawable.noimage, photo(2));
    }

    @Test
    public void aNumberOfNoContactGetsThePlaceholder() {
        byte[] photo = photo();
        for (int id = 3; id <= 1001; id++) { // contacts 1 and 2 are Bob and anna
            // Numbers are 555 plus the id, so id 199 gives 555199, never the looked-up 5550199.
            contacts.add("Contact " + id, "555" + id, photo);
        }
        assertEquals(R.drawable.noimage, shadowOf(Navigation_Activity.retrieveContactPhoto(
                list.getContext(), "5550199")).getCreatedFromResId());
    }

    @Test
    public void searchFiltersWidensAgainAndCanEmpty() {
        // "b" matches one name only and "bx" empties the list. "b" again finds that row because
        // each search starts from the full list, and "" brings all three back.
        assertEquals(1, search("b"));
        assertEquals("Bob 5550102", row(0));
        assertEquals(0, search("bx"));
        assertEquals(1, search("b"));
        assertEquals(3, search(""));
    }
}
