/*
 * Maps one row of the "talk" table and inherits whatever columns SdkContacts declares, adding
 * message fields such as time, direction, type, unread count, content and send state. Each private
 * field is bound to its column by @Column. The getters and setters only read and write those
 * fields, so all defaults come from the field initialisers.
 */
package com.renvarex.hxsdk.bean;

import com.renvarex.hxsdk.db.Column;
import com.renvarex.hxsdk.db.Table;

@Table(name = "talk")
public class SdkTalk extends SdkContacts {

    /**
     * Boxed Long, so it stays null until set and callers that unbox it must check for null first.
     */
    @Column(name = "attime")
    private Long attime;

    /**
     * 进出
     */
    @Column(name = "io")
    private Integer io = -1;

    @Column(name = "messageType")
    private Integer messageType;

    /**
     * The column is named "address" while the field and its accessors use adddress, so database
     * queries must use "address" and Java code the accessor names.
     */
    @Column(name = "address")
    private String adddress;

    /**
     * Primitive int, so a new object starts at 0 unread rather than null.
     */
    @Column(name = "noReadCount")
    private int noReadCount;

    @Column(name = "content")
    private String content;

    @Column(name = "description")
    private String description;

    @Column(name = "filter")
    private boolean filter;

    @Column(name = "msgId")
    private Integer msgId;

    @Column(name = "nosendmessage")
    private String nosendmessage;

    /**
     * Primitive with an explicit 0 start, so it is never null, unlike the boxed sendStatus.
     */
    @Column(name = "channel")
    private int channel = 0;

    /**
     * Boxed but set to 0, so it is non-null unless setSendStatus(null) is called.
     */
    @Column(name = "sendStatus")
    private Integer sendStatus = 0;

    public String getNosendmessage() {
        return nosendmessage;
    }

    public void setNosendmessage(String nosendmessage) {
        this.nosendmessage = nosendmessage;
    }


    public Long getAttime() {
        return attime;
    }

    public void setAttime(Long attime) {
        this.attime = attime;
    }

    public Integer getIo() {
        return io;
    }

    public void setIo(Integer io) {
        this.io = io;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public String getAdddress() {
        return this.adddress;
    }

    public void setAdddress(String adddress) {
        this.adddress = adddress;
    }

    public int getNoReadCount() {
        return this.noReadCount;
    }

    public void setNoReadCount(int noReadCount) {
        this.noReadCount = noReadCount;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFilter() {
        return this.filter;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    public Integer getMsgId() {
        return msgId;
    }

    public void setMsgId(Integer msgId) {
        this.msgId = msgId;
    }

    public Integer getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(Integer sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
