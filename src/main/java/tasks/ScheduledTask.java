package tasks;

import app.ui.CarouselView;
import app.ui.HeartbeatSender;

import eu.welvofen.clodflix.HeartbeatService;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/**
 * A task that runs again and again on its owner's main-looper handler. Kind 2 sends a heartbeat
 * for HeartbeatService every 120 s; kind 3 moves the hero carousel on after its auto-advance delay.
 */
public final class ScheduledTask implements Runnable {
    public final int kind;
    public final Object owner;

    public ScheduledTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                HeartbeatService service = (HeartbeatService) this.owner;
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), Dispatchers.getIO(),
                        CoroutineStart.DEFAULT, new HeartbeatSender(service, null));
                service.mainHandler.postDelayed(this, service.heartbeatIntervalMillis);
                break;
            case 3:
                CarouselView carousel = (CarouselView) this.owner;
                carousel.moveNext();
                carousel.handler.postDelayed(this, carousel.autoAdvanceDelay);
                break;
        }
    }
}
