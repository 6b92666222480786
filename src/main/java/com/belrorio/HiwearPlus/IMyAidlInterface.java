/*
 * Sets up a Binder interface that offers no calls beyond identifying itself. Stub registers itself
 * under DESCRIPTOR, and asInterface hands back the local Stub when the binder lives in this
 * process and otherwise wraps it in a Proxy.
 */
package com.belrorio.HiwearPlus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyAidlInterface extends IInterface {
    static final String DESCRIPTOR = "com.belrorio.HiwearPlus.IMyAidlInterface";

    abstract class Stub extends Binder implements IMyAidlInterface {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null, and the instanceof check stops a local object of another type
         * from being cast.
         */
        public static IMyAidlInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (iInterface != null && iInterface instanceof IMyAidlInterface)
                    ? ((IMyAidlInterface) iInterface)
                    : new Proxy(iBinder);

        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION backs IBinder.getInterfaceDescriptor on a remote binder, so
            // replying with DESCRIPTOR makes that call match the Proxy's string.
            switch (code) {
                // All other codes fall through to Binder's default handling.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMyAidlInterface {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
    class Default implements IMyAidlInterface {
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
