package norvato.ms.ds;

/**
 *	能夠收取與發送 Message物件者
 */
public interface Messenger {

	/**
	 *	收集身份辨識的資訊，可以用來記錄URL、IP、port、或任何描述本messenger的資訊
	 */
	public String getIdentification();

	/**
	 *	接收來自 sender 的 message
	 */
	public void write(Messenger sender, Message msg) throws Exception;
}
