/*
 * Draws filled, wave-shaped layers over a solid background and scrolls them sideways. initView
 * builds four WaveModel layers and the fill paint. onLayout records the view size and restarts a
 * ValueAnimator that sweeps offset from 0 to width; each frame stores offset and requests a
 * redraw. onDraw fills the background, then paints each layer's closed path from getPath in list
 * order. Detaching cancels the animator and attaching starts it again.
 */
package com.zendevo.net.doublewaveview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class WaveView extends View {

    /**
     * Single fill paint shared by every layer; onDraw only changes its color before each path.
     */
    private Paint mPaint;

    private int width=0;//控件宽
    private int height=0;//控件高
    private float offset=0;//波浪左右偏移量
    private int bgColor=0xffea5404;//整体背景色


    /**
     * List position matters twice: the index sets each layer's phase shift in getPath, and later
     * entries are painted over earlier ones.
     */
    private List<WaveModel> waveModelList=new ArrayList<>();
    private ValueAnimator mAnimator;

    /**
     * Only the XML-inflation constructor exists; layers and paint are ready before the first
     * layout or draw.
     */
    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }



    /**
     * Moves offset linearly from 0 to width every 3 s, so the waves shift right by one full view
     * width per cycle and then jump back. Each layout pass replaces the running animator.
     */
    private void updateXControl(){
        // Cancelling first keeps two animators from both writing offset after a relayout.
        if(mAnimator!=null){
            mAnimator.cancel();
        }
        // Before a real layout width is 0, so the range is empty and offset stays 0.
        mAnimator=ValueAnimator.ofFloat(0,width);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is a Float because the animator was built with ofFloat.
                offset=(float)animation.getAnimatedValue();
                //偏移相位
                postInvalidate();//通知重绘
            }
        });
        mAnimator.setDuration(3000);
        // The animation never stops by itself.
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Clears the previous frame, since every frame redraws every layer from scratch.
        canvas.drawColor(bgColor);

        // Colors carry alpha, so the translucent layers blend over the background and over each
        // other in list order.
        for(WaveModel waveModel:waveModelList){
            mPaint.setColor(waveModel.getWaveColor());
            canvas.drawPath(getPath(waveModel),mPaint);
        }

    }

    private void initView(){
        // The first three layers share baseline 0.8 and height 100 and differ only in alpha (0x33,
        // 0x77, 0xaa) and, through their list index, in phase; the fourth is opaque, lower (0.9),
        // flatter (40) and painted last.
        WaveModel waveModel1=new WaveModel();
        waveModel1.setWaveColor(0x33ffffff);
        waveModel1.setBaseLine(0.8f);
        waveModel1.setWaveHeight(100);
        waveModel1.setWaveWidth(1);
        waveModelList.add(waveModel1);

        WaveModel waveModel2=new WaveModel();
        waveModel2.setWaveColor(0x77ffffff);
        waveModel2.setBaseLine(0.8f);
        waveModel2.setWaveHeight(100);
        waveModel2.setWaveWidth(1);
        waveModelList.add(waveModel2);

        WaveModel waveModel3=new WaveModel();
        waveModel3.setWaveColor(0xaaffffff);
        waveModel3.setBaseLine(0.8f);
        waveModel3.setWaveHeight(100);
        waveModel3.setWaveWidth(1);
        waveModelList.add(waveModel3);

        WaveModel waveModel4=new WaveModel();
        waveModel4.setWaveColor(0xffffffff);
        waveModel4.setBaseLine(0.9f);
        waveModel4.setWaveHeight(40);
        waveModel4.setWaveWidth(1);
        waveModelList.add(waveModel4);


        // FILL paints each closed path as a solid area from the wave line down to the bottom edge.
        mPaint=new Paint();
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Size is re-read on every layout pass and the animator restarted, so the sweep range
        // follows the current width.
        width=getMeasuredWidth();
        height=getMeasuredHeight();
        updateXControl();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again after a detach: the waves move again.
        if(mAnimator!=null){
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator object is kept, so onAttachedToWindow can start it again.
        if(mAnimator!=null){
            mAnimator.cancel();
        }
    }

    /**
     * 获取波路径
     */
    private Path getPath(WaveModel waveModel){
        // Example: height 400 and baseline 0.8 put the rest line at y = 320.
        float baseLineHeigh = height * waveModel.getBaseLine();//基线高度
        // The index part is integer math: with 4 layers and width 800 the layers sit 0, 200, 400
        // and 600 px apart before the shared animated offset is added.
        float mOffset=waveModelList.indexOf(waveModel) * width /waveModelList.size()+ offset;//每个波的偏移量
        // One quadTo spans half a period, so a full period equals the view width.
        int waveWidth= width/2;//两个顶点之间的距离
        int waveHeigh=waveModel.getWaveHeight();//波高

        Path mPath=new Path();
        // The start point is fixed; only the following segments move with mOffset.
        mPath.moveTo(-waveWidth * 3,baseLineHeigh);

        // Five half-period segments for i = -3..1; the last ends at width + mOffset, which is
        // never left of the right edge because mOffset is not negative.
        for(int i=-3;i<2;i++){
            mPath.quadTo(waveWidth *i+waveWidth/2+mOffset,getWaveHeigh((int)baseLineHeigh,waveHeigh,i),waveWidth *i+waveWidth +mOffset,baseLineHeigh);
        }

        // Dropping to the two bottom corners and closing makes the fill cover everything below the
        // wave line.
        mPath.lineTo(width,height);
        mPath.lineTo(0,height);
        mPath.close();

        return mPath;
    }

    /**
     * 获取波的Y轴坐标
     */
    private int getWaveHeigh(int baseLine,int height,int num){
        // Even num puts the control point below the baseline (y grows downward), odd above; Java
        // gives -1 for -3 % 2, so negative odd values still count as odd. A quadratic curve
        // reaches only halfway to its control point, so height 100 gives a 50 px swing.
        return num%2==0 ? baseLine +height : baseLine - height;
    }


}
