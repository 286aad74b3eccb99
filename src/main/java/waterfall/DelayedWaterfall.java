/*
 * Runs a staggered host race: load sorts the hosts, then the runnable starts the first one
 * immediately and schedules each next host on the main looper with a growing delay. The first
 * success cancels the pending schedule and every other started request, records a weight for the
 * winner, saves history and reports to the manager. Failures report only once every started host
 * has failed.
 */
package waterfall;

import android.os.Handler;
import android.os.Looper;

import net.Request;
import net.RequestListener;
import okhttp3.Response;

import util.StringDecoder;

public class DelayedWaterfall extends Waterfall {
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Index of the next host to start; the runnable advances it before each reschedule.
     */
    private int nextIndex = 0;
    RequestListener listener = new RequestListener() {
        @Override
        public void onFailure(Request request, Throwable t, Response response) {
            // Hosts not yet started have no request and are not counted, so total failure is only
            // reported after every host was launched and failed.
            DelayedWaterfall.this.checkAllFailed();
        }

        @Override
        public void onError(Request request, int statusCode, String msg) {
            DelayedWaterfall.this.checkAllFailed();
        }

        @Override
        public void onSuccess(Request request, Response response) {
            // Only the first success counts; later successes from requests not yet cancelled are
            // ignored.
            if (!DelayedWaterfall.this.finished) {
                DelayedWaterfall.this.finished = true;
                // Stops hosts that have not started yet from being launched once a winner exists.
                DelayedWaterfall.this.mHandler.removeCallbacks(DelayedWaterfall.this.mRunnable);
                for (int i = 0; i < DelayedWaterfall.this.hosts.length; i++) {
                    Host host = DelayedWaterfall.this.hosts[i];
                    if (!(host == null || host.request == null)) {
                        if (host.request == request) {
                            DelayedWaterfall.this.winner = host;
                            // A winner at start position k earns weight 3k-1, e.g. the third host
                            // (order 2) gets 5, which raises its score so later sorts put it
                            // earlier; a winning first host keeps its recorded 0.
                            if (host.order != 0) {
                                host.weightRef.setWeight((host.order * 3) - 1);
                            }
                        } else {
                            host.request.cancel();
                            // Losers are nulled so checkAllFailed and later passes skip them.
                            DelayedWaterfall.this.hosts[i] = null;
                        }
                    }
                }
                DelayedWaterfall.this.manager.saveHistory();
                try {
                    if (request instanceof HostRequest) {
                        ((HostRequest) request).markSelected();
                    }
                } catch (Exception e) {
                }
                DelayedWaterfall.this.manager.onSuccess(DelayedWaterfall.this, (HostRequest) request, response);
            }
        }
    };
    // Starts one host at a time, waiting longer before each next one
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // With an empty host array nothing starts.
            if (DelayedWaterfall.this.nextIndex <= DelayedWaterfall.this.hosts.length - 1) {
                Host host = DelayedWaterfall.this.hosts[DelayedWaterfall.this.nextIndex];
                host.order = DelayedWaterfall.this.nextIndex;
                host.request = new HostRequest(host.url, DelayedWaterfall.this.listener);
                if (DelayedWaterfall.this.nextIndex < DelayedWaterfall.this.hosts.length - 1) {
                    DelayedWaterfall.this.nextIndex = DelayedWaterfall.this.nextIndex + 1;
                    // Delay is (new index + 1) seconds: host 1 starts 2 s after host 0, host 2
                    // another 3 s later; the last host schedules nothing.
                    DelayedWaterfall.this.mHandler.postDelayed(DelayedWaterfall.this.mRunnable, (DelayedWaterfall.this.nextIndex + 1) * 1000L);
                }
            }
        }
    };

    @Override
    String getName() {
        return StringDecoder.decode(new byte[0], "");
    }

    DelayedWaterfall(WaterfallManager waterfallManager) {
        super(waterfallManager);
    }

    @Override
    public void load() {
        super.load();
        this.mRunnable.run();
    }
}
