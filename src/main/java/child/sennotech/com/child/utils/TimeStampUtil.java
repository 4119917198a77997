package child.sennotech.com.child.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Plain Java (no Android API), local time zone. Record time stamps (SennoIndex, SportRecords, the
 * insole's records) are epoch seconds; birth times and report times are epoch milliseconds.
 */
public class TimeStampUtil {

    /** Full years from a birth time (epoch ms) to today. */
    public static int getAgeFromBirthTime(long birthTimeMillis) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthTimeMillis);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        if (nowMonth < birthMonth
                || (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /** Local midnight of today, in epoch seconds. */
    public static long getTodayStartTimestamp() {
        return startOfDay(Calendar.getInstance());
    }

    /** Local midnight of the day holding the given epoch seconds, in epoch seconds. */
    public static long getTodayStartTimestamp(int unixSeconds) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(unixSeconds * 1000L);
        return startOfDay(day);
    }

    private static long startOfDay(Calendar day) {
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis() / 1000;
    }

    /** Formats epoch seconds (given as text) with the pattern. */
    public static String unixTimeStamp2Date(String unixSeconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(unixSeconds) * 1000L));
    }

    /** Formats epoch milliseconds with the pattern. */
    public static String unixTimeStamp2Datems(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
