package app.barcode;

import ac.j_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jb.d_2;
import jb.e_2;
import jb.g_2;
import jb.k_2;
import jb.n_2;
import jb.p;
import jb.q_2;
import jb.r_2;

public final class Pdf417Reader
  implements n_2
{
  private static p[] decodeAll(jb.c_2 image, Map<e_2, ?> hints, boolean multiple)
    throws d_2, g_2, k_2
  {
    List<p> results = new ArrayList<>();
    cc.b_2 detectorResult = cc.a_2.b(image, hints, multiple);
    for (r_2[] points : detectorResult.b())
    {
      nb.e_2 decoderResult = j_2.i(detectorResult.a(), points[4], points[5], points[6], points[7], minWidth(points), maxWidth(points));
      p result = new p(decoderResult.h(), decoderResult.e(), points, jb.a_2.PDF_417);
      result.h(q_2.ERROR_CORRECTION_LEVEL, decoderResult.b());
      Pdf417ResultMetadata metadata = (Pdf417ResultMetadata) decoderResult.d();
      if (metadata != null) {
        result.h(q_2.PDF417_EXTRA_METADATA, metadata);
      }
      results.add(result);
    }
    return results.toArray(new p[results.size()]);
  }
  
  private static int maxWidth(r_2[] points)
  {
    return Math.max(Math.max(distance(points[0], points[4]), distance(points[6], points[2]) * 17 / 18), Math.max(distance(points[1], points[5]), distance(points[7], points[3]) * 17 / 18));
  }
  
  private static int minWidth(r_2[] points)
  {
    return Math.min(Math.min(minDistance(points[0], points[4]), minDistance(points[6], points[2]) * 17 / 18), Math.min(minDistance(points[1], points[5]), minDistance(points[7], points[3]) * 17 / 18));
  }
  
  // Horizontal distance between two points, 0 when either is missing
  private static int distance(r_2 first, r_2 second)
  {
    if ((first != null) && (second != null))
    {
      //noinspection NumericCastThatLosesPrecision
      int i = (int) Math.abs(first.c() - second.c());
      return i;
    }
    return 0;
  }
  
  // Horizontal distance between two points, Integer.MAX_VALUE when either is missing
  private static int minDistance(r_2 first, r_2 second)
  {
    if ((first != null) && (second != null))
    {
      //noinspection NumericCastThatLosesPrecision
      int i = (int) Math.abs(first.c() - second.c());
      return i;
    }
    return Integer.MAX_VALUE;
  }
  
  @Override
  public p b(jb.c_2 image, Map<e_2, ?> hints)
    throws d_2, g_2, k_2
  {
    p[] results = decodeAll(image, hints, false);
    if ((results != null) && (results.length != 0))
    {
      p result = results[0];
      if (result != null) {
        return result;
      }
    }
    throw k_2.a();
  }
  
  @Override
  public void a() {}
}
