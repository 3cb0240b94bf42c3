package com.pelvovex.app.listener;

public interface ClickToLookLister {
 
	void Pass(String message);
	
	void LookDeatiAD(String path,String oid);
}
