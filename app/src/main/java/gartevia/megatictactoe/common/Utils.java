package gartevia.megatictactoe.common;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.TimeZone;

public class Utils {

    /**
     * PNG bytes of the bitmap, as stored in MegaTicTacToeUser.picture.
     */
    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Reads the date's clock time as UTC and returns the same moment in local time. Null gives
     * null.
     */
    public static Date ConvertUTCDataToLocalDate(Date utcDate) {
        if (utcDate == null)
            return null;
        return new Date(utcDate.getTime() + TimeZone.getDefault().getOffset(utcDate.getTime()));
    }

    /**
     * The date in the user's short date format, for the leaderboard date column.
     */
    public static String getLeaderboardDateFormatted(Context context, Date date) {
        return android.text.format.DateFormat.getDateFormat(context).format(date);
    }
}
