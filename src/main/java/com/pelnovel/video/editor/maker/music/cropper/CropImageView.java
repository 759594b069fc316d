/*
 * Keeps the decoded bitmap, an aspect setting and a lazily built crop rectangle in view
 * coordinates. frame() builds the rectangle from imageRect() on first need. It is reset to null
 * whenever the picture, the ratio setting or the view size changes, so the next draw, touch or
 * crop rebuilds it. onDraw shades outside the frame, onTouchEvent shifts it clamped to the
 * picture, and getCroppedImage maps it back to bitmap pixels through the same image rectangle.
 */
package com.pelnovel.video.editor.maker.music.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Shows a picture with a crop frame over it. The frame keeps a fixed aspect ratio when one is set,
 * starts as large as fits on the picture, centred, and is dragged with the finger.
 */
public class CropImageView extends ImageView {

    /**
     * Null until the background load posts its result. Drawing, touches and cropping all check
     * this field first.
     */
    Bitmap bitmap;
    boolean fixedAspectRatio;
    int aspectX = 1, aspectY = 1;
    /**
     * In view coordinates; null means it must be rebuilt.
     */
    RectF frame;
    /**
     * The previous touch point, used to turn each move into a delta.
     */
    float lastX, lastY;
    Paint shadePaint = new Paint();
    Paint borderPaint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_CENTER scales the picture uniformly and centres it. getCroppedImage therefore
        // derives one scale from the width alone and applies it to both axes.
        setScaleType(ScaleType.FIT_CENTER);
        // Black at alpha 160 out of 255 dims the area outside the frame.
        shadePaint.setColor(Color.argb(160, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
    }

    /**
     * Loads the picture off the UI thread and shows it.
     */
    public void setImageUriAsync(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = getContext().getContentResolver().openInputStream(uri);
                    final Bitmap loaded = BitmapFactory.decodeStream(in);
                    in.close();
                    // The worker thread only decodes. The fields and setImageBitmap are touched on
                    // the UI thread through post.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            bitmap = loaded;
                            // Cleared so the frame is rebuilt over the new picture's on-screen
                            // position.
                            frame = null;
                            setImageBitmap(loaded);
                        }
                    });
                } catch (Exception e) {
                    // A failed load is only logged, and the previous picture stays.
                    Log.e("CropImageView", e.toString());
                }
            }
        }).start();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        // Takes effect on the next draw or touch, when frame() rebuilds the rectangle.
        frame = null;
        invalidate();
    }

    /**
     * Sets the aspect ratio of the crop frame, width to height.
     */
    public void setAspectRatio(int x, int y) {
        // Both values should be positive, because frame() divides by each.
        aspectX = x;
        aspectY = y;
        frame = null;
        invalidate();
    }

    /**
     * The part of the picture under the frame, at the picture's own resolution.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            // Before a picture has loaded there is nothing to crop.
            return null;
        }
        RectF image = imageRect();
        RectF crop = frame();
        // Maps view distances back to bitmap pixels. For example, a 400-pixel picture shown 800
        // wide gives 0.5.
        float scale = bitmap.getWidth() / image.width();
        // Clamping keeps the rounded rectangle inside the bitmap: x and y are at least 0, and w
        // and h are trimmed so that x+w and y+h never pass the bitmap's edges.
        int x = Math.max(0, Math.round((crop.left - image.left) * scale));
        int y = Math.max(0, Math.round((crop.top - image.top) * scale));
        int w = Math.min(bitmap.getWidth() - x, Math.round(crop.width() * scale));
        int h = Math.min(bitmap.getHeight() - y, Math.round(crop.height() * scale));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    /**
     * Where the picture shows in the view.
     */
    RectF imageRect() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The image matrix maps drawable coordinates into the content area, which starts inside
        // the padding; the offset below adds that padding back.
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    /**
     * Builds the frame on first use. Without a fixed ratio it covers the whole picture; with one,
     * it is the largest centred rectangle of that ratio that fits.
     */
    RectF frame() {
        if (frame == null) {
            RectF image = imageRect();
            frame = new RectF(image);
            if (fixedAspectRatio) {
                float width = image.width();
                // For an 800x800 picture with ratio 16:9, the width stays 800 and the height
                // becomes 450. With ratio 9:16 the height would be 1422, so it is capped at 800
                // and the width becomes 450.
                float height = width * aspectY / aspectX;
                if (height > image.height()) {
                    height = image.height();
                    width = height * aspectX / aspectY;
                }
                frame.set(image.centerX() - width / 2, image.centerY() - height / 2,
                        image.centerX() + width / 2, image.centerY() + height / 2);
            }
        }
        return frame;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size moves where the picture sits, so the old frame no longer lines up.
        frame = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF crop = frame();
        // The four rectangles tile everything outside the frame: full-width strips above and below
        // it, and side pieces between the frame's top and bottom.
        canvas.drawRect(0, 0, getWidth(), crop.top, shadePaint);
        canvas.drawRect(0, crop.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, shadePaint);
        canvas.drawRect(crop.right, crop.top, getWidth(), crop.bottom, shadePaint);
        canvas.drawRect(crop, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Before a picture loads, touches pass on to others. After that, returning true claims
            // the gesture so that MOVE events arrive.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                RectF image = imageRect();
                RectF crop = frame();
                // The frame moves with the finger but never leaves the picture.
                float dx = Math.max(image.left - crop.left, Math.min(image.right - crop.right, event.getX() - lastX));
                // Clamped like dx. With the frame's bottom at 450, the picture's bottom at 800 and
                // a 700-pixel drag down, min(350, 700) gives 350, so the frame stops on the edge.
                float dy = Math.max(image.top - crop.top, Math.min(image.bottom - crop.bottom, event.getY() - lastY));
                crop.offset(dx, dy);
                // Updated even when a move is clamped, so after hitting an edge the finger and the
                // frame drift apart.
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
        }
        return true;
    }
}
