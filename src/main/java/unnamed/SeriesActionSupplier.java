package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.tv.SeriesActivity;

/**
 * The kind byte chooses what get does for the bound SeriesActivity.
 */
public final class SeriesActionSupplier implements SupplierAction {
    public final byte kind;
    public final SeriesActivity activity;

    @Override // SupplierAction
    public final Object get() {
        int i = this.kind;
        SeriesActivity seriesActivity = this.activity;
        switch (i) {
            case 0:
                ActivityStateHolder activityStateHolder = SeriesActivity.ACCENT_REGEX;
                return DeviceUtils.forActivity(seriesActivity);
            case 1:
                GridLayoutManager gridLayoutManager = seriesActivity.gridLayout;
                // A null grid layout is treated as not yet initialised. The throw null that
                // follows ends the branch for the compiler.
                if (gridLayoutManager != null) {
                    return gridLayoutManager.F;
                }
                CommonUtils.throwNotInitialized("gradeLayout");
                throw null;
            default:
                // Rows are rebuilt from the filter results and h0(0) is called only while this
                // section is current. Every other section does nothing here, and g9.p is returned
                // either way.
                if (CommonUtils.safeEquals(seriesActivity.currentSection, Sections.INSTANCE)) {
                    seriesActivity.showRows(null, seriesActivity.buildFilterResults());
                    RecyclerView recyclerView = seriesActivity.rowsView;
                    if (recyclerView != null) {
                        recyclerView.h0(0);
                    } else {
                        CommonUtils.throwNotInitialized("fileiras");
                        throw null;
                    }
                }
                return g9.p;
        }
    }

    public SeriesActionSupplier(SeriesActivity seriesActivity, byte i) {
        this.kind = i;
        this.activity = seriesActivity;
    }
}
