package org.b.a;

import java.lang.reflect.Method;
import java.text.DateFormatSymbols;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Miscellaneous date-time utility methods.
 */
public final class f_2 {

	/**
	 * The system millisecond provider.
	 */
	public static final a_2 a = new b();
	/**
	 * The currently selected millisecond provider.
	 */
	private static volatile a_2 b = f_2.a;
	/**
	 * Zone-name map cache: null until first built, then set once and never replaced.
	 */
	private static final AtomicReference<Map<String, g>> c = new AtomicReference<Map<String, g>>();

	/**
	 * Gets the milliseconds from the current millisecond provider.
	 *
	 * @return a long milliseconds, UTC
	 */
	public static final long a() {
		// Reads the volatile provider, which starts as the system clock.
		return b.a();
	}

	/**
	 * A null instant means now.
	 */
	public static final long a(final u instant) {
		if (instant == null) {
			return a();
		} else {
			return instant.c();
		}
	}

	/**
	 * Gets the chronology of the input, falling back to {@code org.b.a.b.u.M()}
	 * when the input or its chronology is null.
	 *
	 * @param instant instant to use as a base
	 * @return the chronology, never null
	 */
	public static final org.b.a.a_2 b(final u instant) {
		// A null instant and a null chronology both fall back to the same default.
		if (instant == null) {
			return org.b.a.b.u.M();
		}
		final org.b.a.a_2 chrono = instant.d();
		if (chrono == null) {
			return org.b.a.b.u.M();
		}
		return chrono;
	}

	/**
	 * Returns the chronology if it is non-null, else {@code org.b.a.b.u.M()}.
	 *
	 * @param chrono
	 *            a chronology, which may be null
	 * @return the chronology, never null
	 */
	public static final org.b.a.a_2 a(final org.b.a.a_2 chrono) {
		return chrono == null ? org.b.a.b.u.M() : chrono;
	}

	public static final g a(final g zone) {
		return zone == null ? g.a() : zone;
	}

	/**
	 * Gets a mapping from time zone names to time zones.
	 * This mapping can be used for parsing time zone names.
	 * The mapping is a snapshot, so new time zones or updates to existing ones are not accessible through this map.
	 *
	 */
	public static final Map<String, g> b() {
		// Racing threads may each build a map; compareAndSet keeps the first one stored and the
		// others return it, so every caller gets the same instance.
		Map<String, g> zoneNames = c.get();
		if (zoneNames == null) {
			zoneNames = new LinkedHashMap<String, g>();
			// LinkedHashMap keeps insertion order, so iteration yields the UTC aliases first and
			// the North American names after.
			zoneNames.put("UT", g.a);
			zoneNames.put("UTC", g.a);
			zoneNames.put("GMT", g.a);

			// Add North America zones first.
			a(zoneNames, "EST", "America/New_York");
			a(zoneNames, "EDT", "America/New_York");
			a(zoneNames, "CST", "America/Chicago");
			a(zoneNames, "CDT", "America/Chicago");
			a(zoneNames, "MST", "America/Denver");
			a(zoneNames, "MDT", "America/Denver");
			a(zoneNames, "PST", "America/Los_Angeles");
			a(zoneNames, "PDT", "America/Los_Angeles");

			// Made read-only before it is published, since every caller shares it.
			zoneNames = Collections.unmodifiableMap(zoneNames);
			if (!c.compareAndSet(null, zoneNames)) {
				zoneNames = c.get();
			}
		}
		return zoneNames;
	}

	/**
	 * A zone id that fails to resolve leaves its abbreviation out rather than failing the whole
	 * map.
	 */
	private static void a(final Map<String, g> zoneNames, final String id, final String tzName) {
		try {
			zoneNames.put(id, g.a(tzName));
		} catch (final RuntimeException ex) {
			// ignored
		}
	}

	/**
	 * Gets the DateFormatSymbols for a locale through DateFormatSymbols.getInstance, looked up by reflection,
	 * falling back to the constructor if that fails.
	 *
	 * @param locale
	 *            The locale for which the DateFormatSymbols are being requested.
	 * @return A DateFormatSymbols instance.
	 */
	public static final DateFormatSymbols a(final Locale locale) {
		// Any exception, including a missing method, falls back to the constructor.
		try {
			final Method m = DateFormatSymbols.class.getMethod("getInstance", new Class[] { Locale.class });
			return (DateFormatSymbols) m.invoke(null, new Object[] { locale });
		} catch (final Exception ex) {
			return new DateFormatSymbols(locale);
		}
	}

	/**
	 * A millisecond instant provider.
	 */
	public interface a_2 {

		/**
		 * Gets the current milliseconds, from an epoch of 1970-01-01T00:00:00Z.
		 *
		 */
		long a();

	}

	/**
	 * A millisecond instant provider that works by reading the system millisecond clock.
	 *
	 */
	static final class b implements a_2 {

		/**
		 * Implements {@link a_2#a()} by calling {@link System#currentTimeMillis()}.
		 *
		 * @return the current time in milliseconds
		 */
		@Override
		public final long a() {
			return System.currentTimeMillis();
		}
	}
}
