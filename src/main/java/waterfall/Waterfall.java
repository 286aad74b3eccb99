/*
 * Shared base for the two host-race strategies. load turns the manager's url list into hosts, each
 * bound to a fresh history weight and sorted by its past score, and subclasses then start requests
 * on them. checkAllFailed reports to the manager when every host's request has failed or errored.
 */
package waterfall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class Waterfall {
    protected Host[] hosts;
    protected final WaterfallManager manager;
    protected boolean finished = false;
    /**
     * Set by a subclass on the first success; the manager reads its url when logging.
     */
    Host winner;

    class Host {
        public int order;
        /**
         * 1-based order of success in a parallel race, 0 while the host has not succeeded.
         */
        public int rank;
        public int score;
        HostRequest request;
        String url;
        public WaterfallManager.HostWeight weightRef;

        Host() {
        }
    }

    abstract String getName();

    Waterfall(WaterfallManager waterfallManager) {
        this.manager = waterfallManager;
    }

    public void load() {
        String[] urls = this.manager.hosts;
        List<Host> list = new ArrayList<>();
        for (String url : urls) {
            Host host = new Host();
            host.url = url;
            // Score is read before recordHost adds this run's entry, so it sums only earlier runs.
            host.score = this.manager.getScore(url);
            host.weightRef = this.manager.recordHost(url);
            list.add(host);
        }
        // Highest score first
        Collections.sort(list, new Comparator<Host>() {
            @Override
            public int compare(Host first, Host second) {
                // Ties return 0 and Collections.sort is stable, so equal scores keep the manager's
                // url order.
                int difference = first.score - second.score;
                if (difference > 0) {
                    return -1;
                }
                return difference < 0 ? 1 : 0;
            }
        });
        this.hosts = new Host[urls.length];
        list.toArray(this.hosts);
    }

    protected void checkAllFailed() {
        int i = 0;
        int failed = 0;
        while (true) {
            if (i >= hosts.length) {
                break;
            }
            Host host = hosts[i];
            if (!(host == null || host.request == null)) {
                if (host.request.getState() == HostRequest.State.FAILED || host.request.getState() == HostRequest.State.ERROR) {
                    failed++;
                }
            }
            i++;
        }
        // Hosts without a request, or already nulled, never count as failed, so they hold back
        // this report.
        if (failed == this.hosts.length) {
            this.manager.onFailure(this);
        }
    }
}
