/*
 * Backs three RecyclerView lists with one adapter class, and kind, fixed at construction, picks
 * the mode. Mode 0 binds card items through CommonUtils; mode 1 shows a mixed feed of carousel,
 * header, poster, history row, more-button, notice and filter entries; mode 2 lists events with
 * home and away teams. Every override switches on kind, so a holder made in onCreateViewHolder is
 * bound in onBindViewHolder and released in onViewRecycled by the same branch. The Object fields
 * timeFormat and dateFormat hold Function1 callbacks in modes 0 and 1 but SimpleDateFormat
 * instances in mode 2. The adapter only reads the public items list.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import com.selritra.tv.data.Evento;
import com.selritra.tv.data.Time;
import com.selritra.tv.mobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class FeedAdapter extends RecyclerView.Adapter {
    /**
     * 0 comes from the no-argument constructor, 1 from the three-callback one and 2 from the
     * single-callback one; every value other than 0 and 1 takes the event branches.
     */
    public final byte kind;
    public Function1 clickListener;
    /**
     * Cast to Function1 in mode 0 and to SimpleDateFormat in mode 2, so its content must match
     * kind.
     */
    public Object dateFormat;
    public List items;
    public Object timeFormat;

    /**
     * A missing or blank logo URL makes the logo INVISIBLE, so it keeps its layout space instead of
     * collapsing.
     */
    public static void loadLogo(ImageView imageView, String url) {
        if (url == null || StringsKt.isBlank(url)) {
            imageView.setVisibility(View.INVISIBLE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        com.bumptech.glide.Glide.with(imageView).load(url)
                .apply(new RequestOptions().override(54, 54).fitCenter()
                        .placeholder(R.drawable.ic_canal_placeholder).error(R.drawable.ic_canal_placeholder))
                .into(imageView);
    }

    @Override
    public final int getItemCount() {
        // Every branch returns items.size(), so items must be set first; the no-argument
        // constructor leaves it null.
        switch (this.kind) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The codes 0 to 6 must match the branches in onCreateViewHolder, and a feed entry of any
        // other class throws.
        switch (this.kind) {
            case 1:
                FeedItem feedItem = (FeedItem) this.items.get(position);
                if (feedItem instanceof CarouselItem) {
                    return 0;
                }
                if (feedItem instanceof Header) {
                    return 1;
                }
                if (feedItem instanceof ItemRow) {
                    return 2;
                }
                if (feedItem instanceof MoreItem) {
                    return 3;
                }
                if (feedItem instanceof HistoryRow) {
                    return 4;
                }
                if (feedItem instanceof Notice) {
                    return 5;
                }
                if (feedItem instanceof FilterRowItem) {
                    return 6;
                }
                throw new IllegalStateException();
            default:
                // Modes 0 and 2 use the framework default, a single view type.
                return super.getItemViewType(position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        byte kind = this.kind;
        // Used for notice text when the notice has no action; an action switches it to white.
        int textColor = R.color.cinza_texto;
        switch (kind) {
            case 0:
                CardViewHolder cardHolder = (CardViewHolder) holder;
                cardHolder.getClass();
                // The two Object fields are passed as Function1 here, so mode 0 needs callbacks
                // stored in them.
                CommonUtils.bindCard(cardHolder, (CardItem) this.items.get(index), this.clickListener, (Function1) this.timeFormat, (Function1) this.dateFormat);
                return;
            case 1:
                holder.getClass();
                FeedItem feedItem = (FeedItem) this.items.get(index);
                if (feedItem instanceof CarouselItem) {
                    CarouselHolder carouselHolder = (CarouselHolder) holder;
                    ArrayList entries = ((CarouselItem) feedItem).items;
                    ViewGroup dots = carouselHolder.dots;
                    Configuration configuration = carouselHolder.itemView.getResources().getConfiguration();
                    // A short landscape screen (under 500dp) caps the carousel at 30% of screen
                    // height, otherwise 45%. For example, 1080px gives 324 or 486.
                    boolean shortLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && configuration.screenHeightDp < 500;
                    carouselHolder.carousel.setAlturaMaxima((int) (carouselHolder.itemView.getResources().getDisplayMetrics().heightPixels * (shortLandscape ? 0.3f : 0.45f)));
                    CardAdapter adapter = carouselHolder.adapter;
                    adapter.getClass();
                    adapter.items = entries;
                    adapter.notifyDataSetChanged();
                    // Dots are rebuilt on each bind, one per entry, so their count follows the
                    // current list.
                    dots.removeAllViews();
                    float density = carouselHolder.itemView.getResources().getDisplayMetrics().density;
                    int count = entries.size();
                    for (int n = 0; n < count; n++) {
                        View view = new View(carouselHolder.itemView.getContext());
                        view.setBackgroundResource(R.drawable.bg_ponto);
                        // Sizes are given in dp and scaled by density: at density 2 a dot is 16 by
                        // 8 px with a 6 px start margin.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (8 * density), (int) (4 * density));
                        layoutParams.setMarginStart((int) (3 * density));
                        view.setLayoutParams(layoutParams);
                        dots.addView(view);
                    }
                    int position = carouselHolder.position;
                    int size = entries.size() - 1;
                    // Keeps the saved position inside the new list: 7 with 5 entries becomes 4,
                    // and an empty list gives 0 because the upper bound is raised from -1 to 0.
                    carouselHolder.position = RangesKt.coerceIn(position, 0, size < 0 ? 0 : size);
                    carouselHolder.showCurrent();
                    return;
                }
                if (feedItem instanceof ItemRow) {
                    ((PosterHolder) holder).bind(((ItemRow) feedItem).item, this.clickListener);
                    return;
                }
                if (feedItem instanceof HistoryRow) {
                    RowHolder rowHolder = (RowHolder) holder;
                    ArrayList rowItems = ((HistoryRow) feedItem).items;
                    CardAdapter rowAdapter = rowHolder.adapter;
                    rowAdapter.items = rowItems;
                    rowAdapter.notifyDataSetChanged();
                    return;
                }
                if (feedItem instanceof Header) {
                    View headerView = holder.itemView;
                    headerView.getClass();
                    ((TextView) headerView).setText(((Header) feedItem).text);
                    return;
                }
                if (feedItem instanceof FilterRowItem) {
                    View slotView = holder.itemView;
                    slotView.getClass();
                    ViewGroup container = (ViewGroup) slotView;
                    View filterView = ((FilterRowItem) feedItem).view;
                    // A view can have only one parent, so the filter view is detached from any
                    // earlier container before it is added; if it is already here, nothing
                    // changes.
                    if (filterView.getParent() != container) {
                        ViewParent parent = filterView.getParent();
                        ViewGroup oldParent = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                        if (oldParent != null) {
                            oldParent.removeView(filterView);
                        }
                        // Clears a different filter view that a recycled container may still hold.
                        container.removeAllViews();
                        container.addView(filterView);
                        return;
                    }
                    return;
                }
                if (feedItem instanceof MoreItem) {
                    TextView textView = (TextView) holder.itemView.findViewById(R.id.btMais);
                    Context context = holder.itemView.getContext();
                    MoreItem moreItem = (MoreItem) feedItem;
                    // The label fills the mais_cat format string.
                    textView.setText(context.getString(R.string.mais_cat, moreItem.label));
                    // The same listener class serves both buttons, told apart by flag 0 for btMais
                    // and 1 for btAlterar.
                    textView.setOnClickListener(new FeedButtonListener(this, moreItem, (byte) 0));
                    holder.itemView.findViewById(R.id.btAlterar).setOnClickListener(new FeedButtonListener(this, moreItem, (byte) 1));
                    return;
                }
                if (!(feedItem instanceof Notice)) {
                    throw new IllegalStateException();
                }
                View noticeView = holder.itemView;
                noticeView.getClass();
                TextView noticeText = (TextView) noticeView;
                Notice notice = (Notice) feedItem;
                Function0 action = notice.action;
                noticeText.setText(notice.text);
                noticeText.setCompoundDrawablesRelativeWithIntrinsicBounds(notice.icon, 0, 0, 0);
                if (action != null) {
                    textColor = R.color.branco;
                }
                noticeText.setTextColor(noticeText.getContext().getColor(textColor));
                if (action != null) {
                    noticeText.setOnClickListener(new ActionClickListener(notice, (byte) 1));
                } else {
                    noticeText.setOnClickListener(null);
                }
                // Setting a listener makes the view clickable, but clearing it does not undo that,
                // so clickability is set explicitly.
                noticeText.setClickable(action != null);
                return;
            default:
                EventHolder eventHolder = (EventHolder) holder;
                eventHolder.getClass();
                TextView statusView = eventHolder.status;
                Evento evento = (Evento) this.items.get(index);
                Context eventContext = eventHolder.itemView.getContext();
                String competition = evento.getCompetition();
                // The competition falls back to the category when it is missing.
                eventHolder.competition.setText(competition == null ? evento.getCategory() : competition);
                // Team names show only when both teams exist; otherwise the title takes the home
                // slot and the away slot is blank.
                boolean bothTeams = (evento.getHome() == null || evento.getAway() == null) ? false : true;
                eventHolder.homeName.setText(bothTeams ? evento.getHome().getName() : evento.getTitle());
                eventHolder.awayName.setText(bothTeams ? evento.getAway().getName() : "");
                // The timestamp is in seconds, so 90 becomes 90000 ms; zero or a negative value
                // means no date.
                Date date = evento.getStartTimestamp() > 0 ? new Date(evento.getStartTimestamp() * 1000) : null;
                String format = date != null ? ((SimpleDateFormat) this.timeFormat).format(date) : null;
                if (format == null) {
                    // The fallback keeps the last 8 characters of the start time and then the
                    // first 5 of those: "x 20:30:00" gives "20:30:00" and then "20:30".
                    format = StringsKt.take(StringsKt.takeLast(evento.getStartTime(), 8), 5);
                }
                eventHolder.time.setText(format);
                String status = evento.getStatus();
                // "live" and "upcoming" get their own text and color; every other status, null
                // included, is shown as ended.
                if (Intrinsics.areEqual(status, "live")) {
                    statusView.setText(eventContext.getString(R.string.jogo_ao_vivo));
                    statusView.setTextColor(eventContext.getColor(R.color.roxo));
                } else if (Intrinsics.areEqual(status, "upcoming")) {
                    // An upcoming event with no usable timestamp shows an empty date.
                    String dateText = date != null ? ((SimpleDateFormat) this.dateFormat).format(date) : null;
                    if (dateText == null) {
                        dateText = "";
                    }
                    statusView.setText(dateText);
                    statusView.setTextColor(eventContext.getColor(R.color.cinza_texto));
                } else {
                    statusView.setText(eventContext.getString(R.string.jogo_encerrado));
                    statusView.setTextColor(eventContext.getColor(R.color.cinza_fraco));
                }
                int embedCount = evento.getEmbeds().size();
                TextView serversView = eventHolder.servers;
                // 3 embeds show "3 servidores"; with 0 or 1 the text is blank.
                serversView.setText(embedCount > 1 ? evento.getEmbeds().size() + " servidores" : "");
                Time home;
                // Without both teams the URL is null, so loadLogo hides the logo.
                loadLogo(eventHolder.homeLogo, bothTeams && (home = evento.getHome()) != null ? home.getLogo() : null);
                Time away;
                loadLogo(eventHolder.awayLogo, bothTeams && (away = evento.getAway()) != null ? away.getLogo() : null);
                // The whole row opens the event through a listener flagged 4.
                eventHolder.itemView.setOnClickListener(new AdapterClickListener(this, evento, (byte) 4));
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.kind) {
            case 0:
                viewGroup.getClass();
                return new CardViewHolder(CommonUtils.inflateCard(viewGroup));
            case 1:
                Function1 callback = this.clickListener;
                viewGroup.getClass();
                LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
                // The view types come from getItemViewType: 0 carousel, 1 header, 2 poster, 3
                // buttons, 4 history row, 5 notice and 6 filter.
                if (viewType == 0) {
                    return new CarouselHolder(Objects.requireNonNull(from.inflate(R.layout.item_carrossel, viewGroup, false)), callback);
                }
                if (viewType == 1) {
                    return new SimpleHolder(Objects.requireNonNull(from.inflate(R.layout.item_feed_titulo, viewGroup, false)));
                }
                if (viewType == 2) {
                    return new PosterHolder(Objects.requireNonNull(from.inflate(R.layout.item_poster, viewGroup, false)));
                }
                if (viewType == 3) {
                    return new SimpleHolder(Objects.requireNonNull(from.inflate(R.layout.item_feed_botoes, viewGroup, false)));
                }
                if (viewType == 4) {
                    // The root of item_fileira_toque must be a RecyclerView, since it is cast to
                    // one.
                    View rowView = from.inflate(R.layout.item_fileira_toque, viewGroup, false);
                    rowView.getClass();
                    return new RowHolder((RecyclerView) rowView, callback);
                }
                // Type 5 and any other unmatched code get the notice layout.
                if (viewType != 6) {
                    return new SimpleHolder(Objects.requireNonNull(from.inflate(R.layout.item_feed_aviso, viewGroup, false)));
                }
                Context context = viewGroup.getContext();
                // Type 6 is an empty full-width, wrap-height container that onBindViewHolder fills
                // with the filter view.
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new SimpleHolder(frameLayout);
            default:
                viewGroup.getClass();
                View eventView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_evento, viewGroup, false);
                Context eventContext = viewGroup.getContext();
                eventContext.getClass();
                // On TV devices the row drops focusable-in-touch-mode.
                if (DeviceUtils.isTv(eventContext)) {
                    eventView.setFocusableInTouchMode(false);
                }
                return new EventHolder(Objects.requireNonNull(eventView));
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        switch (this.kind) {
            case 1:
                holder.getClass();
                if (holder instanceof CarouselHolder) {
                    CarouselHolder carouselHolder = (CarouselHolder) holder;
                    // Removing first leaves a single pending auto-scroll even when the holder is
                    // attached again; the first scroll runs after 5000 ms.
                    carouselHolder.handler.removeCallbacks(carouselHolder.autoScroll);
                    carouselHolder.handler.postDelayed(carouselHolder.autoScroll, 5000L);
                    return;
                }
                return;
            default:
                super.onViewAttachedToWindow(holder);
                return;
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        switch (this.kind) {
            case 1:
                holder.getClass();
                if (holder instanceof CarouselHolder) {
                    CarouselHolder carouselHolder = (CarouselHolder) holder;
                    // Stops auto-scroll while the carousel is off screen.
                    carouselHolder.handler.removeCallbacks(carouselHolder.autoScroll);
                    return;
                }
                return;
            default:
                super.onViewDetachedFromWindow(holder);
                return;
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        switch (this.kind) {
            case 0:
                CardViewHolder cardHolder = (CardViewHolder) holder;
                cardHolder.getClass();
                super.onViewRecycled(cardHolder);
                // Releases the card binding after the framework's own recycle step.
                CommonUtils.unbindCard(cardHolder);
                return;
            case 1:
                holder.getClass();
                if (holder instanceof PosterHolder) {
                    ImageView imageView = ((PosterHolder) holder).poster;
                    // Clearing the Glide request stops an old poster load from landing in the
                    // reused view.
                    com.bumptech.glide.Glide.with(imageView).clear(imageView);
                    return;
                }
                return;
            default:
                EventHolder eventHolder = (EventHolder) holder;
                eventHolder.getClass();
                super.onViewRecycled(eventHolder);
                // Both logos are cleared for the same reason as posters.
                com.bumptech.glide.Glide.with(eventHolder.homeLogo).clear(eventHolder.homeLogo);
                com.bumptech.glide.Glide.with(eventHolder.awayLogo).clear(eventHolder.awayLogo);
                return;
        }
    }

    public FeedAdapter() {
        // Leaves items, the listener and both format fields null; callers must set them.
        this.kind = (byte) 0;
    }

    public FeedAdapter(Function1 handler) {
        this.kind = (byte) 2;
        this.clickListener = handler;
        this.items = CollectionsKt.emptyList();
        // Both formats take the default locale at construction: "HH:mm" for the time, "dd/MM" for
        // the date.
        this.timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        this.dateFormat = new SimpleDateFormat("dd/MM", Locale.getDefault());
    }

    public FeedAdapter(Function1 clickListener, Function1 secondListener, Function1 thirdListener) {
        this.kind = (byte) 1;
        this.clickListener = clickListener;
        // Mode 1 keeps its second and third callbacks in the format fields.
        this.timeFormat = secondListener;
        this.dateFormat = thirdListener;
        this.items = CollectionsKt.emptyList();
    }
}
