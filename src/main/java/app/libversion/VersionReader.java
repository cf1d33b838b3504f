package app.libversion;

public final class VersionReader
{
  public static String readVersion()
  {
    try
    {
      return yi.e_2.j.toString();
    }
    catch (NoClassDefFoundError error) {}
    return null;
  }
}
