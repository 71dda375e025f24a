/*
 * Holder for settings: payment, trial and ads switches, a status flag, and evaluation and ads
 * rules nested as static classes. The switches mix types: enable_try and status are booleans,
 * while enable_payment and enable_ads are strings whose values this class does not interpret.
 * Unlike Game and OrderInfo, none of these classes implements Serializable.
 */
package com.galrerix.tw.sdk.model;

import java.util.List;

public class Setting {

	/**
	 * A String, so callers must compare its text rather than test it as a flag.
	 */
	private String enable_payment;
	private boolean enable_try;
	private String enable_ads;
	private EvaluationBean evaluation;
	private AdsRuleBean ads_rule;
	/**
	 * Reads false until set.
	 */
	private boolean status ;

	public String getEnable_payment() {
		return enable_payment;
	}

	public void setEnable_payment(String enable_payment) {
		this.enable_payment = enable_payment;
	}

	public boolean isEnable_try() {
		return enable_try;
	}

	public void setEnable_try(boolean enable_try) {
		this.enable_try = enable_try;
	}

	public String getEnable_ads() {
		return enable_ads;
	}

	public void setEnable_ads(String enable_ads) {
		this.enable_ads = enable_ads;
	}

	public EvaluationBean getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(EvaluationBean evaluation) {
		this.evaluation = evaluation;
	}

	public AdsRuleBean getAds_rule() {
		return ads_rule;
	}

	public void setAds_rule(AdsRuleBean ads_rule) {
		this.ads_rule = ads_rule;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	/**
	 * Evaluation rules: game_level, play_time and time_interval are unparsed strings, and the
	 * getter returns the stored android_rule_group list itself, null if never set.
	 */
	public static class EvaluationBean {
		private boolean enable;
		private String game_level;
		private String play_time;
		private String time_interval;
		private String like_url;
		private String roast_link;
		/**
		 * Reads false until set.
		 */
		private boolean multi_trigger ;
		private List<String> android_rule_group;

		public boolean isMulti_trigger() {
			return multi_trigger;
		}

		public void setMulti_trigger(boolean multi_trigger) {
			this.multi_trigger = multi_trigger;
		}

		public boolean isEnable() {
			return enable;
		}

		public void setEnable(boolean enable) {
			this.enable = enable;
		}

		public String getGame_level() {
			return game_level;
		}

		public void setGame_level(String game_level) {
			this.game_level = game_level;
		}

		public String getPlay_time() {
			return play_time;
		}

		public void setPlay_time(String play_time) {
			this.play_time = play_time;
		}

		public String getTime_interval() {
			return time_interval;
		}

		public void setTime_interval(String time_interval) {
			this.time_interval = time_interval;
		}

		public String getLike_url() {
			return like_url;
		}

		public void setLike_url(String like_url) {
			this.like_url = like_url;
		}

		public String getRoast_link() {
			return roast_link;
		}

		public void setRoast_link(String roast_link) {
			this.roast_link = roast_link;
		}

		public List<String> getAndroid_rule_group() {
			return android_rule_group;
		}

		public void setAndroid_rule_group(List<String> android_rule_group) {
			this.android_rule_group = android_rule_group;
		}
	}

	/**
	 * Ad rules whose three values are all strings; polls_list is a single string, not a List, and
	 * this class does no splitting.
	 */
	public static class AdsRuleBean {

		private String priority;
		private String polls_num;
		private String polls_list;

		public String getPriority() {
			return priority;
		}

		public void setPriority(String priority) {
			this.priority = priority;
		}

		public String getPolls_num() {
			return polls_num;
		}

		public void setPolls_num(String polls_num) {
			this.polls_num = polls_num;
		}

		public String getPolls_list() {
			return polls_list;
		}

		public void setPolls_list(String polls_list) {
			this.polls_list = polls_list;
		}
	}

}
