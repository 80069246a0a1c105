/*
 * Per-level search depth rules: a starting depth plus caps that shrink the next depth as the
 * number of candidate moves grows, combined by GetNextRecursionDepth.
 */
package gartevia.megatictactoe.models.Engine;

abstract public class EngineSettings {

//*********************RECURSION DEPTH SETTINGS**********************************

    public abstract int DefaultRecursionDepth();

    /**
     * Caps for 3, 4, 5, and 6 or more candidates.
     */
    public abstract int On3ChoicesRecursionDepth();
    public abstract int On4ChoicesRecursionDepth();
    public abstract int On5ChoicesRecursionDepth();
    public abstract int OnMoreThan6RecursionDepth();

    /**
     * Each branch also takes one off the current depth. Example with Expert values: 7 choices from
     * depth 6 gives min(2, 5) = 2; 3 choices from depth 3 gives min(5, 2) = 2.
     */
    public int GetNextRecursionDepth(int choicesNum, int curRecursionDepth)
    {
        if (choicesNum >= 6)
            return Math.min(this.OnMoreThan6RecursionDepth(), curRecursionDepth - 1);
        else if (choicesNum == 5)
            return Math.min(this.On5ChoicesRecursionDepth(), curRecursionDepth - 1);
        else if (choicesNum == 4)
            return Math.min(this.On4ChoicesRecursionDepth(), curRecursionDepth - 1);
        else if (choicesNum == 3)
            return Math.min(this.On3ChoicesRecursionDepth(), curRecursionDepth - 1);

        // One or two choices get no cap, only the single-step decrease.
        return curRecursionDepth - 1;
    }
}
