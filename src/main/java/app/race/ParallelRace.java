/*
 * Starts calls to all hosts at once in score order and numbers each success as it arrives. It
 * reports the first success to the selector and lets later ones finish. Once the race is settled,
 * maybeFinish weights the attempts by finishing order, cancels every call except the winner, and
 * saves history.
 */
package app.race;

import androidx.annotation.Nullable;

import util.StringDecoder;

import http.Callback;
import http.Request;
import okhttp3.Response;

/**
 * 维护与主机的并发连接。
 */
public class ParallelRace extends ConnectionRace {
    /**
     * Successes are numbered from 1, so an order of 0 on an attempt means it never succeeded.
     */
    private int sequence = 0;
    private int completed;
    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{},"");
    }

    ParallelRace(HostSelector selector) {
        super(selector);
    }

    private boolean done;

    private void maybeFinish() {
        if (done) return;
        
        int count = 0;
        for (ConnectionRace.Attempt attempt: attempts) {
            if (attempt.call.getState() == Call.State.RUNNING) {
                count += 1;
            }
        }

        // Stops once a winner exists and at most one call is still running, or when nothing is
        // running. Setting done makes later callbacks do nothing here.
        if ((resolved && count <= 1) || count == 0) {
            done = true;
            //关闭所有剩余的未完成的连接
            for (ConnectionRace.Attempt attempt: attempts) {
                // 根据完成顺序更新权重
                if (attempt.order != 0 && attempt.order != this.attempts.length) {
                    // Example with three hosts and two successes: order 1 gets 6-1-2-1=2 and order
                    // 2 gets 1. An order equal to the host count is skipped and keeps 0.
                    attempt.weight.setWeight(this.attempts.length * 2 - attempt.order - completed - 1);
                }
                if (attempt != winner) {
                    attempt.call.cancel();
                }
            }

            selector.saveHistory();
        }
    }


   
    
    Callback listener = new Callback() {
        @Override
        public void onSuccess(Request call, Response response) {
            for (int i = 0; i < attempts.length; i++) {
                ConnectionRace.Attempt attempt = attempts[i];
                if (attempt == null || attempt.call == null) {
                    continue;
                }

                if (attempt.call == call) {
                    //成功的连接，我们成功了

                    completed++;
                    attempt.order = ++sequence;

                    // Later successes still get an order for weighting, but they do not replace
                    // the winner or notify the selector again.
                    if (resolved) {
                        continue;
                    }

                    resolved = true;
                    winner = attempt;

                    try {
                        ((Call) call).detach();
                    }catch (Exception e){
                    }

                    selector.onAttemptSuccess(ParallelRace.this, (Call) call, response);
                }
            }
            maybeFinish();

        }

        @Override
        public void onError(Request call, int statusCode, String msg) {
            maybeFinish();
            checkAllFinished();
        }


        @Override
        public void onFailure(Request call, Throwable excp, @Nullable Response response) {
            maybeFinish();
            checkAllFinished();
        }
    } ;

    @Override
    public void start() {
        super.start();

        for(ConnectionRace.Attempt attempt : attempts) {
            attempt.call = new Call(attempt.url, listener);
        }
    }

}
