/*
 * Shows a row of asset pictures across the view with an optional instruction line at the top, and
 * draws finger strokes over them. setViewBehave fills the picture list and wipes the strokes.
 * onTouchEvent grows one shared Path and tells the listener each time a new stroke begins. onDraw
 * paints the pictures, then the text, then the path, so the strokes always lie on top. Strokes
 * build up in that one Path until setViewBehave is called again.
 */
package net.MelbeFen.Android.HeBookLibrary.App_Base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Writing pad: shows a character's pictures side by side and the strokes written over them with
 * a finger. The listener hears of each stroke's start.
 */
public class WriteView extends View {

    private OnWriteViewListener writeViewListener = null;
    private ArrayList<Bitmap> imageList = new ArrayList<>();
    private String writingInstruction = null;
    /**
     * Holds every stroke since the last setViewBehave. Each ACTION_DOWN opens a new contour with
     * moveTo, so separate strokes are never joined by a line.
     */
    private Path strokePath = new Path();
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setColor(Color.BLUE);
        strokePaint.setStyle(Paint.Style.STROKE);
        // With a round cap, a tap (a DOWN and an UP at one point) still leaves a visible dot 12 px
        // wide.
        strokePaint.setStrokeWidth(12);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.BLACK);
        // The text size doubles as the text's baseline y in onDraw, so the line sits just inside
        // the top edge.
        textPaint.setTextSize(32);
    }

    public void setWriteViewListener(OnWriteViewListener listener) {
        writeViewListener = listener;
    }

    /**
     * Loads the pictures imagePathPrefix + k + ".png" (k = 0 .. imageNum-1) from the assets and
     * wipes the strokes of the last character. A picture that is missing is left out.
     */
    public void setViewBehave(String imagePathPrefix, int imageNum, String writingInstruction) {
        // Clearing first means a character that fails to load shows fewer pictures, never the last
        // character's.
        imageList.clear();
        for (int k = 0; k < imageNum; k++) {
            try {
                InputStream in = getContext().getAssets().open(imagePathPrefix + k + ".png");
                imageList.add(BitmapFactory.decodeStream(in));
                in.close();
            } catch (IOException e) {
                // A missing file skips only its picture. The list gets shorter, so the pictures
                // that loaded get wider cells.
                Log.d("WriteView", e.toString());
            }
        }
        this.writingInstruction = writingInstruction;
        strokePath.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = imageList.size();
        for (int k = 0; k < count; k++) {
            Bitmap image = imageList.get(k);
            if (image != null) {
                // Uses integer division over the list size, null entries included. For example, a
                // width of 1000 with 3 pictures gives cells of 333, leaving 1 px empty at the
                // right. A null entry leaves its cell blank.
                int cellWidth = getWidth() / count;
                // A null source rect draws the whole bitmap stretched into the full-height cell,
                // whatever its aspect ratio.
                canvas.drawBitmap(image, null, new Rect(k * cellWidth, 0, (k + 1) * cellWidth, getHeight()), null);
            }
        }
        if (writingInstruction != null)
            canvas.drawText(writingInstruction, 8, textPaint.getTextSize(), textPaint);
        canvas.drawPath(strokePath, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so secondary-pointer and cancel events fall to default. There
        // they leave the path alone and skip the redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                strokePath.moveTo(event.getX(), event.getY());
                if (writeViewListener != null)
                    writeViewListener.strikeStart();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                strokePath.lineTo(event.getX(), event.getY());
                break;
            default:
                return false;
        }
        invalidate();
        // Returning true on ACTION_DOWN is what keeps the MOVE and UP events coming to this view.
        return true;
    }

    public interface OnWriteViewListener {
        void strikeStart();
    }
}
