/*
 * Builds a full-screen promo ad view in code: a root RelativeLayout holds header, body and footer
 * sub-layouts, with a close button and a progress wheel drawn above it. Construction measures the
 * display once to fix the header and footer heights and a low-res flag, then wires every child;
 * setBanner then fills the children from a banner. Each measure pass compares width to height and,
 * when the orientation changes, switches between a portrait arrangement (header, body, footer,
 * icon, CTA button, age label) and a landscape one where only the header fills the view. Video
 * playback and its progress wheel are driven through the header layout, while click listeners are
 * spread across this view, the header and the CTA button.
 */
package ru.pelraro.android.mytarget.core.ui.views.fspromo;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ru.pelraro.android.mytarget.core.engines.FSPromoAdEngine;
import ru.pelraro.android.mytarget.core.models.banners.FSPromoBanner;
import ru.pelraro.android.mytarget.core.resources.MyTargetResources;
import ru.pelraro.android.mytarget.core.ui.views.BorderedTextView;
import ru.pelraro.android.mytarget.core.ui.views.CacheImageView;
import ru.pelraro.android.mytarget.core.ui.views.VideoProgressWheel;
import ru.pelraro.android.mytarget.core.ui.views.controls.IconButton;
import ru.pelraro.android.mytarget.core.utils.UIutils;
import ru.pelraro.android.mytarget.nativeads.models.ImageData;

public class FSPromoView
        extends RelativeLayout {
    /**
     * Hand-assigned view IDs that let the RelativeLayout rules below (BELOW, ABOVE, ALIGN_BOTTOM)
     * refer to sibling views.
     */
    private static final int AGE_ID = 256;
    private static final int BODY_ID = 270;
    private static final int CTA_ID = 266;
    private static final int FOOTER_ID = 264;
    private static final int HEADER_ID = 263;
    private static final int ICON_ID = 257;
    public static final int L_WHITE_COLOR = 0xffeeeeee;
    /**
     * CTA button heights in dp; the tablet value is also used as the icon width on every device.
     */
    public static final int CTA_BUTTON_SIZE_DP_NORMAL = 52;
    public static final int CTA_BUTTON_SIZE_DP_TABLET = 64;
    static final int BUTTONS_MIN_WIDTH_DP = 100;
    private static final int ON_VIDEO_CLOSE_BUTTON_DIAMETER_NORM_DP = 26;
    protected final RelativeLayout rootLayout;
    private final VideoProgressWheel progressWheel;
    protected final FSPromoHeaderLayout headerLayout;
    protected final FSPromoFooterLayout footerLayout;
    protected final FSPromoBodyLayout bodyLayout;
    protected final CacheImageView iconImageView;
    protected final Button ctaButton;
    protected final BorderedTextView ageRestrictionLabel;
    protected final IconButton closeButton;
    protected FSPromoBanner banner;
    protected RelativeLayout.LayoutParams rootParams;
    protected RelativeLayout.LayoutParams headerLayoutParams;
    protected RelativeLayout.LayoutParams progressWheelParams;
    protected RelativeLayout.LayoutParams closeButtonParams;
    protected RelativeLayout.LayoutParams iconImageParams;
    protected RelativeLayout.LayoutParams ctaParams;
    protected RelativeLayout.LayoutParams bodyParams;
    private final UIutils uiUtils;
    /**
     * Field initializers run after super(context) and before the constructor body, so getContext()
     * is already usable here; large and xlarge screen layouts both count as tablet.
     */
    private boolean isTablet = (getContext().getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    /**
     * Set only by calculateHeights, which runs once from initView.
     */
    private boolean lowResDevice;
    private int headerHeightPx;
    private int footerHeightPx;
    private boolean closeButtonIsVisible;
    /**
     * Starts at 0, which matches neither 1 (portrait) nor 2 (landscape), so the first measure pass
     * always builds a layout.
     */
    private int orientation;
    /**
     * Icon size in pixels, computed in setBanner and applied only when makePortrait runs.
     */
    private int iconWidth;
    private int iconHeight;

    /**
     * All child views must exist before initView, which sets their IDs and parameters and adds
     * them to the hierarchy.
     */
    public FSPromoView(Context context) {
        super(context);
        this.uiUtils = new UIutils(context);
        rootLayout = new RelativeLayout(context);
        headerLayout = new FSPromoHeaderLayout(context, uiUtils, isTablet);
        footerLayout = new FSPromoFooterLayout(context, uiUtils, isTablet);
        bodyLayout = new FSPromoBodyLayout(context, uiUtils, isTablet);
        iconImageView = new CacheImageView(context);
        ctaButton = new Button(context);
        ageRestrictionLabel = new BorderedTextView(context);
        closeButton = new IconButton(context);
        progressWheel = new VideoProgressWheel(context);
        initView();
    }

    /**
     * Uses the shorter screen side for a 16:9 header and the longer side divided by 7 for the
     * footer, so both heights come out the same in either orientation. For 1080x1920: header =
     * 1080/16*9 = 67*9 = 603 px, footer = 1920/7 = 274 px.
     */
    private void calculateHeights() {
        WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        if (metrics.heightPixels > metrics.widthPixels) {
            // Integer division runs before the multiply, so the remainder of /16 is dropped
            // (1080/16 gives 67, not 67.5).
            this.headerHeightPx = (metrics.widthPixels / 16 * 9);
            this.footerHeightPx = (metrics.heightPixels / 7);
        } else {
            this.headerHeightPx = (metrics.heightPixels / 16 * 9);
            this.footerHeightPx = (metrics.widthPixels / 7);
        }
        // Low-res means width plus height under 1280 px: 480x800 sums to exactly 1280 and is not
        // low-res, while 480x780 sums to 1260 and is.
        if (metrics.widthPixels + metrics.heightPixels < 1280) {
            this.lowResDevice = true;
        }
    }

    private void initView() {
        calculateHeights();
        // -1 is MATCH_PARENT for both dimensions.
        rootParams = new RelativeLayout.LayoutParams(-1, -1);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(rootParams);

        // The sub-layouts receive lowResDevice, so calculateHeights must already have run.
        bodyLayout.initView(lowResDevice);
        footerLayout.initView();
        headerLayout.initView(lowResDevice);

        // A 1 px grey line placed below the header through the BELOW rule on HEADER_ID.
        View headerDividerViewLite = new View(getContext());
        headerDividerViewLite.setBackgroundColor(0xffaaaaaa);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(-1, 1);
        params.addRule(RelativeLayout.BELOW, HEADER_ID);
        headerDividerViewLite.setLayoutParams(params);

        headerLayout.setId(HEADER_ID);
        headerLayout.setBackgroundColor(0xff000000);

        footerLayout.setId(FOOTER_ID);

        iconImageView.setId(ICON_ID);

        ctaButton.setId(CTA_ID);
        ctaButton.setPadding(uiUtils.dpToPixels(15), 0, uiUtils.dpToPixels(15), 0);
        ctaButton.setMinimumWidth(uiUtils.dpToPixels(BUTTONS_MIN_WIDTH_DP));
        // Clearing the transformation method shows the CTA text as given, without a Button style's
        // all-caps transformation.
        ctaButton.setTransformationMethod(null);
        ctaButton.setSingleLine();
        ctaButton.setEllipsize(TextUtils.TruncateAt.END);

        ageRestrictionLabel.setId(AGE_ID);
        ageRestrictionLabel.setBorder(1, 0xff888888);
        ageRestrictionLabel.setPadding(uiUtils.dpToPixels(2), 0, 0, 0);
        ageRestrictionLabel.setTextColor(L_WHITE_COLOR);
        ageRestrictionLabel.setBorder(1, L_WHITE_COLOR, uiUtils.dpToPixels(3));
        ageRestrictionLabel.setBackgroundColor(0x66000000);

        bodyLayout.setId(BODY_ID);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        if (lowResDevice) {
            bodyLayout.setPadding(uiUtils.dpToPixels(4), uiUtils.dpToPixels(4), uiUtils.dpToPixels(4),
                    uiUtils.dpToPixels(4));
        } else {
            bodyLayout.setPadding(uiUtils.dpToPixels(16), uiUtils.dpToPixels(16), uiUtils.dpToPixels(16),
                    uiUtils.dpToPixels(16));
        }

        // The body stretches between the header above and the footer below.
        bodyParams = new RelativeLayout.LayoutParams(-1, -1);
        bodyParams.addRule(RelativeLayout.BELOW, HEADER_ID);
        bodyParams.addRule(RelativeLayout.ABOVE, FOOTER_ID);
        bodyLayout.setLayoutParams(bodyParams);

        // Hidden until playVideo shows it.
        progressWheel.setVisibility(View.GONE);
        progressWheelParams =
                new RelativeLayout.LayoutParams(uiUtils.dpToPixels(28), uiUtils.dpToPixels(28));
        progressWheelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        progressWheelParams.topMargin = uiUtils.dpToPixels(10);
        progressWheelParams.leftMargin = uiUtils.dpToPixels(10);
        progressWheel.setLayoutParams(progressWheelParams);

        closeButtonParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeButtonParams.addRule(ALIGN_PARENT_RIGHT);
        closeButton.setVisibility(View.GONE);
        closeButton.setLayoutParams(closeButtonParams);

        // The root is added first so the close button and progress wheel draw on top of it. The
        // icon, CTA button and age label are not added here; makePortrait adds them.
        this.addView(rootLayout);
        this.addView(closeButton);
        this.addView(progressWheel);
        rootLayout.addView(headerLayout);
        rootLayout.addView(footerLayout);
        rootLayout.addView(bodyLayout);
        rootLayout.addView(headerDividerViewLite);

        this.setClickable(true);
        if (isTablet) {
            ctaButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0F);
        } else {
            ctaButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0F);
        }
    }

    /**
     * The banner must be non-null and must have an icon, since its icon is read with no null
     * check. The sub-layouts get the banner before this view reads it.
     */
    public void setBanner(FSPromoBanner banner) {
        this.banner = banner;
        bodyLayout.setBanner(banner);
        footerLayout.setBanner(banner);
        headerLayout.setBanner(banner);

        ImageData preview = null;

        if (banner.getVideoBanner() != null) {
            preview = banner.getVideoBanner().getPreview();
        }
        // With no loaded video preview and no loaded image, the root shrinks to wrap-content
        // height and is centred (13 is the value of RelativeLayout.CENTER_IN_PARENT).
        if (((preview == null) || (preview.getBitmap() == null)) && (
                (banner.getImage() == null) || (banner.getImage().getBitmap() == null))) {
            rootParams =
                    new RelativeLayout.LayoutParams(-1, -2);
            rootParams.addRule(13);
            rootLayout.setLayoutParams(rootParams);
        }

        // The banner's HD close icon is used when its bitmap is loaded; otherwise the bundled
        // default icon is used.
        if ((banner.getCloseIconHD() != null) &&
                (banner.getCloseIconHD().getBitmap() != null)) {
            closeButton.setBitmap(banner.getCloseIconHD().getBitmap(), true);
        } else {
            closeButton.setBitmap(MyTargetResources.getCloseIcon(getContext()), false);
        }

        int width = banner.getIcon().getWidth();
        int height = banner.getIcon().getHeight();

        // Keeps the icon's aspect ratio at a fixed width: a 100x50 icon gives ratio 0.5, so on a
        // density-2 screen 64 dp becomes 128 px wide and 64 px tall.
        float ratio = (float) height / width;

        iconWidth = uiUtils.dpToPixels(CTA_BUTTON_SIZE_DP_TABLET);
        iconHeight = (int) (ratio * uiUtils.dpToPixels(CTA_BUTTON_SIZE_DP_TABLET));

        iconImageView.setImageBitmap(banner.getIcon().getBitmap());

        ctaButton.setText(banner.getCtaText());

        footerLayout.setBackgroundColor(banner.getFooterColor());
        // An empty or null age text hides the label; makePortrait recomputes this visibility
        // whenever it runs.
        if ((banner.getAgeRestrictions() == null) || (banner.getAgeRestrictions().equals(""))) {
            ageRestrictionLabel.setVisibility(View.GONE);
        } else {
            ageRestrictionLabel.setText(banner.getAgeRestrictions());
        }
        int ctaButtonColor = banner.getCtaButtonColor();
        int ctaButtonPressedColor = banner.getCtaButtonTouchColor();
        int textColor = banner.getCtaButtonTextColor();
        // Gives the CTA button a rounded background with separate normal and pressed colours.
        UIutils.setViewBackgroundRoundBorders(ctaButton, ctaButtonColor, ctaButtonPressedColor,
                uiUtils.dpToPixels(2));
        ctaButton.setTextColor(textColor);
        // Uses the current orientation, which is still 0 if no measure pass has run yet.
        updateTextViews();
    }

    /**
     * Passes the current banner to the header, so setBanner should have been called first.
     */
    public void playVideo() {
        headerLayout.playVideo(banner);
        progressWheel.setVisibility(View.VISIBLE);
    }

    public void stopVideo() {
        progressWheel.setVisibility(View.GONE);
        headerLayout.stopVideo();
    }

    private void updateTextViews() {
        headerLayout.updateTextViews(orientation);
    }

    /**
     * A width/height ratio above 1 gives 2 (landscape); a square or taller area gives 1
     * (portrait). 1920x1080 gives 1.78, which is landscape. A zero height with a positive width
     * gives infinity, which is landscape; both zero gives NaN, which compares false and so gives
     * portrait.
     */
    public void updateLayout(int width, int height) {
        int orientation = (float) width / (float) height > 1.0F ? 2 : 1;
        if (orientation != this.orientation) {
            setLayoutOrientation(orientation);
        }
    }

    /**
     * Records the orientation before rebuilding, so later measure passes with the same shape do
     * nothing.
     */
    private void setLayoutOrientation(int orientation) {
        this.orientation = orientation;
        if (orientation == 1) {
            makePortrait();
        } else {
            makeLandscape();
        }
    }

    /**
     * Views are hidden, not removed, and the header is resized to fill the whole root.
     */
    private void makeLandscape() {
        footerLayout.setVisibility(View.GONE);
        bodyLayout.setVisibility(View.GONE);
        ctaButton.setVisibility(View.GONE);
        ageRestrictionLabel.setVisibility(View.GONE);
        iconImageView.setVisibility(View.GONE);
        headerLayout.makeLandscape();
        headerLayoutParams =
                new RelativeLayout.LayoutParams(-1, -1);
        headerLayout.setLayoutParams(headerLayoutParams);
        if (banner != null) {
            updateTextViews();
        }
    }

    /**
     * A view can belong to only one parent, and adding one that already has a parent throws
     * IllegalStateException. Each view is therefore detached before being re-added. After
     * re-adding, they come last in rootLayout's child order and draw over the header and body.
     */
    private void makePortrait() {
        if (ctaButton.getParent() != null) {
            ((ViewGroup) ctaButton.getParent()).removeView(ctaButton);
        }
        if (ageRestrictionLabel.getParent() != null) {
            ((ViewGroup) ageRestrictionLabel.getParent()).removeView(ageRestrictionLabel);
        }
        if (iconImageView.getParent() != null) {
            ((ViewGroup) iconImageView.getParent()).removeView(iconImageView);
        }

        headerLayout.makePortrait();
        // The footer is rebuilt for its fixed height each time portrait is entered.
        footerLayout.buildView(footerHeightPx, lowResDevice);
        rootLayout.addView(ctaButton);
        rootLayout.addView(ageRestrictionLabel);
        rootLayout.addView(iconImageView);

        ctaButton.setVisibility(View.VISIBLE);
        // The label shows unless a banner is set and its age text is empty, so before setBanner it
        // is visible.
        ageRestrictionLabel.setVisibility(banner != null && TextUtils.isEmpty(banner.getAgeRestrictions())
                ? View.GONE : View.VISIBLE);
        iconImageView.setVisibility(View.VISIBLE);

        footerLayout.setVisibility(View.VISIBLE);
        bodyLayout.setVisibility(View.VISIBLE);

        headerLayoutParams =
                new RelativeLayout.LayoutParams(-1, headerHeightPx);
        headerLayout.setLayoutParams(headerLayoutParams);

        RelativeLayout.LayoutParams footerParams =
                new RelativeLayout.LayoutParams(-1, footerHeightPx);
        // -1 is RelativeLayout.TRUE for rules that take no anchor view.
        footerParams.addRule(ALIGN_PARENT_BOTTOM, -1);
        footerLayout.setLayoutParams(footerParams);

        iconImageParams =
                new RelativeLayout.LayoutParams(iconWidth, iconHeight);

        // On normal screens the negative bottom margin of half the icon height makes the icon
        // straddle the header's bottom edge; on low-res screens it sits 4 dp above that edge.
        if (lowResDevice) {
            iconImageParams.bottomMargin = uiUtils.dpToPixels(4);
        } else {
            iconImageParams.bottomMargin = -iconHeight / 2;
        }

        // These params are applied once here and again after the rules and margins below are
        // added; the later call is the one that carries all of them.
        iconImageView.setLayoutParams(iconImageParams);
        iconImageParams.addRule(RelativeLayout.ALIGN_BOTTOM, HEADER_ID);

        // When UIutils.ver(18) holds, a start margin is used; otherwise a left margin.
        if (UIutils.ver(18)) {
            iconImageParams.setMarginStart(uiUtils.dpToPixels(20));
        } else {
            iconImageParams.leftMargin = uiUtils.dpToPixels(20);
        }
        iconImageView.setLayoutParams(iconImageParams);

        RelativeLayout.LayoutParams ageParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        ageParams.setMargins(uiUtils.dpToPixels(16), uiUtils.dpToPixels(16), uiUtils.dpToPixels(16),
                uiUtils.dpToPixels(4));
        if (UIutils.ver(18)) {
            ageParams.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
        } else {
            ageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        }

        // On low-res screens the label sits above the body, otherwise just below the header.
        if (lowResDevice) {
            ageParams.addRule(ABOVE, BODY_ID);
        } else {
            ageParams.addRule(BELOW, HEADER_ID);
        }

        ageRestrictionLabel.setLayoutParams(ageParams);

        // Matches CTA_BUTTON_SIZE_DP_TABLET or CTA_BUTTON_SIZE_DP_NORMAL.
        int btnHeight = isTablet ? uiUtils.dpToPixels(64) : uiUtils.dpToPixels(52);
        ctaParams = new RelativeLayout.LayoutParams(-2, btnHeight);
        ctaParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        ctaParams.addRule(RelativeLayout.ALIGN_BOTTOM, BODY_ID);
        // A negative margin pushes the button below the body's bottom edge. On normal screens the
        // offset is half of 52 dp: at density 2, 52 dp is 104 px, so the margin is -52 px. On
        // low-res screens the offset is 52 + 4 dp.
        if (lowResDevice) {
            ctaParams.bottomMargin = (-uiUtils.dpToPixels(52) - uiUtils.dpToPixels(4));
        } else {
            ctaParams.bottomMargin = (-uiUtils.dpToPixels(52) / 2);
        }
        ctaButton.setLayoutParams(ctaParams);
    }

    public IconButton getCloseButton() {
        return closeButton;
    }

    /**
     * With custom clicks on, the whole view and the header's video area share the listener, with a
     * white (-1) normal background and a separate pressed colour. With custom clicks off, the
     * video area gets no listener and the background is plain white.
     */
    public void setOnClickListener(View.OnClickListener listener, boolean customClickEnabled) {
        if (customClickEnabled) {
            super.setOnClickListener(listener);
            headerLayout.setVideoAdClickListener(listener);
            UIutils.setViewBackgroundColors(this, -1, -3806472);
            setClickable(true);
        } else {
            headerLayout.setVideoAdClickListener(null);
            setBackgroundColor(-1);
        }
        // In both cases the header's CTA and the CTA button receive the listener.
        headerLayout.setOnCtaClickListener(listener);

        ctaButton.setOnClickListener(listener);
    }

    /**
     * The layout is switched before super.onMeasure, so the new layout params count in this same
     * pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        updateLayout(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPlayVideoListener(FSPromoAdEngine.PlayVideoListener listener) {
        headerLayout.setPlayVideoListener(listener);
    }

    /**
     * The flag is never cleared, so once shown the button stays visible and repeat calls do
     * nothing.
     */
    public void showCloseButton() {
        if (!closeButtonIsVisible) {
            closeButtonIsVisible = true;
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The header's whole area and its play button share one listener.
     */
    public void setOnVideoClickListener(View.OnClickListener listener) {
        headerLayout.setOnClickListener(listener);
        headerLayout.setOnPlayButtonClickListener(listener);
    }

    /**
     * Re-adds the wheel if it has lost its parent, then updates its progress and digit. Visibility
     * is left to playVideo and stopVideo.
     */
    public void setVideoSpinnerProgress(float progress, int digit) {
        if (progressWheel != null) {
            if (progressWheel.getParent() == null) {
                this.addView(progressWheel);
            }
            progressWheel.setProgress(progress);
            progressWheel.setDigit(digit);
        }
    }

    public FSPromoHeaderLayout getHeader() {
        return headerLayout;
    }
}
