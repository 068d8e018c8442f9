/*
 * Draws a graph of nodes and links on an AWT canvas and turns mouse input into edits that depend
 * on the current mode. The mouse adapters registered in init pass events to the overridable _mouse
 * methods. Those methods first convert the pointer to desktop coordinates by subtracting origin.
 * Creating, linking, removing and activating are handed to the DesktopListener rather than done on
 * the lists here. A press, drag and release share currentNode, relatedPoint and forwardPoint, and
 * the left-button release resets them. store and load write and read the origin, the background
 * signature and the node list, in that order.
 */
package com.quaneren.rp.de;

import com.quaneren.rp.ds.ImageProvider;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.DataInput;
import java.io.DataOutput;
import java.util.Enumeration;

public class Desktop extends Canvas
{
	//对象移动编辑方式
	public static final int MOVING = 0;
	//连接编辑方式
	public static final int LINKING = 1;
	//创建编辑方式
	public static final int CREATING = 3;
	//删除方式
	public static final int REMOVING = 4;
	//禁止编辑方式
	public static final int FREEZING = 5;
	//手指光标
	private static final Cursor HAND_CURSOR = new Cursor( Cursor.HAND_CURSOR );

	//当前模式
	protected int mode = MOVING;
	//节点集合
	protected ElementList nodeList;
	//连接集合
	protected ElementList linkList;
	//选取的节点
	protected Node selectedNode;
	//当前节点
	protected Node currentNode;
	//前追点
	protected Point forwardPoint;
	//相关的点
	protected Point relatedPoint;
	//图形跟踪器
	protected MediaTracker tracker;
	//桌面监听器
	protected DesktopListener listener;
	//偏移位置
	protected Point origin = new Point( 0, 0 );
	//桌面背景图片
	protected ImageWrapper image;
	//右键菜单
	protected PopupMenu popupMenu;
	//图片提供者
	protected ImageProvider imageProvider;

	/**
	 * 构造器
	 * 
	 * @param nl 节点集合
	 * @param ll 连接集合
	 * @param ip 图片提供者
	 * @param dl 桌面监听器
	 */
	public Desktop( ElementList nl, ElementList ll,
		ImageProvider ip, DesktopListener dl )
	{
		// paint registers each off-screen image with this tracker and waits on it before copying
		// the image to the screen.
		tracker = new MediaTracker( this );
		nodeList = nl;
		linkList = ll;
		imageProvider = ip;
		listener = dl;
		// init walks both lists, so it must run after they are assigned.
		init();
	}

	/**
	 * 存储
	 * 
	 * @param dos 输出流
	 */
	public void store( DataOutput dos ) throws Exception
	{
		// Record layout: origin x, origin y, a flag for the background, the image signature only
		// when the flag is true, then the node list. The link list is not written here.
		dos.writeInt( origin.x );
		dos.writeInt( origin.y );
		if( image != null )
		{
			dos.writeBoolean( true );
			dos.writeUTF( image.getSignature() );
		}
		else
		{
			dos.writeBoolean( false );
		}
		nodeList.store( dos, imageProvider );
	}

	/**
	 * 读入
	 * 
	 * @param dis 输入流
	 */
	public void load( DataInput dis ) throws Exception
	{
		// Reads fields in exactly the order store writes them; the background image is looked up
		// again by its signature through the image provider.
		origin.x = dis.readInt();
		origin.y = dis.readInt();
		if( dis.readBoolean() == true )
		{
			String s = dis.readUTF();
			Image img = imageProvider.getImage( s );
			image = new ImageWrapper( s, img );
		}
		else
		{
			image = null;
		}
		// Clearing first makes the loaded nodes replace the current ones instead of being
		// appended.
		nodeList.clear();
		nodeList.load( dis, imageProvider );
	}

	/**
	 * 初始化
	 */
	protected void init()
	{
		// Gives every node and link this canvas as its container.
		Enumeration en = nodeList.elements();
		while( en.hasMoreElements() )
		{
			Element e = (Element)en.nextElement();
			e.setContainer( this );
		}

		en = linkList.elements();
		while( en.hasMoreElements() )
		{
			Element e = (Element)en.nextElement();
			e.setContainer( this );
		}

		addMouseMotionListener
			(
				new MouseMotionAdapter()
					{
						public void mouseDragged( MouseEvent e )
						{
							_mouseDragged( e );
						}

						public void mouseMoved( MouseEvent e )
						{
							_mouseMoved( e );
						}
					}
			);
		addMouseListener
			(
				new MouseAdapter()
					{
						public void mousePressed( MouseEvent e )
						{
							_mousePressed( e );
						}

						public void mouseClicked( MouseEvent e )
						{
							_mouseClicked( e );
						}

						public void mouseReleased( MouseEvent e )
						{
							_mouseReleased( e );
						}
					}
			);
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
	 * 设置桌面图片
	 * 
	 * @param img 桌面图片
	 */
	public void setImage( ImageWrapper img )
	{
		image = img;
	}

	/**
	 * 获取桌面图片
	 * 
	 * @return 桌面图片
	 */
	public ImageWrapper getImage()
	{
		return image;
	}

	/**
	 * 设置起始位置
	 * 
	 * @param o 偏移量
	 */
	public void setOrigin( Point o )
	{
		// Keeps the given Point object itself, so later changes to it move the view too; repaint
		// shows the new offset.
		origin = o;
		repaint();
	}

	/**
	 * 获取起始位置
	 * 
	 * @return 原点
	 */
	public Point getOrigin()
	{
		return origin;
	}

	/**
	 * Calls paint directly, skipping the default background clear; paint fills the whole drawn
	 * area from its off-screen image.
	 */
	public void update( Graphics g )
	{
		paint( g );
	}

	public void paint( Graphics g )
	{
		Dimension dt = getSize();
		// Off-screen buffer sized to the part of the canvas right of and below the origin. For
		// example, a canvas of 800x600 with origin (100,50) gives a 700x550 image that is drawn at
		// (100,50), so elements paint in desktop coordinates.
		Image img = createImage( dt.width-origin.x, dt.height-origin.y );
		Graphics ig = img.getGraphics();

		if( image != null )
		{
			ig.drawImage( image.image, 0, 0, this );
		}

		// While a link is being dragged, a line is drawn from the pressed node to the pointer.
		if( forwardPoint != null )
		{
			int x = currentNode.location.x;
			int y = currentNode.location.y;
			g.setColor( Color.black );
			Link.drawLink( ig, x, y, forwardPoint.x, forwardPoint.y );
		}

		// Links are painted before nodes, so nodes appear on top of link ends.
		Enumeration ns = linkList.elements();
		while( ns.hasMoreElements() ) ((Link)ns.nextElement()).paint( ig );

		ns = nodeList.elements();
		while( ns.hasMoreElements() ) ((Node)ns.nextElement()).paint( ig );
		ig.dispose();

		tracker.addImage( img, 0 );

		try
		{
			tracker.waitForAll();
		}
		catch( InterruptedException e )
		{
		}

		tracker.removeImage( img );
		g.drawImage( img, origin.x, origin.y, this );
	}

	/**
	 * 设置编辑模式
	 * 
 	 * @param m 编辑模式
	 */
	public void setMode( int m )
	{
		mode = m;
	}

	/**
	 * 查找节点
	 * 
	 * @param p 点击的点
	 * @return 节点
	 */
	protected Node findNode( Point p )
	{
		// Returns the first node in list order whose inside test accepts the point, or null when
		// none does.
		Enumeration en = nodeList.elements();
		while( en.hasMoreElements() )
		{
			Node n = (Node)en.nextElement();
			if( n.inside( p ) == true ) return n;
		}
		return null;
	}

	/**
	 * 查找连接
	 * 
	 * @param p 点击的点
	 * @return 连接
	 */
	protected Link findLink( Point p )
	{
		Enumeration en = linkList.elements();
		while( en.hasMoreElements() )
		{
			Link l = (Link)en.nextElement();
			if( l.inside( p ) == true ) return l;
		}
		return null;
	}

	/**
	 * 鼠标按下
	 * 
	 * @param e 鼠标事件
	 */
	protected void _mousePressed( MouseEvent e )
	{
		// Only the left button starts a drag. The grab offset relatedPoint keeps the same spot of
		// the node under the pointer. For example, a node at (40,40) pressed at desktop (45,52)
		// gives an offset of (5,12). A press on empty space leaves currentNode null, so the drag
		// is ignored.
		if( ( e.getModifiers() & InputEvent.BUTTON1_MASK ) != 0 )
		{
			Point p = e.getPoint();
			Point np = new Point( p.x-origin.x, p.y-origin.y );
			currentNode = findNode( np );
			if( currentNode != null )
			{
				Point pp = currentNode.getLocation();
				relatedPoint = new Point( np.x-pp.x, np.y-pp.y );
			}
		}
	}

	/**
	 * 鼠标单击
	 * 
	 * @param e 鼠标事件
	 */
	protected void _mouseClicked( MouseEvent e )
	{
		// The right button is tested first. Popup menus appear only in MOVING or FREEZING mode. A
		// node's menu wins over a link's, and the desktop menu is used when nothing is hit. Menus
		// are shown at the raw component point p, not the desktop point.
		if( ( e.getModifiers() & InputEvent.BUTTON3_MASK ) != 0 )
		{
			Point p = e.getPoint();
			Point np = new Point( p.x-origin.x, p.y-origin.y );

			if( mode == MOVING || mode == FREEZING )
			{
				Node n = findNode( np );
				if( n != null )
				{
					PopupMenu pm = n.getPopupMenu();
					if( pm != null )
					{
						pm.show( this, p.x, p.y );
					}
				}
				else
				{
					Link l = findLink( np );
					if( l != null )
					{
						PopupMenu pm = l.getPopupMenu();
						if( pm != null )
						{
							pm.show( this, p.x, p.y );
						}
					}
					else
					{
						if( popupMenu != null )
						{
							popupMenu.show( this, p.x, p.y );
						}
					}
				}
			}
		}
		else if( ( e.getModifiers() & InputEvent.BUTTON1_MASK ) != 0 )
		{
			Point p = e.getPoint();
			Point np = new Point( p.x-origin.x, p.y-origin.y );

			// In LINKING mode, left clicks do nothing here; links are made by dragging.
			if( mode == MOVING || mode == FREEZING )
			{
				Node n = findNode( np );
				if( n != null )
				{
					listener.nodeActionPerformed( n );
				}
				else
				{
					Link l = findLink( np );
					if( l != null )
					{
						listener.linkActionPerformed( l );
					}
				}
			}
			else if( mode == CREATING )
			{
				// The listener gets the desktop point and decides whether to add a node.
				listener.requestNode( np );
				repaint();
			}
			else if( mode == REMOVING )
			{
				Node n = findNode( np );
				if( n != null )
				{
					listener.removeNode( n );
				}
				else
				{
					Link l = findLink( np );
					if( l != null )
					{
						listener.removeLink( l );
					}
				}
			}
		}
	}

	/**
	 * 鼠标释放事件
	 * 
	 * @param e 鼠标事件
	 */
	protected void _mouseReleased( MouseEvent e )
	{
		if( ( e.getModifiers() & InputEvent.BUTTON1_MASK ) != 0 )
		{
			// forwardPoint is already in desktop coordinates, so it is used as is. Releasing on
			// the start node itself, or on empty space, requests no link.
			if( mode == LINKING && currentNode != null &&
				forwardPoint != null )
			{
				Node n = findNode( forwardPoint );
				if( n != null && n != currentNode )
				{
					listener.requestLink( currentNode, n );
				}
				repaint();
			}

			// Always cleared on a left release, so the next drag starts with no leftover node or
			// rubber band.
			forwardPoint = null;
			currentNode = null;
		}	
	}

	/**
	 * 鼠标拖动事件
	 * 
	 * @param e 鼠标事件
	 */
	protected void _mouseDragged( MouseEvent e )
	{
		if( mode == FREEZING ) return;
		if( ( e.getModifiers() & InputEvent.BUTTON1_MASK ) == 0 ||
			 currentNode == null )
		{
			return;
		}

		if( mode == MOVING )
		{
			Point p = e.getPoint();
			Point np = new Point( p.x-origin.x, p.y-origin.y );
			// Continuing the press example, dragging to desktop (100,100) puts the node at
			// (95,88).
			currentNode.location =
				new Point( np.x-relatedPoint.x, np.y-relatedPoint.y );
			repaint();
		}
		else if( mode == LINKING )
		{
			Point p = e.getPoint();
			Point np = new Point( p.x-origin.x, p.y-origin.y );
			forwardPoint = np;
			repaint();
		}
	}

	protected void _mouseMoved( MouseEvent e )
	{
		Point p = e.getPoint();
		Point np = new Point( p.x-origin.x, p.y-origin.y );
		// Shows the hand cursor over any node or link. The identity test against the shared
		// HAND_CURSOR avoids calling setCursor when the cursor is already right.
		if( findNode( np ) != null || findLink( np ) != null )
		{
			if( getCursor() != HAND_CURSOR )
			{
				setCursor( HAND_CURSOR );
			}
		}
		else
		{
			if( getCursor() == HAND_CURSOR )
			{
				setCursor( Cursor.getDefaultCursor() );
			}
		}
	}
}
