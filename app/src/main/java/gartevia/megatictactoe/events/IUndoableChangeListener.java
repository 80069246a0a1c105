/*
 * Callback that reports whether an undo is possible, passing the new state.
 */
package gartevia.megatictactoe.events;

public interface IUndoableChangeListener {
    void OnUndoableChange(boolean isUndoable);
}
