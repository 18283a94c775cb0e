/*
 * Shows the device's phone contacts in a searchable RecyclerView. onCreateView runs one
 * contacts-provider query into StoreContacts, hands that list to a verticaladapter, and wires the
 * search box so each edit passes the full text to the adapter's filter. onResume binds a new
 * adapter over the same list and filters it again with the current search text, so the list and
 * the search box are the state shared between the two callbacks.
 */
package com.drarinex.colorscreen.contacts;

import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class All_Contacts  extends Fragment {

    public All_Contacts() {


    }
    public String pendingNumber;
    public RecyclerView recyclerView;
    /**
     * Static and reassigned in both onCreateView and onResume, so it refers to the adapter bound
     * most recently by any instance of this fragment.
     */
    public static verticaladapter adapter;
    /**
     * Filled once per onCreateView; each entry is one phone-number row, so a contact with two
     * numbers appears twice.
     */
    public ArrayList<Contact> StoreContacts;
    public static final int RequestPermissionCode = 1;
    public Contact currentContact;
    public Cursor cursor;
    public String displayName, phoneNumber ;
    public static String image_uri;
    public EditText searchInput;
    public static TextView tv,tv1;
    public View rootView;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_all__contacts, container, false);
        recyclerView= rootView.findViewById(R.id.contact);
        searchInput =rootView.findViewById(R.id.editTextInput1);
        StoreContacts = new ArrayList<>();
        LinearLayoutManager manage=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manage);
        // The list is filled before the adapter is built from it, so the first layout already has
        // every row.
        GetContactsIntoArrayList();
        adapter = new verticaladapter(StoreContacts,getActivity());
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);

        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus in touch mode is switched on only by a tap, so the field can take the
                // keyboard once it has been touched.
                searchInput.setFocusableInTouchMode(true);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is passed on each change, not just the edited part:
                // typing "a" then "n" filters by "a" and then by "an".
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();

        // A new adapter is bound on each resume over the existing list, so the list is not queried
        // again. Contacts added meanwhile show only after the view is recreated. The adapter is
        // built fresh, so the text still in the search box is applied to it again.
        adapter = new verticaladapter(StoreContacts,getContext());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.getFilter().filter(searchInput.getText());

    }

    private void GetContactsIntoArrayList(){
        currentContact = new Contact();

        // A null projection returns every column; sorting on upper(display_name) makes the order
        // ignore case, so "alice" comes before "Bob".
        cursor=getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "upper(display_name) ASC");
        Log.d("helo", "GetContactsIntoArrayList: "+StoreContacts+"kjhjn");
        Log.d("helo23", "GetContactsIntoArrayList: "+cursor);


        while (cursor.moveToNext()){
            // A new Contact per row, so list entries never share one object.
            currentContact = new Contact();
            displayName  = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            Log.d("dkkfgd", "GetContactsIntoArrayList: "+displayName);
            currentContact.setName(displayName);

            phoneNumber  = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            currentContact.setNumber(phoneNumber);

            // PHOTO_URI is null for numbers whose contact has no photo, and that null is stored as
            // is.
            image_uri= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
            currentContact.setImagepath(image_uri);
            StoreContacts.add(currentContact);
            Log.d("helo", "GetContactsIntoArrayList: "+StoreContacts);
        }
        cursor.close();
    }
}
