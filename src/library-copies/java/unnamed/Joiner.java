/*
 * Joins list elements into one string, putting a fixed separator between them and turning
 * non-CharSequence elements into text with toString.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class Joiner
{
    public final String separator;

    public Joiner(String s)
    {
        // getClass() makes a null separator fail here with NullPointerException.
        s.getClass();
        separator = s;
    }

    public static CharSequence toCharSequence(Object obj)
    {
        Objects.requireNonNull(obj);
        return obj instanceof CharSequence ? (CharSequence)obj : obj.toString();
    }

    public final void appendAll(StringBuilder builder, Iterator iterator)
    {
        try
        {
            if (iterator.hasNext())
            {
                ((Appendable) builder).append(toCharSequence(iterator.next()));
                // The first element is appended before the loop, so the separator goes only
                // between elements. [a, b, c] with ", " gives "a, b, c", and an empty list adds
                // nothing.
                for (; iterator.hasNext(); ((Appendable) builder).append(toCharSequence(iterator.next())))
                {
                    ((Appendable) builder).append(separator);
                }

            }
        }
        catch (IOException e)
        {
            // StringBuilder never throws IOException; the catch is needed only because
            // Appendable.append declares it.
            throw new AssertionError(e);
        }
    }

    public final String joinToString(List chapter)
    {
        Iterator iterator = chapter.iterator();
        StringBuilder builder = new StringBuilder();
        appendAll(builder, iterator);
        return builder.toString();
    }
}
