/*
 * Hands an IBinder from a service-connection callback to a waiting caller through a one-slot
 * blocking queue. onServiceConnected puts the binder in and Y takes it out, blocking until it
 * arrives, so Y must run on a thread other than the one that delivers the callback.
 */
package com.igexin.push.extension.distribution.gbd.i;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

class g
implements ServiceConnection {
    private boolean a = false;
    /**
     * Capacity one is enough because Y takes exactly one binder.
     */
    private final LinkedBlockingQueue<IBinder> cM = new LinkedBlockingQueue<IBinder>(1);

    // Blocks until the service is connected; may only be called once.
    public IBinder Y() throws InterruptedException {
        if (this.a) {
            throw new IllegalStateException();
        }
        this.a = true;
        return this.cM.take();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            this.cM.put(iBinder);
        }
        catch (Exception e) {
            d.a(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }
}
