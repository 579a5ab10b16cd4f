/*
 * Factory that reads a Context from its provider on each get: kind 0 returns the package name and
 * rejects null with a NullPointerException, while other kinds build a new EventDatabase at the
 * current schema version under a fixed name.
 */
package app.store;

import android.content.Context;

import app.factory.Factory;

import app.provider.Provider;

public final class ContextProvider implements Factory {
  public final int kind;

  public final Provider contextSource;

  public ContextProvider(Provider contextSource, int kind) {
    this.kind = kind;
    this.contextSource = contextSource;
  }

  @Override
  public Object get() {
    switch (kind) {
      case 0: {
        String packageName = ((Context) contextSource.get()).getPackageName();
        if (packageName == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return packageName;
      }
      default: {
        Context context = (Context) contextSource.get();
        return new EventDatabase(context, EventDatabase.SCHEMA_VERSION, "com.google.android.datatransport.events");
      }
    }
  }
}
