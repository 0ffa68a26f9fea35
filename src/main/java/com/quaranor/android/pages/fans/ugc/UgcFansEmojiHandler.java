/*
 * SAX handler that turns an emoji XML list into EmojiBean objects, plus helpers that look emojis
 * up and turn stored HTML into plain text. startElement creates one bean per element and assigns
 * drawable ids from EmojiItem.mEmotionIds in the order facialname attributes appear. The
 * getEmojiBean lookups scan that list by drawable id. FilterHtml strips tags, replaces image tags
 * with their emoji meaning via getEmojiBean, and finally decodes numeric character references with
 * UnicodeToGBK2, so parsing must finish before FilterHtml can resolve emojis.
 */
package com.quaranor.android.pages.fans.ugc;

import com.quaranor.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UgcFansEmojiHandler extends DefaultHandler {

	/**
	 * Filled only by startElement through addEmoji; the lookups read it in insertion order.
	 */
	private List<EmojiBean> mEmoList = new ArrayList<EmojiBean>();
	private EmojiBean mEmoji;
	/**
	 * Position of the next drawable id to assign; it advances once per facialname attribute across
	 * the whole parse.
	 */
	int mIndex = 0;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Every element that starts adds a bean, including elements with no attributes; such a
		// bean keeps id 0, which getEmojiBean(int) never returns because it rejects ids not above
		// 0.
		mEmoji = new EmojiBean();
		for (int i = 0; i < attributes.getLength(); i++) {
			if (attributes.getLocalName(i).equals("facialname")) {
				mEmoji.setId(EmojiItem.mEmotionIds[mIndex++]);
				mEmoji.setFacialname(attributes.getValue(i));
			} else {
				// Any attribute other than facialname is stored as the meaning; with several, the
				// last one wins.
				mEmoji.setFacialmeaning(attributes.getValue(i));
				
			}
		}
		this.addEmoji(mEmoji);
		super.startElement(uri, localName, qName, attributes);
	}

	public List<EmojiBean> addEmoji(EmojiBean emoji) {
		if (emoji != null) {
			mEmoList.add(emoji);
		}
		// Returns the handler's own list, not a copy, so changes by the caller affect later
		// lookups.
		return mEmoList;
	}

	public EmojiBean getEmojiBean(String id) {
		if (id.length() > 0) {
			// parseInt throws NumberFormatException for a non-numeric id; an empty id returns null
			// without parsing.
			int emojiID = Integer.parseInt(id);
			Iterator<EmojiBean> iter = mEmoList.iterator();
			while (iter.hasNext()) {
				// The mEmoji field is reused as the loop variable, so after a lookup it holds the
				// last bean examined.
				mEmoji = iter.next();
				if (emojiID == mEmoji.getId())
					return mEmoji;
			}
		}
		return null;
	}
	public EmojiBean getEmojiBean(int id) {
		if (id > 0) {
			Iterator<EmojiBean> iter = mEmoList.iterator();
			while (iter.hasNext()) {
				mEmoji = iter.next();
				if (id == mEmoji.getId())
					return mEmoji;
			}
		}
		return null;
	}
	public static class EmojiItem {
		/**
		 * Assigned in document order: the first facialname gets fans_facial_p1, the second p2, and
		 * so on for 48 entries.
		 */
		public static Integer[] mEmotionIds = {
			R.drawable.fans_facial_p1,R.drawable.fans_facial_p2,
			R.drawable.fans_facial_p3,R.drawable.fans_facial_p4,
			R.drawable.fans_facial_p5,R.drawable.fans_facial_p6,
			R.drawable.fans_facial_p7,R.drawable.fans_facial_p8,
			R.drawable.fans_facial_p9,R.drawable.fans_facial_p10,
			R.drawable.fans_facial_p11,R.drawable.fans_facial_p12,
			R.drawable.fans_facial_p13,R.drawable.fans_facial_p14,
			R.drawable.fans_facial_p15,R.drawable.fans_facial_p16,
			R.drawable.fans_facial_p17,R.drawable.fans_facial_p18,
			R.drawable.fans_facial_p19,R.drawable.fans_facial_p20,
			R.drawable.fans_facial_p21,R.drawable.fans_facial_p22,
			R.drawable.fans_facial_p23,R.drawable.fans_facial_p24,
			R.drawable.fans_facial_p25,R.drawable.fans_facial_p26,
			R.drawable.fans_facial_p27,R.drawable.fans_facial_p28,
			R.drawable.fans_facial_p29,R.drawable.fans_facial_p30,
			R.drawable.fans_facial_p31,R.drawable.fans_facial_p32,
			R.drawable.fans_facial_p33,R.drawable.fans_facial_p34,
			R.drawable.fans_facial_p35,R.drawable.fans_facial_p36,
			R.drawable.fans_facial_p37,R.drawable.fans_facial_p38,
			R.drawable.fans_facial_p39,R.drawable.fans_facial_p40,
			R.drawable.fans_facial_p41,R.drawable.fans_facial_p42,
			R.drawable.fans_facial_p43,R.drawable.fans_facial_p44,
			R.drawable.fans_facial_p45,R.drawable.fans_facial_p46,
			R.drawable.fans_facial_p47,R.drawable.fans_facial_p48
		};
	}
	public class EmojiBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private int mId;
		private String mFacialname;
		private String mFacialmeaning;
		

		public int getId() {
			return mId;
		}

		public void setId(int id) {
			this.mId = id;
		}

		public String getFacialname() {
			return mFacialname;
		}

		public void setFacialname(String facialname) {
			this.mFacialname = facialname;
		}

		public String getFacialmeaning() {
			return mFacialmeaning;
		}

		public void setFacialmeaning(String facialmeaning) {
			this.mFacialmeaning = facialmeaning;
		}

		@Override
		public String toString()
		{
			return mFacialname + " " + mFacialmeaning;
		}
		
	}
	/**
	 * 过滤html中的标签
	 */
	public String FilterHtml(String str) {
		// Tags other than br and img become spaces, e.g. "a<b>x</b>c" becomes "a x c"; the text is
		// then split at each quote-bracket that closes an image tag's src value.
		String[] k = str.replaceAll("<(?!br|img)[^>]+>", " ").trim().split("\">");
		String rs = "";
		for (int i = 0;i<k.length;i++){
			int strIndex = k[i].indexOf("<img src=\"");
			String newstr = k[i];
			if (strIndex > -1) {
				if(strIndex > 0){
					String kstr = newstr.substring(0,strIndex);
					rs += kstr;
					newstr = newstr.substring(strIndex);
				}
				// Whatever follows the src prefix in the segment must be a decimal integer,
				// otherwise parseInt throws; e.g. "hi<img src=\"N" adds "hi" and then the meaning
				// of the bean whose drawable id equals N, or nothing if none matches.
				int m = Integer.parseInt(newstr.replace("<img src=\"",""));
				EmojiBean emojiBean = getEmojiBean(m);
				String emojimean = emojiBean != null ? emojiBean.getFacialmeaning() : "";
				rs += emojimean;
			}else {
				rs += k[i];
			}
		}
		rs = UnicodeToGBK2(rs);
		return rs;
	}
	
	/***
	 * 把unicode中的数字字符转换成汉字
	 */
	public static String UnicodeToGBK2(String s) {
		// The text is split at every ';', so all semicolons are consumed. For example, "a&#65;b"
		// becomes "aAb".
		String[] g = s.split(";");
		String rs = "";
		for (int i = 0;i<g.length;i++){
			int strIndex = g[i].indexOf("&#");
			String newstr = g[i];
			if (strIndex > -1) {
				if(strIndex > 0){
					String kstr = newstr.substring(0,strIndex);
					rs += kstr;
					newstr = newstr.substring(strIndex);
				}
				int m = Integer.parseInt(newstr.replace("&#",""));
				// The parsed decimal number is cast straight to a char and appended.
				char c = (char) m;
				rs += c;
			}else {
				rs += g[i];
			}
		}
		return rs;
	}
}
