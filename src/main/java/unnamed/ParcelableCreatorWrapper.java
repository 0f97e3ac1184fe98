/*
 * Adapts ParcelableCompatCreatorCallbacks to Parcelable.ClassLoaderCreator by forwarding each call
 * to the delegate; the one-argument createFromParcel passes a null class loader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

class ParcelableCreatorWrapper<T> implements Parcelable.ClassLoaderCreator<T> {
    private final ParcelableCompatCreatorCallbacks<T> delegate;

    public ParcelableCreatorWrapper(ParcelableCompatCreatorCallbacks<T> delegate) {
        super();
        this.delegate = delegate;
    }

    public T createFromParcel(Parcel source) {
        return this.delegate.createFromParcel(source, null);
    }

    public T createFromParcel(Parcel source, ClassLoader classLoader) {
        return this.delegate.createFromParcel(source, classLoader);
    }

    public T[] newArray(int size) {
        return this.delegate.newArray(size);
    }
}
