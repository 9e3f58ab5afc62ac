/*
 * Holds the video banners for one slot and the ad services attached to it. A banner is accepted
 * only if its type is "video" or "statistics" and no banner with the same id is already present.
 * Each accepted banner is also counted in bannersCount, so the count stays equal to the list size.
 * Ad services are sorted into a list of those run after the section and a list of those tied to a
 * midroll point.
 */
package ru.pelraro.android.mytarget.core.models.sections;

import java.util.ArrayList;

import ru.pelraro.android.mytarget.core.enums.Sections;
import ru.pelraro.android.mytarget.core.models.AdService;
import ru.pelraro.android.mytarget.core.models.VideoParams;
import ru.pelraro.android.mytarget.core.models.banners.Banner;
import ru.pelraro.android.mytarget.core.models.banners.VideoBanner;

public class VideoAdSection extends AbstractSection
{
    private final VideoParams videoParams = new VideoParams();

    private ArrayList doAfterServices = new ArrayList();
    private ArrayList midpointServices = new ArrayList();

    public VideoAdSection(String slotId)
    {
        super(Sections.VIDEO, slotId, 0);
    }

    public VideoParams getVideoParams()
    {
        return videoParams;
    }

    @Override
    public boolean addBanner(Banner banner)
    {
        // Duplicates are found by id through getBanner. A banner that passes the type test is then
        // cast, so an object of another class with one of these types throws ClassCastException.
        if ((("video".equals(banner.getType())) || ("statistics".equals(banner.getType()))) && (getBanner(banner.getId()) == null))
        {
            VideoBanner videoBanner = (VideoBanner) banner;
            banners.add(videoBanner);
            bannersCount++;
            return true;
        }
        return false;
    }

    @Override
    public boolean addBanner(int position, Banner banner)
    {
        if ((("video".equals(banner.getType())) || ("statistics".equals(banner.getType()))) && (getBanner(banner.getId()) == null))
        {
            // An index past the end is clamped so the banner is appended: with 3 banners, position
            // 7 becomes 3. A negative position is not clamped, and the add call then throws
            // IndexOutOfBoundsException.
            position = position > banners.size() ? banners.size() : position;

            VideoBanner videoBanner = (VideoBanner) banner;
            banners.add(position, videoBanner);
            bannersCount++;
            return true;
        }
        return false;
    }

    public boolean addAdService(AdService adService)
    {
        // A service already in doAfterServices falls through to the midroll test, so one flagged
        // both ways can then land in midpointServices. False means neither list took it.
        // Duplicates are detected through contains, which uses equals.
        if (adService.isDoAfterSection() && !doAfterServices.contains(adService))
        {
            doAfterServices.add(adService);
        }
        else if (adService.isMidrollPoint() && !midpointServices.contains(adService))
        {
            midpointServices.add(adService);
        }
        else
        {
            return false;
        }
        return true;
    }
}
