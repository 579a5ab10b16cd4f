package drag

/** The drag being released. */
class DragState
