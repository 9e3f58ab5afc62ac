package ru.pelraro.mymusic.screen.settings;

import android.content.Context;

import com.lanberen.hlplib.task.AsyncWorker;
import com.lanberen.hlplib.task.TaskListener;

import ru.pelraro.mymusic.service.player.PlayerController3;

/**
 * Sums the size of the downloaded track files in the background. The total in bytes is kept until
 * a listener is attached and then delivered to it once.
 */
class SpaceTask extends AsyncWorker {
    private final Context context;
    private TaskListener listener;
    private boolean finished;
    private Object result;

    SpaceTask(Context context) {
        this.context = context.getApplicationContext();
    }

    void start(Void... params) {
        executeFixed((Object[]) params);
    }

    void setListener(TaskListener listener) {
        this.listener = listener;
        deliver();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return PlayerController3.getTotalSize(context);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.result = result;
        finished = true;
        deliver();
    }

    private void deliver() {
        if (finished && listener != null) {
            finished = false;
            listener.onComplete(result, null);
        }
    }
}
