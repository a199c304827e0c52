/*
 * Holds configuration values as plain strings, many named as enable or show switches, together
 * with a list of AppItem, a list of CardInfo and a VersionInfo. Every member is a bare field with
 * a getter and setter, and nothing here parses or validates a value. Callers therefore decide how
 * a string such as enable_ad maps to on or off. Because the class is Serializable with a fixed id,
 * its field names and types form part of any serialized instance.
 */
package com.selrevan.cet4dede.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppInfo implements Serializable {

	/**
	 * Keeping this value lets instances serialized before a compatible field change still be read;
	 * changing it makes those stored instances fail to deserialize.
	 */
	private static final long serialVersionUID = 959610439788380157L;
	
	/**
	 * These fields have package-private access, so code in com.selrevan.cet4dede.model can read or
	 * write them directly, bypassing the accessors.
	 */
	String jinli_enable_ad;
	String oppo_enable_ad;
	String samsung_enable_ad;
	
	/**
	 * Kept as a raw string like the rest; nothing here converts it to a date or number.
	 */
	String kaoshi_shijian;
	String enable_ad_with_version;
	public String getEnable_ad_with_version() {
		return enable_ad_with_version;
	}
	public void setEnable_ad_with_version(String enable_ad_with_version) {
		this.enable_ad_with_version = enable_ad_with_version;
	}

	public void setSamsung_enable_ad(String samsung_enable_ad) {
		this.samsung_enable_ad = samsung_enable_ad;
	}
	
	String is_show_share_del_ad;
	public String getIs_show_share_del_ad() {
		return is_show_share_del_ad;
	}

	public void setIs_show_share_del_ad(String is_show_share_del_ad) {
		this.is_show_share_del_ad = is_show_share_del_ad;
	}

	/**
	 * Null until setItems is called; the getter returns the stored list itself, so a caller's
	 * changes to it are seen by every holder of this AppInfo.
	 */
	ArrayList<AppItem> items;
	public void setItems(ArrayList<AppItem> items) {
		this.items = items;
	}
	
	public ArrayList<AppItem> getItems() {
		return items;
	}
	
	public String getSamsung_enable_ad() {
		return samsung_enable_ad;
	}
	
	String enable_specially_banner_ad;
	String enable_native_ad;
	
	/**
	 * is_show_feel and is_show_feel2 are independent values with their own accessors; neither is
	 * derived from the other.
	 */
	String is_show_feel;

	String is_show_feel2;

	String enable_specially_appitem;

	public String getEnable_specially_banner_ad() {
		return enable_specially_banner_ad;
	}
	
	public String getEnable_native_ad() {
		return enable_native_ad;
	}
	
	public String getIs_show_feel() {
		return is_show_feel;
	}

	public String getIs_show_feel2() {
		return is_show_feel2;
	}

	public void setIs_show_feel(String is_show_feel) {
		this.is_show_feel = is_show_feel;
	}

	public void setIs_show_feel2(String is_show_feel2) {
		this.is_show_feel2 = is_show_feel2;
	}
	
	public void setEnable_native_ad(String enable_native_ad) {
		this.enable_native_ad = enable_native_ad;
	}

	public void setEnable_specially_banner_ad(String enable_specially_banner_ad) {
		this.enable_specially_banner_ad = enable_specially_banner_ad;
	}
	
	String feel;
	
	public void setFeel(String feel) {
		this.feel = feel;
	}
	
	public String getFeel() {
		return feel;
	}
	
	String huawei_enable_ad;
	
	public String getHuawei_enable_ad() {
		return huawei_enable_ad;
	}
	
	public String getEnable_specially_appitem() {
		return enable_specially_appitem;
	}

	public void setEnable_specially_appitem(String enable_specially_appitem) {
		this.enable_specially_appitem = enable_specially_appitem;
	}

	public void setHuawei_enable_ad(String huawei_enable_ad) {
		this.huawei_enable_ad = huawei_enable_ad;
	}
	
	/**
	 * enable_ad is stored apart from the other enable fields; no method here combines them, so any
	 * precedence among them is decided by callers.
	 */
	String enable_ad;

	public String getEnable_ad() {
		return enable_ad;
	}

	public void setEnable_ad(String enable_ad) {
		this.enable_ad = enable_ad;
	}
	
	/**
	 * Same by-reference, null-until-set behaviour as items, for the CardInfo list.
	 */
	ArrayList<CardInfo> cardlist;

	public ArrayList<CardInfo> getCardlist() {
		return cardlist;
	}

	public void setCardlist(ArrayList<CardInfo> cardlist) {
		this.cardlist = cardlist;
	}
	
	String is_show_reward;
	
	public String getIs_show_reward() {
		return is_show_reward;
	}

	public void setIs_show_reward(String is_show_reward) {
		this.is_show_reward = is_show_reward;
	}
	
	/**
	 * Null until setVersioninfo is called.
	 */
	VersionInfo versioninfo;
	public VersionInfo getVersioninfo() {
		return versioninfo;
	}

	public void setVersioninfo(VersionInfo versioninfo) {
		this.versioninfo = versioninfo;
	}

	String enable_banner_ad;
	
	public String getEnable_banner_ad() {
		return enable_banner_ad;
	}

	public void setEnable_banner_ad(String enable_banner_ad) {
		this.enable_banner_ad = enable_banner_ad;
	}
	
	/**
	 * Held as a string; any numeric meaning must be parsed by the caller.
	 */
	String switch_bacdground_displaytime;

	public String getSwitch_bacdground_displaytime() {
		return switch_bacdground_displaytime;
	}

	public void setSwitch_bacdground_displaytime(
			String switch_bacdground_displaytime) {
		this.switch_bacdground_displaytime = switch_bacdground_displaytime;
	}
	
	String vivo_enable_ad;

	public String getVivo_enable_ad() {
		return vivo_enable_ad;
	}

	public void setVivo_enable_ad(String vivo_enable_ad) {
		this.vivo_enable_ad = vivo_enable_ad;
	}
	
	String is_show_myproduct;

	public String getIs_show_myproduct() {
		return is_show_myproduct;
	}

	public void setIs_show_myproduct(String is_show_myproduct) {
		this.is_show_myproduct = is_show_myproduct;
	}
	


	public String getJinli_enable_ad() {
		return jinli_enable_ad;
	}

	public void setJinli_enable_ad(String jinli_enable_ad) {
		this.jinli_enable_ad = jinli_enable_ad;
	}

	
	public void setOppo_enable_ad(String oppo_enable_ad) {
		this.oppo_enable_ad = oppo_enable_ad;
	}
	
	public String getOppo_enable_ad() {
		return oppo_enable_ad;
	}
	
	
	public String getKaoshi_shijian() {
		return kaoshi_shijian;
	}

	public void setKaoshi_shijian(String kaoshi_shijian) {
		this.kaoshi_shijian = kaoshi_shijian;
	}
	
	
}
