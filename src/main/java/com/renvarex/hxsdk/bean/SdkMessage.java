/*
 * Table row for one chat message, mapped by AbDBDaoImpl through its @Column fields. Because _id is
 * an int @Id, AbDBHelper creates it as an autoincrement primary key, and the default insert leaves
 * its value to the database. Besides text and description, a row can carry a file path and a file
 * descriptor string, a frame image and item, a location with map scale, a nickname and a bar
 * value. Serializable lets a whole message travel as one serializable extra in a Bundle or Intent.
 */
package com.renvarex.hxsdk.bean;

import com.renvarex.hxsdk.db.Column;
import com.renvarex.hxsdk.db.Id;
import com.renvarex.hxsdk.db.Table;

import java.io.Serializable;

/**
 * 聊天消息。插入和更新由 sdkmessage 的触发器改写对应的 talk 行。
 * isMine 为 1 表示对方发来（未读数累加它），0 表示自己发出。
 */
@SuppressWarnings("serial")
@Table(name = "sdkmessage")
public class SdkMessage implements Serializable {

	@Id
	@Column(name = "_id")
	private int _id;

	@Column(name = "user_id")
	private String user_id;

	//对方号码
	@Column(name = "phone")
	private String phone;

	/**
	 * Stored as BIGINT. Because the field is a Long, a null time is left out of inserts and
	 * updates, so the column keeps its old value or stays NULL.
	 */
	@Column(name = "attime")
	private Long time;

	/**
	 * Primitive int fields like this read back as 0 when the column is NULL, because fromCursor
	 * skips NULL columns and leaves the default.
	 */
	@Column(name = "io")
	private int io;

	@Column(name = "messageType")
	private int messageType;

	@Column(name = "channel")
	private int channel;

	@Column(name = "talkType")
	private int talkType;

	@Column(name = "address")
	private String adddress;

	@Column(name = "message")
	private String message;

	@Column(name = "description")
	private String description;

	/**
	 * As with time, a null msgid is skipped on write, so an update cannot clear the column to
	 * NULL.
	 */
	@Column(name = "msgid")
	private Long msgid;

	//0 发送中，1 成功，-1 失败
	@Column(name = "sendStatus")
	private int sendStatus;

	@Column(name = "isMine")
	private int isMine;

	@Column(name = "readStatus")
	private int readStatus;

	@Column(name = "content")
	private String content;

	@Column(name = "filePath")
	private String filePath;

	//"fid,width,height"
	@Column(name = "filed")
	private String filed;

	@Column(name = "frame_img")
	private String frame_img;

	@Column(name = "frame_item")
	private String frame_item;

	@Column(name = "latitude")
	private String latitude;

	@Column(name = "longitude")
	private String longitude;

	@Column(name = "scale")
	private int scale;

	@Column(name = "nickName")
	private String nickName;

	@Column(name = "bar")
	private int bar;

	/**
	 * insert returns the new rowId but does not write it back into this field.
	 */
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public void setIo(int io) {
		this.io = io;
	}

	public Integer getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setTalkType(int talkType) {
		this.talkType = talkType;
	}

	public String getAdddress() {
		return adddress;
	}

	public void setAdddress(String adddress) {
		this.adddress = adddress;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Long getMsgid() {
		return msgid;
	}

	public void setMsgid(Long msgid) {
		this.msgid = msgid;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public Integer getIsMine() {
		return isMine;
	}

	public void setIsMine(int isMine) {
		this.isMine = isMine;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFiled() {
		return filed;
	}

	public void setFiled(String filed) {
		this.filed = filed;
	}

	public String getFrame_img() {
		return frame_img;
	}

	public void setFrame_img(String frame_img) {
		this.frame_img = frame_img;
	}

	public void setFrame_item(String frame_item) {
		this.frame_item = frame_item;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getBar() {
		return bar;
	}

	public void setBar(int bar) {
		this.bar = bar;
	}
}
