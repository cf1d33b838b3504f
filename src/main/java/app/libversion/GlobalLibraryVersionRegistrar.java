package app.libversion;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The process-wide store of library versions registered at run time, read by LibraryVersionRegistrar. */
public class GlobalLibraryVersionRegistrar
{
  private static volatile GlobalLibraryVersionRegistrar instance;
  private final Set<LibraryVersion> versions = new HashSet<>();

  public void registerVersion(String libraryName, String version)
  {
    synchronized (versions) {
      versions.add(LibraryVersion.create(libraryName, version));
    }
  }

  Set<LibraryVersion> getRegisteredVersions()
  {
    synchronized (versions) {
      return Collections.unmodifiableSet(new HashSet<>(versions));
    }
  }

  public static GlobalLibraryVersionRegistrar getInstance()
  {
    if (instance == null) {
      synchronized (GlobalLibraryVersionRegistrar.class) {
        if (instance == null) {
          instance = new GlobalLibraryVersionRegistrar();
        }
      }
    }
    return instance;
  }
}
