/*
 * Expert depth table: search starts at depth 6, and the next depth is capped at 5, 4, 3 or 2 for
 * 3, 4, 5, or 6-or-more candidates.
 */
package gartevia.megatictactoe.models.Engine;

public class ExpertRecusionSettings extends EngineSettings {

    @Override
    public int DefaultRecursionDepth() {
        return 6;
    }

    @Override
    public int On3ChoicesRecursionDepth() {
        return 5;
    }

    @Override
    public int On4ChoicesRecursionDepth() {
        return 4;
    }

    @Override
    public int On5ChoicesRecursionDepth() {
        return 3;
    }

    @Override
    public int OnMoreThan6RecursionDepth() {
        return 2;
    }
}
