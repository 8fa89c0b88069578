package unnamed;

import android.view.View;

import com.selritra.tv.VideoActivity;

import kotlin.jvm.functions.Function0;

/**
 * VideoActivity: kind 0 diz se o aparelho é de toque (controles na tela e gestos); 1 é o toque
 * simples no vídeo, que mostra o cadeado quando travado e senão mostra ou esconde a OSD.
 */
public final class ActivityLambda implements Function0<Object> {
    public final byte kind;
    public final VideoActivity activity;

    public ActivityLambda(VideoActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        if (this.kind == 0) {
            return DeviceUtils.isTouchDevice(activity);
        }
        if (activity.locked) {
            activity.showLockButton();
        } else if (activity.osd.getVisibility() == View.VISIBLE) {
            activity.setOsdVisible(false);
        } else {
            activity.showOsd();
        }
        return kotlin.Unit.INSTANCE;
    }
}
