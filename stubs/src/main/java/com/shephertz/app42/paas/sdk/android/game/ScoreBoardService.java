// In-process replacement for the App42 SDK's ScoreBoardService: scores live in the memory of the
// process, shared by every service object, and are ranked by each user's best score. Calls are
// synchronous; "nothing found" throws App42NotFoundException (3013: no scores in the game, 3010: no
// score for the user).
package com.shephertz.app42.paas.sdk.android.game;

import com.shephertz.app42.paas.sdk.android.App42NotFoundException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ScoreBoardService {
    // game name -> every score saved in it
    private static final Map<String, List<Game.Score>> SCORES = new HashMap<String, List<Game.Score>>();

    // "orderByAscending" = "score" ranks low scores first; otherwise high scores come first.
    private boolean ascending;

    /**
     * Only the orderByAscending entry is read and every other header is ignored, unlike App42,
     * which sends the headers with its requests; a map without that entry switches back to high
     * scores first.
     */
    public void setOtherMetaHeaders(Map<String, String> otherMetaHeaders) {
        ascending = "score".equals(otherMetaHeaders.get("orderByAscending"));
    }

    public Game getTopNRankers(String gameName, int max) {
        synchronized (SCORES) {
            List<Game.Score> ranked = rank(gameName);
            if (ranked.isEmpty()) {
                throw new App42NotFoundException("No scores in game " + gameName, 3013);
            }
            Game game = new Game();
            game.getScoreList().addAll(ranked.subList(0, Math.min(max, ranked.size())));
            return game;
        }
    }

    public Game getUserRanking(String gameName, String userName) {
        synchronized (SCORES) {
            for (Game.Score score : rank(gameName)) {
                if (score.userName.equals(userName)) {
                    return gameOf(score);
                }
            }
            throw new App42NotFoundException("No score for " + userName + " in game " + gameName, 3010);
        }
    }

    public Game saveUserScore(String gameName, String userName, BigDecimal value) {
        synchronized (SCORES) {
            Game.Score score = new Game.Score();
            score.scoreId = UUID.randomUUID().toString();
            score.userName = userName;
            score.value = value;
            score.createdOn = new Date();
            List<Game.Score> scores = SCORES.get(gameName);
            if (scores == null) {
                scores = new ArrayList<Game.Score>();
                SCORES.put(gameName, scores);
            }
            scores.add(score);
            return gameOf(score.copy());
        }
    }

    public Game editScoreValueById(String scoreId, BigDecimal value) {
        synchronized (SCORES) {
            for (List<Game.Score> scores : SCORES.values()) {
                for (Game.Score score : scores) {
                    if (score.scoreId.equals(scoreId)) {
                        score.value = value;
                        score.createdOn = new Date();
                        return gameOf(score.copy());
                    }
                }
            }
            throw new App42NotFoundException("No score with id " + scoreId, 0);
        }
    }

    // Copies of each user's best score, best first (an earlier score wins a tie), ranked "1", "2", ...
    private List<Game.Score> rank(String gameName) {
        Map<String, Game.Score> best = new LinkedHashMap<String, Game.Score>();
        List<Game.Score> scores = SCORES.get(gameName);
        if (scores != null) {
            for (Game.Score score : scores) {
                Game.Score userBest = best.get(score.userName);
                if (userBest == null || order.compare(score, userBest) < 0) {
                    best.put(score.userName, score);
                }
            }
        }
        List<Game.Score> ranked = new ArrayList<Game.Score>();
        for (Game.Score score : best.values()) {
            ranked.add(score.copy());
        }
        Collections.sort(ranked, order);
        for (int i = 0; i < ranked.size(); i++) {
            ranked.get(i).rank = String.valueOf(i + 1);
        }
        return ranked;
    }

    private final Comparator<Game.Score> order = new Comparator<Game.Score>() {
        @Override
        public int compare(Game.Score a, Game.Score b) {
            int byValue = ascending ? a.value.compareTo(b.value) : b.value.compareTo(a.value);
            return byValue != 0 ? byValue : a.createdOn.compareTo(b.createdOn);
        }
    };

    private static Game gameOf(Game.Score score) {
        Game game = new Game();
        game.getScoreList().add(score);
        return game;
    }
}
