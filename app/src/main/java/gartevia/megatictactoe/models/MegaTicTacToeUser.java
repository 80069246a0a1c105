/*
 * Room entity for the "users" table, holding a player's name, account kind, unique id and picture
 * bytes.
 */
package gartevia.megatictactoe.models;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "users")
public class MegaTicTacToeUser {

    /**
     * Stored as its int in userType. fromInt maps 0 and 1 back and returns null for any other
     * value.
     */
    public enum UserType {
        Guest(0),
        Facebook(1);

        private final int value;
        private UserType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static UserType fromInt(int value)
        {
            switch(value)
            {
                case 0:
                    return Guest;
                case 1:
                    return Facebook;
                default:
                    return null;
            }
        }

    }

    /**
     * With autoGenerate, Room assigns the id on insert when it is 0.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String firstName;

    public String lastName;

    public int userType;

    public String userUniqueId;

    public byte[] picture;
}
