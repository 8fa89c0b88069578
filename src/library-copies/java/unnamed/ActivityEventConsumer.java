/*
 * Marks the host activity's fragment state as not saved whenever a value arrives. The kind byte
 * chosen at construction decides whether the value is cast to a Configuration (kind 0) or to an
 * Intent (any other kind), and a mismatched value throws ClassCastException.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;

public final class ActivityEventConsumer implements ValueConsumer {

    public final byte kind;

    public final BaseActivity  host;

    public ActivityEventConsumer(BaseActivity host, byte kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 0: {
                Configuration configuration = (Configuration)value;
                host.fragments.noteStateNotSaved();
            }
            break;
            default: {
                Intent intent = (Intent)value;
                host.fragments.noteStateNotSaved();
            }
        }
    }
}
