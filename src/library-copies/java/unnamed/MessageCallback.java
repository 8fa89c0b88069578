/*
 * Handler callback. A message with what 1 recycles its RecyclableResource obj and counts as
 * handled; any other message returns false.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public final class MessageCallback implements Handler.Callback {
    public final boolean handleMessage(Message message) {
        if (message.what == 1) {

            ((RecyclableResource) message.obj).recycle();
            return true;
        }
        return false;
    }
}
