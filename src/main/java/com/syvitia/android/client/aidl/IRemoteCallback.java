/*
 * A callback interface in AIDL's shape: the receiver implements Stub, which unpacks incoming
 * transactions into method calls, while asInterface gives a binder from another process a Proxy
 * that packs calls into parcels. Every call writes the interface token and then its argument, and
 * onTransact checks the token before reading in the same order. Both calls are two-way, so a
 * caller waits for the receiver and sees its exception through readException.
 */
package com.syvitia.android.client.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The calls WeGamersService makes back to the SDK, written as the AIDL compiler writes an
 * interface, so that they also cross to the service's own process.
 */
public interface IRemoteCallback extends IInterface {

    void onNoticeMessage(String json) throws RemoteException;

    void onInitComplete() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteCallback {
        /**
         * Every proxy call writes this token first and onTransact checks it, so both ends must
         * agree on it exactly.
         */
        private static final String DESCRIPTOR = "com.syvitia.android.client.aidl.IRemoteCallback";
        /**
         * Each code pairs a method with its branch in onTransact; renumbering one end alone would
         * run the wrong method.
         */
        static final int TRANSACTION_onNoticeMessage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onInitComplete = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registering this object under the descriptor lets asInterface in the same process
            // return it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder from this process gives back the local object without
         * any parceling, and any other binder is wrapped in a Proxy.
         */
        public static IRemoteCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteCallback) {
                return (IRemoteCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The argument is read in the order the proxy wrote it, after the token check;
            // writeNoException tells the proxy that the call succeeded.
            if (code == TRANSACTION_onNoticeMessage) {
                data.enforceInterface(DESCRIPTOR);
                onNoticeMessage(data.readString());
                reply.writeNoException();
                return true;
            }
            if (code == TRANSACTION_onInitComplete) {
                data.enforceInterface(DESCRIPTOR);
                onInitComplete();
                reply.writeNoException();
                return true;
            }
            // Unknown codes, including the system's own such as interface queries, go to Binder's
            // default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The client side for a receiver in another process; each call blocks in transact until
         * the receiver replies.
         */
        private static class Proxy implements IRemoteCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onNoticeMessage(String json) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(json);
                    // Flag 0 makes the call synchronous, and readException rethrows on this side
                    // an exception that the receiver wrote into the reply.
                    remote.transact(TRANSACTION_onNoticeMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool whether or not transact threw.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onInitComplete() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onInitComplete, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
