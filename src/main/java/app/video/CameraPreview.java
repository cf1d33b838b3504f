/*
 * Shows a camera's live preview on a surface view: the constructor registers this view as its
 * holder's callback, surfaceCreated attaches the current camera and starts the preview, and
 * surfaceChanged goes through restartPreview. restartPreview stops the running preview, stores the
 * given camera in the shared camera field and starts it again on the same holder. surfaceDestroyed
 * does nothing here.
 */
package app.video;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Clase que se usa para mostrar la vista previa de la cámara
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        holder = getHolder();
        holder.addCallback(this);
        holder.setSizeFromLayout();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Reinicia la vista previa usando el objeto camera dado
     *
     * @param camera cámara a usar para la vista previa
     */
    public void restartPreview(Camera camera) {
        // With no surface there is nothing to draw to, and returning here also skips setCamera, so
        // the passed camera is not stored.
        if (holder.getSurface() == null) {
            return;
        }

        // Any failure while stopping is ignored, so a preview that was not running does not block
        // the restart.
        try {
            this.camera.stopPreview();
        } catch (Exception ignored) {

        }

        setCamera(camera);

        try {
            this.camera.setPreviewDisplay(holder);
            this.camera.startPreview();
        } catch (Exception e) {
            Log.d("View", "Error starting camera preview: " + e.getMessage());
        }
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("View", "error opening preview");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Passes the current field, so a size or format change restarts the same camera.
        restartPreview(camera);
    }
}
