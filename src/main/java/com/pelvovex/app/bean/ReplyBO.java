package com.pelvovex.app.bean;

/**
 * One review of an order line. The two star counts are ints set by the star views; star is
 * the "bad", "normal" or "good" text sent to the server.
 */
public class ReplyBO {
	private String detailId;
	private String goodsId;
	private String reply;
	private String star;
	private int starNum_fw;
	private int starNum_zl;
	private String userId;

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public int getStarNum_fw() {
		return starNum_fw;
	}

	public void setStarNum_fw(int starNum_fw) {
		this.starNum_fw = starNum_fw;
	}

	public int getStarNum_zl() {
		return starNum_zl;
	}

	public void setStarNum_zl(int starNum_zl) {
		this.starNum_zl = starNum_zl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
