package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritra.tv.mobile.R;

import java.util.Arrays;
import java.util.concurrent.CancellationException;

import kotlin.UninitializedPropertyAccessException;

import sun.misc.Unsafe;

public abstract class CommonUtils implements StartStopListener
{

	public static final StrategyFunction DEFAULT_STRATEGY;
	public static final NamedSymbol NO_THREAD_MARKER;
	public static final ContextFoldOperation INDEX_KEY;
	public static final ContextFoldOperation NULL_KEY;
	public static final ContextFoldOperation RANGE_KEY;

	/**
	 * Returns the half-open range start until end as a closed range ending at end - 1, so until(0,
	 * 3) is 0..2. When end is Integer.MIN_VALUE, end - 1 would wrap around, so the empty range is
	 * returned instead.
	 */
	public static ClosedIntRange until(int start, int end) {
		if (end <= Integer.MIN_VALUE) {
			return ClosedIntRange.EMPTY;
		}
		return new ClosedIntRange(start, end - 1, 1);
	}

	/**
	 * Only the first count slots are checked. Any null among them throws with its index.
	 */
	public static void checkElementsNotNull(Object[] elements, int count) {
		for (int i = 0; i < count; i++) {
			if (elements[i] == null) {
				throw new NullPointerException(StringConcat.prefixNumber(i, "at index "));
			}
		}
	}

	public static final boolean charEquals(char first, char second, boolean ignoreCase) {
		if (first == second) {
			return true;
		}
		if (!ignoreCase) {
			return false;
		}
		char upperFirst = Character.toUpperCase(first);
		char upperSecond = Character.toUpperCase(second);
		// Both case mappings are compared because some characters only match after lowercasing
		// their uppercase forms.
		return upperFirst == upperSecond || Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond);
	}

	public static final void restoreThreadContext(ExecutionContext context, Object state) {
		// The marker means nothing was installed, so there is nothing to restore.
		if (state != NO_THREAD_MARKER) {
			if (!(state instanceof ThreadContextState)) {
				context.fold(null, NULL_KEY).getClass();
				Failures.unexpected();
				return;
			}
			ThreadLocalElement[] elements = ((ThreadContextState) state).elements;
			int last = elements.length - 1;
			if (last >= 0) {
				ThreadLocalElement element = elements[last];
				throw null;
			}
		}
	}

	public static final Object delay(long millis, VerifyChannelsCoroutine continuation) {
		try {
			Unit unit = Unit.INSTANCE;
			// A zero or negative delay returns at once without suspending.
			if (millis > 0L) {
				SuspendContinuation cont = new SuspendContinuation(unwrapIntercepted(continuation));
				Disposable handle = cont.installParentHandle();
				if (handle != null) {
					Unsafe unsafe = UnsafeAccess.UNSAFE;
					// If the continuation already completed while the handle was being installed,
					// the handle is disposed and a no-op one is stored.
					if (!(unsafe.getObjectVolatile(cont, SuspendContinuation.STATE_OFFSET) instanceof NotCompletedState)) {
						handle.dispose();
						NoOpHandle noOpHandle = NoOpHandle.INSTANCE;
						unsafe.putObjectVolatile(cont, SuspendContinuation.PARENT_HANDLE_OFFSET, noOpHandle);
					}
				}
				ExecutionContext context = cont.context;
				// Long.MAX_VALUE schedules no resumption, so only cancellation ends the wait.
				if (millis < Long.MAX_VALUE) {
					ContextElement element = context.get(Unit.DELAY_KEY);
					DelayProvider delayProvider;
					if (element instanceof DelayProvider) {
						delayProvider = (DelayProvider) element;
					} else {
						delayProvider = null;
					}
					(delayProvider == null ? Delays.DEFAULT : delayProvider).scheduleResume(millis, cont);
				}
				boolean reusable = cont.isReusable();
				CoroutineSingletons suspended;
				Object result;
				while (true) {
					Unsafe unsafe = UnsafeAccess.UNSAFE;
					long decisionOffset = SuspendContinuation.DECISION_OFFSET;
					int decision = unsafe.getIntVolatile(cont, decisionOffset);
					// The top bits hold the suspend/resume decision.
					int decisionState = decision >> 29;
					suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
					if (decisionState != 0) {
						// Bits above 28 give the state: 0 undecided, 2 resumed, anything else
						// already suspended.
						if (decisionState != 2) {
							Assertions.failState("Already suspended");
							return null;
						}
						if (reusable) {
							cont.releaseClaimedReusable();
						}
						Object state = unsafe.getObjectVolatile(cont, SuspendContinuation.STATE_OFFSET);
						if (state instanceof FailedResult) {
							throw ((FailedResult) state).cause;
						}
						int resumeMode = cont.resumeMode;
						// In resume modes 1 and 2, a job that went inactive turns the resume into
						// a cancellation.
						if (resumeMode == 1 || resumeMode == 2) {
							JobHandle job = (JobHandle) context.get(Unit.JOB_KEY);
							if (job != null && !job.isActive()) {
								CancellationException cause = job.getCancellationException();
								cont.cancelWith(cause);
								throw cause;
							}
						}
						result = cont.getSuccessfulResult(state);
						break;
					}
					// 536870912 is 1 << 29. This sets the state to 1 (suspended) and keeps the low
					// 29 bits. A lost race rereads the value and retries.
					if (!unsafe.compareAndSwapInt(cont, decisionOffset, decision, 536870912 + (0x1fffffff & decision))) {
						continue;
					}
					if ((Disposable) unsafe.getObjectVolatile(cont, SuspendContinuation.PARENT_HANDLE_OFFSET) == null) {
						cont.installParentHandle();
					}
					if (reusable) {
						cont.releaseClaimedReusable();
					}
					result = suspended;
					break;
				}
				if (result == suspended) {
					return result;
				}
				// The resumed value is discarded. A finished delay always yields Unit.
				return unit;
			}
			return unit;
		} catch (Throwable thrown) {
			// Checked throwables are rethrown unchanged without being declared.
			throw sneakyThrow(thrown);
		}
	}

	public static void checkRadix(int radix) {
		// The valid range is 2 to 36 inclusive.
		if (2 <= radix && radix < 37) {
			return;
		}
		Assertions.failArgument(StringConcat.concatNumber("radix ", radix, " was not in valid range "), new ClosedIntRange(2, 36, 1));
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

	public static long[] concatLongArrays(long[]... arrays) {
		// The sum is kept in a long so the overflow check runs before allocating.
		long total = 0L;
		for (long[] array : arrays) {
			total += (long) array.length;
		}
		int size = (int) total;
		Checks.checkArgument(total == size, "the total number of elements (%s) in the arrays must fit in an int", total);
		long[] result = new long[size];
		int offset = 0;
		for (long[] array : arrays) {
			System.arraycopy(array, 0, result, offset, array.length);
			offset += array.length;
		}
		return result;
	}

	public static Drawable getDrawable(Context context, int resId) {
		return DrawableManager.getInstance().getDrawable(context, resId);
	}

	public static int getIntProperty(int defaultValue, int flags, String name) {
		// The minimum is 1. Flag bit 8 raises the maximum to Integer.MAX_VALUE.
		return (int) getLongProperty(name, defaultValue, 1L, (flags & 8) != 0 ? Integer.MAX_VALUE : 2097150);
	}

	public static final long getLongProperty(String name, long defaultValue, long minimum, long maximum) {
		// Reading the holder's field makes sure it is initialized.
		int initValue = SystemPropsHolder.INIT_VALUE;
		String value = null;
		try {
			value = System.getProperty(name);
		} catch (SecurityException e) {
			// Not allowed to read the property; the default is used.
		}
		// A missing or unreadable property gives the default, which is not range checked.
		if (value == null) {
			return defaultValue;
		}
		// Text that is not a number, or a value out of range, throws instead of being coerced.
		Long parsed = NumberParsing.toLongOrNull(value);
		if (parsed == null) {
			throw new IllegalStateException(("System property '" + name + "' has unrecognized value '" + value + '\'').toString());
		}
		long result = parsed.longValue();
		if (minimum <= result && result <= maximum) {
			return result;
		} else {
			throw new IllegalStateException(("System property '" + name + "' should be in range " + minimum + ".." + maximum + ", but is '" + result + '\'').toString());
		}
	}

	public static int hashLong(long l) {
		// Folds the high half into the low half, so hashLong(1L << 32) is 1.
		return (int)(l ^ l >>> 32);
	}

	public static boolean isWhitespaceOrSpace(char c) {
		// isSpaceChar adds no-break spaces, which isWhitespace leaves out.
		return Character.isWhitespace(c) || Character.isSpaceChar(c);
	}

	public static int compareInts(int first, int second)
	{
		// Comparison avoids the overflow that first - second could cause.
		if (first < second) {
			return -1;
		}
		if (first == second) {
			return 0;
		}
		return 1;
	}

	public static CompositeTask createTask(int i, TaskSource source) {
		IntHolder holder = new IntHolder(i);
		return new CompositeTask(holder, source, DEFAULT_STRATEGY, (byte) 9, false);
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

	public static Resumable unwrapIntercepted(Resumable continuation) {
		continuation.getClass();
		InterceptableContinuation interceptable;
		if (continuation instanceof InterceptableContinuation) {
			interceptable = (InterceptableContinuation) continuation;
		} else {
			interceptable = null;
		}
		if (interceptable != null) {
			Resumable intercepted = interceptable.intercepted();
			if (intercepted != null) {
				return intercepted;
			}
		}
		// Falls back to the continuation itself when there is no intercepted one.
		return continuation;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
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

	public static SteppedIntRange withStep(ClosedIntRange range, int i) {
		range.getClass();
		if (!(i > 0)) {
			throw new IllegalArgumentException("Step must be positive, was: " + i + '.');
		}
		int first = range.first;
		int last = range.last;
		// The step's sign follows the range direction, so a step -1 range with i = 2 gets step -2.
		if (range.step <= 0)
			i = -i;

		return new SteppedIntRange(first, last, i);
	}


	public static final Object unwrapResult(ExecutionContext context, Object state) {
		Integer zero = 0;
		if (state == null)
		{
			state = context.fold(zero, INDEX_KEY);
			state.getClass();
		}
		// A fold that leaves the starting zero found no elements, so the marker is returned.
		if (state == zero)
			return NO_THREAD_MARKER;

		if (state instanceof Integer) {
			return context.fold(new ThreadContextState(context, ((Number)state).intValue()), RANGE_KEY);
		}
		Failures.unexpected();
		return null;
	}

	// Rethrows a checked throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static {
		DEFAULT_STRATEGY = new StrategyFunction((byte)17);
		NO_THREAD_MARKER = new NamedSymbol("NO_THREAD_ELEMENTS", (byte)2);
		INDEX_KEY = new ContextFoldOperation((byte)5);
		NULL_KEY = new ContextFoldOperation((byte)6);
		RANGE_KEY = new ContextFoldOperation((byte)7);
	}


}

