/*
 * Publishes a user-agent string built from every LibraryVersion component in the container, plus
 * any versions held by the global registrar. The container entries are joined once at
 * construction. The global registrar is read again on each getUserAgent call, so versions
 * registered there later still appear.
 */
package app.libversion;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

public class LibraryVersionRegistrar
  implements UserAgentPublisher
{
  private final GlobalLibraryVersionRegistrar store;
  private final String versions;
  
  LibraryVersionRegistrar(Set<LibraryVersion> libraryVersions, GlobalLibraryVersionRegistrar store)
  {
    // Computed once here, so getUserAgent never re-reads the container set.
    this.versions = joinVersions(libraryVersions);
    this.store = store;
  }
  
  public static Component<UserAgentPublisher> getComponent()
  {
    // The declared set dependency lets the container pass in every LibraryVersion contributed by
    // other components.
    return Component.builder(UserAgentPublisher.class).add(Dependency.setOf(LibraryVersion.class)).factory(container -> LibraryVersionRegistrar.createInstance(container)).build();
  }
  
  private static UserAgentPublisher createInstance(ComponentContainer container)
  {
    return new LibraryVersionRegistrar(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
  }
  
  // Joins the versions as "name/version" pairs separated by spaces
  private static String joinVersions(Set<LibraryVersion> libraryVersions)
  {
    StringBuilder builder = new StringBuilder();
    Iterator<LibraryVersion> iterator = libraryVersions.iterator();
    while (iterator.hasNext())
    {
      LibraryVersion libraryVersion = iterator.next();
      builder.append(libraryVersion.getLibraryName());
      builder.append('/');
      builder.append(libraryVersion.getVersion());
      // The separator is added only between pairs, so {a/1, b/2} gives "a/1 b/2" and an empty set
      // gives "".
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }
  
  @Override
  public String getUserAgent()
  {
    // Skipping the join for an empty store avoids a trailing space after the container versions.
    if (store.getRegisteredVersions().isEmpty()) {
      return versions;
    }
    return versions + " " + joinVersions(store.getRegisteredVersions());
  }
}
