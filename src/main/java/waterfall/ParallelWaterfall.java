/*
 * Races every host at once: load creates a request for each, each success records a finishing
 * rank, and the first success goes to the manager as the winner. Every callback calls tryFinish,
 * which waits until no request is running, or at most one after a winner. It then turns ranks into
 * weights, cancels all non-winners and saves history. Failures also go through checkAllFailed.
 */
package waterfall;

import androidx.annotation.Nullable;

import net.Request;
import net.RequestListener;
import okhttp3.Response;

import util.StringDecoder;

public class ParallelWaterfall extends Waterfall {
    /**
     * Counts successes in arrival order, giving each a 1-based rank.
     */
    private int counter = 0;
    private boolean done;
    private int successes;
    RequestListener listener = new RequestListener() {
        @Override
        public void onFailure(Request request, Throwable t, @Nullable Response response) {
            ParallelWaterfall.this.tryFinish();
            ParallelWaterfall.this.checkAllFailed();
        }

        @Override
        public void onError(Request request, int statusCode, String msg) {
            ParallelWaterfall.this.tryFinish();
            ParallelWaterfall.this.checkAllFailed();
        }

        @Override
        public void onSuccess(Request request, Response response) {
            for (int i = 0; i < ParallelWaterfall.this.hosts.length; i++) {
                Host host = ParallelWaterfall.this.hosts[i];
                // Matches the callback to its host by request identity.
                if (!(host == null || host.request == null || host.request != request)) {
                    ParallelWaterfall.this.successes++;
                    host.rank = ++ParallelWaterfall.this.counter;
                    if (!ParallelWaterfall.this.finished) {
                        ParallelWaterfall.this.finished = true;
                        ParallelWaterfall.this.winner = host;
                        try {
                            ((HostRequest) request).markSelected();
                        } catch (Exception e) {
                        }
                        ParallelWaterfall.this.manager.onSuccess(ParallelWaterfall.this, (HostRequest) request, response);
                    }
                }
            }
            ParallelWaterfall.this.tryFinish();
        }
    };

    ParallelWaterfall(WaterfallManager waterfallManager) {
        super(waterfallManager);
    }

    @Override
    String getName() {
        return StringDecoder.decode(new byte[0], "");
    }

    private void tryFinish() {
        if (!this.done) {
            int i = 0;
            int running = 0;
            for (Host host : this.hosts) {
                if (host.request.getState() == HostRequest.State.RUNNING) {
                    running++;
                }
            }
            // Returns while requests still run: before a winner any running request holds it back,
            // after a winner up to one may remain; with none running it finishes even without a
            // winner.
            if ((!this.finished || running > 1) && running != 0) {
                return;
            }
            // done makes the weighting and cancelling below run once.
            this.done = true;
            int length = hosts.length;
            while (i < length) {
                Host host = hosts[i];
                // Reward hosts by how early they answered
                if (!(host.rank == 0 || host.rank == this.hosts.length)) {
                    // Weight is 2n - rank - successes - 1; with 3 hosts and 2 successes, rank 1
                    // gets 2 and rank 2 gets 1. Hosts that never succeeded (rank 0) and the last
                    // of n successes keep 0.
                    host.weightRef.setWeight((((this.hosts.length * 2) - host.rank) - this.successes) - 1);
                }
                // Every other request is cancelled, including ones that already succeeded or
                // failed.
                if (host != this.winner) {
                    host.request.cancel();
                }
                i++;
            }
            this.manager.saveHistory();
        }
    }

    @Override
    public void load() {
        super.load();
        for (Host host : this.hosts) {
            host.request = new HostRequest(host.url, this.listener);
        }
    }
}
