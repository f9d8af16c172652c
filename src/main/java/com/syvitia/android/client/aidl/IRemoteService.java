/*
 * Has the same AIDL shape as IRemoteCallback but runs the other way: a client holding the
 * service's binder passes its own callback binder through registerRemote, and onTransact rebuilds
 * it with IRemoteCallback.Stub.asInterface so that the service can call back. unregisterRemote
 * carries no argument, so it cannot name a single callback.
 */
package com.syvitia.android.client.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What a client bound to WeGamersService calls on it: it registers the callback that the service
 * answers through, written as the AIDL compiler writes an interface.
 */
public interface IRemoteService extends IInterface {

    void registerRemote(IRemoteCallback callback) throws RemoteException;

    void unregisterRemote() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteService {
        /**
         * This descriptor differs from IRemoteCallback's, so a binder of one type is never
         * accepted as the other.
         */
        private static final String DESCRIPTOR = "com.syvitia.android.client.aidl.IRemoteService";
        /**
         * Both interfaces number from FIRST_CALL_TRANSACTION, since codes need to be unique only
         * within one descriptor.
         */
        static final int TRANSACTION_registerRemote = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterRemote = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Attaching the descriptor lets a client in the same process get this stub back from
            // asInterface instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a local stub is returned as it is, and a remote binder is
         * wrapped in a Proxy.
         */
        public static IRemoteService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteService) {
                return (IRemoteService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_registerRemote) {
                data.enforceInterface(DESCRIPTOR);
                // The callback crosses as a strong binder: in the service's process it becomes a
                // Proxy, and in the client's own process it is the client's Stub itself; a null
                // binder arrives as null.
                registerRemote(IRemoteCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            if (code == TRANSACTION_unregisterRemote) {
                data.enforceInterface(DESCRIPTOR);
                unregisterRemote();
                reply.writeNoException();
                return true;
            }
            // Codes this interface does not define fall back to Binder's handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The client side; each call blocks until the service has replied or thrown.
         */
        private static class Proxy implements IRemoteService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerRemote(IRemoteCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the stub turns back into
                    // null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 0 waits for the reply, and readException then rethrows whatever the
                    // service raised.
                    remote.transact(TRANSACTION_registerRemote, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterRemote() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_unregisterRemote, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
