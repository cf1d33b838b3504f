package barcode.maxicode;

import java.util.Map;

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
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.maxicode.decoder.Decoder;




/**
 * This implementation can decode the MaxiCode format. 
 */
public final class MaxiCodeReader implements Reader 
{
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    private final Decoder decoder = new Decoder();

    /**
     * Decodes a MaxiCode in a pure image; requires the PURE_BARCODE hint.
     *
     * @return the decoded result
     * @throws NotFoundException if a MaxiCode cannot be found
     */
    @Override
    public Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws ChecksumException, FormatException, NotFoundException {
        if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Sampling only works on an unrotated, unskewed code, so without the PURE_BARCODE hint the
        // reader reports not found rather than guessing.
        BitMatrix bits = sampleBits(image.getBlackMatrix());
        DecoderResult decoderResult = decoder.decode(bits, hints);
        // MaxiCode results carry no corner points, so a shared empty array is passed.
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public void reset() {
    }

    /**
     * This method detects a code in a "pure" image -- that is, pure monochrome image
     * which contains only an unrotated, unskewed, image of a code, with some white border
     * around it. The code is sampled into a 30 x 33 module matrix.
     */
    private static BitMatrix sampleBits(BitMatrix image) throws NotFoundException {

        int[] enclosingRectangle = image.getEnclosingRectangle();
        // A null rectangle means no dark pixels were found, so there is nothing to sample.
        if (enclosingRectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];

        BitMatrix bits = new BitMatrix(30, 33);

        for (int y = 0; y < 33; y++) {
            // Each row samples the centre of its band: with height 330, row 0 reads pixel row
            // top+5 and row 1 reads top+15.
            int iy = top + (y * height + height / 2) / 33;
            for (int x = 0; x < 30; x++) {
                // odd rows are shifted right by half a module
                int xOffset = ((y & 0x01) == 1) ? width / 2 : 0;
                // Same centre sampling across 30 columns; on odd rows the added width/2 shifts by
                // half a module, so with width 300, x=0 reads left+5 on even rows and left+10 on
                // odd rows.
                int ix = left + Math.min((x * width + width / 2 + xOffset) / 30, width - 1);
                if (image.get(ix, iy)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

}
