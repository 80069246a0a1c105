/*
 * Supplies the master level's depths, which fall as choices grow: 8 by default, then 7, 6 and 5
 * for three, four and five choices, and 4 beyond six.
 */
package gartevia.megatictactoe.models.Engine;

public class MasterRecusionSettings extends EngineSettings {
    @Override
    public int DefaultRecursionDepth() {
        return 8;
    }

    @Override
    public int On3ChoicesRecursionDepth() {
        return 7;
    }

    @Override
    public int On4ChoicesRecursionDepth() {
        return 6;
    }

    @Override
    public int On5ChoicesRecursionDepth() {
        return 5;
    }

    @Override
    public int OnMoreThan6RecursionDepth() {
        return 4;
    }
}
