/*
 * Holds a year, a month and a day as immutable ints and carries them through a Parcel:
 * writeToParcel writes year, month and day in that order, and the package-private Parcel
 * constructor reads them back in the same order.
 */
package ru.pelraro.mymusic.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A calendar date (e.g. a birthday) as year, month (0-based, as in Calendar) and day of month.
 */
public class DayOfYear implements Parcelable {

    public static final Parcelable.Creator<DayOfYear> CREATOR = new DayOfYearCreator();

    private final int year;
    private final int month;
    private final int day;

    public DayOfYear(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * The reads must follow writeToParcel's order; since all three fields are ints, swapping two
     * reads would swap the values without any error.
     */
    DayOfYear(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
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
     * Returns the same field as getDay.
     */
    public int getDayOfMonth() {
        return day;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
    }
}
