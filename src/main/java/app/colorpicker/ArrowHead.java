package app.colorpicker;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * Shape drawn at one end of an arrow. buildPath adds the head to path: base is where the line
 * ends, tip is the point one head length further along the line. The panel saves a head as its
 * index in arrowHeadClasses, so the order of that table must stay as it is.
 */
public abstract class ArrowHead {

    public static final Class<?>[] arrowHeadClasses = {
            NoOpPathShaper.class, ArrowHeadDefault.class, Reverse.class, Circle.class,
            Square.class, Diamond.class, Bar.class
    };

    public abstract void buildPath(Path path, PointF base, PointF tip);

    /** A triangle with its point at the line end. */
    public static final class Reverse extends ArrowHead {
        @Override
        public void buildPath(Path path, PointF base, PointF tip) {
            float nx = -(tip.y - base.y) * 0.6f, ny = (tip.x - base.x) * 0.6f;
            path.moveTo(base.x, base.y);
            path.lineTo(tip.x + nx, tip.y + ny);
            path.lineTo(tip.x - nx, tip.y - ny);
            path.close();
        }
    }

    /** A dot centred between base and tip. */
    public static final class Circle extends ArrowHead {
        @Override
        public void buildPath(Path path, PointF base, PointF tip) {
            float r = (float) Math.hypot(tip.x - base.x, tip.y - base.y) / 2f;
            path.addCircle((base.x + tip.x) / 2f, (base.y + tip.y) / 2f, r, Path.Direction.CW);
        }
    }

    /** A square standing on the line end. */
    public static final class Square extends ArrowHead {
        @Override
        public void buildPath(Path path, PointF base, PointF tip) {
            float nx = -(tip.y - base.y) / 2f, ny = (tip.x - base.x) / 2f;
            path.moveTo(base.x + nx, base.y + ny);
            path.lineTo(tip.x + nx, tip.y + ny);
            path.lineTo(tip.x - nx, tip.y - ny);
            path.lineTo(base.x - nx, base.y - ny);
            path.close();
        }
    }

    /** A diamond from the line end to the tip. */
    public static final class Diamond extends ArrowHead {
        @Override
        public void buildPath(Path path, PointF base, PointF tip) {
            float mx = (base.x + tip.x) / 2f, my = (base.y + tip.y) / 2f;
            float nx = -(tip.y - base.y) / 2f, ny = (tip.x - base.x) / 2f;
            path.moveTo(tip.x, tip.y);
            path.lineTo(mx + nx, my + ny);
            path.lineTo(base.x, base.y);
            path.lineTo(mx - nx, my - ny);
            path.close();
        }
    }

    /** A short bar across the line end. */
    public static final class Bar extends ArrowHead {
        @Override
        public void buildPath(Path path, PointF base, PointF tip) {
            float dx = (tip.x - base.x) * 0.3f, dy = (tip.y - base.y) * 0.3f;
            float nx = -(tip.y - base.y) * 0.8f, ny = (tip.x - base.x) * 0.8f;
            path.moveTo(base.x + nx, base.y + ny);
            path.lineTo(base.x + dx + nx, base.y + dy + ny);
            path.lineTo(base.x + dx - nx, base.y + dy - ny);
            path.lineTo(base.x - nx, base.y - ny);
            path.close();
        }
    }
}
