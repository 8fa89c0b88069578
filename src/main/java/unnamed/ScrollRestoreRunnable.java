/*
 * Runnable that gives focus to the tab at position in the player screen's tabs list. The lookup
 * finds only holders that are currently laid out.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.selritra.tv.PlayerActivity;

/** Põe o foco na aba de categoria [position] da gaveta do player (kind 1). */
public final class ScrollRestoreRunnable implements Runnable {
    public final byte kind;
    public final PlayerActivity activity;
    public final int position;

    public ScrollRestoreRunnable(PlayerActivity activity, int position, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        RecyclerView.ViewHolder holder = this.activity.tabsView.findViewHolderForAdapterPosition(this.position);
        // If that tab has no laid-out view, nothing happens and focus stays where it was.
        if (holder != null) {
            holder.itemView.requestFocus();
        }
    }
}
