/*
 * Computes a new Elo rating after one game, with a K factor that depends on games played and a
 * rating.
 */
package gartevia.megatictactoe.common;

public class EloRatingSystem {

    public static int DEFAULT_ELO_RATING = 1500;

    public double getNewRating(double currentScore, double kFactorScore, double opponentScore, boolean won, int gamesPlayed) {
        // The expected score is 1/(1+10^((opponent-current)/400)); with equal ratings of 1500 and
        // 10 games played, K is 30, so a win adds 30*0.5 and gives 1515.
        return currentScore + getKFactor(kFactorScore, gamesPlayed) * ((won ? 1 : 0) - 1d / (1d + Math.pow(10, (opponentScore - currentScore) / 400d)));
    }

    private double getKFactor(double score, int gamesPlayed) {
        if (gamesPlayed < 30) {
            return 30;
        }
        else if (score < 2400) {
            return 15;
        }

        return 10;
    }
}
