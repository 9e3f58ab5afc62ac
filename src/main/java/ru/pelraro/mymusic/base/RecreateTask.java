/*
 * Runnable that recreates the held activity, but skips it when the activity is already finishing.
 */
package ru.pelraro.mymusic.base;

class RecreateTask implements Runnable {
    final BaseActivity activity;

    RecreateTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.recreate();
        }
    }
}
