/*
 * Adapts a list of strings for a Spinner, drawing both the selected view and each drop-down row
 * from one layout that holds a text view and a divider view. Both view methods go through
 * getItemView, which reuses a recycled view when one is given, sets the text, and hides the
 * divider on the final entry.
 */
package com.sollalio.opacity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollalio.opacity.R;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Kept alongside the list handed to ArrayAdapter. Its size decides which row counts as last.
     */
    List<String> items;
    private Context context;


    public SpinnerAdapter(@NonNull Context context, List<String> items) {
        // The layout given to the superclass is not what the overrides return; both getView and
        // getDropDownView return views inflated from spinner_item_view_divider.
        super(context, R.layout.spinner_items, items);
        this.items = items;
        this.context = context;

    }

    @NonNull
    private View getItemView(int position, @Nullable View convertView, ViewGroup parent) {
        String item = getItem(position);


        if (convertView == null) {
            // A null parent, as drop-down rows pass, inflates with no root. Otherwise the parent
            // supplies layout parameters without the view being attached.
            if (parent == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item_view_divider, null);
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item_view_divider, parent, false);
            }

        }
        TextView textView = convertView.findViewById(R.id.text_tv);
        View view = convertView.findViewById(R.id.view);

        if (textView != null) {
            textView.setText(item);
        }
        assert textView != null;
        // The divider is hidden under the last item
        if (position == items.size() - 1) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Passes a null parent, so a freshly inflated drop-down row takes the no-root path.
        return getItemView(position, convertView, null);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }


}
