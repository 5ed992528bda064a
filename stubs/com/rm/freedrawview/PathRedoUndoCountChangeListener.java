package com.rm.freedrawview;

/**
 * Stand-in for FreeDrawView's undo/redo count listener (not served here): onUndoCountChanged()
 * gets the undo count, onRedoCountChanged() the redo count, after each change.
 */
public interface PathRedoUndoCountChangeListener {
    void onUndoCountChanged(int undoCount);

    void onRedoCountChanged(int redoCount);
}
