package textinput;

import android.text.Editable;

import androidx.emoji2.text.SpannableBuilder;

/**
 * The editable factory shared by every emoji edit text. When the layout's change-watcher class is
 * known (watcherClass), editables keep that watcher working next to emoji spans.
 */
public final class EditableFactory extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile EditableFactory instance;
    public static Class<?> watcherClass;

    @Override
    public Editable newEditable(CharSequence source) {
        return watcherClass != null ? SpannableBuilder.create(watcherClass, source) : super.newEditable(source);
    }
}
