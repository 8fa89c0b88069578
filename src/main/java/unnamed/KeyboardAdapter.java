/*
 * On-screen keyboard for a RecyclerView. The constructor fills keys once with A–Z, 0–9 and a
 * space, and kind 2 adds delete and clear keys. Each bound key passes its own text to onKey. The
 * static editar applies one key to a string, so every listener that uses it follows the same
 * editing rules.
 */
package unnamed;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selritra.tv.mobile.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Teclado em tela de 13 colunas: letras e números; o kind 2 (ativação e busca de canais) troca a
 * última fileira por espaço, apagar e limpar. Cada tecla entrega seu texto ao ouvinte.
 */
public final class KeyboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String APAGAR = "⌫";
    public static final String LIMPAR = "✕";

    public final Function1<? super String, ?> onKey;
    public final List<String> keys = new ArrayList<>();

    public KeyboardAdapter(Function1<? super String, ?> onKey, byte kind) {
        this.onKey = onKey;
        // The order is fixed: 26 letters, 10 digits and the space make 37 keys, or 39 with the two
        // extra keys.
        for (char c = 'A'; c <= 'Z'; c++) keys.add(String.valueOf(c));
        for (char c = '0'; c <= '9'; c++) keys.add(String.valueOf(c));
        keys.add(" ");
        if (kind == 2) {
            keys.add(APAGAR);
            keys.add(LIMPAR);
        }
    }

    public KeyboardAdapter(Function1<? super String, ?> onKey) {
        this(onKey, (byte) 0);
    }

    /** [texto] after the key: apagar drops the last character, limpar empties, others append. */
    public static String editar(String texto, String key) {
        // Deleting from an empty text returns it unchanged instead of calling substring with -1.
        // For example, "AB" with the delete key gives "A".
        if (key.equals(APAGAR)) return texto.isEmpty() ? texto : texto.substring(0, texto.length() - 1);
        if (key.equals(LIMPAR)) return "";
        return texto + key;
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tecla = new TextView(parent.getContext());
        tecla.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tecla.setGravity(Gravity.CENTER);
        tecla.setPadding(0, 16, 0, 16);
        tecla.setTextColor(parent.getContext().getColor(R.color.branco));
        tecla.setBackgroundResource(R.drawable.bg_foco);
        tecla.setFocusable(true);
        tecla.setClickable(true);
        return new RecyclerView.ViewHolder(tecla) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String key = keys.get(position);
        TextView tecla = (TextView) holder.itemView;
        // The space key shows a visible symbol but still passes " " to onKey.
        tecla.setText(key.equals(" ") ? "␣" : key);
        // The listener is set again on each bind, so a recycled view sends the key for its current
        // position.
        tecla.setOnClickListener(v -> onKey.invoke(key));
    }
}
