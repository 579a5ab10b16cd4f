package helper

/** The helper a layout behaviour creates by default. */
class LayoutHelper
