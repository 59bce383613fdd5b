/*
 * Holds the version-check response: a success flag and a message, plus five configuration strings.
 * Every value is a plain String with no annotations, so with Gson's default naming the JSON keys
 * must match the field names, including their capitals.
 */
package com.lorrator.iasmantra.model.DevicesModel;

public class VersionCheckModel {
    private String success;
    private String message;

    /**
     * These five values are only stored and returned here. Nothing in this class validates them or
     * uses them.
     */
    private String ApplicationId;
    private String DatabaseUrl;
    private String ApiKey;
    private String GcmSenderId;
    private String StorageBucket;

    /**
     * All seven parameters are Strings passed by position, in the order success, message, then the
     * five configuration values as declared. A swapped argument therefore still compiles.
     */
    public VersionCheckModel(String success, String message, String applicationId, String databaseUrl, String apiKey, String gcmSenderId, String storageBucket) {
        this.success = success;
        this.message = message;
        ApplicationId = applicationId;
        DatabaseUrl = databaseUrl;
        ApiKey = apiKey;
        GcmSenderId = gcmSenderId;
        StorageBucket = storageBucket;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getApplicationId() {
        return ApplicationId;
    }

    public void setApplicationId(String applicationId) {
        ApplicationId = applicationId;
    }

    public String getDatabaseUrl() {
        return DatabaseUrl;
    }

    public void setDatabaseUrl(String databaseUrl) {
        DatabaseUrl = databaseUrl;
    }

    public String getApiKey() {
        return ApiKey;
    }

    public void setApiKey(String apiKey) {
        ApiKey = apiKey;
    }

    public String getGcmSenderId() {
        return GcmSenderId;
    }

    public void setGcmSenderId(String gcmSenderId) {
        GcmSenderId = gcmSenderId;
    }

    public String getStorageBucket() {
        return StorageBucket;
    }

    public void setStorageBucket(String storageBucket) {
        StorageBucket = storageBucket;
    }
}
