/*
 * Packs a level and a game time into one int score and unpacks it: the time in milliseconds is
 * rounded to tenths of a second and stored in the low five digits, with the level in the multiples
 * of 100000 above them.
 */
package gartevia.megatictactoe.common;

import java.text.DecimalFormat;
import java.text.ParseException;

public class LevelScoreConverter {

    public int EncodeScore(int level, double gameTime) throws ParseException {
        double resultInSeconds = getGameTimeInSeconds(gameTime);
        // Capping at 9999.9 keeps the encoded time at most 99999, so it never spills into the
        // level digits.
        resultInSeconds = (resultInSeconds > 9999.9 ? 9999.9 : resultInSeconds);
        String resultInSecondsString = String.valueOf(resultInSeconds);

        // Whole seconds times ten plus the single decimal digit; e.g. 12345 ms becomes 12.3 s,
        // which gives 123, and level 2 then yields 200123.
        int number = Integer.parseInt(resultInSecondsString.substring(0, resultInSecondsString.indexOf("."))) * 10
                + Integer.parseInt(resultInSecondsString.substring(resultInSecondsString.length() - 1));

        return level * 100000 + number;
    }

    /**
     * Reverses EncodeScore and returns the level as an Integer, then the seconds as a Double;
     * 200123 decodes to 2 and 12.3.
     */
    public Object[] DecodeScore(int score) {
        double decode = (score % 10) / 10d +
                (double) ((score / 10) % 10000);
        int level = (score / 100000);

        return new Object[]{ level, decode };
    }

    /**
     * Dividing by 1000, then formatting and parsing with the "####.#" pattern, rounds to at most
     * one decimal using DecimalFormat's default half-even rounding.
     */
    public static double getGameTimeInSeconds(double gameTime) throws ParseException {
        DecimalFormat df = new DecimalFormat("####.#");
        String result = df.format(gameTime / 1000d);

        return df.parse(result).doubleValue();
    }
}
