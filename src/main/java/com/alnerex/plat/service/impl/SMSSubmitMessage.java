package com.alnerex.plat.service.impl;

import java.sql.Timestamp;

/**
 * 短信发送的消息实体类
 */
class SMSSubmitMessage {
	
	/** 短信接收电话号码 */
	String destAddr;
	/** 短信内容 */
	String content;
	/** 短信流水号 */
	String siSmsID;
	/** 短信格式 */
	byte msgFmt=8;//8为支持的中文
	/** 扩展号 */
	String extCode="";
	/** 短信发送时间 */
	Timestamp sendTime=new Timestamp(System.currentTimeMillis());
	/** 应用程序ID */
	String applicationID="";
	/** 是否需要短信报告 */
	int reqDeliveryReport=0;
	/** 使用何种方法进行短信发送 */
	int sendMethod=0;
	
	public int getSendMethod() {
		return sendMethod;
	}

	public void setSendMethod(int sendMethod) {
		this.sendMethod = sendMethod;
	}

	/**
	 * There is no setter for the serial number; it is fixed by whichever constructor built the
	 * message.
	 */
	public String getSiSmsID() {
		return siSmsID;
	}

	public int getReqDeliveryReport() {
		return reqDeliveryReport;
	}

	public void setReqDeliveryReport(int reqDeliveryReport) {
		this.reqDeliveryReport = reqDeliveryReport;
	}

	/**
	 * Returns the same value as getSiSmsID; both read the serial number, so the two ids can never
	 * differ.
	 */
	public String getMasID() {
		return siSmsID;
	}

	public byte getMsgFmt() {
		return msgFmt;
	}

	public void setMsgFmt(byte msgFmt) {
		this.msgFmt = msgFmt;
	}

	public String getExtCode() {
		return extCode;
	}

	public void setExtCode(String extCode) {
		this.extCode = extCode;
	}

	public String getDestAddr() {
		return destAddr;
	}

	public void setDestAddr(String destAddr) {
		this.destAddr = destAddr;
	}

	public String getApplicationID() {
		return applicationID;
	}

	public void setApplicationID(String applicationID) {
		this.applicationID = applicationID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Unless replaced, this is the time the object was constructed, since the field initializer
	 * runs before either constructor body.
	 */
	public Timestamp getSendTime() {
		return sendTime;
	}

	public void setSendTime(Timestamp sendTime) {
		this.sendTime = sendTime;
	}
	
	/**
	 * 单条短信
	 * @param siSmsID 短信流水号
	 * @param destAddr 接收方的手机号码
	 * @param content 短信内容
	 * @param applicationID 应用程序ID
	 */
	public SMSSubmitMessage(String siSmsID, String destAddr, String content, String applicationID) {
		// The other fields keep their initial values: format 8, empty extension code, report flag
		// 0, send method 0.
		this.destAddr = destAddr;
		this.content = content;
		this.siSmsID = siSmsID;
		this.applicationID = applicationID;
	}
	
	/**
	 * 构建一条短信
	 * @param destAddr 接收方的手机号码
	 * @param content 短信内容
	 * @param msgFmt 短信格式
	 * @param extCode 扩展号
	 * @param sendTime 发送时间
	 * @param applicationID 应用程序ID
	 * @param siSmsID 短信流水号
	 * @param reqDeliveryReport 是否需要短信报告
	 * @param sendMethod 使用哪一种方法进行短信发送
	 */
	public SMSSubmitMessage(String destAddr, String content, byte msgFmt, String extCode, Timestamp sendTime, 
	                        String applicationID, String siSmsID, int reqDeliveryReport, int sendMethod) {
		// Every field is taken from the arguments, so none of the field defaults survive here.
		this.destAddr = destAddr;
		this.content = content;
		this.msgFmt = msgFmt;
		this.extCode = extCode;
		this.sendTime = sendTime;
		this.applicationID = applicationID;
		this.siSmsID=siSmsID;
		this.reqDeliveryReport=reqDeliveryReport;
		this.sendMethod=sendMethod;
	}
}
