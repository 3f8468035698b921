/*
 * An ImageView that clips its picture to a rounded rectangle with its own radius per corner, and
 * can draw a stroked outline of that shape on top. Construction reads the radii, stroke color and
 * outline flag from layout attributes, swaps left and right corners in right-to-left layouts, and
 * gives any corner left at zero the shared radius. onLayout stores the size that onDraw uses to
 * rebuild the path and clip the canvas before the image is drawn. A second group of calls decodes
 * a raw resource into a cached bitmap when the view is shown and recycles it when the view is
 * hidden.
 */
package com.huawei.hms.airtouch.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.DensityUtil;
import com.huawei.hms.airtouch.tool.utils.UiUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 自定义Imageview
 */
public class RoundCornersImageView extends ImageView {
    public static final String TAG = "RoundCornersImageView";

    /**
     * Outline width in dp; initPaint converts it to pixels.
     */
    public static final int BOUND_SIZE = 2;

    /**
     * Zero marks a corner as unset, and init gives such corners defaultRadius, so a zero on one
     * corner cannot override a nonzero shared radius.
     */
    public static final int DEFAULT_RADIUS_VALUE = 0;

    /**
     * Shared radius from the radius attribute, used for every corner whose own attribute is zero
     * or absent.
     */
    public int defaultRadius;

    public int leftTopRadius;

    public int rightTopRadius;

    public int rightBottomRadius;

    public int leftBottomRadius;

    public int strokeColor;

    /**
     * Copied from the view in onLayout and zero before the first layout, so onDraw's height check
     * fails and no clipping happens until then.
     */
    public float width;

    public float height;

    /**
     * Rebuilt by initPath on each draw that passes the size check; the outline is drawn from the
     * same path.
     */
    public Path path = new  Path();

    public Paint paint = new Paint();

    public boolean showRoundBound = false;

    /**
     * Filled from resId by setRoundImageVisible and recycled by onDestroy.
     */
    public Bitmap mCacheBitmap;

    /**
     * Raw resource decoded by the next setRoundImageVisible when no bitmap is cached.
     */
    public int resId;

    /**
     * RoundCornersImageView
     *
     * @param context Context
     */
    public RoundCornersImageView(Context context) {
        this(context, null);
    }

    public RoundCornersImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // getDimensionPixelOffset turns the dimension into whole pixels.
        defaultRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundImageView_radius, DEFAULT_RADIUS_VALUE);
        leftTopRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundImageView_left_top_radius, DEFAULT_RADIUS_VALUE);
        rightTopRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundImageView_right_top_radius, DEFAULT_RADIUS_VALUE);
        rightBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundImageView_right_bottom_radius, DEFAULT_RADIUS_VALUE);
        leftBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundImageView_left_bottom_radius, DEFAULT_RADIUS_VALUE);
        strokeColor = typedArray.getColor(R.styleable.RoundImageView_stroke_color, getResources().getColor(R.color.colorGray));
        // The swap runs before the zero fallback below; since the fallback treats all corners
        // alike, the order does not change the result.
        if (UiUtil.isLayoutRtl()) {
            int exTemp = rightTopRadius;
            rightTopRadius = leftTopRadius;
            leftTopRadius = exTemp;
            exTemp = rightBottomRadius;
            rightBottomRadius = leftBottomRadius;
            leftBottomRadius = exTemp;
        }
        showRoundBound = typedArray.getBoolean(R.styleable.RoundImageView_show_bound, false);

        // Example: radius 8dp with left_top_radius 16dp gives 16dp at the top left and 8dp at the
        // other three corners.
        if (leftTopRadius == DEFAULT_RADIUS_VALUE) {
            leftTopRadius = defaultRadius;
        }

        if (rightTopRadius == DEFAULT_RADIUS_VALUE) {
            rightTopRadius = defaultRadius;
        }

        if (rightBottomRadius == DEFAULT_RADIUS_VALUE) {
            rightBottomRadius = defaultRadius;
        }

        if (leftBottomRadius == DEFAULT_RADIUS_VALUE) {
            leftBottomRadius = defaultRadius;
        }

        // Must come after the last attribute read, because the TypedArray cannot be used once
        // recycled.
        typedArray.recycle();
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint.setColor(strokeColor);
        paint.setStrokeWidth(DensityUtil.dip2px(context, BOUND_SIZE));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Kept in float fields because initPath builds path coordinates from them.
        width = getWidth();
        height = getHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each side must fit the larger radius at each of its ends: left radii 10 and 20 with
        // right radii 5 and 5 give width2Sum 25, so a view under 25px wide is drawn without
        // clipping.
        int width2Sum = Math.max(leftTopRadius, leftBottomRadius) + Math.max(rightTopRadius, rightBottomRadius);
        int height2Sum = Math.max(leftTopRadius, rightTopRadius) + Math.max(leftBottomRadius, rightBottomRadius);
        if (width >= width2Sum && height > height2Sum) {
            // Reset clears the previous segments; otherwise each draw would append another outline
            // to the path.
            path.reset();
            initPath(canvas);
        }
        // The clip is set before the image is drawn, so the image lands inside the rounded shape.
        super.onDraw(canvas);

        // Drawn after the image so the outline sits on top; an empty path means none has been
        // built yet.
        if (!path.isEmpty() && showRoundBound) {
            canvas.drawPath(path, paint);
        }
    }

    /**
     * initPath
     *
     * @param canvas canvas
     */
    public void initPath(Canvas canvas) {
        //rightTop
        path.moveTo(leftTopRadius, 0);
        // The path runs clockwise, and each corner is a quadratic curve whose control point is the
        // rectangle's corner.
        path.lineTo(width - rightTopRadius, 0);
        path.quadTo(width, 0, width, rightTopRadius);

        //rightBottom
        path.lineTo(width, height - rightBottomRadius);
        path.quadTo(width, height, width - rightBottomRadius, height);

        //leftBottom
        path.lineTo(leftBottomRadius, height);
        path.quadTo(0, height, 0, height - leftBottomRadius);

        //leftTop
        path.lineTo(0, leftTopRadius);
        path.quadTo(0, 0, leftTopRadius, 0);

        // clipPath intersects the canvas's current clip with the path, limiting everything drawn
        // afterward.
        canvas.clipPath(path);
    }

    /**
     * setShowRoundBound
     *
     * @param show show
     */
    public void setShowRoundBound(boolean show) {
        showRoundBound = show;
    }

    /**
     * setRoundImageVisible
     */
    public void setRoundImageVisible() {
        // Decodes only when nothing is cached, so repeated calls reuse one bitmap until the cache
        // is cleared.
        if (mCacheBitmap == null) {
            mCacheBitmap = getmCacheBitmap(resId);
        }

        // If decoding failed, the view shows whatever image it already holds.
        if (mCacheBitmap != null) {
            RoundCornersImageView.this.setImageBitmap(mCacheBitmap);
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * setRoundImageGone
     */
    public void setRoundImageGone() {
        // 释放内存
        RoundCornersImageView.this.setImageBitmap(null);
        // The bitmap is detached from the view before onDestroy recycles it, so the view never
        // draws a recycled bitmap.
        onDestroy();
        setVisibility(View.GONE);
    }

    /**
     * setRoundImageResource
     *
     * @param id id
     */
    public void setRoundImageResource(int id) {
        resId = id;
        // The cache is dropped so that the next setRoundImageVisible decodes the new id. It is not
        // recycled, because the view may still be drawing it.
        mCacheBitmap = null;
    }

    /**
     * Decodes as RGB_565, two bytes per pixel and no alpha; returns null on an IOException or
     * OutOfMemoryError, and try-with-resources closes the stream either way.
     */
    public Bitmap getmCacheBitmap(int resId) {
        Bitmap bitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inInputShareable = true;
        opt.inPurgeable = true;
        try (InputStream is = getResources().openRawResource(resId)) {
            bitmap = BitmapFactory.decodeStream(is, null, opt);
        } catch (IOException ex) {
            LogC.e(TAG, "getmCacheBitmap occur IOException", false);
        } catch (OutOfMemoryError oomex) {
            LogC.e(TAG, "getmCacheBitmap occur OutOfMemoryError", false);
        }
        return bitmap;
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        // The null check makes repeated calls harmless, and clearing the field makes the next show
        // decode again.
        if (mCacheBitmap != null) {
            mCacheBitmap.recycle();
            mCacheBitmap = null;
        }
    }
}
