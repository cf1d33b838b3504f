package app.libversion;

import java.util.Iterator;
import java.util.Set;

import o9.q_2;
import app.libversion.d_2;
import app.libversion.i_2;

public class LibraryVersionRegistrar
  implements i_2
{
  private final d_2 store;
  private final String versions;
  
  LibraryVersionRegistrar(Set<LibraryVersion> libraryVersions, d_2 store)
  {
    this.versions = joinVersions(libraryVersions);
    this.store = store;
  }
  
  public static o9.d_2<i_2> getComponent()
  {
    return o9.d_2.c(i_2.class).b(q_2.k(LibraryVersion.class)).f(container -> LibraryVersionRegistrar.createInstance(container)).d();
  }
  
  private static i_2 createInstance(o9.e_2 container)
  {
    return new LibraryVersionRegistrar(container.d(LibraryVersion.class), d_2.a());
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
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }
  
  @Override
  public String a()
  {
    if (store.b().isEmpty()) {
      return versions;
    }
    return versions + " " + joinVersions(store.b());
  }
}
