/*
 * Decodes PDF417 barcodes from a binarized image with the ZXing detector and scanning decoder.
 * decodeAll asks the detector for sets of points, one set per barcode found. For each set it
 * derives lower and upper codeword-width bounds from horizontal distances between points, decodes
 * the symbol, and wraps the text, raw bytes, points and metadata in a Result. The public decode
 * requests a single barcode and returns the first result. No state is kept between calls, so reset
 * has nothing to clear.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Pdf417Reader
  implements Reader
{
  /**
   * With multiple false the detector is asked for one barcode; an image with none yields an empty
   * points list and so an empty array.
   */
  private static Result[] decodeAll(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean multiple)
    throws ChecksumException, FormatException, NotFoundException
  {
    List<Result> results = new ArrayList<>();
    PDF417DetectorResult detectorResult = Detector.detect(image, hints, multiple);
    for (ResultPoint[] points : detectorResult.getPoints())
    {
      // Points 4 to 7 go to the decoder directly, while all eight points feed the width bounds.
      DecoderResult decoderResult = PDF417ScanningDecoder.decode(detectorResult.getBits(), points[4], points[5], points[6], points[7], minWidth(points), maxWidth(points));
      Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417);
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
      // getOther is cast to the PDF417 metadata type, and only a non-null value is attached to the
      // result.
      PDF417ResultMetadata metadata = (PDF417ResultMetadata) decoderResult.getOther();
      if (metadata != null) {
        result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, metadata);
      }
      results.add(result);
    }
    return results.toArray(new Result[results.size()]);
  }
  
  private static int maxWidth(ResultPoint[] points)
  {
    // Takes the largest of four horizontal spans; the spans 6 to 2 and 7 to 3 are scaled by 17/18
    // in integer arithmetic, so 180 becomes 180 * 17 / 18 = 170. A missing point gives 0, which
    // never raises the maximum.
    return Math.max(Math.max(distance(points[0], points[4]), distance(points[6], points[2]) * 17 / 18), Math.max(distance(points[1], points[5]), distance(points[7], points[3]) * 17 / 18));
  }
  
  private static int minWidth(ResultPoint[] points)
  {
    // Same spans and scaling as maxWidth, but taking the smallest value.
    return Math.min(Math.min(minDistance(points[0], points[4]), minDistance(points[6], points[2]) * 17 / 18), Math.min(minDistance(points[1], points[5]), minDistance(points[7], points[3]) * 17 / 18));
  }
  
  // Horizontal distance between two points, 0 when either is missing
  private static int distance(ResultPoint first, ResultPoint second)
  {
    if ((first != null) && (second != null))
    {
      //noinspection NumericCastThatLosesPrecision
      return (int) Math.abs(first.getX() - second.getX());
    }
    return 0;
  }
  
  // Horizontal distance between two points, Integer.MAX_VALUE when either is missing
  private static int minDistance(ResultPoint first, ResultPoint second)
  {
    if ((first != null) && (second != null))
    {
      //noinspection NumericCastThatLosesPrecision
      return (int) Math.abs(first.getX() - second.getX());
    }
    // MAX_VALUE is the neutral value for Math.min, just as the 0 from distance is for Math.max.
    return Integer.MAX_VALUE;
  }
  
  @Override
  public Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException
  {
    // Null hints leave the detector and decoder on their defaults.
    return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
    throws ChecksumException, FormatException, NotFoundException
  {
    Result[] results = decodeAll(image, hints, false);
    // Both an empty array and a null first entry end in the NotFoundException below.
    if ((results != null) && (results.length != 0))
    {
      Result result = results[0];
      if (result != null) {
        return result;
      }
    }
    throw NotFoundException.getNotFoundInstance();
  }
  
  @Override
  public void reset() {}
}
