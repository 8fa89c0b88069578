package unnamed;

import com.selritra.tv.MainActivity;
import com.selritra.tv.data.Canal;

import java.util.Comparator;
import java.util.List;

import kotlin.Pair;

/**
 * Ordena resultados de busca: os que começam pela primeira palavra vêm antes; o resto mantém a
 * ordem. Serve a canais (MainActivity) e a pares (posição, texto) do catálogo.
 */
public final class FilterComparator implements Comparator<Object> {
    public final List<String> words;

    public FilterComparator(MainActivity activity, List<String> words) {
        this.words = words;
    }

    public FilterComparator(List<String> tokens, byte kind) {
        this.words = tokens;
    }

    private int rank(Object o) {
        String texto = o instanceof Canal
                ? MainActivity.normalizeSearchText(((Canal) o).getName())
                : (String) ((Pair<?, ?>) o).getSecond();
        return texto.startsWith(words.get(0)) ? 0 : 1;
    }

    @Override
    public final int compare(Object a, Object b) {
        return Integer.compare(rank(a), rank(b));
    }
}
