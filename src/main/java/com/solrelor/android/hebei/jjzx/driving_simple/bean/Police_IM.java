package com.solrelor.android.hebei.jjzx.driving_simple.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * One chat message between the parties and the traffic police, kept by FinalDb. Rows are found by
 * caseno (the accident number), msgid (the server's id) or uuid (this device's id for a message it
 * sends). An update writes only the non-null properties, so a bean carrying just a state changes
 * just the state.
 */
@Table(name = "police_im")
public class Police_IM {
	/**
	 * Auto-increment row id; the code never sets it.
	 */
	@Id(column = "id")
	private int id;
	/**
	 * Local id of a message this device sends: userid + time.
	 */
	private String uuid;
	/**
	 * Server id of the message ("" until the server accepts it).
	 */
	private String msgid;
	/**
	 * Accident number the chat belongs to.
	 */
	private String caseno;
	/**
	 * "0" text, "1" voice, "3" photo
	 */
	private String msgtype;
	/**
	 * Text, or the local file name of a voice or photo message.
	 */
	private String content;
	private String sendtime;
	private String person_from;
	private String person_to;
	/**
	 * Voice length in seconds, as text.
	 */
	private String voicelength;
	/**
	 * "301" sent or received, "302" sending, "303" failed
	 */
	private String state;

	/**
	 * Zero on a bean that was not read from the database, because the code never sets it.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * msgid stays "" until the server accepts the message, so a lookup by msgid finds a sent
	 * message only after that.
	 */
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public void setCaseno(String caseno) {
		this.caseno = caseno;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getPerson_from() {
		return person_from;
	}

	public void setPerson_from(String person_from) {
		this.person_from = person_from;
	}

	public String getPerson_to() {
		return person_to;
	}

	public void setPerson_to(String person_to) {
		this.person_to = person_to;
	}

	public String getVoicelength() {
		return voicelength;
	}

	public void setVoicelength(String voicelength) {
		// Seconds as text, for example "5" for a five-second voice message of msgtype "1".
		this.voicelength = voicelength;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
