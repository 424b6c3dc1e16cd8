/*
 * Defines a Binder callback that lets a message sender report, possibly across processes, that a
 * message was created, its status and progress, and its success or failure. Stub is the receiving
 * side: asInterface gives callers either the local object or a Proxy, and onTransact unpacks each
 * incoming Parcel and calls the matching method. Proxy is the calling side: it writes the
 * interface token and arguments into a Parcel, sends them under a transaction code and rethrows
 * any exception the other side reported. Both sides must agree on codes 1 to 4 and on the order in
 * which arguments are written and read.
 */
package com.talriro.jupiter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMessageSendCallBack extends IInterface {
    void onSendSuccess(String msgId) throws RemoteException;

    void onSendStatusUpdate(int status, int progress) throws RemoteException;

    void onSendFailed(String msgId, int errorCode, String errorMessage) throws RemoteException;

    void onMessageCreated(String msgId) throws RemoteException;

    abstract class Stub extends Binder implements IMessageSendCallBack {
        private static final String DESCRIPTOR = "com.talriro.jupiter.IMessageSendCallBack";
        /**
         * Transaction codes matched by the literals in Proxy.transact and the cases in onTransact;
         * changing one side without the other sends calls to the wrong method.
         */
        static final int TRANSACTION_onMessageCreated = 4;
        static final int TRANSACTION_onSendFailed = 3;
        static final int TRANSACTION_onSendStatusUpdate = 2;
        static final int TRANSACTION_onSendSuccess = 1;

        /**
         * Registers this object under the descriptor so queryLocalInterface in asInterface can
         * find it within the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. If the binder is a local object implementing this interface,
         * it is returned as is and calls skip parceling. Otherwise it is wrapped in a Proxy. For
         * example, a Stub subclass passed in within its own process comes back unchanged.
         */
        public static IMessageSendCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IMessageSendCallBack)) {
                return new Proxy(binder);
            }
            return (IMessageSendCallBack) localInterface;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is IBinder.INTERFACE_TRANSACTION
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // Each case checks the token written by writeInterfaceToken before
                        // reading, then reads arguments in the order Proxy wrote them.
                        data.enforceInterface(DESCRIPTOR);
                        onSendSuccess(data.readString());
                        // An empty exception header lets the Proxy's readException return
                        // normally.
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        onSendStatusUpdate(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        // Reads msgId, errorCode and errorMessage in the order Proxy.onSendFailed
                        // writes them.
                        onSendFailed(data.readString(), data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface(DESCRIPTOR);
                        onMessageCreated(data.readString());
                        reply.writeNoException();
                        return true;
                    default:
                        // Unknown codes fall through to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Answers the descriptor query by writing the descriptor string into the reply.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side wrapper that turns each interface call into a Binder transaction on the held
         * remote binder.
         */
        private static class Proxy implements IMessageSendCallBack {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onSendSuccess(String msgId) throws RemoteException {
                // Parcels come from a shared pool and are recycled in finally, so they go back to
                // the pool even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(msgId);
                    // Flag 0 makes this a two-way call that waits for the reply parcel.
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows an exception that the remote implementation recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onSendStatusUpdate(int status, int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Status is written before progress because onTransact reads the two ints in
                    // that order.
                    data.writeInt(status);
                    data.writeInt(progress);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onSendFailed(String msgId, int errorCode, String errorMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(msgId);
                    data.writeInt(errorCode);
                    data.writeString(errorMessage);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onMessageCreated(String msgId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(msgId);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
