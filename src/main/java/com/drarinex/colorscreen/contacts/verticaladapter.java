/*
 * Binds Contact rows to contact_item views and narrows them by search text. The filter builds a
 * new list off the UI thread and publishes it as the shown list. The list given at construction
 * stays the source for every search.
 */
package com.drarinex.colorscreen.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Contacts list: one row a Contact with its name, number and photo. The filter always matches
 * against the full list it was given, so a shorter search text widens the shown rows again.
 */
public class verticaladapter extends RecyclerView.Adapter<verticaladapter.ViewHolder> implements Filterable {
    public ArrayList<Contact> allContacts;
    public ArrayList<Contact> contacts;
    public Context context;

    public verticaladapter(ArrayList<Contact> contacts, Context context) {
        // Both fields start as the same list. Filtering only ever reassigns contacts, so
        // allContacts keeps every row.
        this.allContacts = contacts;
        this.contacts = contacts;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Contact contact = contacts.get(position);
        holder.name.setText(contact.getName());
        holder.number.setText(contact.getNumber());
        // The photo is fetched by number on every bind, not cached per row.
        holder.photo.setImageBitmap(Navigation_Activity.retrieveContactPhoto(context, contact.getNumber()));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                // Case is ignored for names; numbers match as typed.
                String search = text.toString().toLowerCase();
                ArrayList<Contact> found = new ArrayList<>();
                for (Contact contact : allContacts) {
                    // An empty search matches every row, since contains("") is always true, so
                    // searching "" after "bx" brings back all rows.
                    if (String.valueOf(contact.getName()).toLowerCase().contains(search)
                            || String.valueOf(contact.getNumber()).contains(search)) {
                        found.add(contact);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence text, FilterResults results) {
                // Runs on the UI thread after performFiltering, so replacing the list and
                // notifying together keep getItemCount and onBindViewHolder in step.
                contacts = (ArrayList<Contact>) results.values;
                // Every row is rebound, since the new list may differ anywhere.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up the three views once per inflated row, so binds skip findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView number;
        public ImageView photo;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.contactname);
            number = itemView.findViewById(R.id.contactnumber);
            photo = itemView.findViewById(R.id.contactphoto);
        }
    }
}
