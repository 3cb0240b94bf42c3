/*
 * Pairs a list of RecordListBO with a pageInfoBO and offers accessors for both.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class RecordBeadBO {
	private List<RecordListBO> recordList;
	private pageInfoBO pageInfo ;


	public pageInfoBO getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(pageInfoBO pageInfo) {
		this.pageInfo = pageInfo;
	}

	public List<RecordListBO> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<RecordListBO> recordList) {
		this.recordList = recordList;
	}

	/**
	 * Builds text like RecordBeadBO{recordList=[...], pageInfo=...} from each value's own
	 * toString; a null field prints as null.
	 */
	@Override
	public String toString() {
		return "RecordBeadBO{" +
				"recordList=" + recordList +
				", pageInfo=" + pageInfo +
				'}';
	}
}
