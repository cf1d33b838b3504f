package app.location;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Converts drawables to bitmaps, builds a drawable that switches on the selected state, and
 * resizes drawables and bitmaps while keeping their aspect ratio.
 */
public class BitmapUtils {
    public static Bitmap toBitmap(Drawable drawable)
    {
        // A BitmapDrawable that already holds a bitmap returns that bitmap as is, without drawing.
        if(drawable instanceof BitmapDrawable &&
                ((BitmapDrawable)drawable).getBitmap() != null)
        {
            return ((BitmapDrawable)drawable).getBitmap();
        }

        Bitmap bitmap;

        // Drawables without a positive intrinsic size, such as plain colours, are drawn into a 1x1
        // bitmap.
        if(drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
        {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        else
        {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the bounds of the drawable that was passed in, and these bounds stay
        // in effect after this call.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static StateListDrawable createSelectorDrawable(Drawable noSelectedDrawable, Drawable selectedDrawable) {
        StateListDrawable res = new StateListDrawable();
        // The selected state must be added first. The first matching state wins, and the empty
        // state set matches every state.
        res.addState(new int[] {android.R.attr.state_selected}, selectedDrawable);
        res.addState(new int[] {}, noSelectedDrawable);
        return res;
    }

    public static Drawable scaleDrawable(Drawable drawable, float relativeScale) {
        Drawable[] layers = new Drawable[1];
        layers[0] = drawable;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        int originalWidth = drawable.getIntrinsicWidth();
        int originalHeight = drawable.getIntrinsicHeight();
        // Sizes are divided by the factor, so a factor of 2 turns a 40x20 drawable into 20x10. The
        // int cast truncates any fraction.
        int scaledWidth = (int) (originalWidth / relativeScale);
        int scaledHeight = (int) (originalHeight / relativeScale);
        layerDrawable.setLayerSize(0, scaledWidth, scaledHeight);
        return layerDrawable;
    }

    public static Bitmap scaleBitmap(Bitmap originalBitmap, int maxWidth, int maxHeight) {
        Bitmap scaledBitmap = null;

        if (maxHeight > 0 && maxWidth > 0) {
            int width = originalBitmap.getWidth();
            int height = originalBitmap.getHeight();

            float ratio = (float) width / (float) height;

            // Example: a 400x200 bitmap in a 300x100 box is a wide-box case, so the height stays
            // 100 and the width becomes 200. A box that is not wider than the bitmap keeps maxWidth
            // and derives the height instead.
            if (((float) maxWidth / (float) maxHeight) > ratio)
                maxWidth = (int) ((float) maxHeight * ratio);
            else
                maxHeight = (int) ((float) maxWidth / ratio);

            scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, maxWidth, maxHeight, true);

        } else {
            //if maxheight or maxWidth is <= 0
            scaledBitmap = originalBitmap;
        }

        return scaledBitmap;
    }
}
