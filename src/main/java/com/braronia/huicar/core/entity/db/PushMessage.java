/*
 * ORMLite-mapped row of table push_message, keyed by pushId, that records when a message was
 * received; it is also Serializable.
 */
package com.braronia.huicar.core.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 消息推送实体类
 */
@DatabaseTable(tableName = "push_message")
public class PushMessage  implements Serializable
{
	private static final long serialVersionUID = 6785491195008582500L;
	
	/** 消息ID*/
	@DatabaseField(id = true)
	public String pushId;
	
	/** 接收时间戳 */
	@DatabaseField
	public Long receiverTime;
	
	/**
	 * ORMLite needs the no-argument constructor to create instances when it reads rows.
	 */
	public PushMessage() {}
	public PushMessage(String pushId, Long receiverTime)
	{
		 this.pushId = pushId;
		 this.receiverTime = receiverTime;
	}
}
