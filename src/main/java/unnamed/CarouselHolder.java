package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.tv.mobile.R;
import com.selritra.tv.ui.Proporcional;

import kotlin.jvm.functions.Function1;

/** Carrossel do Início: uma página por destaque, pontos embaixo e avanço sozinho a cada 5 s. */
public final class CarouselHolder extends RecyclerView.ViewHolder {
    public final Proporcional carousel;
    public final ViewGroup dots;
    public final RecyclerView pages;
    public final CardAdapter adapter;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int position;
    public final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            int size = adapter.items.size();
            if (size > 1) {
                position = (position + 1) % size;
                showCurrent();
            }
            handler.postDelayed(this, 5000L);
        }
    };

    public CarouselHolder(View view, Function1 callback) {
        super(view);
        this.carousel = view.findViewById(R.id.carrossel);
        this.dots = view.findViewById(R.id.pontos);
        this.pages = view.findViewById(R.id.posteres);
        this.adapter = new CardAdapter(callback, true);
        this.pages.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        this.pages.setAdapter(this.adapter);
    }

    public final void showCurrent() {
        this.pages.scrollToPosition(this.position);
        for (int i = 0; i < this.dots.getChildCount(); i++) {
            this.dots.getChildAt(i).setSelected(i == this.position);
        }
    }
}
