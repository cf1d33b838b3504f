package app.libversion;

import android.content.Context;

import o9.q_2;

public class LibraryVersionComponent
{
  public static o9.d_2<?> createConstant(String libraryName, String version)
  {
    return o9.d_2.i(LibraryVersion.create(libraryName, version), LibraryVersion.class);
  }
  
  public static o9.d_2<?> createWithExtractor(String libraryName, VersionExtractor<Context> extractor)
  {
    return o9.d_2.j(LibraryVersion.class).b(q_2.i(Context.class)).f(container -> LibraryVersionComponent.resolveVersion(libraryName, extractor, container)).d();
  }
  
  private static LibraryVersion resolveVersion(String libraryName, VersionExtractor extractor, o9.e_2 container)
  {
    return LibraryVersion.create(libraryName, extractor.extract((Context)container.a(Context.class)));
  }
  
  public interface VersionExtractor<T>
  {
    String extract(T source);
  }
}
