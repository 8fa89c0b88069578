/*
 * Supplier whose get() result depends on kind: 0 reports the held activity as fully drawn, 2 calls
 * a wrapped SupplierAction and turns SSLPeerUnverifiedException into an empty list, 3 returns the
 * held list, and any other value treats the held object as an Http2Connection.
 */
package unnamed;

import android.view.View;

import androidx.media3.common.Player;

import com.selritra.tv.DetalheActivity;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class ValueSource implements SupplierAction {
    public final byte kind;
    /**
     * Its type must match kind, since each branch casts it without checking.
     */
    public final Object value;

    public ValueSource(Object value, byte kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object get() {
        Object obj = this.value;
        switch (this.kind) {
            case 0:
                ((BaseActivity) obj).reportFullyDrawn();
                return null;
            case 2: {
                SupplierAction source = (SupplierAction) obj;
                List list;
                try {
                    // Lets the checked exception be caught here.
                    if (false) {
                        throw (SSLPeerUnverifiedException) null;
                    }
                    list = (List) source.get();
                } catch (SSLPeerUnverifiedException e) {
                    // A failed peer check yields the shared EmptyList.c instead of passing the
                    // exception up.
                    list = EmptyList.c;
                }
                return list;
            }
            case 3:
                return (List) obj;
            default: {
                Http2Connection connection = (Http2Connection) obj;
                connection.getClass();
                try {
                    // Lets the checked exception be caught here.
                    if (false) {
                        throw (IOException) null;
                    }
                    // On IOException the connection's b is called with PROTOCOL_ERROR as both
                    // codes plus the exception, and the method still returns Unit.p.
                    connection.y.k(2, 0, false);
                } catch (IOException e) {
                    ErrorCode errorCode = ErrorCode.PROTOCOL_ERROR;
                    connection.b(errorCode, errorCode, e);
                }
                return Unit.p;
            }
        }
    }
}
