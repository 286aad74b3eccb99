package waterfall;

import androidx.annotation.Nullable;

import net.Request;
import net.RequestListener;
import okhttp3.Response;

import util.StringDecoder;

public class ParallelWaterfall extends Waterfall {
    private int counter = 0;
    private boolean done;
    private int successes;
    RequestListener listener = new RequestListener() {
        @Override
        public void onFailure(Request request, Throwable th, @Nullable Response response) {
            ParallelWaterfall.this.tryFinish();
            ParallelWaterfall.this.checkAllFailed();
        }

        @Override
        public void onError(Request request, int i, String str) {
            ParallelWaterfall.this.tryFinish();
            ParallelWaterfall.this.checkAllFailed();
        }

        @Override
        public void onSuccess(Request request, Response response) {
            for (int i = 0; i < ParallelWaterfall.this.hosts.length; i++) {
                Host host = ParallelWaterfall.this.hosts[i];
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
            int i2 = 0;
            for (Host host : this.hosts) {
                if (host.request.getState() == HostRequest.State.RUNNING) {
                    i2++;
                }
            }
            if ((!this.finished || i2 > 1) && i2 != 0) {
                return;
            }
            this.done = true;
            Host[] hosts = this.hosts;
            int length = hosts.length;
            while (i < length) {
                Host host2 = hosts[i];
                // Reward hosts by how early they answered
                if (!(host2.rank == 0 || host2.rank == this.hosts.length)) {
                    host2.weightRef.setWeight((((this.hosts.length * 2) - host2.rank) - this.successes) - 1);
                }
                if (host2 != this.winner) {
                    host2.request.cancel();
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
