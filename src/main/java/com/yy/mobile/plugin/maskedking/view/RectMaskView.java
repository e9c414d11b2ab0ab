/*
 * Draws a translucent dark overlay over the whole view, with a rounded-rectangle hole at the
 * position given to setPiercePosition. onDraw renders a white rounded rect into one alpha-only
 * bitmap and a full-size fill into another. It then composites them in an offscreen layer with
 * SRC_OUT, so the fill survives only outside the rounded rect. Both bitmaps, with their canvases
 * and paints, are created on the first draw at the view's size then, and are reused on every later
 * draw.
 */
package com.yy.mobile.plugin.maskedking.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.util.log.MLog;

public class RectMaskView extends View {
    private static final String TAG = "RectMaskView";
    private RectF mRectF = new RectF();
    private int mPiercedRadius = 0;
    private Paint mPaint = new Paint();
    private Xfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    private Bitmap mDrawSrcRectBitmap = null;
    private Bitmap mDrawDstCircleBitmap = null;


    public RectMaskView(Context context) {
        this(context, null);
    }

    public RectMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Requests match_parent in both directions so the overlay spans its container.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        MLog.info(TAG,"init");
    }

    /**
     * 设置挖空位置及挖空半径
     * @param rectF 挖空位置
     * @param radius 挖空半径
     */
    public void setPiercePosition(RectF rectF, int radius) {
        // This copies the rect's values rather than keeping the caller's object, and invalidate
        // schedules onDraw to cut the new hole.
        this.mRectF.set(rectF);
        this.mPiercedRadius = radius;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 关闭位图过滤
        mPaint.setFilterBitmap(false);

        // 开启新图层
        canvas.saveLayer(0, 0,getWidth(),getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // 生成 DST 图像
        makeDstCircle();

        // 在图层添加新的 DST 图像
        canvas.drawBitmap(mDrawDstCircleBitmap, 0, 0, mPaint);

        // 设置 XFermode SRC_OUT 模式 -> 这里是混合模式的核心
        mPaint.setXfermode(mXfermode);
        // 在图层添加新的 SRC 图像；当前模式 SRC_OUT 只保留 SRC 中与 DST 不重叠的部分
        mPaint.setAlpha(229);
        // The paint's alpha of 229 scales the source bitmap's alpha of 178, so outside the hole
        // the overlay ends near 178*229/255 ≈ 160 out of 255.
        makeSrcRect();
        canvas.drawBitmap(mDrawSrcRectBitmap, 0, 0, mPaint);

        // 移除混合模式
        this.mPaint.setXfermode(null);

        // 合成并恢复图层
        canvas.restore();
        // mPaint is reused for the next frame's DST bitmap, which would otherwise be drawn at
        // alpha 229.
        mPaint.setAlpha(255);
    }

    Canvas mSrcRectCanvas = null;
    Paint mSrcRectPaint = null;
    private void makeSrcRect(){
        MLog.info(TAG,"makeSrcRect()");
        if(mDrawSrcRectBitmap == null){
            // ALPHA_8 keeps only per-pixel alpha; the colour set on the paint below is not stored
            // in it.
            mDrawSrcRectBitmap  = Bitmap.createBitmap(getWidth(),getHeight(),Bitmap.Config.ALPHA_8);
        }

        if(mSrcRectCanvas == null){
            mSrcRectCanvas = new Canvas(mDrawSrcRectBitmap);
        }

        // The bitmap is reused across frames, so it is cleared before the new contents are drawn.
        mSrcRectCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if(mSrcRectPaint == null){
            mSrcRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        mSrcRectPaint.setColor(Color.BLACK);
        mSrcRectPaint.setAlpha(178);
        mSrcRectCanvas.drawRect(new RectF(0,0,getWidth(),getHeight()),mSrcRectPaint);
    }
    Canvas mDstCircleCanvas = null;
    Paint mDstCirclePaint = null;
    private void makeDstCircle(){
        MLog.info(TAG,"makeDstCircle()");
        if(mDrawDstCircleBitmap == null){
            mDrawDstCircleBitmap  = Bitmap.createBitmap(getWidth(),getHeight(),Bitmap.Config.ALPHA_8);
        }

        if(mDstCircleCanvas == null){
            mDstCircleCanvas = new Canvas(mDrawDstCircleBitmap);
        }
        mDstCircleCanvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);

        if(mDstCirclePaint == null){
            mDstCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        mDstCircleCanvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);

        mDstCirclePaint.setColor(Color.WHITE);
        // Equal radii give circular corners. A radius of 0 gives a sharp rectangle. Until
        // setPiercePosition is called, mRectF is empty, so no hole is cut.
        mDstCircleCanvas.drawRoundRect(mRectF, mPiercedRadius, mPiercedRadius, mDstCirclePaint);
    }
}
