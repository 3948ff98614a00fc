package com.valreren.app.helper;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateHelper {

    /**
     * Formats a date with a pattern such as "dd/MM/yyyy" in the language of the context and in
     * the event's time zone (the device zone when the event has none).
     */
    public static String formatDate2(Context context, Date date, String pattern, String timezone) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, context.getResources().getConfiguration().locale);
        if (timezone != null && timezone.length() > 0) {
            format.setTimeZone(TimeZone.getTimeZone(timezone));
        }
        return format.format(date);
    }
}
