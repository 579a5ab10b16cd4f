package app.component;

import androidx.appcompat.widget.ComponentLookup;

/** Makes one component from the container that holds the others. */
public interface ComponentFactory {
    Object create(ComponentLookup container);
}
