/*
 * Tracks a position while walking a tree of emoji nodes from root, together with a state byte, the
 * last code point and a count. reset returns to root with state 1 and count zero.
 */
package unnamed;

public final class EmojiStateTracker {

    public EmojiNode sequence;
    public byte state = 1;

    public final EmojiNode root;
    public EmojiNode current;
    public int lastCodePoint;
    public int count;

    public EmojiStateTracker(EmojiNode root) {
        this.root = root;
        this.current = root;
    }

    public void reset() {
        this.state = 1;
        this.current = root;
        this.count = 0;
    }

    public boolean isEmojiPresentation() {
        // the table flag at slot 6, or a trailing U+FE0F, selects emoji presentation
        EmojiTableBuffer table = this.current.metadata.getTable();
        int offset = table.offset(6);
        // An offset of 0 is treated as an absent field, so only a present non-zero byte counts.
        if (offset != 0 && table.buffer.get(offset + table.position) != 0) {
            return true;
        }
        return this.lastCodePoint == 65039;
    }
}
