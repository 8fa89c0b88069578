/*
 * Acts as a single Parcelable.Creator for twelve parcelable types, with the type byte choosing
 * both how createFromParcel rebuilds an object and which array class newArray allocates. Cases 0,
 * 1, 2, 3, 6, 8 and 9 hand the parcel to a constructor. Cases 1 and 8 then read one more field.
 * The other cases fill fields directly. Parcel reads are positional, so every case must read in
 * exactly the order its writer wrote.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

import java.util.ArrayList;

// Creates and sizes arrays for several parcelable types, chosen by type.
public final class ParcelCreator implements Parcelable.Creator {

    public final byte type;

    public ParcelCreator(byte i) {
        this.type = i;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // z starts true and is cleared only when a flag int is not 1. Only one case runs per call,
        // so it is cleared at most once.
        boolean z = true;
        switch (this.type) {
            case 0:
                return new ParceledState(parcel);
            case 1:
                ToggleSavedState toggleState = new ToggleSavedState(parcel);
                // The flag is read as a byte after the constructor has read its own fields, and
                // any nonzero byte means true.
                toggleState.checked = parcel.readByte() != 0;
                return toggleState;
            case 2:
                return new RecordState(parcel);
            case 3:
                return new StackState(parcel);
            case 4:
                LaunchInfo launchInfo = new LaunchInfo();
                launchInfo.key = parcel.readString();
                launchInfo.code = parcel.readInt();
                return launchInfo;
            case 5:
                ManagerState managerState = new ManagerState();
                // These defaults are replaced further down by values read from the parcel, in the
                // order active keys, added keys, records, record index, primary key, state keys,
                // stack states and launches.
                managerState.primaryKey = null;
                managerState.stateKeys = new ArrayList();
                managerState.stackStates = new ArrayList();
                managerState.activeKeys = parcel.createStringArrayList();
                managerState.addedKeys = parcel.createStringArrayList();
                managerState.records = (RecordState[]) parcel.createTypedArray(RecordState.CREATOR);
                managerState.recordIndex = parcel.readInt();
                managerState.primaryKey = parcel.readString();
                managerState.stateKeys = parcel.createStringArrayList();
                managerState.stackStates = parcel.createTypedArrayList(StackState.CREATOR);
                managerState.launches = parcel.createTypedArrayList(LaunchInfo.CREATOR);
                return managerState;
            case 6:
                return new SavedRecord(parcel);
            case 7:
                LayoutAnchor anchorVar = new LayoutAnchor();
                anchorVar.position = parcel.readInt();
                anchorVar.offset = parcel.readInt();
                // Any int other than 1, including 0 or 2, reads as false.
                if (parcel.readInt() != 1) {
                    z = false;
                }
                anchorVar.fromEnd = z;
                return anchorVar;
            case 8:
                IntSavedState intState = new IntSavedState(parcel);
                intState.value = parcel.readInt();
                return intState;
            case 9:
                return new ParcelImpl(parcel);
            case 10:
                SpanItem spanItem = new SpanItem();
                spanItem.position = parcel.readInt();
                spanItem.direction = parcel.readInt();
                // z is still true at this point, so gapAfter is true only when the int is exactly
                // 1.
                spanItem.gapAfter = parcel.readInt() != 1 ? false : z;
                int readInt = parcel.readInt();
                // A count of 0 or less leaves offsets unset and reads no array. A positive count
                // must match the length of the array that was written.
                if (readInt > 0) {
                    int[] iArr = new int[readInt];
                    spanItem.offsets = iArr;
                    parcel.readIntArray(iArr);
                }
                return spanItem;
            // This branch handles type 11 and also any byte outside 0 to 10.
            default:
                SpanSavedState spanState = new SpanSavedState();
                spanState.anchorPosition = parcel.readInt();
                spanState.visibleAnchorPosition = parcel.readInt();
                int readInt2 = parcel.readInt();
                // offsetsSize keeps the raw count even when it is 0 or negative and no array is
                // created.
                spanState.offsetsSize = readInt2;
                if (readInt2 > 0) {
                    int[] iArr2 = new int[readInt2];
                    spanState.offsets = iArr2;
                    parcel.readIntArray(iArr2);
                }
                int readInt3 = parcel.readInt();
                spanState.lookupSize = readInt3;
                if (readInt3 > 0) {
                    int[] iArr3 = new int[readInt3];
                    spanState.lookup = iArr3;
                    parcel.readIntArray(iArr3);
                }
                spanState.reverseLayout = parcel.readInt() == 1;
                spanState.anchorFromEnd = parcel.readInt() == 1;
                if (parcel.readInt() != 1) {
                    z = false;
                }
                spanState.lastRtl = z;
                // The items are rebuilt with SpanItem's class loader, so their classes can be
                // resolved.
                spanState.items = parcel.readArrayList(SpanItem.class.getClassLoader());
                return spanState;
        }
    }

    @Override
    public Object[] newArray(int i) {
        // The numbering must stay aligned with createFromParcel so that the array class matches
        // the objects created for the same type.
        switch (this.type) {
            case 0:
                return new ParceledState[i];
            case 1:
                return new ToggleSavedState[i];
            case 2:
                return new RecordState[i];
            case 3:
                return new StackState[i];
            case 4:
                return new LaunchInfo[i];
            case 5:
                return new ManagerState[i];
            case 6:
                return new SavedRecord[i];
            case 7:
                return new LayoutAnchor[i];
            case 8:
                return new IntSavedState[i];
            case 9:
                return new ParcelImpl[i];
            case 10:
                return new SpanItem[i];
            default:
                return new SpanSavedState[i];
        }
    }
}
