/*
 * Keeps the latest detected faces and repaints them over the camera preview. setFaces stores the
 * array, or defers a switch between no faces and some faces by posting UPDATE_FACE to a
 * FaceViewHandler holding this view; onDraw then picks the line, rectangle or oval drawer. Line
 * and rectangle modes scale face coordinates by mPreviewSize, so setPreviewSize must be called
 * before faces arrive; oval mode maps them through CameraHelper.prepareMatrix instead. The
 * FocusIndicator callbacks only change mCurrentColor and request a redraw, and pause/resume gate
 * whether setFaces accepts new data.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.brarara.camera.CameraActivity;
import com.brarara.camera.CameraHelper;
import com.brarara.camera.R;
import com.brarara.util.AppSettings;
import com.brarara.util.DisplayUtils;

/**
 * Draws detected faces over the preview as lines (dashed mode), rectangles, or ovals when
 * AppSettings.drawFaceOvals is set. The stroke color follows the focus state reported through the
 * FocusIndicator callbacks.
 */
public class FaceView extends View implements Rotatable, FocusIndicator {
    private final boolean mLock = false;
    /**
     * Sensor rotation in degrees; oval mode compares it with 0, 90, 180 and 270 to decide a
     * width/height swap and passes it to prepareMatrix.
     */
    private int mOrientation;
    /**
     * Set by setOrientation; only oval mode uses it, to rotate the mapping matrix and, by the
     * opposite angle, the canvas.
     */
    private int mDisplayOrientation;
    /**
     * Flips x coordinates against the preview's shorter side in line and rectangle modes, and is
     * passed to prepareMatrix in oval mode.
     */
    private boolean mMirror;
    private Matrix mMatrix = new Matrix();
    private RectF mRect = new RectF();
    /**
     * Both sides are used as divisors: x is scaled over the shorter side and y over the longer
     * one, treating preview coordinates as portrait.
     */
    private Camera.Size mPreviewSize;

    /**
     * Rebuilt on each line-mode draw as x,y pairs: left eye, right eye, mouth.
     */
    private float mPoints[];
    private volatile boolean mDashed = false;

    private final int mDefaultColor;
    private final int mSuccessColor;
    private final int mFailColor;
    private int mCurrentColor;
    /**
     * Suppresses drawing in every mode while leaving faces untouched, so the faces reappear when
     * it is cleared.
     */
    private volatile boolean mHidden;

    private Paint mPaint;


    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resource = getResources();
        mDefaultColor = resource.getColor(R.color.face_circle_default);
        mSuccessColor = resource.getColor(R.color.face_circle_success);
        mFailColor = resource.getColor(R.color.face_circle_fail);
        mCurrentColor = mDefaultColor;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is twice the face_circle_line_width dimension.
        mPaint.setStrokeWidth(resource.getDimension(R.dimen.face_circle_line_width) * 2);
    }
    
    /**
     * Line mode: only the first face is used, and only when it reports both eyes and a mouth. It
     * ends with super.onDraw because onDraw hands the whole pass to this method.
     */
    private void drawLines(Canvas canvas) {
        if (!mHidden && faces != null && faces.length > 0 && faces[0].leftEye != null
                && faces[0].rightEye != null && faces[0].mouth != null) {
            // The lines join the first face's eyes and mouth.
            Face face = faces[0];
            mPoints = new float[] { face.leftEye.x, face.leftEye.y, face.rightEye.x, face.rightEye.y,
                    face.mouth.x, face.mouth.y };
            // Scales to the parent's size rather than this view's own size.
            int width = ((View) getParent()).getWidth();
            int height = ((View) getParent()).getHeight();

            canvas.save();

            // Mirrors each x against the shorter preview side. Example: shorter side 720, x 100
            // becomes 620.
            if (mMirror) {
                mPoints[0] = Math.min(mPreviewSize.width, mPreviewSize.height) - mPoints[0];
                mPoints[2] = Math.min(mPreviewSize.width, mPreviewSize.height) - mPoints[2];
                mPoints[4] = Math.min(mPreviewSize.width, mPreviewSize.height) - mPoints[4];
            }
            // mPoints.length >> 1 is 3 pairs. Example: shorter side 720, parent width 1080 turns x
            // 620 into 930; longer side 1280, parent height 1920 turns y 640 into 960.
            for (int i = 0; i < mPoints.length >> 1; i++) {
                mPoints[2 * i] = mPoints[2 * i] * width / Math.min(mPreviewSize.width, mPreviewSize.height);
                mPoints[2 * i + 1] = mPoints[2 * i + 1] * height / Math.max(mPreviewSize.width, mPreviewSize.height);
            }
            mPaint.setColor(mCurrentColor);

            // Two segments are drawn: left eye to right eye, then right eye to mouth.
            Path path = new Path();
            path.moveTo(mPoints[0], mPoints[1]);
            path.lineTo(mPoints[2], mPoints[3]);
            canvas.drawPath(path, mPaint);

            path.moveTo(mPoints[2], mPoints[3]);
            path.lineTo(mPoints[4], mPoints[5]);
            canvas.drawPath(path, mPaint);

            canvas.restore();
        }
        super.onDraw(canvas);
    }
    
    
    /**
     * Rectangle mode draws every face; each rect is copied so the face's own rect keeps its
     * preview coordinates.
     */
    private void drawRects(Canvas canvas) {
        if (!mHidden && faces != null && faces.length > 0) {
            int width = ((View) getParent()).getWidth();
            int height = ((View) getParent()).getHeight();
            canvas.save();
            for (int i = 0; i < faces.length; i++) {
                Rect r = new Rect(faces[i].rect);
                if (mMirror) {
                    // Keeps the rectangle's width while mirroring. Example: shorter side 720,
                    // left 100, right 300 gives right 620 and left 420.
                    int rectWidth = r.right - r.left;
                    r.right = Math.min(mPreviewSize.width, mPreviewSize.height) - r.left;
                    r.left = r.right - rectWidth;
                }
                // Integer math multiplies before dividing so truncation happens once. Example:
                // left 420, width 1080, shorter side 720 gives 630.
                r.left = r.left * width / Math.min(mPreviewSize.width, mPreviewSize.height);
                r.top = r.top * height / Math.max(mPreviewSize.width, mPreviewSize.height);
                r.right = r.right * width / Math.min(mPreviewSize.width, mPreviewSize.height);
                r.bottom = r.bottom * height / Math.max(mPreviewSize.width, mPreviewSize.height);
                mRect.set(r);
                mPaint.setColor(mCurrentColor);
                canvas.drawRect(mRect, mPaint);
            }
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    public void setSensorRotation(int rotation) {
        mOrientation = rotation;
    }

    public void setPreviewSize(Camera.Size s) {
        mPreviewSize = s;
    }

    /**
     * The dash effect is set on the shared paint, so it only affects strokes; mDashed is what
     * switches onDraw to line mode. The pattern draws 1, skips 2, draws 4, skips 8, with a phase
     * of 1.
     */
    public void setDashed(boolean dashed) {
        mDashed = dashed;
        if(mDashed){
            DashPathEffect pathEffect = new DashPathEffect(new float[]{1, 2, 4, 8}, 1);
            mPaint.setPathEffect(pathEffect);
        } else {
            mPaint.setPathEffect(null);
        }
    }

    /**
     * The array currently drawn; null after clear or before the first update, and drawing skips it
     * then.
     */
    Face[] faces;
    /**
     * Newest array waiting for the delayed UPDATE_FACE message; repeated transitions within the
     * delay only replace it.
     */
    Face[] pendingFaces;
    /**
     * Handler bound to this view that receives the delayed UPDATE_FACE message.
     */
    private Handler handler = new FaceViewHandler(this);
    
    public static final int UPDATE_FACE = 1;
    /**
     * Dropped entirely while paused. The first call, when faces is still null, is always applied
     * at once. Example: 2 faces shown, an empty array arrives and is deferred 70 ms; if the next
     * frame again has 1 face it is not a transition, so the queued message is removed and that
     * frame shows immediately, hiding the one-frame dropout. faces must not be null here, since
     * its length is read.
     */
    public void setFaces(Face[] faces) {
    	if(!locked){
            // Switching between no faces and some faces is applied after a short delay.
            if(this.faces != null && ((faces.length > 0 && this.faces.length == 0) || (faces.length == 0 && this.faces.length > 0))){
                this.pendingFaces = faces;
                if(!hasPendingUpdate){
                    hasPendingUpdate = true;
                    handler.sendEmptyMessageDelayed( UPDATE_FACE, 70);
                }
            } else {
                if(hasPendingUpdate ){
                    hasPendingUpdate = false;
                    handler.removeMessages(UPDATE_FACE);
                }
                
                this.faces = faces;
                invalidate();
            }
    	}
    }
    
    /**
     * True while an UPDATE_FACE message is queued, so transitions do not stack extra messages.
     */
    boolean hasPendingUpdate = false;
    /**
     * Reports the array being drawn, not pendingFaces.
     */
    public boolean hasFaces(){
    	return (faces != null && faces.length > 0)? true:false;
    }
    
    private boolean locked = false;
    /**
     * Only blocks later setFaces calls; a message already queued stays in the handler.
     */
    public void pause(){
    	locked = true;
    }
    public void setMirror(boolean mirror) {
        this.mMirror = mirror;
    }

    public void resume(){
    	locked = false;
    }

    public void setHidden(boolean hidden) {
        mHidden = hidden;
    }
    
    /**
     * Resets the color and drops the drawn faces; pendingFaces and any queued message are left
     * alone.
     */
    @Override
    public void clear() {
        mCurrentColor = mDefaultColor;
        faces = null;
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (mDashed) {
            drawLines(canvas);
        }else if (!AppSettings.drawFaceOvals) {
            drawRects(canvas);
        } else {
	        if (!mHidden && faces != null && faces.length > 0) {
		        // The context must be a CameraActivity, or these casts fail.
		        int width = DisplayUtils.getScreenWidth((CameraActivity) getContext());
		        int height = DisplayUtils.getScreenHeight((CameraActivity) getContext());
		        // Swap the dimensions so they match the sensor rotation.
		        if( ((height > width) && (mOrientation == 0 || mOrientation == 180)) 
		        		|| ((width > height) && (mOrientation == 90 || mOrientation == 270)))
		        	{
		        		int temp = width;
		        		width = height;
		        		height = temp;
		        	}
		        CameraHelper.prepareMatrix(mMatrix, mMirror, mOrientation, width, height);
		        // Centers the mapped area in this view; negative when the view is smaller than the
		        // swapped screen size.
		        int dx = (getWidth() - width) / 2;
		        int dy = (getHeight() - height)/ 2;
		        canvas.save();
		        mMatrix.postRotate(mDisplayOrientation);
		        canvas.rotate(-mDisplayOrientation);
		        for (int i = 0; i < faces.length; i++) {
		        	// Only oval mode skips faces scoring under 50.
		        	if (faces[i].score < 50)
		        		continue;
		        	mRect.set(faces[i].rect);
		        	mMatrix.mapRect(mRect);
		            mPaint.setColor( mCurrentColor);
		            // The centering offset is added after mapping, in view pixels.
		            mRect.offset(dx, dy);
		            canvas.drawOval(mRect, mPaint);
		        }
		        canvas.restore();
	        }
	        super.onDraw(canvas);
        }
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Only oval mode reads this value; the redraw applies it.
        mDisplayOrientation = orientation;
        invalidate();
    }

    @Override
    public void showFail(boolean timeout, boolean keep) {
        // The arguments are not used; the new color shows on the next draw, which invalidate
        // schedules.
        mCurrentColor = mFailColor;
        invalidate();
    }

    @Override
    public void showStart(boolean isFocus) {
        mCurrentColor = mDefaultColor;
        invalidate();
    }

    @Override
    public void showSuccess(boolean tempHide, boolean keep) {
        mCurrentColor = mSuccessColor;
        invalidate();
    }
}
