/*
 * Holds one banner's image and link strings, with plain getters and setters and no checks.
 */
package com.github.evranex.tally.dto;

public class BannerDto {
	public String img;
	public String uri;

	public String getImg() {
		return img;
	}

	public String getUri() {
		return uri;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

}
