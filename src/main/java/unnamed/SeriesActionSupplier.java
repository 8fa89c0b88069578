/*
 * A Kotlin no-argument function bound to one SeriesActivity, with a kind byte choosing which of
 * three actions runs on it when invoked. Kind 0 returns the result of DeviceUtils.forActivity for
 * the activity, and kind 1 returns the grid layout's span count. Any other kind refreshes the rows
 * from the filter results. Kind 1 and the refresh path read activity fields that may still be null
 * and then throw Kotlin's uninitialized-property exception, so invoke must only run after the
 * activity has set those fields.
 */
package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.tv.SeriesActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SeriesActionSupplier implements Function0<Object> {
    public final byte kind;
    public final SeriesActivity activity;

    @Override // Function0
    public final Object invoke() {
        // The byte is widened to int for the switch, so negative kinds stay negative and fall to
        // the default branch.
        int i = this.kind;
        SeriesActivity seriesActivity = this.activity;
        switch (i) {
            case 0:
                return DeviceUtils.forActivity(seriesActivity);
            case 1:
                GridLayoutManager gridLayoutManager = seriesActivity.gridLayout;
                if (gridLayoutManager != null) {
                    // The int span count is boxed to an Integer, because invoke returns Object.
                    return gridLayoutManager.getSpanCount();
                }
                // The message names the property "gradeLayout" rather than the Java field name, so
                // stack traces show that name.
                Intrinsics.throwUninitializedPropertyAccessException("gradeLayout");
                throw null;
            default:
                // Rows are rebuilt from the filter results and scrollToPosition(0) is called only while this
                // section is current. Every other section does nothing here, and Unit is returned
                // either way.
                if (Intrinsics.areEqual(seriesActivity.currentSection, Sections.FILTER)) {
                    seriesActivity.showRows(null, seriesActivity.buildFilterResults());
                    RecyclerView recyclerView = seriesActivity.rowsView;
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("fileiras");
                        throw null;
                    }
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Arguments come in the order activity, kind, which is the reverse of the field declaration
     * order.
     */
    public SeriesActionSupplier(SeriesActivity seriesActivity, byte i) {
        this.kind = i;
        this.activity = seriesActivity;
    }
}
