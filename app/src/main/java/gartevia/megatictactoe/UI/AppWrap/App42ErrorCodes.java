package gartevia.megatictactoe.UI.AppWrap;

/**
 * Fields are not final, so any code can reassign these values.
 */
public class App42ErrorCodes {
	// Error codes returned by the App42 services.
	public static int ScoresForUserNotFoundOnGame = 3010;
	public static int ScoresNotFoundOnGame = 3013;
}
