/*
 * Supplies contact rows to a list and narrows them by search text. The list passed in is the one
 * the ArrayAdapter base shows, so filtering refills that list in place.
 */
package ixnenix.whatsapp;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class ContactAdapter<T extends ContactItem> extends ArrayAdapter<T> {
    private ArrayList<T> items;
    private ArrayList<T> allItems;

    public ContactAdapter(Context context, ArrayList<T> items) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.items = items;
        // Copied only once, here, so rows added to the shared list later are dropped by the next
        // filter.
        this.allItems = new ArrayList<>(items);
    }
    // Narrows the list the activity holds to the names that contain the query, case aside
    public void filter(String query) {
        String lowerQuery = query.toLowerCase(Locale.getDefault());
        items.clear();
        for (T item : allItems) {
            // An empty query matches every name, because every string contains the empty one, so
            // it restores the full set.
            if (item.getName().toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }
}
