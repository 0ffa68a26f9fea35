/*
 * Builds an in-memory emoji table from an XML list parsed with SAX, then uses it to turn message
 * HTML into plain text. startElement makes one EmojiBean per element and gives each bean with a
 * facialname the next local id from DiscussOperationActivity.EmojiItem.emotionIds. FilterHtml then
 * replaces each img tag's numeric id with that emoji's meaning and passes the text to
 * UnicodeToGBK2, which decodes decimal character entities. Lookups read the same EmoList, so
 * parsing has to finish first.
 */
package com.quaranor.android.ui;

import com.quaranor.android.pages.fans.DiscussOperationActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 对Xml表情列表的处理
 */
public class EmojiHandler extends DefaultHandler {

	public class EmojiBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id;
		private String facialname;
		private String facialmeaning;
		

		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getFacialname() {
			return facialname;
		}
		public void setFacialname(String facialname) {
			this.facialname = facialname;
		}
		public String getFacialmeaning() {
			return facialmeaning;
		}
		public void setFacialmeaning(String facialmeaning) {
			this.facialmeaning = facialmeaning;
		}

		@Override
		public String toString() {
			return facialname + " " + facialmeaning ;
		}
		
	}
	private EmojiBean emoji;
	/**
	 * Position of the next unused entry in emotionIds. It advances only on a facialname attribute,
	 * so the array needs at least that many entries, or the indexing throws.
	 */
	int index = 0;
	
	/**
	 * 表情列表的集合
	 */
	private List<EmojiBean> EmoList = new ArrayList<EmojiBean>();

	// 遍历xml结点名称调用
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Every element, any wrapper included, yields a bean; one without facialname keeps id 0,
		// which getEmojiBean(int) never matches. Any other attribute is stored as the meaning, so
		// the last one wins.
		emoji = new EmojiBean();
		for (int i = 0;i < attributes.getLength(); i++) {
			if (attributes.getLocalName(i).equals("facialname")) {
				emoji.setId(DiscussOperationActivity.EmojiItem.emotionIds[index ++]);//提供本地的ID
				emoji.setFacialname(attributes.getValue(i));
			} else {
				emoji.setFacialmeaning(attributes.getValue(i));
			}
		}
		addEmoji(emoji);
		super.startElement(uri, localName, qName, attributes);
	}
	

	/**
	 * 增加emoji元素
	 * 
	 * @param emoji
	 * @return
	 */
	public List<EmojiBean> addEmoji(EmojiBean emoji) {
		if (emoji != null) {
			EmoList.add(emoji);
		}

		return EmoList;
	}
	
	/**
	 * 根据Id来寻找EmojiBean
	 */
	public EmojiBean getEmojiBean(String id) {
		// An empty id returns null, and a non-numeric one throws NumberFormatException. The scan
		// is linear, and the first bean with a matching id wins.
		if (id.length() > 0) {
			int emojiID = Integer.parseInt(id);
			for (EmojiBean emoji : EmoList) {
				if (emojiID == emoji.getId()) {
					return emoji;
				}
			}
		}
		return null;
	}

	public EmojiBean getEmojiBean(int id) {
		// Ids of 0 or less return null without scanning.
		if (id > 0) {
			for (EmojiBean emoji : EmoList) {
				if (id == emoji.getId()) {
					return emoji;
				}
			}
		}
		return null;
	}	
	
	/**
	 * 	转换html字符串
	 */
	public String FilterHtml(String html) {
		// Every tag not starting with br or img becomes a space, then the text is split at each
		// img tag's closing quote and bracket. For hi<img src="3">x inside p tags, the trimmed
		// parts are hi<img src="3 and x, which gives hi, then the meaning of id 3, then x.
		String[] parts = html.replaceAll("<(?!br|img)[^>]+>", " ").trim().split("\">");
		
		String rs = "";
		
		for (int i = 0; i < parts.length; i++) {
			int strIndex = parts[i].indexOf("<img src=\"");
			String newstr = parts[i];
			if(strIndex > -1){
				String kstr;
				if(strIndex > 0){
					kstr = newstr.substring(0, strIndex);
					rs = rs + kstr;
					newstr = newstr.substring(strIndex);
				}
				
				// What remains after the prefix is removed must be a plain integer, or parseInt
				// throws; an unknown id adds an empty string.
				int emojiId = Integer.parseInt(newstr.replace("<img src=\"","")); 
				EmojiBean bean = getEmojiBean(emojiId);
				String emojimean = bean != null ? bean.getFacialmeaning() : "";
				
				rs += emojimean;
			}else{
				rs += parts[i];
			}
		}

		return UnicodeToGBK2(rs);
	}

	public static String UnicodeToGBK2(String text) {
		// Decodes decimal entities: "&#65;" gives 'A'. Literal semicolons in plain text are
		// kept.
		String[] g = text.split(";", -1);
		
		String rs = "";
		
		for (int i = 0; i < g.length; i++) {
			// Text before &# is kept. The entity's segment loses its semicolon and becomes a
			// single char, and the cast keeps only the low 16 bits of the decimal value.
			int strIndex = g[i].indexOf("&#");
			String newstr = g[i];
			if(strIndex > -1){
				String kstr;
				if(strIndex > 0){
					kstr = newstr.substring(0, strIndex);
					rs = rs + kstr;
					newstr = newstr.substring(strIndex);
				}
				
				int m = Integer.parseInt(newstr.replace("&#",""));
				char c = (char) m;
				rs += c;
			}else{
				rs += g[i];
				// The last segment gets no semicolon, so with split's -1 limit, text without
				// entities comes back exactly as it was.
				if (i < g.length - 1) rs += ";";
			}
		}
		return rs;
	}

}
