/*
 * Loads one video at a time through a command from CommandsFactory and reports the resulting path
 * to a LoaderListener via VideoCommandListener. Each call to loadVideo cancels the previous
 * command first, so only the latest request can report.
 */
package ru.pelraro.android.mytarget.core.net;

import android.content.Context;
import android.os.Build;

import ru.pelraro.android.mytarget.core.async.commands.AsyncCommand;
import ru.pelraro.android.mytarget.core.async.commands.AsyncCommand.ExecuteListener;
import ru.pelraro.android.mytarget.core.factories.CommandsFactory;

public class VideoLoader
{
    AsyncCommand command;
    private ExecuteListener executeListener = new VideoCommandListener(this);
    LoaderListener listener;

    public LoaderListener getListener()
    {
        return listener;
    }

    public void setListener(LoaderListener listener)
    {
        this.listener = listener;
    }

    public void loadVideo(String url, Context context)
    {
        cancel();
        // Below API level 14 nothing is downloaded. The listener is called synchronously with an
        // empty path.
        if (Build.VERSION.SDK_INT < 14)
        {
            if (listener != null)
                listener.onComplete("");
        }
        else
        {
            command = CommandsFactory.getLoadVideoCommand(url, context);
            command.setExecuteListener(executeListener);
            command.executePrimary();
        }
    }

    public void cancel()
    {
        if (command != null)
        {
            // Nulling the field matters as well as detaching the listener, because
            // VideoCommandListener accepts results only from the command stored here.
            command.setExecuteListener(null);
            command = null;
        }
    }

    public interface LoaderListener
    {
        void onComplete(String videoPath);
    }
}
