/*
 * Defines a singleton repeating task built on the h base class. Each run first re-arms itself with
 * the k.G interval. It then acts only when several com.igexin.push.core.g flags allow it,
 * com.igexin.push.util.a.a(now) is false and util.a.b() is true: in that case it logs, calls b_2's
 * g, sets core.g.D to 100 and calls g.g().h(). h registers the task with the scheduler once and
 * restarts the interval, while i pushes the next run far out.
 */
package com.igexin.push.f.b;

import com.igexin.push.config.k;
import com.igexin.push.d.b_2;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class e extends h {
    private long a_6 = k.G;
    private AtomicBoolean b = new AtomicBoolean(false);

    public e() {
        super(604800000L);
        this.o = true;
    }

    private void a(long l) {
        this.a(l, TimeUnit.MILLISECONDS);
    }

    public static e g() {
        return f.cP;
    }

    @Override
    public int b() {
        return 20160629;
    }

    @Override
    protected void a() {
        // Re-arming comes before the checks, so the task keeps repeating at the a_6 interval even
        // when the conditions fail.
        this.a(this.a_6, TimeUnit.MILLISECONDS);
        boolean blocked = com.igexin.push.util.a.a(System.currentTimeMillis());
        if (!com.igexin.push.core.g.l && com.igexin.push.core.g.h && com.igexin.push.core.g.i
                && com.igexin.push.core.g.j && !com.igexin.push.core.g.l && !blocked && com.igexin.push.util.a.b()) {
            com.igexin.b.a.c.a.b("PollingTimerTask|run = true");
            b_2.a().g();
            com.igexin.push.core.g.D = 100L;
            g.g().h();
        }
    }

    public void h() {
        boolean isStarted = this.b.get();
        if (!isStarted) {
            // Registration with com.igexin.b.a.b.c.b() happens only on the first call, tracked by
            // b. Later calls only reset the delay.
            com.igexin.b.a.b.c.b().a(this, false, true);
            this.b.set(true);
        }
        this.a(this.a_6);
    }

    public void i() {
        // Uses the same value the constructor passes to super, 604800000 ms or seven days, which
        // parks the task far beyond the k.G interval.
        this.a(604800000L, TimeUnit.MILLISECONDS);
    }
}
