package com.github.evranex.tally.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Date helpers. Times handed between screens and the server are Unix seconds of local midnight.
 */
public class DateTimeUtil {
    public static final String[] WEEKDAY_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * "monthF" is the first and "monthL" the last day of this month, both at midnight.
     */
    public static Map<String, Date> getMonthRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Map<String, Date> range = new HashMap<>();
        range.put("monthF", calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        range.put("monthL", calendar.getTime());
        return range;
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String formatTime(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    /**
     * Unix seconds of the given text, or 0 when it does not match the pattern.
     */
    public static int parseToSeconds(String text, String pattern) {
        try {
            return (int) (new SimpleDateFormat(pattern).parse(text).getTime() / 1000);
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 0 is Sunday, as Calendar.DAY_OF_WEEK - 1 gives it.
     */
    public static String getWeekdayName(int weekday) {
        return WEEKDAY_NAMES[weekday];
    }
}
