package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selritra.tv.PlayerActivity;
import com.selritra.tv.data.ListaCanais;
import com.selritra.tv.mobile.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles player panel buttons: kinds 0, 1 and 2 show the cat_todos, cat_favoritos and
 * cat_recentes categories, and any other kind switches the panel to the category tab list.
 */
public final class PlayerTabClickListener implements View.OnClickListener {
    public final PlayerActivity activity;
    public final byte kind;

    public PlayerTabClickListener(PlayerActivity playerActivity, byte kind) {
        this.kind = kind;
        this.activity = playerActivity;
    }

    @Override
    public final void onClick(View view) {
        byte kind = this.kind;
        PlayerActivity playerActivity = this.activity;
        switch (kind) {
            case 0:
                int[] buttonIds = PlayerActivity.tabButtonIds;
                String string = playerActivity.getString(R.string.cat_todos);
                string.getClass();
                playerActivity.showPanelCategory(string);
                return;
            case 1:
                int[] buttonIds2 = PlayerActivity.tabButtonIds;
                String string2 = playerActivity.getString(R.string.cat_favoritos);
                string2.getClass();
                playerActivity.showPanelCategory(string2);
                return;
            case 2:
                int[] buttonIds3 = PlayerActivity.tabButtonIds;
                String string3 = playerActivity.getString(R.string.cat_recentes);
                string3.getClass();
                playerActivity.showPanelCategory(string3);
                return;
            default:
                int[] buttonIds4 = PlayerActivity.tabButtonIds;
                // Hides the channel list and shows the tab list. Every view and the adapter must
                // already be set; a null one is reported by field name through
                // throwUninitializedPropertyAccessException, and nothing after that point runs.
                View view2 = playerActivity.channelListView;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                    View view3 = playerActivity.tabsView;
                    if (view3 != null) {
                        view3.setVisibility(View.VISIBLE);
                        CategoryTabAdapter categoryTabAdapter = playerActivity.tabAdapter;
                        if (categoryTabAdapter != null) {
                            categoryTabAdapter.submit(ListaCanais.INSTANCE.getAbas());
                            CategoryTabAdapter categoryTabAdapter2 = playerActivity.tabAdapter;
                            if (categoryTabAdapter2 != null) {
                                // An empty current tab falls back to the cat_todos label, so a tab
                                // is always selected.
                                String str = playerActivity.currentTab;
                                if (str.length() == 0) {
                                    str = playerActivity.getString(R.string.cat_todos);
                                    str.getClass();
                                }
                                categoryTabAdapter2.select(str);
                                TextView textView = playerActivity.panelTitle;
                                if (textView != null) {
                                    // Sets the title, then updates the button highlight;
                                    // tabButtonIds must hold at least four ids because indices 0
                                    // to 3 are read.
                                    textView.setText(R.string.categorias);
                                    // Only the categories button stays highlighted.
                                    for (int i = 0; i < 4; i++) {
                                        playerActivity.findViewById(PlayerActivity.tabButtonIds[i]).setSelected(PlayerActivity.tabButtonIds[i] == R.id.btPainelCategorias);
                                    }
                                    CategoryTabAdapter categoryTabAdapter3 = playerActivity.tabAdapter;
                                    if (categoryTabAdapter3 != null) {
                                        // The selected position is passed to scrollToPosition and, on non-tablet
                                        // layouts, also to a ScrollRestoreRunnable posted to the
                                        // tab list to run after the current message.
                                        int position = categoryTabAdapter3.selectedPosition;
                                        RecyclerView recyclerView = playerActivity.tabsView;
                                        if (recyclerView != null) {
                                            recyclerView.scrollToPosition(position);
                                            if (!playerActivity.isTablet()) {
                                                View view4 = playerActivity.tabsView;
                                                if (view4 != null) {
                                                    view4.post(new ScrollRestoreRunnable(playerActivity, position, (byte) 1));
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("abasPainel");
                                                    throw null;
                                                }
                                            }
                                            // Reached only when every view and the adapter were
                                            // present.
                                            playerActivity.resetHideTimer();
                                            return;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("abasPainel");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("abasAdapter");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("tituloPainel");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("abasAdapter");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("abasAdapter");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("abasPainel");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("listaPainel");
                throw null;
        }
    }
}
