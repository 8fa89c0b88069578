/*
 * Holds the cover image, title, info text and progress bar of one RecyclerView item. The views are
 * looked up once, so they can be set on every rebind without searching the layout again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selritra.tv.mobile.R;

public final class CardViewHolder extends RecyclerView.ViewHolder {

    public final ImageView coverImage;
    public final TextView titleView;
    public final TextView infoView;
    public final ProgressBar progress;

    /**
     * The layout must contain capa, titulo, info and progresso; they are looked up once here.
     */
    public CardViewHolder(View itemView) {
        super(itemView);

        final ImageView capa = itemView.findViewById(R.id.capa);
        this.coverImage = (ImageView)capa;
        final TextView titulo = itemView.findViewById(R.id.titulo);
        this.titleView = (TextView)titulo;
        final TextView info = itemView.findViewById(R.id.info);
        this.infoView = (TextView)info;
        // Unlike the other three, this view is stored without a cast, relying on findViewById's
        // inferred return type.
        this.progress = itemView.findViewById(R.id.progresso);
    }
}
