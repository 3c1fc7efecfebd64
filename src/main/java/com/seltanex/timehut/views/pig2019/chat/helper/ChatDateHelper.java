/*
 * Turns a millisecond timestamp into the short label shown above chat messages, picking a form by
 * how far it lies from the current time. The one-argument getTime compares calendar fields with
 * now and yields a time of day, "yesterday", a weekday, M/d or yyyy/M/d, and hands the actual
 * formatting to the pattern wrappers below.
 */
package com.seltanex.timehut.views.pig2019.chat.helper;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChatDateHelper {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) is index 0 and Saturday (7) is
     * index 6; the strings are resolved once, when the class initialises.
     */
    private static String[] dayNames=new String[]{
            Global.getString(R.string.week_mini_sunday)
            ,Global.getString(R.string.week_mini_monday)
            ,Global.getString(R.string.week_mini_tuesday)
            ,Global.getString(R.string.week_mini_wednesday)
            ,Global.getString(R.string.week_mini_thursday)
            ,Global.getString(R.string.week_mini_friday)
            ,Global.getString(R.string.week_mini_saturday)};


    public static String getTime(long timestamps){
        Calendar now = Calendar.getInstance();
        Calendar headerCalendar=Calendar.getInstance();
        headerCalendar.setTimeInMillis(timestamps);

        String headerTime="";
        if (now.get(Calendar.YEAR) == headerCalendar.get(Calendar.YEAR)){//今年
            if (now.get(Calendar.MONTH) == headerCalendar.get(Calendar.MONTH)){//同月
                // The day difference is only taken inside one month, so a timestamp from the
                // previous month's last day shows M/d rather than yesterday, and a later day this
                // month gives a negative difference that falls to the default branch.
                switch (now.get(Calendar.DAY_OF_MONTH) - headerCalendar.get(Calendar.DAY_OF_MONTH)){
                    case 0://同天
                        String morningStr = "";
                        // Hour bands: 0–5 wee hours, 6–11 morning, 12 noon, 13–17 afternoon, 18–23
                        // night; e.g. 14:30 today gives the afternoon string followed by "14:30".
                        int headerTimeHour = headerCalendar.get(Calendar.HOUR_OF_DAY);
                        if (headerTimeHour >= 0 && headerTimeHour < 6){
                            morningStr = Global.getString(R.string.wee_hours);
                        }
                        else if (headerTimeHour >= 6 && headerTimeHour < 12){
                            morningStr = Global.getString(R.string.morning);
                        }
                        else if (headerTimeHour == 12){
                            morningStr = Global.getString(R.string.noon);
                        }
                        else if(headerTimeHour > 12 && headerTimeHour < 18){
                            morningStr = Global.getString(R.string.noon_pm);
                        }
                        else if(headerTimeHour >= 18 ){
                            morningStr = Global.getString(R.string.night);
                        }

                        // English omits the period prefix and shows only HH:mm.
                        headerTime=Global.isEnglish() ? ChatDateHelper.getHourAndMin(timestamps) : morningStr + ChatDateHelper.getHourAndMin(timestamps);
                        break;
                    case 1://同月，昨天
                        headerTime=Global.getString(R.string.yesterday);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6://同月，同周 显示周几
                        // Two to six days back shows a weekday only if both days fall in the same
                        // WEEK_OF_MONTH row; an earlier week row shows M/d.
                        if (headerCalendar.get(Calendar.WEEK_OF_MONTH) == now.get(Calendar.WEEK_OF_MONTH)){//同周
                            // A Sunday in the same week shows M/d instead of its name.
                            if (headerCalendar.get(Calendar.DAY_OF_WEEK) != 1){
                                headerTime=dayNames[headerCalendar.get(Calendar.DAY_OF_WEEK)-1];
                            }
                            else{//周日显示M/d
                                headerTime=getTime(timestamps,"M/d");
                            }
                        }
                        else{
                            headerTime=getTime(timestamps,"M/d");
                        }
                        break;
                    default:
                        headerTime=getTime(timestamps,"M/d");
                        break;
                }
            }
            else{//不同月
                headerTime=getTime(timestamps,"M/d");
            }
        }
        else{//不同年
            headerTime=getYearTime(timestamps,"yyyy/M/d");
        }

        return headerTime;
    }

    /**
     * 根据时间戳显示时间分钟
     */
    public static String getHourAndMin(long timestamps){
        // "HH" is the 24-hour clock with a leading zero, so 9:05 pm gives "21:05", formatted in
        // the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(timestamps));
    }

    /**
     * 按指定格式格式化时间戳
     */
    public static String getTime(long timestamps,String pattern){
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(timestamps));
    }

    public static String getYearTime(long timestamps,String pattern){
        SimpleDateFormat formats = new SimpleDateFormat(pattern);
        return formats.format(new Date(timestamps));
    }
}
