/*
 * Holds one search hot word, with its id, display name and a seq value, all set and read through
 * plain accessors with no checks.
 */
package com.dravazo.damaitv.bean;

import java.io.Serializable;

public class HotWordsBean implements Serializable {

	private static final long serialVersionUID = -2429423959357224153L;
	
	private int seq;
	private int wordId;
	private String wordName;
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public int getSeq() {
		return seq;
	}
	public void setWordId(int wordId) {
		this.wordId = wordId;
	}
	public int getWordId() {
		return wordId;
	}
	public void setWordName(String wordName) {
		this.wordName = wordName;
	}
	public String getWordName() {
		return wordName;
	}
	


}
