/*
 * Two click callbacks, both carrying a URL; the second also carries a title.
 */
package com.pelvovex.app.listener;

public interface ClickToLookLister {
 
	void Pass(String url);
	
	void LookDeatiAD(String title,String url);
}
