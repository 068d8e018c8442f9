package com.quaneren.rp.de;

import com.quaneren.rp.ds.ImageProvider;
import com.quaneren.rp.ds.Individual;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Stroke;
import java.io.DataInput;
import java.io.DataOutput;

/**
 * Visualable element.
 */
public abstract class Element extends Individual
{
	/**
	 * 描述
	 */
	protected String description;
	/**
	 * 用户对象
	 */
	protected Object userObject;
	/**
	 * 是否启用标签
	 */
	protected boolean labelEnabled = true;
	/**
	 * 字体
	 */
	protected Font font = new Font( "Dialog", Font.PLAIN, 12 );
	/**
	 * 颜色
	 */
	protected Color color = Color.green;
	/**
	 * 右键菜单
	 */
	protected PopupMenu popupMenu = null;
	/**
	 * 容器
	 */
	protected Component container;
	/**
	 * 图片提供者
	 */
	protected ImageProvider imageProvider;
	
	/**
	 * 无参构造器
	 */
	protected Element() 
	{ 
		description = signature; 
	}

	/**
	 * 构造方法
	 * 
	 * @param si 签名
	 */
	protected Element( String si ) 
	{ 
		super( si );
		description = signature; 
	}
	
	/**
	 * 设置容器
	 * 
	 * @param c 容器
	 */
	protected void setContainer( Component c ) 
	{
		container = c; 
	}
	
	
	/**
	 * 获取容器
	 * 
	 * @return 容器
	 */
	protected Component getContainer() 
	{ 
		return container; 
	}

	/**
	 * 设置描述
	 *
	 * @param des 描述
	 */
	public void setDescription( String des ) 
	{ 
		description = des; 
	}
	
	/**
	 * 获取描述
	 * 
	 * @return 描述
	 */
	public String getDescription() 
	{ 
		return description; 
	}
	
	/**
	 * 设置用户对象
	 * 
	 * @param obj 对象
	 */
	public void setUserObject( Object obj )
	{
		userObject = obj;
	}

	/**
	 * 获取用户对象
	 * 
	 * @return 用户对象
	 */
	public Object getUserObject()
	{
		return userObject;
	}
	
	/**
	 * 设置颜色
	 * 
	 * @param c 颜色
	 */
	public void setColor( Color c ) 
	{ 
		color = c;
	}

	/**
	 * 获取颜色
	 * 
	 * @return 颜色
	 */
	public Color getColor() 
	{ 
		return color; 
	}
	
	/**
	 * 设置线条
	 * 
	 * @param s 线条
	 */
	public void setStroke( Stroke s ) 
	{ 
	}
	
	/**
	 * 启用标签
	 *
	 * @param el 启用标签
	 */
	public void enableLabel( boolean el )
	{
		labelEnabled = el;
	}

	/**
	 * 标签是否启用
	 *
	 * @return 启用标签
	 */
	public boolean isLabelEnabled()
	{
		return labelEnabled;
	}

	/**
	 * 设置右键菜单
	 * 
	 * @param pm 右键菜单
 	 */
	public void setPopupMenu( PopupMenu pm )
	{
		popupMenu = pm;
	}

	/**
	 * 获取右键菜单
	 * 
	 * @return 右键菜单
	 */
	public PopupMenu getPopupMenu()
	{
		return popupMenu;
	}	

	/**
	 * 获取图片提供者
	 * 
	 * @return 图片提供者
	 */
	public ImageProvider getImageProvider()
	{
		return imageProvider;
	}

	/**
	 * 设置图片提供者
	 *
	 * @param ip 图片提供者
	 */
	public void setImageProvider( ImageProvider ip )
	{
		imageProvider = ip;
	}

	/**
	 * 计算字符串尺寸
	 * 
	 * @param g 图形对象
	 * @param str 字符串
	 * @return 尺寸
	 */
	protected Dimension getDimension( Graphics g, String str )
	{
		FontMetrics fm = g.getFontMetrics();
		return new Dimension( fm.stringWidth( str ), fm.getHeight() );
	}

	/**
	 * 读入
	 * 
	 * @param dis 输入流
	 */
	public abstract void load( DataInput dis ) throws Exception;

	/**
	 * 存储
	 * 
	 * @param dos 输出流
	 */
	public abstract void store( DataOutput dos ) throws Exception;

	/**
	 * 画图
	 * 
	 * @param g 图形对象
	 */
	protected abstract void paint( Graphics g );
	
	/**
	 * 是否在内部
	 * 
	 * @param p 点击的点
 	 */
	protected abstract boolean inside( Point p );
}
