package com.jalvatec.yoshow;

/**
 * Fixed limits on how many images one project may hold.
 */
public class ConfigValues {
	
	/**
	 * 获取项目允许添加图片最多数量
	 * @return 项目允许添加图片的最大数量
	 */
	public static int getMaxItems(){
		return 20;
	}
	
	/**
	 * 获取项目至少需要多少张图片
	 * @return 项目至少需要的图片数量
	 */
	public static int getMinItems(){
		return 2;
	}
	
}
