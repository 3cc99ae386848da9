/*
 * Static helpers that parse date and time strings with SimpleDateFormat in the English locale,
 * reformat them into display patterns, compute differences between them, and build dates offset
 * from now or from a given date. Many string-based methods route through getDateFromString, which
 * returns the current moment instead of throwing when the text does not match, so the difference
 * and offset methods then work from now. Several other methods catch exceptions themselves and
 * return an empty string, zero or their input unchanged. No state is kept between calls; each
 * formatter and Calendar is created inside the call that uses it, so the methods need no
 * particular call order.
 */
package com.sylebex.dis.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Holds only static methods and SimpleDateFormat pattern strings; in these patterns HH is the 0-23
 * hour, hh the 1-12 hour paired with the AM/PM marker a, MMM the short English month name and EEE
 * the short weekday name.
 */
public class CalendarUtility {

	/**
	 * Formats a time as, for example, "09:07 AM", the shape getTime(long) and getTimeAfterMinutes
	 * produce.
	 */
	public static final String DATE_ONLY_TIME_PATTERN = "hh:mm a";
	/**
	 * Two-digit 24-hour field, read back as a number by getTimePreference.
	 */
	public static final String HOUR_ONLY_TIME_PATTERN = "HH";
	public static final String DATE_WITHOUT_YEAR_PATTERN = "dd-MMM";
	public static final String DATE_WITHOUT_YEAR_PATTERN1 = "dd MMM";
	/**
	 * Day then month with no separator, so 10 December formats as "1012".
	 */
	public static final String DATE_WITHOUT_YEAR_PATTERN2 = "ddMM";
	public static final String TIME_PATTERN_FLIGHT_LIST = "dd MMM yyyy";
	public static final String DATE_FORMAT_DD_MM_YYY = "dd-MMM-yyyy";
	public static final String DATE_TIME_PATTERN = "dd-MM-yyyy HH:mm:ss";
	public static final String DATE_TIME_PATTERN10 = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_STD_PATTERN = "yyyy-MM-dd";
	public static final String DATE_STD_PATTERN4 = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Same text as DATE_TIME_PATTERN10 and DATE_STD_PATTERN4; this is the input layout that
	 * getTime, getMonthDaTeFormat, getMonthYearFormat, getDiffBtwDatesInMinute and
	 * getBookLaterDateAfterMimutes expect.
	 */
	public static final String DATE_STD_PATTERN2 = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_STD_PATTERN5 = "yyyy-MM-dd HH";
	public static final String DATE_STD_PATTERN3 = "yyyy-MM-ddTHH:mm:ss";
	public static final String DATE_STD_PATTERN6 = "dd/MM/yyyy";
	/**
	 * Compact timestamp with no separators, such as "20140307103000".
	 */
	public static final String DATE_STD_PATTERN7 = "yyyyMMddHHmmss";
	public static final String DATE_STD_PATTERN8 = "MM/dd/yyyy hh:mm:ss a";
	public static final String DATE_STD_PATTERN9 = "yyMMdd";
	public static final String DATE_FORMATE_WITH_DAY = "EEE, dd MMM yyyy hh:mm a";
	public static final String DATE_FORMATE_WITH_DAY1 = "EEE, dd MMM yyyy";
	public static final String MONTH_PATTERN = "MMM yyyy";
	public static final String RIDE_DATE_PATTERN = "dd MMM hh:mm a";
	public static final String RIDE_DATE_PATTERN_WITH_YEAR = "dd MMM yyyy hh:mm a";

	/**
	 * Reads dateTimeString in DATE_STD_PATTERN2 and writes it out in dateTimePattern; "2014-01-05
	 * 09:07:00" with "hh:mm a" gives "09:07 AM". Text that does not start with that layout reaches
	 * the catch and the method returns an empty string.
	 */
	public static String getTime(String dateTimeString, String dateTimePattern) {
		// 2013-12-10 15:35:54
		Date today = new Date();

		SimpleDateFormat formatter = new SimpleDateFormat(DATE_STD_PATTERN2,
				Locale.ENGLISH);

		try {
			Date date = (Date) formatter.parse(dateTimeString);

			SimpleDateFormat modifiedFormat = new SimpleDateFormat(
					dateTimePattern, Locale.ENGLISH);

			return modifiedFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Parses and formats with the same pattern, which normalises the text: with "dd MMM yyyy", "5
	 * Dec 2013" comes back as "05 Dec 2013", and because the default parser is lenient "32 Dec
	 * 2013" rolls over to "01 Jan 2014". A mismatch returns an empty string.
	 */
	public static String getTime2(String dateTimeString, String dateTimePattern) {

		Date today = new Date();

		SimpleDateFormat formatter = new SimpleDateFormat(dateTimePattern,
				Locale.ENGLISH);

		try {
			Date date = (Date) formatter.parse(dateTimeString);

			SimpleDateFormat modifiedFormat = new SimpleDateFormat(
					dateTimePattern, Locale.ENGLISH);

			return modifiedFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Turns a DATE_STD_PATTERN2 value into day and short month, so "2014-03-07 08:00:00" gives "07
	 * Mar"; a mismatch gives an empty string.
	 */
	public static String getMonthDaTeFormat(String dateTimeString) {
		Date today = new Date();

		SimpleDateFormat formatter = new SimpleDateFormat(DATE_STD_PATTERN2,
				Locale.ENGLISH);

		try {
			Date date = (Date) formatter.parse(dateTimeString);

			SimpleDateFormat modifiedFormat = new SimpleDateFormat(
					DATE_WITHOUT_YEAR_PATTERN1, Locale.ENGLISH);

			return modifiedFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Same flow as getMonthDaTeFormat but with MONTH_PATTERN, so "2014-03-07 08:00:00" gives "Mar
	 * 2014".
	 */
	public static String getMonthYearFormat(String dateTimeString) {
		Date today = new Date();

		SimpleDateFormat formatter = new SimpleDateFormat(DATE_STD_PATTERN2,
				Locale.ENGLISH);

		try {
			Date date = (Date) formatter.parse(dateTimeString);

			SimpleDateFormat modifiedFormat = new SimpleDateFormat(
					MONTH_PATTERN, Locale.ENGLISH);

			return modifiedFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Maps the hour of a DATE_STD_PATTERN2 value to a band from 1 to 5: hours 0-7 give 1, 8-11
	 * give 2, 12-15 give 3, 16-19 give 4 and 20 and above give 5. For "2014-03-07 15:10:00"
	 * getTime yields "15", which falls in the 12-15 band and returns 3.
	 */
	public static int getTimePreference(String dateTimeString) {
		// The hour text comes from getTime, so an unparseable input reaches StringUtils.getInt as
		// an empty string.
		int hour = StringUtils.getInt(CalendarUtility.getTime(dateTimeString,
				HOUR_ONLY_TIME_PATTERN));
		if (hour < 8) {
			return 1; // 12 AM - 8 AM, referred as pre dawn
		} else if (hour >= 8 && hour < 12) {
			return 2; // 8:AM - 12 noon, referred as forenoon
		} else if (hour >= 12 && hour < 16) {
			return 3; // 12 noon - 4 pm, referred as afternoon
		} else if (hour >= 16 && hour < 20) {
			return 4; // 4 pm to 8 pm, referred as evening
		} else if (hour >= 20) {
			return 5; // 8 pm to 12 am , referred as night
		}

		return 0;
	}

	/**
	 * function is used to get age of perosn from date of brth passed in
	 * argument
	 * 
	 * @param dateOfBrth
	 * @return
	 */
	public static int getAgeOfPerson(String dateOfBrth) {
		int age = 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				DATE_STD_PATTERN, Locale.ENGLISH);
		Date currentDate = new Date();
		try {
			Date birthDate = simpleDateFormat.parse(dateOfBrth);
			Calendar dob = Calendar.getInstance();
			dob.setTime(birthDate);
			Calendar today = Calendar.getInstance();
			// Starts from the difference in years and takes one off when today's month and day
			// fall before the birthday: born 2000-06-15, on 2014-06-14 the result is 14 - 1 = 13,
			// and on 2014-06-15 it is 14.
			age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
			if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)) {
				age--;
			} else if (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
					&& today.get(Calendar.DAY_OF_MONTH) < dob
							.get(Calendar.DAY_OF_MONTH)) {
				age--;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return age;
	}

	/**
	 * Parses both values as HH:mm:ss and returns startTime minus EndTime in whole minutes, cut
	 * toward zero: start "10:30:00" and end "09:15:30" differ by 4,470,000 ms, which is 74.5
	 * minutes and returns 74. A later EndTime gives a negative result; a parse failure returns 0.
	 */
	public static int getDiffrenceBeweentime(String startTime, String EndTime) {
		int diffTotime = 0;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss",
					Locale.ENGLISH);

			Date endDate = formatter.parse(EndTime);
			Date startDate = formatter.parse(startTime);
			// Both times parse onto the same base day, so only the time of day contributes to the
			// difference.
			long milisecon = startDate.getTime() - endDate.getTime();
			diffTotime = (int) (milisecon / (1000 * 60));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diffTotime;
	}

	/**
	 * This function returns the difference between two dates in seconds
	 * 
	 * @param startDate
	 * @param endDate
	 * @param pattern
	 * @return
	 */
	public static int getDiffSeconds(String startDate, String endDate,
			String pattern) {
		// Returns startDate minus endDate in whole seconds using the caller's pattern; with
		// "HH:mm:ss", "00:01:05" and "00:00:00" give 65. Any parse failure returns 0.
		int diffTotime = 0;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(pattern,
					Locale.ENGLISH);

			Date enddate = formatter.parse(endDate);
			Date startDate1 = formatter.parse(startDate);
			long milisecon = startDate1.getTime() - enddate.getTime();
			diffTotime = (int) (milisecon / (1000)); // milisecond to second

		} catch (Exception e) {
			e.printStackTrace();
		}
		return diffTotime;
	}

	/**
	 * This function returns the difference between two dates in minutes; if
	 * it exceeds 60 it is converted to hours, and if that exceeds 24 it is
	 * converted to days
	 * 
	 * @param startDate
	 * @param endDate
	 * @param pattern
	 * @return
	 */
	public static int getDiffrenceInDays(String startDate, String endDate,
			String pattern) {
		// The returned number carries no unit marker: a difference of 45 minutes returns 45, 90
		// minutes becomes 90 / 60 = 1, and 3000 minutes becomes 50 hours and then 50 / 24 = 2.
		// Negative differences are never scaled because both checks test for values above the
		// limit.
		int diffTotime = 0;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(pattern,
					Locale.ENGLISH);

			Date enddate = formatter.parse(endDate);
			Date startDate1 = formatter.parse(startDate);
			long milisecon = startDate1.getTime() - enddate.getTime();
			diffTotime = (int) (milisecon / (1000 * 60));
			if (diffTotime > 60) {
				diffTotime = diffTotime / 60;
			}
			if (diffTotime > 24) {
				diffTotime = diffTotime / 24;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diffTotime;
	}

	public static String getCurrentDateAsString() {
		String currentSystemDate = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_STD_PATTERN,
				Locale.ENGLISH);
		Date currentDate = new Date(System.currentTimeMillis());
		currentSystemDate = dateFormat.format(currentDate);
		return currentSystemDate;
	}

	/**
	 * Formats the current moment with any caller-supplied pattern; a pattern the parser rejects
	 * throws out of this method.
	 */
	public static String getCurrentDateAsString(String pattern) {
		String currentSystemDate = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
		Date currentDate = new Date(System.currentTimeMillis());
		currentSystemDate = dateFormat.format(currentDate);
		return currentSystemDate;
	}

	/**
	 * Parses both values as dd-MMM-yyyy and returns endDate minus startDate in whole days, so
	 * "01-Mar-2014" to "10-Mar-2014" gives 9. Either value that does not match is replaced by the
	 * current moment through getDateFromString.
	 */
	public static int getDiffBtwDatesInDays(String startDate, String endDate) {
		Calendar today = Calendar.getInstance();
		Calendar pastDate = Calendar.getInstance();
		today.setTime(CalendarUtility.getDateFromString(startDate,
				DATE_FORMAT_DD_MM_YYY));
		pastDate.setTime(CalendarUtility.getDateFromString(endDate,
				DATE_FORMAT_DD_MM_YYY));
		long todayMs = today.getTimeInMillis();
		long pastMs = pastDate.getTimeInMillis();
		// 86,400,000 ms still fits in an int, so the int multiplication does not overflow before
		// widening to long.
		long oneDay = 1000 * 60 * 60 * 24;
		int delta = (int) ((pastMs - todayMs) / oneDay);
		return delta;
	}

	/**
	 * Unlike getDiffBtwDatesInDays, this subtracts endDate from startDate, then divides whole days
	 * by 365: "2014-03-01" and "2000-03-01" are 5113 days apart, and 5113 / 365 returns 14.
	 */
	public static int getDiffBtwDatesInYears(String startDate, String endDate) {
		Calendar today = Calendar.getInstance();
		Calendar pastDate = Calendar.getInstance();
		today.setTime(CalendarUtility.getDateFromString(startDate,
				DATE_STD_PATTERN));
		pastDate.setTime(CalendarUtility.getDateFromString(endDate,
				DATE_STD_PATTERN));
		long todayMs = today.getTimeInMillis();
		long pastMs = pastDate.getTimeInMillis();
		long oneDay = 1000 * 60 * 60 * 24;
		long delta = (todayMs - pastMs) / oneDay;
		int diffyears = (int) (delta / 365);
		return diffyears;
	}

	/**
	 * Same subtraction as the two-argument getDiffBtwDatesInDays, endDate minus startDate in whole
	 * days, but each date has its own pattern, and the result is also written to the debug log.
	 */
	public static int getDiffBtwDatesInDays(String startDate, String startPattern,
			String endDate, String endDatePattern) {
		Calendar today = Calendar.getInstance();
		Calendar pastDate = Calendar.getInstance();
		today.setTime(CalendarUtility.getDateFromString(startDate, startPattern));
		pastDate.setTime(CalendarUtility.getDateFromString(endDate,
				endDatePattern));
		long todayMs = today.getTimeInMillis();
		long pastMs = pastDate.getTimeInMillis();
		long oneDay = 1000 * 60 * 60 * 24;
		int delta = (int) ((pastMs - todayMs) / oneDay);
		LogUtils.debug("diffDays", "" + delta);
		return delta;
	}

	/**
	 * Returns true only when sourceTime is strictly earlier than destinationTime after both are
	 * turned into minutes since midnight: "9:30" is 570 and "10" is 600, so the result is true,
	 * while equal times give false. A value such as "9:" splits into one piece, so reading index 1
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static boolean timeDifference(String sourceTime, String destinationTime) {
		int sourceHours = 0, sourceMinute = 0, destinationHours = 0, destinationMinute = 0, sourcetoMin = 0, destinationToMin = 0;
		if (sourceTime.contains(":")) {
			String sourceTimeSplit[] = sourceTime.split(":");
			sourceHours = StringUtils.getInt(sourceTimeSplit[0].trim());
			sourceMinute = StringUtils.getInt(sourceTimeSplit[1].trim());
		} else {
			sourceHours = StringUtils.getInt(sourceTime);
			sourceMinute = 0;
		}
		if (destinationTime.contains(":")) {
			String destinationTimeSplit[] = destinationTime.split(":");
			destinationHours = StringUtils.getInt(destinationTimeSplit[0].trim());
			destinationMinute = StringUtils.getInt(destinationTimeSplit[1].trim());
		} else {
			destinationHours = StringUtils.getInt(destinationTime);
			destinationMinute = 0;
		}
		// Minutes beyond 59 are not rejected, so "1:75" counts as 135 minutes.
		sourcetoMin = sourceHours * 60 + sourceMinute;
		destinationToMin = destinationHours * 60 + destinationMinute;
		if (sourcetoMin < destinationToMin) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * The first argument is the later time: end "2014-03-07T10:30:00" and start "2014-03-07
	 * 10:00:00" give 30. Every "T" in the text is replaced, not only the date-time separator.
	 */
	public static int getDiffBtwDatesInMinute(String endDate, String startDate) {
		if (startDate.contains("T")) {
			startDate = startDate.replace("T", " ");
		}
		if (endDate.contains("T")) {
			endDate = endDate.replace("T", " ");
		}
		Calendar today = Calendar.getInstance();
		Calendar pastDate = Calendar.getInstance();
		today.setTime(CalendarUtility.getDateFromString(startDate,
				DATE_STD_PATTERN2));
		pastDate.setTime(CalendarUtility.getDateFromString(endDate,
				DATE_STD_PATTERN2));
		long todayMs = today.getTimeInMillis();
		long pastMs = pastDate.getTimeInMillis();
		long oneMinute = 1000 * 60;
		// "T" was replaced by a space above so ISO-like strings match DATE_STD_PATTERN2. The second
		// argument is subtracted from the first, so a later first argument gives a positive result.
		int delta = (int) ((pastMs - todayMs) / oneMinute);
		return delta;
	}

	/**
	 * Epoch milliseconds of the parsed date; a value that does not match the pattern yields the
	 * current time instead. The day-offset methods below rebuild a Date from this number.
	 */
	public static long getTimeinMillisecon(String startDate, String pattern) {
		Calendar today = Calendar.getInstance();
		today.setTime(CalendarUtility.getDateFromString(startDate, pattern));
		long todayMs = today.getTimeInMillis();
		return todayMs;
	}

	/**
	 * Pads each part below 10 with a leading zero, so (9, 5, 0) gives "09:05:00".
	 */
	public static String getSelectedBookingTime(int hours, int minute,int second) {
		String bookingTIme = "" + (hours < 10 ? "0" + hours : hours) + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
		return bookingTIme;
	}

	/**
	 * When the part before the first colon reads as 0 the minute part alone is returned, so
	 * "00:45" gives "45" and "01:45" comes back unchanged. Text without a colon makes index 1
	 * throw, which is caught, and the input is returned as given.
	 */
	public static String checkFareTime(String fareTime) {

		try {
			String hour = fareTime.split(":")[0];
			String min = fareTime.split(":")[1];

			if (StringUtils.getInt(hour) == 0 && StringUtils.getInt(hour) == 0) {
				fareTime = min;
			}
		} catch (Exception e) {

		}

		return fareTime;

	}

	/**
	 * Converts a 24-hour "HH:mm" value to 12-hour text: "13:05" gives hours1 = 1 and hours3 = 1,
	 * so "01:05 PM"; "00:30" gives "12:30 AM" and "12:00" gives "12:00 PM". Any failure returns
	 * the input unchanged.
	 */
	public static String setBookingTime(String bookingTime) {

		try {
			int hours = StringUtils.getInt(bookingTime.split(":")[0]);
			int min = StringUtils.getInt(bookingTime.split(":")[1]);

			int hours1 = hours % 12;
			int hours3 = hours / 12;
			if (hours1 == 0) {
				hours1 = 12;
			}
			bookingTime = "" + (hours1 < 10 ? "0" + hours1 : hours1) + ":" + (min < 10 ? "0" + min : min) + " " + (hours3 < 1 ? "AM" : "PM");

		} catch (Exception e) {

		}

		return bookingTime;

	}

	/**
	 * Same 12-hour conversion for a bare hour: 15 gives "03 PM" and 0 gives "12 AM"; any hour of
	 * 12 or more is marked PM.
	 */
	public static String get12HourTime(int hours) {

		String hhMMTime = "";
		try {
			int hours1 = hours % 12;
			int hours3 = hours / 12;
			if (hours1 == 0) {
				hours1 = 12;
			}
			hhMMTime = "" + (hours1 < 10 ? "0" + hours1 : hours1) + " " + (hours3 < 1 ? "AM" : "PM") ;

		} catch (Exception e) {

		}

		return hhMMTime;

	}

	/**
	 * Builds the current time as "HH:mm:ss" from the Date fields in the default time zone, padding
	 * each part below 10.
	 */
	public static String getSearviceNowCurrentTime() {
		Date date = new Date(System.currentTimeMillis());
		int hour = date.getHours();
		int minut = date.getMinutes();
		int sec = date.getSeconds();
		String hourIn2Digite = (hour < 10 ? "0" + hour + "" : hour + "");
		String minutIn2Digite = (minut < 10 ? "0" + minut + "" : minut + "");
		String secIn2Digite = (sec < 10 ? "0" + sec + "" : sec + "");
		return (hourIn2Digite + ":" + minutIn2Digite + ":" + secIn2Digite);
	}

	/**
	 * Produces the dd-MMM-yyyy text that getDiffBtwDatesInDays expects, which is why
	 * isGreaterThanCurrentDate uses it.
	 */
	public static String getCurrentDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy",
				Locale.ENGLISH);
		Date cuurentDate = new Date(System.currentTimeMillis());
		return dateFormat.format(cuurentDate);
	}

	/**
	 * Return the date in DATE_STD_PATTERN after the given minutes, rounded up
	 * to the next five-minute mark.
	 * 
	 *@param minutes
	 *            mimuts
	 * @return String representing date in specific format
	 */
	public static String getDateAfterMimutes(int minutes) {

		String date = "";
		try {
			Calendar cal = Calendar.getInstance();
			// Rounds the offset so the minute field lands on a multiple of five: at minute 12 with
			// minutes = 30, dividamt is 2, minutes becomes 33 and the result lands on minute 45.
			// Only the date part is formatted, so the output differs from today only when the
			// offset crosses midnight.
			int dividamt = (cal.get(Calendar.MINUTE) % 5);
			if (dividamt > 0) {
				minutes = (minutes + (5 - dividamt));
			}

			cal.add(Calendar.MINUTE, minutes);
			Date cuurentDate = cal.getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_STD_PATTERN, Locale.ENGLISH);

			date = dateFormat.format(cuurentDate);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Return the time in "hh:mm a" format after the given minutes.
	 * 
	 *@param minutes
	 *            miniut
	 * @return String representing time in specific format
	 */
	public static String getTimeAfterMinutes(int minutes) {
		String date = "";
		try {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MINUTE, minutes);
			Date cuurentDate = cal.getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
			date = dateFormat.format(cuurentDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Return the date time in DATE_STD_PATTERN2 after the given minutes,
	 * rounded up to the next five-minute mark.
	 * 
	 * @param minutes
	 *            minute
	 * @param datetime
	 *            String type of date time
	 * @return String representing date in specific format
	 */
	public static String getBookLaterDateAfterMimutes(String datetime, int minutes) {

		String date = "";
		try {
			Calendar cal = Calendar.getInstance();
			// Starts from datetime in DATE_STD_PATTERN2, or from now if it does not match;
			// "2014-03-07 10:07:30" with 15 minutes gives dividamt 2, an offset of 18 and
			// "2014-03-07 10:25:30", with seconds kept.
			cal.setTime(CalendarUtility.getDateFromString(datetime, DATE_STD_PATTERN2));
			int dividamt = (cal.get(Calendar.MINUTE) % 5);
			if (dividamt > 0) {
				minutes = (minutes + (5 - dividamt));
			}

			cal.add(Calendar.MINUTE, minutes);
			Date cuurentDate = cal.getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_STD_PATTERN2, Locale.ENGLISH);
			date = dateFormat.format(cuurentDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Return time at time schedule time in specific format in param.
	 * 
	 * @param dateFormatefortime
	 *            date format passing in string
	 * @return String of time in specific formate
	 */
	public static String getBookLaterCurrentDAteTime(String dateFormatefortime) {

		String date = "";
		try {
			Calendar calendar = Calendar.getInstance();

			Date cuurentDate = calendar.getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatefortime, Locale.ENGLISH);
			date = dateFormat.format(cuurentDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Return current minut.
	 * 
	 * @return int of current minut
	 */
	public static int getCurrentMinute() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.MINUTE);
	}

	/**
	 * Return current hour.
	 * 
	 * @return int of current hour, its give 24 hour format
	 */
	public static int getCurrentHoure() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Builds the same text as DATE_ONLY_TIME_PATTERN by hand from the current hour and minute:
	 * 00:05 gives "12:05 AM" and 13:40 gives "01:40 PM".
	 */
	public static String getCurrentTime() {
		int hour = CalendarUtility.getCurrentHoure();
		String hourText = hour + "";

		int min = CalendarUtility.getCurrentMinute();
		String minText = min + "";

		String sign = "AM";

		// Hours of 12 and above switch the sign to "PM" and drop by 12, and hour 0 then becomes
		// 12 below.
		if (hour >= 12) {
			hour = hour - 12;
			sign = "PM";
		}

		if (hour == 0) {
			hour = 12;
		}

		if (hour <= 9) {
			hourText = "0" + hour;
		} else {
			hourText = "" + hour;
		}

		if (min <= 9) {
			minText = "0" + min;
		} else {
			minText = "" + min;
		}

		String selectedTime = hourText + ":" + minText + " " + sign;

		return selectedTime;
	}
	
	public static String getDisplayTime(String time){
		String sign = "AM";

		// Text that already contains "AM" or "PM" is returned as given; otherwise it is read as
		// 24-hour "HH:mm", so "18:07" becomes "06:07 PM". Input without a colon throws
		// ArrayIndexOutOfBoundsException out of this method.
		if (!time.contains("AM") && !time.contains("PM")) {
			
			
			int hour = StringUtils.getInt(time.split(":")[0]);
			int min = StringUtils.getInt(time.split(":")[1]);
			
			String hourText = hour + "";
			String minText = min + "";

			if (hour >= 12) {
				hour = hour - 12;
				sign = "PM";
			}

			if (hour == 0) {
				hour = 12;
			}

			if (hour <= 9) {
				hourText = "0" + hour;
			} else {
				hourText = "" + hour;
			}

			if (min <= 9) {
				minText = "0" + min;
			} else {
				minText = "" + min;
			}
			 time = hourText + ":" + minText + " " + sign;
			
			
		}

		return time;
	}

	/**
	 * Expects text starting with yyyy-MM-dd and rebuilds it as day, short month and two-digit
	 * year: "2014-03-07" gives "07 Mar 14". The day is everything from index 8, so any trailing
	 * time stays attached to it; text shorter than 8 characters throws inside the try and is
	 * returned unchanged.
	 */
	public static String getDetailsDate(String dateTime) {
		String resultedDate = dateTime;
		try {
			String day = dateTime.substring(8);
			String monthText = dateTime.substring(5, 7);
			String year = dateTime.substring(0, 4);
			// Month text is 1-based while getShortMonth takes the 0-based Calendar constants,
			// hence the minus one; a month of "13" maps to an empty name.
			int month = StringUtils.getInt(monthText) - 1;
			String monthName = CalendarUtility.getShortMonth(month);
			resultedDate = "" + day + " " + monthName + " " + year.substring(2);
		} catch (Exception e) {
		}

		return resultedDate;
	}

	/**
	 * Return time in DATE_ONLY_TIME_PATTERN
	 * 
	 * @param timeMs
	 * @return
	 */
	public static String getTime(long timeMs) {
		SimpleDateFormat formatDateOnly = new SimpleDateFormat(
				DATE_ONLY_TIME_PATTERN, Locale.ENGLISH);
		String outputAs = "";
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMs);
		Date myDate = calendar.getTime();
		outputAs = formatDateOnly.format(myDate);

		return outputAs;
	}

	/**
	 * Formats epoch milliseconds as day and short month, for example "07-Mar".
	 */
	public static String getDateWithoutYear(long timeMs) {
		SimpleDateFormat formatDateOnly = new SimpleDateFormat(
				DATE_WITHOUT_YEAR_PATTERN, Locale.ENGLISH);
		String outputAs = "";
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMs);
		Date myDate = calendar.getTime();
		outputAs = formatDateOnly.format(myDate);

		return outputAs;
	}

	/**
	 * Note the argument order, with the value last. Because getDateFromString returns now on a
	 * mismatch, a value that does not fit inputPattern comes back as the current date in
	 * outPutPattern rather than unchanged; only a rejected output pattern leaves value as given.
	 */
	public static String parseDate(String inputPattern, String outPutPattern,
			String value) {
		try {
			Date date = getDateFromString(value, inputPattern);
			SimpleDateFormat dateFormat = new SimpleDateFormat(outPutPattern,
					Locale.ENGLISH);
			value = dateFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * This function returns the date object parsed from the string value of
	 * date in the given pattern; the current date if parsing fails
	 * 
	 * @param dateString
	 * @param DATE_PATTERN
	 * @return
	 */
	public static Date getDateFromString(String dateString, String DATE_PATTERN) {
		// Starts at the current moment so that a ParseException leaves that value in place;
		// callers therefore cannot tell an unparsed string from one meaning now.
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_PATTERN,
				Locale.ENGLISH);

		try {
			date = (Date) formatter.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Produces dd-MMM-yyyy text, the layout the day-offset methods below read back.
	 */
	public static String getDateString(Date date){
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_DD_MM_YYY,Locale.ENGLISH);

		return formatter.format(date);
	}
	/**
	 * RIDE_DATE_PATTERN output, for example "07 Mar 10:05 AM".
	 */
	public static String getCancelledTripsDateString(Date date){
		SimpleDateFormat formatter = new SimpleDateFormat(RIDE_DATE_PATTERN,Locale.ENGLISH);

		return formatter.format(date);
	}
	/**
	 * 
	 * This function returns Date in Sring format, converted from Calendar
	 * 
	 * @param c
	 * @return
	 */
	public static String getDateFromCal(Calendar c) {
		String dateString = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(DATE_STD_PATTERN,
					Locale.ENGLISH);

			// Any exception here, including a null Calendar, is swallowed and the empty string is
			// returned.
			dateString = formatter.format(c.getTime());
		} catch (Exception e) {
		}

		return dateString;
	}

	/**
	 * Returns the two-digit day of month for today and the next six days, each from a fresh
	 * Calendar offset by i; starting on 29 March this gives "29", "30", "31", "01", "02", "03",
	 * "04".
	 */
	public static String[] get7DaysFrmCal() {
		String []array = new String[7];
		for (int i = 0; i < 7; i++) {
			Calendar c1 = Calendar.getInstance();
			c1.add(Calendar.DAY_OF_YEAR, i);
			int date = c1.get(Calendar.DATE);
			array[i] =  date <= 9 ? "0" + date : date + "";
		}
		return array;
	}

	/**
	 * Takes the 0-based Calendar month constants; any value outside them returns an empty string.
	 */
	public static String getMonth(int month) {

		switch (month) {
		case Calendar.JANUARY:
			return "January";
		case Calendar.FEBRUARY:
			return "February";
		case Calendar.MARCH:
			return "March";
		case Calendar.APRIL:
			return "April";
		case Calendar.MAY:
			return "May";
		case Calendar.JUNE:
			return "June";
		case Calendar.JULY:
			return "July";
		case Calendar.AUGUST:
			return "August";
		case Calendar.SEPTEMBER:
			return "September";
		case Calendar.OCTOBER:
			return "October";
		case Calendar.NOVEMBER:
			return "November";
		case Calendar.DECEMBER:
			return "December";
		}
		return "";
	}

	/**
	 * Short names for the same 0-based month constants; getDetailsDate relies on the empty result
	 * for out-of-range values.
	 */
	public static String getShortMonth(int month) {

		switch (month) {
		case Calendar.JANUARY:
			return "Jan";
		case Calendar.FEBRUARY:
			return "Feb";
		case Calendar.MARCH:
			return "Mar";
		case Calendar.APRIL:
			return "Apr";
		case Calendar.MAY:
			return "May";
		case Calendar.JUNE:
			return "Jun";
		case Calendar.JULY:
			return "Jul";
		case Calendar.AUGUST:
			return "Aug";
		case Calendar.SEPTEMBER:
			return "Sep";
		case Calendar.OCTOBER:
			return "Oct";
		case Calendar.NOVEMBER:
			return "Nov";
		case Calendar.DECEMBER:
			return "Dec";
		}
		return "";
	}

	public static String getAdvanceTime(int minutes) {
		String date = "";
		try {
			Calendar cal = Calendar.getInstance();
			// Same five-minute rounding as getDateAfterMimutes but the result is 24-hour
			// "HH:mm:ss": at 14:03:20 with minutes = 10, dividamt is 3, the offset becomes 12 and
			// the result is "14:15:20".
			int dividamt = (cal.get(Calendar.MINUTE) % 5);
			if (dividamt > 0) {
				minutes = (minutes + (5 - dividamt));
			}
			cal.add(Calendar.MINUTE, minutes);
			Date cuurentDate = cal.getTime();

			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer
					.append(cuurentDate.getHours() < 10 ? ("0" + cuurentDate
							.getHours()) : cuurentDate.getHours());
			stringBuffer.append(":");
			stringBuffer
					.append(cuurentDate.getMinutes() < 10 ? ("0" + cuurentDate
							.getMinutes()) : cuurentDate.getMinutes());
			stringBuffer.append(":");
			stringBuffer
					.append(cuurentDate.getSeconds() < 10 ? ("0" + cuurentDate
							.getSeconds()) : cuurentDate.getSeconds());

			date = stringBuffer.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String getBefore7DaysDateFromCurrentDate() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, -7);
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_DD_MM_YYY, Locale.ENGLISH);
		String date = sdf.format(cal.getTime());

		return date;
	}

	/**
	 * Yesterday in dd-MMM-yyyy, used by isGreaterThanDayBeforeDate.
	 */
	public static String getDayBeforeDate() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, -1);
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_DD_MM_YYY, Locale.ENGLISH);
		String date = sdf.format(cal.getTime());

		return date;
	}

	public static String getAfter7DateFromSelectedFromDate(String selectedDate) {
		Date selectedDateFromString = new Date(CalendarUtility
				.getTimeinMillisecon(selectedDate, DATE_FORMAT_DD_MM_YYY));

		Calendar cal = Calendar.getInstance();
		cal.setTime(selectedDateFromString);
		// Adds 6 rather than 7 so the selected day plus the result span seven days inclusive:
		// "01-Mar-2014" gives "07-Mar-2014".
		cal.add(Calendar.DAY_OF_YEAR, 6);
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_DD_MM_YYY, Locale.ENGLISH);
		String date = sdf.format(cal.getTime());

		return date;
	}

	public static String getBefore7DateFromSelectedToDate(String selectedTodate) {
		Date selectedDateFromString = new Date(CalendarUtility
				.getTimeinMillisecon(selectedTodate, DATE_FORMAT_DD_MM_YYY));

		Calendar cal = Calendar.getInstance();
		cal.setTime(selectedDateFromString);
		// Goes back 6 days so the window ending on the selected day is seven days long.
		cal.add(Calendar.DAY_OF_YEAR, -6);
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_DD_MM_YYY, Locale.ENGLISH);
		String date = sdf.format(cal.getTime());

		return date;
	}

	public static String getAfter30DateFromSelectedFromDate(
			String selectedDate) {
		Date selectedDateFromString = new Date(CalendarUtility
				.getTimeinMillisecon(selectedDate, DATE_FORMAT_DD_MM_YYY));

		Calendar cal = Calendar.getInstance();
		cal.setTime(selectedDateFromString);
		// Adds 29 days for a 30-day inclusive window: "01-Mar-2014" gives "30-Mar-2014".
		cal.add(Calendar.DAY_OF_YEAR, 29);
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_DD_MM_YYY, Locale.ENGLISH);
		String date = sdf.format(cal.getTime());

		return date;
	}

	public static String getBefore30DateFromSelectedToDate(String selectedDate) {
		Date selectedDateFromString = new Date(CalendarUtility
				.getTimeinMillisecon(selectedDate, DATE_FORMAT_DD_MM_YYY));

		Calendar cal = Calendar.getInstance();
		cal.setTime(selectedDateFromString);
		// Goes back 29 days, the mirror of getAfter30DateFromSelectedFromDate.
		cal.add(Calendar.DAY_OF_YEAR, -29);
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_DD_MM_YYY, Locale.ENGLISH);
		String date = sdf.format(cal.getTime());

		return date;
	}

	public static String getBefore90DaysDateFromSelectedToDate(
			String selectedDate) {
		Date selectedDateFromString = new Date(CalendarUtility
				.getTimeinMillisecon(selectedDate, DATE_FORMAT_DD_MM_YYY));

		Calendar cal = Calendar.getInstance();
		cal.setTime(selectedDateFromString);
		// Goes back 89 days so the selected day ends a 90-day inclusive window.
		cal.add(Calendar.DAY_OF_YEAR, -89);
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_DD_MM_YYY, Locale.ENGLISH);
		String date = sdf.format(cal.getTime());

		return date;
	}

	/**
	 * Current time as "yyyy-MM-dd HH:mm:ss" for log lines.
	 */
	public static String getCurrentTimeForLogs() {

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_PATTERN10, Locale.ENGLISH);
		String date = sdf.format(cal.getTime());

		return date;
	}

	/**
	 * This function will return true if the current date is on or after
	 * selectedDate(headerFromDate).
	 * 
	 * @param selectedDate
	 * @return
	 */
	public static boolean isGreaterThanCurrentDate(String selectedDate) {
		String currentDate = CalendarUtility.getCurrentDate();
		// Both dates pass through dd-MMM-yyyy, so both sit at midnight and the difference is today
		// minus selectedDate in whole days: selected "05-Mar-2014" on 07-Mar-2014 gives 2 and
		// true, while "08-Mar-2014" gives -1 and false.
		int nowDaysCompletion = CalendarUtility.getDiffBtwDatesInDays(
				selectedDate, currentDate);
		if (nowDaysCompletion >= 0) {
			return true;
		}

		return false;
	}

	/**
	 * 
	 * This function will return true if the day before today is on or after
	 * selectedDate(headerFromDate).
	 * 
	 * @param selectedDate
	 * @return
	 */
	public static boolean isGreaterThanDayBeforeDate(String selectedDate) {
		String currentDate = CalendarUtility.getDayBeforeDate();
		// Same test against yesterday, so a selectedDate equal to today gives -1 and false.
		int nowDaysCompletion = CalendarUtility.getDiffBtwDatesInDays(
				selectedDate, currentDate);
		if (nowDaysCompletion >= 0) {
			return true;
		}

		return false;
	}

	public static ArrayList<String> getPreviousTenDaysDates(String lastDate) {
		ArrayList<String> todDaysDate = new ArrayList<String>();
		Date selectedDateFromString = new Date(CalendarUtility
				.getTimeinMillisecon(lastDate, DATE_FORMAT_DD_MM_YYY));
		// Lists lastDate first and then the nine days before it, newest first: "10-Mar-2014" gives
		// "10-Mar-2014" down to "01-Mar-2014".
		for (int i = 0; i < 10; i++) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(selectedDateFromString);

			cal.add(Calendar.DAY_OF_YEAR, -i);
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_DD_MM_YYY,Locale.ENGLISH);
			String date = sdf.format(cal.getTime());
			todDaysDate.add(date);
		}

		return todDaysDate;
	}
	
	/**
	 * Moves forDate back by beforeDay days in dd-MMM-yyyy: "05-Mar-2014" with 7 gives
	 * "26-Feb-2014"; a negative beforeDay moves forward.
	 */
	public static String getDayBeforeDate(String forDate, int beforeDay) {

		Date selectedDateFromString = new Date(CalendarUtility
				.getTimeinMillisecon(forDate, DATE_FORMAT_DD_MM_YYY));
		
			Calendar cal = Calendar.getInstance();
			cal.setTime(selectedDateFromString);

			cal.add(Calendar.DAY_OF_YEAR, -beforeDay);
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_DD_MM_YYY,Locale.ENGLISH);
			String date = sdf.format(cal.getTime());
		

		return date;
	}
}
