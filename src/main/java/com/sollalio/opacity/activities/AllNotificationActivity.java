/*
 * Loads the signed-in employee's notifications from the server with Retrofit and shows them in a
 * RecyclerView, with pull-to-refresh and a "clear all" action. onCreate stores the activity in a
 * field before initViews, because the views, listeners and callbacks use that field as their
 * context and click listener. initViews starts the first fetch, and each successful response
 * replaces notificationList and rebuilds the adapter through updateList. Clearing goes through a
 * confirmation dialog, then clearNotifications posts the request and fetches again on success.
 */
package com.sollalio.opacity.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.NotificationAdapter;
import com.sollalio.opacity.customview.CustomButton;
import com.sollalio.opacity.customview.CustomTextView;
import com.sollalio.opacity.model.NotificationPojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllNotificationActivity extends AppCompatActivity implements  View.OnClickListener {

	private TextView emptyListView;
	private RecyclerView recyclerView;
	private ArrayList<NotificationPojo.NotificationData> notificationList;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Null until onCreate assigns it, so every method that passes it as a context or listener must
	 * run after that assignment.
	 */
	private AllNotificationActivity activity = null;
	private RelativeLayout progressLayout;
	private RelativeLayout statusLayout;

	private void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.id_home_recyclerView);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.homeSwipeLayout);
		progressLayout = (RelativeLayout) findViewById(R.id.progress);
		progressLayout.setVisibility(View.GONE);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setHasFixedSize(true);
		emptyListView = (TextView) findViewById(R.id.empty_list);
		statusLayout = (RelativeLayout) findViewById(R.id.status_layout);
		TextView clearAll = (TextView) findViewById(R.id.clear_all);
		clearAll.setOnClickListener(activity);
		findViewById(R.id.img_back).setOnClickListener(activity);
		notificationList = new ArrayList<>();
		setupSwipeRefresh();
		// The request is asynchronous, so this returns at once. The updateList call in onCreate
		// then runs with an empty list and shows "no record found" until the response arrives.
		fetchNotifications();
	}

	private void setupSwipeRefresh() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.YELLOW, Color.BLUE);
				fetchNotifications();
				// This runs right after the request is queued, not when it finishes. The swipe
				// spinner stops at once and progressLayout serves as the busy indicator.
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	/**
	 * Sets the toolbar title, then either shows the list with a new adapter or shows the
	 * empty-state text. Both the null-body path and a successful response end here.
	 */
	private void updateList() {
		((TextView) findViewById(R.id.toolbar_text_tv)).setText(getResources().getString(R.string.notifications));
		if (notificationList != null && !notificationList.isEmpty()) {
			statusLayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.VISIBLE);
			emptyListView.setVisibility(View.GONE);
			NotificationAdapter adapter = new NotificationAdapter(activity, notificationList);
			// The fall-down animation is played only until the stored flag is set to "1"
			String strAnimateList = PreferenceStore.getInstance(activity).getNotificationAnim("");
			if (!strAnimateList.equalsIgnoreCase("1")) {
				LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_fall_down);
				recyclerView.setLayoutAnimation(controller);
				// The scheduled animation plays on the next layout pass, which setAdapter below
				// triggers. Once the flag holds "1", later calls attach the adapter without
				// animating.
				recyclerView.scheduleLayoutAnimation();
				adapter.notifyDataSetChanged();
				PreferenceStore.getInstance(activity).setNotificationAnim("1");
			}
			recyclerView.setAdapter(adapter);
		} else {
			statusLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.GONE);
			emptyListView.setVisibility(View.VISIBLE);
			emptyListView.setText(getResources().getString(R.string.no_record_found));
		}
	}

	/**
	 * Without a network it returns at once and leaves the current list on screen. Otherwise
	 * progressLayout stays visible until one of the callbacks hides it.
	 */
	private void fetchNotifications() {
		boolean isInternet = NetworkUtils.isNetworkAvailable(activity, true);
		if (!isInternet) {
			progressLayout.setVisibility(View.GONE);
			return;
		}
		progressLayout.setVisibility(View.VISIBLE);
		ApiInterface apiService = ApiClient.getConnection(activity);
		HashMap<String, String> queryMap = new HashMap<>();
		// The employee id from the preference store is sent as the emp_id query parameter.
		queryMap.put("emp_id", PreferenceStore.getInstance(activity).getEmpId(""));
		Call<NotificationPojo> notificationCall = apiService.getNotificationApi("application/json", queryMap);
		notificationCall.enqueue(new Callback<NotificationPojo>() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onResponse(Call<NotificationPojo> call, Response<NotificationPojo> response) {
				// Any exception in this block lands in the catch below, which shows the empty
				// state. A body whose status is null, for example, throws at
				// getStatus().equalsIgnoreCase.
				try {
					progressLayout.setVisibility(View.GONE);
					// The list is cleared before the body is checked. With a null body, e.g. a
					// non-2xx HTTP status in Retrofit, the list ends up empty and the empty state shows.
					notificationList.clear();
					if (response.body() != null) {
						swipeRefreshLayout.setRefreshing(false);
						NotificationPojo notificationPojo = response.body();
						// The status is compared to "Success" ignoring case. Any other value shows
						// the empty state, and the list is already cleared.
						if (notificationPojo.getStatus().equalsIgnoreCase("Success")) {
							if (notificationPojo.getData() != null && !notificationPojo.getData().isEmpty()) {
								statusLayout.setVisibility(View.VISIBLE);
								// Because the list was cleared first, this replaces the old
								// entries instead of appending to them. A refresh that returns 3
								// items after 5 were shown leaves 3.
								notificationList.addAll(notificationPojo.getData());
								updateList();
							} else {
								statusLayout.setVisibility(View.GONE);
								recyclerView.setVisibility(View.GONE);
								emptyListView.setVisibility(View.VISIBLE);
								emptyListView.setText(getResources().getString(R.string.no_record_found));
							}
						} else {
							statusLayout.setVisibility(View.GONE);
							recyclerView.setVisibility(View.GONE);
							emptyListView.setVisibility(View.VISIBLE);
							emptyListView.setText(getResources().getString(R.string.no_record_found));
						}
					} else {
						updateList();
					}
				} catch (Exception e) {
					e.getMessage();
					progressLayout.setVisibility(View.GONE);
					statusLayout.setVisibility(View.GONE);
					recyclerView.setVisibility(View.GONE);
					emptyListView.setVisibility(View.VISIBLE);
					emptyListView.setText(getResources().getString(R.string.no_record_found));
				}
			}

			@Override
			public void onFailure(Call<NotificationPojo> call, Throwable t) {
				// Transport failures, such as no connection or a timeout, end here. The list is
				// hidden and an alert reports that the server is not responding.
				progressLayout.setVisibility(View.GONE);
				recyclerView.setVisibility(View.GONE);
				emptyListView.setVisibility(View.VISIBLE);
				emptyListView.setText(getResources().getString(R.string.no_record_found));
				AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", activity);
			}
		});
	}

	/**
	 * Sends a clear request for the current employee as a Gson JsonObject with four string fields.
	 * Without a network it returns silently. A "success" status shows a confirmation and fetches
	 * again, so the screen reflects the server's list.
	 */
	private void clearNotifications() {
		boolean isInternet = NetworkUtils.isNetworkAvailable(activity, true);
		if (!isInternet) {
			return;
		}
		JsonObject params = new JsonObject();
		params.addProperty("EMP_ID", PreferenceStore.getInstance(activity).getEmpId(""));
		params.addProperty("ID", "0");
		params.addProperty("IS_READ", "0");
		params.addProperty("CLEAR", "1");

		ApiClient.getConnection(activity).notificationReadStatus(params).enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				try {
					// A null body or a missing "status" key throws here, and the catch below shows
					// an error dialog and reloads the list.
					JSONObject jsonObject = new JSONObject(response.body().toString());
					// The Gson body is turned back into text and parsed with org.json. "status" is
					// then compared to "success" ignoring case.
					if (jsonObject.getString("status").toString().equalsIgnoreCase("success")) {
						AppUtils.showAlertDialog("Notifications list has been cleared.", "Success", activity);
						fetchNotifications();
					} else {
						// A non-success reply must carry a "message" key; if it is missing,
						// getString throws and the catch shows the generic error and fetches
						// again.
						AppUtils.showAlertDialog("" + jsonObject.getString("message"), "Error", activity);
					}
				} catch (Exception e) {
					e.getMessage();
					AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", activity);
					fetchNotifications();
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// On a transport failure only the alert is shown; the list is not fetched again.
				AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", activity);
			}
		});
	}

	/**
	 * Builds a full-width, untitled dialog with a transparent background that touches outside
	 * cannot dismiss. OK starts the asynchronous clear request and dismisses at once, without
	 * waiting for its result.
	 */
	public void showClearConfirmDialog() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_popup_dialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_)));
		dialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lWindowParams = dialog.getWindow().getAttributes();
		lWindowParams.gravity = Gravity.CENTER_HORIZONTAL;

		CustomTextView title = (CustomTextView) dialog.findViewById(R.id.pop_up_title);
		CustomTextView message = (CustomTextView) dialog.findViewById(R.id.message_tv);
		View lineView = (View) dialog.findViewById(R.id.view_line);
		lineView.setVisibility(View.VISIBLE);
		message.setMovementMethod(new ScrollingMovementMethod());
		CustomButton okBtn = (CustomButton) dialog.findViewById(R.id.ok_btn);
		CustomButton cancelBtn = (CustomButton) dialog.findViewById(R.id.cancel_btn);
		title.setText("Confirmation");
		message.setText("Would you like to clear all notifications?");
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearNotifications();
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		// "Clear all" only opens the confirmation dialog; nothing is sent until OK is pressed.
		switch (view.getId()) {
			case R.id.clear_all:
				showClearConfirmDialog();
				break;

			case R.id.img_back:
				onBackPressed();
				AppUtils.hideKeyboardFromActivity(activity);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_layout);
		// This must come before initViews, which passes the field to listeners, the layout manager
		// and the network calls.
		activity = this;
		initViews();
		updateList();
	}


	/**
	 * Nothing is fetched on resume. The list changes only on create, on pull-to-refresh, or after
	 * a clear request.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
