/*
 * The keywords that close the web view when a started page's URL contains one. Gson fills it from
 * JSON such as {"keys":["close","done"]}; without a "keys" entry the list stays empty.
 */
package com.soldelin.core.frontend.webview.data;

import java.util.ArrayList;
import java.util.List;

public class KeyList {
	private List<String> keys = new ArrayList<>();

	public List<String> getKeys() {
		return keys;
	}

	@Override
	public String toString() {
		return "KeyList{keys=" + keys + '}';
	}
}
