/*
 * Runs one deferred step chosen by kind, and casts owner and arg to whatever that kind expects, so
 * each kind must be posted with matching objects or the cast throws ClassCastException. Any kind
 * other than 6, 25 and 26 takes the shape-restore branch. That branch reads the keys
 * ShapeCreatorView.saveState wrote and needs the view already measured.
 */
package app.ui.delay;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.ScrollView;

import app.actions.DispatchingTextWatcher;
import app.colorpicker.GradientSpec;
import app.editor.element.ShapeType;
import app.request.lifecycle.DrawListener;

import com.talnedor.birthdayinvitation.frames.FrameSearchFragment;
import com.talnedor.birthdayinvitation.view.BezierTools;
import com.talnedor.birthdayinvitation.view.ShapeCreatorView;

/**
 * Work posted to run later, chosen by kind: 6 removes a one-shot draw listener after the draw,
 * 25 runs a frame search once typing has paused, 26 scrolls the bezier tools into view after
 * layout, 27 restores a shape saved by ShapeCreatorView.saveState once the view has its size.
 */
public final class DelayedSearchTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object arg;
    public final boolean flag;

    public DelayedSearchTask(int kind, Object owner, Object arg, boolean flag) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 6: {
                // A draw listener cannot be removed while the draw is running, hence the post.
                DrawListener listener = (DrawListener) owner;
                // An observer that is no longer alive throws on removal, so the listener is
                // removed only while the view's current observer is still alive.
                if (listener.view.getViewTreeObserver().isAlive()) {
                    listener.view.getViewTreeObserver().removeOnDrawListener(listener);
                }
                return;
            }
            case 25: {
                DispatchingTextWatcher watcher = (DispatchingTextWatcher) owner;
                // The watcher's target is cast to the fragment, and arg is the query string passed
                // straight to the search.
                FrameSearchFragment.performSearch((FrameSearchFragment) watcher.target, (String) arg);
                return;
            }
            case 26: {
                BezierTools tools = (BezierTools) owner;
                ScrollView scrollView = (ScrollView) arg;
                Rect rect = new Rect();
                // getDrawingRect gives the tools' rect in their own coordinates, and
                // offsetDescendantRectToMyCoords moves it into the scroll view's content
                // coordinates. So rect.top is the scroll offset that brings the tools' top edge to
                // the top of the viewport.
                tools.getDrawingRect(rect);
                scrollView.offsetDescendantRectToMyCoords(tools, rect);
                scrollView.smoothScrollTo(0, rect.top);
                return;
            }
            default: {
                ShapeCreatorView view = (ShapeCreatorView) owner;
                Bundle state = (Bundle) arg;
                // The reverse of saveState: bounds come back from percent of the view size.
                String type = state.getString("shapeType");
                // A missing shapeType falls back to rect, and a name that matches no ShapeType
                // makes valueOf throw IllegalArgumentException.
                view.resetShape(type != null ? ShapeType.valueOf(type) : ShapeType.rect, false, false);
                // A key missing from the Bundle reads as 0 here and in every getInt below.
                view.shape.cornerRadius = state.getInt("cornerRadius");
                float width = view.getWidth();
                float height = view.getHeight();
                // Bounds are skipped when they were not saved or when the view has no size yet,
                // which keeps whatever resetShape set. If readFloat gives 25 for boundsLeft on a
                // 400-pixel-wide view, the left edge becomes 100.
                if (state.containsKey("boundsLeft") && width > 0 && height > 0) {
                    view.bounds = new android.graphics.RectF(
                            ShapeCreatorView.readFloat("boundsLeft", state) * width / 100,
                            ShapeCreatorView.readFloat("boundsTop", state) * height / 100,
                            ShapeCreatorView.readFloat("boundsRight", state) * width / 100,
                            ShapeCreatorView.readFloat("boundsBottom", state) * height / 100);
                }
                app.colorpicker.ShapeProperties p = view.properties;
                p.fillType = state.getInt("fillType");
                p.fillColor = state.getInt("fillColor");
                p.fillAlpha = state.getInt("fillAlpha");
                p.fillGradient = new GradientSpec(state.getString("fillGradient"));
                p.strokeType = state.getInt("strokeType");
                p.strokeColor = state.getInt("strokeColor");
                p.strokeAlpha = state.getInt("strokeAlpha");
                p.strokeWidth = state.getInt("strokeWidth");
                String cap = state.getString("strokeCap");
                // A missing cap defaults to ROUND, and an unknown cap name makes valueOf throw.
                p.strokeCap = cap != null ? Paint.Cap.valueOf(cap) : Paint.Cap.ROUND;
                p.strokeGradient = new GradientSpec(state.getString("strokeGradient"));
                p.shadowBlur = state.getInt("shadowBlur");
                // Requests a redraw so the restored shape and paint settings appear.
                view.invalidate();
                return;
            }
        }
    }
}
