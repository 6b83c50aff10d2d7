/*
 * Gson adapter that writes and reads Date values as text in the pattern yyyy-MM-dd:HH:mm:ss in
 * UTC. One SimpleDateFormat serves both directions, and each use goes through a synchronized
 * method because that class keeps mutable state while it formats or parses.
 */
package com.torrino.companion.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateTimeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {

  private final DateFormat format = new SimpleDateFormat( "yyyy-MM-dd:HH:mm:ss", Locale.US);

  public DateTimeAdapter()
  {
    // Fixed to UTC so the written text and the parsed instant do not depend on the device's zone.
    this.format.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  @Override
  public final JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
    return toJsonElement(src);
  }

  private synchronized JsonElement toJsonElement(Date date) {
    return new JsonPrimitive(this.format.format(date));
  }

  @Override
  public final Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    return parseJsonDate(json);
  }

  private synchronized Date parseJsonDate(JsonElement json) {
    try {
      return format.parse(json.getAsString());
    } catch (ParseException e) {
      // Wraps the checked parse failure so Gson reports text that does not match the pattern as a
      // JSON error.
      throw new JsonParseException(e);
    }
  }
}
