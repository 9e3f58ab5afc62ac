/*
 * Builds the header of a full-screen promo, where a still image or a video surface sits under a
 * translucent bottom bar holding an icon, a title with an age badge, a rating or domain line, a
 * description, a disclaimer and a call-to-action button. The constructor only creates the child
 * views, so initView must run before setBanner, which writes into layout params that initView
 * allocates. setBanner fills in content and, for an autoplay video, starts playback at once
 * through the play-video listener. The playback methods switch the play button, image and video
 * container between visible and hidden, and keep isCompacted in step with
 * FSHeaderAnimationProcessor. The orientation methods show or hide the bottom bar and reapply its
 * compact state without animation.
 */
package ru.pelraro.android.mytarget.core.ui.views.fspromo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.pelraro.android.mytarget.core.engines.FSPromoAdEngine;
import ru.pelraro.android.mytarget.core.models.MediaFile;
import ru.pelraro.android.mytarget.core.models.banners.FSPromoBanner;
import ru.pelraro.android.mytarget.core.resources.MyTargetResources;
import ru.pelraro.android.mytarget.core.ui.views.CacheImageView;
import ru.pelraro.android.mytarget.core.ui.views.TextViewWithAgeView;
import ru.pelraro.android.mytarget.core.ui.views.VideoContainer;
import ru.pelraro.android.mytarget.core.ui.views.controls.IconButton;
import ru.pelraro.android.mytarget.core.utils.UIutils;
import ru.pelraro.android.mytarget.core.utils.VideoUtils;
import ru.pelraro.android.mytarget.nativeads.models.ImageData;
import ru.pelraro.android.mytarget.nativeads.views.StarsRatingView;

/**
 * The constructor takes extra arguments, so the standard View constructors used for XML inflation
 * are absent; the annotation silences the lint check about that.
 */
@SuppressLint("ViewConstructor")
public class FSPromoHeaderLayout extends RelativeLayout
{
	/**
	 * Target resolution passed to VideoUtils.chooseBestMediaFile in playVideo when the banner has
	 * no local video path.
	 */
	private static final int DEFAULT_RESOLUTION = 360;

	// Free banner components
	protected final CacheImageView imageView;

	// Video banner components
	private final VideoContainer videoContainer;
    private final IconButton playButton;

	// Video/free common components
	private final RelativeLayout videoAdsLayout;
	final RelativeLayout videoAdsTextLayout;
	final TextViewWithAgeView textViewWithAgeView;
	final TextView videoAdsDescription;
    private final TextView disclaimerTextView;
	protected final Button ctaButton;
	protected final CacheImageView iconImageView;
    protected final LinearLayout ratingLayout;
    protected final StarsRatingView starsView;
    protected final TextView votesLabel;
    protected final TextView urlLabel;
    /**
     * Chooses the size of the built-in play icon in setBanner: 140dp on tablets, 96dp otherwise.
     */
    private final boolean isTablet;

    private static final int CTA_MAX_EMS = 25;
    public static final int MIN_TITLE_TXT_SIZE_SP = 16;
    public static final int MIN_DESCRIPTION_TXT_SIZE_SP = 14;
    /**
     * Layout params are kept as fields so that later code can change margins after initView has
     * attached them; updateTextViews does this with ctaParams and iconImageParams.
     */
    protected LinearLayout.LayoutParams starsParams;
    protected RelativeLayout.LayoutParams ratingParams;
    RelativeLayout.LayoutParams iconImageParams;
    protected RelativeLayout.LayoutParams imageViewParams;
    RelativeLayout.LayoutParams ctaParams;
    private RelativeLayout.LayoutParams disclaimerParams;
    private RelativeLayout.LayoutParams urlLabelParams;
    private RelativeLayout.LayoutParams videoDescriptionParams;

	/**
	 * Set in setBanner: the width is fixed at 64dp and the height follows the icon's aspect ratio.
	 */
	private int iconHeight;
	private int iconWidth;

	private FSPromoAdEngine.PlayVideoListener playVideoListener;

	/**
	 * Generated once per class load and shared by all instances; they serve as the anchors of the
	 * RelativeLayout rules set in initView (END_OF icon, START_OF CTA, BELOW title, BELOW
	 * description).
	 */
	private static final int ICON_ID = UIutils.getViewNextId();
	private static final int AGE_ID = UIutils.getViewNextId();
	private static final int CTA_ID = UIutils.getViewNextId();
	private static final int DESCRIPTION_ID = UIutils.getViewNextId();
	private static final int TITLE_ID = UIutils.getViewNextId();

	/**
	 * ARGB black with alpha 0x66, so the image or video behind the bottom bar stays partly
	 * visible.
	 */
	private static final int VIDEO_INFO_BLOCK__COLOR = 0x66000000;

	/**
	 * True while the bottom bar is minimized; playVideo reads it to skip a second animation, and
	 * makeLandscape reads it to reapply the state.
	 */
	private boolean isCompacted;
    private final FSHeaderAnimationProcessor animationProcessor;
    final UIutils uiUtils;


	/**
	 * Only creates the child views and the animation processor; no layout params are set and no
	 * children are attached until initView runs.
	 */
	public FSPromoHeaderLayout(final Context context, final UIutils uiUtils, final boolean isTablet)
	{
		super(context);

		textViewWithAgeView = new TextViewWithAgeView(context);

		imageView = new CacheImageView(context);
		videoAdsLayout = new RelativeLayout(context);
		videoAdsDescription = new TextView(context);
		videoContainer = new VideoContainer(context);
		videoAdsTextLayout = new RelativeLayout(context);
        playButton = new IconButton(context);
        disclaimerTextView = new TextView(context);
		ctaButton = new Button(context);
        iconImageView = new CacheImageView(context);
        ratingLayout = new LinearLayout(context);
        starsView = new StarsRatingView(context);
        votesLabel = new TextView(context);
        urlLabel = new TextView(context);

        // The processor receives the views of the bottom bar so that minimize and maximize move or
        // resize them as one group.
        animationProcessor = new FSHeaderAnimationProcessor(iconImageView, ctaButton, videoAdsDescription, disclaimerTextView, ratingLayout, videoAdsLayout, videoAdsTextLayout, urlLabel);

        this.uiUtils = uiUtils;
        this.isTablet = isTablet;

    }

	/**
	 * When animationsManuallyDisabled is true the processor is disabled; otherwise it gets 4dp
	 * vertical padding for the video layout. Call this once, before setBanner.
	 */
	void initView(boolean animationsManuallyDisabled)
	{
        if (animationsManuallyDisabled) {
            animationProcessor.disable();
        } else {
            animationProcessor.setVideoLayoutVerticalPaddings(uiUtils.dpToPixels(4));
        }

        imageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setAdjustViewBounds(true);
		imageView.setLayoutParams(imageViewParams);


        videoContainer.setBackgroundColor(Color.BLACK);
		videoContainer.setCheckProgressTime(100L);
		// Stays hidden until playVideo swaps it in for the still image.
		videoContainer.setVisibility(View.GONE);

        // region Video AdsLayout

        // ============================================
		// Video ads layout
		// ============================================

        videoAdsLayout.setBackgroundColor(VIDEO_INFO_BLOCK__COLOR);
		RelativeLayout.LayoutParams videoAdsLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The bar is pinned to the bottom and added after the image and video, so it draws over
		// them.
		videoAdsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		videoAdsLayout.setLayoutParams(videoAdsLayoutParams);

		videoAdsTextLayout.setPadding(uiUtils.dpToPixels(16), 0, uiUtils.dpToPixels(16), 0);
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// When UIutils.ver(18) holds, start/end rules are used, so the text block mirrors in
		// right-to-left layouts; otherwise absolute left/right rules place it between the icon and
		// the CTA.
		if (UIutils.ver(18)) {
            textLayoutParams.addRule(RelativeLayout.END_OF, ICON_ID);
            textLayoutParams.addRule(RelativeLayout.START_OF, CTA_ID);
        } else {
            textLayoutParams.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
            textLayoutParams.addRule(RelativeLayout.LEFT_OF, CTA_ID);
        }
		videoAdsTextLayout.setLayoutParams(textLayoutParams);

		textViewWithAgeView.setId(TITLE_ID);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        titleParams.gravity = Gravity.CENTER_VERTICAL;
		textViewWithAgeView.setLayoutParams(titleParams);

        videoAdsDescription.setId(DESCRIPTION_ID);
		videoAdsDescription.setTextColor(0xFFDDDDDD);
		videoAdsDescription.setEllipsize(TextUtils.TruncateAt.END);
        videoDescriptionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The description sits below the title; the rating row and the URL label are also anchored
        // below the title, so they share one slot and visibility decides which one shows.
        videoDescriptionParams.addRule(RelativeLayout.BELOW, TITLE_ID);
        videoAdsDescription.setLayoutParams(videoDescriptionParams);

		urlLabel.setTextColor(0xFF999999);
        urlLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        urlLabel.setVisibility(View.INVISIBLE);
        urlLabelParams.addRule(RelativeLayout.BELOW, TITLE_ID);
        urlLabel.setLayoutParams(urlLabelParams);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.TRANSPARENT);
        background.setStroke(1, 0xFFCCCCCC);
        disclaimerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The disclaimer stacks below the description and stays GONE until setBanner gets a
        // non-empty disclaimer.
        disclaimerParams.addRule(RelativeLayout.BELOW, DESCRIPTION_ID);
        disclaimerTextView.setPadding(uiUtils.dpToPixels(4), uiUtils.dpToPixels(4), uiUtils.dpToPixels(4), uiUtils.dpToPixels(4));
        disclaimerTextView.setBackgroundDrawable(background);
        disclaimerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        disclaimerTextView.setTextColor(0xFFCCCCCC);
        disclaimerTextView.setVisibility(View.GONE);
        disclaimerTextView.setLayoutParams(disclaimerParams);

        RelativeLayout.LayoutParams videoContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		videoContainer.setLayoutParams(videoContainerParams);

		// The CTA has a fixed height of 52dp and is aligned to the parent's end (right on older
		// versions); -1 has the same value as RelativeLayout.TRUE.
		ctaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, uiUtils.dpToPixels(52));
		ctaParams.rightMargin = uiUtils.dpToPixels(16);
        ctaParams.topMargin = uiUtils.dpToPixels(4);
        if (UIutils.ver(18)) {
            ctaParams.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
        } else {
            ctaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        }
        ctaButton.setLayoutParams(ctaParams);


		ratingLayout.setOrientation(LinearLayout.HORIZONTAL);
        ratingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ratingParams.addRule(RelativeLayout.BELOW, TITLE_ID);
        ratingLayout.setLayoutParams(ratingParams);
        // Overridden by the GONE a few lines below; setBanner decides the final visibility from
        // the navigation type.
        ratingLayout.setVisibility(View.INVISIBLE);

		// The star strip is a fixed 73dp by 12dp box, offset 4dp from the top of the rating row.
		starsParams = new LinearLayout.LayoutParams(uiUtils.dpToPixels(73), uiUtils.dpToPixels(12));
        starsParams.topMargin = uiUtils.dpToPixels(4);
        starsParams.gravity = Gravity.TOP;
        starsView.setLayoutParams(starsParams);

        LinearLayout.LayoutParams votesParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        votesParams.gravity = Gravity.CENTER_VERTICAL;

		votesLabel.setTextColor(0xFF999999);
		votesLabel.setGravity(Gravity.CENTER_VERTICAL);
		votesLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        votesLabel.setLayoutParams(votesParams);


		iconImageView.setId(ICON_ID);
		iconImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only the left margin is set here; setBanner sets the size, top margin and alignment once
        // the icon's dimensions are known.
        iconImageParams.leftMargin =  uiUtils.dpToPixels(16);

        ctaButton.setId(CTA_ID);
		ctaButton.setPadding(uiUtils.dpToPixels(15), 0, uiUtils.dpToPixels(15), 0);
		ctaButton.setMinimumWidth(uiUtils.dpToPixels(100));
		// Clearing the transformation method turns off the default all-caps styling of Button, so
		// the CTA text shows as given.
		ctaButton.setTransformationMethod(null);
		ctaButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		// Between 100dp and 200dp wide, on one line and ellipsized at the end, so a long CTA text
		// cannot push the text block off screen.
		ctaButton.setMaxWidth(uiUtils.dpToPixels(200));
		ctaButton.setSingleLine();
		ctaButton.setEllipsize(TextUtils.TruncateAt.END);

		// The age badge is the bordered text view inside the title widget: light text, a 1dp
		// border with 3dp rounding, and a translucent black fill.
		textViewWithAgeView.getBorderedTextView().setId(AGE_ID);
		textViewWithAgeView.getBorderedTextView().setBorder(1, Color.GRAY);
		textViewWithAgeView.getBorderedTextView().setPadding(uiUtils.dpToPixels(2), 0, 0, 0);
		textViewWithAgeView.getBorderedTextView().setTextColor(Color.rgb(238, 238, 238));
		textViewWithAgeView.getBorderedTextView().setBorder(1, Color.rgb(238, 238, 238), uiUtils.dpToPixels(3));
		textViewWithAgeView.getBorderedTextView().setBackgroundColor(0x66000000);

        ratingLayout.addView(starsView);
        ratingLayout.addView(votesLabel);
        ratingLayout.setVisibility(View.GONE);

        urlLabel.setVisibility(View.GONE);
		videoAdsTextLayout.addView(textViewWithAgeView);
        videoAdsTextLayout.addView(ratingLayout);
        videoAdsTextLayout.addView(urlLabel);
        videoAdsTextLayout.addView(videoAdsDescription);
        videoAdsTextLayout.addView(disclaimerTextView);

		videoAdsLayout.addView(videoAdsTextLayout);

        // The order of addView sets the drawing order: image, then video, then the bottom bar on
        // top; the play button is added later in setBanner, so it draws above all three.
        addView(imageView);
		addView(videoContainer);
		addView(videoAdsLayout);
        videoAdsLayout.addView(iconImageView);
		videoAdsLayout.addView(ctaButton);

        //endregion
	}


	/**
	 * Requires initView to have run and banner.getIcon() to be non-null, since both are
	 * dereferenced without checks. For a video banner with a preview, the preview becomes the
	 * clickable image with a centered play button; otherwise the plain banner image is shown and
	 * any old play button is removed.
	 */
	void setBanner(final FSPromoBanner banner)
	{
		starsView.setRating(banner.getRating());
        votesLabel.setText(String.valueOf(banner.getVotes()));
		if(banner.getVideoBanner() != null)
		{
			ImageData previewImage = banner.getVideoBanner().getPreview();
			if(previewImage != null && previewImage.getBitmap() != null)
			{
                imageView.setImageBitmap(previewImage.getBitmap());
                imageView.setClickable(true);
                final RelativeLayout.LayoutParams playButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                playButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                playButton.setLayoutParams(playButtonParams);
                ImageData playIcon = banner.getPlayIconHD();

                if (playIcon != null && playIcon.getBitmap() != null)
                {
                    // The banner's own HD play icon takes precedence; the bundled icon is drawn at
                    // the tablet or phone size only when that bitmap is missing.
                    playButton.setBitmap(playIcon.getBitmap(), true);
                }
                else
                {
                    int size = isTablet ? uiUtils.dpToPixels(140) : uiUtils.dpToPixels(96);
                    playButton.setBitmap(MyTargetResources.getPlayIcon(size), false);
                }
                // A view can have only one parent and addView fails on a view that already has
                // one, so the button is detached first; this lets setBanner run more than once.
                if (playButton.getParent() != null)
                    ((ViewGroup) playButton.getParent()).removeView(playButton);
                addView(playButton);
            }
			else
			{
                if (playButton != null && playButton.getParent() != null)
                    ((ViewGroup) playButton.getParent()).removeView(playButton);

                if(banner.getImage() != null && banner.getImage().getBitmap() != null)
                {
                    imageView.setImageBitmap(banner.getImage().getBitmap());
                    imageView.setClickable(false);
				}
			}

			// isCompacted is set before the listener fires, so the playVideo that follows skips
			// the animated minimize. The posted runnable then minimizes the bar immediately, on a
			// later pass of the UI thread.
			if(banner.getVideoBanner().isAutoPlay())
			{
				isCompacted = true;
				playVideoListener.playVideo();
				post(compactImmediatlyRunnable);
			}
		}
		else
		{
            // A non-video banner has no play action, so the click listener on the header is
            // cleared and any play button from an earlier video banner is removed.
            setOnClickListener(null);

            if (playButton != null && playButton.getParent() != null)
                ((ViewGroup) playButton.getParent()).removeView(playButton);

			if(banner.getImage() != null && banner.getImage().getBitmap() != null)
            {
                imageView.setImageBitmap(banner.getImage().getBitmap());
                imageView.setClickable(false);
			}
		}

        textViewWithAgeView.getTextView().setText(banner.getTitle());
		videoAdsDescription.setText(banner.getDescription());

        String disclaimer = banner.getDisclaimer();
        if (!TextUtils.isEmpty(disclaimer))
        {
            disclaimerTextView.setVisibility(View.VISIBLE);
            disclaimerTextView.setText(disclaimer);
        }

        iconImageView.setImageBitmap(banner.getIcon().getBitmap());
		ctaButton.setText(banner.getCtaText());

        // Height-to-width ratio of the icon. For a 100x50 icon, k = 0.5, so the icon is drawn at
        // 64dp wide and 32dp high, both converted to pixels.
        float k = banner.getIcon().getHeight() / ((float) banner.getIcon().getWidth());
		iconWidth = uiUtils.dpToPixels(64);
		iconHeight = (int) (k * uiUtils.dpToPixels(64));
        iconImageParams.width = iconWidth;
        iconImageParams.height = iconHeight;
        iconImageParams.topMargin = uiUtils.dpToPixels(4);
        if (UIutils.ver(18)) {
            iconImageParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        } else {
            iconImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        iconImageView.setLayoutParams(iconImageParams);

		// A null or empty age restriction hides the badge.
		if(banner.getAgeRestrictions() != null && !banner.getAgeRestrictions().equals(""))
		{
            textViewWithAgeView.getBorderedTextView().setText(banner.getAgeRestrictions());
		}
		else
		{
            textViewWithAgeView.getBorderedTextView().setVisibility(View.GONE);
		}

		int ctaButtonColor = banner.getCtaButtonColor();
		int ctaButtonTouchColor = banner.getCtaButtonTouchColor();
		int ctaButtonTextColor = banner.getCtaButtonTextColor();
		// Rounded 2dp background that uses the touch colour while pressed and the normal colour
		// otherwise.
		UIutils.setViewBackgroundRoundBorders(ctaButton, ctaButtonColor, ctaButtonTouchColor, uiUtils.dpToPixels(2));
		ctaButton.setTextColor(ctaButtonTextColor);

		// For "store" navigation the rating row shows only when votes are non-zero and the rating
		// is above zero; for any other type it is hidden and the domain is written to urlLabel.
		if ("store".equals(banner.getNavigationType()))
		{
            ratingLayout.setVisibility(View.VISIBLE);
            if (banner.getVotes() != 0 && banner.getRating() > 0)
            {
                ratingLayout.setVisibility(View.VISIBLE);
            }
            else ratingLayout.setVisibility(View.GONE);
        }
		else
		{
            ratingLayout.setVisibility(View.GONE);
            urlLabel.setText(banner.getDomain());
            ratingLayout.setVisibility(View.GONE);
        }
	}

	/**
	 * Posted so that it runs after the title has been laid out and getLayout() can return a
	 * result; it acts in landscape only.
	 */
	void updateTextViews(final int orientation)
	{
        post(new Runnable() {
            @Override
            public void run() {
                if (orientation != Configuration.ORIENTATION_LANDSCAPE)
                    return;

                if (textViewWithAgeView.getTextView().getLayout() != null) {
                    int ellipsisCount = textViewWithAgeView.getTextView().getLayout().getEllipsisStart(0);
                    int textViewLength = textViewWithAgeView.getTextView().getText().length();
                    float textViewTextSize = textViewWithAgeView.getTextView().getTextSize();

                    if ((ellipsisCount != 0) && (ellipsisCount < textViewLength)) {
                        float newTitleTextSizePx = uiUtils.spToPixels(MIN_TITLE_TXT_SIZE_SP);
                        // Shrinks the text in proportion to the part that fit. Example: 60px text,
                        // 40 characters, ellipsis at 30 gives 60 * 30/40 = 45px.
                        float newCalculatedTextSizePx = (textViewTextSize * ((float) ellipsisCount / (float) textViewLength));

                        // If the scaled size stays above the 16sp minimum, it is used as is.
                        // Otherwise the title drops to 16sp, the description to 14sp, and the CTA
                        // margin, icon margin and text padding shrink from 16dp to 2dp to free
                        // horizontal room.
                        if (newTitleTextSizePx < newCalculatedTextSizePx) {
                            textViewWithAgeView.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, newCalculatedTextSizePx);
                        } else {
                            ctaParams.rightMargin = uiUtils.dpToPixels(2);
                            ctaParams.topMargin = uiUtils.dpToPixels(4);
                            ctaButton.setLayoutParams(ctaParams);
                            iconImageParams.leftMargin = uiUtils.dpToPixels(2);
                            iconImageView.setLayoutParams(iconImageParams);
                            videoAdsTextLayout.setPadding(uiUtils.dpToPixels(2), 0, uiUtils.dpToPixels(2), 0);
                            textViewWithAgeView.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, MIN_TITLE_TXT_SIZE_SP);
                            videoAdsDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        }
                    }
                }
            }
        });
	}

	/**
	 * Restores the full bar with animation, then stops and hides the video so the still image and
	 * play button show again.
	 */
	void stopVideo()
	{
		uncompactVideoAd();
		if(videoContainer != null)
		{
			videoContainer.stop(false);
			videoContainer.setVisibility(GONE);
		}

        imageView.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
	}

	/**
	 * Kept as a field so setBanner posts the same instance each time.
	 */
	private final Runnable compactImmediatlyRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			compactVideoAdImmediatly();
		}
	};

	/**
	 * The "Immediatly" variants apply the state without animation; the other two animate. Every
	 * variant keeps isCompacted in step with the processor.
	 */
	final void compactVideoAdImmediatly()
	{
		animationProcessor.minimizeImmediatly();
		isCompacted = true;
	}

	private void compactVideoAd()
	{
        animationProcessor.minimize();
		isCompacted = true;
	}

	private void uncompactVideoAd()
	{
        animationProcessor.maximize();
		isCompacted = false;
	}

	private void uncompactVideoAdImmediatly()
	{
		animationProcessor.maximizeImmediatly();
		isCompacted = false;
	}


	/**
	 * Compacts the bar if needed and swaps the image for the video surface. Playback starts only
	 * when the container is neither playing nor paused, so a repeated call does not start a new
	 * play. A non-empty local path takes precedence; otherwise the media file closest to
	 * DEFAULT_RESOLUTION is chosen.
	 */
	void playVideo(final FSPromoBanner bannerVideo)
	{
		if(!isCompacted)
		{
			compactVideoAd();
		}

		playButton.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		videoContainer.setVisibility(View.VISIBLE);

		if(!videoContainer.isPlaying() && !videoContainer.isPaused())
		{
			MediaFile videoFile = VideoUtils
					.chooseBestMediaFile(bannerVideo.getVideoBanner().getMediaFiles(), DEFAULT_RESOLUTION);
			if(TextUtils.isEmpty(bannerVideo.getVideoBannerLocalPath()))
			{
				videoContainer.play(videoFile);
			}
			else
			{
				videoContainer.play(bannerVideo.getVideoBannerLocalPath());
			}
		}
	}


	/**
	 * In portrait the whole bottom bar is hidden; its compact state stays in isCompacted for the
	 * next makeLandscape.
	 */
	void makePortrait()
	{
		videoAdsLayout.setVisibility(View.GONE);
	}

	void makeLandscape()
	{
		videoAdsLayout.setVisibility(View.VISIBLE);

		// Reapplies the stored state without animation, so the bar appears already in its final
		// form when the orientation changes.
		if(isCompacted)
		{
			compactVideoAdImmediatly();
		}
		else
		{
			uncompactVideoAdImmediatly();
		}
	}

	void setVideoAdClickListener(View.OnClickListener listener)
	{
		// The click listener goes on the whole bottom bar, so a tap anywhere on it outside the CTA
		// (which has its own listener) reaches it.
		videoAdsLayout.setOnClickListener(listener);
	}

	void setOnPlayButtonClickListener(View.OnClickListener listener)
	{
        playButton.setOnClickListener(listener);
	}

	public void setVideoListener(VideoContainer.VideoListener videoListener)
	{
        videoContainer.setVideoListener(videoListener);
	}

	/**
	 * Always expands the bar, but pauses only a video that is playing and not already paused, and
	 * only then shows the play button.
	 */
	public void pause()
	{
		uncompactVideoAd();

		if(videoContainer.isPlaying() && !videoContainer.isPaused())
		{
			videoContainer.pause();
            playButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Always compacts the bar, but resumes only a paused video and only then hides the play
	 * button.
	 */
	public void resume()
	{
		compactVideoAd();

		if(!videoContainer.isPlaying() && videoContainer.isPaused())
		{
			videoContainer.resume();
            playButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike resume, this leaves the play button visible and does not change the compact state of
	 * the bar.
	 */
	public void resumeAndPause()
	{
		videoContainer.resumePaused();
		playButton.setVisibility(View.VISIBLE);
	}

	public boolean isPlaying()
	{
		return videoContainer != null && videoContainer.isPlaying();
	}

	public boolean isPaused()
	{
		return videoContainer != null && videoContainer.isPaused();
	}

	public void setPlayVideoListener(FSPromoAdEngine.PlayVideoListener playVideoListener)
	{
		this.playVideoListener = playVideoListener;
	}

	public void setOnCtaClickListener(View.OnClickListener listener)
	{
		ctaButton.setOnClickListener(listener);
	}

}
