/*
 * Captures the device's current UTC offset in minutes and a lowercase language-country tag on
 * refresh; both getters call checkInitialized before returning them.
 */
package app.core;

import java.util.Calendar;
import java.util.Locale;

public final class LocaleTimeInfo
  extends ServiceComponent
{
  public String localeTag;
  public long offsetMinutes;

  public LocaleTimeInfo(MeasurementService service)
  {
    super(service);
  }

  @Override
  public final boolean refresh()
  {
    Calendar calendar = Calendar.getInstance();
    // zone offset plus DST offset, in minutes
    this.offsetMinutes = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 60000L;
    Locale locale = Locale.getDefault();
    String language = locale.getLanguage().toLowerCase(Locale.ENGLISH);
    String country = locale.getCountry().toLowerCase(Locale.ENGLISH);
    // Locale en_US yields en-us; an empty country yields a tag ending in a hyphen.
    this.localeTag = language + "-" + country;
    return false;
  }

  public final long getOffsetMinutes()
  {
    checkInitialized();
    return this.offsetMinutes;
  }

  public final String getLocaleTag()
  {
    checkInitialized();
    return this.localeTag;
  }
}
