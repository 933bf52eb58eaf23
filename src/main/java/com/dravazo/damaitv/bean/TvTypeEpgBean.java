/*
 * Serializable holder for one category: a name, a sequence number, an id and a list of
 * ChannelEpgBean items, all set and read through plain accessors with no checks.
 */
package com.dravazo.damaitv.bean;

import java.io.Serializable;
import java.util.List;

public class TvTypeEpgBean implements Serializable{
	private static final long serialVersionUID = 7622311624261659556L;
	private String typeName; 
	private int typeSeq; 
	private int typeId; 
	private List<ChannelEpgBean> channelList;
	public void setTypeName(String typeName){
		this.typeName = typeName;
	}
	public String getTypeName(){
		return this.typeName;
	}
	public void setTypeSeq(int typeSeq){
		this.typeSeq = typeSeq;
	}
	public int getTypeSeq(){
		return this.typeSeq;
	}
	public void setTypeId(int typeId){
		this.typeId = typeId;
	}
	public int getTypeId(){
		return this.typeId;
	}
	public void setChannelList(List<ChannelEpgBean> channelList){
		this.channelList = channelList;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made by a caller show up in this
	 * bean; it is null until setChannelList is called.
	 */
	public List<ChannelEpgBean> getChannelList(){
		return this.channelList;
	}
	
}
