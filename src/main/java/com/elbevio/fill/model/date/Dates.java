/*
 * Holds a calendar date as three plain ints, with no range check on the day, month or year.
 */
package com.elbevio.fill.model.date;

public class Dates {

    public static class SimpleDate {
        public final int day, month, year;

        public SimpleDate(int day, int month, int year) {
            this.day = day;
            this.month = month;
            this.year = year;
        }
    }
}
