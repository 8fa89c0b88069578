/*
 * Click listener for the player's side-panel tab buttons, bound to a PlayerActivity, with kind
 * selecting the action. Kinds 0 to 2 load the cat_todos, cat_favoritos or cat_recentes string and
 * pass it to showPanelCategory. Any other kind switches the panel to the category tab list and
 * refreshes the adapter from ListaCanais. It then reselects the current tab, retitles the panel,
 * marks the buttons, scrolls to the selection and finally resets the hide timer.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selritra.tv.PlayerActivity;
import com.selritra.tv.data.ListaCanais;
import com.selritra.tv.mobile.R;

import kotlin.jvm.internal.Intrinsics;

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
        // Kinds 0, 1 and 2 differ only in the string resource they read.
        switch (kind) {
            case 0:
                String todos = playerActivity.getString(R.string.cat_todos);
                // getClass makes a null string fail here rather than inside showPanelCategory.
                todos.getClass();
                playerActivity.showPanelCategory(todos);
                return;
            case 1:
                String favoritos = playerActivity.getString(R.string.cat_favoritos);
                favoritos.getClass();
                playerActivity.showPanelCategory(favoritos);
                return;
            case 2:
                String recentes = playerActivity.getString(R.string.cat_recentes);
                recentes.getClass();
                playerActivity.showPanelCategory(recentes);
                return;
            default:
                // Hides the channel list and shows the tab list. Every view and the adapter must
                // already be set; a null one is reported by field name through
                // throwUninitializedPropertyAccessException, and nothing after that point runs.
                View channelList = playerActivity.channelListView;
                // Fields map to reported names as follows: channelListView is listaPainel,
                // tabsView is abasPainel, tabAdapter is abasAdapter and panelTitle is
                // tituloPainel.
                if (channelList != null) {
                    // Steps are not undone on failure: if a later field is null, the channel list
                    // stays hidden, the tab list visible and the adapter already refilled.
                    channelList.setVisibility(View.GONE);
                    View tabList = playerActivity.tabsView;
                    if (tabList != null) {
                        tabList.setVisibility(View.VISIBLE);
                        CategoryTabAdapter categoryTabAdapter = playerActivity.tabAdapter;
                        if (categoryTabAdapter != null) {
                            // The tab list is submitted before select. The adapter field is read
                            // again after each call, so each read gets its own null check.
                            categoryTabAdapter.submit(ListaCanais.INSTANCE.getAbas());
                            CategoryTabAdapter categoryTabAdapter2 = playerActivity.tabAdapter;
                            if (categoryTabAdapter2 != null) {
                                String tab = playerActivity.currentTab;
                                // An empty currentTab falls back to the same cat_todos string that
                                // kind 0 shows.
                                if (tab.length() == 0) {
                                    tab = playerActivity.getString(R.string.cat_todos);
                                    tab.getClass();
                                }
                                categoryTabAdapter2.select(tab);
                                // panelTitle is checked only after the adapter steps, so a missing
                                // title still leaves the new selection applied.
                                TextView textView = playerActivity.panelTitle;
                                if (textView != null) {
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
                                                    // The runnable is given kind 1 along with the
                                                    // activity and the position.
                                                    view4.post(new ScrollRestoreRunnable(playerActivity, position, (byte) 1));
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("abasPainel");
                                                    throw null;
                                                }
                                            }
                                            // resetHideTimer runs last, and only when every field
                                            // above was set.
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
