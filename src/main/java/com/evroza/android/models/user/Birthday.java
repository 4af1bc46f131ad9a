package com.evroza.android.models.user;

import java.io.Serializable;

/**
 * A Jalali (Persian calendar) date; month is 1-based.
 */
public class Birthday implements Serializable {
    private int year;
    private int month;
    private int day;

    public Birthday(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * True for a real Jalali date: months 1-6 have 31 days, 7-11 have 30, and Esfand (12) has 30
     * in a leap year and 29 otherwise.
     */
    public boolean isValid() {
        if (year < 1 || month < 1 || month > 12 || day < 1)
            return false;
        int daysInMonth = month <= 6 ? 31 : month <= 11 ? 30 : (isLeapYear(year) ? 30 : 29);
        return day <= daysInMonth;
    }

    /**
     * The 33-year cycle: a year is leap when its remainder by 33 is 1, 5, 9, 13, 17, 22, 26 or 30
     * (e.g. 1399 and 1403 are leap years).
     */
    private static boolean isLeapYear(int year) {
        switch (year % 33) {
            case 1: case 5: case 9: case 13: case 17: case 22: case 26: case 30:
                return true;
            default:
                return false;
        }
    }
}
