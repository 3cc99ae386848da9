/*
 * Static helpers that parse, format and compare date and time strings, built on SimpleDateFormat
 * and Calendar in the device's default time zone unless a zone is passed in. Most methods parse
 * input with one of the pattern constants below, do arithmetic on epoch milliseconds or Calendar
 * fields, and format the result again. Many route parsing through getDateFromString, which falls
 * back to the current instant when parsing fails, so those callers get a result computed from now
 * instead of an exception. Methods that catch errors themselves return an empty string, zero or
 * their unchanged input. The class keeps no mutable state; every formatter is created inside the
 * call that uses it.
 */
package com.quasavo.merumobile.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarUtility {

    public static final String DATE_STD_PATTERN1 = "dd-MM-yyyy";
    /**
     * DATE_STD_PATTERN2 and DATE_STD_PATTERN4 hold the same text, so either constant parses and
     * formats identically; many methods below hard-wire PATTERN2 as their input format.
     */
    public static final String DATE_STD_PATTERN2 = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_STD_PATTERN3 = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static final String DATE_STD_PATTERN4 = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_STD_PATTERN5 = "yyyy-MM-dd HH";
    /**
     * Lowercase hh is the 1-12 clock hour and a is the AM/PM marker, so 14:05 formats as 02:05 PM.
     */
    public static final String DATE_ONLY_TIME_PATTERN = "hh:mm a";
    public static final String RIDE_DATE_PATTERN = "dd MMM hh:mm a";
    public static final String RIDE_DATE_PATTERN_Ex = "hh:mm a";
    public static final String RIDE_DATE_PATTERN_WITH_YEAR = "dd MMM yyyy,hh:mm a";
    public static final String RIDE_DATE_PATTERN_WITH_YEAR2 = "dd/MM/yyyy hh:mm a";
    public static final String RIDE_DATE_PATTERN_WITH_YEAR3 = "dd/MM/yy hh:mm a";
    public static final String DATE_STD_PATTERN = "yyyy-MM-dd";
    public static final String MONTH_PATTERN = "MMM yyyy";
    public static final String TIME_PATTERN_FLIGHT_LIST = "dd MMM yyyy";
    public static final String DATE_STD_PATTERN6 = "dd/MM/yyyy";
    public static final String DATE_STD_PATTERN7 = "yyyyMMddHHmmss";
    public static final String DATE_STD_PATTERN8 = "dd-MM-yyyy HH:mm:ss";
    public static final String DATE_WITHOUT_YEAR_PATTERN1 = "dd MMM";
    public static final String DATE_STD_PATTERN10 = "dd/MM/yyyy hh:mm:ss a";
    public static final String DATE_TIME_PATTERN = "dd-MM-yyyy HH:mm";
    public static final String DATE_WITHOUT_YEAR_PATTERN = "dd-MMM";
    /**
     * RIDE_DATE_PATTERN_FOR_PHONE_PE and METER hold the same text, so they are interchangeable.
     */
    public static final String RIDE_DATE_PATTERN_FOR_PHONE_PE = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String dd_MM_yyyy_hh_mm_a = "dd MMM yyyy hh:mm a";
    public static final String METER = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String HOUR_ONLY_TIME_PATTERN = "HH";

    public static final String DATE_STD_HHmmssddMMyy = "HHmmssddMMyy";
    public static final String DATE_MM_dd_yyyy = "MM/dd/yyyy";
    public static final String DATE_DDHHMM = "DDHHMM";
    public static final String DATE_FORMATE_WITH_DAY = "EEE, dd MMM yyyy hh:mm a";
    public static final String DATE_MM_dd_yyyy_HH_mm = "MM/dd/yyyy HH:mm";
    /**
     * Expects input in DATE_STD_PATTERN2 and returns it re-rendered with timePattern; e.g. a value
     * whose time part is 14:05:00 with pattern hh:mm a yields 02:05 PM. A ParseException leaves
     * the result as the empty string.
     */
    public static String getTime(String currentTime, String timePattern) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_STD_PATTERN2,Locale.US);
        String dateString = "";


        try {
            date = sdf.parse(currentTime);

            // Unlike the parser above, this formatter uses the device's default locale, so month
            // names and AM/PM markers follow device settings.
            SimpleDateFormat timeFormat = new SimpleDateFormat(timePattern);
            dateString = timeFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return dateString;
    }

    /**
     * Same parse-then-format pipeline as getTime, but the output is fixed to dd MMM in the US
     * locale, so the month is always an English abbreviation; unparseable input gives the empty
     * string.
     */
    public static String getMonthDaTeFormat(String currentTime) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_STD_PATTERN2,Locale.US);
        String dateString = "";


        try {
            date = sdf.parse(currentTime);

            SimpleDateFormat timeFormat = new SimpleDateFormat(DATE_WITHOUT_YEAR_PATTERN1,Locale.US);
            dateString = timeFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return dateString;
    }

    /**
     * Same pipeline producing MMM yyyy, i.e. an English month abbreviation and a four-digit year;
     * unparseable input gives the empty string.
     */
    public static String getMonthYearFormat(String currentTime) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_STD_PATTERN2,Locale.US);
        String dateString = "";


        try {
            date = sdf.parse(currentTime);

            SimpleDateFormat timeFormat = new SimpleDateFormat(MONTH_PATTERN,Locale.US);
            dateString = timeFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return dateString;
    }

  /**
   * Buckets the hour of a DATE_STD_PATTERN2 timestamp into a slot: 1 before 08, 2 for 08-11, 3 for
   * 12-15, 4 for 16-19 and 5 from 20 on. The branches cover every int, so the initial 0 is always
   * overwritten. Example: 14:30:00 gives hour 14 and slot 3.
   */
  public static int getTimePreference(String currentTime) {
       int timePreference = 0;  // Any time
       // getTime with HH returns the two-digit 24-hour hour, e.g. "09", which is then converted to
       // an int.
       int hour= StringUtils.getInt(getTime(currentTime,HOUR_ONLY_TIME_PATTERN));
       if(hour<8){
           timePreference =1;
       }
      else if(hour>=8 && hour<12){
          timePreference =2;
       }
      else if(hour>=12 && hour<16){
          timePreference =3;
       } else if(hour>=16 && hour<20){
           timePreference =4;
       } else if(hour>=20){
           timePreference =5;
       }
       return  timePreference;
  }
    /**
     * Whole years between a yyyy-MM-dd birth date and today: year difference, reduced by one if
     * this year's birthday has not come yet. Example: birthday month 5 day 20, today month 5 day
     * 10, thirty calendar years apart, gives 30 and then 29. A parse failure leaves 0; a future
     * birth date yields a negative age.
     */
    public static int getAgeOfPerson(String birthDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_STD_PATTERN,Locale.US);
        Date d = new Date();
        int delta = 0;
        try {
            d = simpleDateFormat.parse(birthDate);

            Calendar dob = Calendar.getInstance();
            dob.setTime(d);

            Calendar today = Calendar.getInstance();

             delta = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based on both sides, so comparing raw values is consistent.
            if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)) {
                delta--;
            } else if (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)) {
                if (today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
                    delta--;   //current date is smaller than the anniversary date
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return delta;
    }




    /**
     * Both strings are parsed as HH:mm:ss, which anchors them to the same base day, so the result
     * is rideDate minus currentTime in minutes, truncated toward zero. Example: 10:30:00 against
     * 10:00:00 gives 30; a ride time past midnight against a late-evening current time gives a
     * large negative value such as -1420.
     */
    public static int getDiffrenceBeweentime(String rideDate, String currentTime){
        int minutes=0;
        try {
            SimpleDateFormat date = new SimpleDateFormat("HH:mm:ss",Locale.US);
            Date startDate = date.parse(currentTime);
            Date endDate = date.parse(rideDate);

            long difference = endDate.getTime() - startDate.getTime();

           // Integer division drops partial minutes, so 89 seconds counts as 1 and -89 seconds as
           // -1.
           minutes = (int) (difference / (1000 * 60));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minutes;
    }

    /**
     * Seconds from currentTime to rideDate, both parsed with the caller's pattern; negative when
     * rideDate is earlier, 0 on any parse failure.
     */
    public static int getDiffSeconds(String rideDate, String currentTime,String stdDatePattern) {
        int diffSeconds=0;
        try {
            SimpleDateFormat date = new SimpleDateFormat(stdDatePattern,Locale.US);
            Date startDate = date.parse(currentTime);
            Date endDate = date.parse(rideDate);

            long difference = endDate.getTime() - startDate.getTime();

            long seconds = (difference ) / (1000);
            diffSeconds = (int)seconds;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diffSeconds;
    }

    /**
     * Starts from the difference in minutes and then rescales by magnitude: above 60 it becomes
     * hours, and if that is above 24 it becomes days. Example: 45 minutes returns 45, 90 minutes
     * returns 1 (hour), 3000 minutes becomes 50 hours and returns 2. The unit of the result
     * therefore depends on its size, and negative differences stay in minutes.
     */
    public static int getDiffrenceInDays(String rideDate, String currentTime,String stdDatePattern){
        int minutes=0;
        try {
            SimpleDateFormat date = new SimpleDateFormat(stdDatePattern,Locale.US);
            Date startDate = date.parse(currentTime);
            Date endDate = date.parse(rideDate);

            long difference = endDate.getTime() - startDate.getTime();

            minutes = (int) (difference / (1000 * 60));
            if(minutes>60){
                minutes = minutes/60;
            }
            if(minutes>24){
                minutes = minutes/24;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minutes;
    }
    /**
     * Today's local date as yyyy-MM-dd.
     */
    public static String getCurrentDateAsString(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_STD_PATTERN,Locale.US);
        String dateAsString = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        return dateAsString;
    }

    /**
     * Current instant rendered in the caller's pattern with the US locale; an invalid pattern
     * throws IllegalArgumentException from the constructor.
     */
    public static String getCurrentDateAsString(String datePattern){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(datePattern,Locale.US);
        String dateAsString = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        return dateAsString;
    }

    /**
     * Both dates parse to local midnight, so the span is divided by 86,400,000 ms and truncated.
     * Example: dates three calendar days apart give 3, and the result is negative when endDateTime
     * is earlier. An unparseable side becomes the current instant via getDateFromString.
     */
    public static int getDiffBtwDatesInDays(String startDateTime, String endDateTime)
    {

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(getDateFromString(startDateTime, DATE_STD_PATTERN));
        cal2.setTime(getDateFromString(endDateTime, DATE_STD_PATTERN));
        // The Calendar round trip returns the same epoch millis as the parsed Date; it does no
        // rounding to day boundaries.
        long time1 = cal1.getTimeInMillis();
        long time2 = cal2.getTimeInMillis();
        long diffMilli = time2 - time1;
        int diffDays = (int) (diffMilli / (24 * 60 * 60 * 1000));
        return diffDays;
    }


    /**
     * Same day count as the two-argument overload, but each side has its own pattern, so a
     * timestamp can be compared with a date-only value; the result is rideDate minus currentDate
     * and is logged before returning.
     */
    public static int getDiffBtwDatesInDays(String currentDate,String currentDatePattern, String rideDate,String rideDatePattern)
    {

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(getDateFromString(currentDate, currentDatePattern));
        cal2.setTime(getDateFromString(rideDate, rideDatePattern));
        long time1 = cal1.getTimeInMillis();
        long time2 = cal2.getTimeInMillis();
        long diffMilli = time2 - time1;
        int diffDays = (int) (diffMilli / (24 * 60 * 60 * 1000));
        LogUtils.debug("diffDays",""+diffDays);
        return diffDays;
    }

    /**
     * rideDate minus currentDate in whole minutes, each parsed with its own pattern; unparseable
     * input becomes now via getDateFromString, which can skew the result toward zero.
     */
    public static long getDiffBtwDatesInMins(String currentDate, String currentDatePattern, String rideDate, String rideDatePattern) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(getDateFromString(currentDate, currentDatePattern));
        cal2.setTime(getDateFromString(rideDate, rideDatePattern));
        long time1 = cal1.getTimeInMillis();
        long time2 = cal2.getTimeInMillis();
        long diffMilli = time2 - time1;
        long diffMins = (diffMilli / (60 * 1000));
        return diffMins;
    }

    /**
     * Computes exactly what getDiffBtwDatesInMins computes; either can be called.
     */
    public static long getTimeDiffInMin(String currentDate, String currentDatePattern, String rideDate, String rideDatePattern) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(getDateFromString(currentDate, currentDatePattern));
        cal2.setTime(getDateFromString(rideDate, rideDatePattern));
        long time1 = cal1.getTimeInMillis();
        long time2 = cal2.getTimeInMillis();
        long diffMilli = time2 - time1;
        long diffMins = (diffMilli / (60 * 1000));
        return diffMins;
    }



    /**
     * Absolute minutes between a pickup clock time and the current clock time, ignoring the date.
     * Both sides parse as hh:mm a and share the same base day. Example: pickup 10:15 AM with now
     * at 09:45 AM gives 30, and the reverse order also gives 30.
     */
    public static long getDiffBwnTime(String pickUpTime) {
        // current time
        Calendar cal = Calendar.getInstance();
        // Only hours, minutes and the AM/PM marker of now are kept, so seconds are dropped before
        // comparing.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        String currentTime = sdf.format(cal.getTime());

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(getDateFromString(pickUpTime, "hh:mm a"));
        cal2.setTime(getDateFromString(currentTime, "hh:mm a"));
        long time1 = cal1.getTimeInMillis();
        long time2 = cal2.getTimeInMillis();
        long diffMilli = time2 - time1;
        long diffMins = (diffMilli / (60 * 1000));

        if(diffMins<0){
            diffMins = diffMins*-1;
        }
        return diffMins;
    }

    /**
     * Returns true only when time1 is strictly earlier than time2 in minutes since midnight.
     * Example: "09:30" and "10:00" give 570 < 600, so true; equal times give false.
     */
    public static boolean timeDifference(String time1, String time2) {
        boolean difference1 = true;
        int nfromHour = 0;
        int nfromMinute = 0;

        int ntoHour = 0;
        int ntoMinute = 0;

        if (time1.contains(":")) {
            nfromHour = StringUtils.getInt(time1.split(":")[0].trim());
            nfromMinute = StringUtils.getInt(time1.split(":")[1].trim());


        } else {
            // Without a colon the same number feeds both hour and minute, so "9" is treated as
            // 9*60 + 9 = 549 minutes.
            nfromHour = StringUtils.getInt(time1);
            nfromMinute = StringUtils.getInt(time1);
        }

        if (time2.contains(":")) {
            ntoHour = StringUtils.getInt(time2.split(":")[0].trim());
            ntoMinute = StringUtils.getInt(time2.split(":")[1].trim());


        } else {
            ntoHour = StringUtils.getInt(time2.split(":")[0].trim());
            ntoMinute = StringUtils.getInt(time2.split(":")[1].trim());
        }


        int fromTime = (nfromHour * 60) + nfromMinute;
        int toTime = (ntoHour * 60) + ntoMinute;

        if (fromTime < toTime) {
            difference1 = true;
        } else {
            difference1 = false;
        }

        return difference1;

    }



    /**
     * Minutes from onCallDate to rideDate. ISO values using T as the separator are normalised to a
     * space so DATE_STD_PATTERN2 can parse them. replace swaps every T in the string, not just the
     * separator.
     */
    public static int getDiffBtwDatesInMinute(String rideDate, String onCallDate)
    {

        if (onCallDate.contains("T"))
        {
            onCallDate = onCallDate.replace("T", " ");
        }
        if (rideDate.contains("T")) {
            rideDate = rideDate.replace("T", " ");
        }

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        // DateFormat.parse(String) stops after the pattern and ignores trailing text, so a
        // fractional-seconds suffix such as .SSS does not break parsing.
        cal1.setTime(getDateFromString(onCallDate, DATE_STD_PATTERN2));
        cal2.setTime(getDateFromString(rideDate, DATE_STD_PATTERN2));
        long time1 = cal1.getTimeInMillis();
        long time2 = cal2.getTimeInMillis();
        long diffMilli = time2 - time1;
        int diffMins = (int) (diffMilli / (60 * 1000));
        return diffMins;
    }

    /**
     * Epoch millis of the string under the given pattern; an unparseable string yields the current
     * time.
     */
    public static long getTimeinMillisecon(String date,String pattern)
    {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(getDateFromString(date, pattern));
        return cal1.getTimeInMillis();
    }

    /**
     * Zero-pads each part to two digits, e.g. 9, 5, 0 becomes "09:05:00". Values are not
     * range-checked, so a negative part comes out as "0-1".
     */
    public static String getSelectedBookingTime(int hour, int minute,int second) {

        String time =
                (hour < 10 ? "0" + hour : hour) + ":" +
                        (minute < 10 ? "0" + minute : minute) + ":" +
                        (second < 10 ? "0" + second : second);


        return time;
    }


  /**
   * For an "h:m" value whose hour part reads as 0, only the minute part is returned, e.g. "00:45"
   * becomes "45" while "01:45" is returned unchanged. Input without a colon throws inside the try
   * and also comes back unchanged.
   */
  public static String checkFareTime(String time) {
     String fareTime = time;
       try{
           String hours = time.split(":")[0];
           String mins = time.split(":")[1];
           if(StringUtils.getInt(hours)==0 && StringUtils.getInt(hours)==0){
               fareTime = mins;
           }
       }catch (Exception e){
       }
       return  fareTime;
  }



    /**
     * Converts a 24-hour "H:m" value to "hh:mm AM/PM". Example: "13:05" gives hour12 1 and 13/12 =
     * 1, so "01:05 PM"; "00:30" becomes "12:30 AM" and "12:00" becomes "12:00 PM". Any exception
     * returns the input as given.
     */
    public static String setBookingTime(String time) {
        String timeFor = time;

        try {
            int hours = StringUtils.getInt(time.split(":")[0]);
            int minutes = StringUtils.getInt(time.split(":")[1]);
            int hour12 = hours % 12;
            if (hour12 == 0) {
                hour12 = 12;
            }
            String timeSet = hours / 12 < 1 ? "AM" : "PM";
            String forTime;
            forTime = (hour12 < 10 ? "0" + hour12 : hour12) + ":" +
                    (minutes < 10 ? "0" + minutes : minutes) + " " +
                    timeSet;
            timeFor = forTime;
        } catch (Exception e) {

        }
        return timeFor;
    }

    /**
     * Hour-only version of setBookingTime: 9 gives "09 AM", 0 gives "12 AM" and 12 gives "12 PM".
     * Hours past 23 still map by modulo, e.g. 25 gives "01 PM".
     */
    public static String get12HourTime(int hours) {
        String timeFor = "";
        try {
            int hour12 = hours % 12;
            if (hour12 == 0) {
                hour12 = 12;
            }
            String timeSet = hours / 12 < 1 ? "AM" : "PM";
            String forTime;
            forTime = (hour12 < 10 ? "0" + hour12 : hour12) + " " +
                    timeSet;
            timeFor = forTime;
        } catch (Exception e) {

        }
        return timeFor;
    }

    /**
     * Current local time as zero-padded 24-hour HH:mm:ss, read through the Date hour, minute and
     * second getters.
     */
    public static String getSearviceNowCurrentTime() {
        Date date = new Date(System.currentTimeMillis());
        int hh = date.getHours();
        int mm = date.getMinutes();
        int ss = date.getSeconds();

        String time =
            new StringBuilder().append((hh < 10 ? "0" + hh : hh + "") + ":").append((mm < 10 ? "0" + mm : mm + "") + ":").append(
                ss < 10 ? "0" + ss : ss + "").toString();

        return time;
    }


    public static String getCurrentDate() {
        // DateFormat.format(Object) accepts a Long as epoch millis, so this matches
        // getCurrentDateAsString().
        String date = new SimpleDateFormat(DATE_STD_PATTERN,Locale.US).format(System.currentTimeMillis());
        return date;
    }


    /**
     * Rounds the current minute up to a multiple of 5, adds min, and returns only the yyyy-MM-dd
     * date. The result differs from today only when the shifted time crosses midnight.
     */
    public static String getDateAfterMimutes(int min) {
        String dateAfterSessionPeriod = "";
        try {
            Calendar cal = Calendar.getInstance();
            int currentMin = cal.get(Calendar.MINUTE);

            // Example: at 10:52 with min 30, diff is 2, min becomes 33 and the clock moves to
            // 11:25, still the same date; at 23:50 with min 15 the shift reaches 00:05 and the
            // next date is returned.
            int diff = currentMin%5;

            // round up to the next multiple of 5 minutes
            if(diff>0){
                min = min+(5-diff);
            }

            cal.add(Calendar.MINUTE, min);
            Date date = cal.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_STD_PATTERN,Locale.US);
            dateAfterSessionPeriod = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateAfterSessionPeriod;
    }
    /**
     * Current time plus min minutes as hh:mm a, without the five-minute rounding used by the
     * neighbouring methods.
     */
    public static String getTimeAfterMinutes(int min) {
        String dateAfterSessionPeriod = "";
        try {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MINUTE, min);


            Date date = cal.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_ONLY_TIME_PATTERN,Locale.US);
            dateAfterSessionPeriod = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateAfterSessionPeriod;
    }
    /**
     * Same rounding as getDateAfterMimutes, but anchored on the pickup timestamp and returning the
     * full DATE_STD_PATTERN2 value. Example: pickup 10:07:00 with min 15 gives diff 2, min 18 and
     * 10:25:00. Seconds are kept, and an unparseable pickup is replaced by now.
     */
    public static String getBookLaterDateAfterMimutes(String pickupTime, int min) {
        String dateAfterSessionPeriod = "";
        try {
            Calendar cal = Calendar.getInstance();

            cal.setTime(getDateFromString(pickupTime, DATE_STD_PATTERN2));
            int currentMin = cal.get(Calendar.MINUTE);

            int diff = currentMin%5;

            if(diff>0){
                min = min+(5-diff);
            }

            cal.add(Calendar.MINUTE, min);
            Date date = cal.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_STD_PATTERN2,Locale.US);
            dateAfterSessionPeriod = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateAfterSessionPeriod;
    }

    /**
     * Current local date-time in the caller's pattern; an invalid pattern is caught and gives the
     * empty string.
     */
    public static String getBookLaterCurrentDAteTime(String dateFormat) {
        String datetimeAfterSessionPeriod = "";
        try {
            Calendar cal = Calendar.getInstance();
            Date date = cal.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,Locale.US);
            datetimeAfterSessionPeriod = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datetimeAfterSessionPeriod;
    }

    public static int getCurrentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static int getCurrentSecond() {
        return Calendar.getInstance().get(Calendar.SECOND);
    }

    public static String getCurrentYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);

        return year + "";
    }

    public static int getCurrentWeek() {
        // WEEK_OF_MONTH depends on the default locale's first day of week and minimal days in the
        // first week.
        return Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
    }

    /**
     * returns 1-12 month number starting of Jan
     */
    public static int getCurrentMonth() {
        // Calendar.MONTH is zero-based, hence the + 1.
        int monthNo = Calendar.getInstance().get(Calendar.MONTH) + 1;
        return monthNo;
    }

    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static String getCurrentTime() {
        int hours = getCurrentHour();
        int mins = getCurrentMinute();
        String time = "";
        String type = "AM";

        // Hours from 12 switch to PM; 12 becomes 0 here and is then shown as 12, so 12:30 in the
        // day shows as 12:30 PM.
        if (hours >= 12) {
            hours -= 12;
            type = "PM";
        }
        if (hours == 0) {
            hours = 12;
        }

        // Pads hour and minute to two digits, so 9:05 in the morning reads "09:05 AM".
        time = (hours > 9 ? "" + hours : "0" + hours) + ":" + (mins > 9 ? "" + mins : "0" + mins) + " " + type;

        return time;
    }


    /**
     * Values already containing AM or PM pass through untouched; otherwise the value is read as
     * 24-hour "H:mm". Example: "18:40" becomes "06:40 PM" and "00:15" becomes "12:15 AM".
     */
    public static String getDisplayTime(String time) {
        String timeFor = "";
        if (!time.contains("AM") && !time.contains("PM")) {
            int hours = StringUtils.getInt(time.split(":")[0]);
            int minutes = StringUtils.getInt(time.split(":")[1]);
            String timeSet;
            String forTime;
            // As in getCurrentTime, 12 o'clock gets the PM suffix; 13-23 become PM and 0
            // becomes 12 AM.
            if (hours > 12) {
                hours -= 12;
                timeSet = "PM";
            } else if (hours == 12) {
                timeSet = "PM";
            } else if (hours == 0) {
                hours += 12;
                timeSet = "AM";
            } else {
                timeSet = "AM";
            }

            forTime = (hours < 10 ? "0" + hours : hours) + ":" +
                    (minutes < 10 ? "0" + minutes : minutes) + " " +
                    timeSet;
            timeFor = forTime;
        } else {
            timeFor = time;
        }
        return timeFor;
    }


    /**
     *
     * @param date string to be formated should be in format yyyy-MM-dd
     * @return String with date in dd MMM yy format e.g  24 Feb 16
     */
    public static String getDetailsDate(String date) {
        // Works by fixed character positions, not by parsing: year from 0-4, month from 5-7, day
        // from index 8 to the end. Any text after the day, such as a time, stays in the output.
        // Example: month "02" maps to index 1 and "Feb". Input too short for these substrings
        // returns unchanged.
        String requiredDate = date;

        try {
            String dd, mm, yy;
            dd = date.substring(8);
            mm = date.substring(5, 7);
            yy = date.substring(0, 4);

            int mnt = StringUtils.getInt(mm) - 1;
            String month = getShortMonth(mnt);
            requiredDate = dd + " " + month + " " + yy.substring(2);
        } catch (Exception e) {
        }
        return requiredDate;
    }

    /**
     * Date format for ridelisting
     * @param milliSec time in millisecond
     */
    public static String getTime(long milliSec) {
        // Formats epoch millis as the local clock time hh:mm a with US AM/PM markers.
        String TIME_FORMAT = "hh:mm a";
        SimpleDateFormat df = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(milliSec);
        Date date = now.getTime();
        return df.format(date);
    }



    public static String getTimeForOfflineBid(long milliSec) {
        // Local date-time with milliseconds and a literal T separator, with no zone offset in the
        // output.
        String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
        SimpleDateFormat df = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(milliSec);
        Date date = now.getTime();
        return df.format(date);
    }
    /**
     * Date format for ridelisting
     * @param milliSec time in millisecond
     */
    public static String getDateWithoutYear(long milliSec) {
        // Local day and English month abbreviation joined by a hyphen, e.g. a time in March on day
        // 7 gives "07-Mar".
        String TIME_FORMAT = DATE_WITHOUT_YEAR_PATTERN;
        SimpleDateFormat df = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(milliSec);
        Date date = now.getTime();
        return df.format(date);
    }


    /**
     * parse the date in required format
     * @param fromPattern
     * date pattern of input date string
     * @param toPattern
     * output pattern of date
     * @param dateString
     * date string to be formated
     */
    public static String parseDate(final String fromPattern, final String toPattern, final String dateString) {
        // The input string is returned unchanged only if an exception escapes here. An unparseable
        // string is turned into now inside getDateFromString, so the output is then the current
        // time in toPattern.
        String date = dateString;
        try {
            Date initialDate = getDateFromString(dateString, fromPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(toPattern,Locale.US);
            date = outputFormat.format(initialDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Parses with the US locale so English month names and AM/PM markers are expected. On
     * ParseException the pre-set new Date() is returned, so callers cannot tell a failure from a
     * real current timestamp.
     */
    public static Date getDateFromString(String stringDate, String datePattern) {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(datePattern,Locale.US);
        try {
            date = simpleDateFormat.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date getDateFromString(String stringDate, String datePattern,String timeZone) {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(datePattern,Locale.US);
        try {
            // TimeZone.getTimeZone returns GMT for an unrecognised ID, so a misspelt zone silently
            // parses as GMT; a parse failure still returns now.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
            date = simpleDateFormat.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Any milli of zero or below is replaced by the current time, so the epoch origin and earlier
     * instants can't be formatted through this method.
     */
    public static String getStringFromMilli(long milli, String dateFormat) {
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(dateFormat,Locale.US);
        String dateStr = "";
        try {
            Date date;
            if (milli > 0) {
                date = new Date(milli);
            } else {
                date = new Date(System.currentTimeMillis());
            }
            dateStr = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * Any exception, including a null Calendar, is swallowed and yields the empty string.
     */
    public static String getDateFromCal(Calendar cal) {
        String date = "";
        try {
            date = new SimpleDateFormat(DATE_STD_PATTERN,Locale.US).format(cal.getTime());

        } catch (Exception e) {

        }
        return date;
    }


    /**
     * An invalid pattern throws inside the try and gives the empty string.
     */
    public static String getDateFromMili(String datePattern, long miliSec) {
        String date = "";
        try {
            date = new SimpleDateFormat(datePattern,Locale.US).format(miliSec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Two-digit day-of-month numbers for today and the next six days. A fresh Calendar each pass
     * keeps offset i relative to today, and Calendar handles month rollover, e.g. 30, 31, 01, 02.
     */
    public static String[] get7DaysFrmCal() {

        String[] days = new String[7];
        for (int i = 0; i < 7; i++) {
            Calendar cal2 = Calendar.getInstance();
            cal2.add(Calendar.DAY_OF_YEAR, i);
            int day = cal2.get(Calendar.DAY_OF_MONTH);
            days[i] = day <= 9 ? "0" + day : day + "";
        }

        return days;
    }

    /**
     *
     * @param monthIndex
     * month index(January = 0 , December = 11)
     * @return
     * month in string
     */
    public static String getMonth(int monthIndex) {
        // Indexes outside 0-11 fall to default and return the empty string.
        String month = "";
        switch (monthIndex) {
            case 0:
                month = "January";
                break;

            case 1:
                month = "February";
                break;

            case 2:
                month = "March";
                break;
            case 3:
                month = "April";
                break;
            case 4:
                month = "May";
                break;
            case 5:
                month = "June";
                break;

            case 6:
                month = "July";
                break;
            case 7:
                month = "August";
                break;
            case 8:
                month = "September";
                break;
            case 9:
                month = "October";
                break;
            case 10:
                month = "November";
                break;
            case 11:
                month = "December";
                break;

            default:
                break;
        }
        return month;
    }


    /**
     *
     * @param monthNo
     * month index(January = 0 , December = 11)
     * @return
     * month in string
     */
    public static String getShortMonth(int monthNo) {
        // Like getMonth, any index outside 0-11 returns the empty string; getDetailsDate relies on
        // this for its month text.
        String month = "";
        switch (monthNo) {
            case 0:
                month = "Jan";
                break;

            case 1:
                month = "Feb";
                break;

            case 2:
                month = "Mar";
                break;
            case 3:
                month = "Apr";
                break;
            case 4:
                month = "May";
                break;
            case 5:
                month = "Jun";
                break;

            case 6:
                month = "Jul";
                break;
            case 7:
                month = "Aug";
                break;
            case 8:
                month = "Sep";
                break;
            case 9:
                month = "Oct";
                break;
            case 10:
                month = "Nov";
                break;
            case 11:
                month = "Dec";
                break;

            default:
                break;
        }
        return month;
    }

    /**
     * Same round-up-to-five-then-add logic as getDateAfterMimutes, but returns the resulting local
     * time as 24-hour HH:mm:ss. Example: 10:52:40 with min 30 gives 11:25:40, and seconds carry
     * over from now.
     */
    public static String getAdvanceTime(int min) {
        String dateAfterSessionPeriod = "";
        try {
            Calendar cal = Calendar.getInstance();
            int currentMin = cal.get(Calendar.MINUTE);

            int diff = currentMin % 5;

            if (diff > 0) {
                min = min + (5 - diff);
            }

            cal.add(Calendar.MINUTE, min);
            Date date = cal.getTime();

            dateAfterSessionPeriod = (
                    (date.getHours() < 10 ? "0" + date.getHours() : date
                            .getHours())
                            + ":"
                            + (date.getMinutes() < 10 ? "0" + date.getMinutes()
                            : date.getMinutes()) + ":"
                            + (date.getSeconds() < 10 ? "0" + date.getSeconds()
                            : date.getSeconds()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateAfterSessionPeriod;
    }

    /**
     * Local date seven days before today as yyyy-MM-dd; Calendar handles month and year
     * boundaries.
     */
    public static String getBefore7DaysDateFromCurrentDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -7);
        Date date = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_STD_PATTERN,Locale.US);
        String dateAfterSessionPeriod = sdf.format(date);
        return dateAfterSessionPeriod;
    }


    /**
     * Current local date-time in DATE_STD_PATTERN2.
     */
    public static String getCurrentTimeForLogs() {
        String time = "";
        Calendar cal = Calendar.getInstance();

        time = new SimpleDateFormat(DATE_STD_PATTERN2,Locale.US).format(cal.getTime());
        return time;
    }

    /**
     * True when the current 24-hour hour lies within minHr and maxHr inclusive, so 9 and 17 accept
     * 17:59. When minHr exceeds maxHr, as in 22 and 6, no hour can match and the result is always
     * false.
     */
    public static boolean isCurrentTimeInRange(int minHr, int maxHr) {
        boolean check = false;
        try {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            if (hour >= minHr && hour <= maxHr) {
                check = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return check;
    }

    /**
     * Minutes from currenTime to requiredTime under the caller's pattern, truncated; 0 on any
     * parse failure.
     */
    public static int getDifferenceBetweenTime(String requiredTime,String currenTime,String timePattern){
        int minutes=0;
        try {
            SimpleDateFormat date = new SimpleDateFormat(timePattern,Locale.US);
            Date startDate = date.parse(currenTime);
            Date endDate = date.parse(requiredTime);

            long difference = endDate.getTime() - startDate.getTime();

            minutes = (int) (difference / (1000 * 60));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minutes;
    }

   /**
    * Tomorrow's local date as dd/MM/yyyy.
    */
   public static String getNextDayDate(){
       Calendar c = Calendar.getInstance();
       c.add(Calendar.DAY_OF_YEAR, 1);
       Date tomorrow = c.getTime();

       SimpleDateFormat df = new SimpleDateFormat(
               "dd/MM/yyyy", Locale.ENGLISH);

       return df.format(tomorrow);
   }


    /**
     * Shifts a dd/MM/yyyy hh:mm a timestamp by minute minutes (negative values move it back) and
     * returns it in the same pattern; on failure the empty string.
     */
    public static String getOnCallWaitingStartDate(int minute,String oncallDate){
       String date = "";
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat(RIDE_DATE_PATTERN_WITH_YEAR2,Locale.ENGLISH).parse(oncallDate));
            c.add(Calendar.MINUTE, minute);
            Date tomorrow = c.getTime();

            SimpleDateFormat df = new SimpleDateFormat(
                    RIDE_DATE_PATTERN_WITH_YEAR2, Locale.ENGLISH);
            date =  df.format(tomorrow);
        } catch (Exception e) {
            e.printStackTrace();
        }

       return date;
    }

    /**
     * Returns the milliseconds from startTime to endTime, both parsed with the given pattern.
     * @param startTime
     * @param endTime
     * @param fromate
     */
    public static  long getOnCallHandlerDelay(String startTime ,String endTime,String  fromate){
        // A parse failure returns 0, the same value as two equal times.
        long diff = 0;
       try{
           SimpleDateFormat format = new SimpleDateFormat(fromate,Locale.US);

           Date d1 = format.parse(startTime);
           Date d2 = format.parse(endTime);

           long diffInMs = d2.getTime() - d1.getTime();
           diff = diffInMs;
        }catch (Exception e){
           e.printStackTrace();
       }
        return diff;
    }

    public static int getDifferentInSec(long time){
      // Whole seconds elapsed since the given epoch millis, positive for past times and truncated
      // by integer division.
      return (int) ((System.currentTimeMillis() - time)/1000);
    }

     /**
      * Parses a dd MMM yyyy hh:mm a date-time and returns its epoch millis minus minute minutes; 0
      * on failure.
      */
     public static long getSubtractedDateTime(int minute,String dateTime){
       long millisecond=0 ;
         try {
             Calendar c = Calendar.getInstance();

             SimpleDateFormat dfrom = new SimpleDateFormat(
                     dd_MM_yyyy_hh_mm_a, Locale.ENGLISH);
             Date pickupdate = dfrom.parse(dateTime);

             // minute * 60000 is int arithmetic, widened to long only after multiplying, so it is
             // exact only for minute magnitudes up to 35791.
             long mn = minute * 60000;
             millisecond = pickupdate.getTime() - mn;
             SimpleDateFormat df = new SimpleDateFormat(
                     dd_MM_yyyy_hh_mm_a, Locale.ENGLISH);
             // The shifted value is re-formatted only to log it; the returned millis do not depend
             // on this string.
             c.setTimeInMillis(millisecond);
             String date =  df.format(c.getTime());
             LogUtils.error("DateTime pickup time ",""+dateTime);
             LogUtils.error("DateTime  subtracted millisec ",""+millisecond + " subtracted datetime "+date);
         } catch (Exception e) {
             e.printStackTrace();
         }
         return millisecond;
     }

}
