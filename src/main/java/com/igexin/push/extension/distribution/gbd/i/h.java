/*
 * Wraps a raw IBinder as an IInterface so that one remote call, the request for an id string, can
 * be made on it by hand.
 */
package com.igexin.push.extension.distribution.gbd.i;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

class h
implements IInterface {
    private IBinder cN;

    public h(IBinder iBinder) {
        this.cN = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return this.cN;
    }

    // Asks the advertising id service for its id string; null on failure.
    public String a() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The interface token must match the descriptor the remote side checks. Transaction
            // code 1 with flags 0 makes a synchronous call, and readException rethrows any error
            // the remote side reported before the string is read.
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            this.cN.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        }
        catch (Exception e) {
            d.a(e);
            return null;
        }
        finally {
            // Both parcels are recycled on every path, including the failure path that returns
            // null.
            reply.recycle();
            data.recycle();
        }
    }
}
