/*
 * Holds the settings for one wave layer: a fill color, a baseline as a fraction of view height, a
 * wave height in pixels and a width value, through plain getters and setters that do no
 * validation.
 */
package com.zendevo.net.doublewaveview;

public class WaveModel {

    private int waveColor;//颜色

    private float baseLine=0.8f;//基线

    private int waveHeight=100;//是指实际波高，振幅会是这个值的一半

    private float waveWidth;//只是作为显示使用，波宽会根据View的宽度重新计算

    public int getWaveColor() {
        return waveColor;
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
    }

    public float getBaseLine() {
        return baseLine;
    }

    public void setBaseLine(float baseLine) {
        this.baseLine = baseLine;
    }

    public int getWaveHeight() {
        return waveHeight;
    }

    public void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
    }

    public float getWaveWidth() {
        return waveWidth;
    }

    public void setWaveWidth(float waveWidth) {
        this.waveWidth = waveWidth;
    }
}
