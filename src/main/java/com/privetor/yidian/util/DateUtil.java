/*
 * Converts between epoch timestamps, formatted date strings and display labels: absolute dates,
 * Chinese relative labels such as "刚刚" or "N分钟前", and duration texts. It also groups Source and
 * SquareModel lists by date. Units differ by method: some take seconds and others milliseconds, so
 * each caller must match the method it calls. The class keeps no fields, and every formatter and
 * calendar is created inside the call. parseSpaceTime is built on yearTimes, getCurYear,
 * getZeroTime and YMDTimes, while the String overload of parseSpaceDetailedTime and
 * getTimeStringAutoShort parse their input through getDateTime.
 */
package com.privetor.yidian.util;

import com.privetor.yidian.model.bean.LivePhotoModel;
import com.privetor.yidian.model.bean.Source;
import com.privetor.yidian.model.bean.SquareModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

public class DateUtil {

  /**
   * 功能描述：时间戳(秒)转时间
   *
   * @param times
   */
  public static String timedate(String times) {
    SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    // times holds seconds and must fit an int, or parseInt throws NumberFormatException. The 1000L
    // factor widens the product to long before scaling to milliseconds.
    int i = Integer.parseInt(times);
    return sdr.format(new Date(i * 1000L));

  }
  public  static boolean isSixTime(){
    long time=System.currentTimeMillis();
    // The current time is formatted to HH:mm:ss and then parsed back, so the current time and both
    // bounds share the same base day and compare by time of day only.
    String timer = new SimpleDateFormat("HH:mm:ss").format(new Date(time));
    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("HH:mm:ss");
    try {
      Date dateTimer = simpleDateFormat.parse(timer);
      Date dayStart= simpleDateFormat.parse("06:00:00");
      Date dayEnd= simpleDateFormat.parse("18:00:00");

      // Both ends count as inside: 06:00:00 and 18:00:00 give true, while 18:00:01 gives false.
      if (dateTimer.equals(dayStart) || dateTimer.after(dayStart)) {
        if (dateTimer.equals(dayEnd) || dateTimer.before(dayEnd))
        {
          return  true;
        }
        else
        {
          return false;
        }

      } else {
        return  false;
      }

    } catch (ParseException e) {
      e.printStackTrace();
    }
    // Reached only when one of the parses fails.
    return false;
  }

  /**
   * 功能描述：时间戳(毫秒)转时间
   */
  public static String timeTodate(String times) {
    SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    // Unlike timedate, the input here is already in milliseconds and is parsed as a long.
    long i = Long.parseLong(times);
    return sdr.format(new Date(i));

  }

  public static String getCurTime() {
    SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    return sdf.format(new Date(System.currentTimeMillis()));
  }
  /**
   * 功能描述：时间戳(秒)转时间
   *
   * @param time
   */
  public static String times(String time) {

    SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
    long lcc = Long.valueOf(time);
    // The seconds must fit an int; they are widened by 1000L before the multiplication.
    int i = Integer.parseInt(time);
    return sdr.format(new Date(i * 1000L));

  }

  /**
   * 功能描述：时间戳转时间(精确到天)
   */
  public static String YMDTimes(long time) {
    SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
    // The cast applies to time itself, so the seconds value must fit an int. The product is then
    // computed in long milliseconds.
    return sdr.format(new Date((int) time * 1000L));
  }

  /**
   * Takes milliseconds, unlike YMDTimes, and reads the year as the first "-" field of the
   * formatted local date.
   */
  public static int yearTimes(long time) {
    SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
    String ymd = sdr.format(new Date(time));
    int year = Integer.parseInt(ymd.split("-")[0]);
    return year;
  }

  /**
   * 将日期格式（yyyy-MM-dd）转换为时间戳 毫秒
   */
  public static String getTime(String user_time) {
    // Returns null when parsing fails. On success it returns local midnight of that date in
    // milliseconds, as a decimal string.
    String re_time = null;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    Date d;
    try {
      d = sdf.parse(user_time);
      long l = d.getTime();
      re_time = String.valueOf(l);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return re_time;
  }
  public static long getDateTime(String user_time) {
    // Null and unparseable input both yield 0, which parseSpaceDetailedTime(String) treats as
    // "很久以前". DateFormat.parse ignores any text after the matched pattern.
    if(user_time==null)return 0;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINESE);
    long l = 0;
    try {
      l=  sdf.parse(user_time).getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return l;
  }

  public static long getDate(String user_time) {
    if(user_time==null)return 0;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINESE);
    long l = 0;
    try {
      l=  sdf.parse(user_time).getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return l;
  }


  /**
   * 根据年月日获取年龄
   * @param birthday 可以是Date并且要比现在早，否则抛出IllegalArgumentException
   */
  public static int getAgeByBirthday(Date birthday){
    Calendar now = Calendar.getInstance();

    // A birthday later than now is rejected, so the result is never negative.
    if(now.getTime().before(birthday)){
      throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
    }

    int yearNow = now.get(Calendar.YEAR);
    int monthNow = now.get(Calendar.MONTH)+1;
    int dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH);

    now.setTime(birthday);
    int yearBirth = now.get(Calendar.YEAR);
    int monthBirth = now.get(Calendar.MONTH)+1;
    int dayOfMonthBirth = now.get(Calendar.DAY_OF_MONTH);

    int age = yearNow - yearBirth;

    // One year is taken off while this year's birthday is still ahead. With the same month and the
    // birth day still to come, or with the birth month later than the current month, age is one
    // less than the year difference.
    if(monthNow <= monthBirth){
      if(monthNow == monthBirth){
        if(dayOfMonthNow < dayOfMonthBirth){
          age--;
        }
      }else{
        age--;
      }
    }

    return age;
  }

  // 获取当前年份
  private static int getCurYear() {
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    return year;
  }

  // 毫秒(今天零点)
  public static long getTodayZero() {
    Date date = new Date();
    long currentTimeMillis = date.getTime();
    // Worked case: when now is one day plus 20 h after the epoch, adding 8 h gives two days plus 4
    // h, which floors to two days. Subtracting 8 h then gives one day plus 16 h, the start of the
    // current UTC+8 day.
    long day = currentTimeMillis + 28800000 - (currentTimeMillis + 28800000) % (1000 * 60 * 60 * 24);
    // Shifts by 28800000 ms (8 × 3600 × 1000), floors to a day, then shifts back. This is a fixed
    // eight-hour shift, independent of the device zone.
    return day - 28800000;
  }

  // 毫秒
  private static long getZeroTime() {
    // Uses the device zone's raw offset, which leaves out daylight saving, to find today's local
    // midnight in milliseconds. parseSpaceTime counts whole days back from it.
    long offset = TimeZone.getDefault().getRawOffset();
    return ((System.currentTimeMillis() + offset) / (24 * 3600 * 1000)) * (24 * 3600 * 1000) - offset;
  }

  public static String parseTime(long targetTime, long nowTime) {
    // Both times are in milliseconds. A nowTime of 0 ignores targetTime and returns today's date
    // as unpadded year-month-day.
    if (nowTime == 0)
    {
      Calendar paramsCalendar = Calendar.getInstance();

      return paramsCalendar.get(Calendar.YEAR)
              + "-" + (paramsCalendar.get(Calendar.MONTH) + 1)
              + "-" + paramsCalendar.get(Calendar.DAY_OF_MONTH);
    }

    String resultStr = "";

    // A targetTime later than nowTime gives a negative difference and falls into "刚刚".
    long disTime = (nowTime - targetTime) / 1000;

    if (disTime < 60) { // 60秒内
      resultStr = "刚刚";

    } else if (disTime < 3600) { // 1分钟到1小时之间
      // disTime / 60 is already long division, so 150 s gives "2分钟前".
      resultStr = (int) Math.floor(disTime / 60) + "分钟前";

    }
    else // 1小时之前
    {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(nowTime);
      int startDay = calendar.get(Calendar.DATE);

      calendar.setTimeInMillis(targetTime);
      int pubHour = calendar.get(Calendar.HOUR_OF_DAY);
      int pubMinute = calendar.get(Calendar.MINUTE);

      // Only day-of-month numbers are compared, so across a month boundary, now on day 1 and
      // target on day 31, this gives -30 rather than 1.
      int residueDay = startDay - calendar.get(Calendar.DAY_OF_MONTH);
      // Under 24 h, the label is whole hours unless the target fell on the previous day number,
      // which gives "昨天 ".
      if (disTime < 24 * 3600) { // 24小时内
        resultStr = (int) Math.floor(disTime / (60 * 60)) + "小时前";
        if (residueDay == 1) { // 昨天
          resultStr = "昨天 ";
        }
      } else if (disTime < 2 * 24 * 3600) { // 48小时内
        if (residueDay == 2) { // 前天
          resultStr = "前天 ";
        } else {
          resultStr = "昨天";
        }
      } else {
        // At 48 h or more, the label is an unpadded year-month-day of the target. Under 72 h it is
        // replaced by "前天 " whenever residueDay is 2 or less, which includes negative values at
        // month boundaries.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        resultStr = year + "-" + month + "-" + day;
        if (disTime < 3 * 24 * 3600) { // 72小时内
          if (residueDay <= 2) {
            resultStr = "前天 ";
          }
        }
      }
    }
    return resultStr;
  }

  /**
   * 空间说说时间规则
   * 5分钟内显示刚刚，5-60分钟显示xxx分钟前，60分钟-24小时显示xx小时前，1-7天内显示几天前，7天以前显示具体日期(如果是今年则不显示年份，否则显示yyyy-MM-dd)。
   * @param targetTime
   * @return String
   */
  static String parseSpaceTime(long targetTime) {
    // 与当前时间差
    long disTime = (System.currentTimeMillis() - targetTime) / 1000;
    String resultStr;
    // yearTimes expects milliseconds, so targetTime here is in milliseconds, and it is divided by
    // 1000 before each YMDTimes call.
    int YearTime = yearTimes(targetTime);
    int curYear = getCurYear();
    // 5分钟内
    if (disTime < 60 * 5) {
      resultStr = "刚刚";
    } else if (disTime < 3600) { // 5-60分钟
      resultStr = (int) Math.floor(disTime / (60 * 1.0)) + "分钟前";

    } else if (disTime < 24 * 3600) {  // 60分钟-1天前
      resultStr = (int) Math.floor(disTime / (60 * 60.0)) + "小时前";

    } else {// 大于1天
      // Counts days from targetTime to today's local midnight, rounded up. Because disTime is at
      // least a day here, the target lies before that midnight, so betDay is at least 1. A target
      // 30 h before midnight gives 1.25, which becomes 2 and then "2天前".
      int betDay = (int) Math.ceil((getZeroTime() - targetTime) / 1000 / (24 * 3600.0)) ;
      if (betDay <= 7) { // 7天内
        if (betDay==1){
          resultStr="昨天";
        }else {
          resultStr=betDay + "天前";
        }
      } else {
        if (YearTime == curYear) { // 今年
          // substring(5) drops the leading "yyyy-" and leaves "MM-dd".
          resultStr = YMDTimes(targetTime / 1000).substring(5);
        } else if (YearTime < curYear) { // 往年
          resultStr = YMDTimes(targetTime / 1000);
        }else {
          resultStr = "很久以前";
        }
      }
    }
    return resultStr;
  }

  /**
   * 空间说说时间规则
   * 1分钟内显示刚刚，其余按年、月、天、小时、分钟显示多久以前；无法解析时显示很久以前
   *
   * @return String
   */
  public static String parseSpaceDetailedTime(String timeStr) {
    // The input is expected as "yyyy-MM-dd HH:mm:ss". A 0 from getDateTime means null or
    // unparseable input.
    long targetTime = getDateTime(timeStr);
    if (targetTime == 0) {
      return "很久以前";
    }
    // 与当前时间差
    long nowTime = System.currentTimeMillis();
    long disTime = nowTime - targetTime;
    String resultStr;
    // A year is counted as 12 × 31 days and a month as 31 days. Every bound is strict, so exactly
    // one day is not "> 1 day" and gives "24小时前", while 40 days gives 40 / 31 = "1个月前".
    if (disTime > 12 * 31 * 24 * 3600 * 1000L) {
      resultStr = disTime / (12 * 31 * 24 * 3600 * 1000L) + "年前";
    } else if (disTime > 31 * 24 * 3600 * 1000L) {
      resultStr = disTime / (31 * 24 * 3600 * 1000L) + "个月前";

    } else if (disTime > 24 * 3600 * 1000L) {  // 1天-1个月前
      resultStr = disTime / (24 * 3600 * 1000L) + "天前";

    } else if (disTime > 3600 * 1000L) {  // 一小时-1天前
      resultStr = disTime / (3600 * 1000l) + "小时前";

    } else if (disTime > 60 * 1000L) {  // 一分钟-一小时前
      resultStr = disTime / (60 * 1000L) + "分钟前";
    } else if (disTime <= 60 * 1000L) {
      resultStr = "刚刚";
    } else {
      resultStr = "很久以前";
    }
    return resultStr;
  }

  /**
   * 空间说说时间规则(时间戳为秒)
   * 2分钟内显示刚刚，2-60分钟显示xxx分钟前，24小时内显示几小时前或昨天，48小时内显示昨天或前天，
   * 72小时内显示前天或日期，更早的显示日期(MM-dd HH:mm，往年加年份)
   *
   * @return String
   */
  public static String parseSpaceDetailedTime(long targetTime) {
    // 与当前时间差
    long nowTime = System.currentTimeMillis() / 1000l;
    // Works in seconds, both for targetTime and for the current time taken above.
    long disTime = nowTime - targetTime;
    String resultStr;
    // 2分钟内
    if (disTime < 2 * 60) {
      resultStr = "刚刚";

    } else if (disTime < 60 * 60) { // 2-60分钟
      resultStr = (int) Math.floor(disTime / 60) + "分钟前";

    } else {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(nowTime * 1000L);
      int nowDate = calendar.get(Calendar.DATE);

      calendar.setTimeInMillis(targetTime * 1000L);
      int pubHour = calendar.get(Calendar.HOUR_OF_DAY);
      int pubMinute = calendar.get(Calendar.MINUTE);
      String nm = "";
      String am = "";
      // Hour and minute are zero-padded to two digits, so 9:05 becomes "09:05".
      if (pubHour > 9) {
        am = "";
      } else {
        am = "0";
      }
      if (pubMinute > 9) {
        nm = "";
      } else {
        nm = "0";
      }
      String hourMinute = am + pubHour + ":" + nm + pubMinute;
      // As in parseTime, this compares day-of-month numbers only, so a month boundary gives
      // negative or large values.
      int residueDay = nowDate - calendar.get(Calendar.DATE);
      if (disTime < 24 * 3600) { // 24小时内
        resultStr = (int) Math.floor(disTime / 3600) + "小时前";
        if (residueDay == 1) { // 昨天
          resultStr = "昨天 " + hourMinute;
        }
      } else if (disTime < 2 * 24 * 3600) { // 48小时内
        resultStr = "昨天 " + hourMinute;
        if (residueDay == 2) { // 前天
          resultStr = "前天 " + hourMinute;
        }
      } else {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // am and nm are reused as the zero-padding for month and day.
        if (month > 9) {
          am = "";
        } else {
          am = "0";
        }
        if (day > 9) {
          nm = "";
        } else {
          nm = "0";
        }
        // 今年最开始的时刻
        Calendar dateStart = Calendar.getInstance();
        // Builds the start of the current local year, converted to seconds so it can be compared
        // with targetTime.
        dateStart.set(Calendar.DAY_OF_YEAR, 1);
        dateStart.set(Calendar.HOUR_OF_DAY, 0);
        dateStart.set(Calendar.MINUTE, 0);
        dateStart.set(Calendar.SECOND, 0);
        long thisYear = dateStart.getTimeInMillis() / 1000;

        String ymdTime = am + month + "-" + nm + day;
        // The year prefix is added only for targets from earlier years.
        if (targetTime < thisYear) {
          ymdTime = year + "-" + ymdTime;
        }
        resultStr = ymdTime + " " + hourMinute;
        // Under 72 h the label is "前天 HH:mm" unless residueDay exceeds 2, in which case the full
        // date is kept.
        if (disTime < 3 * 24 * 3600) { // 72小时内
          resultStr = "前天 " + hourMinute;
          if (residueDay > 2) {
            resultStr = ymdTime + " " + hourMinute;
          }
        }
      }
    }
    return resultStr;
  }
  /**
   * 当前日期的 OSS 路径，如 yyyy/MM/dd/
   */
  public static String getOssDatePath() {
    Calendar calendar = Calendar.getInstance();
    int month = calendar.get(Calendar.MONTH) + 1;
    int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
    String result = "";
    // Uses the device's local date with zero-padded month and day and a trailing slash.
    result = calendar.get(Calendar.YEAR) + "/" + (month > 9 ? "" : "0")
            + month + "/" + (day_of_month > 9 ? "" : "0") + day_of_month + "/";
    return result;
  }
  /**
   * 时长解析
   */
  public static String durationParse(long duration) {
    // The input is in seconds, and minutes are not capped at 59, so 3725 gives "62:05".
    long min = duration / 60;
    long second = Math.round(duration % 60);
    String result = (min < 10 ? "0" : "") + min + ":";
    result += (second < 10 ? "0" : "") + second;
    return result;
  }

  public static String getDuration(long time) {
    // The input is in milliseconds, truncated to whole seconds. The minute part is left out when
    // it is zero: 65000 gives "1分5秒", 5000 gives "5秒".
    long currentSeconds = time / (1000);
    long minSeconds = currentSeconds / 60;
    long seconds = currentSeconds % 60;
    String minute = minSeconds > 0 ? minSeconds + "分" : "";
    return minute + seconds + "秒";
  }

  public static String getApplyGroupDuration(long time) {
    // Seconds are not zero-padded, and under a minute the text starts with " : ", so 65000 gives
    // "1 : 5" and 5000 gives " : 5".
    long currentSeconds = time / (1000);
    long minSeconds = currentSeconds / 60;
    long seconds = currentSeconds % 60;
    String minute = minSeconds > 0 ? minSeconds + "" : "";
    return minute + " : " + seconds;
  }

  /**
   * 按指定格式格式化日期
   * 如：yyyy-MM-dd HH:mm:ss
   */
  public static String getTimeString(Date date, String format) {
    // Any exception, such as a null date or an invalid pattern, yields an empty string.
    try {
      SimpleDateFormat formatter = new SimpleDateFormat(format);
      formatter.setTimeZone(TimeZone.getDefault());
      return formatter.format(date);
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * 时间显示：
   * 1、当天1分钟内为刚刚；
   * 2、当天1小时内为几分钟前；
   * 3、当天其余时间为几小时前；
   * 4、本年度内其它日期为MM-dd；
   * 5、去年或以前的，为yyyy-MM-dd
   *
   * @param datetime          日期时间(格式为yyyy-MM-dd HH:mm:ss)
   * @return 多少时间前
   */
  public static String getTimeStringAutoShort(String datetime, boolean short7WeekOr24Hour) {
    // Null or unparseable input becomes 0, the epoch, which falls in an earlier year and is shown
    // as yyyy-MM-dd.
    long l = getDateTime(datetime);
    Date historyDate = new Date();
    historyDate.setTime(l);
    String rtime = "";
    try {
      GregorianCalendar d1 = new GregorianCalendar();
      d1.setTime(new Date()); //当前时间
      int year_current = d1.get(Calendar.YEAR),
              month_current = d1.get(Calendar.MONTH) + 1,
              day_of_month_current = d1.get(Calendar.DAY_OF_MONTH);
      GregorianCalendar d2 = new GregorianCalendar();
      d2.setTime(historyDate);
      int year_his = d2.get(Calendar.YEAR),
              month_his = d2.get(Calendar.MONTH) + 1,
              day_of_month_his = d2.get(Calendar.DAY_OF_MONTH);
      if (short7WeekOr24Hour) {
        getTimeString(historyDate, "HH:mm");
      }
      if (year_current == year_his) {//同年
        long milliseconds = d1.getTimeInMillis() - d2.getTimeInMillis();
        // Only a same-day target gets a relative label. A same-day time later than now gives a
        // negative difference and shows "刚刚".
        if (month_current == month_his && day_of_month_current == day_of_month_his) {//当天
          if (milliseconds < 1 * 60 * 1000) //1分钟内
          {
            rtime = "刚刚";
          } else if (milliseconds < 60 * 60 * 1000) //1小时内
          {
            rtime = (int) Math.floor(milliseconds / (60 * 1000)) + "分钟前";
          } else if (milliseconds < 24 * 60 * 60 * 1000) //24小时内
          {
            rtime = (int) Math.floor(milliseconds / (60 * 60 * 1000)) + "小时前";
          }
        } else {
          GregorianCalendar yesterday_Gregorian_c = new GregorianCalendar();
          yesterday_Gregorian_c.add(Calendar.DAY_OF_MONTH, -1);
          GregorianCalendar beforeYesterday_Gregorian_c = new GregorianCalendar();
          beforeYesterday_Gregorian_c.add(Calendar.DAY_OF_MONTH, -2);
          // Yesterday and every other earlier date in the same year are both shown as "MM-dd".
          if (month_his == yesterday_Gregorian_c.get(Calendar.MONTH) + 1 && day_of_month_his == yesterday_Gregorian_c.get(Calendar.DAY_OF_MONTH)) {//昨天
            rtime = getTimeString(historyDate, "MM-dd");
          } else {//当年内的其它日期
            rtime = getTimeString(historyDate, "MM-dd");
          }
        }
      } else {
        // Any different year, past or future, is shown in full as yyyy-MM-dd.
        rtime = getTimeString(historyDate, "yyyy-MM-dd");
      }
    } catch (Exception e) {
      // On error the message is logged and an empty string is returned.
      System.err.println("【DEBUG-getTimeStringAutoShort】计算出错：" + e.getMessage() + (" 【NO】"));
    }
    return rtime;
  }
  public static String dataFormat(long producedTime, long currentTime, long duration,OnDataFormatListener listener) {
    // All three arguments are in milliseconds, and duration is the end time. The remaining seconds
    // are measured from currentTime to that end.
    long durationSecondes = (duration - currentTime) / 1000;
    long day = 86400;
    // Worked case: produced 0, current 10,000 s, end 200,000 s leaves 190,000 s, which is more
    // than a day, so the result is "2天". The listener gets a total span of 200,000 s and 10,000 s
    // elapsed, both in seconds; the spans must fit an int.
    if (durationSecondes > day) {
      int allsecondes = (int) ((duration - producedTime) / 1000);
      int currentSec = (int) (allsecondes - durationSecondes);
      if (listener != null){
        listener.onDay(durationSecondes / day + "天" , allsecondes, currentSec);
      }
      return durationSecondes / day + "天";
    } else {
      long hour = 3600;
      if (durationSecondes > hour) {
        // Exactly 86,400 s left falls here as "24小时". With 7,200 s left the result is "2小时", and
        // the listener gets 86,400 as the total and 79,200 as the part of the day elapsed.
        int daySecondes = (int) (day - durationSecondes);
        int hours = (int) (durationSecondes / hour);
        if (listener != null){
          listener.onHour(hours + "小时" , (int)day, daySecondes);
        }
        return hours + "小时";
      } else {
        // Exactly 3,600 s left gives "60分钟". The listener always gets the "m分s秒" form, while the
        // returned text drops the seconds when they are zero.
        int hourSecondes = (int) (hour - durationSecondes);
        if (durationSecondes>0){
          int minites = (int) (durationSecondes/60);
          int seconds = (int) (durationSecondes-(minites*60));
          if (listener != null){
            listener.onMinute(minites + "分"+seconds+"秒",durationSecondes,(int)hour,hourSecondes,true);
          }
          return seconds == 0 ?minites+"分钟":minites + "分"+seconds+"秒";
        }else {
          // Zero or negative remaining time returns "" and calls onMinute with hasTime false.
          if (listener != null){
            listener.onMinute("",0,0,0,false);
          }
          return "";
        }

      }
    }
  }
  public static String dataFormat(long duration) {
    // The input is in seconds. Each tier shows only its two largest units: 3725 gives "1小时2分钟"
    // with the 5 s dropped, and 90061 gives "1天1小时". A year counts as 365 days.
    if (duration < 60){
      return duration+"秒";
    }else if (duration<3600){
      int minites = (int) Math.floor((duration*1.0)/60);
      int seconds = (int) Math.floor(duration-minites*60);
      return seconds==0?minites+"分钟":minites+"分钟"+seconds+"秒";
    }else if (duration<24*3600){
      int hours = (int) Math.floor(duration/(3600*1.0));
      int minutes = (int) Math.floor((duration-hours*3600)/(60*1.0));
      return minutes==0?hours+"小时":hours+"小时"+minutes+"分钟";
    }else if (duration<365*24*3600){
      int day = (int) Math.floor(duration/(24*3600*1.0));
      int hours = (int) Math.floor((duration-day*24*3600)/(3600*1.0));
      return hours==0?day+"天":day+"天"+hours+"小时";
    }else{
      int year = (int) Math.floor(duration/(365*24*3600*1.0));
      int day = (int) Math.floor((duration-year*365*24*3600)/(24*3600*1.0));
      return day==0?year+"年":year+"年"+day+"天";
    }
  }
  /**
   * Receives the progress details of dataFormat's four-argument overload, one callback per call
   * when a listener is given. onDay's integers carry seconds, not days.
   */
  public interface  OnDataFormatListener {
    void onDay(String formatData, int totalDay, int currentDay);
    void onHour(String formatHour, int totalSecond, int currentSecond);
    void onMinute(String formatHour, long durationSecond, int totalSecond, int currentSecond,boolean hasTime);
  }
  public static long getTomorrowBegin(){
    long current = System.currentTimeMillis()/1000;//当前时间 秒
    // Returns seconds, not milliseconds, of the next midnight on a fixed UTC+8 clock. It uses the
    // same shift-floor-shift step as getTodayZero.
    long zero = current-(current+60*60*8)%(60*60*24); //今天零点零分零秒的秒数
    long twelve = zero+24*60*60;//明天零点零分零秒的秒数
    return twelve;
  }
  public static List<LivePhotoModel> getSysLink(List<Source> sourceList) {

    // A null element or null upload date throws. Elements keep their input order within each
    // group, but groups come out in hash-map key order rather than input order.
    Map<String, List<Source>> grouping = sourceList.stream().collect(Collectors.groupingBy(p -> p.getUploadDate()));

    List<LivePhotoModel> livePhotoModelList = grouping.keySet().stream().map(p -> new LivePhotoModel(p, grouping.get(p))).collect(Collectors.toList());
    return  livePhotoModelList;
  }
  public static List<LivePhotoModel> getLinkist(List<Source> list){

    List<Source> linkList = new ArrayList<>();
    List<LivePhotoModel> list_link = new ArrayList<>();
    Set<String> commonset = new HashSet<>();

    // The first pass keeps the first non-null source for each distinct upload date, in order of
    // first appearance.
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i)==null)continue;
      String commonstationString = list.get(i).getUploadDate();
      if (!commonset.contains(commonstationString)) {
        commonset.add(commonstationString);
        linkList.add(list.get(i));
      }
    }

    // For each representative, the second pass scans the whole list again, collecting matching
    // sources in input order. The work grows with groups × items.
    for (Source stationCommon : linkList)
    {
      List<Source> tempList = new ArrayList<>();
      for (Source station: list)
      {
        if (station==null)continue;
        if (station.getUploadDate().equals(stationCommon.getUploadDate()))
        {
          tempList.add(station);
        }
      }
      list_link.add(new LivePhotoModel(stationCommon.getUploadDate(),tempList));
    }

    return  list_link;
  }

  public static List<SquareModel> getSquareLinkist(SquareModel squareModel, List<SquareModel> list){

    List<SquareModel> linkList = new ArrayList<>();
    List<SquareModel> list_link = new ArrayList<>();
    Set<String> commonset = new HashSet<>();
    // With a reference item, any element whose first ten push-date characters match the
    // reference's goes straight to the output, ahead of all groups. Other elements, like all
    // elements in the else branch, become group representatives when they are the first with their
    // prefix. Each representative's push date is cut to that prefix, which changes the input
    // objects. A push date shorter than ten characters throws StringIndexOutOfBoundsException.
    if (squareModel!=null) {
      for (int i = 0; i < list.size(); i++) {
        if (list.get(i)==null)continue;
        if (list.get(i).getPushDate().substring(0,10).equals(squareModel.getPushDate().substring(0,10))) {
          list_link.add(list.get(i));
        }
        else {
          String commonstationString = list.get(i).getPushDate().substring(0,10);
          if (!commonset.contains(commonstationString)) {
            commonset.add(commonstationString);
            list.get(i).setPushDate(commonstationString);
            linkList.add(list.get(i));
          }
        }
      }
    }else {
      for (int i = 0; i < list.size(); i++) {
        if (list.get(i)==null)continue;
        String commonstationString = list.get(i).getPushDate().substring(0,10);
        if (!commonset.contains(commonstationString)) {
          commonset.add(commonstationString);
          list.get(i).setPushDate(commonstationString);
          linkList.add(list.get(i));
        }
      }
    }
    for (SquareModel stationCommon : linkList)
    {
      List<SquareModel> tempList = new ArrayList<>();
      for (int i1 = 0; i1 < list.size(); i1++) {
          if (list.get(i1)==null)continue;
          // Uses contains, so the cut representative matches itself, and any element whose push
          // date includes the ten-character prefix joins the group.
          if (list.get(i1).getPushDate().contains(stationCommon.getPushDate())){
            tempList.add(list.get(i1));
          }
      }
      // Only the first item of each group gets setTimeShow(true), so each date is shown once per
      // group. The items added for the reference date keep their existing flag.
      for (int i1 = 0; i1 < tempList.size(); i1++) {
        if (i1==0){
          tempList.get(0).setTimeShow(true);
        }else {
          tempList.get(i1).setTimeShow(false);
        }
      }
      list_link.addAll(tempList);
    }

    return  list_link;
  }

}
