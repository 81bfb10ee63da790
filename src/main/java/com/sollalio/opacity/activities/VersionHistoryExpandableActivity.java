/*
 * Shows the app's version history as an expandable list built from a bundled JSON asset, one group
 * per version with its description lines as children. onCreate binds the views first, then
 * loadVersionHistory reads the asset through readAssetJson, parses it into versionItems and
 * attaches the adapter. configureList then chooses between the list and the empty-state text based
 * on what versionItems holds. That order matters, since the loader needs the bound list view and
 * configureList reads what the loader produced. The shared field expandedGroup lets only one group
 * stay open at a time.
 */
package com.sollalio.opacity.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.VersionExpandableListAdapter;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.model.NavigationChildItems;
import com.sollalio.opacity.model.NavigationParentItems;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionHistoryExpandableActivity extends AppCompatActivity implements View.OnClickListener {
    private ExpandableListView expandableList;
    private TextView emptyListText;
    /**
     * Position of the group currently open, or -1 before anything is expanded; the group-expand
     * listener reads and updates it.
     */
    int expandedGroup = -1;
    private ArrayList<NavigationParentItems> versionItems;

    private void bindViews() {
        expandableList = (ExpandableListView) findViewById(R.id.expandable_list_view);
        ImageView backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        emptyListText = (TextView) findViewById(R.id.empty_list);
        TextView title = (TextView) findViewById(R.id.toolbar_text_tv);
        title.setText("Version History");
        TextView versionTv = (TextView) findViewById(R.id.version_name_tv);
        versionTv.setVisibility(View.GONE);
        ImageView home = (ImageView) findViewById(R.id.home);
        home.setVisibility(View.GONE);
    }

    /**
     * Expects an object whose "data" array holds entries with a "menu" array of objects carrying
     * "description", plus "version_name" and "version_code". versionItems is created before the
     * loop, so a JSONException partway through keeps the versions already added. A missing "data"
     * key leaves versionItems null, and the method returns without an adapter.
     */
    private void loadVersionHistory(){


        String jsonString = readAssetJson();

        // Parse JSON
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray dataArray = jsonObject.getJSONArray("data");
            versionItems = new ArrayList<>();

            for (int i = 0; i < dataArray.length(); i++) {

                NavigationParentItems parentItems = new NavigationParentItems();
                JSONObject versionObject = dataArray.getJSONObject(i);
                JSONArray menuArray = versionObject.getJSONArray("menu");
                ArrayList<NavigationChildItems> childItems =new ArrayList<>();
                for (int j = 0; j < menuArray.length(); j++) {
                     JSONObject childObj = menuArray.getJSONObject(j);
                     NavigationChildItems items = new NavigationChildItems();
                     items.setDescription(childObj.getString("description"));
                     childItems.add(items);
                }
                parentItems.setMenu(childItems);
                parentItems.setVersion_name(versionObject.getString("version_name"));
                parentItems.setVersion_code(versionObject.getString("version_code"));

                versionItems.add(parentItems);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (versionItems == null || versionItems.isEmpty()) {
            return;
        }
        VersionExpandableListAdapter listAdapter = new VersionExpandableListAdapter(this, versionItems);
        expandableList.setAdapter(listAdapter);
        // The expand listener is attached later, in configureList, so opening the first version
        // here does not reach it and expandedGroup has to be set by hand.
        expandableList.expandGroup(0);
        expandedGroup = 0;
    }
    private void configureList() {
        if (versionItems != null && !versionItems.isEmpty()) {
            emptyListText.setVisibility(View.GONE);
            expandableList.setVisibility(View.VISIBLE);
            expandableList.setGroupIndicator(null);
            expandableList.setChildIndicator(null);
            expandableList.setChildDivider(getResources().getDrawable(R.color.black_));
            expandableList.setDivider(getResources().getDrawable(R.color.black_));
            expandableList.setDividerHeight(1);
            expandableList.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);

            // Group clicks keep the default handling; expanding a group collapses the previously expanded one
            expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    switch (groupPosition) {
                        case 0:
                            return false;
                    }
                    return false;
                }
            });
            // Keeps one group open. With group 0 open (expandedGroup 0), expanding group 2
            // collapses group 0 and sets expandedGroup to 2; expanding the group already recorded
            // skips the collapse.
            expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    if (groupPosition != expandedGroup) {
                        expandableList.collapseGroup(expandedGroup);
                    }
                    expandedGroup = groupPosition;
                }
            });
        } else {
            // Reached when parsing produced no versions, either from an empty "data" array or
            // because loading stopped before versionItems was filled.
            emptyListText.setVisibility(View.VISIBLE);
            expandableList.setVisibility(View.GONE);
            emptyListText.setText(getResources().getString(R.string.no_record_found));
        }
    }

    /**
     * Reads version_history.json from the app's assets in one read sized by available() and
     * decodes it as UTF-8; an IOException is logged and the method returns null.
     */
    public String readAssetJson() {
        String json = null;
        try {
            InputStream is = getAssets().open("version_history.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    @Override
    public void onClick(View view) {
       // Only the toolbar back arrow is handled: it goes back and then hides the soft keyboard.
       switch (view.getId()){
           case R.id.img_back:
               onBackPressed();
               AppUtils.hideKeyboardFromActivity(VersionHistoryExpandableActivity.this);
               break;
       }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_detail_layout);
        bindViews();
        loadVersionHistory();
        configureList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
