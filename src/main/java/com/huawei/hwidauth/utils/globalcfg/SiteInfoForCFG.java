/*
 * Carries four site-configuration strings (domain, name, URL, type) as a Parcelable, so they can
 * be put into an Intent or Bundle and rebuilt on the other side. The Parcel constructor reads the
 * strings back in exactly the order writeToParcel writes them, and CREATOR gives Android the way
 * to rebuild single objects and arrays.
 */
package com.huawei.hwidauth.utils.globalcfg;

import android.os.Parcel;
import android.os.Parcelable;

public class SiteInfoForCFG implements Parcelable {
    /**
     * Both interface methods delegate to fromParcel and newArrayOf, so either name can be used to
     * build instances.
     */
    public static final Parcelable.Creator<SiteInfoForCFG> CREATOR =
            new Parcelable.Creator<SiteInfoForCFG>() {
                public SiteInfoForCFG fromParcel(Parcel in) {
                    return new SiteInfoForCFG(in);
                }

                public SiteInfoForCFG[] newArrayOf(int size) {
                    return new SiteInfoForCFG[size];
                }

                @Override
                public SiteInfoForCFG createFromParcel(Parcel in) {
                    return fromParcel(in);
                }

                @Override
                public SiteInfoForCFG[] newArray(int size) {
                    return newArrayOf(size);
                }
            };
    public String siteDomain;
    public String siteName;
    public String siteUrl;
    public String siteType;

    /**
     * The four reads must stay in the same order as the writes in writeToParcel; swapping two
     * would silently swap those fields. Fields left null are written and read back as null.
     */
    public SiteInfoForCFG(Parcel in) {
        siteDomain = in.readString();
        siteName = in.readString();
        siteUrl = in.readString();
        siteType = in.readString();
    }

    /**
     * Used when building an instance through the setters; each field stays null until it is set.
     */
    public SiteInfoForCFG() {}

    public String getSiteDomain() {
        return siteDomain;
    }

    public void setSiteDomain(String siteDomain) {
        this.siteDomain = siteDomain;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getSiteType() {
        return siteType;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    /**
     * Zero means the parcelled contents hold no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(siteDomain);
        out.writeString(siteName);
        out.writeString(siteUrl);
        out.writeString(siteType);
    }
}
