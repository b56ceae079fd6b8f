/*
 * Draws the image view's drawable clipped to an oval that fills the view, then optionally draws a
 * badge drawable near the bottom-right corner. onDraw paints the drawable into an offscreen layer,
 * then draws a cached oval mask bitmap over it with a DST_IN paint so only pixels inside the oval
 * survive. The layer is restored before the badge is drawn, so the badge is never clipped. init
 * turns the default badge size and offsets from dp into pixels, then lets XML attributes override
 * them, the badge drawable and the show flag. The mask is recycled on detach and rebuilt on the
 * next draw.
 */
package cn.talneren.study.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import cn.talneren.study.R;

import com.lidroid.xutils.util.LogUtils;

public class CircularImage extends ImageView {

	/**
	 * Set up in init with DST_IN, which keeps the already drawn pixels only where the mask is
	 * opaque.
	 */
	private Paint paint;
	/**
	 * Cached oval bitmap the size of the view; onDraw builds it lazily.
	 */
	private Bitmap mask;

	private boolean showImage;

	private Drawable image;

	/**
	 * Hold dp values until init converts them, and pixels afterwards; at density 2, for example,
	 * 20 becomes 40 px.
	 */
	private int imageSize = 20;
	private int xOffset = 5;
	private int yOffset = 5;


	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public boolean isShowImage() {
		return showImage;
	}

	public void setShowImage(boolean showImage) {
		// Redraws only when the flag really changes.
		if (this.showImage != showImage) {
			this.showImage = showImage;
			postInvalidate();
		}
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// The layout editor gets the plain drawing, without mask or badge.
		if (isInEditMode()) {
			super.onDraw(canvas);
		} else {
			Drawable drawable = getDrawable();
			if (drawable != null) {
				final int width = getWidth();
				final int height = getHeight();
				// A zero-sized view draws nothing; Bitmap.createBitmap would also throw for a zero
				// width or height.
				if (width == 0 || height == 0) {
					return;
				}
				// The offscreen layer keeps DST_IN from erasing whatever lies under the view on
				// the canvas.
				int saveCount = canvas.saveLayer(0, 0, width, height, null,
						Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);

				// Stretches the drawable over the whole view.
				drawable.setBounds(0, 0, width, height);
				drawable.draw(canvas);

				// The mask is sized to the view when built and is rebuilt when missing, recycled (as
				// after onDetachedFromWindow) or of another size than the view.
				if (mask == null || mask.isRecycled() || mask.getWidth() != width || mask.getHeight() != height) {
					createMask();
				}
				// Everything outside the oval turns transparent within the layer.
				canvas.drawBitmap(mask, 0, 0, paint);

				canvas.restoreToCount(saveCount);

				// Drawn after restore, so the badge may reach past the oval.
				if (showImage) {
					drawImage(canvas, width, height);
				}

			}
		}
	}

	/**
	 * Places a square badge of side imageSize, inset xOffset from the right and yOffset from the
	 * bottom; width 200, xOffset 10 and imageSize 40 give left 150 and right 190.
	 */
	private void drawImage(Canvas canvas, int width, int height) {
		Rect r = new Rect();
		LogUtils.d("width="+width+"height="+height+"imageSize="+imageSize+"x="+xOffset+"y="+yOffset);
		r.left = width-xOffset-imageSize;
		r.top = height-yOffset-imageSize;
		r.right = width-xOffset;
		r.bottom = height-yOffset;
		image.setBounds(r);
		image.draw(canvas);
	}

	/**
	 * ARGB_8888 keeps an alpha channel; the oval uses the default opaque paint and fills the view
	 * bounds, so a view that is not square gets an ellipse.
	 */
	private void createMask() {
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		mask = Bitmap.createBitmap(getWidth(), getHeight(), config);
		Canvas canvas = new Canvas(mask);

		RectF rectF = new RectF(0.0f, 0.0f, getWidth(), getHeight());

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawOval(rectF, paint);
	}

	private void init(Context context, AttributeSet attrs) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		image = getResources().getDrawable(R.drawable.ic_exception);
		// The dp conversion must run before the attributes are read, because getDimensionPixelSize
		// returns pixels and uses these values as fallbacks.
		imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageSize, dm);
		xOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, xOffset, dm);
		yOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, yOffset, dm);
		LogUtils.d("default xOffset="+xOffset+"yOffset="+yOffset);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.CircularImage);
		imageSize = typedArray.getDimensionPixelSize(R.styleable.CircularImage_ci_badge_size,imageSize);
		xOffset = typedArray.getDimensionPixelSize(R.styleable.CircularImage_ci_badge_x_offset,xOffset);
		yOffset = typedArray.getDimensionPixelSize(R.styleable.CircularImage_ci_badge_y_offset,yOffset);
		LogUtils.d("attr xOffset="+xOffset+"yOffset="+yOffset);

		// keep the default image when no image attribute is given
		Drawable attrImage = typedArray.getDrawable(R.styleable.CircularImage_ci_drawable);
		if (attrImage != null) {
			image = attrImage;
		}
		showImage = typedArray.getBoolean(R.styleable.CircularImage_ci_show_badge,false);
		// Releases the TypedArray once every attribute has been read.
		typedArray.recycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Guards against recycling twice; onDraw notices the recycled mask and makes a new one.
		if (mask != null && !mask.isRecycled()) {
			mask.recycle();
		}
	}

}
