package com.lanberen.hlplib.task;

import java.io.IOException;

/**
 * A DialogTask whose work is written as runInBackground.
 */
public abstract class BackgroundTask extends DialogTask {

    protected abstract Object runInBackground(Object[] params) throws IOException;

    @Override
    protected Object compute(Object... params) throws IOException {
        return runInBackground(params);
    }
}
