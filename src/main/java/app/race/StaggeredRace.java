/*
 * Starts calls one at a time through a main-thread handler, best-scored host first, with growing
 * gaps between them. The first success becomes the winner, and every other started call is
 * cancelled and cleared from the array. The winner's weight is then set from its start position,
 * history is saved, and the selector is notified.
 */
package app.race;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import util.StringDecoder;

import http.Callback;
import http.Request;
import okhttp3.Response;

/**
 * 按递增的延迟依次启动与各主机的连接。
 */
public class StaggeredRace extends ConnectionRace {

    StaggeredRace(HostSelector selector) {
        super(selector);
    }

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{},"");
    }

    private int index = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    Callback listener = new Callback() {
        @Override
        public void onSuccess(Request call, Response response) {

            if (resolved) {
                // 不管另一个连接的情况如何，我们已经成功了
                return;
            }

            resolved = true;
            // Removing the pending runnable stops any further hosts from being started after the
            // race is won.
            mHandler.removeCallbacks(mRunnable);


            for (int i = 0; i < attempts.length; i++) {
                Attempt attempt = attempts[i];
                if (attempt == null || attempt.call == null) {
                    continue;
                }

                if (attempt.call == call) {
                    //成功的连接，我们成功了
                    winner = attempt;

                    // 根据启动顺序更新权重
                    if(attempt.rank!=0){
                        // Weight grows with start position, e.g. the third host started (rank 2)
                        // gets 5. The first host, rank 0, keeps weight 0.
                        attempt.weight.setWeight(attempt.rank*3 - 1);
                    }

                } else {
                    // 尝试断开连接
                    attempt.call.cancel();
                    // Clearing the slot means checkAllFinished can no longer count every attempt
                    // as finished for this race.
                    attempts[i] = null;
                }

            }

            selector.saveHistory();

            try {
                if (call instanceof Call) {
                    ((Call) call).detach();
                }
            }catch (Exception e){
            }

            // 告诉选择器已经完成了
            selector.onAttemptSuccess(StaggeredRace.this, (Call) call, response);
        }
        
        @Override
        public void onError(Request call, int statusCode, String msg) {
            checkAllFinished();
        }


        @Override
        public void onFailure(Request call, Throwable excp, @Nullable Response response) {
            checkAllFinished();
        }
    } ;
    
    @Override
    public void start() {
        super.start();
        // 直接的连接
        mRunnable.run();

    }


    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(index > attempts.length-1){
                return;
            }
            Attempt attempt = attempts[index];
            attempt.rank = index;
            attempt.call = new Call(attempt.url, listener);

            if(index >= attempts.length-1){
                // 结束重复
                return;
            }

            // 延迟启动下一个连接
            index++;
            // index was just incremented, so host n starts n+1 seconds after the previous one: 2 s
            // after the first, then 3 s after the second.
            mHandler.postDelayed(mRunnable, (index+1)*1000);
        }
    };
}
