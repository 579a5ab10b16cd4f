/*
 * Declares one factory method building an s_2 from a c_2, a ListenerRegistry, a
 * DefaultPosterSource and a Context.
 */
package app.request.lifecycle;

import android.content.Context;

import com.bumptech.glide.s_2;

import app.poster.DefaultPosterSource;

/** An interface for instantiating new {@link s_2}s. */
public interface RequestManagerFactory {
  s_2 buildRequestManager(
      com.bumptech.glide.c_2 glide,
      ListenerRegistry lifecycle,
      DefaultPosterSource requestManagerTreeNode,
      Context context);
}
