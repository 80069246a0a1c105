package gartevia.megatictactoe.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J19: the Elo update with its K factors; the packing of a level score. */
public class RatingAndScoreTest {

    @Test
    public void eloKFactorFollowsGamesPlayedThenTheKFactorScore() {
        EloRatingSystem elo = new EloRatingSystem();
        // equal ratings: expected 0.5, so the change is K / 2
        assertEquals(1515.0, elo.getNewRating(1500, 1500, 1500, true, 29), 1e-9);
        assertEquals(1485.0, elo.getNewRating(1500, 1500, 1500, false, 29), 1e-9);
        assertEquals(1507.5, elo.getNewRating(1500, 2399, 1500, true, 30), 1e-9);
        assertEquals(1505.0, elo.getNewRating(1500, 2400, 1500, true, 30), 1e-9);
        // K comes from kFactorScore, not the current rating
        assertEquals(2507.5, elo.getNewRating(2500, 1500, 2500, true, 30), 1e-9);
        // a 400-point favourite expects 10/11 of a win
        assertEquals(1500 + 30 * (1 - 10 / 11d), elo.getNewRating(1500, 1500, 1100, true, 0), 1e-9);
    }

    @Test
    public void levelScorePacksMovesAndTenthsOfSeconds() throws Exception {
        LevelScoreConverter converter = new LevelScoreConverter();
        assertEquals(400123, converter.EncodeScore(4, 12345));
        assertArrayEquals(new Object[]{4, 12.3}, converter.DecodeScore(converter.EncodeScore(4, 12345)));
        assertArrayEquals(new Object[]{113, 60.0}, converter.DecodeScore(converter.EncodeScore(113, 60000)));
        // the time is capped at 9999.9 s so it never reaches the moves
        assertEquals(799999, converter.EncodeScore(7, 20000000));
        assertArrayEquals(new Object[]{7, 9999.9}, converter.DecodeScore(799999));
    }
}
