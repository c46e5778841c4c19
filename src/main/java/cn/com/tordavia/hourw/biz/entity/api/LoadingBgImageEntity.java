/*
 * Reads a splash-screen description from XML with a pull parser, keeping the text of four known
 * tags and ignoring every other element.
 */
package cn.com.tordavia.hourw.biz.entity.api;

import android.util.Xml;

import cn.com.tordavia.hourw.AppException;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 启动画面描述(loading.xml)：downloadUrl、isUpdate、startDate、endDate(yyyy-MM-dd)
 */
public class LoadingBgImageEntity {

	private String downloadUrl;
	private boolean update;
	private String startDate;
	private String endDate;

	public static LoadingBgImageEntity parse(InputStream in) throws AppException {
		LoadingBgImageEntity entity = new LoadingBgImageEntity();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Tag names match case-insensitively and values are trimmed; a repeated tag overwrites
			// the earlier value, and absent tags leave null or false.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if ("downloadUrl".equalsIgnoreCase(tag)) {
					entity.downloadUrl = parser.nextText().trim();
				} else if ("isUpdate".equalsIgnoreCase(tag)) {
					// parseBoolean yields true only for "true" in any case, so " TRUE " gives true
					// and "yes" gives false.
					entity.update = Boolean.parseBoolean(parser.nextText().trim());
				} else if ("startDate".equalsIgnoreCase(tag)) {
					entity.startDate = parser.nextText().trim();
				} else if ("endDate".equalsIgnoreCase(tag)) {
					entity.endDate = parser.nextText().trim();
				}
			}
			in.close();
		} catch (Exception e) {
			// Any parse or IO failure, including element text that nextText rejects because it
			// holds nested elements, becomes a run AppException with code -102.
			throw AppException.run(e);
		}
		return entity;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public boolean isUpdate() {
		return update;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}
}
