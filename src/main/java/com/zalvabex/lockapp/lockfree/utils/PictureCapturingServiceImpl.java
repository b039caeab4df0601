/*
 * Runs one photo capture as a chain of camera2 callbacks on the main thread. startCapturing opens
 * the first front-facing camera, onOpened makes a one-image JPEG reader and a session on its
 * surface, and onConfigured sends one still-capture request. onImageAvailable then writes the
 * bytes to a file named by the current time. Camera errors and the handled image end in done(),
 * which closes the device and reader and reports the map of file paths to bytes. listener and
 * picturesTaken are set by startCapturing before any callback can run; manager, context and
 * getOrientation are inherited.
 */
package com.zalvabex.lockapp.lockfree.utils;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.TreeMap;

/**
 * Takes one photo with the front camera through camera2 and saves it as a JPEG file. A missing
 * front camera or a camera error ends the capture with no photo.
 */
public class PictureCapturingServiceImpl extends APictureCapturingService {
    private PictureCapturingListener listener;
    private TreeMap<String, byte[]> picturesTaken;
    private CameraDevice cameraDevice;
    private ImageReader imageReader;
    /**
     * All camera, session and reader callbacks are posted to this main-looper handler, so the
     * fields are only touched on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PictureCapturingServiceImpl(Activity activity) {
        super(activity);
    }

    /**
     * pkg and name are the guarded app's; the caller records them with each photo.
     */
    public static APictureCapturingService getInstance(Activity activity, String pkg, String name) {
        return new PictureCapturingServiceImpl(activity);
    }

    @Override
    public void startCapturing(PictureCapturingListener listener) {
        this.listener = listener;
        // Each capture starts with a new map. TreeMap keeps the entries ordered by file path.
        picturesTaken = new TreeMap<>();
        try {
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                // LENS_FACING can be null, so it is checked before unboxing. Only the first front
                // camera is opened, and the return skips done() because the callbacks now finish
                // the capture.
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    manager.openCamera(id, stateCallback, handler);
                    return;
                }
            }
        } catch (CameraAccessException | SecurityException e) {
            // A refused camera or a missing CAMERA permission lands here. The capture then ends at
            // once with an empty map.
            e.printStackTrace();
        }
        // Also reached when no camera faces front.
        done();
    }

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            // 640x480 JPEG with room for one image, which is all a single capture produces.
            imageReader = ImageReader.newInstance(640, 480, ImageFormat.JPEG, 1);
            imageReader.setOnImageAvailableListener(onImageAvailable, handler);
            try {
                // The reader's surface is the session's only output, so the capture request in
                // onConfigured has to target that same surface.
                camera.createCaptureSession(Collections.singletonList(imageReader.getSurface()), sessionCallback, handler);
            } catch (CameraAccessException e) {
                done();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            done();
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            done();
        }
    };

    private final CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            try {
                CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                builder.addTarget(imageReader.getSurface());
                builder.set(CaptureRequest.JPEG_ORIENTATION, getOrientation());
                // The capture callback is null because the result is only picked up through the
                // reader's listener.
                session.capture(builder.build(), null, handler);
            } catch (CameraAccessException e) {
                done();
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            done();
        }
    };

    private final ImageReader.OnImageAvailableListener onImageAvailable = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // acquireLatestImage returns null when no frame is queued; in that case this returns
            // without calling done().
            Image image = reader.acquireLatestImage();
            if (image == null) return;
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            // The image is closed as soon as its bytes are copied, which frees the reader's single
            // slot before any file work.
            image.close();
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // The name comes from the current time in milliseconds; for example, 1000 gives
            // photo_1000.jpg in the app's pictures directory.
            File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
                // The photo is recorded and the listener told only after the write succeeds. A
                // failed write still reaches done(), with the map unchanged.
                picturesTaken.put(file.getPath(), bytes);
                listener.onCaptureDone(file.getPath(), bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
            done();
        }
    };

    /**
     * Frees the camera and reports the photos taken, none when the capture failed.
     */
    private void done() {
        // Setting the fields to null after closing means a later done() skips the close calls.
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        // Needs listener to have been set by startCapturing.
        listener.onDoneCapturingAllPhotos(picturesTaken);
    }
}
