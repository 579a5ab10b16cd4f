/*
 * Names a ListAdapter subtype that adds no members of its own.
 */
package app.erase;

import android.widget.ListAdapter;

public interface TemplateAdapter extends ListAdapter { }
