/*
 * Defines a three-call cross-process interface in the AIDL Stub/Proxy form. A caller wraps the
 * IBinder it gets from binding with Stub.asInterface. In the same process it gets the Stub itself.
 * Otherwise it gets a Proxy that writes the interface token and arguments into a Parcel and calls
 * transact. On the service side, Stub.onTransact checks the token, reads the arguments in the same
 * order, calls the implementation and writes the reply. Proxy and Stub must agree on transaction
 * codes and argument order, so any change has to be made to both sides together.
 */
package com.renvarex.hxsdk.extern.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * SdkService（:huxin 进程）提供给主进程的接口，按 AIDL 的 Stub/Proxy 方式跨进程调用
 */
public interface IPhoneScreenService extends IInterface {

	/**
	 * isSentMsgOut travels as an int: the Proxy writes 1 for true and 0 for false, and the Stub
	 * treats any nonzero value as true.
	 */
	void setForeBack(int state, boolean isSentMsgOut) throws RemoteException;

	int giveCoupon(String userPhone, String content) throws RemoteException;

	void logout() throws RemoteException;

	abstract class Stub extends Binder implements IPhoneScreenService {
		private static final String DESCRIPTOR = "com.renvarex.hxsdk.extern.aidl.IPhoneScreenService";
		/**
		 * Codes start at FIRST_CALL_TRANSACTION and rise by one in declaration order. Inserting a
		 * call in the middle shifts every later code, so both processes must be rebuilt together.
		 */
		static final int TRANSACTION_setForeBack = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_giveCoupon = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPhoneScreenService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// queryLocalInterface returns the Stub only when the binder lives in this process, so
			// same-process calls skip Parcel marshalling entirely.
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IPhoneScreenService) {
				return (IPhoneScreenService) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// Answers the framework's descriptor query for this binder.
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_setForeBack:
					// enforceInterface throws SecurityException when the token written by the
					// Proxy does not match DESCRIPTOR.
					data.enforceInterface(DESCRIPTOR);
					setForeBack(data.readInt(), data.readInt() != 0);
					// The exception status must precede any result, because the Proxy calls
					// readException before it reads the return value.
					reply.writeNoException();
					return true;
				case TRANSACTION_giveCoupon:
					data.enforceInterface(DESCRIPTOR);
					int result = giveCoupon(data.readString(), data.readString());
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				case TRANSACTION_logout:
					data.enforceInterface(DESCRIPTOR);
					logout();
					reply.writeNoException();
					return true;
				default:
					// Unknown codes fall through to Binder's default handling.
					return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IPhoneScreenService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void setForeBack(int state, boolean isSentMsgOut) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(state);
					data.writeInt(isSentMsgOut ? 1 : 0);
					mRemote.transact(TRANSACTION_setForeBack, data, reply, 0);
					// Rethrows on this side any exception the service wrote into the reply.
					reply.readException();
				} finally {
					// Recycling in finally returns both Parcels to the pool even when transact
					// throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int giveCoupon(String userPhone, String content) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(userPhone);
					data.writeString(content);
					mRemote.transact(TRANSACTION_giveCoupon, data, reply, 0);
					reply.readException();
					// Read after the exception status, matching the order in which the Stub writes
					// the reply.
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void logout() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_logout, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
