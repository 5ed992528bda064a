package com.rm.freedrawview;

/**
 * Stand-in for FreeDrawView's undo/redo count listener (not served here; the app names its
 * methods by these short names): a() gets the undo count, b() the redo count, after each change.
 */
public interface PathRedoUndoCountChangeListener {
    void a(int undoCount);

    void b(int redoCount);
}
