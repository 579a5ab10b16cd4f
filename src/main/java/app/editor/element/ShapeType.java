/*
 * Shape kinds that ShapePath switches on to choose an outline, aspect ratio and handle flags.
 */
package app.editor.element;

/**
 * Shape geometries understood by {@link ShapePath}.
 */
public enum ShapeType {
    rect,
    oval,
    arc,
    arrow,
    tri1,
    tri2,
    star,
    heart,
    lightning,
    diamond,
    pent,
    hex,
    bubble1,
    bubble2,
    bubble3,
    darrow,
    varrow,
    oct,
    exit,
    post,
    cpost,
    drop
}
