/*
 * Holds a word string with two string payloads, duanyu and yuju. Each payload can be turned into a
 * list of Word, from a JSON array of objects with english and chinese keys. The string constructor
 * fills the three strings from one JSON object. setDuanyuList and setYujuList parse on demand and
 * replace their list only when parsing finishes. Parse errors are printed and reported through
 * EventLogger with the application context instead of being thrown.
 */
package com.selrevan.cet4dede.model;

import android.text.TextUtils;

import com.selrevan.cet4dede.WordApplication;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.EventLogger;

public class DuanYu implements Serializable{

	private static final long serialVersionUID = -3468886879429631260L;

	public DuanYu(){
		
	}
	public DuanYu(String jsonString){
		// A null or empty string skips parsing and leaves all three strings null.
		if(!TextUtils.isEmpty(jsonString)){
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// optString yields an empty string, not null, for a missing key, so a valid object
				// without these keys sets them to "".
				word = jsonObject.optString("word");
				duanyu = jsonObject.optString("duanyu");
				yuju = jsonObject.optString("yuju");
				
			} catch (Exception e) {
				e.printStackTrace();
				EventLogger.logException(WordApplication.appContext, e);
			}
		}
	}


	String word;
	String duanyu;
	String yuju;


	/**
	 * Each list stays null until its set...List call parses non-empty input without error.
	 */
	ArrayList<Word> duanyuList;
	ArrayList<Word> yujuList;
	
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public String getDuanyu() {
		return duanyu;
	}
	public void setDuanyu(String duanyu) {
		this.duanyu = duanyu;
	}
	public String getYuju() {
		return yuju;
	}
	public void setYuju(String yuju) {
		this.yuju = yuju;
	}
	
	
	public ArrayList<Word> getDuanyuList() {
		return duanyuList;
	}
	/**
	 * Takes JSON text, not a list. The new list is assigned only after every element is read, so
	 * empty input or any exception mid-parse keeps the previous duanyuList. For example, an array
	 * of two objects yields a two-Word list.
	 */
	public void setDuanyuList(String duanyu) {
		
		try {
			if(!TextUtils.isEmpty(duanyu)){
				JSONArray jsonArray = new JSONArray(duanyu);
				ArrayList<Word> wordList = new ArrayList<Word>();
				for(int i =0;i < jsonArray.length();i++){
					// A non-object element gives null here; the next call then throws, and the
					// catch abandons the whole parse, keeping the old list.
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					Word word = new Word();
					word.setEnglish(jsonObject.optString("english"));
					word.setChinese(jsonObject.optString("chinese"));
					wordList.add(word);
				}
				duanyuList = wordList;
			}
		} catch (Exception e) {
			e.printStackTrace();
			EventLogger.logException(WordApplication.appContext, e);
		}
		
	}
	public ArrayList<Word> getYujuList() {
		return yujuList;
	}
	/**
	 * Same parsing and failure rules as setDuanyuList, writing yujuList instead.
	 */
	public void setYujuList(String yuju) {
		
		try {
			
			if(!TextUtils.isEmpty(yuju)){
				JSONArray jsonArray = new JSONArray(yuju);	
				ArrayList<Word> wordList = new ArrayList<Word>();
				for(int i =0;i < jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					Word word = new Word();
					word.setEnglish(jsonObject.optString("english"));
					word.setChinese(jsonObject.optString("chinese"));
					wordList.add(word);
				}
				yujuList = wordList;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			EventLogger.logException(WordApplication.appContext, e);
		}
		
	}
	
	
}
