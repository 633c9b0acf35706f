/*
 * Static helpers for date strings in the yyyy-MM-dd HH:mm:ss form, for stream copying and for list
 * filtering. The date methods parse with formatter1, or with a fresh format, in the device's
 * default zone. getUTCDateTimeAsString and stringDateToDate supply the current UTC wall-clock time
 * that timeDifference compares against.
 */
package com.melnelio.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Filterable;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    /**
     * formatter1 reads and writes stored stamps in the default locale and zone. formatter2
     * produces the display form: day, month name and year, then 12-hour time with AM/PM.
     */
    public static DateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static DateFormat formatter2 = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.getDefault());
    public static String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy silently, and
     * neither stream is closed here.
     */
    public static void CopyStream(InputStream is, OutputStream os)
    {
        try{
            final int buffer_size=1024;
            byte[] bytes=new byte[buffer_size];

            for(;;)
            {
                int count=is.read(bytes, 0, buffer_size);
                if(count==-1)
                    break;
                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }

    //************ Reformat date for display **************
    public static  String convertTime(String str_date){
        String convertedDate_str;
        Date convertedDate = null;

        try {
            convertedDate = formatter1.parse(str_date);
            convertedDate_str = formatter2.format(convertedDate);
            return convertedDate_str;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A string that formatter1 cannot parse comes back unchanged.
        return str_date;
    }

    //************ More than Four Hour *****************
    public static Boolean timeDifference(String str_date){

        Long t1;Long t2;
        Boolean diff = false;

        // Both times are parsed in the default zone, so a stamp that holds UTC wall-clock time
        // compares like with like. For example, stamp 10:00 with UTC now 14:30 gives true, and UTC
        // now 13:00 gives false.
        Date temp = getUTCDateTimeAsDate();
        t1 = temp.getTime();

        try {
            t2 = formatter1.parse(str_date).getTime();

            t2 += 4*60*60*1000; // 4 hour

            if(t1.longValue() > t2.longValue()){
                diff = true;
            }

            return diff;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A stamp that cannot be parsed counts as older than four hours.
        return true;
    }

    //********** Get UTC Time
    public static Date getUTCDateTimeAsDate() {
        // Formats the current time in UTC, then reparses it in the default zone, so the Date
        // carries UTC wall-clock digits rather than the true instant.
        return stringDateToDate(getUTCDateTimeAsString());
    }

    public static String getUTCDateTimeAsString() {
        // Uses the default locale; setting the UTC zone is the only difference from the format in
        // stringDateToDate.
        final SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String utcTime = sdf.format(new Date());

        return utcTime;
    }

    public static Date stringDateToDate(String StrDate) {
        Date dateToReturn = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATEFORMAT);

        try {
            dateToReturn = dateFormat.parse(StrDate);
        }
        catch (ParseException e) {
            // A parse failure returns null.
            e.printStackTrace();
        }

        return dateToReturn;
    }

    //************ Convert UTC to User timezone **************
    public static  String convertUTCTOUserTimezone(String str_date){
        // Starts out as the input, which is what gets returned if parsing fails.
        String UserDefault = str_date;int offset;

        Long UserTime;
        try {
            UserTime = formatter1.parse(str_date).getTime();
            // The offset at that time, daylight saving included. For example, +2h turns
            // "10:00:00" into "12:00:00".
            offset = TimeZone.getDefault().getOffset(UserTime);
            UserTime += offset; // apply the local time zone offset
            UserDefault = formatter1.format(UserTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return UserDefault;
    }

    //************ Filter a list as its search field changes **************
    public static TextWatcher filterOnChange(final Filterable adapter) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit passes the full current text to the adapter's filter; the other two
                // callbacks do nothing.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }
}
