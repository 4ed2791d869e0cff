// Stand-in for Play billing v3's IInAppBillingService (the AIDL interface apps copy into their
// source), written as the plain interface its callers use. There is no store here: a binder that
// is not a local IInAppBillingService (the platform's answer to a bind) is answered by Unpaid,
// which owns no purchases and cannot sell. Only a test that binds its own Stub changes that.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {

    /** Bundle with RESPONSE_CODE and, on success, INAPP_PURCHASE_ITEM_LIST of the owned skus. */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    /** Bundle with RESPONSE_CODE and, when the sku can be bought, BUY_INTENT (a PendingIntent). */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) return (IInAppBillingService) local;
            // A remote binder gets Unpaid here, whereas the generated AIDL Stub wraps it in a
            // Proxy that forwards the calls to the store.
            return new Unpaid();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** The answer when no store is there: nothing owned, nothing for sale (BILLING_UNAVAILABLE). */
    final class Unpaid extends Stub {
        static final int RESULT_OK = 0;
        static final int RESULT_BILLING_UNAVAILABLE = 3;

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", RESULT_OK);
            b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return b;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return b;
        }
    }
}
