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

import java.util.Arrays;

import kotlin.UninitializedPropertyAccessException;
import kotlin.jvm.functions.Function1;

public abstract class CommonUtils
{

	public static final void bindCard(CardViewHolder holder, CardItem item, Function1 onFocus, Function1 onClick, Function1 onKey) {
		ImageView imageView = holder.coverImage;
		ProgressBar progressBar = holder.progress;
		// The getClass calls fail fast on a null item, onFocus or onClick. onKey may be null, and
		// then any old key listener is removed.
		item.getClass();
		int progress = item.progress;
		onFocus.getClass();
		onClick.getClass();
		holder.titleView.setText(item.title);
		TextView subtitleView = holder.infoView;
		String subtitle = item.subtitle;
		// 8 is View.GONE and 0 is View.VISIBLE, so an empty subtitle takes up no space.
		subtitleView.setVisibility(subtitle.length() == 0 ? 8 : 0);
		subtitleView.setText(subtitle);
		// A negative progress hides the bar. Zero or more shows it.
		if (progress >= 0) {
			progressBar.setVisibility(0);
			progressBar.setProgress(progress);
		} else {
			progressBar.setVisibility(8);
		}
		// The placeholder and error colour keep the card filled while loading and when loading
		// fails.
		com.bumptech.glide.Glide.with(imageView).load(item.imageUrl)
				.apply(new RequestOptions().override(256, 384).centerCrop().dontAnimate().placeholder(R.color.preto_item)
						.error(R.color.preto_item)).into(imageView);
		holder.itemView.setOnFocusChangeListener(new CardFocusListener(onFocus, item, (byte) 3));
		holder.itemView.setOnClickListener(new CardClickListener(onClick, item, (byte) 1));
		holder.itemView.setOnKeyListener(onKey != null ? new CardKeyListener(item, onKey) : null);
	}

	public static final View inflateCard(ViewGroup parent) {
		parent.getClass();
		// attachToRoot is false so the caller decides when the view joins the parent.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false);
		// Clipping to the outline keeps the image inside the card's background shape.
		view.setClipToOutline(true);
		Context context = parent.getContext();
		context.getClass();
		if (DeviceUtils.shouldDisableTouchFocus(context)) {
			view.setFocusableInTouchMode(false);
		}
		return view;
	}

	/**
	 * Bounds are inclusive, and minimum > maximum throws. A NaN value fails both comparisons and
	 * is returned unchanged.
	 */
	public static float coerceFloat(float value, float minimum, float maximum) {
		if (minimum > maximum) {
			throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + '.');
		}
		if (value < minimum) {
			return minimum;
		}
		if (value > maximum) {
			return maximum;
		}
		return value;
	}

	/**
	 * Bounds are inclusive, e.g. coerceInt(15, 0, 10) is 10. minimum > maximum throws.
	 */
	public static int coerceInt(int value, int minimum, int maximum) {
		if (minimum > maximum) {
			throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + '.');
		}
		if (value < minimum) {
			return minimum;
		}
		if (value > maximum) {
			return maximum;
		}
		return value;
	}

	public static long coerceLong(long value, long minimum, long maximum) {
		if (minimum > maximum) {
			throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + '.');
		}
		if (value < minimum) {
			return minimum;
		}
		if (value > maximum) {
			return maximum;
		}
		return value;
	}

	public static boolean safeEquals(Object a, Object b) {
		if (a == null) {
			return b == null;
		}
		// A null b reaches equals, which gives false for null.
		return a.equals(b);
	}


	public static void throwNotInitialized(String propertyName) {
		String message = "lateinit property " + propertyName + " has not been initialized";
		UninitializedPropertyAccessException exception = new UninitializedPropertyAccessException(message);
		// Frames up to and including this class are dropped so the trace starts at the caller.
		trimStackTrace(exception, CommonUtils.class.getName());
		throw exception;
	}

	public static void trimStackTrace( RuntimeException e, String name)
	{
		StackTraceElement stackTrace[] = e.getStackTrace();
		int length = stackTrace.length;
		int lastMatch = -1;
		for (int i = 0; i < length; i++)
		{
			if (name.equals(stackTrace[i].getClassName()))
			{
				lastMatch = i;
			}
		}
		// With no match, lastMatch becomes 0 and the whole trace is kept. Matches at 0 and 1 keep
		// frames from 2 on.
		lastMatch++;
		e.setStackTrace(Arrays.copyOfRange(stackTrace, lastMatch, length));
	}

	public static final void unbindCard(CardViewHolder holder) {
		// Resets scale and elevation so a recycled view starts with default size.
		holder.itemView.setScaleX(1.0F);
		holder.itemView.setScaleY(1.0F);
		holder.itemView.setTranslationZ(0.0F);
		ImageView imageView = holder.coverImage;
		RequestManager manager = com.bumptech.glide.Glide.with(imageView);
		manager.getClass();
		// Cancels any pending load so a late image cannot land in a recycled view.
		manager.clear(imageView);
	}


}

