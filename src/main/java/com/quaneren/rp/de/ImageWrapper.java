package com.quaneren.rp.de;

import java.awt.Image;

/**
 * Image wrapper.
 */
public class ImageWrapper
{
	/**
	 * 签名
	 */
	protected String signature;
	/**
	 * 图片
	 */
	protected Image image;

	/**
	 * 
	 * @param s 签名
	 * @param img 图片
	 */
	public ImageWrapper( String s, Image img )
	{
		signature = s;
		image = img;
	}

	/**
	 * 获取签名
	 * 
	 * @return 签名
	 */
	public String getSignature()
	{
		return signature;
	}
	
	/**
	 * 获取图片
	 * 
	 * @return 图片
	 */
	public Image getImage()
	{
		return image;
	}
}
