/*
 * Base type for path commands that append string tokens to a list and duplicate themselves.
 */
package app.svg;

import java.util.ArrayList;

public abstract class PathCommand {
    public abstract void appendTo(ArrayList<String> list);

    public abstract PathCommand copy();
}
