package org.b.a;

import java.io.Serializable;

import org.b.a.a.d;

/**
 * An immutable date-time: the millis and chronology are held in the base class.
 */
public final class b_2 extends d implements Serializable,
        s {

    public b_2() {
        super();
    }

    /**
     * Constructs an instance set to the millisecond instant in the given zone.
     *
     * @param instant the millisecond instant for the datetime, from 1970-01-01T00:00:00Z
     */
    public b_2(final long instant, final g zone) {
        super(instant, zone);
    }

    public b_2(final long instant, final a_2 chronology) {
        super(instant, chronology);
    }

    /**
     * Constructs an instance from the given object.
     */
    public b_2(final Object instant) {
        super(instant);
    }

    public b_2(final int year,
            final int monthOfYear,
            final int dayOfMonth,
            final int hourOfDay,
            final int minuteOfHour,
            final int secondOfMinute,
            final int secondOfMillis,
            final a_2 chronology) {
        super(year,
                monthOfYear,
                dayOfMonth,
                hourOfDay,
                minuteOfHour,
                secondOfMinute,
                secondOfMillis,
                chronology);
    }

    /**
     * Creates a new instance with the no-argument constructor.
     * @return the newly created instance
     */
    public static b_2 a() {
        return new b_2();
    }

    /**
     * Returns this when the millis are unchanged, so no new object is made; otherwise only the
     * instant changes and the chronology is kept.
     */
    public final b_2 a_(final long newMillis) {
        return newMillis == a ? this : new b_2(newMillis, b);
    }

    public final b_2 a(final int hour,
                       final int minute,
                       final int second,
                       final int millis) {
        final a_2 chronology = b;
        // Date fields come from this instance and are joined with the new time in the UTC form, so
        // no zone offset is applied at this step.
        long instant = chronology.b().a(g(),
                                        h(),
                                        i(),
                                        hour,
                                        minute,
                                        second,
                                        millis);
        // The zone then turns that local value into an instant, with the current millis passed
        // along.
        instant = chronology.a().a(instant, a);
        return a_(instant);
    }

    public final b_2 a(final o time) {
        // Passes the value's four parts as hour, minute, second and millis, so all four are
        // replaced.
        return a(time.d(), time.e(), time.f(), time.g());
    }

    public final m e() {
        return new m(a, b);
    }

    public final o f() {
        return new o(a, b);
    }

    @Override
    public final b_2 b() {
        // Already this type, so the instance itself is returned.
        return this;
    }

    public final b_2 b_() {
        return e().a(d().a());
    }

    /**
     * Returns this date-time moved forward by one day.
     */
    public final b_2 c_() {

        // Adds exactly one through the chronology's s field; the reminder receiver uses this for
        // next-day alarms.
        final long instant = b.s().a(a, 1);

        return a_(instant);
    }
}
