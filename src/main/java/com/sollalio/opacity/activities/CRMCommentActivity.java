/*
 * Shows a list of prospect trail entries with two toolbar actions: an edit icon that opens the
 * prospect for editing, and an eye icon that opens its details. The launching intent is kept so
 * that its extras can be forwarded when either icon is tapped.
 */
package com.sollalio.opacity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.TrailAdapter;

import java.util.ArrayList;

public class CRMCommentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept from onCreate so onClick can copy the sales id and assignment extras onward.
     */
    private Intent launchIntent;
    private ImageView homeIcon, reloadIcon;
    private RecyclerView commentList;
    /**
     * Backing list for the adapter, which is built over this same list, so rows reflect what the
     * list holds when notifyDataSetChanged runs.
     */
    private ArrayList<String> comments;
    private TrailAdapter commentAdapter;

    private void initViews() {
        commentList = (RecyclerView) findViewById(R.id.comment_list);
        commentList.setHasFixedSize(true);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.historySwipeLayout);
        // Pull-to-refresh is turned off, and the layout serves only as a container.
        refreshLayout.setEnabled(false);

        comments = new ArrayList<>();
        commentAdapter = new TrailAdapter(this, comments);
        commentList.setAdapter(commentAdapter);
        // The animation is attached and then scheduled so that rows fall in on the next layout
        // pass.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        commentList.setLayoutAnimation(controller);
        commentAdapter.notifyDataSetChanged();
        commentList.scheduleLayoutAnimation();

        ((TextView) findViewById(R.id.toolbar_text_tv)).setText("Prospect Trails");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        commentList.setLayoutManager(mLayoutManager);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The home and reload_map views take new roles here: home shows an edit icon and
        // reload_map an eye icon, and both route to onClick below.
        homeIcon = (ImageView) findViewById(R.id.home);
        reloadIcon = (ImageView) findViewById(R.id.reload_map);
        homeIcon.setVisibility(View.VISIBLE);
        reloadIcon.setVisibility(View.VISIBLE);

        homeIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_edit_crm, null));
        reloadIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_eye, null));

        homeIcon.setOnClickListener(this);
        reloadIcon.setOnClickListener(this);

    }

    private void initEmpty() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trail_layout);
        launchIntent = getIntent();
        initViews();
        initEmpty();
    }

    @Override
    public void onClick(View view) {
        // Builds one of two intents, and any other view returns early so startActivity never
        // receives null. Extras missing from launchIntent are forwarded as null.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.home:
                intent = new Intent(CRMCommentActivity.this, AssignProspectActivity.class);
                intent.putExtra("from", "edit");
                // The id arrives as "salesId" and is forwarded as "salesId" for editing, and as
                // "SALES_TASK_ID" for viewing.
                intent.putExtra("salesId", launchIntent.getStringExtra("salesId"));
                intent.putExtra("type", "self");
                intent.putExtra("assignFrom", launchIntent.getStringExtra("assignFrom"));
                intent.putExtra("assignTo", launchIntent.getStringExtra("assignTo")); intent.putExtra("created_by", launchIntent.getStringExtra("created_by"));
                break;

            case R.id.reload_map:
                intent = new Intent(CRMCommentActivity.this, ViewSalesDetailActivity.class);
                intent.putExtra("SALES_TASK_ID", launchIntent.getStringExtra("salesId"));
                intent.putExtra("from", "view");
                intent.putExtra("type", "self");
                break;

            default:
                return;
        }
        startActivity(intent);
    }
}
