/*
 * Receives each image command's result for an ImageLoader. It drops the command from the pending
 * map, keeps any non-null image, and fires the loader's listener once nothing is pending.
 */
package ru.pelraro.android.mytarget.core.net;

import ru.pelraro.android.mytarget.core.async.commands.AsyncCommand;
import ru.pelraro.android.mytarget.core.async.commands.AsyncCommand.ExecuteListener;
import ru.pelraro.android.mytarget.nativeads.models.ImageData;

class CommandExecuteListener implements ExecuteListener
{

    final ImageLoader imageLoader;

    CommandExecuteListener(ImageLoader loader)
    {
        this.imageLoader = loader;
    }

    @Override
    public void onExecute(AsyncCommand sender, Object data)
    {
        // A null result passes through as a null image. Data of any other class throws
        // ClassCastException.
        final ImageData imageData = (ImageData) data;
        onExecute(sender, imageData);
    }

    public void onExecute(AsyncCommand command, ImageData image)
    {
        // The listener is detached before the check, so a command reports here at most once.
        command.setExecuteListener(null);
        // Commands already removed by cancel are ignored, so a late result from an earlier batch
        // cannot finish the current one.
        if (imageLoader.commands.containsKey(command))
        {
            imageLoader.commands.remove(command);
            if (image != null)
                imageLoader.loadedImages.add(image);
            // A failed load, where the image is null, still counts toward completion.
            if (imageLoader.commands.size() == 0 && imageLoader.listener != null)
                imageLoader.listener.onComplete();
        }
    }
}
