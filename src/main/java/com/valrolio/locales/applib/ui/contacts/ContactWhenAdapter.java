/*
 * Supplies the contact-time spinner with a fixed list of six ContactWhenChoice entries, built once
 * in the constructor. Each entry pairs the label shown in the list with the string added to the
 * email. The first entry uses 0 as its email text, which the contact screen treats as "add
 * nothing".
 */
package com.valrolio.locales.applib.ui.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolio.locales.applib.R;

import java.util.Arrays;
import java.util.List;

public class ContactWhenAdapter
extends BaseAdapter {

    public ContactWhenAdapter(Context context) {
        _context = context;
        // The order matters: the selected position is saved as an int preference, so reordering
        // would change what a saved value selects.
        _choices = Arrays.asList(
                new ContactWhenChoice(R.string.contact_when_no, 0),
                new ContactWhenChoice(R.string.contact_when_before_9, R.string.contact_when_before_9),
                new ContactWhenChoice(R.string.contact_when_from_9_to_12, R.string.contact_when_from_9_to_12),
                new ContactWhenChoice(R.string.contact_when_from_12_to_14, R.string.contact_when_from_12_to_14),
                new ContactWhenChoice(R.string.contact_when_from_14_to_17, R.string.contact_when_from_14_to_17),
                new ContactWhenChoice(R.string.contact_when_after_17, R.string.contact_when_after_17));
    }
    private final Context _context;
    private final List<ContactWhenChoice> _choices;

    @Override
    public int getCount() {
        return _choices.size();
    }

    @Override
    public ContactWhenChoice getItem(int position) {
        return _choices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because the list is fixed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView itemView = (TextView) convertView;
        ContactWhenChoice item = getItem(position);

        // Reuses a recycled view when the spinner offers one; otherwise inflates a new row, which
        // must be a TextView because of the cast.
        if (itemView == null) {
            itemView = (TextView) LayoutInflater.from(_context)
                    .inflate(R.layout.contact_when_listitem, null);
        }
        itemView.setText(item.choiceResId);

        return itemView;
    }

}
