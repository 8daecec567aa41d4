package ru.rallerel.gelios.core.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** Lets RoboSpice's SpiceManager work under Robolectric: binding a SpiceService reaches a real instance of it. */
public final class SpiceBinding {
    private SpiceBinding() {}

    private static final List<ServiceController<? extends SpiceService>> BOUND = new ArrayList<>();

    /** Creates each service and hands its binder to every later bindService for it (call before the app starts its managers). */
    @SafeVarargs
    public static void bind(Class<? extends SpiceService>... services) {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends SpiceService> service : services) {
            ServiceController<? extends SpiceService> controller = Robolectric.buildService(service).create();
            BOUND.add(controller);
            SpiceService s = controller.get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                    new ComponentName(app, service), s.onBind(new Intent(app, service)));
        }
    }

    /** Destroys the services bound so far, so that requests a test left running don't answer into the next test. */
    public static void release() {
        for (ServiceController<? extends SpiceService> controller : BOUND) controller.destroy();
        BOUND.clear();
    }

    /** Runs the main looper until the request's listener is called; returns its result or throws its failure. */
    public static <T> T execute(SpiceManager manager, SpiceRequest<T> request) throws Exception {
        final Object[] outcome = new Object[1];
        manager.execute(request, new RequestListener<T>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                outcome[0] = e;
            }

            @Override
            public void onRequestSuccess(T result) {
                outcome[0] = new Object[]{result};
            }
        });
        idleUntil(() -> outcome[0] != null);
        if (outcome[0] instanceof SpiceException) throw (SpiceException) outcome[0];
        @SuppressWarnings("unchecked") T result = (T) ((Object[]) outcome[0])[0];
        return result;
    }

    /** Runs the main looper until the condition holds (30 s at most: RoboSpice retries a failed request three times). */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
