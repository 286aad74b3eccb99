/*
 * Base for the race strategies. start builds one Attempt per host in the selector's current list,
 * gives each its summed history score and a fresh weight entry, and sorts them best score first.
 * Subclasses then create the calls and set resolved and winner on success. checkAllFinished tells
 * the selector the race is exhausted once every slot holds a finished call and none has won.
 */
package app.race;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 监视对一组主机发出的一系列请求。
 *
 */
public abstract class ConnectionRace {

    ConnectionRace(HostSelector selector) {
        this.selector = selector;
    }
    abstract String getName();

    protected final HostSelector selector;

    protected Attempt[] attempts;

    protected boolean resolved = false;

    Attempt winner;

    class Attempt {
        Call call;
        /** 成功完成的顺序 */
        public int order; 
        /** 主机的历史得分 */ 
        public int score;
         
        /**
         * This is the same object addRecord appended to the host's history, so setWeight here
         * changes the value that saveHistory writes.
         */
        public HostSelector.WeightEntry weight;
        String  url;
         
        /** 启动顺序 */
        public int rank;
    }

    public void start() {
        String[] hosts = selector.hosts;

        List<Attempt> attempts = new ArrayList<Attempt>();
        for (String s : hosts) {
            Attempt attempt = new Attempt();
            attempt.url = s;
            attempt.score = selector.getScore(s);
            attempt.weight =  selector.addRecord(s);
            attempts.add(attempt);
        }
         

        // 按得分从高到低排序
        Collections.sort(attempts, new Comparator<Attempt>() {
            @Override
            public int compare(Attempt object1, Attempt object2) {
                // The comparison is reversed so that higher scores sort first. Equal scores keep
                // host order because Collections.sort is stable, e.g. scores 4, 0, 4 become 4, 4,
                // 0.
                int val = object1.score - object2.score;
                if (val > 0) return -1;
                if (val < 0) return 1;
                return 0;
            }
        });

        this.attempts = new Attempt[hosts.length];
        attempts.toArray(this.attempts);

          
    }
    protected void checkAllFinished() {
        int count = 0; 
        for (int i = 0; i < attempts.length; i++) {
            Attempt attempt = attempts[i];
            if (attempt == null || attempt.call == null) {
                continue;
            }
            if ((attempt.call.getState() == Call.State.SUCCEEDED) || (attempt.call.getState() == Call.State.FAILED)) {
                count++;
            }
        }
        // A null slot or a call not yet created is never counted. So this fires only when all
        // attempts exist and have ended, and only while no success has been seen.
        if (count == attempts.length && !resolved) {
             
            selector.onAllAttemptsFailed(this);
        }
    }

}
