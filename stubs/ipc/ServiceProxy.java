// Stand-in for Play services' internal binder proxy base: writes the interface token on each parcel
// and sends one-way transactions to the remote binder.
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceProxy implements IInterface {
    private final IBinder mRemote;
    private final String mDescriptor;

    protected ServiceProxy(IBinder remote, String descriptor) {
        mRemote = remote;
        mDescriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    protected Parcel obtainParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(mDescriptor);
        return parcel;
    }

    /** Sends the parcel one-way and recycles it; a dead remote fails as IllegalStateException. */
    protected void transact(int code, Parcel parcel) {
        try {
            mRemote.transact(code, parcel, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            parcel.recycle();
        }
    }
}
