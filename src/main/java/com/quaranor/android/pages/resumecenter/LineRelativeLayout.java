/*
 * A RelativeLayout that paints a grey vertical line through a marker child, found by id on each
 * draw. The line runs from the marker's centre downward and, when enabled, from the top down to
 * the marker's bottom edge.
 */
package com.quaranor.android.pages.resumecenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quaranor.android.R;

/**
 * 带有牛人认证竖线前面的圆圈的容器，为了绘制先上的线段
 * */
public class LineRelativeLayout extends RelativeLayout {

    private Paint mLinePaint;
    private boolean mDrawAboveLine = false; //是否绘制上面的线段
    private int mPointId = R.id.icon_point;
    public LineRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLinePaint = new Paint();
        // ViewGroups skip onDraw by default; without this no line would ever be painted.
        setWillNotDraw(false);
    }

    public LineRelativeLayout(Context context) {
        this(context, null);
    }

    public LineRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置容器内容的小圆点
     * */
    public void setPointId(int pointId){
        mPointId = pointId;
        invalidate();
    }

    /**
     * 设置是否绘制上面的竖线
     * */
    public void setDrawAboveLine(boolean setDraw){
        mDrawAboveLine = setDraw;
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // The marker is looked up on every draw, so an id passed to setPointId takes effect on the
        // next redraw.
        View pointView = this.findViewById(mPointId);
        // The line is centred on the marker: a marker at x=20 with width 10 gives startX=25.
        float startX = pointView.getX() + pointView.getWidth()/2f;//竖线开始的x位置
        float startY = pointView.getY() + pointView.getHeight()/2f;//竖线开始的y位置
        mLinePaint.setColor(getResources().getColor(R.color.grey_d4d4d4));
        canvas.drawLine(startX, startY, startX, getBottom(), mLinePaint);

        if(mDrawAboveLine){
            float topPointY = 0;
            float bottomPointY = pointView.getBottom();//上面的竖线结束的y坐标点
            canvas.drawLine(startX, topPointY, startX, bottomPointY, mLinePaint);
        }
    }
}
