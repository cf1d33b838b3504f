/*
 * Builds Firebase components that each add one LibraryVersion to the set a container collects.
 * createConstant adds a fixed pair. createWithExtractor declares a required Context dependency and
 * computes the version from that Context when the container builds the component.
 */
package app.libversion;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class LibraryVersionComponent
{
  public static Component<?> createConstant(String libraryName, String version)
  {
    return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
  }
  
  public static Component<?> createWithExtractor(String libraryName, VersionExtractor<Context> extractor)
  {
    // The factory runs only when the container resolves the set, which is why the Context has to
    // be declared as a required dependency.
    return Component.intoSetBuilder(LibraryVersion.class).add(Dependency.required(Context.class)).factory(container -> LibraryVersionComponent.resolveVersion(libraryName, extractor, container)).build();
  }
  
  private static LibraryVersion resolveVersion(String libraryName, VersionExtractor<Context> extractor, ComponentContainer container)
  {
    // A null return from the extractor makes LibraryVersion.create throw NullPointerException.
    return LibraryVersion.create(libraryName, extractor.extract(container.get(Context.class)));
  }
  
  public interface VersionExtractor<T>
  {
    String extract(T source);
  }
}
