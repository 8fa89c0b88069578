/*
 * Holds the eight views of one event row, looked up once by id when the holder is created so
 * binding can set them directly.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selritra.tv.mobile.R;

/** Linha de um jogo (item_evento): competição, times com escudos, hora, situação e servidores. */
public final class EventHolder extends RecyclerView.ViewHolder {
    public final TextView competition;
    public final TextView homeName;
    public final TextView awayName;
    public final ImageView homeLogo;
    public final ImageView awayLogo;
    public final TextView time;
    public final TextView status;
    public final TextView servers;

    /**
     * Each id must refer to a view of the field's declared type, or the assignment fails with
     * ClassCastException. An id missing from the inflated view leaves its field null.
     */
    public EventHolder(View view) {
        super(view);
        this.competition = view.findViewById(R.id.competicao);
        this.homeName = view.findViewById(R.id.nomeCasa);
        this.awayName = view.findViewById(R.id.nomeFora);
        this.homeLogo = view.findViewById(R.id.logoCasa);
        this.awayLogo = view.findViewById(R.id.logoFora);
        this.time = view.findViewById(R.id.hora);
        this.status = view.findViewById(R.id.situacao);
        this.servers = view.findViewById(R.id.servidores);
    }
}
