package waterfall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class Waterfall {
    protected Host[] hosts;
    protected final WaterfallManager manager;
    protected boolean finished = false;
    Host winner;

    class Host {
        public int order;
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
        for (String host : urls) {
            Host host2 = new Host();
            host2.url = host;
            host2.score = this.manager.getScore(host);
            host2.weightRef = this.manager.recordHost(host);
            list.add(host2);
        }
        // Highest score first
        Collections.sort(list, new Comparator<Host>() {
            @Override
            public int compare(Host host, Host host2) {
                int i = host.score - host2.score;
                if (i > 0) {
                    return -1;
                }
                return i < 0 ? 1 : 0;
            }
        });
        this.hosts = new Host[urls.length];
        list.toArray(this.hosts);
    }

    protected void checkAllFailed() {
        int i = 0;
        int i2 = 0;
        while (true) {
            Host[] hosts = this.hosts;
            if (i >= hosts.length) {
                break;
            }
            Host host = hosts[i];
            if (!(host == null || host.request == null)) {
                if (host.request.getState() == HostRequest.State.FAILED || host.request.getState() == HostRequest.State.ERROR) {
                    i2++;
                }
            }
            i++;
        }
        if (i2 == this.hosts.length) {
            this.manager.onFailure(this);
        }
    }
}
