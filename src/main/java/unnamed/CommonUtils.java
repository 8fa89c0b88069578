/*
 * Helpers for a card list item. inflateCard creates the card view and bindCard fills a holder from
 * a CardItem and wires its listeners. unbindCard puts back the default scale and elevation and
 * cancels the image load.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.selritra.tv.mobile.R;

import kotlin.jvm.functions.Function1;

public abstract class CommonUtils
{

	public static final void bindCard(CardViewHolder holder, CardItem item, Function1 onFocus, Function1 onClick, Function1 onKey) {
		ImageView imageView = holder.coverImage;
		ProgressBar progressBar = holder.progress;
		// These getClass() calls act as null checks: item, onFocus and onClick must be non-null,
		// but onKey may be null.
		item.getClass();
		int progress = item.progress;
		onFocus.getClass();
		onClick.getClass();
		holder.titleView.setText(item.title);
		TextView subtitleView = holder.infoView;
		String subtitle = item.subtitle;
		// An empty subtitle is GONE and takes up no space.
		subtitleView.setVisibility(subtitle.length() == 0 ? View.GONE : View.VISIBLE);
		subtitleView.setText(subtitle);
		// A negative progress hides the bar; zero or more shows it with that value.
		if (progress >= 0) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(progress);
		} else {
			progressBar.setVisibility(View.GONE);
		}
		// Loads the cover at 256x384, center-cropped and without animation, showing the
		// placeholder color while loading and on error.
		com.bumptech.glide.Glide.with(imageView).load(item.imageUrl)
				.apply(new RequestOptions().override(256, 384).centerCrop().dontAnimate().placeholder(R.color.preto_item)
						.error(R.color.preto_item)).into(imageView);
		holder.itemView.setOnFocusChangeListener(new CardFocusListener(onFocus, item, (byte) 3));
		holder.itemView.setOnClickListener(new CardClickListener(onClick, item, (byte) 1));
		// With a null onKey the view gets no key listener, which also removes one set by an
		// earlier bind.
		holder.itemView.setOnKeyListener(onKey != null ? new CardKeyListener(item, onKey) : null);
	}

	public static final View inflateCard(ViewGroup parent) {
		parent.getClass();
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false);
		view.setClipToOutline(true);
		Context context = parent.getContext();
		context.getClass();
		// Turning off focus in touch mode lets a tap click the card at once instead of only
		// focusing it.
		if (DeviceUtils.shouldDisableTouchFocus(context)) {
			view.setFocusableInTouchMode(false);
		}
		return view;
	}

	public static final void unbindCard(CardViewHolder holder) {
		// Resets scale and elevation to their defaults before cancelling any pending Glide request
		// for the cover image.
		holder.itemView.setScaleX(1.0F);
		holder.itemView.setScaleY(1.0F);
		holder.itemView.setTranslationZ(0.0F);
		ImageView imageView = holder.coverImage;
		RequestManager manager = com.bumptech.glide.Glide.with(imageView);
		manager.getClass();
		manager.clear(imageView);
	}


}

