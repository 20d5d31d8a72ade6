/*
 * Plain holder for one row from loadDetails; isRead is 1 or 0 from the progress check.
 */
package com.learn.language.dto;

/**
 * A word or an example. The texts by language are read through AppUtils.getEnglishField.
 */
public class DetailDTO extends BaseData {

	public int id, subId, isRead;
	public String japanese, pinyin, english, audio;

}
