/*
 * Process-wide static state shared across screens: the current user's token and profile fields,
 * app-level flags and the game music switch. Values live only in memory, so they reset when the
 * process restarts and must be set again before getToken is sent in requests, as DiscoverFragment
 * does. Nothing here is synchronized; reads and writes are plain static field accesses.
 */
package com.garvono.mywanzhuan.global;

import java.util.HashMap;

/**
 * 全局常量与运行时状态
 */
public class Constant {

	/** 当前登录用户 */
	public static class User {
		/**
		 * All fields start as null, 0 or false until a setter runs, so getToken returns null
		 * before login data is stored.
		 */
		private static String token;
		private static String phone;
		private static String qq;
		private static String alipay;
		private static String referralcode;
		private static int level;
		private static int notifyCount;
		private static boolean taskStart;

		public static String getToken() {
			return token;
		}

		public static void setToken(String token) {
			User.token = token;
		}

		public static String getPhone() {
			return phone;
		}

		public static void setPhone(String phone) {
			User.phone = phone;
		}

		public static String getQq() {
			return qq;
		}

		public static void setQq(String qq) {
			User.qq = qq;
		}

		public static String getAlipay() {
			return alipay;
		}

		public static void setAlipay(String alipay) {
			User.alipay = alipay;
		}

		public static String getReferralcode() {
			return referralcode;
		}

		public static void setReferralcode(String referralcode) {
			User.referralcode = referralcode;
		}

		public static int getLevel() {
			return level;
		}

		public static void setLevel(int level) {
			User.level = level;
		}

		public static int getNotifyCount() {
			return notifyCount;
		}

		public static void setNotifyCount(int notifyCount) {
			User.notifyCount = notifyCount;
		}

		public static boolean isTaskStart() {
			return taskStart;
		}

		public static void setTaskStart(boolean taskStart) {
			User.taskStart = taskStart;
		}
	}

	/** 应用：打开的Activity、升级信息 */
	public static class App {
		/**
		 * getActivityMap hands out this live map itself, so callers add and remove entries
		 * directly and every screen sees the same entries.
		 */
		private static HashMap<String, Object> activityMap = new HashMap<String, Object>();
		private static String address;
		private static boolean allowUpgrade;
		/**
		 * Upgrade change log text, stored alongside allowUpgrade.
		 */
		private static String LOG;

		public static HashMap<String, Object> getActivityMap() {
			return activityMap;
		}

		public static String getAddress() {
			return address;
		}

		public static void setAddress(String address) {
			App.address = address;
		}

		public static boolean isAllowUpgrade() {
			return allowUpgrade;
		}

		public static void setAllowUpgrade(boolean allowUpgrade) {
			App.allowUpgrade = allowUpgrade;
		}

		public static String getLOG() {
			return LOG;
		}

		public static void setLOG(String lOG) {
			LOG = lOG;
		}
	}

	/** 游戏音乐开关 */
	public static class GameMusicControl {
		/**
		 * Defaults to false, so music is off until setOpen(true) is called.
		 */
		private static boolean open;

		public static boolean isOpen() {
			return open;
		}

		public static void setOpen(boolean open) {
			GameMusicControl.open = open;
		}
	}
}
