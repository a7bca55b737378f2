/*
 * Binder interface for a single call that sends a Bundle and gets a Bundle of install-referrer
 * data back. asInterface picks the path: a local implementation attached under the descriptor when
 * the binder has one, otherwise a proxy that marshals the call into parcels and sends it across
 * the binder.
 */
package app.installreferrer;

import app.binder.BinderBase;
import app.binder.BinderProxyBase;
import app.binder.ParcelHelper;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReferrerService extends IInterface {

    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

    public static abstract class ReferrerServiceStub extends BinderBase implements ReferrerService {

        public static ReferrerService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface finds an implementation only when one was attached to this
            // binder under this exact descriptor.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (queryLocalInterface instanceof ReferrerService) {
                return (ReferrerService) queryLocalInterface;
            }
            return new FinskyReferrerServiceProxy(iBinder);
        }

        public static class FinskyReferrerServiceProxy extends BinderProxyBase implements ReferrerService {
            FinskyReferrerServiceProxy(IBinder iBinder) {
                super(iBinder);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel obtainParcel = obtainParcel();
                ParcelHelper.writeBundle(obtainParcel, bundle);
                Parcel transact = transact(obtainParcel);
                // The reply is decoded into a Bundle before the reply parcel is recycled, since a
                // recycled parcel must not be read.
                Bundle bundle2 = ParcelHelper.readParcelable(transact, Bundle.CREATOR);
                transact.recycle();
                return bundle2;
            }
        }
    }
}
