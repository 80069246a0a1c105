/*
 * Supplies the hard level's fixed depths: 3 by default, 4 with three or four choices, 3 with five,
 * and 1 beyond six.
 */
package gartevia.megatictactoe.models.Engine;

public class HardRecusionSettings extends EngineSettings {
    @Override
    public int DefaultRecursionDepth() {
        return 3;
    }

    @Override
    public int On3ChoicesRecursionDepth() {
        return 4;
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
        return 1;
    }
}
