package unnamed;

import android.view.View;

import com.selritra.tv.MainActivity;
import com.selritra.tv.data.Canal;

/**
 * Tarefas da TV ao vivo; kind: 0 esconde o teclado em tela da busca, 1 escolhe o primeiro canal
 * depois da primeira carga e 2 atualiza o relógio.
 */
public final class ActivityTask implements Runnable {
    public final byte kind;
    public final MainActivity activity;

    public ActivityTask(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                if (activity.keypadBlock != null) {
                    activity.keypadBlock.setVisibility(View.GONE);
                }
                return;
            case 1:
                if (activity.currentChannel == null && !activity.channelAdapter.items.isEmpty()) {
                    Canal primeiro = activity.channelAdapter.items.get(0);
                    activity.currentChannel = primeiro;
                    activity.updateFooter(primeiro);
                    activity.playChannel(primeiro, false);
                }
                activity.scrollToCurrentChannel();
                return;
            default:
                activity.updateClock();
                return;
        }
    }
}
