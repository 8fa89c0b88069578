/*
 * Builds the sports screen from two lists, each with its own adapter: a vertical event list and a
 * horizontal category strip. It also wires click listeners to the top tab buttons, and on a TV
 * device makes the four top tabs unfocusable in touch mode. The loading notice is shown first,
 * then a coroutine is launched in the activity's lifecycle scope and given the activity itself,
 * whose list views, adapters, notice and items are public fields. openSection chooses its target
 * screen with the same TV check.
 */
package com.selritra.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.tv.mobile.R;

import java.util.Collections;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import unnamed.CategoryTabAdapter;
import unnamed.DeviceUtils;
import unnamed.FeedAdapter;
import unnamed.ItemClickListener;
import unnamed.LoadEventsCoroutine;
import unnamed.TabClickListener;

// Aba Esportes: lista de eventos e abas de categoria; os eventos são carregados numa corrotina.
public final class EsportesActivity extends ComponentActivity {

    public static final int requestCode = 0;

    public RecyclerView lista;
    public RecyclerView categorias;
    public TextView aviso;
    public FeedAdapter adapter;
    public CategoryTabAdapter catAdapter;
    /**
     * Starts as an immutable empty list, so anything that reads it before items are assigned sees
     * zero entries.
     */
    public List items = Collections.emptyList();

    // Na TV abre o catálogo direto; fora dela, a tela de séries com a seção pedida.
    public final void openSection(String secao) {
        // On TV, CLEAR_TOP with SINGLE_TOP brings back an existing catalog activity in the task
        // instead of stacking a new one. The extra key also differs by target: "categoria" for the
        // catalog, "secao" for series.
        startActivity(DeviceUtils.isTv(this)
                ? new Intent(this, CatalogoActivity.class).putExtra("categoria", secao).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                : new Intent(this, SeriesActivity.class).putExtra("secao", secao));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esportes);
        lista = (RecyclerView) findViewById(R.id.listaEventos);
        categorias = (RecyclerView) findViewById(R.id.listaCategorias);
        aviso = (TextView) findViewById(R.id.aviso);

        adapter = new FeedAdapter(new ItemClickListener(this, (byte) 0));
        lista.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lista.setAdapter(adapter);
        // Fixed size lets RecyclerView skip relaying out the list itself when the adapter contents
        // change.
        lista.setHasFixedSize(true);

        catAdapter = new CategoryTabAdapter(R.layout.item_categoria, new ItemClickListener(this, (byte) 1));
        categorias.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categorias.setAdapter(catAdapter);

        // This screen is the games tab, so its button is only marked selected and gets no click
        // listener.
        findViewById(R.id.btJogos).setSelected(true);
        findViewById(R.id.abaTv).setOnClickListener(new TabClickListener(this, (byte) 0));
        findViewById(R.id.btFilmes).setOnClickListener(new TabClickListener(this, (byte) 1));
        findViewById(R.id.btSeries).setOnClickListener(new TabClickListener(this, (byte) 2));

        // Na TV as abas do topo não pegam foco em modo toque.
        if (DeviceUtils.isTv(this)) {
            int[] ids = {R.id.abaTv, R.id.btJogos, R.id.btFilmes, R.id.btSeries};
            // The bound 4 is the length of ids, so adding an id means changing the bound too.
            for (int i = 0; i < 4; i++) {
                findViewById(ids[i]).setFocusableInTouchMode(false);
            }
        }

        // The loading notice shows before the load starts.
        aviso.setVisibility(View.VISIBLE);
        aviso.setText(getString(R.string.carregando_eventos));
        // lifecycleScope cancels this coroutine when the activity is destroyed, so the load cannot
        // outlive the screen.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadEventsCoroutine(this, null));
    }
}
