/*
 * Turns camera face-detection results into a transparent overlay bitmap, drawing an animated frame
 * sequence over the first detected face. start() must run first: it records the image size, picks
 * mirroring from the camera facing and builds the static matrix that maps face coordinates into
 * image pixels. Until then, and again after reset(), detectFaces() returns null. detectFaces()
 * maps the face rect, eyes and mouth through that matrix, hands them to the shared FrameTicker and
 * returns the overlay at half size. All state is static, so there is one overlay per process.
 */
package com.alvaza.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;

import app.core.util.helpers.AppUtils;

public class FaceOverlay {
    public static boolean enabled = true;
    public static FrameTicker ticker;
    public static int imageWidth, imageHeight, bgColor;
    public static Paint paint, scalePaint;
    public static Matrix matrix;
    public static android.graphics.RectF faceRect;
    public static boolean mirrored;
    public static int cameraFacing;
    public static boolean hasFaces;
    public static Camera.Face[] faces;
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that first
     * loads this class; that thread must have one.
     */
    public static Handler clearHandler = new Handler();
    /**
     * Drops the stored faces; detectFaces() cancels any pending run of this task on clearHandler
     * before storing a new set.
     */
    public static Runnable clearFacesTask = new Runnable() {
        @Override
        public void run() {
            FaceOverlay.faces = null;
        }
    };

    /**
     * Has no effect before start() creates the ticker. FrameTicker.setSource() stops again itself
     * and restarts once its player reports ready.
     */
    public static void feedSource(String path) {
        if (ticker != null) {
            ticker.stop();
            ticker.setSource(path);
        }
    }

    public static void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(98, 212, 68));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setAlpha(180);
        paint.setTextSize(40);
    }

    public static void start(Context context, int cameraFacing, int cameraOrientation, int cameraWidth, int cameraHeight) {
        setEnabled(true);
        if (ticker == null)
            ticker = new FrameTicker(context);

        imageWidth = cameraWidth;
        imageHeight = cameraHeight;
        initPaint();
        bgColor = context.getResources().getColor(android.R.color.transparent);
        FaceOverlay.cameraFacing = cameraFacing;
        // 0 and 1 are the back and front facings of the Camera API, and only the front image is
        // mirrored. Any other value leaves mirrored as it was.
        if (cameraFacing == 0) {
            mirrored = false;
        } else if (cameraFacing == 1) {
            mirrored = true;
        }
        // Built anew on every start(), so a new orientation or size replaces the old mapping
        // rather than adding to it.
        matrix = new Matrix();
        faceRect = new android.graphics.RectF();
        configureMatrix(matrix, mirrored, cameraOrientation, imageWidth, imageHeight);
    }

    /**
     * Leaves enabled untouched; because matrix becomes null, detectFaces() returns null until
     * start() runs again.
     */
    public static void reset() {
        hasFaces = false;
        if (ticker != null) {
            ticker.stop();
            ticker = null;
        }

        if (paint != null) {
            paint.reset();
            paint = null;
        }

        if (matrix != null) {
            matrix = null;
        }

        if (faceRect != null) {
            faceRect = null;
        }

        if (faces != null) {
            faces = null;
        }

        if (scalePaint != null) {
            scalePaint = null;
        }
    }

    public static void setEnabled(boolean enable) {
        if (FaceOverlay.enabled != enable) {
            FaceOverlay.enabled = enable;
        }
    }

    /**
     * Returns null when disabled, before start(), when no face is given, or when the eye line
     * tilts more than 30 degrees. Otherwise it returns a new bitmap, owned by the caller, at half
     * the image size. Example: with a 1280x720 image the overlay is drawn at 1280x720 and returned
     * as 640x360.
     */
    public static Bitmap detectFaces(Camera.Face[] targetFaces) {
        if (!enabled) return null;
        if (matrix == null) return null;

        boolean hasFaces = (targetFaces != null && targetFaces.length >= 1);
        if (!hasFaces) {
            FaceOverlay.hasFaces = false;
            return null;
        }

        if (hasFaces) {
            // A new detection cancels any pending clear, so the freshly copied faces stay in
            // place.
            clearHandler.removeCallbacks(clearFacesTask);
            final int num = targetFaces.length;
            if (faces != null)
                faces = null;
            // Copies the references into a new array, so later changes to the caller's array do
            // not alter the stored faces.
            faces = new Camera.Face[num];
            // copy to output array
            for (int i = 0; i < num; i++) {
                faces[i] = targetFaces[i];
            }
        }
        // only handle the first one face
        final Camera.Face face = faces[0];
        // Full-size canvas filled with transparent, so only what the ticker draws is visible.
        Bitmap bmp = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(bgColor);

        // For the front camera the canvas is flipped horizontally, so x becomes width - x.
        // Example: with width 1280, a point drawn at 100 lands at 1180.
        if (mirrored) {
            Matrix matrix = new Matrix();
            matrix.postScale(-1, 1);   //镜像水平翻转
            matrix.postTranslate(bmp.getWidth(), 0);
            canvas.setMatrix(matrix);
        }

        matrix.postRotate(0);
        canvas.rotate(0);

        if (face != null) {
            // face.rect is in the camera's -1000..1000 space; mapRect turns it into image pixels
            // through the matrix from configureMatrix().
            faceRect.set(face.rect);
            matrix.mapRect(faceRect);
            // Nothing is drawn until the player has frames ready, but the blank bitmap is still
            // scaled and returned.
            if (ticker.isReady()) {
                float[] face_left_eye = new float[2], face_right_eye = new float[2], face_center = new float[2];
                // Eyes and mouth are optional in Camera.Face and may be null, so the tilt-aware
                // path runs only when all three are present.
                final boolean canBlock = (face.leftEye != null && face.rightEye != null && face.mouth != null);//检测是否能块预览
                if (canBlock) {
                    face_left_eye[0] = face.leftEye.x;
                    face_left_eye[1] = face.leftEye.y;
                    face_right_eye[0] = face.rightEye.x;
                    face_right_eye[1] = face.rightEye.y;

                    matrix.mapPoints(face_left_eye, face_left_eye);
                    matrix.mapPoints(face_right_eye, face_right_eye);

                    int angle = angleBetween(face_left_eye, face_right_eye);//两眼球的夹角
                    // Too much tilt: the full bitmap is recycled and null is returned, so callers
                    // see the same result as for no face.
                    if (Math.abs(angle) > 30) {//了两眼球的夹角超过30度  不要出块
                        canvas.save();
                        bmp.recycle();
                        return null;
                    }

                    face_center[0] = face.mouth.x;
                    face_center[1] = face.mouth.y;
                    matrix.mapPoints(face_center, face_center);
                    // The tilt sign is reversed for the unmirrored image, so the drawn frames
                    // rotate with the face.
                    final int rotateDegree = mirrored ? angle : -angle;
                    if (!ticker.isRunning()) {
                        ticker.start();
                    }
                    ticker.draw(canvas, rotateDegree, imageWidth, imageHeight, (int) AppUtils.centerX(faceRect, 2.0f, faceRect.left), (int) AppUtils.centerY(faceRect, 2.0f, faceRect.top), new int[]{(int) face_left_eye[0], (int) face_left_eye[1]}, new int[]{(int) face_right_eye[0], (int) face_right_eye[1]}, new int[]{(int) face_center[0], (int) face_center[1]}, faceRect);
                } else {
                    // Without landmarks the frames are drawn upright, and the ticker gets null eye
                    // and mouth positions.
                    if (!ticker.isRunning()) {
                        ticker.start();
                    }
                    ticker.draw(canvas, 0, imageWidth, imageHeight, (int) AppUtils.centerX(faceRect, 2.0f, faceRect.left), (int) AppUtils.centerY(faceRect, 2.0f, faceRect.top), null, null, null, faceRect);
                }
            }
        }
        canvas.save();
        if (bmp != null && !bmp.isRecycled()) {
            // The half-size copy replaces the full bitmap, which is then recycled. If scaling
            // yields null, the full bitmap is returned instead.
            Bitmap small_map = scaleDown(bmp);
            if (small_map != null) {
                bmp.recycle();//回收原图减少内存占用
                return small_map;
            }
        }
        return bmp;
    }

    /**
     * Returns a new ARGB_8888 bitmap at half the width and height, rounded down, drawn with
     * antialiasing to smooth edges. The source is not recycled here; the caller decides. The
     * source needs at least 2x2 pixels, since a zero size is rejected by Bitmap.createBitmap.
     */
    public static Bitmap scaleDown(Bitmap bmp) {
        if (scalePaint == null) {
            scalePaint = new Paint();
            scalePaint.setAntiAlias(true);
        }

        Bitmap resultBitmap = Bitmap.createBitmap(bmp.getWidth() / 2, bmp.getHeight() / 2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        canvas.drawBitmap(bmp, matrix, scalePaint);

        canvas.save();
        return resultBitmap;
    }

    /**
     * Returns the eye-line tilt in whole degrees, from the asin of the vertical gap over the
     * straight distance, so it lies in -90..90. Example: left (100,100) and right (200,200) give
     * x=100, y=100 and distance 141.4. asin 0.707 is 45, and because the left eye has the smaller
     * y the result is -45. Coordinates are truncated to int first. Coinciding eyes give 0/0, a NaN
     * that Math.round turns into 0.
     */
    public static int angleBetween(float[] leftEye, float[] rightEye) {
        int x = Math.abs((int) (leftEye[0] - rightEye[0]));
        int y = Math.abs((int) (leftEye[1] - rightEye[1]));

        // 计算角度,夹角以horizontal-line为正
        double transformTan = Math.sqrt(x * x + y * y);
        int angle = Math.round((float) (Math.asin(y / transformTan) / Math.PI * 180));
        return (leftEye[1] < rightEye[1] ? -angle : angle);
    }

    /**
     * Maps Camera.Face coordinates, -1000..1000 on each axis, into view pixels: an optional
     * horizontal mirror, rotation by displayOrientation, a scale by size/2000, then a shift to the
     * centre. Example: at 1280x720 with no rotation, (0,0) maps to (640,360) and (1000,1000) to
     * (1280,720). setScale replaces any mapping already in the matrix.
     */
    public static void configureMatrix(Matrix matrix, boolean mirror, int displayOrientation, int viewWidth, int viewHeight) {
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

}
