/*
 * Collects the values for one share: a ShareType, text and title strings, shareFile, shareUrl,
 * shareWbText and a remote picture URL. It also holds an isShareDelAd flag and a QqShareListener.
 * Every member is a plain field with accessors, so each is null or false until set.
 */
package com.selrevan.cet4dede.model;

import java.io.Serializable;

import unnamed.QqShareListener;

public class ShareInfo implements Serializable {

	private static final long serialVersionUID = -8995617654925970383L;
	
	
	ShareType shareType;
	
	String shareText;
	public String getShareText() {
		return shareText;
	}

	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	String title;
	
	String shareFile;

	public String getShareFile() {
		return shareFile;
	}

	public void setShareFile(String shareFile) {
		this.shareFile = shareFile;
	}

	public ShareType getShareType() {
		return shareType;
	}

	public void setShareType(ShareType shareType) {
		this.shareType = shareType;
	}
	
	String shareUrl;
	String shareWbText;
	String sharePicRemoteUrl;
	
	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareWbText() {
		return shareWbText;
	}

	public void setShareWbText(String shareWbText) {
		this.shareWbText = shareWbText;
	}

	/**
	 * ShareType is package-private, so code outside com.selrevan.cet4dede.model cannot name it.
	 * Such code can call setShareType only with null or a value obtained from getShareType.
	 */
	enum ShareType{
		WX,WX_FRIEND,WB
	}
	
	/**
	 * Defaults to false; the getter is isShareDelAd() and the setter is setShareDelAd.
	 */
	boolean isShareDelAd;
	
	public void setShareDelAd(boolean isShareDelAd) {
		this.isShareDelAd = isShareDelAd;
	}
	
	public boolean isShareDelAd() {
		return isShareDelAd;
	}

	public void setSharePicRemoteUrl(String sharePicRemoteUrl) {
		this.sharePicRemoteUrl = sharePicRemoteUrl;
	}

	public String getSharePicRemoteUrl() {
		return sharePicRemoteUrl;
	}
	
	/**
	 * This field belongs to a Serializable class. Serializing a ShareInfo succeeds only if this
	 * field is null or holds a serializable object.
	 */
	QqShareListener baseUiListener;

	public void setBaseUiListener(QqShareListener baseUiListener) {
		this.baseUiListener = baseUiListener;
	}

	public QqShareListener getBaseUiListener() {
		return baseUiListener;
	}

}
