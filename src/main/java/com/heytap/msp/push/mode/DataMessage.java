/*
 * Holds the fields of one data message delivered by the push service, filled through its setters.
 * getType returns the constant 4103 for every instance, whatever the fields hold. All text fields
 * start null and the three int fields start 0 until they are set.
 */
package com.heytap.msp.push.mode;

/** A data message delivered by the push service. */
public class DataMessage extends BaseMode {
    /**
     * Text fields are stored exactly as given, including null and empty values; no setter trims or
     * validates anything.
     */
    private String messageID;
    private String taskID;
    private String globalId;
    private String appPackage;
    private String title;
    private String content;
    private String description;
    private String miniProgramPkg;
    private String eventId;
    private String statisticsExtra;
    private String dataExtra;
    /**
     * balanceTime, startDate, endDate and timeRanges are kept as unparsed strings, so any number
     * or date format in them is checked only by the code that reads them.
     */
    private String balanceTime;
    private String startDate;
    private String endDate;
    private String timeRanges;
    private String rule;
    private String forcedDelivery;
    private String distinctContent;
    private String appId;
    /**
     * notifyID, messageType and msgCommand are plain ints, so an unset value reads as 0 and cannot
     * be told apart from an explicit 0.
     */
    private int notifyID;
    private int messageType;
    private int msgCommand;

    @Override
    public int getType() {
        // Fixed per class rather than stored per message, so setters never change the reported
        // type.
        return 4103;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMiniProgramPkg(String miniProgramPkg) {
        this.miniProgramPkg = miniProgramPkg;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setStatisticsExtra(String statisticsExtra) {
        this.statisticsExtra = statisticsExtra;
    }

    public String getStatisticsExtra() {
        return statisticsExtra;
    }

    public void setDataExtra(String dataExtra) {
        this.dataExtra = dataExtra;
    }

    public void setBalanceTime(String balanceTime) {
        this.balanceTime = balanceTime;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setTimeRanges(String timeRanges) {
        this.timeRanges = timeRanges;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setForcedDelivery(String forcedDelivery) {
        this.forcedDelivery = forcedDelivery;
    }

    public void setDistinctContent(String distinctContent) {
        this.distinctContent = distinctContent;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNotifyID(int notifyID) {
        this.notifyID = notifyID;
    }

    public int getNotifyID() {
        return notifyID;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMsgCommand(int msgCommand) {
        this.msgCommand = msgCommand;
    }

    public int getMsgCommand() {
        return msgCommand;
    }
}
