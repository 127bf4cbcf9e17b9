package dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.dateareapicker;

/**
 * One picked day; month is 0-based as in Calendar. Two beans of the same day are equal.
 */
public class DayBean {
    private final int year;
    private final int month;
    private final int day;

    public DayBean(int year, int month, int day) {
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

    /** Negative, zero or positive as this day is before, on or after the other. */
    public int compareTo(DayBean o) {
        return (year * 12 + month) * 32 + day - ((o.year * 12 + o.month) * 32 + o.day);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DayBean && compareTo((DayBean) o) == 0;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 32 + day;
    }
}
