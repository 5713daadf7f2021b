/*
 * One record with type, more, score and score_time. All four are kept as strings, so any parsing
 * of the score or the time is left to the caller.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class IntegrateDetailInfoDetailBean implements Serializable {
	private String type;
	private String more;
	private String score;
	private String score_time;

	public String getMore() {
		return more;
	}

	public void setMore(String more) {
		this.more = more;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScore_time() {
		return score_time;
	}

	public void setScore_time(String score_time) {
		this.score_time = score_time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
