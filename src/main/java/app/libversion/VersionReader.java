/*
 * Returns the Kotlin runtime version string, or null when the Kotlin standard library cannot be
 * loaded.
 */
package app.libversion;

public final class VersionReader
{
  public static String readVersion()
  {
    try
    {
      return kotlin.KotlinVersion.CURRENT.toString();
    }
    catch (NoClassDefFoundError error) {}
    return null;
  }
}
