/*
 * Part of the stand-in for the app's backend (stubs/server; replaces the HR server behind the
 * app's retrofitapi/ApiInterface). Reads the date and time shapes the app sends and writes the
 * ones it shows.
 */
package com.sollalio.opacity.stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Dates {

    public static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH);
    /** "05-Mar-2024", the app's display shape. */
    public static final DateTimeFormatter D_MON_Y = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    public static final DateTimeFormatter YMD_HMS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    public static final DateTimeFormatter H12 = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);

    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd", "dd-MMM-yyyy", "d-MMM-yyyy", "dd-MM-yyyy", "dd/MM/yyyy", "yyyy/MM/dd", "yyyyMMdd",
            "dd MMM yyyy", "MM/dd/yyyy"};
    private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})(?::(\\d{2}))?(?:\\s*([AaPp])\\.?[Mm]\\.?)?");

    private Dates() {
    }

    /** The date part of the text, in any of the shapes the app sends; null when none parses. */
    public static LocalDate parseDate(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        // Drop a trailing time ("2024-03-05 09:30", "05-Mar-2024 09:30:00", "2024-03-05T09:30").
        int cut = trimmed.indexOf(' ');
        if (cut < 0) {
            cut = trimmed.indexOf('T');
        }
        String datePart = cut > 0 ? trimmed.substring(0, cut) : trimmed;
        for (String pattern : DATE_PATTERNS) {
            try {
                return LocalDate.parse(datePart, DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
            } catch (DateTimeParseException e) {
                // try the next shape
            }
            try {
                // "dd MMM yyyy" keeps its spaces, so also try the whole text.
                return LocalDate.parse(trimmed, DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
            } catch (DateTimeParseException e) {
                // try the next shape
            }
        }
        return null;
    }

    /**
     * Minutes after midnight of the last "HH:mm[:ss][ AM|PM]" in the text, or -1. The date part
     * of "2024-03-05 09:30" has no colon, so the time is found wherever it stands.
     */
    public static int minutes(String text) {
        if (text == null) {
            return -1;
        }
        Matcher matcher = TIME.matcher(text);
        int found = -1;
        while (matcher.find()) {
            int hour = Integer.parseInt(matcher.group(1));
            int minute = Integer.parseInt(matcher.group(2));
            String half = matcher.group(4);
            if (half != null) {
                if (half.equalsIgnoreCase("p") && hour < 12) {
                    hour += 12;
                } else if (half.equalsIgnoreCase("a") && hour == 12) {
                    hour = 0;
                }
            }
            if (hour < 24 && minute < 60) {
                found = hour * 60 + minute;
            }
        }
        return found;
    }

    /** Date and time from the text; missing parts come from fallback. */
    public static LocalDateTime parseDateTime(String text, LocalDateTime fallback) {
        LocalDate date = parseDate(text);
        int minutes = minutes(text);
        if (date == null) {
            return fallback;
        }
        LocalTime time = minutes < 0 ? fallback.toLocalTime() : LocalTime.of(minutes / 60, minutes % 60);
        return LocalDateTime.of(date, time);
    }

    public static String ymd(LocalDate date) {
        return date.format(YMD);
    }

    public static String dMonY(LocalDate date) {
        return date.format(D_MON_Y);
    }

    /** yyyy-MM-dd (with or without time) as "05-Mar-2024"; "" when empty. */
    public static String display(String ymd) {
        LocalDate date = parseDate(ymd);
        return date == null ? "" : dMonY(date);
    }

    /** 3 gives "Mar". */
    public static String monthShort(int month) {
        return java.time.Month.of(month).getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
    }

    /** "Mar 2024", the shape the app cuts into a three-letter month and a year from index 4. */
    public static String monthYear(int year, int month) {
        return monthShort(month) + " " + year;
    }

    /** Reads "3", "03" or "Mar"; 0 when none of these. */
    public static int month(String text) {
        String trimmed = text == null ? "" : text.trim();
        try {
            return Integer.parseInt(trimmed);
        } catch (NumberFormatException e) {
            for (int m = 1; m <= 12; m++) {
                if (monthShort(m).equalsIgnoreCase(trimmed.length() > 3 ? trimmed.substring(0, 3) : trimmed)) {
                    return m;
                }
            }
            return 0;
        }
    }

    /** 570 gives "09:30". */
    public static String hhmm(long minutes) {
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60);
    }

    public static String dayName(LocalDate date) {
        return date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    public static boolean isWeekend(LocalDate date) {
        return date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY;
    }
}
