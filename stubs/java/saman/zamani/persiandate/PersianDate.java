/* Stand-in for the PersianDate library (com.github.samanzamani:PersianDate, not served by any registry),
 * written from this app's callers: a date in the Jalali (Persian solar) calendar. */
package saman.zamani.persiandate;

import java.util.Calendar;
import java.util.Date;

public class PersianDate {

    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    private final int shYear;
    private final int shMonth;
    private final int shDay;

    /** The Jalali date of the given moment's day in the default time zone. */
    public PersianDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int gy = c.get(Calendar.YEAR), gm = c.get(Calendar.MONTH) + 1, gd = c.get(Calendar.DAY_OF_MONTH);
        // Days since a fixed epoch, then the 33-year arithmetic cycles of the Jalali calendar.
        int gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + gd + DAYS_BEFORE_MONTH[gm - 1];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        shYear = jy;
        // The first six months have 31 days, the next ones 30.
        if (days < 186) {
            shMonth = 1 + days / 31;
            shDay = 1 + days % 31;
        } else {
            shMonth = 7 + (days - 186) / 30;
            shDay = 1 + (days - 186) % 30;
        }
    }

    public int getShYear() {
        return shYear;
    }

    /** 1 to 12. */
    public int getShMonth() {
        return shMonth;
    }

    public int getShDay() {
        return shDay;
    }
}
