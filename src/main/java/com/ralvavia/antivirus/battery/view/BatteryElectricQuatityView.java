/*
 * Draws a fixed battery-fill bitmap scaled to 100dp by 180dp, with a band at its top hidden whose
 * height is nowPercent of the view height. onSizeChanged must run before onDraw, because it
 * decodes the bitmap and builds the matrix that onDraw uses. setNowPercent stores the fraction and
 * requests a redraw.
 */
package com.ralvavia.antivirus.battery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.ralvavia.antivirus.R;

import unnamed.DensityUtil;

public class BatteryElectricQuatityView extends View {
    private Bitmap bitmap;
	private Path clipPath;
	private float viewWidth;
	private Matrix matrix = new Matrix();
	private float viewHeight;
	private float scaleX;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float scaleY;
	private float clipHeight;
	private float nowPercent;

		
	public BatteryElectricQuatityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		clipPath = new Path();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The path covers rows 0 to clipHeight, and DIFFERENCE removes that area, so only the
		// bitmap below it is drawn. In a 400px tall view, nowPercent 0.25 hides the top 100px, and
		// 0 shows everything.
		clipHeight = viewHeight*nowPercent;
		clipPath.reset();
		clipPath.moveTo(0, 0);
		clipPath.lineTo(0, clipHeight);
		clipPath.lineTo(viewWidth, clipHeight);
		clipPath.lineTo(viewWidth, 0);
		canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
		canvas.drawBitmap(bitmap, matrix, paint);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = this.getMeasuredWidth();
		viewHeight = this.getMeasuredHeight();
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.battery_quantity_bottom, options);
		// The bounds-only decode reads the resource size without allocating pixels, so the sample
		// size can be chosen against half the view size before the real decode.
		options.inSampleSize = calculateSampleSize(options, this.getWidth()/2, this.getHeight()/2);
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.battery_quantity_bottom, options);
		
		//得到缩放比
		scaleX = DensityUtil.dpToPx(100.0F)/bitmap.getWidth();
		// The scale is taken from the decoded bitmap, so the matrix aims for 100dp by 180dp
		// whatever inSampleSize was chosen and whatever size the view has.
		scaleY = DensityUtil.dpToPx(180.0F)/bitmap.getHeight();
		matrix.setScale(scaleX, scaleY);
	}

	
	private static int calculateSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Each doubling needs both halved source dimensions to stay above the request. For
		// example, a 1000x800 image in a 500x400 view asks for 250x200. The halves are 500 and
		// 400, so the size doubles once to 2. Then 400/2=200 is not above 200, so 2 is returned.
		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = height / 2;
			final int widthRatio = width / 2;
			// keep doubling while both halved dimensions still exceed the target
			while (heightRatio / inSampleSize > reqHeight && widthRatio / inSampleSize > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * @return the nowPercent
	 */
	public float getNowPercent() {
		return nowPercent;
	}

	/**
	 * @param nowPercent the nowPercent to set
	 */
	public void setNowPercent(float nowPercent) {
		this.nowPercent = nowPercent;
		invalidate();
	}

	
}
