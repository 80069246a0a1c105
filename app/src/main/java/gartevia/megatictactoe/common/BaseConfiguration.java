/*
 * Holds the tag string that AdsManager passes to Log calls.
 */
package gartevia.megatictactoe.common;

public class BaseConfiguration {
    public static String Tag = "MegaTicTacToeTag";
}
