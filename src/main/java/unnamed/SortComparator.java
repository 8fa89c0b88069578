package unnamed;

import java.util.Comparator;

import kotlin.Triple;

/** Continuar assistindo (kind 0): (série, episódio, quando), o visto mais recente primeiro. */
public final class SortComparator implements Comparator<Triple<Integer, Integer, Long>> {
    public final byte kind;

    public SortComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Triple<Integer, Integer, Long> a, Triple<Integer, Integer, Long> b) {
        return Long.compare(b.getThird(), a.getThird());
    }
}
