/*
 * Static helpers with no instance state: calendar arithmetic, conversions between month numbers,
 * month abbreviations and date strings, 12-to-24-hour time conversion, a decimal input filter,
 * keyboard hiding, two popup dialogs built from one layout, a version lookup and wiping the app's
 * data directory. The month helpers read fixed lookup arrays, some indexed from zero and some from
 * one, so each caller must pass the base that helper expects. clearAppCache hands each entry to
 * deleteRecursive, which snapshots two preference values before deleting and writes them back
 * afterwards. The SimpleDateFormat-based helpers build a new formatter on each call and use the
 * device clock and default time zone.
 */
package com.sollalio.opacity.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sollalio.opacity.R;
import com.sollalio.opacity.customview.CustomButton;
import com.sollalio.opacity.customview.CustomTextView;
import com.sollalio.opacity.session.PreferenceStore;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Takes a 1-based month; February gets 29 in any year divisible by 4 and 28 otherwise, so 2024
     * gives 29 and 2023 gives 28, and every month number not listed, including 0 or 13, falls
     * through to 31.
     */
    public static int daysInMonth(int month, int year) {
        switch (month) {
            case 2: // FEBRUARY
                if (year % 4 != 0) {
                    return 28;
                }
                return 29;
            case 4:  // APRIL
            case 6:  // JUNE
            case 9:  // SEPTEMBER
            case 11: // NOVEMBER
                return 30;
            default:  // others have 31 days
                return 31;
        }
    }

    /**
     * Index 0 is a placeholder so that index 1 is January and a 1-based month number reads
     * directly.
     */
    static String[] fullMonthNames = {"o",
            "January", "February", "March", "April", "May",
            "June", "July", "August", "September", "October",
            "November", "December"};
    /**
     * Zero-based: index 0 is Jan; shortMonthName reads this array.
     */
    static String[] shortMonthNames = {"Jan", "Feb", "Mar", "Apr", "May",
            "Jun", "Jul", "Aug", "Sep", "Oct",
            "Nov", "Dec"};
    /**
     * One-based copy with a placeholder at index 0, so monthAbbreviation(1) is Jan; toDisplayDate
     * depends on this base.
     */
    static String[] shortMonthNamesOneBased = {"0", "Jan", "Feb", "Mar", "Apr", "May",
            "Jun", "Jul", "Aug", "Sep", "Oct",
            "Nov", "Dec"};

    /**
     * Index 1 is Sunday through 7 for Saturday, the numbering Calendar.DAY_OF_WEEK uses, and each
     * name already ends with a comma.
     */
    static String[] weekdayNames = {"0", "Sunday,", "Monday,", "Tuesday,", "Wednesday,",
            "Thursday,", "Friday,", "Saturday,"};

    /**
     * Zero-based, so index 0 gives "01".
     */
    static String[] twoDigitMonthNumbers = {"01", "02", "03", "04", "05", "06",
            "07", "08", "09", "10", "11", "12"};

    /**
     * Subtracts date1 from date2, so the result is negative when date2 is earlier;
     * TimeUnit.convert truncates toward zero, so a 36-hour gap converted to DAYS gives 1.
     */
    private static long differenceIn( final Date date1, final Date date2,
                                      final TimeUnit inTimeUnit ) {

        // The second conversion goes from milliseconds to milliseconds and returns the value
        // unchanged.
        final long timeUnitLength = date2.getTime() - date1.getTime(), /* Difference in milliseconds */
                millisecondUnitLength = TimeUnit.MILLISECONDS.convert( timeUnitLength, TimeUnit.MILLISECONDS );

        return inTimeUnit.convert( millisecondUnitLength, TimeUnit.MILLISECONDS );
    }

    public static String todayIso() {
        // Uses the default locale and time zone, so the result is the device's local calendar day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Accepts or rejects each edit by matching a regex against the text already in the field;
     * returning "" drops the incoming characters and returning null keeps the edit as typed.
     */
    public static class DecimalFilter implements InputFilter {
        Pattern pattern;

        public DecimalFilter(int maxDigitsBeforeDecimalPoint,int maxDigitsAfterDecimalPoint){
            // Each limit is lowered by one because the pattern tests the text before the edit:
            // with (5, 2) the old text may hold up to 4 digits before the point and 1 after, so
            // "1234" still accepts one more character and "1234.5" one more, after which input is
            // refused. The empty alternative between the two bars lets an empty field match.
            pattern = Pattern.compile("[0-9]{0,"+(maxDigitsBeforeDecimalPoint-1)+"}+((\\.[0-9]{0,"+(maxDigitsAfterDecimalPoint-1)+"})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only dest as a whole is tested; source, start, end and the edit position are not
            // examined.
            Matcher matcher = pattern.matcher(dest);
            if(!matcher.matches())
                return "";
            return null;
        }
    }

    /**
     * Zero-based: 0 gives Jan and 11 gives Dec; 12 or a negative index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static  String shortMonthName(int m) {
        return shortMonthNames[m];
    }

    /**
     * Case-sensitive; input that is not an exact three-letter abbreviation, such as "jan" or
     * "January", is returned unchanged, and a null argument throws NullPointerException from the
     * string switch.
     */
    public static String shortMonthToNumber(String shortMonth) {
        String num;
        switch (shortMonth) {
            case "Jan":
                num = "01";
                break;
            case "Feb":
                num = "02";
                break;
            case "Mar":
                num = "03";
                break;
            case "Apr":
                num = "04";
                break;
            case "May":
                num = "05";
                break;
            case "Jun":
                num = "06";
                break;
            case "Jul":
                num = "07";
                break;
            case "Aug":
                num = "08";
                break;
            case "Sep":
                num = "09";
                break;
            case "Oct":
                num = "10";
                break;
            case "Nov":
                num = "11";
                break;
            case "Dec":
                num = "12";
                break;
            default:
                num = shortMonth;
                break;

        }
        return num;
    }


    public static String daysBetween(String d1, String d2) {

        String days = "";

        // Parsing the date
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-M-d");

        // The pattern yyyy-M-d accepts one- or two-digit month and day, so "2024-3-7" and
        // "2024-03-07" both parse; other shapes throw DateTimeParseException, which is not caught
        // here.
        LocalDate date1 = LocalDate.parse(d1, formatter);
        LocalDate date2 = LocalDate.parse(d2, formatter);

        // Counts whole calendar days with no time zone involved and is negative when d2 comes
        // first; 2024-1-30 to 2024-3-1 gives 31 because 2024 has a 29 February.
        long diff = java.time.temporal.ChronoUnit.DAYS.between(date1, date2);
        days = String.valueOf(diff);
        return days;
    }

    /**
     * The parent of the cache directory is the app's data directory; every entry in it except one
     * named lib is passed to deleteRecursive.
     */
    public static void clearAppCache(Context context) {
        File cached = context.getCacheDir();

        File appDir = new File(cached.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            // Each deleteRecursive call also restores the two preference values it captured before
            // deleting.
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteRecursive(new File(appDir, s), context);

                    // file or directory is deleted
                    // recursively for sub directories
                    Log.e("clean", "" + deleteRecursive(new File(appDir, s), context));

                }
            }
        }
    }

    /**
     * Uses the layout's window token, so the layout must be attached to a window; flag 0 hides the
     * keyboard whether it was shown implicitly or explicitly.
     */
    public static void hideKeyboard(Context ctx, LinearLayout linLayout) {
        InputMethodManager inputManager = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(linLayout.getWindowToken(), 0);
    }

    /**
     * Same as the LinearLayout overload, for a RelativeLayout.
     */
    public static void hideKeyboard(Context ctx, RelativeLayout relativeLayout) {
        InputMethodManager inputManager = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(relativeLayout.getWindowToken(), 0);
    }

    /**
     * Builds a one-button popup from alert_popup_dialog whose title is chosen by an exact,
     * case-sensitive match on msg_status.
     */
    public static void showAlertDialog(final String message, final String msg_status, final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup_dialog);
        // Full width and content height; the default window background is replaced with the app's
        // transparent_ color.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent_)));
        // Touching outside does not close it; OK or the back key does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;

        CustomTextView title = (CustomTextView) dialog.findViewById(R.id.pop_up_title);
        CustomTextView messgae = (CustomTextView) dialog.findViewById(R.id.message_tv);
        messgae.setMovementMethod(new ScrollingMovementMethod());
        CustomButton okbtn = (CustomButton) dialog.findViewById(R.id.ok_btn);
        CustomButton cancelbtn = (CustomButton) dialog.findViewById(R.id.cancel_btn);
        View cancel_line = (View) dialog.findViewById(R.id.view_line);
        // Hiding the cancel button and its divider leaves OK as the only action.
        cancelbtn.setVisibility(View.GONE);
        cancel_line.setVisibility(View.GONE);

        // Error and Success take localized titles from string resources; the other four statuses
        // set fixed English titles and turn off all-caps. Any other status leaves title and
        // message as the layout defines them, so the message argument is not shown.
        if (msg_status.equals("Error")) {

            title.setText(context.getResources().getString(R.string.error));
            messgae.setText(message);
        } else if (msg_status.equals("Success")) {

            title.setText(context.getResources().getString(R.string.success));
            messgae.setText(message);

        } else if (msg_status.equals("pending")) {
            String value = "Leave";
            title.setText(value);
            title.setAllCaps(false);
            messgae.setText(message);
        } else if (msg_status.equals("requisition")) {
            String value = "Requisition";
            title.setText(value);
            title.setAllCaps(false);
            messgae.setText(message);
        } else if (msg_status.equals("pending1")) {
            String value = "Notifications";
            title.setText(value);
            title.setAllCaps(false);
            messgae.setText(message);
        } else if (msg_status.equals("more")) {
            String value = "More";
            title.setText(value);
            title.setAllCaps(false);
            messgae.setText(message);
        }


        // OK only dismisses; the calling screen stays open.
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        // A BadTokenException, raised when the context's window is no longer valid, and any other
        // exception from show are caught and discarded, so the dialog simply does not appear.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.getMessage();
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Returns what hideSoftInputFromWindow reports; when no view has focus, getCurrentFocus
     * returns null, the resulting exception is caught and the method returns false.
     */
    public static boolean hideKeyboardFromActivity(Activity activity) {
        boolean hideKeyboard;


        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

            hideKeyboard = imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            hideKeyboard = false;
            e.printStackTrace();
        }

        return hideKeyboard;
    }


    // deletes the file or directory tree, keeping the two preference flags that must survive a cleanup
    public static boolean deleteRecursive(File fileOrDirectory, Context context) {

        // Both values are read on every call, including each recursive one, before this call
        // deletes anything.
        String isAnimate = PreferenceStore.getInstance(context).getIsAnimatePie("");
        String isLoggedIn = PreferenceStore.getInstance(context).getLoginStatus("");
        // Starts true, so an empty directory or a null argument reports success.
        boolean isReset = true;
        if (fileOrDirectory != null) {
            // For a directory only its contents are deleted; the directory itself is left in place
            // and its result combines its children's.
            if (fileOrDirectory.isDirectory()) {
                String[] children = fileOrDirectory.list();
                for (int i = 0; i < children.length; i++) {
                    // The recursive call comes before the && so every child is still attempted
                    // after a failure, while isReset stays false once any child fails.
                    isReset = deleteRecursive(new File(fileOrDirectory, children[i]), context) && isReset;

                }
            } else {
                isReset = fileOrDirectory.delete();
            }
        }
        // Only the exact values "viewed" and "1" are written back; any other earlier value is not
        // restored.
        if (isAnimate.equals("viewed")) {
            PreferenceStore.getInstance(context).setIsAnimatePie("viewed");
        }
        if (isLoggedIn.equals("1")) {
            PreferenceStore.getInstance(context).setLoginStatus("1");
        }
        return isReset;
    }

    /**
     * Same clock and default time zone as todayIso, but day first with dashes.
     */
    public static String currentDateDmy() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * One-based: 1 gives Jan, 0 gives the placeholder "0", and 13 or a negative index throws
     * ArrayIndexOutOfBoundsException.
     */
    public  static String monthAbbreviation(int m) {
        return shortMonthNamesOneBased[m];
    }

    /**
     * Returns versionName from this app's own PackageInfo, or "" when the lookup throws
     * NameNotFoundException.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
            int verCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Expects two digits with a leading zero; "3" is not matched and comes back unchanged, as does
     * any other unknown string.
     */
    public static String monthNumberToShortName(String monthNumber) {

        String shortName = "";
        switch (monthNumber) {

            case "01":
                shortName = "Jan";
                break;
            case "02":
                shortName = "Feb";
                break;
            case "03":
                shortName = "Mar";
                break;
            case "04":
                shortName = "Apr";
                break;
            case "05":
                shortName = "May";
                break;
            case "06":
                shortName = "Jun";
                break;
            case "07":
                shortName = "Jul";
                break;
            case "08":
                shortName = "Aug";
                break;
            case "09":
                shortName = "Sep";
                break;
            case "10":
                shortName = "Oct";
                break;
            case "11":
                shortName = "Nov";
                break;
            case "12":
                shortName = "Dec";
                break;
            default:
                shortName = monthNumber;
                break;
        }

        return shortName;
    }



    /**
     * Unlike daysBetween, SimpleDateFormat is lenient by default, so out-of-range parts roll over
     * ("2023-2-30" reads as 2 March), and an unparsable string yields "0" instead of an exception.
     */
    public static  String daysBetweenLenient(String d1, String d2) {

        String days = "";

        // Custom date format
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);


        long dayDiff = 0;
        try {
            Date date1 = sdf.parse(d1);
            Date date2 = sdf.parse(d2);

            // Both dates are midnights in the default time zone; differenceIn truncates their
            // millisecond gap to whole days.
            dayDiff = differenceIn(date1, date2, TimeUnit.DAYS);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        days = String.valueOf(dayDiff);
        return days;
    }

    /**
     * Same popup as showAlertDialog, but status matching ignores case and OK can also close the
     * calling screen.
     */
    public static void showResultDialog(final String message, final String msg_status, final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent_)));
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;

        CustomTextView title = (CustomTextView) dialog.findViewById(R.id.pop_up_title);
        CustomTextView messgae = (CustomTextView) dialog.findViewById(R.id.message_tv);
        messgae.setMovementMethod(new ScrollingMovementMethod());
        CustomButton okbtn = (CustomButton) dialog.findViewById(R.id.ok_btn);
        CustomButton cancelbtn = (CustomButton) dialog.findViewById(R.id.cancel_btn);
        View cancel_line = (View) dialog.findViewById(R.id.view_line);
        cancelbtn.setVisibility(View.GONE);
        cancel_line.setVisibility(View.GONE);
        String value = "";

        // Any status other than Error, Success or Failed leaves the layout's title and message in
        // place.
        if (msg_status.equalsIgnoreCase("Error")) {
            value = context.getResources().getString(R.string.error);
            title.setText(value);
            messgae.setText(message);
        } else if (msg_status.equalsIgnoreCase("Success")) {
            value = context.getResources().getString(R.string.success);
            title.setText(value);
            messgae.setText(message);
        } else if (msg_status.equalsIgnoreCase("Failed")) {
            value = "Failed";
            title.setText(value);
            messgae.setText(message);
        }

        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Error only dismisses; Success and Failed also finish the activity when context
                // is an Activity, otherwise they just dismiss. For any other status OK does
                // nothing, leaving the back key as the way out.
                if (msg_status.equalsIgnoreCase("Error")) {
                    dialog.dismiss();
                } else if (msg_status.equalsIgnoreCase("Success")) {
                    dialog.dismiss();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                } else if (msg_status.equalsIgnoreCase("Failed")) {
                    dialog.dismiss();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        });

        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.getMessage();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 7 gives "07" and 12 gives "12"; every value below 10 gets the zero prefix.
     */
    public static String padTwoDigits(int timeValue) {

        return timeValue>= 10 ? String.valueOf(timeValue) : ("0" + timeValue);
    }

    /**
     * Case-sensitive, and removes AM when present, otherwise PM; surrounding spaces stay, so
     * "10:30 AM" gives "10:30 " with a trailing space.
     */
    public static String stripAmPm(String input) {

        String amPmText = input;

        if (amPmText.contains("AM")) {
            amPmText = amPmText.replace("AM", "");
        } else if (amPmText.contains("PM")) {
            amPmText = amPmText.replace("PM", "");
        }

        return amPmText;

    }

    /**
     * Reads fixed positions, so input must start with yyyy-MM-dd: "2024-03-07 10:00" gives year
     * 2024, month 3 as Mar and day "07", returning "07-Mar-2024". Shorter strings throw
     * StringIndexOutOfBoundsException and a non-numeric month throws NumberFormatException.
     */
    public static String toDisplayDate(String dateTime) {
        String displayDate;

        String year = dateTime.substring(0, 4);
        String month = dateTime.substring(5, 7);
        String day = dateTime.substring(8, 10);


        String monthName = monthAbbreviation(Integer.parseInt(month));
        displayDate = (day+"-"+monthName+"-"+year);
        return displayDate;
    }

    /**
     * Parses a 12-hour hh:mm:ss time with an AM or PM marker and reformats it on the 24-hour
     * clock, so 02:15:00 PM gives 14:15:00 and 12:05:00 AM gives 00:05:00; any parse failure
     * returns null.
     */
    public static String convertTo24Hour(String time12) {

        SimpleDateFormat dateFormat12 = new SimpleDateFormat(
                "hh:mm:ss aa", Locale.UK);
        SimpleDateFormat dateFormat24 = new SimpleDateFormat(
                "HH:mm:ss", Locale.UK);

        try {
            return dateFormat24.format(dateFormat12.parse(time12));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }




}
