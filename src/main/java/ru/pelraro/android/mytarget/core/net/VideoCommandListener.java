/*
 * Forwards a video load result to VideoLoader's listener, but only when the reporting command is
 * the loader's current one. A result from a replaced or cancelled command just has its listener
 * detached.
 */
package ru.pelraro.android.mytarget.core.net;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.async.commands.AsyncCommand;
import ru.pelraro.android.mytarget.core.async.commands.AsyncCommand.ExecuteListener;

class VideoCommandListener implements ExecuteListener
{
    final VideoLoader videoLoader;

    VideoCommandListener(VideoLoader loader)
    {
        this.videoLoader = loader;
    }

    @Override
    public void onExecute(AsyncCommand sender, Object data)
    {
        // Data that is not a String throws ClassCastException.
        onExecute(sender, (String) data);
    }

    public void onExecute(AsyncCommand sender, String path)
    {
        // This is an identity check. After cancel the field is null, so no stale command can
        // match.
        if (sender == videoLoader.command)
        {
            Tracer.d("VIDEO LOADED, path = " + path);
            if (videoLoader.listener != null)
                videoLoader.listener.onComplete(path);
        }
        else
            sender.setExecuteListener(null);
    }
}
