package unnamed;

import android.view.View;

/** Toque num aviso do feed que tem ação (kind 1). */
public final class ActionClickListener implements View.OnClickListener {
    public final byte kind;
    public final Notice notice;

    public ActionClickListener(Notice notice, byte kind) {
        this.kind = kind;
        this.notice = notice;
    }

    @Override
    public final void onClick(View view) {
        this.notice.action.invoke();
    }
}
