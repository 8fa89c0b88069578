/*
 * Read-only view of a range of another ReadOnlyList that maps each index through an offset instead
 * of copying elements. The range is checked against the source's size once, at construction. The
 * view's size is fixed after that.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

/**
 * Implementation of {@link List#subList} for {@link RandomAccess} lists.
 */
public final class SubList extends ReadOnlyList implements RandomAccess {
    public final ReadOnlyList source;
    public final int offset;
    public final int size;

    public SubList(ReadOnlyList source, int fromIndex, int toIndex) {
        super(0);
        this.source = source;
        this.offset = fromIndex;
        Checks.checkRangeIndexes(fromIndex, toIndex, source.getSize());
        this.size = toIndex - fromIndex;
    }

    @Override
    public Object get(int index) {
        int size = this.size;
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(StringConcat.join(index, size, "index: ", ", size: "));
        }
        return source.get(index + offset);
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        Checks.checkRangeIndexes(fromIndex, toIndex, size);
        int offset = this.offset;
        // A nested sublist points at the same source with the offsets added. For example, a view
        // at offset 2 asked for 1 to 3 covers source indexes 3 to 5.
        return new SubList(source, fromIndex + offset, offset + toIndex);
    }

    @Override
    public int getSize() {
        return size;
    }
}
