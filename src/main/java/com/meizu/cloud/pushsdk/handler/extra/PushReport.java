/*
 * Gathers a title, summary, category and link through a chained Builder and turns them into a JSON
 * string with toJson. Building replaces any null or empty field with an empty string, while the
 * no-argument constructor leaves all four fields null.
 */
package com.meizu.cloud.pushsdk.handler.extra;

import android.text.TextUtils;

import com.meizu.cloud.pushsdk.base.json.JsonBuilder;

public class PushReport
{
    private String title;
    private String summary;
    private String category;
    private String link;

    public PushReport()
    {
    }

    /**
     * Each value goes through TextUtils.isEmpty, so both null and an empty string become an empty
     * string. The static getters are called through the builder instance, and each one reads the
     * builder passed to it.
     */
    public PushReport(Builder builder)
    {
        this.title = !TextUtils.isEmpty(builder.getTitle(builder)) ? builder.getTitle(builder) : "";
        this.summary = !TextUtils.isEmpty(builder.getSummary(builder)) ? builder.getSummary(builder) : "";
        this.category = !TextUtils.isEmpty(builder.getCategory(builder)) ? builder.getCategory(builder) : "";
        this.link = !TextUtils.isEmpty(builder.getLink(builder)) ? builder.getLink(builder) : "";
    }


    public static Builder builder()
    {
        return new Builder();
    }

    public static class Builder
    {
        private String title;
        private String summary;
        private String category;
        private String link;

        public Builder()
        {
        }

        public static String getTitle(Builder builder)
        {
            return builder.title;
        }

        public static String getSummary(Builder builder)
        {
            return builder.summary;
        }

        public static String getCategory(Builder builder)
        {
            return builder.category;
        }

        public static String getLink(Builder builder)
        {
            return builder.link;
        }

        public Builder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        /**
         * Each call makes a new report from the builder's current values, so one builder can
         * produce several reports, and later setter calls do not change reports already built.
         */
        public PushReport build()
        {
            return new PushReport(this);
        }

        public Builder setSummary(String summary)
        {
            this.summary = summary;
            return this;
        }

        public Builder setCategory(String category)
        {
            this.category = category;
            return this;
        }

        public Builder setLink(String link)
        {
            this.link = link;
            return this;
        }

    }


    /**
     * Puts the four fields under four fixed keys in a JsonBuilder and returns its string form. A
     * report made by the no-argument constructor passes null values here.
     */
    public String toJson()
    {
        JsonBuilder builder = new JsonBuilder();

        builder.put(apkmanager.stringen.v1.StringDecryptor._se_v1("").intern(), title);
        builder.put(apkmanager.stringen.v1.StringDecryptor._se_v1("").intern(), summary);
        builder.put(apkmanager.stringen.v1.StringDecryptor._se_v1("").intern(), category);
        builder.put(apkmanager.stringen.v1.StringDecryptor._se_v1("").intern(), link);

        return builder.toString();
    }

    public String getTitle()
    {
        return title;
    }

    public String getSummary()
    {
        return summary;
    }

    public String getCategory()
    {
        return category;
    }

    public String getLink()
    {
        return link;
    }

}
