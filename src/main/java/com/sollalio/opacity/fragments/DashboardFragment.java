/*
 * Shows the signed-in employee's dashboard: profile details and photo from the stored preferences,
 * a grid of menu entries chosen by role and department, and a checkout reminder that is tied to
 * the check-in state. onCreate captures the host activity. onCreateView then loads the preference
 * stores, binds views, builds the menu and calls refreshProfile, and onResume calls refreshProfile
 * again. The fragment registers itself as a listener with the profile screen, which sends a new
 * image path to onMessage, and with the check-in screen, which sends "Yes" or "No" to send. Static
 * fields let setTotalTime update the total-time row without holding an instance.
 */
package com.sollalio.opacity.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.CheckInCheckOutNewActivity;
import com.sollalio.opacity.activities.HomeDashboardActivity;
import com.sollalio.opacity.activities.ProfileDetailActivity;
import com.sollalio.opacity.adapters.DashboardAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.customview.CircleImageView;
import com.sollalio.opacity.listeners.MessageListener;
import com.sollalio.opacity.listeners.Notifier;
import com.sollalio.opacity.model.DashboardMenu;
import com.sollalio.opacity.remindme.AlarmReceiver;
import com.sollalio.opacity.remindme.AlarmUtils;
import com.sollalio.opacity.remindme.ReminderPrefs;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the message and notifier callbacks so other screens can update the photo and the
 * check-in state while this fragment is showing.
 */
public class DashboardFragment extends androidx.fragment.app.Fragment implements androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback, MessageListener, Notifier {

    private PreferenceStore userPrefs;
    private RelativeLayout homeLayout;
    private LinearLayout emailLayout, contactLayout, reminderLayout;
    private TextView setReminderView, cancelReminderView, reminderValueView;
    private TextView nameTextView, empCodeTextView, designationTextView, contactTextView, emailTextView;
    /**
     * Static together with totalTimeView so the static setTotalTime can reach the views last
     * bound; onDestroyView nulls them.
     */
    private static LinearLayout totalTimeLayout;
    private View curveView;
    private CircleImageView profileImageView;
    /**
     * Filled in onCreateView by slicing the current date string at fixed positions, so they assume
     * a two-digit day, a two-digit month, then the year.
     */
    private String todayDay = "", todayMonth = "", todayYear = "";
    /**
     * Holds the last value given to setTotalTime, so bindViews can show a value that arrived
     * before the view existed; "00:00" hides the total-time row.
     */
    private static String reminderTime = "00:00";
    private com.google.android.gms.analytics.Tracker analyticsTracker;
    private androidx.fragment.app.FragmentActivity hostActivity;
    private RelativeLayout progressLayout;
    private ArrayList<DashboardMenu> menuItems;
    private ArrayList<String> menuTitles;
    private ReminderPrefs reminderPrefs;
    /**
     * Tapping the total time forwards an empty string to this activity's send; nothing happens
     * while it is null.
     */
    private static HomeDashboardActivity homeActivity;
    private static TextView totalTimeView;


    /**
     * Static, so it can be called before any instance of the fragment exists.
     */
    public static void setHomeActivity(HomeDashboardActivity activity) {
        homeActivity = activity;
    }

    @SuppressLint("SetTextI18n")
    private void refreshProfile() {
        nameTextView.setText(userPrefs.getEmpName(""));
        empCodeTextView.setText("Emp Code: " + DateUtils.formatEmpCode(userPrefs.getEmpCode("")));
        // Gender id "1" and any unknown id use the male placeholder, and "2" uses the female one.
        // The same placeholder is set directly when no image path is stored or when building the
        // Picasso request throws.
        if (userPrefs.getGenderId("").equals("1")) {
            if (userPrefs.getEmpImage("") != null && userPrefs.getEmpImage("").length() > 0) {
                try {
                    Picasso.get().load(DateUtils.IMAGE_BASE_URL + userPrefs.getEmpImage("")).placeholder(hostActivity.getResources().getDrawable(R.drawable.male_placeholder)).into(profileImageView);
                } catch (Exception e) {
                    profileImageView.setImageResource(R.drawable.male_placeholder);
                }
            } else {
                profileImageView.setImageResource(R.drawable.male_placeholder);
            }
        } else if (userPrefs.getGenderId("").equals("2")) {
            if (userPrefs.getEmpImage("") != null && userPrefs.getEmpImage("").length() > 0) {
                try {
                    Picasso.get().load(DateUtils.IMAGE_BASE_URL + userPrefs.getEmpImage("")).placeholder(hostActivity.getResources().getDrawable(R.drawable.female_placeholder)).into(profileImageView);
                } catch (Exception e) {
                    profileImageView.setImageResource(R.drawable.female_placeholder);
                }
            } else {
                profileImageView.setImageResource(R.drawable.female_placeholder);
            }
        } else {
            if (userPrefs.getEmpImage("") != null && userPrefs.getEmpImage("").length() > 0) {
                try {
                    Picasso.get().load(DateUtils.IMAGE_BASE_URL + userPrefs.getEmpImage("")).placeholder(hostActivity.getResources().getDrawable(R.drawable.male_placeholder)).into(profileImageView);
                } catch (Exception e) {
                    profileImageView.setImageResource(R.drawable.male_placeholder);
                }
            } else {
                profileImageView.setImageResource(R.drawable.male_placeholder);
            }

        }

        // A missing contact makes its row INVISIBLE, which keeps its space. A missing email uses
        // GONE, which collapses the row.
        if (userPrefs.getContactNo("") != null && userPrefs.getContactNo("").length() > 0) {
            contactTextView.setText(userPrefs.getContactNo(""));
        } else {
            contactLayout.setVisibility(View.INVISIBLE);
        }

        if (userPrefs.getDesignation("") != null && userPrefs.getDesignation("").length() > 0) {
            designationTextView.setText(userPrefs.getDesignation(""));
        } else {
            designationTextView.setText("Consultant");
        }

        if (userPrefs.getEmail("") != null && userPrefs.getEmail("").length() > 0) {
            emailLayout.setVisibility(View.VISIBLE);
            emailTextView.setText(userPrefs.getEmail(""));
        } else {
            emailLayout.setVisibility(View.GONE);
        }
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, ProfileDetailActivity.class);
                intent.putExtra("emp_id", userPrefs.getEmpId(""));
                intent.putExtra("type", "self");
                startActivity(intent);
            }
        });

        // A saved hour and minute of 0 and 0 counts as "no reminder set", so the row shows "00:00"
        // instead of a formatted time.
        if (reminderPrefs.getHour() == 0 && reminderPrefs.getMinute() == 0) {
            reminderValueView.setText(formatTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE)));
            reminderValueView.setText("00:00");
        } else {
            reminderValueView.setText(formatTime(reminderPrefs.getHour(), reminderPrefs.getMinute()));
        }

        // The check-in flag is stored as the string "true". The reminder row appears only while
        // checked in, and its button reads "Reset" when the stored reminder status is on.
        if (userPrefs.getCheckIn("").equalsIgnoreCase("true")) {
            reminderLayout.setVisibility(View.VISIBLE);

            if (reminderPrefs.getReminderStatus()) {
                setReminderView.setText("Reset");
                Log.e("Restatus_", "true");
            } else {
                setReminderView.setText("Set Reminder");
                Log.e("Restatus_", "false");
            }
            Log.e("status_", "true");

        } else {
            reminderLayout.setVisibility(View.GONE);
            Log.e("status", "false");
        }
        setReminderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no saved reminder, the picker starts at the current time
                if (reminderPrefs.getHour() == 0 && reminderPrefs.getMinute() == 0) {
                    showTimePicker(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
                } else {
                    showTimePicker(reminderPrefs.getHour(), reminderPrefs.getMinute());
                }
            }
        });

        // Cancelling hides the row, clears the stored reminder and cancels the alarm, but leaves
        // the check-in flag as it is.
        cancelReminderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reminderLayout.setVisibility(View.GONE);
                reminderPrefs.clearAll();
                AlarmUtils.cancelAlarm(hostActivity, AlarmReceiver.class);
            }
        });

        // A check-in from an earlier day drops the pending reminder
        try {
            // Both dates are parsed with dd/MM/yyyy in Locale.US. A stored date from the day
            // before compares lower than today, so the reminder, the alarm and the check-in flag
            // and date are all cleared. An empty stored date skips the check, and a parse failure
            // is only logged, which leaves the state unchanged.
            if (!userPrefs.getCheckInDate("").trim().equalsIgnoreCase("")) {
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                Date currentDate = dateFormat1.parse(todayDay + "/" + todayMonth + "/" + todayYear);
                Date newCheckInDate = dateFormat1.parse(userPrefs.getCheckInDate("").trim());

                if (currentDate.compareTo(newCheckInDate) > 0) {
                    reminderLayout.setVisibility(View.GONE);
                    AlarmUtils.cancelAlarm(hostActivity, AlarmReceiver.class);
                    setReminderView.setText("Set Reminder");
                    reminderPrefs.clearAll();
                    userPrefs.setCheckIn("false");
                    userPrefs.setCheckInDate("");
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs userPrefs already set, because the menu titles depend on the role and department ids.
     */
    private void bindViews(final View view) {
        nameTextView = (TextView) view.findViewById(R.id.name_text_tv);
        empCodeTextView = (TextView) view.findViewById(R.id.emp_code_text_tv);
        profileImageView = (CircleImageView) view.findViewById(R.id.profile_image);
        designationTextView = (TextView) view.findViewById(R.id.emp_designation_tv);
        contactTextView = (TextView) view.findViewById(R.id.emp_contact_tv);
        emailTextView = (TextView) view.findViewById(R.id.emp_email_tv);

        emailLayout = (LinearLayout) view.findViewById(R.id.email_layout);
        contactLayout = (LinearLayout) view.findViewById(R.id.contact_layout);
        reminderLayout = (LinearLayout) view.findViewById(R.id.reminder_layout);

        totalTimeLayout = (LinearLayout) view.findViewById(R.id.total_time_layout);
        totalTimeView = (TextView) view.findViewById(R.id.totalTimeTv);
        // Restores the total time from the static value, so a setTotalTime call made before this
        // view existed still shows.
        totalTimeView.setText(reminderTime);
        totalTimeLayout.setVisibility(reminderTime.equalsIgnoreCase("00:00") ? View.GONE : View.VISIBLE);
        totalTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeActivity != null) {
                    homeActivity.send("");
                }
            }
        });

        reminderValueView = (TextView) view.findViewById(R.id.set_reminder__valuetv);
        setReminderView = (TextView) view.findViewById(R.id.set_reminder_tv);
        cancelReminderView = (TextView) view.findViewById(R.id.cancel_reminder_tv);
        cancelReminderView.setText("Cancel");

        curveView = view.findViewById(R.id.curve_view);
        // API 28 and later use a different curve background drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            curveView.setBackground(hostActivity.getResources().getDrawable(R.drawable.curve_bg_test));
        } else {
            curveView.setBackground(hostActivity.getResources().getDrawable(R.drawable.curve_bg));
        }

        menuTitles = new ArrayList<>();
        menuItems = new ArrayList<>();

        menuTitles.add("Check In/Out");
        menuTitles.add("In/Out History");
        menuTitles.add("Time Sheet");
        menuTitles.add("Expenses");
        menuTitles.add("Leave");
        menuTitles.add("Assignment");
        menuTitles.add("Requisition");

        // Role "2" gets 7 common titles plus Holidays, a Sales CRM slot, My Team, Approvals and
        // More, 12 in all, which fills 3 rows of the 4-column grid. The empty string takes the
        // Sales CRM cell for departments other than 11, 4 and 14, so the count stays at 12.
        if (userPrefs.getRoleId("").equals("2")) {
            menuTitles.add("Holidays");
            if (userPrefs.getDepartmentId("").equalsIgnoreCase("11") ||
                    userPrefs.getDepartmentId("").equalsIgnoreCase("4") ||
                    userPrefs.getDepartmentId("").equalsIgnoreCase("14")) {
                menuTitles.add("Sales CRM");
            } else {
                menuTitles.add("");
            }
            menuTitles.add("My Team");
            menuTitles.add("Approvals");
            menuTitles.add("More");
        } else {
            // Other roles get 9 titles, the 7 common ones plus Holidays plus either Sales CRM
            // (departments 11 and 4) or More, which fills 3 rows of the 3-column grid.
            menuTitles.add("Holidays");
            if (userPrefs.getDepartmentId("").equalsIgnoreCase("11") ||
                    userPrefs.getDepartmentId("").equalsIgnoreCase("4")) {
                menuTitles.add("Sales CRM");
            } else {
                menuTitles.add("More");
            }

        }

        RecyclerView essRecyclerView = (RecyclerView) view.findViewById(R.id.ess_listview);
        RecyclerView.LayoutManager mLayoutManager;

        // The column count matches the title count chosen above for each role.
        if (userPrefs.getRoleId("").equals("2")) {
            mLayoutManager = new GridLayoutManager(getActivity(), 4);
        } else {
            mLayoutManager = new GridLayoutManager(getActivity(), 3);
        }
        essRecyclerView.setLayoutManager(mLayoutManager);
        DashboardAdapter mAdapter = new DashboardAdapter(getContext(), menuTitles);
        essRecyclerView.setLayoutAnimation(
                AnimationUtils.loadLayoutAnimation(hostActivity, R.anim.layout_animation_fall_down)
        );
        mAdapter.notifyDataSetChanged();
        essRecyclerView.scheduleLayoutAnimation();

        essRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Opens a 12-hour picker at the given hour and minute. On confirm it stores the chosen time,
     * shows it and schedules the alarm. The alarm reads the time back from reminderPrefs, so it
     * uses the values just stored.
     */
    private void showTimePicker(int hour, int minute) {
        Log.e("SAVED_TIME", "" + formatTime(hour, minute));

        View view = getLayoutInflater().inflate(R.layout.timepicker_header, null);
        TimePickerDialog timePickerDialog = new TimePickerDialog(hostActivity, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                Log.d("HOUR", "onTimeSet: hour " + hour);
                Log.d("MIN", "onTimeSet: min " + minute);
                reminderPrefs.setHour(hour);
                reminderPrefs.setMinute(minute);

                reminderValueView.setText(formatTime(hour, minute));
                // The button label goes back to "Set Reminder" here. refreshProfile shows "Reset"
                // only when the stored reminder status is on.
                setReminderView.setText("Set Reminder");
                AlarmUtils.scheduleAlarm(hostActivity, AlarmReceiver.class, reminderPrefs.getHour(), reminderPrefs.getMinute());
                Toast.makeText(hostActivity, "We will Remind you for check out at " + formatTime(hour, minute), Toast.LENGTH_LONG).show();
            }
        }, hour, minute, false);
        timePickerDialog.setCustomTitle(view);
        timePickerDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_fragment, container, false);
        // hostActivity is assigned in onCreate(Bundle) and must be non-null here.
        userPrefs = PreferenceStore.getInstance(hostActivity);
        homeLayout = (RelativeLayout) view.findViewById(R.id.home);

        // Registered through static setters, so the profile and check-in screens can call back
        // into this instance.
        ProfileDetailActivity.setAvatarListener(this);
        CheckInCheckOutNewActivity.setCheckInListener(this);

        // Splits the current date into day, month and year. send later joins them into a
        // dd/MM/yyyy check-in date, and refreshProfile compares that date with today.
        todayDay = AppUtils.currentDateDmy().substring(0, 2);
        todayMonth = AppUtils.currentDateDmy().substring(3, 5);
        todayYear = AppUtils.currentDateDmy().substring(6, AppUtils.currentDateDmy().length());

        analyticsTracker = ((OTSApplication) hostActivity.getApplication()).getTracker();
        reminderPrefs = new ReminderPrefs(hostActivity);
        progressLayout = (RelativeLayout) view.findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);

        Log.e("WIDTH", String.valueOf(hostActivity.getResources().getSystem().getDisplayMetrics().widthPixels));
        Log.e("HEIGHT", String.valueOf(hostActivity.getResources().getSystem().getDisplayMetrics().heightPixels));


        bindViews(view);
        refreshProfile();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            java.time.LocalTime from = java.time.LocalTime.parse("08:30:00");
            java.time.LocalTime to = java.time.LocalTime.parse("13:00:00");

            Log.e("HOUR", String.valueOf(ChronoUnit.HOURS.between(from, to)));

        }

        return view;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public Locale currentLocale() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            locale = hostActivity.getResources().getConfiguration().getLocales().get(0);
        else
            locale = hostActivity.getResources().getConfiguration().locale;
        return locale;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
    }

    @Override
    public void onMessage(String data) {
        if (!userPrefs.getGenderId("").equals("2")) {
            Picasso.get().load(DateUtils.IMAGE_BASE_URL + data.trim()).placeholder(hostActivity.getResources().getDrawable(R.drawable.male_placeholder)).into(profileImageView);
        } else {
            Picasso.get().load(DateUtils.IMAGE_BASE_URL + data.trim()).placeholder(hostActivity.getResources().getDrawable(R.drawable.female_placeholder)).into(profileImageView);
        }
    }

    /**
     * Builds "H:m", parses it as 24-hour time and formats it as "hh:mm a". For example, 14 and 5
     * give "14:5", which becomes "02:05 PM" with an English locale. A parse failure returns an
     * empty string.
     */
    public String formatTime(int hour, int minute) {
        String _24HourTime = hour + ":" + minute;
        String _12HourTime;
        try {
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm", currentLocale());
            Date _24HourDt = _24HourSDF.parse(_24HourTime);
            _24HourSDF.applyPattern("hh:mm a");
            _12HourTime = _24HourSDF.format(_24HourDt);
        } catch (Exception e) {
            e.printStackTrace();
            _12HourTime = "";
        }
        return _12HourTime;
    }

    @Override
    public void send(String data) {
        if (data.equalsIgnoreCase("Yes")) {
            reminderLayout.setVisibility(View.VISIBLE);
            reminderValueView.setText("00:00");
            setReminderView.setText("Set Reminder");
            reminderPrefs.clearAll();
            userPrefs.setCheckIn("true");
            String dateCheckIn = todayDay + "/" + todayMonth + "/" + todayYear;
            userPrefs.setCheckInDate(dateCheckIn);
        } else if (data.equalsIgnoreCase("No")) {
            reminderLayout.setVisibility(View.GONE);
            AlarmUtils.cancelAlarm(hostActivity, AlarmReceiver.class);
            setReminderView.setText("Set Reminder");
            userPrefs.setCheckIn("false");
            userPrefs.setCheckInDate("");
        }
    }

    /**
     * Always stores the value, even with no bound view. "00:00" hides the row but leaves the old
     * text in place.
     */
    public static void setTotalTime(String time) {
        reminderTime = time;
        if (totalTimeView != null) {
            if (reminderTime.equalsIgnoreCase("00:00")) {
                totalTimeLayout.setVisibility(View.GONE);
            } else {
                totalTimeView.setText(time);
                totalTimeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (getView() != null && totalTimeView != null && getView().findViewById(R.id.totalTimeTv) == totalTimeView) {
            totalTimeView = null;
            totalTimeLayout = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticsTracker.setScreenName("Dashboard Screen");
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(hostActivity);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(2000L);
        mFirebaseAnalytics.setCurrentScreen(hostActivity, "CurrentScreen: " + this.getClass()
                .getSimpleName(), null);
        refreshProfile();
    }
}
