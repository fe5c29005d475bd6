package com.evlavan.easycamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the back camera's preview while its surface exists. The camera is opened when the surface
 * is created and released when it is destroyed.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnPictureTakenListener {
        void onPictureTaken(Bitmap bitmap);
    }

    private Camera camera;
    private int sampleSize = 1;

    public CameraView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    /**
     * The taken JPEG is decoded at 1/sampleSize of its width and height.
     */
    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public void takePicture(final OnPictureTakenListener listener) {
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                // Taking a picture stops the preview, so it starts again for the next shot.
                camera.startPreview();
                listener.onPictureTaken(bitmap);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first back-facing camera, or camera 0 when none reports facing back.
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        camera = Camera.open(cameraId);
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.stopPreview();
        camera.release();
        camera = null;
    }
}
