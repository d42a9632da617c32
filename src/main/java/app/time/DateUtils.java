package app.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers shared by the pack and report screens.
 */
public class DateUtils {

    /** Days from date1 to date2, both written in the given format (negative when date2 is earlier). */
    public static long daysBetween(SimpleDateFormat format, String date1, String date2) throws ParseException {
        // The result is truncated toward zero, e.g. 36 hours gives 1 day and minus 36 hours gives
        // -1.
        long difference = format.parse(date2).getTime() - format.parse(date1).getTime();
        return TimeUnit.MILLISECONDS.toDays(difference);
    }
}
