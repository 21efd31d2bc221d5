/*
 * Declares the callback that receives either a client ID or an error text; Stub turns any subclass
 * into a Binder whose asBinder returns itself.
 */
package com.getui.gtc.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 取得 GTC ID 的回调（跨进程接口形式）
 */
public interface GtcIdCallback extends IInterface {

    void onSuccess(String id) throws RemoteException;

    void onFailure(String error) throws RemoteException;

    abstract class Stub extends Binder implements GtcIdCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
