package org.b.a;

import java.util.Locale;

/**
 * One field of a date-time system, working on millis instants.
 */
public abstract class d_2 {

	public abstract int a(long instant);

	public abstract int a(Locale locale);

	public abstract long a(long instant, int value);

	public abstract long a(long instant, long value);

	public abstract long a(long instant, String text, Locale locale);

	public abstract String a(int fieldValue, Locale locale);

	public abstract String a(long instant, Locale locale);

	public abstract String a(w partial, Locale locale);

	public abstract e_2 a();

	public abstract long b(long instant, int value);

	public abstract String b();

	public abstract String b(int fieldValue, Locale locale);

	public abstract String b(long instant, Locale locale);

	public abstract String b(w partial, Locale locale);

	public abstract boolean b(long instant);

	public abstract int c(long instant);

	/**
	 * Delegates to {@link #b(long, int)}.
	 */
	public long c(final long instant, final int value) {
		// A subclass that overrides b(long, int) changes this method too, unless it overrides this
		// one as well.
		return b(instant, value);
	}

	public abstract boolean c();

	public abstract long d(long instant);

	public abstract boolean d();

	public abstract long e(long instant);

	public abstract h e();

	public abstract long f(long instant);

	public abstract h f();

	public abstract long g(long instant);

	public abstract h g();

	public abstract int h();

	public abstract long h(long instant);

	public abstract int i();

	public abstract long i(long instant);

}
