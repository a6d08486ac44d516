// Stand-in for the Everlive SDK's EverliveDateAdapter (cloud back-end client): Gson reads and writes dates as ISO-8601 strings.
package com.fenrato.everlive.sdk.core.serialization;

import com.fenrato.everlive.sdk.core.DateTimeUnspecifiedHandling;
import com.fenrato.everlive.sdk.core.DateTimeValuesProcessing;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes a date as "yyyy-MM-ddTHH:mm:ss.SSS" with its zone offset ("Z" for UTC). Reads
 * "yyyy-MM-ddTHH:mm[:ss[.fraction]]" with an optional offset ("Z", "+hh:mm", "+hhmm" or "+hh").
 */
public class EverliveDateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

	private static final Pattern ISO_8601 = Pattern.compile(
			"(\\d{4})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?(Z|[+-]\\d{2}(?::?\\d{2})?)?");
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private final TimeZone outBoundZone;
	private final TimeZone unspecifiedZone;

	/**
	 * A date read is an instant whichever zone it is seen in, so the inbound processing changes
	 * nothing; the outbound processing chooses the zone dates are written in, and the unspecified
	 * handling the zone of dates read without an offset.
	 */
	public EverliveDateAdapter(DateTimeValuesProcessing inBoundProcessing,
			DateTimeValuesProcessing outBoundProcessing, DateTimeUnspecifiedHandling unspecifiedHandling) {
		this.outBoundZone = outBoundProcessing == DateTimeValuesProcessing.Local ? TimeZone.getDefault() : UTC;
		this.unspecifiedZone = unspecifiedHandling == DateTimeUnspecifiedHandling.AsLocal ? TimeZone.getDefault() : UTC;
	}

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
		format.setTimeZone(outBoundZone);
		int offsetMinutes = outBoundZone.getOffset(src.getTime()) / 60000;
		String offset;
		if (offsetMinutes == 0) {
			offset = "Z";
		} else {
			offset = String.format(Locale.US, "%c%02d:%02d", offsetMinutes < 0 ? '-' : '+',
					Math.abs(offsetMinutes) / 60, Math.abs(offsetMinutes) % 60);
		}
		return new JsonPrimitive(format.format(src) + offset);
	}

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		Date date = parse(json.getAsString(), unspecifiedZone);
		if (date == null) {
			throw new JsonParseException("Not an ISO-8601 date: " + json);
		}
		return date;
	}

	/**
	 * Reads an ISO-8601 date; one without an offset is taken as UTC. Returns null when the text is
	 * not such a date.
	 */
	public static Date parseDateWithIso8601Format(String value) {
		return parse(value, UTC);
	}

	private static Date parse(String value, TimeZone unspecifiedZone) {
		if (value == null) {
			return null;
		}
		Matcher m = ISO_8601.matcher(value.trim());
		if (!m.matches()) {
			return null;
		}
		String offset = m.group(8);
		Calendar calendar = new GregorianCalendar(offset == null ? unspecifiedZone : UTC);
		calendar.setLenient(false);
		calendar.clear();
		calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
				Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)),
				m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
		if (m.group(7) != null) {
			// Only milliseconds are kept: "5" is 500 ms, "123456" is 123 ms.
			String millis = (m.group(7) + "00").substring(0, 3);
			calendar.set(Calendar.MILLISECOND, Integer.parseInt(millis));
		}
		long time;
		try {
			time = calendar.getTimeInMillis();
		} catch (IllegalArgumentException e) {
			// A field out of range, such as month 13.
			return null;
		}
		if (offset != null && !offset.equals("Z")) {
			String digits = offset.substring(1).replace(":", "");
			int hours = Integer.parseInt(digits.substring(0, 2));
			int minutes = digits.length() > 2 ? Integer.parseInt(digits.substring(2)) : 0;
			int offsetMillis = (hours * 60 + minutes) * 60000;
			time -= offset.charAt(0) == '-' ? -offsetMillis : offsetMillis;
		}
		return new Date(time);
	}
}
