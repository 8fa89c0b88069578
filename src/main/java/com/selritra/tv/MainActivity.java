/*
 * Runs the live-TV screen: it loads the channel list, numbers the channels that Disponibilidade
 * does not flag, filters them by category tab or by search text, plays a small preview of the
 * chosen channel and keeps a clock and a current-program footer up to date. Coroutines launched on
 * the lifecycle scope deliver the channels through setChannels, which rebuilds the tabs and then
 * calls refreshChannelList. The fields channels, currentChannel, currentTab and searchQuery are
 * the shared state that decides what the list, the title and the footer show. dispatchKeyEvent
 * moves D-pad focus between the search keypad, the category drawer, the channel list and its
 * title. onResume and onStop pair up to stop the preview when the screen is hidden and start it
 * again, after a delay, when it returns.
 */
package com.selritra.tv;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.tv.data.Canal;
import com.selritra.tv.data.Disponibilidade;
import com.selritra.tv.data.Embed;
import com.selritra.tv.data.Epg;
import com.selritra.tv.data.ListaCanais;
import com.selritra.tv.data.Prefs;
import com.selritra.tv.data.Programa;
import com.selritra.tv.mobile.R;
import com.selritra.tv.player.Religador;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import unnamed.MainClickListener;
import unnamed.ActivityTask;
import unnamed.ReconnectAction;
import unnamed.ScrollTask;
import unnamed.PlayChannelTask;
import unnamed.ItemListener;
import unnamed.ChannelPanelAdapter;
import unnamed.StatusChecker;
import unnamed.EditorActionListener;
import unnamed.SearchTextWatcher;
import unnamed.FocarPrimeiraTeclaRunnable;
import unnamed.FilterComparator;
import unnamed.StartPlayerCoroutine;
import unnamed.VerifyChannelsCoroutine;
import unnamed.CategoryTabAdapter;
import unnamed.KeyboardAdapter;
import unnamed.DeviceUtils;
import unnamed.ChannelLoader;
import unnamed.SyncCoroutine;

/**
 * Live-TV screen with a channel list, a category drawer, a preview player, a footer with the
 * current program, and an optional on-screen search keypad. Views and adapters are assigned in
 * onCreate. Reading one earlier throws through throwUninitializedPropertyAccessException.
 */
public final class MainActivity extends ComponentActivity {
   /**
    * Matches runs of Unicode nonspacing marks. After NFD decomposition, accents are separate marks
    * of this kind, so deleting the matches leaves only the base letters.
    */
   public static final Regex ACCENT_REGEX = new Regex("\\p{Mn}+");
   public RecyclerView channelList;
   public RecyclerView categoryList;
   public PlayerView previewView;
   public TextView previewNotice;
   public TextView clockView;
   public TextView footerChannel;
   public TextView footerTime;
   public TextView footerProgram;
   public TextView listTitle;
   public View searchButton;
   public EditText searchField;
   public View keypadBlock;
   public TextView searchText;
   public RecyclerView keypadList;
   public ChannelPanelAdapter channelAdapter;
   public CategoryTabAdapter categoryAdapter;
   public ExoPlayer previewPlayer;
   public Job previewJob;
   public Job channelCheckJob;
   /**
    * Channel shown in the footer, toggled by the favourite keys and used for scrolling and for
    * replay in onResume; setChannels swaps it for the object with the same id from a newly loaded
    * list.
    */
   public Canal currentChannel;
   /**
    * Null means search is closed. Any non-null value, even an empty string, puts dispatchKeyEvent
    * and refreshChannelList into search mode.
    */
   public String searchQuery;
   /**
    * Size of the available list when it was last numbered; onResume compares a fresh count with it
    * to decide whether to renumber.
    */
   public int channelCount;
   /**
    * Full list, before the Disponibilidade filter; it starts empty and setChannels treats that
    * emptiness as a sign of the first load.
    */
   public List<Canal> channels;
   public Set<String> favorites;
   /**
    * Starts empty and is set to the cat_todos string in onCreate; it is compared with the
    * cat_favoritos and cat_recentes strings to choose behaviour.
    */
   public String currentTab;
   /**
    * Bound to the main looper, so the clock updates, delayed plays and the search hide task all
    * run on the UI thread; onDestroy clears every message on it.
    */
   public final Handler handler;
   public final ActivityTask searchHideRunnable;
   public final SimpleDateFormat timeFormat;
   public final Religador reconnector;
   /**
    * Id of the channel whose preview was last started; playChannel uses it to skip a restart, and
    * onStop clears it so that the next play is not skipped.
    */
   public String currentChannelId;
   public Canal selectedChannel;
   /**
    * Last delayed play posted by onResume; it is removed before a replacement is posted and again
    * in onStop.
    */
   public Runnable pendingPlayRunnable;

   /**
    * The Religador gets two ReconnectAction callbacks that differ only in their byte tag.
    */
   public MainActivity() {
      this.channels = CollectionsKt.emptyList();
      this.favorites = SetsKt.emptySet();
      this.currentTab = "";
      this.handler = new Handler(Looper.getMainLooper());
      this.searchHideRunnable = new ActivityTask(this, (byte) 0);
      this.timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
      this.reconnector = new Religador(new ReconnectAction(this, (byte) 0), new ReconnectAction(this, (byte) 1));
   }

   // Lower-cases the text and strips accents so searches ignore diacritics.
   public static String normalizeSearchText(String text) {
      // Locale.ROOT keeps case folding independent of the device language; for example, "Canal
      // Ação" becomes "canal ação", then NFD splits ç and ã into base letter plus mark, and the
      // regex leaves "canal acao".
      String lower = text.toLowerCase(Locale.ROOT);
      String decomposed = Normalizer.normalize(lower, Normalizer.Form.NFD);
      return ACCENT_REGEX.replace(decomposed, "");
   }

   /**
    * Gives consecutive numbers from 1 to the available channels, in the order of channels; for
    * example, if the second of three channels is flagged by estaRuim, the first and third get 1
    * and 2.
    */
   public final void numberChannels() {
      ArrayList<Canal> available = this.getAvailableChannels();
      int size = available.size();
      int index = 0;
      int position = 0;
      while (position < size) {
         Canal canal = available.get(position);
         position++;
         int number = index + 1;
         // index starts at 0 and only grows, so it can turn negative only by wrapping past
         // Integer.MAX_VALUE, which throwIndexOverflow reports.
         if (index < 0) {
            CollectionsKt.throwIndexOverflow();
            throw null;
         }
         canal.setNumero(number);
         index = number;
      }

      // Recorded so onResume can tell when the number of available channels has changed.
      this.channelCount = available.size();
      this.refreshChannelList(false);
   }

   /**
    * Detaches the player from the view before releasing it, then clears the field; onResume reads
    * a null previewPlayer as the signal to schedule a replay.
    */
   public final void releasePreview() {
      PlayerView preview = this.previewView;
      if (preview == null) {
         Intrinsics.throwUninitializedPropertyAccessException("preview");
         throw null;
      }

      preview.setPlayer(null);
      ExoPlayer player = this.previewPlayer;
      if (player != null) {
         player.release();
      }

      this.previewPlayer = null;
   }

   /**
    * Without force, a request for the channel that is already playing returns at once; a paused or
    * stopped player for the same id still gets restarted. A forced call skips both that check and
    * the reconnector.zerar() reset.
    */
   public final void playChannel(Canal canal, boolean force) {
      if (!force && Intrinsics.areEqual(this.currentChannelId, canal.getId())) {
         ExoPlayer player = this.previewPlayer;
         if (player != null && player.isPlaying()) {
            return;
         }
      }

      if (!force) {
         this.reconnector.zerar();
      }

      this.selectedChannel = canal;
      this.currentChannelId = canal.getId();
      // Cancelling the earlier preview job before the release leaves only the job launched at the
      // end of this call live.
      Job job = this.previewJob;
      if (job != null) {
         job.cancel(null);
      }

      this.releasePreview();
      TextView notice = this.previewNotice;
      if (notice == null) {
         Intrinsics.throwUninitializedPropertyAccessException("avisoPreview");
         throw null;
      }

      // The notice shows the opening text until the coroutine changes it; a channel with no embeds
      // instead gets the failure text, and no job is launched.
      notice.setVisibility(View.VISIBLE);
      TextView openingNotice = this.previewNotice;
      if (openingNotice == null) {
         Intrinsics.throwUninitializedPropertyAccessException("avisoPreview");
         throw null;
      }

      openingNotice.setText(this.getString(R.string.abrindo));
      if (canal.getEmbeds().isEmpty()) {
         TextView failureNotice = this.previewNotice;
         if (failureNotice == null) {
            Intrinsics.throwUninitializedPropertyAccessException("avisoPreview");
            throw null;
         }

         failureNotice.setText(this.getString(R.string.falha_canal));
         return;
      }

      // Stored so the next playChannel and onStop can cancel it; the lifecycle scope also ties it
      // to this activity.
      this.previewJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartPlayerCoroutine(this, canal, null));
   }

   /**
    * Builds a new list on every call, keeping the order of channels and leaving out ids for which
    * estaRuim returns true.
    */
   public final ArrayList<Canal> getAvailableChannels() {
      ArrayList<Canal> available = new ArrayList<>();
      for (Canal canal : this.channels) {
         if (!Disponibilidade.INSTANCE.estaRuim(this, canal.getId())) {
            available.add(canal);
         }
      }
      return available;
   }

   @Override
   public final boolean dispatchKeyEvent(KeyEvent event) {
      // Fails with a NullPointerException at once if the event is null.
      event.getClass();
      int keyCode = event.getKeyCode();
      // Search-mode keys are handled only while the search is open and the category drawer is
      // hidden.
      if (this.searchQuery != null && !this.areCategoriesVisible()) {
         // Back is consumed on both down and up, but only the up action closes the search. It then
         // rebuilds the full list scrolled to the top and posts a scroll to the current channel.
         if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && this.searchQuery != null) {
               this.closeSearch();
               this.refreshChannelList(true);
               this.scrollToCurrentChannel();
            }

            return true;
         }

         RecyclerView keypad = this.keypadList;
         View focusedKey;
         if (keypad != null) {
            focusedKey = keypad.getFocusedChild();
         } else {
            focusedKey = null;
         }

         // Edge handling for the keypad grid runs on key down only. Example for lastRowStart: with
         // 40 keys, (40 - 1) / 13 * 13 = 39, so only key 39 is in the last row. With no adapter
         // the count is taken as 1, which gives 0.
         if (keypad != null && focusedKey != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyPosition = keypad.getChildAdapterPosition(focusedKey);
            RecyclerView.Adapter<?> keypadAdapter = keypad.getAdapter();
            // The on-screen keypad has 13 keys per row.
            int lastRowStart = ((keypadAdapter != null ? keypadAdapter.getItemCount() : 1) - 1) / 13 * 13;
            // Left from the first column leaves the keypad only when the channel list has rows;
            // the key is consumed either way, so focus does not move anywhere else.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && keyPosition % 13 == 0) {
               ChannelPanelAdapter adapter = this.channelAdapter;
               if (adapter == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("canalAdapter");
                  throw null;
               }

               if (adapter.items.size() > 0) {
                  View block = this.keypadBlock;
                  if (block != null) {
                     block.setVisibility(View.GONE);
                  }

                  this.scrollToCurrentChannel();
               }

               return true;
            }

            // Up from the first row and down from the last row are swallowed so focus stays inside
            // the grid.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && keyPosition < 13 || keyCode == KeyEvent.KEYCODE_DPAD_DOWN && keyPosition >= lastRowStart) {
               return true;
            }
         }

         // Right from a focused channel row opens the keypad, but only on non-touch devices and
         // only when the layout has a keypad. Focusing the first key is posted, so it runs after
         // this event is handled.
         if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            RecyclerView list = this.channelList;
            if (list == null) {
               Intrinsics.throwUninitializedPropertyAccessException("listaCanais");
               throw null;
            }

            if (list.getFocusedChild() != null && this.keypadList != null && !DeviceUtils.isTouchDevice(this)) {
               View block = this.keypadBlock;
               if (block != null) {
                  block.setVisibility(View.VISIBLE);
               }

               RecyclerView keys = this.keypadList;
               if (keys != null) {
                  keys.post(new FocarPrimeiraTeclaRunnable(keys, (byte) 2));
               }

               return true;
            }
         }
      }

      // With the drawer open, Back or Right closes it on key up and moves to the channel list;
      // both actions of these keys are consumed.
      if (this.areCategoriesVisible()) {
         if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
               this.hideCategories(true);
            }

            return true;
         }

         RecyclerView categories = this.categoryList;
         if (categories == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listaCategorias");
            throw null;
         }

         View focusedCategory = categories.getFocusedChild();
         if (event.getAction() == KeyEvent.ACTION_DOWN && focusedCategory != null) {
            if (this.categoryList == null) {
               Intrinsics.throwUninitializedPropertyAccessException("listaCategorias");
               throw null;
            }

            // Up on the first category, Down on the last and any Left are consumed so focus cannot
            // leave the drawer.
            int categoryPosition = categories.getChildAdapterPosition(focusedCategory);
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && categoryPosition == 0) {
               return true;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
               CategoryTabAdapter adapter = this.categoryAdapter;
               if (adapter == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("categoriaAdapter");
                  throw null;
               }

               if (categoryPosition == adapter.items.size() - 1) {
                  return true;
               }
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
               return true;
            }
         }
      }

      // Left from a channel row opens the drawer. Up from row 0 moves focus to the list title, and
      // if requestFocus fails the event goes on to the default handling.
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
         RecyclerView list = this.channelList;
         if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listaCanais");
            throw null;
         }

         View focusedChannel = list.getFocusedChild();
         if (focusedChannel != null && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            this.showCategories();
            return true;
         }

         if (focusedChannel != null && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (this.channelList == null) {
               Intrinsics.throwUninitializedPropertyAccessException("listaCanais");
               throw null;
            }

            if (list.getChildAdapterPosition(focusedChannel) == 0) {
               TextView title = this.listTitle;
               if (title == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("tituloLista");
                  throw null;
               }

               if (title.requestFocus()) {
                  return true;
               }
            }
         }
      }

      return super.dispatchKeyEvent(event);
   }

   /**
    * On touch devices that are not tablets, the catalog screen is opened with clear-top and
    * single-top flags and this screen finishes. Elsewhere the series screen opens on top of this
    * one.
    */
   public final void openCategory(String category) {
      if (DeviceUtils.isTouchDevice(this) && !DeviceUtils.isTablet(this)) {
         this.startActivity(new Intent(this, CatalogoActivity.class).putExtra("categoria", category)
               .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
         this.finish();
         return;
      }

      this.startActivity(new Intent(this, SeriesActivity.class).putExtra("secao", category));
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without a pass, the activation screen replaces this one, and the return comes before
      // setContentView, so no view is touched.
      if (!Prefs.INSTANCE.temPasse(this)) {
         this.startActivity(new Intent(this, AtivacaoActivity.class));
         this.finish();
         return;
      }

      // Both coroutines are launched before the orientation redirect below, so they start even
      // when this screen then finishes.
      BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StatusChecker(this, null));
      BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SyncCoroutine(this, null, (byte) 1));
      // On touch devices, portrait orientation sends the user to the catalog unless the
      // "tv_ao_vivo" extra asks for live TV.
      if (DeviceUtils.isTouchDevice(this) && this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
              && !this.getIntent().getBooleanExtra("tv_ao_vivo", false)) {
         this.startActivity(new Intent(this, CatalogoActivity.class));
         this.finish();
         return;
      }

      this.setContentView(R.layout.activity_main);
      if (DeviceUtils.isTouchDevice(this)) {
         // On touch devices the five tab buttons are made non-focusable in touch mode, so a tap
         // clicks at once instead of first taking focus.
         int[] tabIds = {R.id.abaTv, R.id.btFilmes, R.id.btSeries, R.id.btJogos, R.id.btAjustes};
         for (int i = 0; i < 5; i++) {
            this.findViewById(tabIds[i]).setFocusableInTouchMode(false);
         }
      }

      // Each getClass() call is a null check: a missing view id throws a NullPointerException here
      // instead of later.
      View view = this.findViewById(R.id.listaCanais);
      view.getClass();
      this.channelList = (RecyclerView) view;
      view = this.findViewById(R.id.listaCategorias);
      view.getClass();
      this.categoryList = (RecyclerView) view;
      view = this.findViewById(R.id.preview);
      view.getClass();
      this.previewView = (PlayerView) view;
      view = this.findViewById(R.id.avisoPreview);
      view.getClass();
      this.previewNotice = (TextView) view;
      view = this.findViewById(R.id.relogio);
      view.getClass();
      this.clockView = (TextView) view;
      view = this.findViewById(R.id.rodapeCanal);
      view.getClass();
      this.footerChannel = (TextView) view;
      view = this.findViewById(R.id.rodapeHora);
      view.getClass();
      this.footerTime = (TextView) view;
      view = this.findViewById(R.id.rodapePrograma);
      view.getClass();
      this.footerProgram = (TextView) view;
      view = this.findViewById(R.id.tituloLista);
      view.getClass();
      this.listTitle = (TextView) view;
      this.channelAdapter = new ChannelPanelAdapter(new ItemListener(this, (byte) 1), new ItemListener(this, (byte) 2), new ItemListener(this, (byte) 3), false);
      RecyclerView list = this.channelList;
      if (list == null) {
         Intrinsics.throwUninitializedPropertyAccessException("listaCanais");
         throw null;
      }

      list.setLayoutManager(new LinearLayoutManager(this));
      list = this.channelList;
      if (list == null) {
         Intrinsics.throwUninitializedPropertyAccessException("listaCanais");
         throw null;
      }

      ChannelPanelAdapter channels = this.channelAdapter;
      if (channels == null) {
         Intrinsics.throwUninitializedPropertyAccessException("canalAdapter");
         throw null;
      }

      list.setAdapter(channels);
      list = this.channelList;
      if (list == null) {
         Intrinsics.throwUninitializedPropertyAccessException("listaCanais");
         throw null;
      }

      // Fixed size lets content changes skip relayout of the list itself; 12 off-screen rows are
      // kept ready for fast D-pad scrolling.
      list.setHasFixedSize(true);
      list = this.channelList;
      if (list == null) {
         Intrinsics.throwUninitializedPropertyAccessException("listaCanais");
         throw null;
      }

      list.setItemViewCacheSize(12);
      this.categoryAdapter = new CategoryTabAdapter(R.layout.item_categoria_gaveta, new ItemListener(this, (byte) 4));
      RecyclerView categories = this.categoryList;
      if (categories == null) {
         Intrinsics.throwUninitializedPropertyAccessException("listaCategorias");
         throw null;
      }

      categories.setLayoutManager(new LinearLayoutManager(this));
      categories = this.categoryList;
      if (categories == null) {
         Intrinsics.throwUninitializedPropertyAccessException("listaCategorias");
         throw null;
      }

      CategoryTabAdapter categoryTabs = this.categoryAdapter;
      if (categoryTabs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("categoriaAdapter");
         throw null;
      }

      categories.setAdapter(categoryTabs);
      TextView title = this.listTitle;
      if (title == null) {
         Intrinsics.throwUninitializedPropertyAccessException("tituloLista");
         throw null;
      }

      title.setOnClickListener(new MainClickListener(this, (byte) 6));
      if (DeviceUtils.isTouchDevice(this)) {
         title = this.listTitle;
         if (title == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tituloLista");
            throw null;
         }

         title.setFocusableInTouchMode(false);
      }

      title = this.listTitle;
      if (title == null) {
         Intrinsics.throwUninitializedPropertyAccessException("tituloLista");
         throw null;
      }

      // Up from the list title goes to the TV tab.
      title.setNextFocusUpId(R.id.abaTv);
      view = this.findViewById(R.id.btBuscarCanal);
      view.getClass();
      this.searchButton = view;
      view = this.findViewById(R.id.campoBuscaCanal);
      view.getClass();
      this.searchField = (EditText) view;
      // The keypad views are looked up without a null check; layouts may lack them, and every
      // later use tests for null.
      this.keypadBlock = this.findViewById(R.id.blocoTecladoCanal);
      this.searchText = (TextView) this.findViewById(R.id.textoBuscaCanal);
      RecyclerView keypad = (RecyclerView) this.findViewById(R.id.tecladoCanal);
      if (keypad != null) {
         // Thirteen columns match the row width that dispatchKeyEvent uses for the keypad's edge
         // rules.
         keypad.setLayoutManager(new GridLayoutManager(this, 13));
         keypad.setAdapter(new KeyboardAdapter(new ItemListener(this, (byte) 0), (byte) 2));
      }

      this.keypadList = keypad;
      View button = this.searchButton;
      if (button == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btBuscar");
         throw null;
      }

      button.setNextFocusUpId(R.id.abaTv);
      button = this.searchButton;
      if (button == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btBuscar");
         throw null;
      }

      button.setOnClickListener(new MainClickListener(this, (byte) 4));
      if (DeviceUtils.isTouchDevice(this)) {
         button = this.searchButton;
         if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btBuscar");
            throw null;
         }

         button.setFocusableInTouchMode(false);
      }

      EditText field = this.searchField;
      if (field == null) {
         Intrinsics.throwUninitializedPropertyAccessException("campoBusca");
         throw null;
      }

      field.addTextChangedListener(new SearchTextWatcher(this, (byte) 1));
      field = this.searchField;
      if (field == null) {
         Intrinsics.throwUninitializedPropertyAccessException("campoBusca");
         throw null;
      }

      field.setOnEditorActionListener(new EditorActionListener(this, (byte) 2));
      // The tab must hold the cat_todos label before ChannelLoader runs, because the first list
      // refresh filters by it.
      String allTab = this.getString(R.string.cat_todos);
      allTab.getClass();
      this.currentTab = allTab;
      View tvTab = this.findViewById(R.id.abaTv);
      tvTab.setSelected(true);
      tvTab.setOnClickListener(new MainClickListener(this, (byte) 7));
      this.findViewById(R.id.btFilmes).setOnClickListener(new MainClickListener(this, (byte) 0));
      this.findViewById(R.id.btSeries).setOnClickListener(new MainClickListener(this, (byte) 1));
      this.findViewById(R.id.btTelaCheiaPreview).setOnClickListener(new MainClickListener(this, (byte) 2));
      this.findViewById(R.id.btJogos).setOnClickListener(new MainClickListener(this, (byte) 3));
      this.findViewById(R.id.btAjustes).setOnClickListener(new MainClickListener(this, (byte) 5));
      // Sets the clock now; updateClock itself posts the next ActivityTask 30 seconds later.
      this.updateClock();
      // Launched last because setChannels needs the adapters and views assigned above.
      BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChannelLoader(this, null));
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      // Drops the clock task, any pending delayed play and the search hide task, so none of them
      // runs after destruction.
      this.handler.removeCallbacksAndMessages(null);
   }

   // Menu (82) or the Y button (100) toggles the current channel as favourite.
   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent event) {
      event.getClass();
      // Keys other than Menu and Y, or either of them with no current channel, go to the default
      // handling.
      if (keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_BUTTON_Y) {
         return super.onKeyDown(keyCode, event);
      }

      Canal canal = this.currentChannel;
      if (canal == null) {
         return super.onKeyDown(keyCode, event);
      }

      Prefs prefs = Prefs.INSTANCE;
      // The returned flag is the new state: true means the channel is now a favourite, which picks
      // the toast text.
      boolean favorited = prefs.alternarFavorito(this, canal.getId());
      this.favorites = prefs.favoritos(this);
      // In the favourites tab the channel joins or leaves the list, so the whole list is rebuilt;
      // in any other tab only its row is redrawn.
      if (Intrinsics.areEqual(this.currentTab, this.getString(R.string.cat_favoritos))) {
         this.refreshChannelList(false);
      } else {
         ChannelPanelAdapter adapter = this.channelAdapter;
         if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("canalAdapter");
            throw null;
         }

         adapter.refreshChannel(canal.getId());
      }

      Toast.makeText(this, this.getString(favorited ? R.string.favoritado : R.string.desfavoritado, canal.getName()), Toast.LENGTH_SHORT).show();
      return true;
   }

   @Override
   public final void onResume() {
      super.onResume();
      this.favorites = Prefs.INSTANCE.favoritos(this);
      // Renumbers only after channels have loaded and only when the available count has changed
      // since the last numbering, for example when a channel was flagged by estaRuim while the
      // screen was hidden.
      if (!this.channels.isEmpty() && this.getAvailableChannels().size() != this.channelCount) {
         this.numberChannels();
      }

      Canal canal = this.currentChannel;
      // Replays the current channel 900 ms after resume when no preview player exists; any earlier
      // pending play is removed first so repeated resumes do not stack plays.
      if (canal != null && this.previewPlayer == null) {
         Runnable pending = this.pendingPlayRunnable;
         Handler mainHandler = this.handler;
         if (pending != null) {
            mainHandler.removeCallbacks(pending);
         }

         Runnable playTask = new PlayChannelTask(this, canal, (byte) 0);
         this.pendingPlayRunnable = playTask;
         mainHandler.postDelayed(playTask, 900L);
      }
   }

   @Override
   public final void onStop() {
      super.onStop();
      // Stops everything in order: the delayed play, the preview and channel-check jobs, the
      // reconnector state and the player. Clearing currentChannelId then lets the next playChannel
      // for the same channel go ahead.
      Runnable pending = this.pendingPlayRunnable;
      if (pending != null) {
         this.handler.removeCallbacks(pending);
      }

      Job job = this.previewJob;
      if (job != null) {
         job.cancel(null);
      }

      Job checkJob = this.channelCheckJob;
      if (checkJob != null) {
         checkJob.cancel(null);
      }

      this.reconnector.zerar();
      this.releasePreview();
      this.currentChannelId = null;
   }

   public final void showCategories() {
      RecyclerView categories = this.categoryList;
      if (categories == null) {
         Intrinsics.throwUninitializedPropertyAccessException("listaCategorias");
         throw null;
      }

      // Scrolls to the selected category at once and again through a posted ScrollTask, which runs
      // after the drawer has been laid out.
      categories.setVisibility(View.VISIBLE);
      CategoryTabAdapter adapter = this.categoryAdapter;
      if (adapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("categoriaAdapter");
         throw null;
      }

      int selected = adapter.selectedPosition;
      RecyclerView scrollTarget = this.categoryList;
      if (scrollTarget == null) {
         Intrinsics.throwUninitializedPropertyAccessException("listaCategorias");
         throw null;
      }

      scrollTarget.scrollToPosition(selected);
      RecyclerView postTarget = this.categoryList;
      if (postTarget == null) {
         Intrinsics.throwUninitializedPropertyAccessException("listaCategorias");
         throw null;
      }

      postTarget.post(new ScrollTask(this, selected, (byte) 1));
   }

   /**
    * Releases the preview before opening the full player. The visible list and the tab go to the
    * ListaCanais singleton, and the channel details go into the intent extras.
    */
   public final void openPlayer(Canal canal) {
      this.reconnector.zerar();
      this.releasePreview();
      Prefs.INSTANCE.marcarAssistido(this, canal.getId());
      ListaCanais lists = ListaCanais.INSTANCE;
      lists.setVisiveis(this.getAvailableChannels());
      lists.setAba(this.currentTab);
      Intent intent = new Intent(this, PlayerActivity.class).putExtra("canal_id", canal.getId()).putExtra("nome", canal.getName());
      Epg epg = canal.getEpg();
      Programa programa;
      String programTitle;
      // An empty title is sent when there is no EPG, no current program or no title.
      if (epg == null || (programa = epg.agora()) == null || (programTitle = programa.getTitle()) == null) {
         programTitle = "";
      }

      Intent withProgram = intent.putExtra("programa", programTitle);
      List<Embed> embeds = canal.getEmbeds();
      ArrayList<String> urls = new ArrayList<>(embeds.size());
      for (Embed embed : embeds) {
         urls.add(embed.getEmbedUrl());
      }

      // The embeds and provedores lists are built from the same embed list in the same order, so
      // index i in each describes the same embed.
      Intent withEmbeds = withProgram.putExtra("embeds", new ArrayList<>(urls));
      List<Embed> providerEmbeds = canal.getEmbeds();
      ArrayList<String> providers = new ArrayList<>(providerEmbeds.size());
      for (Embed embed : providerEmbeds) {
         providers.add(embed.getProvider());
      }

      this.startActivity(withEmbeds.putExtra("provedores", new ArrayList<>(providers)));
   }

   public final void setChannels(List<Canal> newChannels) {
      // Captured before the list is replaced, because the empty-list test is the only first-load
      // signal.
      boolean firstLoad = this.channels.isEmpty();
      this.channels = newChannels;
      ArrayList<Canal> available = this.getAvailableChannels();
      int size = available.size();
      int index = 0;
      int position = 0;
      // Same numbering as numberChannels, done here so that the tabs are built from numbered
      // channels before the list refresh.
      while (position < size) {
         Canal canal = available.get(position);
         position++;
         int number = index + 1;
         if (index < 0) {
            CollectionsKt.throwIndexOverflow();
            throw null;
         }
         canal.setNumero(number);
         index = number;
      }

      this.channelCount = available.size();
      ListaCanais lists = ListaCanais.INSTANCE;
      List<String> tabs = lists.montarAbas(this, available);
      lists.setAbas(tabs);
      CategoryTabAdapter adapter = this.categoryAdapter;
      if (adapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("categoriaAdapter");
         throw null;
      }

      // The tab labels are stored in ListaCanais and shown in the drawer before refreshChannelList
      // runs.
      adapter.submit(tabs);
      this.refreshChannelList(false);
      if (firstLoad) {
         RecyclerView list = this.channelList;
         if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listaCanais");
            throw null;
         }

         // Only the first load posts this task, after the refreshed list is queued for layout.
         list.post(new ActivityTask(this, (byte) 1));
      }

      // The current channel is matched by id in the new list so the footer shows the newer EPG; if
      // the id is gone, the old object stays current.
      Canal current = this.currentChannel;
      if (current != null) {
         Canal updated = null;
         for (Canal canal : this.channels) {
            if (Intrinsics.areEqual(canal.getId(), current.getId())) {
               updated = canal;
               break;
            }
         }

         if (updated != null) {
            this.currentChannel = updated;
            this.updateFooter(updated);
         }
      }

      // Any running check is cancelled and a new one starts for channels not yet checked by
      // jaVerificado. When every channel is already checked, no job starts and the field keeps the
      // cancelled job.
      Job checkJob = this.channelCheckJob;
      if (checkJob != null) {
         checkJob.cancel(null);
      }

      ArrayList<Canal> unchecked = new ArrayList<>();
      for (Canal canal : this.channels) {
         if (!Disponibilidade.INSTANCE.jaVerificado(this, canal.getId())) {
            unchecked.add(canal);
         }
      }

      if (unchecked.isEmpty()) {
         return;
      }

      this.channelCheckJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new VerifyChannelsCoroutine(unchecked, this, null));
   }

   public final void updateClock() {
      TextView clock = this.clockView;
      if (clock == null) {
         Intrinsics.throwUninitializedPropertyAccessException("relogio");
         throw null;
      }

      // Formats the current time as HH:mm in the default locale, then refreshes the footer so the
      // current program follows the clock.
      clock.setText(this.timeFormat.format(new Date()));
      Canal canal = this.currentChannel;
      if (canal != null) {
         this.updateFooter(canal);
      }

      // A new ActivityTask is posted every time this method runs, 30 000 ms ahead.
      this.handler.postDelayed(new ActivityTask(this, (byte) 2), 30000L);
   }

   public final void updateSearchText() {
      TextView text = this.searchText;
      if (text == null) {
         // Layouts without the search text view skip this method.
         return;
      }

      String query = this.searchQuery;
      if (query == null) {
         query = "";
      }

      String shown;
      // An empty or null query shows the hint at half opacity. Otherwise the upper-cased query,
      // for example "globo" as "GLOBO", is wrapped in the fixed prefix and suffix at full opacity.
      if (query.length() == 0) {
         shown = this.getString(R.string.busca_canal_dica);
      } else {
         String upper = query.toUpperCase(Locale.ROOT);
         shown = "\uD83D\uDD0D  " + upper + "\u258f";
      }

      text.setText(shown);
      text.setAlpha(query.length() == 0 ? 0.5F : 1.0F);
   }

   public final void closeSearch() {
      // Does nothing when search is already closed; it leaves the list as it is, so callers such
      // as dispatchKeyEvent refresh it afterwards.
      if (this.searchQuery == null) {
         return;
      }

      this.searchQuery = null;
      this.handler.removeCallbacks(this.searchHideRunnable);
      View block = this.keypadBlock;
      if (block != null) {
         block.setVisibility(View.GONE);
      }

      // Hides the soft keyboard through the field's window token before the field itself is
      // hidden.
      InputMethodManager inputManager = this.getSystemService(InputMethodManager.class);
      if (inputManager != null) {
         EditText field = this.searchField;
         if (field == null) {
            Intrinsics.throwUninitializedPropertyAccessException("campoBusca");
            throw null;
         }

         inputManager.hideSoftInputFromWindow(field.getWindowToken(), 0);
      }

      EditText field = this.searchField;
      if (field == null) {
         Intrinsics.throwUninitializedPropertyAccessException("campoBusca");
         throw null;
      }

      field.setVisibility(View.GONE);
   }

   public final void hideCategories(boolean focusChannels) {
      RecyclerView categories = this.categoryList;
      if (categories == null) {
         Intrinsics.throwUninitializedPropertyAccessException("listaCategorias");
         throw null;
      }

      // With focusChannels false, the drawer only disappears and nothing scrolls.
      categories.setVisibility(View.GONE);
      if (focusChannels) {
         this.scrollToCurrentChannel();
      }
   }

   public final void scrollToCurrentChannel() {
      Canal canal = this.currentChannel;
      int position;
      if (canal != null) {
         ChannelPanelAdapter adapter = this.channelAdapter;
         if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("canalAdapter");
            throw null;
         }

         // Falls back to row 0 when there is no current channel or the channel is not in the shown
         // list.
         int found = adapter.positionOf(canal.getId());
         position = found < 0 ? 0 : found;
      } else {
         position = 0;
      }

      RecyclerView list = this.channelList;
      if (list == null) {
         Intrinsics.throwUninitializedPropertyAccessException("listaCanais");
         throw null;
      }

      // Posted so the scroll runs after any adapter update queued before this call.
      list.post(new ScrollTask(this, position, (byte) 0));
   }

   public final boolean areCategoriesVisible() {
      RecyclerView categories = this.categoryList;
      if (categories == null) {
         Intrinsics.throwUninitializedPropertyAccessException("listaCategorias");
         throw null;
      }

      // Only VISIBLE counts as open; INVISIBLE and GONE both count as hidden.
      return categories.getVisibility() == View.VISIBLE;
   }

   public final void refreshChannelList(boolean scrollToTop) {
      List<Canal> shown;
      if (this.searchQuery != null) {
         ArrayList<Canal> available = this.getAvailableChannels();
         shown = available;
         String query = this.searchQuery;
         // The query is normalized like channel names, split on spaces and stripped of blank
         // pieces. A query of only spaces gives no words, and then every available channel is
         // shown unsorted.
         Iterable<String> parts = StringsKt.split(normalizeSearchText(query == null ? "" : query), new char[]{' '}, false, 0);
         ArrayList<String> words = new ArrayList<>();
         for (String part : parts) {
            if (!StringsKt.isBlank(part)) {
               words.add(part);
            }
         }

         if (!words.isEmpty()) {
            // The query can also be typed as a channel number.
            Integer number = StringsKt.toIntOrNull(String.join("", words));
            ArrayList<Canal> matches = new ArrayList<>();
            for (Canal canal : available) {
               String name = normalizeSearchText(canal.getName());
               boolean allWordsMatch = true;
               for (String word : words) {
                  if (!name.contains(word)) {
                     allWordsMatch = false;
                     break;
                  }
               }

               // A channel matches when its normalized name contains every word, or when the words
               // joined together parse to its number. Example: "1 2" joins to 12, so channel 12
               // matches, and so does any name containing both "1" and "2".
               if (allWordsMatch || number != null && canal.getNumero() == number) {
                  matches.add(canal);
               }
            }

            shown = CollectionsKt.sortedWith(matches, new FilterComparator(this, words));
         }
      } else {
         shown = ListaCanais.INSTANCE.daAba(this, this.currentTab, this.getAvailableChannels());
      }

      // The title has four forms: tab name with count, search prompt for a blank query, no-result
      // message, or upper-cased query with count.
      String query = this.searchQuery;
      TextView title = this.listTitle;
      if (title == null) {
         Intrinsics.throwUninitializedPropertyAccessException("tituloLista");
         throw null;
      }

      String titleText;
      if (query == null) {
         titleText = "☰  " + this.getString(R.string.titulo_lista, ListaCanais.INSTANCE.titulo(this, this.currentTab), shown.size());
      } else if (StringsKt.isBlank(query)) {
         titleText = this.getString(R.string.busca_canal_titulo);
      } else if (shown.isEmpty()) {
         titleText = this.getString(R.string.busca_canal_nada, StringsKt.trim((CharSequence) query).toString());
      } else {
         String upper = StringsKt.trim((CharSequence) query).toString().toUpperCase(Locale.ROOT);
         titleText = this.getString(R.string.titulo_lista, "\uD83D\uDD0D ".concat(upper), shown.size());
      }

      title.setText(titleText);
      RecyclerView list = this.channelList;
      if (list == null) {
         Intrinsics.throwUninitializedPropertyAccessException("listaCanais");
         throw null;
      }

      // Focus is read before the items are swapped. The id kept is that of currentChannel, not of
      // the focused row, and only while the list has focus.
      View focused = list.getFocusedChild();
      int focusedPosition;
      if (focused != null) {
         if (this.channelList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listaCanais");
            throw null;
         }

         focusedPosition = list.getChildAdapterPosition(focused);
      } else {
         focusedPosition = -1;
      }

      Canal current;
      String focusedId;
      if (focused != null && (current = this.currentChannel) != null) {
         focusedId = current.getId();
      } else {
         focusedId = null;
      }

      ChannelPanelAdapter adapter = this.channelAdapter;
      if (adapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("canalAdapter");
         throw null;
      }

      // The whole list is replaced and fully redrawn, with no per-row diffing.
      adapter.items = shown;
      adapter.notifyDataSetChanged();
      if (scrollToTop) {
         RecyclerView target = this.channelList;
         if (target == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listaCanais");
            throw null;
         }

         target.scrollToPosition(0);
      } else if (focusedId != null) {
         ChannelPanelAdapter lookup = this.channelAdapter;
         if (lookup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("canalAdapter");
            throw null;
         }

         // The focused channel left the list: keep focus near its old position.
         if (lookup.positionOf(focusedId) < 0 && !shown.isEmpty()) {
            // Example: focus was on row 7 and the new list has 5 rows, so the scroll and the
            // posted ScrollTask target row 4.
            int position = RangesKt.coerceIn(focusedPosition, 0, shown.size() - 1);
            RecyclerView target = this.channelList;
            if (target == null) {
               Intrinsics.throwUninitializedPropertyAccessException("listaCanais");
               throw null;
            }

            target.scrollToPosition(position);
            RecyclerView postTarget = this.channelList;
            if (postTarget == null) {
               Intrinsics.throwUninitializedPropertyAccessException("listaCanais");
               throw null;
            }

            postTarget.post(new ScrollTask(this, position, (byte) 2));
         }
      }

      // An empty favourites or recent tab writes its message into the preview notice and makes it
      // visible; other empty tabs leave the notice unchanged.
      if (shown.isEmpty() && query == null) {
         String tab = this.currentTab;
         if (Intrinsics.areEqual(tab, this.getString(R.string.cat_favoritos))) {
            String message = this.getString(R.string.sem_favoritos);
            TextView notice = this.previewNotice;
            if (notice == null) {
               Intrinsics.throwUninitializedPropertyAccessException("avisoPreview");
               throw null;
            }

            notice.setVisibility(View.VISIBLE);
            TextView noticeText = this.previewNotice;
            if (noticeText == null) {
               Intrinsics.throwUninitializedPropertyAccessException("avisoPreview");
               throw null;
            }

            noticeText.setText(message);
            return;
         }

         if (Intrinsics.areEqual(tab, this.getString(R.string.cat_recentes))) {
            String message = this.getString(R.string.sem_recentes);
            TextView notice = this.previewNotice;
            if (notice == null) {
               Intrinsics.throwUninitializedPropertyAccessException("avisoPreview");
               throw null;
            }

            notice.setVisibility(View.VISIBLE);
            TextView noticeText = this.previewNotice;
            if (noticeText == null) {
               Intrinsics.throwUninitializedPropertyAccessException("avisoPreview");
               throw null;
            }

            noticeText.setText(message);
         }
      }
   }

   /**
    * Fills the footer with the channel name, plus the time range and title of the current EPG
    * program when there is one.
    */
   public final void updateFooter(Canal canal) {
      TextView channelName = this.footerChannel;
      if (channelName == null) {
         Intrinsics.throwUninitializedPropertyAccessException("rodapeCanal");
         throw null;
      }

      channelName.setText(canal.getName());
      Epg epg = canal.getEpg();
      Programa programa;
      if (epg != null) {
         programa = epg.agora();
      } else {
         programa = null;
      }

      TextView time = this.footerTime;
      if (programa != null) {
         if (time == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rodapeHora");
            throw null;
         }

         String timeText = "";
         long startTime = programa.getStartTime();
         long endTime = programa.getEndTime();
         // EPG times are in seconds.
         if (startTime > 0L) {
            SimpleDateFormat format = this.timeFormat;
            String start = format.format(new Date(startTime * 1000L));
            if (endTime > 0L) {
               timeText = format.format(new Date(endTime * 1000L));
            }

            if (timeText.length() == 0) {
               timeText = start;
            } else {
               timeText = start + " – " + timeText;
            }
         }

         time.setText(timeText);
         TextView program = this.footerProgram;
         if (program == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rodapePrograma");
            throw null;
         }

         program.setText(programa.getTitle());
         return;
      }

      // With no EPG or no current program, the time is cleared and the no-program text is shown.
      if (time == null) {
         Intrinsics.throwUninitializedPropertyAccessException("rodapeHora");
         throw null;
      }

      time.setText("");
      TextView program = this.footerProgram;
      if (program == null) {
         Intrinsics.throwUninitializedPropertyAccessException("rodapePrograma");
         throw null;
      }

      program.setText(this.getString(R.string.sem_programa));
   }
}
