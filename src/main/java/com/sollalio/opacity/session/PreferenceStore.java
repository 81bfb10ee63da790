/*
 * Stores and reads string values in one private SharedPreferences file through a lazily created
 * singleton. getInstance must run before any accessor, because it opens the file into a static
 * field that every other method reads. Each public get/set pair maps an enum constant to its
 * stored key string and goes through putString or getString. putString drops null keys and values
 * and writes synchronously. getString falls back to the caller's default when the key is absent.
 * clearAll empties the whole file, not only the keys listed in the enum.
 */
package com.sollalio.opacity.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sollalio.opacity.application.OTSApplication;

/**
 * This is main class to get & put value from and to shared preferance
 */

public class PreferenceStore {

    /**
     * Tag passed to Log.e when putString fails, so failed writes can be filtered in logcat.
     */
    public final static String LOG_TAG = "com.sollalio.opacity.e.a";
    /**
     * Static, so every caller shares one handle. It is assigned only on the first getInstance call
     * and never reset, so the context passed to later calls is ignored.
     */
    private static SharedPreferences prefs;
    /**
     * Created on first getInstance and reused afterwards; it holds no per-instance state, since
     * all data lives in the static prefs.
     */
    private static PreferenceStore instance;

    /**
     * Private so that objects come only from getInstance.
     */
    private PreferenceStore() {
    }

    /**
     * The first call opens the file and later calls return the same object, whatever context they
     * pass. A null mContext falls back to the application object. If that is also null, the
     * getSharedPreferences call throws a NullPointerException, and prefs stays null so the next
     * call retries.
     */
    public static PreferenceStore getInstance(Context mContext) {
        if (prefs == null) {
            Context context = mContext != null ? mContext : OTSApplication.getInstance();
            // MODE_PRIVATE limits the file to this app. Renaming the file string would hide every
            // value already stored under the old name.
            prefs = context.getSharedPreferences("PTPLShareprefrence", Context.MODE_PRIVATE);
        }
        // Checked separately from prefs. The object is created only after prefs has been opened,
        // because a throw on the line above exits before this point.
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    /**
     * Each constant carries the literal key string used in the file, and these often differ from
     * the constant names: CONTACT_NO is stored as "contack_no" and DISATNCE as "km". Constants can
     * be renamed freely, but changing a string orphans values saved under the old key. Keys are
     * case-sensitive, so "Emp_id" and "emp_id" would be distinct entries.
     */
    private enum PreferenceKey {
        TOKEN("token"),
        USER_NAME_CODE("User_Name_Code"),
        EMP_ID("Emp_id"),
        EMP_NAME("Emp_Name"),
        ROLE_ID("Role_id"),
        EMP_TYPE("Emp_Type"),
        CLICK_POS("click_pos"),
        FIRST_NAME("First_name"),
        MIDDLE_NAME("middle_name"),
        LAST_NAME("last_name"),
        EMAIL("email"),
        CONTACT_NO("contack_no"),
        DESIGNATION("designation"),
        DEPARTMENT("department"),
        DEPARTMENT_ID("department_id"),
        EMP_IMAGE("emp_image"),
        EMP_GENDER_ID("gender_id"),
        CHECK_IN_OUT("check_in_out"),
        HISTORY_EMP_ID("history_emp_id"),
        HISTORY_EMP_TYPE("history_emp_type"),
        FCM_TOKEN("fcm_token"),
        TIME_ANIM("time_sheet_year"),
        EXPENSE_ANIM("expense_sheet_year"),
        NOTIFICATION_ANIM("noti_anim"),
        DATE_TV("dateTv"),
        TO_TV("toTv"),
        FROM_TV("fromTv"),
        DESCR_ET("descriptionEt"),
        WORK_TYPE("worktype"),
        CUSTOMER_TYPE("customertype"),
        LOGIN_STATUS("status"),
        LOCATION_NAME("loc_Name"),
        LOCATION_IMAGE("image"),
        PROJECT_TYPE("projecttype"),
        WORK_TYPE_ID("workTypeId"),
        CUSTOMER_TYPE_ID("customerTypeID"),
        PROJECT_TYPE_ID("projectTypeID"),
        EXPENSE_TYPE("expensetype"),
        EXPENSE_TYPE_ID("expenseTypeId"),
        EXPENSE_ID("expenseId"),
        AMOUNT("amount"),
        IMAGE_PATH("imagepath"),
        LOCATION_FROM("from"),
        LOCATION_TO("to"),
        TRAVEL_MODE("travel"),
        TRAVEL_MODE_ID("travelid"),
        DISATNCE("km"),
        IMAGE_NAME("image_name"),
        FILE_NAME("file_name"),
        IS_ANIMATE_BAR("isanimatebar"),
        IS_ANIMATE_PIE("isanimatepie"),
        CHECK_IN("check_in"),
        CHECK_OUT("check_out"),
        EMP_CODE("emp_code"),
        CHEK_BEFORE("check"),
        APP_INTO_STATUS("app_intro_status"),
        CACHE_STATUS("cache_status"),
        CHECK_IN_DATE("Check_in_date"),
        MENU_DATA("menus"),
        EDIT_FRAGMENT("edit"),
        IS_DATA_AVAIL("isDataAvail"),
        TEAM_TYPE("team"),
        CUSTOM_DATE("custom_date"),
        DATE_MONTH("date_month"),
        TYPE("type"),
        COME_FROM_FAB("come_from_fab"),
        GUIDE_VIEW_HOME_STATUS("guide_view_home_status"),
        GUIDE_VIEW_CALENDAR_YEAR_STATUS("guide_view_year_status"),
        GUIDE_VIEW_CALENDAR_YEAR_MONTH_STATUS("guide_view_year_month_status"),
        GUIDE_VIEW_CREATE_SALE("guide_view_create_crm"),
        GUIDE_PROFILE_STATUS("guide_profile_status"),
        TEAM_GUIDE_VIEW_CALENDAR_YEAR_MONTH_STATUS("team_guide_view_year_month_status"),
        HISTORY_Bio_MAP("hostory_map"),
        HISTORY_Opa_MAP("hostory_opa_map");

        /**
         * Key string written to and read from SharedPreferences; set only by the constructor.
         */
        private String value;

        PreferenceKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Writes one key and commits at once on the calling thread. The commit's boolean result is not
     * checked, and any exception is logged instead of being thrown, so callers never learn that a
     * write failed.
     */
    private void putString(String key, String value) {
        try {
            // A null value returns early instead of removing the key, so the previous value stays.
            // No method here deletes a single key; only clearAll removes data.
            if (key == null || value == null) {
                return;
            }
            // A guard against prefs being unset; getInstance assigns prefs before it creates the
            // instance.
            if (prefs == null) {
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            // commit blocks until the value is on disk. A getString call right after this one sees
            // the new value.
            editor.commit();
        } catch (Exception e) {
            // The message includes the value itself, so whatever was being stored appears in the
            // log.
            Log.e(LOG_TAG, "Unable to set " + key + "= " + value + "in shared preference", e);
        }
    }

    /**
     * Returns defValue when prefs is unset, the key is null, or the key has never been written.
     * Example: getEmpId("0") before any setEmpId returns "0"; after setEmpId("17") it returns
     * "17". If a non-string value was stored under the same key elsewhere, prefs.getString throws
     * ClassCastException, which is not caught here, unlike in putString.
     */
    private String getString(String key, String defValue) {
        String value = defValue;
        if (prefs != null && key != null) {
            // The contains check means an absent key returns the caller's default without reading
            // the file entry.
            if (prefs.contains(key)) {
                value = prefs.getString(key, defValue);
            }
        }
        return value;
    }

    /**
     * Stored under "gender_id" as text; callers that need a number must parse the string
     * themselves.
     */
    public void setGenderId(String value) {
        putString(PreferenceKey.EMP_GENDER_ID.getValue(), value);
    }

    public String getGenderId(String defValue) {
        return getString(PreferenceKey.EMP_GENDER_ID.getValue(), defValue);
    }

    public void setEmpType(String value) {
        putString(PreferenceKey.EMP_TYPE.getValue(), value);
    }

    public void setFcmToken(String value) {
        putString(PreferenceKey.FCM_TOKEN.getValue(), value);
    }

    public String getFcmToken(String defValue) {
        return getString(PreferenceKey.FCM_TOKEN.getValue(), defValue);
    }

    /**
     * The time and expense animation values are stored under "time_sheet_year" and
     * "expense_sheet_year". Anything reading those raw keys gets these values.
     */
    public void setTimeAnim(String value) {
        putString(PreferenceKey.TIME_ANIM.getValue(), value);
    }

    public String getTimeAnim(String defValue) {
        return getString(PreferenceKey.TIME_ANIM.getValue(), defValue);
    }

    public void setExpenseAnim(String value) {
        putString(PreferenceKey.EXPENSE_ANIM.getValue(), value);
    }

    public String getExpenseAnim(String defValue) {
        return getString(PreferenceKey.EXPENSE_ANIM.getValue(), defValue);
    }

    public void setNotificationAnim(String value) {
        putString(PreferenceKey.NOTIFICATION_ANIM.getValue(), value);
    }

    public String getNotificationAnim(String defValue) {
        return getString(PreferenceKey.NOTIFICATION_ANIM.getValue(), defValue);
    }

    public void setFileName(String value) {
        putString(PreferenceKey.FILE_NAME.getValue(), value);
    }

    public void setAmount(String value) {
        putString(PreferenceKey.AMOUNT.getValue(), value);
    }

    public String getAmount(String defValue) {
        return getString(PreferenceKey.AMOUNT.getValue(), defValue);
    }

    public void setDateTv(String value) {
        putString(PreferenceKey.DATE_TV.getValue(), value);
    }

    public String getDateTv(String defValue) {
        return getString(PreferenceKey.DATE_TV.getValue(), defValue);
    }

    /**
     * Flags such as this one are plain strings, so callers must compare them textually; "true" and
     * "TRUE" are different stored values.
     */
    public void setIsAnimatePie(String value) {
        putString(PreferenceKey.IS_ANIMATE_PIE.getValue(), value);
    }

    public String getIsAnimatePie(String defValue) {
        return getString(PreferenceKey.IS_ANIMATE_PIE.getValue(), defValue);
    }

    public void setExpenseType(String value) {
        putString(PreferenceKey.EXPENSE_TYPE.getValue(), value);
    }

    public void setExpenseTypeId(String value) {
        putString(PreferenceKey.EXPENSE_TYPE_ID.getValue(), value);
    }

    public String getExpenseTypeId(String defValue) {
        return getString(PreferenceKey.EXPENSE_TYPE_ID.getValue(), defValue);
    }

    public void setExpenseId(String value) {
        putString(PreferenceKey.EXPENSE_ID.getValue(), value);
    }

    public String getExpenseId(String defValue) {
        return getString(PreferenceKey.EXPENSE_ID.getValue(), defValue);
    }

    public String getExpenseType(String defValue) {
        return getString(PreferenceKey.EXPENSE_TYPE.getValue(), defValue);
    }

    /**
     * Written under "isDataAvail" as a free-form string; nothing in this class reads it back.
     */
    public void setExpenseDataAvailable(String value) {
        putString(PreferenceKey.IS_DATA_AVAIL.getValue(), value);
    }

    public void setCheckInOut(String value) {
        putString(PreferenceKey.CHECK_IN_OUT.getValue(), value);
    }

    public String getCheckInOut(String defValue) {
        return getString(PreferenceKey.CHECK_IN_OUT.getValue(), defValue);
    }

    /**
     * Unlike putString, this does not check prefs, so getInstance must have opened the file first.
     * Clearing also erases the login status, FCM token and every guide-view status, so first-run
     * screens keyed on them show again.
     */
    public void clearAll() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }

    /**
     * Stored under "app_intro_status" and read back by getAppIntroStatus.
     */
    public void setAppIntroStatus(String value) {
        putString(PreferenceKey.APP_INTO_STATUS.getValue(), value);
    }

    /**
     * The personal and team year-month guide flags use separate keys, so dismissing one leaves the
     * other at its default.
     */
    public void setGuideViewCalendarYearMonthStatus(String value) {
        putString(PreferenceKey.GUIDE_VIEW_CALENDAR_YEAR_MONTH_STATUS.getValue(), value);
    }

    /**
     * Returns defVal until the flag is first set, so the caller's default decides whether a fresh
     * install counts as seen or unseen.
     */
    public String getGuideViewCalendarYearMonthStatus(String defVal) {
        return getString(PreferenceKey.GUIDE_VIEW_CALENDAR_YEAR_MONTH_STATUS.getValue(), defVal);
    }

    public void setTeamGuideViewCalendarYearMonthStatus(String value) {
        putString(PreferenceKey.TEAM_GUIDE_VIEW_CALENDAR_YEAR_MONTH_STATUS.getValue(), value);
    }

    public String getTeamGuideViewCalendarYearMonthStatus(String defVal) {
        return getString(PreferenceKey.TEAM_GUIDE_VIEW_CALENDAR_YEAR_MONTH_STATUS.getValue(), defVal);
    }

    public void setGuideViewCreateSale(String value) {
        putString(PreferenceKey.GUIDE_VIEW_CREATE_SALE.getValue(), value);
    }

    public String getGuideViewCreateSale(String defVal) {
        return getString(PreferenceKey.GUIDE_VIEW_CREATE_SALE.getValue(), defVal);
    }

    public void setGuideProfileStatus(String value) {
        putString(PreferenceKey.GUIDE_PROFILE_STATUS.getValue(), value);
    }

    public String getGuideProfileStatus(String defVal) {
        return getString(PreferenceKey.GUIDE_PROFILE_STATUS.getValue(), defVal);
    }

    /**
     * Check-in time, check-in date and the combined check-in/out value are three independent keys,
     * and setting one does not update the others.
     */
    public void setCheckIn(String value) {
        putString(PreferenceKey.CHECK_IN.getValue(), value);
    }

    public String getCheckIn(String defValue) {
        return getString(PreferenceKey.CHECK_IN.getValue(), defValue);
    }


    /**
     * Stored under "Check_in_date" with a capital C; the case must match on any direct read.
     */
    public void setCheckInDate(String value) {
        putString(PreferenceKey.CHECK_IN_DATE.getValue(), value);
    }

    public String getCheckInDate(String defValue) {
        return getString(PreferenceKey.CHECK_IN_DATE.getValue(), defValue);
    }

    public void setDateMonth(String value) {
        putString(PreferenceKey.DATE_MONTH.getValue(), value);
    }

    public String getDateMonth(String defValue) {
        return getString(PreferenceKey.DATE_MONTH.getValue(), defValue);
    }


    public void setComeFromFab(String value) {
        putString(PreferenceKey.COME_FROM_FAB.getValue(), value);
    }

    public void setEditFragment(String value) {
        putString(PreferenceKey.EDIT_FRAGMENT.getValue(), value);
    }

    /**
     * Each project, expense and travel type has both a name key and an id key. The two are written
     * separately, so callers must set both to keep them in step.
     */
    public void setProjectType(String value) {
        putString(PreferenceKey.PROJECT_TYPE.getValue(), value);
    }

    public String getProjectType(String defValue) {
        return getString(PreferenceKey.PROJECT_TYPE.getValue(), defValue);
    }

    public void setProjectTypeId(String value) {
        putString(PreferenceKey.PROJECT_TYPE_ID.getValue(), value);
    }

    public String getProjectTypeId(String defValue) {
        return getString(PreferenceKey.PROJECT_TYPE_ID.getValue(), defValue);
    }

    public void setDescrEt(String value) {
        putString(PreferenceKey.DESCR_ET.getValue(), value);
    }

    public String getDescrEt(String defValue) {
        return getString(PreferenceKey.DESCR_ET.getValue(), defValue);
    }

    /**
     * Stored under "km" through the DISATNCE constant; the value is text, with no unit conversion
     * here.
     */
    public void setDistance(String value) {
        putString(PreferenceKey.DISATNCE.getValue(), value);
    }

    public String getDistance(String defValue) {
        return getString(PreferenceKey.DISATNCE.getValue(), defValue);
    }


    public void setTravelMode(String value) {
        putString(PreferenceKey.TRAVEL_MODE.getValue(), value);
    }

    public String getTravelMode(String defValue) {
        return getString(PreferenceKey.TRAVEL_MODE.getValue(), defValue);
    }

    public void setTravelModeId(String value) {
        putString(PreferenceKey.TRAVEL_MODE_ID.getValue(), value);
    }

    public String getTravelModeId(String defValue) {
        return getString(PreferenceKey.TRAVEL_MODE_ID.getValue(), defValue);
    }

    /**
     * Saved under the short keys "to" and "from", which any direct lookup in this file must use
     * exactly.
     */
    public void setLocationTo(String value) {
        putString(PreferenceKey.LOCATION_TO.getValue(), value);
    }

    public String getLocationTo(String defValue) {
        return getString(PreferenceKey.LOCATION_TO.getValue(), defValue);
    }

    public void setLocationFrom(String value) {
        putString(PreferenceKey.LOCATION_FROM.getValue(), value);
    }

    public String getLocationFrom(String defValue) {
        return getString(PreferenceKey.LOCATION_FROM.getValue(), defValue);
    }

    public void setCustomDate(String value) {
        putString(PreferenceKey.CUSTOM_DATE.getValue(), value);
    }

    public String getCustomDate(String defValue) {
        return getString(PreferenceKey.CUSTOM_DATE.getValue(), defValue);
    }

    public void setGuideViewHomeStatus(String value) {
        putString(PreferenceKey.GUIDE_VIEW_HOME_STATUS.getValue(), value);
    }

    public String getGuideViewHomeStatus(String defValue) {
        return getString(PreferenceKey.GUIDE_VIEW_HOME_STATUS.getValue(), defValue);
    }

    /**
     * Saved under "hostory_map" and "hostory_opa_map" as given, so those exact strings are what
     * the file holds.
     */
    public void setHistoryBioMap(String value) {
        putString(PreferenceKey.HISTORY_Bio_MAP.getValue(), value);
    }

    public String getHistoryBioMap(String defValue) {
        return getString(PreferenceKey.HISTORY_Bio_MAP.getValue(), defValue);
    }

    public void setHistoryOpaMap(String value) {
        putString(PreferenceKey.HISTORY_Opa_MAP.getValue(), value);
    }

    public String getHistoryOpaMap(String defValue) {
        return getString(PreferenceKey.HISTORY_Opa_MAP.getValue(), defValue);
    }

    public void setGuideViewCalendarYearStatus(String value) {
        putString(PreferenceKey.GUIDE_VIEW_CALENDAR_YEAR_STATUS.getValue(), value);
    }

    public String getGuideViewCalendarYearStatus(String defVal) {
        return getString(PreferenceKey.GUIDE_VIEW_CALENDAR_YEAR_STATUS.getValue(), defVal);
    }

    /**
     * Reads the key written by setAppIntroStatus, which is stored as "app_intro_status".
     */
    public String getAppIntroStatus(String defVal) {
        return getString(PreferenceKey.APP_INTO_STATUS.getValue(), defVal);

    }

    /**
     * Stored under the generic key "status". clearAll removes it along with everything else, so a
     * cleared store returns the caller's default.
     */
    public String getLoginStatus(String defaultValue) {
        return getString(PreferenceKey.LOGIN_STATUS.getValue(), defaultValue);
    }

    public void setLoginStatus(String value) {
        putString(PreferenceKey.LOGIN_STATUS.getValue(), value);
    }

    public String getEmail(String defaultValue) {
        return getString(PreferenceKey.EMAIL.getValue(), defaultValue);
    }

    public void setEmail(String value) {
        putString(PreferenceKey.EMAIL.getValue(), value);
    }

    public String getDesignation(String defaultValue) {
        return getString(PreferenceKey.DESIGNATION.getValue(), defaultValue);
    }

    public void setDesignation(String value) {
        putString(PreferenceKey.DESIGNATION.getValue(), value);
    }

    public String getDepartmentId(String defaultValue) {
        return getString(PreferenceKey.DEPARTMENT_ID.getValue(), defaultValue);
    }

    public void setDepartmentId(String value) {
        putString(PreferenceKey.DEPARTMENT_ID.getValue(), value);
    }

    public String getHistoryEmpId(String defaultValue) {
        return getString(PreferenceKey.HISTORY_EMP_ID.getValue(), defaultValue);
    }

    public void setHistoryEmpId(String value) {
        putString(PreferenceKey.HISTORY_EMP_ID.getValue(), value);
    }

    public String getHistoryEmpType(String defaultValue) {
        return getString(PreferenceKey.HISTORY_EMP_TYPE.getValue(), defaultValue);
    }

    public void setHistoryEmpType(String value) {
        putString(PreferenceKey.HISTORY_EMP_TYPE.getValue(), value);
    }

    /**
     * Read from the key "contack_no", spelled as in the enum. Any other reader of the file must
     * use that spelling.
     */
    public String getContactNo(String defaultValue) {
        return getString(PreferenceKey.CONTACT_NO.getValue(), defaultValue);
    }

    public void setContactNo(String value) {
        putString(PreferenceKey.CONTACT_NO.getValue(), value);
    }

    public String getEmpImage(String defaultValue) {
        return getString(PreferenceKey.EMP_IMAGE.getValue(), defaultValue);
    }

    public void setEmpImage(String value) {
        putString(PreferenceKey.EMP_IMAGE.getValue(), value);
    }

    /**
     * Stored under "Emp_id". This is separate from HISTORY_EMP_ID, so setting one leaves the other
     * untouched.
     */
    public void setEmpId(String value) {
        putString(PreferenceKey.EMP_ID.getValue(), value);
    }

    public String getEmpId(String defaultValue) {
        return getString(PreferenceKey.EMP_ID.getValue(), defaultValue);
    }

    public String getEmpName(String defaultValue) {
        return getString(PreferenceKey.EMP_NAME.getValue(), defaultValue);
    }

    public void setEmpName(String value) {
        putString(PreferenceKey.EMP_NAME.getValue(), value);
    }

    public String getEmpCode(String defaultValue) {
        return getString(PreferenceKey.EMP_CODE.getValue(), defaultValue);
    }

    public void setEmpCode(String value) {
        putString(PreferenceKey.EMP_CODE.getValue(), value);
    }

    /**
     * Stored as a string under "Role_id". Callers comparing roles must parse it or compare it as
     * text.
     */
    public void setRoleId(String value) {
        putString(PreferenceKey.ROLE_ID.getValue(), value);
    }

    public String getRoleId(String defaultValue) {
        return getString(PreferenceKey.ROLE_ID.getValue(), defaultValue);
    }
}
