package com.lanbelia.android;

import android.content.Context;

/**
 * 日志配置：默认TAG和是否输出日志，由Builder创建后交给LogUtil.init
 */
public class LanbeliaLogConfiguration {

	private final String logTag;
	private final boolean showLog;

	private LanbeliaLogConfiguration(Builder builder) {
		logTag = builder.logTag;
		showLog = builder.showLog;
	}

	public String getLogTag() {
		return logTag;
	}

	public boolean isShowLog() {
		return showLog;
	}

	/**
	 * Defaults are tag "Lanbelia" and logging off, the same values LogUtil uses before init.
	 */
	public static class Builder {
		private String logTag = "Lanbelia";
		private boolean showLog = false;

		public Builder(Context context) {
		}

		/**
		 * 默认日志TAG
		 */
		public Builder logTag(String tag) {
			logTag = tag;
			return this;
		}

		/**
		 * 是否输出日志
		 */
		public Builder isShowLog(boolean show) {
			showLog = show;
			return this;
		}

		/**
		 * Each call returns a new configuration holding the builder's current values.
		 */
		public LanbeliaLogConfiguration builder() {
			return new LanbeliaLogConfiguration(this);
		}
	}
}
