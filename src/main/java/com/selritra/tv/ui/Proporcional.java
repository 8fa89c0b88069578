/*
 * Measures itself with the parent's width size and a height derived from it, and requests a new
 * layout whenever the ratio or the maximum changes. The ratio can come from the Proporcional
 * styleable, and it stays 1.5 when that attribute is absent.
 */
package com.selritra.tv.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selritra.tv.mobile.R;

/**
 * FrameLayout cuja altura é a largura multiplicada pela proporção,
 * limitada pela altura máxima quando ela é positiva.
 */
public final class Proporcional extends FrameLayout {

    public float proporcao = 1.5f;
    public int alturaMaxima;

    public Proporcional(Context context) {
        this(context, null);
    }

    public Proporcional(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.Proporcional);
            obtainStyledAttributes.getClass();
            // Reads index 0 of the styleable and falls back to the current 1.5.
            setProporcao(obtainStyledAttributes.getFloat(0, this.proporcao));
            obtainStyledAttributes.recycle();
        }
    }

    public final float getProporcao() {
        return this.proporcao;
    }

    public final void setProporcao(float proporcao) {
        this.proporcao = proporcao;
        requestLayout();
    }

    public final int getAlturaMaxima() {
        return this.alturaMaxima;
    }

    public final void setAlturaMaxima(int maxHeight) {
        this.alturaMaxima = maxHeight;
        requestLayout();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the width spec is used and its mode is ignored, so an AT_MOST bound is
        // treated as an exact width.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a width of 400 with ratio 1.5 gives a height of 600.
        int proportionalHeight = (int) (((float) size) * this.proporcao);
        int maxHeight = this.alturaMaxima;
        // A maximum below 1 means no cap. With a width of 400, alturaMaxima 500 caps the height to
        // 500, while 0 or 700 leaves it at 600.
        if (1 > maxHeight || maxHeight >= proportionalHeight) {
            maxHeight = proportionalHeight;
        }
        // The parent's height spec is ignored entirely.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
    }
}
