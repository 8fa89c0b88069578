/*
 * Shows the banner item at position from items as an image and title, and marks the matching dot
 * as selected. From construction on it observes the activity's lifecycle: it starts the advance
 * timer on start and stops it on stop. On destroy it also drops binding and items and unregisters
 * itself. startAutoAdvance cancels any pending post first, so repeated calls never stack timers.
 */
package com.selritra.tv.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selritra.tv.SeriesActivity;
import com.selritra.tv.mobile.R;

import java.util.List;

import kotlin.collections.CollectionsKt;

import unnamed.AvancarBannerRunnable;
import unnamed.CardItem;
import unnamed.SeriesEventHandler;

public final class CapaVH extends RecyclerView.ViewHolder implements DefaultLifecycleObserver {

    public static final int TIPO;

    public final ImageView bannerImage;
    public final TextView bannerTitle;
    public final LinearLayout dots;
    public final LinearLayout posters;
    public final View banner;
    public List items;
    public SeriesEventHandler binding;
    public int position;
    public final AvancarBannerRunnable autoAdvance;
    public final SeriesActivity activity;

    static {
        TIPO = 0;
    }

    public CapaVH(View view, SeriesActivity activity) {
        super(view);
        this.activity = activity;

        View findViewById = view.findViewById(R.id.banner);
        // Each getClass() call throws NullPointerException during construction if the id is
        // missing from the layout.
        findViewById.getClass();
        this.banner = findViewById;

        View findViewById2 = view.findViewById(R.id.bannerImagem);
        findViewById2.getClass();
        this.bannerImage = (ImageView) findViewById2;

        View findViewById3 = view.findViewById(R.id.bannerTitulo);
        findViewById3.getClass();
        this.bannerTitle = (TextView) findViewById3;

        View findViewById4 = view.findViewById(R.id.pontos);
        findViewById4.getClass();
        this.dots = (LinearLayout) findViewById4;

        View findViewById5 = view.findViewById(R.id.posteres);
        findViewById5.getClass();
        this.posters = (LinearLayout) findViewById5;

        this.items = CollectionsKt.emptyList();

        // One instance is created and reused, so removeCallbacks can find exactly the instance
        // that was posted.
        this.autoAdvance = new AvancarBannerRunnable(this, (byte) 3);

        this.banner.setClipToOutline(true);
        // The holder stays registered with the activity's lifecycle until onDestroy removes it.
        activity.getLifecycle().addObserver(this);
    }

    public final void bind(SeriesEventHandler seriesEventHandler, boolean log) {
        SeriesEventHandler seriesEventHandler2 = seriesEventHandler;
        // Once the activity is destroyed this returns without doing anything, so no image load is
        // started.
        if (this.activity.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
            List list = this.items;
            int i = this.position;
            // getOrNull turns an out-of-range position, including any position while items is
            // empty, into a no-op instead of an exception.
            Object orNull = CollectionsKt.getOrNull(list, i);
            CardItem cardItem = (CardItem) orNull;
            if (orNull != null) {
                this.bannerTitle.setText(cardItem.title);
                Glide.with(this.bannerImage)
                        .load(cardItem.imageUrl)
                        .apply(new RequestOptions().override(640, 360).centerCrop().dontAnimate().placeholder(R.color.preto_item).error(R.color.preto_item))
                        .into(this.bannerImage);
                int count = this.dots.getChildCount();
                // Only the dot at index i is selected. With 4 dots and position 2, only the third
                // dot is selected, and a position past the last dot selects none.
                for (int index = 0; index < count; index++) {
                    this.dots.getChildAt(index).setSelected(index == i);
                }
                // The handler runs only when log is true and the banner has focus, and in that
                // case it must be non-null.
                if (log && this.banner.hasFocus()) {
                    seriesEventHandler2.invoke(cardItem);
                }
            }
        }
    }

    public final void startAutoAdvance() {
        stopAutoAdvance();
        // The timer is reposted only when the holder is attached, the lifecycle is at least
        // STARTED, and there are at least two items. With one item or none there is nothing to
        // advance to.
        if (this.itemView.isAttachedToWindow() && this.activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0 && this.items.size() > 1) {
            // The same runnable instance is posted with a 7000 ms delay.
            this.itemView.postDelayed(this.autoAdvance, 7000L);
        }
    }

    public final void stopAutoAdvance() {
        this.itemView.removeCallbacks(this.autoAdvance);
    }

    @Override public final void onCreate(LifecycleOwner owner) {
    }

    @Override public final void onDestroy(LifecycleOwner owner) {
        stopAutoAdvance();
        this.binding = null;
        // Resetting items to empty means a late bind or start finds nothing to show or advance.
        this.items = CollectionsKt.emptyList();
        owner.getLifecycle().removeObserver(this);
    }

    @Override public final void onResume(LifecycleOwner owner) {
    }

    @Override public final void onStart(LifecycleOwner owner) {
        startAutoAdvance();
    }

    @Override public final void onPause(LifecycleOwner owner) {
    }

    @Override public final void onStop(LifecycleOwner owner) {
        stopAutoAdvance();
    }

}
