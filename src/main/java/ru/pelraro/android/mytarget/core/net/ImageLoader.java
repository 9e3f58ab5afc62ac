/*
 * Downloads a batch of ImageData through async commands from CommandsFactory, keeping each pending
 * command mapped to its image. CommandExecuteListener removes entries as results arrive and calls
 * the LoaderListener once the map is empty. Starting a new batch first cancels the old one, so
 * late results from old commands are ignored. Images whose url is null or empty are skipped.
 */
package ru.pelraro.android.mytarget.core.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.pelraro.android.mytarget.core.async.commands.AsyncCommand;
import ru.pelraro.android.mytarget.core.async.commands.AsyncCommand.ExecuteListener;
import ru.pelraro.android.mytarget.core.factories.CommandsFactory;
import ru.pelraro.android.mytarget.nativeads.models.ImageData;

public class ImageLoader
{
    /**
     * Keys are pending commands. containsValue on this map tells whether an image is already being
     * fetched.
     */
    HashMap<AsyncCommand, ImageData> commands = new HashMap<AsyncCommand, ImageData>();
    private ExecuteListener executeListener = new CommandExecuteListener(this);
    LoaderListener listener;

    /**
     * Reset for each batch. It collects finished images and repeated entries of the batch.
     */
    ArrayList loadedImages;

    public LoaderListener getListener()
    {
        return listener;
    }

    public void setListener(LoaderListener listener)
    {
        this.listener = listener;
    }

    public void loadImage(ImageData image, Context context)
    {
        ArrayList imagesList = new ArrayList();
        imagesList.add(image);
        loadImages(imagesList, context);
    }

    public void loadImages(List images, Context context)
    {
        // After cancel the map is empty, so the containsValue test below matches only repeats
        // within this batch. For a list [a, a, a], the first a gets a command, the second is added
        // to loadedImages, and the third is skipped by the contains test.
        cancel();
        loadedImages = new ArrayList();
        for (Object image : images)
        {
            ImageData imageData = (ImageData)image;
            if (imageData.getUrl() == null || imageData.getUrl().equals("") || loadedImages.contains(image))
            {
                continue;
            }
            if (!commands.containsValue(image))
            {
                AsyncCommand loadCommand = CommandsFactory.getLoadImageCommand(imageData, context);
                loadCommand.setExecuteListener(executeListener);
                commands.put(loadCommand, imageData);
            }
            else
            {
                loadedImages.add(image);
            }
        }
        // Commands are started only after the map holds the whole batch, so the pending count
        // reflects every image.
        if (commands.size() > 0)
        {
            for (AsyncCommand command : commands.keySet())
            {
                command.executePrimary();
            }
        }
        else
        {
            // With nothing to fetch, completion is reported synchronously, inside this call.
            if (listener != null)
            {
                listener.onComplete();
            }
        }
    }

    public void cancel()
    {
        // Detaching stops CommandExecuteListener from hearing about these commands. Clearing the
        // map makes any later result fail its containsKey check.
        for (AsyncCommand command : commands.keySet())
        {
            command.setExecuteListener(null);
        }
        commands.clear();
    }

    public interface LoaderListener
    {
        void onComplete();
    }
}
