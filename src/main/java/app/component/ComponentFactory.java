package app.component;

import androidx.appcompat.widget.a0_2;

/** Makes one component from the container that holds the others. */
public interface ComponentFactory {
    Object create(a0_2 container);
}
