/*
 * Builds filter rows into the given LinearLayout: for each dimension, a grey text label followed
 * by a horizontal tab list of its options. Each dimension's chosen option is kept in state.
 * Tapping an option writes it under that dimension's name and then calls onChange, so the callback
 * sees the new choice.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.tv.data.Filtro;
import com.selritra.tv.mobile.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Filtros do catálogo: uma fileira de opções por dimensão (Filtro.dimensoes) dentro de [rows]; a
 * opção escolhida de cada uma fica em [state] e cada troca chama [onChange].
 */
public final class FilterPanel {
    public final LinearLayout rows;
    public final Function0<?> onChange;
    /**
     * LinkedHashMap keeps the dimensions in the order they were given.
     */
    public final Map<String, String> state = new LinkedHashMap<>();
    public final List<RecyclerView> rowViews = new ArrayList<>();

    public FilterPanel(LinearLayout rows, Function0<?> onChange) {
        this.rows = rows;
        this.onChange = onChange;
    }

    public final void setDimensions(List<Filtro.Dimensao> dimensoes) {
        Context context = rows.getContext();
        // Rows, row views and choices are all reset, so calling this again replaces the previous
        // filters instead of adding to them.
        rows.removeAllViews();
        rowViews.clear();
        state.clear();
        for (Filtro.Dimensao dimensao : dimensoes) {
            String nome = dimensao.getNome();
            state.put(nome, Filtro.TODOS);
            TextView rotulo = new TextView(context);
            rotulo.setText(nome);
            rotulo.setTextColor(context.getColor(R.color.cinza_texto));
            rows.addView(rotulo);
            RecyclerView linha = new RecyclerView(context);
            linha.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            CategoryTabAdapter adapter = new CategoryTabAdapter(R.layout.item_categoria, opcao -> {
                // Each lambda captures its own dimension name, so a row updates only its own key.
                state.put(nome, opcao);
                onChange.invoke();
                return Unit.INSTANCE;
            });
            adapter.submit(dimensao.getOpcoes());
            linha.setAdapter(adapter);
            rows.addView(linha);
            rowViews.add(linha);
        }
    }
}
