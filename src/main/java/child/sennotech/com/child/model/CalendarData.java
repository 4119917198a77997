package child.sennotech.com.child.model;

/**
 * One day of the week shown by WeekCalendar; month is 1-based (1 = January).
 */
public class CalendarData {
    public int year;
    public int month;
    public int day;

    public CalendarData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
