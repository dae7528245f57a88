/*
 * Formats the current moment as text in the JVM default time zone, with a new formatter on each
 * call.
 */
package com.alnerex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarUtil {
    /**
     * @return now, as yyyy-MM-dd HH:mm:ss
     */
    public static String getCurHMSStrDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
