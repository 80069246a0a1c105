/*
 * Returns depth 0 for every case, so each depth query at this level yields zero whatever the
 * number of choices.
 */
package gartevia.megatictactoe.models.Engine;

public class MediumRecusionSettings extends EngineSettings {
    @Override
    public int DefaultRecursionDepth() {
        return 0;
    }

    @Override
    public int On3ChoicesRecursionDepth() {
        return 0;
    }

    @Override
    public int On4ChoicesRecursionDepth() {
        return 0;
    }

    @Override
    public int On5ChoicesRecursionDepth() {
        return 0;
    }

    @Override
    public int OnMoreThan6RecursionDepth() {
        return 0;
    }
}
