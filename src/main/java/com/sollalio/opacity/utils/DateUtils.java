package com.sollalio.opacity.utils;

import com.sollalio.opacity.R;
import com.sollalio.opacity.application.OTSApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings, field formatting, input patterns and the image and file addresses. The addresses
 * come from the settings through the application, on the first use of this class, which is always
 * after OTSApplication.onCreate.
 */
public class DateUtils {

    /** Profile pictures: this + image name. */
    public static final String IMAGE_BASE_URL = setting(R.string.image_base_url);

    /** Expense attachments: this + file name. */
    public static final String expenseFileUrl = setting(R.string.file_base_url);

    /** Sale attachments: this + file name. */
    public static final String saleFileUrl = setting(R.string.file_base_url);

    /** At least 8 characters, as the must_contain_8char message says. */
    public static final String PASSWORD_PATTERN = ".{8,}";

    public static final String EMAIL_PATTERN = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";

    private static String setting(int id) {
        return OTSApplication.getInstance().getString(id);
    }

    /**
     * True when the text holds a character that no email address here may hold: anything but
     * letters, digits and . _ - + @.
     */
    public static boolean hasInvalidCharacters(String value) {
        return !value.matches("[A-Za-z0-9._+@-]*");
    }

    /** Today as yyyyMMdd; callers read the year at 0-4 and the month at 4-6. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** This month as yyyyMM. */
    public static String currentYearMonth() {
        return new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
    }

    /** Trims the code and collapses double spaces, as the profile screen shows it. */
    public static String formatEmpCode(String code) {
        return code.trim().replaceAll("\\s{2,}", " ");
    }

    /** Pads a day or month number to two digits: "5" gives "05", "12" stays "12". */
    public static String padTwoDigits(String value) {
        return value.length() < 2 ? "0" + value : value;
    }
}
