/*
 * A mutable holder for one ad service, identified by the URL given at construction, with optional
 * nested sub-services, an optional fallback service and three separate lists of Stat entries.
 * Until their setters run, id and doOnEmptyResponseFromId read -1, the flags read false and
 * redirectsCount reads 0.
 */
package ru.pelraro.android.mytarget.core.models;

import java.util.ArrayList;

public class AdService extends AbstractModel {

    private String url;
    private String ctaText;
    /**
     * Stays -1 until setId is called, so -1 means no id has been assigned.
     */
    private int id = -1;
    private boolean isDoAfterSection;
    private boolean isMidrollPoint;
    private boolean firstPlaceInSection;
    private int redirectsCount;
    /**
     * Each list is created with the object, so its getter never returns null, even for a service
     * with no children or stats.
     */
    private ArrayList<AdService> subServices = new ArrayList<>();
    /**
     * Stays null unless setOnEmptyResponseService is called.
     */
    private AdService onEmptyResponseService;
    /**
     * Uses the same -1 default as id, meaning unset until its setter runs.
     */
    private int doOnEmptyResponseFromId = -1;
    /**
     * The banner, section and service stats are kept in separate lists and are never merged.
     */
    private ArrayList<Stat> bannerStats = new ArrayList<Stat>();
    private ArrayList<Stat> sectionStats = new ArrayList<Stat>();
    private ArrayList<Stat> serviceStats = new ArrayList<Stat>();
    private String sectionName;

    public AdService(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the internal list itself, not a copy, so a caller's changes alter this service's
     * children directly.
     */
    public ArrayList<AdService> getSubServices() {
        return subServices;
    }

    public boolean isDoAfterSection() {
        return isDoAfterSection;
    }

    public void setIsDoAfterSection(boolean isDoAfterSection) {
        this.isDoAfterSection = isDoAfterSection;
    }

    public boolean isMidrollPoint() {
        return isMidrollPoint;
    }

    public void setIsMidrollPoint(boolean isMidrollPoint) {
        this.isMidrollPoint = isMidrollPoint;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<Stat> getBannerStats() {
        return bannerStats;
    }

    public ArrayList<Stat> getSectionStats() {
        return sectionStats;
    }

    public ArrayList<Stat> getServiceStats() {
        return serviceStats;
    }

    public int getRedirectsCount() {
        return redirectsCount;
    }

    public void setRedirectsCount(int redirectsCount) {
        this.redirectsCount = redirectsCount;
    }

    public AdService getOnEmptyResponseService() {
        return onEmptyResponseService;
    }

    public void setOnEmptyResponseService(AdService onEmptyResponseService) {
        this.onEmptyResponseService = onEmptyResponseService;
    }

    public int getDoOnEmptyResponseFromId() {
        return doOnEmptyResponseFromId;
    }

    public void setDoOnEmptyResponseFromId(int doOnEmptyResponseFromId) {
        this.doOnEmptyResponseFromId = doOnEmptyResponseFromId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    /**
     * Appends in call order with no null or duplicate check, so adding the same service twice
     * lists it twice.
     */
    public void addSubService(AdService subService) {
        subServices.add(subService);
    }

    public void addBannerStat(Stat statId) {
        bannerStats.add(statId);
    }

    public void addSectionStat(Stat statId) {
        sectionStats.add(statId);
    }

    public void addServiceStat(Stat statId) {
        serviceStats.add(statId);
    }

    public String getCtaText() {
        return ctaText;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public boolean isFirstPlaceInSection() {
        return firstPlaceInSection;
    }

    public void setFirstPlaceInSection(boolean firstPlaceInSection) {
        this.firstPlaceInSection = firstPlaceInSection;
    }
}
