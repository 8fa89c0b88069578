/*
 * Runnable that focuses one row in MainActivity's category list (kind 1) or channel list (any
 * other kind). When that row has no view yet, it scrolls to it instead.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.selritra.tv.MainActivity;

/** Põe o foco numa linha: kind 1 na gaveta de categorias; 0 e 2 na lista de canais. */
public final class ScrollTask implements Runnable {
    public final byte kind;
    public final MainActivity activity;
    public final int position;

    public ScrollTask(MainActivity activity, int position, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        RecyclerView list = this.kind == 1 ? this.activity.categoryList : this.activity.channelList;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(this.position);
        if (holder != null) {
            holder.itemView.requestFocus();
        } else {
            // Scrolling only brings the row into view. No focus is requested in this branch, so
            // focusing the row needs another run.
            list.scrollToPosition(this.position);
        }
    }
}
