/*
 * Shows version history in an ExpandableListView. Each group is a NavigationParentItems whose
 * header shows its version name and code, and its children come from getMenu(). Each child shows
 * its description with one bulleted line per text line. Headers alternate background by even and
 * odd position, and the arrow appears only when the group has children and changes drawable when
 * expanded. Ids are plain positions, and hasStableIds reports false.
 */
package com.sollalio.opacity.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.model.NavigationChildItems;
import com.sollalio.opacity.model.NavigationParentItems;

import java.util.ArrayList;

public class VersionExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<NavigationParentItems> parentItems;

    public VersionExpandableListAdapter(Context context, ArrayList<NavigationParentItems> parentItems) {
        this.context = context;
        this.parentItems = parentItems;
    }

    /**
     * Converts dp to pixels using the screen density. For example, 10 dp at density 1.5 gives
     * 15.0, and at 2.75 gives 27.5, which the int cast below truncates to 27.
     */
    private float dpToPx(int dp) {
        Resources r = context.getResources();
        float px = r.getDisplayMetrics().density * dp;
        return px;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.parentItems.get(groupPosition).getMenu().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        NavigationChildItems item = (NavigationChildItems) getChild(groupPosition, childPosition);
        // A recycled row is reused as is. A new one is inflated without a parent, and every field
        // is set again below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert infalInflater != null;
            convertView = infalInflater.inflate(R.layout.version_child_item_view, null);
        }

        TextView labelTv = convertView.findViewById(R.id.description_label);
        labelTv.setText("Description");

        TextView descriptionTv = convertView.findViewById(R.id.description_tv);
        // The description must be non-null. For example, "Fixed login\nFaster sync" becomes two
        // bulleted lines, and split drops any trailing newline.
        String[] str = item.getDescription().split("\n");
        int indent = (int) dpToPx(10);

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // One bulleted line per description line
        for (int i = 0; i < str.length; i++) {
            String s = str[i];
            SpannableString ss = new SpannableString(s);
            // The bullet span covers the whole line, with a gap of indent pixels between the
            // bullet and the text.
            ss.setSpan(new BulletSpan(indent), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
            // A newline goes between lines but not after the last one, so no empty bullet line is
            // left at the end.
            if (i+1 < str.length) ssb.append("\n");
            // The text is replaced on every pass, and after the last pass it holds the full
            // builder.
            descriptionTv.setText(ssb);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getMenu() must be non-null for every group, because both the count and getChild read it
        // directly.
        return this.parentItems.get(groupPosition).getMenu().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.parentItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.parentItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.version_parent_item_view, null);
        }
        ImageView dropDownImage = (ImageView) convertView.findViewById(R.id.drop_down_image);
        TextView nameTv = (TextView) convertView.findViewById(R.id.version_name_tv);
        // Both header texts are rebuilt on each call, so a recycled header never keeps another
        // group's version.
        nameTv.setText("Version Name: " + parentItems.get(groupPosition).getVersion_name());

        TextView codeTv = (TextView) convertView.findViewById(R.id.version_code_tv);
        codeTv.setText("Version Code: " + parentItems.get(groupPosition).getVersion_code());

        LinearLayout headerLayout = convertView.findViewById(R.id.header_layout);
        // Even positions (0, 2, 4) get the white background, and odd positions (1, 3) get the
        // black one.
        headerLayout.setBackground((groupPosition % 2 == 0) ?
                context.getResources().getDrawable(R.drawable.rounded_corner_white_backgd_0_padding):
                context.getResources().getDrawable(R.drawable.rounded_corner_black_backgd));

        // INVISIBLE rather than GONE keeps the arrow's space, so headers without children line up
        // with the rest.
        dropDownImage.setVisibility(getChildrenCount(groupPosition) > 0 ? View.VISIBLE : View.INVISIBLE);
        dropDownImage.setImageDrawable(isExpanded ?
                androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.arrow_icon_drop, null) :
                androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.arrow_drop_down, null));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are just positions, so the list cannot keep an expanded group matched to its item if
        // the data changes order.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves selectable, so child clicks are delivered to any child click
        // listener.
        return true;
    }

}
