package unnamed;

/**
 * Linked node holding a thread. The no-argument constructor records the
 * current thread; the int constructor leaves it unset.
 */
public final class Node {
    /**
     * Built with the int constructor, so its thread stays null.
     */
    public static final Node SENTINEL = new Node(0);
    public volatile Thread thread;
    public volatile Node next;

    public Node() {
        FutureState.ATOMIC_HELPER.putThread(this, Thread.currentThread());
    }

    public Node(int marker) {
    }
}
