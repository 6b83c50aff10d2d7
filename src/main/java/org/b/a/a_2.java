package org.b.a;

/**
 * A calendar system, giving the date-time fields ({@link d_2}) and duration fields ({@link h})
 * used for date-time calculations.
 */
public abstract class a_2 {

    public abstract d_2 A();

    public abstract h B();

    public abstract d_2 C();

    public abstract h D();

    public abstract d_2 E();

    public abstract d_2 F();

    public abstract d_2 G();

    public abstract h H();

    public abstract d_2 I();

    public abstract h J();

    public abstract d_2 K();

    /**
     * Builds one millis instant from a calendar date and a millis-of-day count.
     */
    public abstract long a(int year, int monthOfYear, int dayOfMonth, int millisOfDay);

    /**
     * Same, with the time of day given as separate fields; b_2 calls this on the UTC form.
     */
    public abstract long a(int year, int monthOfYear, int dayOfMonth, int hourOfDay,
                           int minuteOfHour, int secondOfMinute, int millisOfSecond);

    /**
     * Takes an existing instant together with time-of-day fields.
     */
    public abstract long a(long instant, int hourOfDay, int minuteOfHour,
                           int secondOfMinute, int millisOfSecond);

    public abstract long a(w partial, long instantBase);

    /**
     * Returns this chronology in the given zone.
     */
    public abstract a_2 a(g zone);

    /**
     * Gets the zone that this chronology works in.
     */
    public abstract g a();

    /**
     * Returns this chronology in UTC.
     */
    public abstract a_2 b();

    public abstract h c();

    public abstract d_2 d();

    public abstract d_2 e();

    public abstract h f();

    public abstract d_2 g();

    public abstract d_2 h();

    /**
     * The reminder receiver adds snooze minutes through this field.
     */
    public abstract h i();

    public abstract d_2 j();

    public abstract d_2 k();

    public abstract h l();

    public abstract d_2 m();

    public abstract d_2 n();

    public abstract h o();

    public abstract d_2 p();

    public abstract d_2 q();

    public abstract d_2 r();

    /**
     * b_2.c_ adds one day through this field.
     */
    public abstract h s();

    public abstract d_2 t();

    /**
     * Gets a textual representation of this chronology.
     */
    @Override
    public abstract String toString();

    public abstract d_2 u();

    public abstract d_2 v();

    public abstract h w();

    public abstract d_2 x();

    public abstract h y();

    public abstract d_2 z();

}
