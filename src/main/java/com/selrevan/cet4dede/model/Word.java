/*
 * Entry that inherits the item/ad type code from BaseModel. It stores english, chinese and
 * phonetic strings, an example Sentence, two ids, at_id, firstLetter, beizhu and two raw lists,
 * all through plain accessors. isShengci is kept as an int and read back as a boolean.
 */
package com.selrevan.cet4dede.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Word extends BaseModel  implements Serializable{
	
	private static final long serialVersionUID = 4933823603455409802L;
	
	 // english word
    private String english;
    
    /**
     * _id and cet4_rowid are separate ints with separate accessors; neither is set from the other.
     */
    private int _id;
    
    // the chinese meaning
    private String chinese;
    // phonetic symbol
    private String phonetic;
    // a sentence example
    private Sentence example;
    
    int cet4_rowid;
    public int getCet4_rowid() {
		return cet4_rowid;
	}


	public void setCet4_rowid(int cet4_rowid) {
		this.cet4_rowid = cet4_rowid;
	}


	public String getAt_id() {
		return at_id;
	}


	public void setAt_id(String at_id) {
		this.at_id = at_id;
	}


	public ArrayList getSentenceList() {
		return sentenceList;
	}


	public void setSentenceList(ArrayList sentenceList) {
		this.sentenceList = sentenceList;
	}


	private String at_id;
    
    /**
     * sentenceList and daAn are raw ArrayLists, so element types are not checked at compile time
     * and readers must cast each element.
     */
    private ArrayList sentenceList;
    
    
    private ArrayList daAn;
    
    private int isShengci;
	
	private String firstLetter;
	public String getFirstLetter() {
		return firstLetter;
	}
	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}
    
	private String beizhu;
	
	public String getBeizhu() {
		return beizhu;
	}
	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}
	
    
    public ArrayList getDaAn() {
		return daAn;
	}


	public void setDaAn(ArrayList daAn) {
		this.daAn = daAn;
	}


	/**
	 * Leaves every field at its default: references null and ints 0, so isShengci() starts false.
	 */
	public Word() {
    	
    }
    

    public int get_id() {
		return _id;
	}


	public String getEnglish() {
		return english;
	}


	public String getChinese() {
		return chinese;
	}


	public String getPhonetic() {
		return phonetic;
	}


	public Sentence getExample() {
		return example;
	}


	public void set_id(int _id) {
		this._id = _id;
	}


	public void setEnglish(String english) {
		this.english = english;
	}


	public void setChinese(String chinese) {
		this.chinese = chinese;
	}


	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}


	public void setExample(Sentence example) {
		this.example = example;
	}
	
		
	/**
	 * Only the value 1 reads as true. For example, setShengci(2) or setShengci(-1) makes this
	 * return false.
	 */
	public boolean isShengci(){
		return isShengci == 1;
	}
		
	public void setShengci(int shengci){
		this.isShengci = shengci;
	}
}
