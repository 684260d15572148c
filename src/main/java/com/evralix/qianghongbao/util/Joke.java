/*
 * Plain mutable holder for an entry with a title, image URL and click URL.
 */
package com.evralix.qianghongbao.util;

public class Joke {
	public String title;
	public String urlImg;
	public String urlClick;
}
