/*
 * Function1 callback bound to a CatalogoActivity, with kind picking one of four catalog actions.
 * It can advance a per-key rotation and rerender, turn a menu position into home mode or a
 * category, open DetalheActivity from a tag string, or select a category by name. Every path
 * returns Unit.INSTANCE. The getClass calls on the input act as null checks that throw
 * NullPointerException.
 */
package unnamed;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;

import com.selritra.tv.CatalogoActivity;
import com.selritra.tv.DetalheActivity;
import com.selritra.tv.data.Serie;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CatalogoClickHandler implements Function1<Object, Object> {
    public final CatalogoActivity activity;
    public final byte kind;

    public CatalogoClickHandler(CatalogoActivity catalogoActivity, byte kind) {
        this.kind = kind;
        this.activity = catalogoActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        byte kind = this.kind;
        CatalogoActivity catalogoActivity = this.activity;
        switch (kind) {
            case 0:
                String key = (String) obj;
                key.getClass();
                HashMap<String, Integer> hashMap = catalogoActivity.rotations;
                Integer num = hashMap.get(key);
                int i = 0;
                // A key not yet in rotations starts from 0.
                int rotation = num != null ? num.intValue() : 0;
                GridLayoutManager gridLayoutManager = catalogoActivity.grade;
                if (gridLayoutManager != null) {
                    // The step is twice the span count for up to 3 spans, otherwise the span count
                    // itself. With spanCount 3 and a stored 4, the new value is 10; with spanCount
                    // 5 and no entry, it is 5.
                    int spanCount = gridLayoutManager.getSpanCount();
                    if (spanCount <= 3) {
                        i = spanCount * 2;
                    } else {
                        i = spanCount;
                    }
                    hashMap.put(key, Integer.valueOf(i + rotation));
                    catalogoActivity.renderBodyItems();
                } else {
                    // A null grid manager is reported through
                    // throwUninitializedPropertyAccessException and the map stays unchanged.
                    Intrinsics.throwUninitializedPropertyAccessException("grade");
                    throw null;
                }
                return Unit.INSTANCE;
            case 1:
                int position = ((Integer) obj).intValue();
                // Position 0 is the home entry, so later positions are shifted down by one:
                // position 2 selects categories.get(1).
                if (position == 0) {
                    catalogoActivity.setMode(Mode.INICIO);
                } else {
                    String category = catalogoActivity.categories.get(position - 1);
                    catalogoActivity.selectCategory(category);
                }
                return Unit.INSTANCE;
            case 2:
                String tag = (String) obj;
                tag.getClass();
                // The tag is split on ':'. A missing or non-numeric second part ends the call with
                // no navigation. For example, "e:3:7" opens series.get(3) with episodio 7 and
                // tocar true, while "s:3" sends only serie_id.
                List parts = StringsKt.split(tag, new char[]{':'}, false, 0);
                String indexText = (String) CollectionsKt.getOrNull(parts, 1);
                if (indexText != null) {
                    Integer parsed = StringsKt.toIntOrNull(indexText, 10);
                    if (parsed != null) {
                        int serieIndex = parsed.intValue();
                        Serie serie = catalogoActivity.series.get(serieIndex);
                        Intent intent = new Intent(catalogoActivity, DetalheActivity.class).putExtra("serie_id", serie.getId());
                        intent.getClass();
                        // An "e" tag must carry a numeric third part, or the lookup or
                        // Integer.parseInt throws before startActivity.
                        if (Intrinsics.areEqual(parts.get(0), "e")) {
                            intent.putExtra("episodio", Integer.parseInt((String) parts.get(2))).putExtra("tocar", true);
                        }
                        catalogoActivity.startActivity(intent);
                    }
                }
                return Unit.INSTANCE;
            default:
                // Any other kind treats the input as a category name.
                String selected = (String) obj;
                selected.getClass();
                catalogoActivity.selectCategory(selected);
                return Unit.INSTANCE;
        }
    }
}
