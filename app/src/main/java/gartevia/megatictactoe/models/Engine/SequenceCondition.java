/*
 * Predicate over a Sequence, used as the filter in SearchSequences.
 */
package gartevia.megatictactoe.models.Engine;

public abstract class SequenceCondition {
    public abstract boolean CheckCondition(Sequence seq);
}
