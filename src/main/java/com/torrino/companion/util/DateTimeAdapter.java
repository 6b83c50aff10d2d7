package com.torrino.companion.util;

import com.google.a.j;
import com.google.a.k;
import com.google.a.o;
import com.google.a.p;
import com.google.a.q;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateTimeAdapter implements j, q {

  /**
   * A fixed US locale and UTC keep the wire format independent of device settings.
   */
  private final DateFormat format = new SimpleDateFormat( "yyyy-MM-dd:HH:mm:ss", Locale.US);

  public DateTimeAdapter()
  {
    this.format.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  @Override
  public final k a(Object src) {
    return toJsonElement((Date)src);
  }

  /**
   * Synchronized because the one SimpleDateFormat instance is shared and SimpleDateFormat is not
   * thread-safe.
   */
  private synchronized k toJsonElement(Date date) {
    return new p(this.format.format(date));
  }

  @Override
  public final Object a(k json) {
    return parseJsonDate(json);
  }

  private synchronized Date parseJsonDate(k json) {
    try {
      return format.parse(json.b());
    } catch (ParseException e) {
      // Parse failures are rethrown, wrapping the ParseException.
      throw new o(e);
    }
  }
}
