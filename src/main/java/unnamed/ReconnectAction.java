/*
 * Callbacks given to the preview reconnector, chosen by kind. Kind 0 replays the selected channel
 * with the forced flag. Any other kind releases the preview and shows the channel-failure text in
 * the notice view.
 */
package unnamed;

import android.view.View;

import com.selritra.tv.MainActivity;
import com.selritra.tv.data.Canal;
import com.selritra.tv.mobile.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Religador da prévia: kind 0 reabre o canal selecionado; 1 desiste e mostra a falha. */
public final class ReconnectAction implements Function0<Unit> {
    public final byte kind;
    public final MainActivity activity;

    public ReconnectAction(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0:
                Canal canal = activity.selectedChannel;
                // When no channel is selected, nothing is replayed and the call just returns.
                if (canal != null) {
                    // Forced, so the reconnector keeps counting the attempts.
                    activity.playChannel(canal, true);
                }
                return Unit.INSTANCE;
            default:
                // The preview is released before the notice is made visible with the failure text.
                activity.releasePreview();
                activity.previewNotice.setVisibility(View.VISIBLE);
                activity.previewNotice.setText(activity.getString(R.string.falha_canal));
                return Unit.INSTANCE;
        }
    }
}
