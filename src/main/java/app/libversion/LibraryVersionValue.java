/*
 * Immutable LibraryVersion that rejects null fields at construction and compares by name and
 * version.
 */
package app.libversion;

final class LibraryVersionValue
extends LibraryVersion
{
  private final String libraryName;
  private final String version;
  
  LibraryVersionValue(String libraryName, String version) {
    // Both fields are checked here, so equals and hashCode can dereference them without null
    // checks.
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.libraryName = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }
  
  @Override
  public String getLibraryName() {
    return libraryName;
  }
  
  @Override
  public String getVersion() {
    return version;
  }
  
  @Override
  public boolean equals(Object o)
  {
    if (o == this) {
      return true;
    }
    // Any LibraryVersion subtype with the same name and version counts as equal, not only this
    // class.
    if ((o instanceof LibraryVersion))
    {
      LibraryVersion other = (LibraryVersion)o;
      if ((libraryName.equals(other.getLibraryName())) && (version.equals(other.getVersion()))) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public int hashCode()
  {
    // The hash mixes in both fields that equals compares, so equal values always produce equal
    // hashes.
    return (libraryName.hashCode() ^ 0xF4243) * 1000003 ^ version.hashCode();
  }
  
  @Override
  public String toString()
  {
    return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
  }
}
