package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Classifica o aparelho pelos sinais do próprio sistema: modo de interface de TV ou tela sem
 * toque é TV/Box; com toque, largura mínima de 600 dp ou mais é tablet, senão celular.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static TipoDispositivo tipo(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if ((config.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION
                || config.touchscreen == Configuration.TOUCHSCREEN_NOTOUCH) {
            return TipoDispositivo.TV;
        }
        return config.smallestScreenWidthDp >= 600 ? TipoDispositivo.TABLET : TipoDispositivo.CELULAR;
    }

    public static TipoDispositivo detect(Context context) {
        return tipo(context);
    }

    public static boolean isTv(Context context) {
        return tipo(context) == TipoDispositivo.TV;
    }

    public static boolean forActivity(Activity activity) {
        return isTv(activity);
    }

    public static boolean isTouchDevice(Context context) {
        return !isTv(context);
    }

    /** Celular ou tablet: usa o teclado do sistema. */
    public static boolean isMobile(Context context) {
        return isTouchDevice(context);
    }

    public static boolean isTablet(Context context) {
        return tipo(context) == TipoDispositivo.TABLET;
    }

    /** No toque, os cartões não pegam foco: um toque já abre. */
    public static boolean shouldDisableTouchFocus(Context context) {
        return isTouchDevice(context);
    }
}
