/*
 * Client-side Binder access to the Play billing service. asInterface returns the in-process
 * implementation when the binder has one, and otherwise wraps the binder in Proxy. Every call
 * writes the interface token, the int API version and then its string arguments in order,
 * transacts with its code and rethrows any remote exception. The result is then read from the
 * reply Parcel, either as a plain int or as a Bundle. call hands the reply Parcel to its reader,
 * which must recycle it.
 */
package com.dravazo.damaitv.googlepay;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Google Play 结算服务（In-app Billing v3）的 Binder 接口，只含用到的三个调用；
 * 描述符和事务号按该服务的 AIDL 协议（isBillingSupported 为第 1 个，getBuyIntent 第 3 个，getPurchases 第 4 个）。
 */
public interface IInAppBillingService extends IInterface {

    /**
     * Interface token written first in each request; the receiving side checks it, and
     * queryLocalInterface uses it to find an in-process implementation.
     */
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** 返回的 Bundle 含 RESPONSE_CODE 和 BUY_INTENT（PendingIntent） */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /** 返回的 Bundle 含 RESPONSE_CODE、INAPP_PURCHASE_DATA_LIST、INAPP_DATA_SIGNATURE_LIST */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /** 同进程的实现直接使用，否则经 Parcel 调用远端服务 */
    class Proxy implements IInAppBillingService {
        private final IBinder mRemote;

        private Proxy(IBinder remote) {
            mRemote = remote;
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A null from queryLocalInterface fails the instanceof test, so a remote binder always
            // ends up wrapped in a Proxy.
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
            // The service answers this call with a plain int response code, not a Bundle, so the
            // int is read directly.
            Parcel reply = call(IBinder.FIRST_CALL_TRANSACTION, apiVersion, packageName, type);
            try {
                return reply.readInt();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) throws RemoteException {
            return readBundle(call(IBinder.FIRST_CALL_TRANSACTION + 2, apiVersion, packageName, sku, type,
                    developerPayload));
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
                throws RemoteException {
            return readBundle(call(IBinder.FIRST_CALL_TRANSACTION + 3, apiVersion, packageName, type,
                    continuationToken));
        }

        /**
         * Parcel order must match the service's expected argument order exactly: token, then
         * apiVersion, then each string as given; a null string is written as a null marker.
         */
        private Parcel call(int code, int apiVersion, String... args) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(apiVersion);
                for (String arg : args) {
                    data.writeString(arg);
                }
                // Flag 0 makes a blocking two-way call, so the reply is filled before transact
                // returns.
                mRemote.transact(code, data, reply, 0);
                // Throws any exception the service wrote into the reply, before any result is
                // read.
                reply.readException();
                return reply;
            } catch (RemoteException | RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                // The request Parcel is freed on both success and failure.
                data.recycle();
            }
        }

        private static Bundle readBundle(Parcel reply) {
            try {
                // The service writes a non-zero int before a Bundle and 0 for a null Bundle.
                return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
            } finally {
                // Recycled even if unmarshalling the Bundle throws.
                reply.recycle();
            }
        }
    }
}
