package ru.pelraro.android.mytarget.core.utils;

import java.util.List;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.models.MediaFile;

public class VideoUtils {

    /**
     * Picks the tallest file no taller than windowHeight, or the shortest if all are taller. Ties
     * keep the earlier file. An empty list gives null. Example: 1080, 720, 360 with a window of
     * 800 gives 720.
     */
    public static MediaFile chooseBestMediaFile(List<MediaFile> mediaFiles, int windowHeight) {
        MediaFile file = null;
        int best = 0;

        for(MediaFile mediaFile : mediaFiles) {
            int height = mediaFile.getHeight();

            boolean isFirstCandidate = file == null;  // nothing chosen yet, take the first one
            boolean isWithinBounds = height <= windowHeight && height > best;  // candidate falls within screen resolution bounds and better than current best
            boolean isScalingDownToWidowSize = best > windowHeight && height < best;  // best is above screen res and candidate lower, so we pick lower to get closer to final resolution

            if(isFirstCandidate || isWithinBounds || isScalingDownToWidowSize) {
                file = mediaFile;
                best = height;
            }
        }
        Tracer.d("Accepted mediafile quality = " + best +"p");
        return file;
    }

}
