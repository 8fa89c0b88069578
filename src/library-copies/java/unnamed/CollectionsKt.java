/*
 * Small list helpers: an index range for a collection, lists built from varargs, an in-place
 * random shuffle and an overflow error. Each static method stands alone, and the class adds only
 * these to what it inherits from CollectionsKt2.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class CollectionsKt extends CollectionsKt2 {
    public static IntProgression indicesOf(Collection collection) {
        collection.getClass();
        // A size of 0 gives 0 to -1, and a size of 3 gives 0 to 2.
        return new IntProgression(0, collection.size() - 1, 1);
    }

    public static List listOf(Object... objArr) {
        if (objArr.length <= 0) {
            return EmptyList.c;
        }
        // Arrays.asList wraps the given array itself, so the result is fixed-size and shares that
        // array.
        List asList = Arrays.asList(objArr);
        asList.getClass();
        return asList;
    }

    public static ArrayList arrayListOf(Object... objArr) {
        int length = objArr.length;
        if (length == 0) {
            return new ArrayList();
        }
        return new ArrayList(new ArrayCollection(objArr, true));
    }

    public static List shuffled(ArrayList arrayList, RandomSource random) {
        random.getClass();
        ArrayList arrayList2 = (ArrayList) Collections2.U(arrayList);
        int size = arrayList2.size() - 1;
        // Fisher–Yates from the last index down to 1, swapping each slot with index j from
        // random.nextInt(size + 1); lists of 0 or 1 entries come back unchanged.
        while (size > 0) {
            int j = random.nextInt(size + 1);
            Object obj = arrayList2.get(size);
            arrayList2.set(size, arrayList2.get(j));
            arrayList2.set(j, obj);
            size--;
        }
        return arrayList2;
    }

    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
