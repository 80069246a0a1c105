// In-process replacement for the App42 SDK's Game: the scores a ScoreBoardService call answers.
package com.shephertz.app42.paas.sdk.android.game;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class Game {
    private final ArrayList<Score> scoreList = new ArrayList<Score>();

    public ArrayList<Score> getScoreList() {
        return scoreList;
    }

    /**
     * Here only value, user name and date have getters; App42's Score offers getScoreId and
     * getRank too.
     */
    public static class Score {
        public String scoreId;
        public String rank;
        public BigDecimal value;
        public Date createdOn;
        public String userName;

        public BigDecimal getValue() {
            return value;
        }

        public String getUserName() {
            return userName;
        }

        public Date getCreatedOn() {
            return createdOn;
        }

        Score copy() {
            Score s = new Score();
            s.scoreId = scoreId;
            s.rank = rank;
            s.value = value;
            s.createdOn = createdOn;
            s.userName = userName;
            return s;
        }
    }
}
