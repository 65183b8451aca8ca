/*
 * Directory names on external storage: a Biomobie root plus audio, image, message and log
 * subfolders, each starting with a slash so it can be appended to a parent path.
 */
package com.example.biomobie.global;

public class FileConstants {

	/**
	 * 在SD卡中存储环信和图片的目录
	 */
	public static final String RESOURCE_DIRECTORY = "/Biomobie";
	/**
	 * 在SD卡中存储语音的目录
	 */
	public static final String CACHE_AUDIO_DIR = "/audio";
	/**
	 * 在SD卡中存储聊天的图片存储的目录
	 */
	public static final String CACHE_IMAGE_DIR = "/image";
	/**
	 * 存储聊天的信息的目录
	 */
	public static final String CACHE_MESSAGE_DIR = "/message";
	/**
	 * 在SD卡中存储日志的目录
	 */
	public static final String LOG_DIR = "/log";
}
